/*
 * Shows a friend's app categories as rows, each with a title and a single-column GridView backed
 * by a new FriendAppAdapter. Unlike AppCategoryAdapter, it ignores layoutType and viewMode. Every
 * bind uses one column and the same dark title colour, and always passes app clicks on to the
 * AppClickListener. The constructor also writes the screen density into AppConfig, and each grid's
 * height is set from its app count.
 */
package com.soltador.friendsapp.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.soltador.friendsapp.AppConfig;
import com.soltador.friendsapp.R;
import com.soltador.friendsapp.helpers.Fonts;
import com.soltador.friendsapp.data.AppInfo;
import com.soltador.friendsapp.data.AppList;

import java.util.ArrayList;

public class FriendCategoryAdapter extends ArrayAdapter<AppList> {

  /**
   * May be null, in which case clicks do nothing.
   */
  final AppClickListener           listener;
  private final ArrayList<AppList> categories;
  /**
   * Vertical gap in pixels placed between neighbouring app rows when heights are computed.
   */
  private int                      spacing;

  public FriendCategoryAdapter(final Context context, final ArrayList<AppList> categories, final AppClickListener listener) {

    super(context, R.layout.adapter_applist_category, categories);
    this.categories = categories;
    this.listener = listener;
    final Resources r = context.getResources();
    spacing = r.getDimensionPixelSize(R.dimen.applist_grid_ver_spacing);
    AppConfig.screenDensityDpi = context.getResources().getDisplayMetrics().densityDpi;

  }

  @Override
  public View getView(final int position, View convertView, final ViewGroup parent) {

    FriendCategoryHolder holder;

    if (convertView == null) {

      convertView = LayoutInflater.from(getContext()).inflate(R.layout.adapter_applist_category, parent, false);
      // Lookup view for data population

      holder = new FriendCategoryHolder();
      holder.title = (TextView) convertView.findViewById(R.id.category_title);
      holder.title.setTypeface(Fonts.regularFont);
      holder.gridView = (GridView) convertView.findViewById(R.id.category_gridview);

      // Cache the viewHolder object inside the fresh view
      convertView.setTag(holder);
    } else {

      holder = (FriendCategoryHolder) convertView.getTag();

    }

    // Set again on every bind; the handler reads the clicked grid's own adapter, so a recycled row
    // acts on the category it now shows.
    holder.gridView.setOnItemClickListener(new OnItemClickListener() {

      @Override
      public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {

        final FriendAppAdapter adapter = (FriendAppAdapter) parent.getAdapter();
        final AppInfo item = adapter.getAppItem(position);
        // getAppItem may return null, and the listener receives it as it is; a true result redraws
        // only this grid.
        if (listener != null && listener.onAppClick(item, view)) {
          adapter.notifyDataSetChanged();
        }

      }
    });

    // Populate the data into the template view using the data object
    holder.title.setText(categories.get(position).name);

    // A new adapter is built on each bind, so the grid follows the current apps list.
    holder.gridView.setAdapter(new FriendAppAdapter(getContext(), categories.get(position).apps));

    holder.title.setTextColor(0xFF191919);
    holder.gridView.setNumColumns(1);
    if (categories.get(position).apps != null) {
      // height = count * iconSizePx + (count - 1) * spacing. For example, 2 apps at 96 with
      // spacing 8 gives 200.
      final int count = categories.get(position).apps.size();
      // For example, 5 apps at 96 with spacing 8 give 480 + 32 = 512. A null apps list leaves the
      // height from the layout or from an earlier bind.
      holder.gridView.getLayoutParams().height = (count * AppConfig.iconSizePx) + ((count - 1) * spacing);

    }

    // Return the completed view to render on screen
    return convertView;
  }

}
