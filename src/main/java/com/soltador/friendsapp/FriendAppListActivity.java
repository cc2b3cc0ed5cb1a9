/*
 * Shows a friend's apps grouped by category in a list under a header, with a details dialog for a
 * tapped app. onCreate reads the current friend, builds the action bar and list, and starts
 * FriendAppLoadTask. loadAppList starts AppGroupTask and, when the friend's data is a day or more
 * old or AppConfig.offlineMode is set, posts a request whose parsed answer goes to
 * FriendAppSaveTask. groupApps and showGroups turn an app list into category groups and hand them
 * to the list's adapter. onAppClick shows cached details at once and, when those are two days old
 * or more, fetches fresh ones to show and cache; both paths share detailsDialog.
 */
package com.soltador.friendsapp;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SaxAsyncHttpResponseHandler;
import com.soltador.analytics.AnalyticsTracker;
import com.soltador.analytics.FlurryLogger;
import com.soltador.logging.Logger;
import com.soltador.friendsapp.adapters.AppClickListener;
import com.soltador.friendsapp.adapters.FriendCategoryAdapter;
import com.soltador.friendsapp.api.ApiListener;
import com.soltador.friendsapp.api.AppDetailsApi;
import com.soltador.friendsapp.database.AppDetailCache;
import com.soltador.friendsapp.database.CommonDetailsStore;
import com.soltador.friendsapp.dialog.QuickActionDialog;
import com.soltador.friendsapp.helpers.Fonts;
import com.soltador.friendsapp.data.AppInfo;
import com.soltador.friendsapp.data.AppList;
import com.soltador.friendsapp.data.Friend;
import com.soltador.friendsapp.views.RoundedImage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class FriendAppListActivity extends ActionBarActivity implements AppClickListener {
	/**
	 * The dialog currently or last shown; onAppClick drops it once it is no longer visible, so
	 * showAppDetails builds a new one.
	 */
	private QuickActionDialog detailsDialog;
	private ListView appListView;
	/**
	 * Set in onCreate and read by the header, the action bar, loadAppList and each details dialog.
	 */
	Friend friend;

	/**
	 * Builds one AppList per run of consecutive apps sharing a category, so the input must already
	 * be ordered by category or a category is split into several groups. Apps with an empty or
	 * null category are left out. A null commonAppIds is treated as empty.
	 */
	ArrayList<AppList> groupApps(
			ArrayList<AppInfo> appsToBeGrouped,
			ArrayList<String> commonAppIds, boolean markCommon) {
		if (commonAppIds == null)
			commonAppIds = new ArrayList<String>();
		ArrayList<AppList> appsGroupedList = new ArrayList<AppList>();
		// Orders the apps of one category by name, ignoring case
		Comparator<AppInfo> byName = new Comparator<AppInfo>() {
			public int compareByName(AppInfo appDetails,
					AppInfo other) {
				int status = 0;
				try {
					// A null name on either side throws, which is logged, and the pair then
					// compares as equal.
					status = appDetails.name
							.compareToIgnoreCase(other.name);
				} catch (Exception e) {
					Logger.logException(e);
				}
				return status;
			}

			@Override
			public int compare(AppInfo lhs, AppInfo rhs) {
				return compareByName(lhs, rhs);
			}
		};

		AppList group = null;
		String currentCat = "";
		for (AppInfo appDetails : appsToBeGrouped) {
			try {
				// Marks each app common when its id, as a string, is in commonAppIds. Without
				// markCommon the existing flag is kept.
				if (markCommon)
					appDetails.isCommon = commonAppIds.contains(appDetails.id + "");
				if (!TextUtils.isEmpty(appDetails.category)) {
					// Categories Games, Games, Tools, Games in that order give three groups: Games
					// with two apps, Tools with one, and Games again with one.
					if (!currentCat.equals(appDetails.category)) {
						if (group != null) {
							// A group is sorted only when it is closed, that is when the next
							// category starts or the loop ends.
							if (group.apps.size() > 1)
								Collections.sort(group.apps, byName);
							appsGroupedList.add(group);
						}
						group = new AppList();
						currentCat = appDetails.category;
						group.name = currentCat;
						group.apps = new ArrayList<AppInfo>();
					}
					group.apps.add(appDetails);
				}
			} catch (Exception e) {
				// An exception for one app is logged and the loop goes on, so that app may be
				// missing from its group.
				Logger.logException(e);
			}
		}
		// The loop never adds the last open group, so it is added here; group stays null when no
		// app had a category, giving an empty list.
		if (group != null) {
			if (group.apps.size() > 1)
				Collections.sort(group.apps, byName);
			appsGroupedList.add(group);
		}
		return appsGroupedList;
	}

	/**
	 * Each call sets a new adapter, replacing the old groups; nothing happens before onCreate has
	 * created appListView.
	 */
	void showGroups(ArrayList<AppList> groups) {
		if (appListView != null) {
			FriendCategoryAdapter adapter = new FriendCategoryAdapter(this,
					groups, this);
			appListView.setAdapter(adapter);
		}
	}

	@SuppressLint("InflateParams")
	private void showAppDetails(AppInfo appDetails, View v) {
		// A tap always shows the dialog, as onAppClick drops a closed one. The same app's dialog that
		// is showing is only rebound, also by the store page's answer, so a closed one never reopens.
		// Another app's dialog replaces the one showing.
		if (detailsDialog != null && detailsDialog.isSameApp(appDetails)) {
			if (detailsDialog.isVisible())
				detailsDialog.bind(appDetails, friend);
		} else {
			// In this branch detailsDialog may be null; the calls then throw and the empty catches
			// skip them.
			try {
				if (detailsDialog.isVisible())
					detailsDialog.dismiss();
			} catch (Exception e1) {
			}
			try {
				// The old fragment is removed from the manager before a new dialog is shown under
				// the same tag.
				if (detailsDialog.isAdded())
					getSupportFragmentManager().beginTransaction().remove(detailsDialog).commit();
			} catch (Exception e) {
			}
			detailsDialog = new QuickActionDialog(appDetails, friend);

			try {
				detailsDialog.show(getSupportFragmentManager(), "AppdetailsDialog");
			} catch (Exception e) {
			}
		}
	}

	private View buildHeader() {
		LinearLayout headerLayout = new LinearLayout(this);
		headerLayout.setOrientation(LinearLayout.HORIZONTAL);
		ImageView picture = new ImageView(this);
		picture.setImageResource(R.drawable.app_indicator_common);
		TextView heading = new TextView(this);
		// The plural form is picked by friend.commonApps, and the name and that count fill the
		// string's arguments.
		heading.setText(getResources().getQuantityString(R.plurals.common_app,
				friend.commonApps, friend.name, friend.commonApps));
		heading.setTextColor(Color.WHITE);
		heading.setTextAppearance(this, android.R.style.TextAppearance_Large);
		heading.setMaxLines(2);
		heading.setTypeface(Fonts.regularFont);
		heading.setPadding(10, 0, 0, 0);
		headerLayout.addView(picture);
		headerLayout.addView(heading);
		headerLayout.setPadding(8, 8, 8, 8);
		// Black with alpha 0xcc, so the list behind shows through slightly.
		headerLayout.setBackgroundColor(0xcc000000);
		headerLayout.setGravity(Gravity.CENTER);

		// Wrapping in a FrameLayout lets the 8 px margins apply around the header inside the list.
		FrameLayout list = new FrameLayout(this);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		params.leftMargin = 8;
		params.rightMargin = 8;
		params.bottomMargin = 8;
		params.topMargin = 8;
		list.addView(headerLayout, params);
		return list;
	}

	@SuppressLint("DefaultLocale")
	private void setupActionBar() {
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setIcon(new ColorDrawable(Color.TRANSPARENT));
		actionBar.setBackgroundDrawable(new ColorDrawable(0xff191919));
		actionBar.setDisplayShowTitleEnabled(false);
		// setDisplayOptions replaces every option with DISPLAY_SHOW_CUSTOM alone, so only the
		// custom view below is shown.
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

		LinearLayout actionBarLayout = new LinearLayout(this);
		ImageButton back = new ImageButton(this);
		back.setImageResource(R.drawable.back);
		back.setBackgroundColor(Color.TRANSPARENT);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The back button reports RESULT_OK to the caller before finishing.
				setResult(RESULT_OK);
				finish();
			}
		});
		TextView title = new TextView(this);
		title.setPadding(0, 0, 0, 8);
		title.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		title.setSingleLine();
		// getDimension already returns pixels, so the size is set in pixels to avoid scaling it
		// twice.
		title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(
				R.dimen.friend_list_title_font_size));
		title.setTextColor(0xffff5a00);
		title.setTypeface(Fonts.regularFont);
		// A limit of -1 repeats the marquee without end; setSelected(true) below is what makes a
		// single-line marquee run.
		title.setMarqueeRepeatLimit(-1);
		title.setGravity(Gravity.CENTER);
		title.setSelected(true);
		title.setText(getString(R.string.users_app, friend.name)
				.toUpperCase());

		RoundedImage avatar = new RoundedImage(this, 92);
		avatar.setAvatar(friend.getPictureUrl());
		avatar.setPadding(0, 4, 0, 4);
		actionBarLayout.setGravity(Gravity.CENTER);
		actionBarLayout.setOrientation(LinearLayout.HORIZONTAL);
		actionBarLayout.addView(back);
		actionBarLayout.addView(title, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
		actionBarLayout.addView(avatar);
		actionBar
				.setCustomView(actionBarLayout, new ActionBar.LayoutParams(
						ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT));

	}

	/**
	 * AppGroupTask runs on every call; the network request only runs when the age test below
	 * passes.
	 */
	final void loadAppList() {
		new AppGroupTask(this).execute();
		if (System.currentTimeMillis() - friend.lastUpdated >= DateUtils.DAY_IN_MILLIS
				|| AppConfig.offlineMode) {
			// Type "1" with friend.fbId for Facebook friends, "2" with friend.twitterId for
			// Twitter; a friend with neither keeps type "1" and a null friendId.
			String type = "1", friendId = null;
			if (friend.fromFacebookId) {
				type = "1";
				friendId = friend.fbId;
			} else if (friend.fromTwitter) {
				type = "2";
				friendId = friend.twitterId;
			}
			AsyncHttpClient api = new AsyncHttpClient();
			// 30000 ms, a 30-second timeout.
			api.setTimeout(30000);
			RequestParams rp = new RequestParams();
			rp.put("method", "getfriendapplist");
			rp.put("UUID", CommonDetailsStore.getInstance(this).getDetails().uuid);
			rp.put("friendID", friendId);
			rp.put("status", type);
			api.post(AppConfig.restUrl, rp,
					new SaxAsyncHttpResponseHandler<AppListXmlHandler>(new AppListXmlHandler(this)) {

						@Override
						public void onSuccess(
								int statusCode,
								cz.msebera.android.httpclient.Header[] headers,
								AppListXmlHandler responseBody) {
							Logger.info("Successfully got the applist");
							// Only an answer the handler marked inApp is saved; failures and other
							// answers are just logged.
							if (responseBody.inApp) {

								new FriendAppSaveTask(FriendAppListActivity.this)
										.execute(responseBody);

							}
						}

						@Override
						public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers,
								AppListXmlHandler responseBody) {
							Logger.info("Failed to get the applist");
						}
					});
		}
	}

	@Override
	public boolean onAppClick(final AppInfo appDetails, final View v) {
		AnalyticsTracker.trackScreen("App/" + appDetails.name);
		FlurryLogger.logEventWithParam("App", "AppName", appDetails.name);
		AppInfo loadedDetails = AppDetailCache.getInstance(this).loadByPackage(
				appDetails);
		// A dialog that is no longer visible is dropped so showAppDetails creates and shows a new
		// one rather than rebinding a closed one.
		if (detailsDialog != null && !detailsDialog.isVisible())
			detailsDialog = null;
		showAppDetails(loadedDetails, v);

		// Logs the cache age, the two-day limit and whether the cache still counts as fresh.
		Logger.infoAll(System.currentTimeMillis() - loadedDetails.getLastUpdatedTime(), 2 * DateUtils.DAY_IN_MILLIS, System.currentTimeMillis() - loadedDetails.getLastUpdatedTime() < 2 * DateUtils.DAY_IN_MILLIS);
		// Refetches when the cached details are two days (172,800,000 ms) old or more; details
		// updated three days ago are fetched again, one day ago are not.
		if (System.currentTimeMillis() - loadedDetails.getLastUpdatedTime() >= 2 * DateUtils.DAY_IN_MILLIS) {
			new AppDetailsApi(this).fetchAppDetails(appDetails.packageName,
					new ApiListener() {

						@Override
						public void onLoaded() {
							Logger.info("Request begun");
						}

						@Override
						public void onError(int what, String message) {
							Logger.info(message);
						}

						@Override
						public void onAppLoaded(
								AppInfo fetchedDetails) {
							// The list item's name and category are copied onto the fetched
							// details before they are shown and cached.
							fetchedDetails.name = appDetails.name;
							fetchedDetails.category = appDetails.category;
							showAppDetails(fetchedDetails, v);
							AppDetailCache.getInstance(
									getApplicationContext()).saveDetail(
									fetchedDetails);
						}
					});
		}

		// Always returns false.
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		setContentView(root);
		// friend must be set before setupActionBar and buildHeader, which both read it.
		friend = AppManager.getCurrentFriend();
		setupActionBar();
		appListView = new ListView(this);
		// The header is added as not selectable, so taps on it are not list clicks.
		appListView.addHeaderView(buildHeader(), null,false);
		appListView.setDivider(null);
		appListView.setDividerHeight(0);
		// Weight 1 lets the list take the height left below the action bar.
		root.addView(appListView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
		new FriendAppLoadTask(this).execute();
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// The toast shows on every resume; an exception while showing it is logged.
			Toast.makeText(this, R.string.toast_for_applist, Toast.LENGTH_LONG).show();
		} catch (Exception e) {
			Logger.logException(e);
		}
	}

}
