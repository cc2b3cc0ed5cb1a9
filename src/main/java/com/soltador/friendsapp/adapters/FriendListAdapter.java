/*
 * Turns a friend list into an alphabetised list with a header row before each first-letter group,
 * and backs a fast-scroll index over it. setFriends builds the rows list and the letter-to-row
 * map. getCount and getView read only from rows, because the ArrayAdapter itself is created
 * without data. getSections supplies the 28 index labels, and getPositionForSection maps a label
 * to its header row through the same map. Friend rows are inflated LinearLayouts and headers are
 * plain TextViews, and each binder reuses a recycled view only when its type matches.
 */
package com.soltador.friendsapp.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.soltador.logging.Logger;
import com.soltador.friendsapp.R;
import com.soltador.friendsapp.helpers.Fonts;
import com.soltador.friendsapp.data.Friend;
import com.soltador.friendsapp.views.ListItem;
import com.soltador.friendsapp.views.OutlineStyle;
import com.soltador.friendsapp.views.RoundedImage;
import com.soltador.friendsapp.views.TextItem;

import java.util.ArrayList;
import java.util.HashMap;

public class FriendListAdapter extends ArrayAdapter<Friend> implements SectionIndexer {
	/**
	 * The index labels in order: "@", A to Z, then "#", which also collects names that start with
	 * a digit.
	 */
	private String alphabet = "@ABCDEFGHIJKLMNOPQRSTUVWXYZ#";
	/**
	 * Maps a first letter to the position of its header in rows.
	 */
	private final HashMap<String, Integer> indexByLetter = new HashMap<String, Integer>();
	/**
	 * Built lazily by getSections and null until then.
	 */
	private String[] sections;
	/**
	 * Headers (TextItem) and friends mixed together in display order.
	 */
	private final ArrayList<ListItem> rows = new ArrayList<ListItem>();
	/**
	 * Avatar radius in pixels, truncated from the dimension value.
	 */
	int avatarSize;

	public FriendListAdapter(final Context context) {
		super(context, R.layout.friend_list_item);
		avatarSize = (int) context.getResources().getDimension(R.dimen.frndlist_avatar_size);
	}

	private View bindFriendView(final Friend item, View view, final ViewGroup parent, final int position) {

		FriendListHolder holder;

		// Header rows are TextViews, so any view that isn't a LinearLayout is inflated afresh
		// rather than reused.
		if ((view == null) || !(view instanceof LinearLayout)) {
			view = LayoutInflater.from(getContext()).inflate(R.layout.friend_list_item, parent, false);

			// use holder pattern to prevent frequent lookups
			holder = new FriendListHolder();

			holder.avatar = (RoundedImage) view.findViewById(R.id.friend_list_avatar);
			holder.avatar.setEnabled(true);

			holder.name = (TextView) view.findViewById(R.id.friend_list_name);
			holder.name.setTypeface(Fonts.regularFont);

			Logger.info("GAlog.IS_SMART_PHONE " + com.soltador.analytics.AppInfo.isPhone);
			holder.commonApps = (TextView) view.findViewById(R.id.friend_list_common_apps);
			holder.commonApps.setTypeface(Fonts.regularFont);

			holder.totalApps = (TextView) view.findViewById(R.id.friend_list_total_apps);
			holder.totalApps.setTypeface(Fonts.regularFont);

			final ImageView decorator = (ImageView) view.findViewById(R.id.friend_list_decorader);
			decorator.setEnabled(false);
			// Phones get a different decorator image; other devices keep the one from the layout.
			if (com.soltador.analytics.AppInfo.isPhone) {
				decorator.setImageResource(R.drawable.list_decorater2);
			}
			view.setTag(holder);
			view.setClickable(false);
			view.setFocusable(false);
		} else {

			holder = (FriendListHolder) view.getTag();
		}

		holder.name.setText(item.name);

		final RoundedImage avatar = holder.avatar;
		avatar.setRadius(avatarSize);
		avatar.setBgColor(Color.WHITE);
		avatar.setOutlineStyle(4, OutlineStyle.fromData(item));
		avatar.setAvatar(item.getPictureUrl());
		// common_apps and total_apps are format strings filled with the friend's counts.
		holder.commonApps.setText(getContext().getString(R.string.common_apps, item.commonApps));
		holder.totalApps.setText(getContext().getString(R.string.total_apps, item.totalApps));
		avatar.refresh();
		return view;

	}

	private View bindHeaderView(final TextItem item, View view, final ViewGroup parent) {

		// friend rows are LinearLayouts, so only a recycled TextView can be reused here
		if ((view == null) || (view instanceof LinearLayout)) {
			final TextView textView = new TextView(this.getContext());
			view = textView;
			textView.setTypeface(Fonts.regularFont);
			textView.setTextColor(0xFF393939);
			textView.setBackgroundColor(Color.TRANSPARENT);
			// Size and padding are raw pixels, so they do not scale with screen density.
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 26);
			textView.setPadding(50, 0, 0, 0);
			textView.setClickable(true);

		}
		((TextView) view).setText(item.text);
		return view;
	}

	/**
	 * Returns the header row for a letter, or -1 when that letter has no header, such as "Q" when
	 * no name starts with Q. Keys are upper-case first letters or "#".
	 */
	public int positionForLetter(final String letter) {

		int position = -1;
		try {
			Integer index = indexByLetter.get(letter);
			if (index == null) {
				index = -1;
			}
			position = index;
		} catch (final Exception e) {
			e.printStackTrace();
		}
		return position;
	}

	public ListItem getRow(int position) {
		return rows.get(position);
	}

	@SuppressLint("DefaultLocale")
	public void setFriends(final ArrayList<Friend> friends) {
		this.rows.clear();
		indexByLetter.clear();
		String previous = "";
		for (final Friend item : friends) {
			// Lower-case and upper-case initials fall into the same section.
			String currentLetter = item.name.substring(0, 1).toUpperCase();
			// all names starting with a digit share the "#" section
			if (Character.isDigit(currentLetter.charAt(0))) {
				currentLetter = "#";
			}
			if (!previous.equals(currentLetter)) {
				previous = currentLetter;
				rows.add(new TextItem(previous));
				indexByLetter.put(previous, rows.size() - 1);
			}
			rows.add(item);
		}
	}

	@Override
	public int getCount() {
		// Counts headers plus friends, not the empty list that was given to the superclass.
		return rows.size();
	}

	@Override
	public int getPositionForSection(int section) {
		// Relies on getSections having filled sections first; before that, or for an index outside
		// 0 to 27, the exception is caught and -1 is returned.
		int position = -1;
		try {
			position = positionForLetter(sections[section]);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return position;
	}

	@Override
	public int getSectionForPosition(int position) {
		// Always reports section 0, whatever the position.
		return 0;
	}

	@Override
	public Object[] getSections() {
		if (sections == null) {
			sections = new String[alphabet.length()];
			for (int i = 0; i < alphabet.length(); i++) {
				sections[i] = String.valueOf(alphabet.charAt(i));
			}
		}
		return sections;
	}

	@Override
	public View getView(final int position, final View convertView, final ViewGroup parent) {

		// Any row that isn't a Friend is treated as a header and cast to TextItem.
		final ListItem rowItem = rows.get(position);

		return rowItem instanceof Friend ? bindFriendView((Friend) rowItem, convertView, parent, position) : bindHeaderView(
				(TextItem) rowItem, convertView, parent);
	}
}
