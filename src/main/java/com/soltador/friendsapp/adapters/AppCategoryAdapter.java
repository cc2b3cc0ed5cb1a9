/*
 * Shows each app category as a row with a title and a GridView of that category's apps, backed by
 * a new AppItemAdapter on each bind. The layout follows the global AppConfig: layoutType picks a
 * multi-column grid or a single column, and viewMode decides whether app clicks reach the
 * AppClickListener. The constructor writes the screen density into AppConfig, where the item
 * adapters read it when loading icons. Each grid's height is set from its app count, so its size
 * follows the number of apps rather than the grid's own measurement.
 */
package com.soltador.friendsapp.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.soltador.friendsapp.AppConfig;
import com.soltador.friendsapp.LayoutType;
import com.soltador.friendsapp.R;
import com.soltador.friendsapp.ViewMode;
import com.soltador.friendsapp.helpers.Fonts;
import com.soltador.friendsapp.data.AppInfo;
import com.soltador.friendsapp.data.AppList;

import java.util.ArrayList;

public class AppCategoryAdapter extends ArrayAdapter<AppList> {

  /**
   * May be null, in which case app clicks do nothing.
   */
  final AppClickListener            listener;
  private final ArrayList<AppList>  categories;
  /**
   * Vertical gap in pixels, added once between each pair of neighbouring rows when heights are
   * computed.
   */
  private int                       spacing;
  /**
   * Pixel height given to one grid row: the icon size plus a 12dp margin.
   */
  private int                       itemWidth;

  public AppCategoryAdapter(final Context context, final ArrayList<AppList> categories, final AppClickListener listener) {

    super(context, R.layout.adapter_applist_category, categories);
    this.categories = categories;
    this.listener = listener;
    final Resources r = context.getResources();
    spacing = r.getDimensionPixelSize(R.dimen.applist_grid_ver_spacing);
    // Stored globally so AppItemAdapter can pass it to getIconBitmap.
    AppConfig.screenDensityDpi = context.getResources().getDisplayMetrics().densityDpi;
    // iconSizePx is added as-is, while 12dp is converted to pixels. For example, 96 + 12dp at
    // density 2.0 gives 96 + 24 = 120.
    itemWidth = (int) (AppConfig.iconSizePx + TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, r.getDisplayMetrics()));
  }

  public ArrayList<AppList> getCategories() {

    return categories;
  }

  @Override
  public View getView(final int position, View convertView, final ViewGroup parent) {

    AppCategoryHolder holder;

    // A null convertView means there is no recycled row; otherwise the holder in the tag spares
    // the findViewById lookups.
    if (convertView == null) {

      convertView = LayoutInflater.from(getContext()).inflate(R.layout.adapter_applist_category, parent, false);
      // Lookup view for data population

      holder = new AppCategoryHolder();
      holder.title = (TextView) convertView.findViewById(R.id.category_title);
      holder.title.setTypeface(Fonts.regularFont);
      holder.gridView = (GridView) convertView.findViewById(R.id.category_gridview);

      // Cache the viewHolder object inside the fresh view
      convertView.setTag(holder);
    } else {

      holder = (AppCategoryHolder) convertView.getTag();

    }

    // The listener is set or cleared on every bind, because a recycled row may still hold the one
    // from an earlier mode.
    if (AppConfig.viewMode == ViewMode.EDIT) {
      holder.gridView.setOnItemClickListener(new OnItemClickListener() {

        @Override
        public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {

          // The adapter comes from the clicked grid itself, so the item is looked up in the
          // category that was clicked, not at the outer position.
          final AppItemAdapter adapter = (AppItemAdapter) parent.getAdapter();
          final AppInfo item = adapter.getAppItem(position);
          // A true result redraws only this one grid; the outer category list is not notified.
          if (listener != null && listener.onAppClick(item, view)) {
            adapter.notifyDataSetChanged();
          }
        }
      });
    } else {
      holder.gridView.setOnItemClickListener(null);
    }

    // Populate the data into the template view using the data object
    holder.title.setText(categories.get(position).name);

    // A new item adapter is built on each bind, so the grid shows the current apps list.
    holder.gridView.setAdapter(new AppItemAdapter(getContext(), categories.get(position).apps));

    if (AppConfig.layoutType == LayoutType.GRID) {
      holder.title.setTextColor(0xFF757575);
      int numCols;

      // Phones get four columns and other devices five.
      if (com.soltador.analytics.AppInfo.isPhone) {
        numCols = 4;
      } else {
        numCols = 5;
      }
      holder.gridView.setNumColumns(numCols);
      if (categories.get(position).apps != null) {

        // Rows are rounded up and never fewer than one. For example, 9 apps on a phone give ceil(9
        // / 4) = 3 rows; with itemWidth 120 and spacing 8 the height is 3 * 120 + 2 * 8 = 376. An
        // empty list still gets one row of 120.
        final double rows = Math.max(Math.ceil((double) categories.get(position).apps.size() / numCols), 1);

        holder.gridView.getLayoutParams().height = (int) ((itemWidth * rows) + (spacing * (rows - 1)));
      }

    } else {
      holder.title.setTextColor(0xFF191919);
      holder.gridView.setNumColumns(1);
      if (categories.get(position).apps != null) {
        // In list mode, height = count * iconSizePx + (count - 1) * spacing. For example, 3 apps
        // at 96 with spacing 8 gives 288 + 16 = 304.
        final int count = categories.get(position).apps.size();
        holder.gridView.getLayoutParams().height = (count * AppConfig.iconSizePx)
            + (Math.max(count - 1, 0) * spacing);

      }
    }
    try {
      // Only a category named exactly "New Apps" gets green bold text, which replaces the colour
      // set above.
      if ("New Apps".equals(categories.get(position).name)) {
        holder.title.setTextColor(0xFF31B404);
        holder.title.setTypeface(Fonts.regularFont, Typeface.BOLD);
      }
    } catch (final Exception e) {
    }

    // Return the completed view to render on screen
    return convertView;
  }

}
