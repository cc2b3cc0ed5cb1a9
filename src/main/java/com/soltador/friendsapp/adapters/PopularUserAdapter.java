/*
 * Binds Friend objects to list rows that show the avatar, the name, and the common and total app
 * counts. The adapter keeps the friends in its own list and overrides getCount and getView to read
 * from it, so setFriends followed by notifyDataSetChanged is how the content changes. Rows are
 * recycled, with a ViewHolder kept in each row's tag.
 */
package com.soltador.friendsapp.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltador.logging.Logger;
import com.soltador.friendsapp.R;
import com.soltador.friendsapp.helpers.Fonts;
import com.soltador.friendsapp.data.Friend;
import com.soltador.friendsapp.views.OutlineStyle;
import com.soltador.friendsapp.views.RoundedImage;

import java.util.ArrayList;

public class PopularUserAdapter extends ArrayAdapter<Friend>{
	/**
	 * The backing list for getCount, getView and getFriend, used in place of ArrayAdapter's own
	 * storage.
	 */
	private final ArrayList<Friend> friends = new ArrayList<Friend>();
	int avatarSize;
	public PopularUserAdapter(Context context) {
		super(context, R.layout.friend_list_item);
		// getDimension returns pixels as a float, truncated here to an int; bindView uses it as
		// the avatar radius.
		avatarSize = (int)context.getResources().getDimension(R.dimen.frndlist_avatar_size);
	}

	private View bindView(Friend friend, View convertView, ViewGroup parent, int position) {
		ViewHolder holder;
		// Only a LinearLayout is reused, so a recycled view of another kind is never cast to get a
		// ViewHolder from its tag.
		if (convertView == null || !(convertView instanceof LinearLayout)) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.friend_list_item, parent, false);
			holder = new ViewHolder();
			holder.avatar = (RoundedImage)convertView.findViewById(R.id.friend_list_avatar);
			holder.avatar.setEnabled(true);
			holder.name = (TextView)convertView.findViewById(R.id.friend_list_name);
			holder.name.setTypeface(Fonts.regularFont);
			Logger.info("GAlog.IS_SMART_PHONE " + com.soltador.analytics.AppInfo.isPhone);
			holder.commonApps = (TextView)convertView.findViewById(R.id.friend_list_common_apps);
			holder.commonApps.setTypeface(Fonts.regularFont);
			holder.totalApps = (TextView)convertView.findViewById(R.id.friend_list_total_apps);
			holder.totalApps.setTypeface(Fonts.regularFont);
			ImageView decorator = (ImageView)convertView.findViewById(R.id.friend_list_decorader);
			decorator.setEnabled(false);
			// On phones the decorator's image becomes list_decorater2; otherwise the layout's own
			// image stays.
			if(com.soltador.analytics.AppInfo.isPhone){
				decorator.setImageResource(R.drawable.list_decorater2);
			}
			convertView.setTag(holder);
			// The row itself is neither clickable nor focusable, so taps reach the ListView's item
			// click listener.
			convertView.setClickable(false);
			convertView.setFocusable(false);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		// Everything below is set again on each bind, because a recycled row still shows the
		// previous friend's data.
		holder.name.setText(friend.name);
		RoundedImage avatar = holder.avatar;
		avatar.setRadius(avatarSize);
		avatar.setBgColor(Color.WHITE);
		avatar.setOutlineStyle(4,OutlineStyle.fromData(friend));
		avatar.setAvatar(friend.getPictureUrl());
		// The counts fill the format arguments of the common_apps and total_apps strings.
		holder.commonApps.setText(getContext().getString(R.string.common_apps, friend.commonApps));
		holder.totalApps.setText(getContext().getString(R.string.total_apps, friend.totalApps));
		// refresh is called last, after the radius, colour, outline and picture have all been set.
		avatar.refresh();
		return convertView;
	}

	public Friend getFriend(int position) {
		return friends.get(position);
	}

	@SuppressLint("DefaultLocale")
	public void setFriends(ArrayList<Friend> friends) {
		// Clearing and then adding replaces the contents with the caller's items, so later changes
		// to the caller's list don't reach the adapter. A null list throws from addAll.
		this.friends.clear();
		this.friends.addAll(friends);
	}
	
	@Override
	public int getCount() {
		return friends.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return bindView(friends.get(position), convertView, parent, position);
	}
}
