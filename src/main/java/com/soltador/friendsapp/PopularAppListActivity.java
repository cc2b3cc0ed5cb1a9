/*
 * Screen listing the current friend's apps grouped by category, built entirely in code. onCreate
 * lays out a custom action bar and a ListView with a header and reports a view. loadAppList then
 * posts a getfriendapplist request whose XML reply PopularAppXmlHandler parses; groupByCategory
 * turns the apps into groups and showGroups puts them in a FriendCategoryAdapter. Taps come back
 * through onAppClick, which shows cached details in a QuickActionDialog. It fetches fresh details
 * when the cache is missing or two days old and saves them for later taps.
 */
package com.soltador.friendsapp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.text.format.DateUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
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
import com.soltador.friendsapp.api.FriendsApi;
import com.soltador.friendsapp.database.AppDetailCache;
import com.soltador.friendsapp.database.CommonDetailsStore;
import com.soltador.friendsapp.dialog.QuickActionDialog;
import com.soltador.friendsapp.helpers.Fonts;
import com.soltador.friendsapp.data.AppInfo;
import com.soltador.friendsapp.data.AppList;
import com.soltador.friendsapp.data.Friend;
import com.soltador.friendsapp.data.Profile;
import com.soltador.friendsapp.views.RoundedImage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import cz.msebera.android.httpclient.Header;

public class PopularAppListActivity extends ActionBarActivity implements
		AppClickListener {
	/**
	 * Set once in onCreate and read by the request, header, action bar and dialog, all of which
	 * run after it.
	 */
	private Friend user;
	/**
	 * Null until the first tap, a case that the try blocks in showAppDetails absorb.
	 */
	private QuickActionDialog appDetailsDialog;
	private ListView listView;

	/*
	 * @see com.soltador.friendsapp.adapters.AppClickListener#onAppClick(com.soltador.friendsapp.data.AppInfo, android.view.View)
	 */
	@Override
	public boolean onAppClick(final AppInfo app, final View view) {
		AnalyticsTracker.trackScreen("App/" + app.name);
		FlurryLogger.logEventWithParam("App", "AppName", app.name);
		AppInfo cached = AppDetailCache.getInstance(this).loadByPackage(app);
		// Kept final for the listener. When cached details were already shown, fresh ones only
		// update the cache instead of opening a second dialog.
		final boolean shownFromCache = cached != null;

		if (cached != null) {
			showAppDetails(cached, view);
		}
		// Cached details younger than 48 hours (172,800,000 ms) are used as
		// they are, with no request. Older or missing ones are fetched again.
		if (cached != null
				&& System.currentTimeMillis() - cached.getLastUpdatedTime() < 2 * DateUtils.DAY_IN_MILLIS) {
			return false;
		} else {
			// Reached with no cache or a cache 48 hours old or more. For example, details saved 50
			// hours ago are shown at once and then refreshed in the cache in the background.
			new AppDetailsApi(this).fetchAppDetails(app.packageName,
					new ApiListener() {

						@Override
						public void onLoaded() {
							Logger.info("Request begun");
						}

						@Override
						public void onError(int errorCode, String message) {
							Logger.info(message);
						}

						@Override
						public void onAppLoaded(AppInfo meta) {
							// The fetched entry takes its name and category from the tapped list
							// entry, so the dialog and cache show the list's values.
							meta.name = app.name;
							meta.category = app.category;
							if (!shownFromCache)
								showAppDetails(meta, view);
							AppDetailCache db = AppDetailCache
									.getInstance(getApplicationContext());
							db.saveDetail(meta);
						}
					});
			return false;
		}
	}

	/*
	 * @see android.support.v4.app.FragmentActivity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		setContentView(root);
		// user must be set here before setupActionBar and the header read its name, picture and
		// common-app count.
		user = AppManager.getCurrentFriend();
		FriendsApi api = new FriendsApi();
		api.updateViewCount(user);
		setupActionBar();
		listView = new ListView(this);
		// The header is added as a non-selectable item before any adapter is set.
		listView.addHeaderView(buildHeaderView(), null, false);
		listView.setDivider(null);
		listView.setDividerHeight(0);
		// Weight 1 lets the list take the remaining height of the vertical root.
		root.addView(listView, new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1));
		loadAppList();

	}

	private void loadAppList() {
		String socialId = null;
		String status = "1";
		// fbId wins over twitterId. Status "1" goes with fbId and "2" with twitterId; with
		// neither, friendID is null and status stays "1".
		if (!TextUtils.isEmpty(user.fbId)) {
			socialId = user.fbId;
			status = "1";
		} else if (!TextUtils.isEmpty(user.twitterId)) {
			socialId = user.twitterId;
			status = "2";
		}

		AsyncHttpClient client = new AsyncHttpClient();

		RequestParams params = new RequestParams();
		params.put("method", "getfriendapplist");
		Profile profile = CommonDetailsStore.getInstance(this).getDetails();
		params.put("UUID", profile.uuid);
		params.put("friendID", socialId);
		params.put("status", status);

		client.setTimeout(30000);
		client.post(AppConfig.restUrl, params,
				new SaxAsyncHttpResponseHandler<PopularAppXmlHandler>(
						new PopularAppXmlHandler(this)) {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							PopularAppXmlHandler response) {
						Logger.info("Successfully got the applist");
						// Groups are only shown when the handler's inApp flag is set; otherwise
						// the list keeps just its header.
						if (response.inApp) {
							// Passes no common ids and markCommon false, so each app's isCommon
							// stays as parsed.
							ArrayList<AppList> appList = groupByCategory(
									response.apps, null, false);
							showGroups(appList);
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							PopularAppXmlHandler response) {
						// A failure is only logged, and the screen keeps just its header.
						Logger.info("Failed to get the applist");
					}

				});

	}

	/**
	 * Groups the apps, which arrive sorted by category, into one list per
	 * category; the apps of each group are sorted by name.
	 */
	private ArrayList<AppList> groupByCategory(ArrayList<AppInfo> apps,
			ArrayList<String> commonAppIds, boolean markCommon) {
		if (commonAppIds == null) {
			commonAppIds = new ArrayList<String>();
		}
		// A null name on either side throws; the exception is logged and the pair counts as equal.
		final Comparator<AppInfo> byName = new Comparator<AppInfo>() {

			@Override
			public int compare(AppInfo lhs, AppInfo rhs) {
				int res = 0;
				try {
					res = lhs.name.compareToIgnoreCase(rhs.name);
				} catch (Exception e) {
					Logger.logException(e);
				}
				return res;
			}
		};
		ArrayList<AppList> groups = new ArrayList<AppList>();
		AppList group = null;
		// Starts empty so that the first app with a non-empty category always opens a group.
		String category = "";
		// Apps must arrive sorted by category. Games, Games, Tools give groups Games (2 apps,
		// sorted by name) and Tools (1 app), but Games, Tools, Games give three groups. Apps with
		// an empty or null category are skipped without closing the current group.
		for (AppInfo app : apps) {
			try {
				// With markCommon an app is common exactly when its id, as a string, appears in
				// commonAppIds.
				if (markCommon) {
					app.isCommon = commonAppIds.contains(String.valueOf(app.id));
				}
				if (!TextUtils.isEmpty(app.category)) {
					if (!category.equals(app.category)) {
						if (group != null) {
							if (group.apps.size() > 1) {
								Collections.sort(group.apps, byName);
							}
							groups.add(group);
						}
						group = new AppList();
						category = app.category;
						group.name = category;
						group.apps = new ArrayList<AppInfo>();
					}
					group.apps.add(app);
				}
			} catch (Exception e) {
				// An app that fails here is logged and skipped, and the rest still get grouped.
				Logger.logException(e);
			}
		}
		// The loop closes a group only when a new category starts, so the last group is closed
		// here.
		if (group != null) {
			if (group.apps.size() > 1) {
				Collections.sort(group.apps, byName);
			}
			groups.add(group);
		}
		return groups;
	}

	private View buildHeaderView() {
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.HORIZONTAL);
		ImageView icon = new ImageView(this);
		icon.setImageResource(R.drawable.app_indicator_common);
		TextView heading = new TextView(this);
		// commonApps picks the plural form and is also a format argument after the name.
		heading.setText(getResources().getQuantityString(R.plurals.common_app,
				user.commonApps, user.name, user.commonApps));
		heading.setTextColor(Color.WHITE);
		heading.setTextAppearance(this, android.R.style.TextAppearance_Large);
		heading.setMaxLines(2);
		heading.setTypeface(Fonts.regularFont);
		heading.setPadding(10, 0, 0, 0);
		root.addView(icon);
		root.addView(heading);
		root.setPadding(8, 8, 8, 8);
		root.setBackgroundColor(0xCC000000);
		root.setGravity(Gravity.CENTER);

		// The wrapping FrameLayout gives the header 8-pixel margins on every side.
		FrameLayout container = new FrameLayout(this);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params.leftMargin = 8;
		params.rightMargin = 8;
		params.bottomMargin = 8;
		params.topMargin = 8;
		container.addView(root, params);
		return container;
	}


	@SuppressLint("DefaultLocale")
	private void setupActionBar() {
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setIcon(new ColorDrawable(Color.TRANSPARENT));
		actionBar.setBackgroundDrawable(new ColorDrawable(0xff191919));
		actionBar.setDisplayShowTitleEnabled(false);
		// Replaces all display options so only the custom view shows, holding the back button,
		// title and avatar.
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		LinearLayout backLayout = new LinearLayout(this);
		ImageButton back = new ImageButton(this);
		back.setImageResource(R.drawable.back);
		back.setBackgroundColor(Color.TRANSPARENT);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setResult(Activity.RESULT_OK);
				finish();
			}
		});

		TextView appText = new TextView(this);
		appText.setPadding(0, 0, 0, 8);
		appText.setEllipsize(TruncateAt.MARQUEE);
		appText.setSingleLine();
		appText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(
				R.dimen.friend_list_title_font_size));
		appText.setTextColor(0xffff5a00);
		appText.setTypeface(Fonts.regularFont);
		// A limit of -1 repeats the marquee without end. The marquee only scrolls while the view
		// is selected, hence setSelected(true).
		appText.setMarqueeRepeatLimit(-1);
		appText.setGravity(Gravity.CENTER);
		appText.setSelected(true);
		// Uppercasing uses the default locale, which the DefaultLocale suppression covers.
		appText.setText(getString(R.string.users_app, user.name).toUpperCase());

		RoundedImage avatar = new RoundedImage(this, 92);
		avatar.setAvatar(user.getPictureUrl());
		avatar.setPadding(0, 4, 0, 4);

		backLayout.setGravity(Gravity.CENTER);
		backLayout.setOrientation(LinearLayout.HORIZONTAL);
		backLayout.addView(back);
		backLayout.addView(appText, new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1));
		backLayout.addView(avatar);
		actionBar.setCustomView(backLayout, new ActionBar.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	/**
	 * Replaces any earlier adapter, and this activity receives the app taps.
	 */
	private void showGroups(ArrayList<AppList> list) {
		if (listView != null) {
			FriendCategoryAdapter adapter = new FriendCategoryAdapter(this,
					list, this);
			listView.setAdapter(adapter);
		}
	}

	@SuppressLint("InflateParams")
	private void showAppDetails(final AppInfo info, View view) {
		// The previous dialog, if any, is closed before the new one replaces it.
		try {
			if (appDetailsDialog.isVisible())
				appDetailsDialog.dismiss();
		} catch (Exception e) {

		}
		try {
			// A dialog still attached to the fragment manager is removed so the new one doesn't
			// stack on it.
			if (appDetailsDialog.isAdded())
				getSupportFragmentManager().beginTransaction()
						.remove(appDetailsDialog).commit();
		} catch (Exception e) {
		}
		appDetailsDialog = new QuickActionDialog(info,
				user);
		// Any failure to show is ignored, so the dialog may simply not appear.
		try {
			appDetailsDialog.show(getSupportFragmentManager(),
					"AppdetailsDialog");
		} catch (Exception e) {
		}
	}


	@Override
	protected void onResume() {
		super.onResume();
        // The toast appears every time the screen comes to the foreground, not only on creation.
        try{
        	Toast.makeText(this, R.string.toast_for_applist, Toast.LENGTH_LONG).show();	
        }catch(Exception e){
        	Logger.logException(e);
        }
	}
	
	
}
