package com.soltador.friendsapp.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.soltador.logging.Logger;
import com.soltador.friendsapp.AppConfig;
import com.soltador.friendsapp.AppManager;
import com.soltador.friendsapp.R;
import com.soltador.friendsapp.data.AppInfo;

import java.util.ArrayList;

/**
 * Adapter for a friend's apps in one column. Each icon comes over the network through Volley's
 * ImageLoader, using iconUrl as the URL.
 */
public class FriendAppAdapter extends ArrayAdapter {

  private final LayoutInflater     inflater;
  private final ArrayList<AppInfo> apps;

  public FriendAppAdapter(final Context context, final ArrayList<AppInfo> items) {

    super(context, R.layout.adapter_applist_item, items);
    this.apps = items;
    this.inflater = LayoutInflater.from(context);
  }

  private View bindAppView(final AppInfo info, View view, final ViewGroup parent) {

    FriendAppHolder holder;
    if (view == null) {
      view = inflater.inflate(R.layout.adapter_friend_applist_item, parent, false);

      // use holder pattern to prevent frequent lookups
      holder = new FriendAppHolder();
      holder.icon = (ImageView) view.findViewById(R.id.applist_appicon);
      holder.icon.setEnabled(false);

      holder.name = (TextView) view.findViewById(R.id.applist_app_name);
      holder.commonIcon = (ImageView) view.findViewById(R.id.friend_applist_common);
      holder.commonIcon.setEnabled(false);

      final View decorator = view.findViewById(R.id.friend_applist_info);
      decorator.setEnabled(false);

      view.setTag(holder);
    } else {
      holder = (FriendAppHolder) view.getTag();
    }

    try {

      holder.name.setText(info.name);
      // INVISIBLE keeps the icon's space, so rows line up whether or not isCommon is set.
      holder.commonIcon.setVisibility((info.isCommon) ? View.VISIBLE : View.INVISIBLE);

      Logger.info("Name: " + info.name + " URL: " + info.iconUrl);

      // A recycled row drops the image still coming for the app it showed before.
      if (holder.imageRequest != null)
        holder.imageRequest.cancelRequest();
      // With an empty iconUrl no request is made and the default icon shows.
      if (!TextUtils.isEmpty(info.iconUrl)) {
        // default_icon is passed as both the placeholder and the error image.
        holder.imageRequest = AppManager.getRequestManager().getImageLoader().get(info.iconUrl, new ImageLoader.ImageListener() {

          @Override
          public void onErrorResponse(final VolleyError error) {
            holder.icon.setImageResource(R.drawable.default_icon);
          }

          @Override
          public void onResponse(final ImageLoader.ImageContainer container, final boolean isImmediate) {
            try {
              final Bitmap bm = container.getBitmap();
              // Volley calls onResponse once immediately, with a null bitmap when the image is not
              // cached. In that case default_icon shows until the real response arrives.
              if ((container == null) || (bm == null)) {
                Logger.error("Volley Failed: " + info.name);
                holder.icon.setImageResource(R.drawable.default_icon);
                return;
              }
              Logger.debug("Volley Success: " + info.name);
              // Only the width is compared. Any other bitmap is scaled to a square of iconSizePx
              // pixels per side.
              if (bm.getWidth() == AppConfig.iconSizePx) {
                holder.icon.setImageBitmap(bm);
              } else {
                holder.icon.setImageBitmap(Bitmap.createScaledBitmap(bm, AppConfig.iconSizePx, AppConfig.iconSizePx, false));
              }
            } catch (final Exception e) {
              Logger.logException(e);
            }
          }

        }, R.drawable.default_icon, R.drawable.default_icon);
      } else {
        holder.icon.setImageResource(R.drawable.default_icon);
      }

    } catch (final Exception e) {
      e.printStackTrace();
    }
    return view;

  }

  /**
   * Any lookup failure is logged and null is returned.
   */
  public AppInfo getAppItem(final int position) {

    try {
      return apps.get(position);
    } catch (final ArrayIndexOutOfBoundsException e) {
      Logger.logException(e);
    } catch (final Exception e) {
      Logger.logException(e);
    }
    return null;
  }

  @Override
  public Object getItem(final int position) {

    return getAppItem(position);
  }

  @Override
  public View getView(final int position, final View convertView, final ViewGroup parent) {

    return bindAppView(apps.get(position), convertView, parent);
  }
}
