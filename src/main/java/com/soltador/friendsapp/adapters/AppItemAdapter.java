/*
 * Renders the apps of one category and picks one of two layouts on each call from
 * AppConfig.layoutType: an icon-only cell in grid mode, or an icon with a name in list mode. Both
 * paths reuse a holder stored in the view's tag. Both show a public indicator only in edit mode,
 * and both draw the app's icon at AppConfig.screenDensityDpi. When no bitmap comes back, they use
 * a bundled drawable instead. getAppItem gives click handlers the AppInfo at a position, or null
 * when the lookup fails.
 */
package com.soltador.friendsapp.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltador.logging.Logger;
import com.soltador.friendsapp.AppConfig;
import com.soltador.friendsapp.LayoutType;
import com.soltador.friendsapp.R;
import com.soltador.friendsapp.ViewMode;
import com.soltador.friendsapp.data.AppInfo;

import java.util.ArrayList;

public class AppItemAdapter extends ArrayAdapter {

  private final LayoutInflater inflater;
  /**
   * The same list that is passed to ArrayAdapter; getView and getAppItem read from it directly.
   */
  private final ArrayList<AppInfo> items;

  public AppItemAdapter(final Context context, final ArrayList<AppInfo> items) {

    super(context, R.layout.adapter_applist_item, items);
    this.items = items;
    this.inflater = LayoutInflater.from(context);
  }

  /**
   * List-mode row: inflates adapter_applist_item2, which also has a name label.
   */
  private View bindAppView(final AppInfo item, View view, final ViewGroup parent) {

    AppItemHolder holder;
    if (view == null) {
      view = inflater.inflate(R.layout.adapter_applist_item2, parent, false);

      // use holder pattern to prevent frequent lookups
      holder = new AppItemHolder();
      holder.icon = (ImageView) view.findViewById(R.id.applist_appicon);
      holder.icon.setEnabled(false);

      holder.name = (TextView) view.findViewById(R.id.applist_app_name);

      holder.visibility = (ImageView) view.findViewById(R.id.applist_visibility);
      holder.visibility.setEnabled(false);
      view.setTag(holder);
    } else {
      holder = (AppItemHolder) view.getTag();
    }

    try {

      // The indicator is cleared in every other case, so a recycled row never keeps the mark of
      // the app it showed before.
      if (item.isPublic && AppConfig.viewMode == ViewMode.EDIT) {
        holder.visibility.setImageResource(R.drawable.apps_indicator_public);
      } else {
        holder.visibility.setImageBitmap(null);
      }

      // The density value is the one written by the category adapters' constructors.
      final Bitmap bmp = item.getIconBitmap(getContext(), AppConfig.screenDensityDpi);

      if (bmp == null) {
        // With no bitmap, the list layout falls back to ic_launcher, while the grid layout uses
        // default_icon.
        holder.icon.setImageResource(R.drawable.ic_launcher);
      } else {
        holder.icon.setImageBitmap(bmp);
      }

      holder.name.setText(item.name);

    } catch (final Exception e) {
      // On any failure while binding, the trace is printed and the partly filled view is still
      // returned.
      e.printStackTrace();
    }
    return view;

  }

  /**
   * Grid-mode cell: inflates adapter_applist_item, which has no name label, so holder.name stays
   * null on this path.
   */
  private View bindGridAppView(final AppInfo item, View view, final ViewGroup parent) {

    AppItemHolder holder;
    if (view == null) {
      view = inflater.inflate(R.layout.adapter_applist_item, parent, false);

      // use holder pattern to prevent frequent lookups
      holder = new AppItemHolder();
      holder.icon = (ImageView) view.findViewById(R.id.applist_appicon);
      holder.icon.setEnabled(false);

      holder.visibility = (ImageView) view.findViewById(R.id.applist_visibility);
      holder.visibility.setEnabled(false);
      view.setTag(holder);
    } else {
      holder = (AppItemHolder) view.getTag();
    }

    try {

      if (item.isPublic && AppConfig.viewMode == ViewMode.EDIT) {
        holder.visibility.setImageResource(R.drawable.apps_indicator_public);
      } else {
        holder.visibility.setImageBitmap(null);
      }

      final Bitmap bmp = item.getIconBitmap(getContext(), AppConfig.screenDensityDpi);

      if (bmp == null) {
        holder.icon.setImageResource(R.drawable.default_icon);
      } else {
        holder.icon.setImageBitmap(bmp);
      }

    } catch (final Exception e) {
      e.printStackTrace();
    }
    return view;

  }

  /**
   * Any exception from the lookup, such as an out-of-range position, is logged and turned into
   * null, so callers like the click handler in AppCategoryAdapter can receive null.
   */
  public AppInfo getAppItem(final int position) {

    try {
      return items.get(position);
    } catch (final ArrayIndexOutOfBoundsException e) {
      Logger.logException(e);
    } catch (final Exception e) {
      Logger.logException(e);
    }
    return null;
  }

  @Override
  public Object getItem(final int position) {

    // Sends the framework's item lookup through the same null-on-failure path.
    return getAppItem(position);
  }

  @Override
  public View getView(final int position, final View convertView, final ViewGroup parent) {

    // The layout is chosen from the global setting on every call, not once for each adapter.
    return AppConfig.layoutType == LayoutType.GRID ? bindGridAppView(items.get(position), convertView, parent) : bindAppView(items
        .get(position), convertView, parent);
  }
}
