/*
 * Shows the user's installed apps grouped by category and lets them pick which apps to publish to
 * the server. onCreate loads the stored preferences and profile and starts loading the list after
 * a short delay. onCreateOptionsMenu wires the menu and decides whether to open in edit mode. In
 * edit mode a tap flips an app's public flag, and the publish action runs exitEditMode,
 * savePublishChanges and postAppList in turn. The static AppConfig.viewMode and layoutType decide
 * how the adapter draws rows, so every change to them is followed by notifyDataSetChanged.
 */
package com.soltador.friendsapp;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v7.app.ActionBar;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.soltador.analytics.AnalyticsTracker;
import com.soltador.analytics.FlurryLogger;
import com.soltador.common.AppUtils;
import com.soltador.common.Prefs;
import com.soltador.logging.Logger;
import com.soltador.friendsapp.adapters.AppCategoryAdapter;
import com.soltador.friendsapp.adapters.AppClickListener;
import com.soltador.friendsapp.api.FriendsApi;
import com.soltador.friendsapp.api.StatusCallback;
import com.soltador.friendsapp.api.StatusResponseParser;
import com.soltador.friendsapp.data.AppInfo;
import com.soltador.friendsapp.data.AppList;
import com.soltador.friendsapp.data.Profile;
import com.soltador.friendsapp.database.AppDetailStore;
import com.soltador.friendsapp.database.CommonDetailsStore;
import com.soltador.friendsapp.dialog.DismissListener;
import com.soltador.friendsapp.dialog.IntroDialog;
import com.soltador.friendsapp.dialog.IntroType;
import com.soltador.friendsapp.dialog.PublishDialog;
import com.soltador.friendsapp.dialog.PublishMode;
import com.soltador.friendsapp.helpers.AppScanStarter;
import com.soltador.friendsapp.service.NotificationService;
import com.soltador.friendsapp.storage.DatabaseHelper;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as three listeners: menu item clicks for edit, publish, list and grid; view clicks for the
 * two custom action bar buttons; and app taps passed up from AppCategoryAdapter.
 */
public class AppListActivity extends AppBaseActivity implements MenuItem.OnMenuItemClickListener, View.OnClickListener,
		AppClickListener {

	private  ListView listView;
	/**
	 * Replaced on each showAppList call; addNewAppsGroup and savePublishChanges edit its
	 * categories list in place.
	 */
	private AppCategoryAdapter adapter;
	
	
	/**
	 * These menu items stay null until onCreateOptionsMenu runs, which is why the methods that
	 * touch them catch exceptions.
	 */
	private  MenuItem publishItem;
	private  MenuItem editItem;
	private MenuItem gridItem;
	private MenuItem listItem;
	private MenuItem facebookItem;
	private MenuItem twitterItem;
	private MenuItem publicPrivateItem;
	/**
	 * Mirrors the "IS_APP_PUBLIC" preference; it is read in onCreate and flipped only by
	 * togglePublicUi after the server accepts the change.
	 */
	boolean isPublic;
	/**
	 * Set from the intent extra or when "APP_UPDATED" was never set. While true, postAppList sends
	 * every app and the first public-status result opens the friend list; that result clears it.
	 */
	boolean isFirstLaunch = false;

	final Handler handler = new Handler();
	/**
	 * Static, so it outlives a recreated activity in the same process; the New Apps group is
	 * inserted once until savePublishChanges resets this.
	 */
	private static boolean newAppsAdded = false;
	/**
	 * Static flag that limits launch counting in onCreate to the first activity created in the
	 * process.
	 */
	private static boolean hasLaunched = false;

	/**
	 * Loaded from CommonDetailsStore in onCreate; loadUserDetails fills in its uuid when it is
	 * missing.
	 */
	Profile userInfo;
	
	/**
	 * Copies the database before finishing. An IOException during the copy skips
	 * FlurryLogger.endSession, but finish still runs.
	 */
	final void exportAndFinish() {
		try {
			backupDatabase();
			FlurryLogger.endSession(this);
		} catch (IOException e) {
			e.printStackTrace();
		}
		finish();
	}

	/**
	 * Reads the open database file into a buffer sized from the file length and writes those bytes
	 * to FriendsApp.db under the app's files directory.
	 */
	private void backupDatabase() throws IOException {
		DatabaseHelper dbHelper = DatabaseHelper.getInstance(this);
		SQLiteDatabase db = dbHelper.getReadableDatabase();

		final String inFileName = db.getPath();

		File dbFile = new File(inFileName);

		byte[] buffer = new byte[(int) dbFile.length()];
		BufferedInputStream fStream = new BufferedInputStream(new FileInputStream(dbFile));
		try {
			// The input stream is closed in the finally block even when the read throws.
			fStream.read(buffer, 0, fStream.available());
		} finally {
			fStream.close();
		}

		// The copy stays in the app's private files, as the database holds the profile and its ids.
		File fileToInsert = new File(getFilesDir().getAbsolutePath() + File.separator
				+ "FriendsApp.db");
		Logger.info(fileToInsert.getAbsolutePath());
		fileToInsert.createNewFile();
		// FileOutputStream truncates an existing copy, so createNewFile only matters when no copy
		// exists yet.
		FileOutputStream fOStream = new FileOutputStream(fileToInsert);
		try {
			fOStream.write(buffer, 0, buffer.length);
		} finally {
			fOStream.close();
		}
	}

	/**
	 * Asks the server to switch the App List between public and private.
	 */
	final void updatePublicStatus() {
		FriendsApi api = new FriendsApi();
		// Sends the current isPublic value. The UI and the stored flag change only in onSuccess
		// through togglePublicUi, so a failure leaves both as they were.
		api.setPrivacy(userInfo.uuid, isPublic, new StatusCallback() {

			@Override
			public void onSuccess(final StatusResponseParser status) {
				togglePublicUi();
				// togglePublicUi has already flipped isPublic here, so the toast and analytics
				// report the state just reached.
				if (isPublic)
				{
					showToast("Your Applist is now Public");
					AnalyticsTracker.trackScreen("App/Public");
					FlurryLogger.logEventWithParam("App", "Type", "Public");
				}
				else {
					showToast("Your Applist is now Private");
					AnalyticsTracker.trackScreen("App/Private");
					FlurryLogger.logEventWithParam("App", "Type", "Private");
				}

				// On first launch either outcome moves on to the friend list, and clearing the
				// flag first keeps that to once.
				if (isFirstLaunch) {
					isFirstLaunch = false;
					openFriendList();

				}

			}

			@Override
			public void onFailure(final StatusResponseParser status) {

				if (isPublic) {
					showToast("Failed to make your Applist as Private");
				} else {
					showToast("Failed to make your Applist as Public");
				}
				if (isFirstLaunch) {
					isFirstLaunch = false;
					openFriendList();

				}

			}

		});
		

	}

	/**
	 * Toggles the Private and Public UI.
	 */
	final void togglePublicUi() {
		// Flipped first so the title and icon then offer the opposite action: when public, the
		// item reads "make private". commit() writes the preference before returning.
		isPublic = !isPublic;
		publicPrivateItem.setTitle(isPublic ? R.string.action_make_private : R.string.action_make_public);
		publicPrivateItem.setIcon(isPublic ? R.drawable.icon_private : R.drawable.icon_public);
		Prefs.getEditor(this).putBoolean("IS_APP_PUBLIC", isPublic).commit();

	}

	/**
	 * Shrinks the text one step at a time until it fits on a single line, checking again 50 ms
	 * after each change.
	 */
	private void setFittedText(final TextView textView, final String text) {
		textView.setText(text);

		// Delay for measurement
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// Dividing the pixel size by density gives the units that setTextSize takes at the
				// default font scale. For example, 40 px at density 2.0 gives 20, and a two-line
				// result sets 19 and measures again.
				final float size = getResources().getDisplayMetrics().density;
				float ts = textView.getTextSize() / size;

				final int lc = textView.getLineCount();
				if (lc > 1) {
					textView.setTextSize(ts - 1.0F);
					setFittedText(textView, text);
				} else if (lc == 0) {
					setFittedText(textView, text);
				}
			}
		}, 50L);
	}

	/**
	 * Builds a new adapter with this activity as the click listener so that taps reach onAppClick.
	 * It does nothing while the list view has not been found.
	 */
	void showAppList(final ArrayList<AppList> categories) {
		if (listView != null) {
			adapter = new AppCategoryAdapter(this, categories, this);
			listView.setAdapter(adapter);
		}
	}

	/**
	 * isFirstTime chooses between the first-time and normal dialog modes. Any dismissal other than
	 * the make-public button shows showRepeatPublicDialog once.
	 */
	private void showMakePublicDialog(final boolean isFirstTime) {
		
		final PublishDialog dialog = new PublishDialog(isFirstTime ?PublishMode.FIRST_TIME:PublishMode.NORMAL);
		dialog.setUser(userInfo);
		dialog.setMakePublicListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				switch (v.getId()) {
					case R.id.publish_dialog_make_public:
						// Clearing the dismiss listener before dismissing keeps the make-public
						// button from also opening the repeat dialog.
						dialog.setDismissListener(null);
						dialog.dismiss();
						updatePublicStatus();
						// A changed avatar is sent with the profile, with no callback for the
						// result.
						if(dialog.avatarChanged)
							new FriendsApi().updateUser(getApplicationContext(), userInfo,null);
						break;
				}
			}
		});
		dialog.setDismissListener(new DismissListener() {

			@Override
			public void onDismiss() {
				showRepeatPublicDialog();
			}
		});
		dialog.show(getSupportFragmentManager(), "MakePublicDialog");
	}

	/**
	 * Posts the App List to the server.
	 * @param appIds Quoted ids of the apps made public; on first launch all apps are posted instead.
	 */
	private void postAppList(final String appIds) {
		ArrayList<AppInfo> apps = null;

		// On first launch appIds is ignored, every stored app is posted and offline mode is
		// switched off.
		if (isFirstLaunch)
		{
			AppConfig.offlineMode = false;
			apps = AppDetailStore.getInstance(this).getAllApps();
		}
		else {

			// Outside first launch, a null or empty id list means nothing became public, so no
			// request is made.
			if (TextUtils.isEmpty(appIds)) {
				return;
			}
			 // appIds is the quoted list built in savePublishChanges, such as 'a.b','c.d'.
			 apps = AppDetailStore.getInstance(this).getApps(appIds);
		}

		if (apps.size() == 0) {
			return;
		}
		final JSONArray array = new JSONArray();
		JSONObject object = null;

		// Each app becomes one JSON object; an app whose fields fail to serialise is logged and
		// left out of the array.
		for (final AppInfo app : apps) {

			object = new JSONObject();
			try {
				object.put("AppId", app.packageName);
				object.put("Platform", "android");
				object.put("AppName", app.name);
				object.put("PrimaryCategory", app.category);
				object.put("Rating", app.rating);
				object.put("DownloadCount", app.downloadCount);
				object.put("ReviewsCount", app.reviewCount);
				object.put("IconURL", app.iconUrl);

				array.put(object);
			} catch (final Exception ex) {
				Logger.logException(ex);
			}
		}
		final String postData = array.toString();

		final RequestParams params = new RequestParams();

		params.put("method", "storeapplist");
		params.put("AppList", postData);
		params.put("UUID", userInfo.uuid);

		final FriendsApi api = new FriendsApi();
		api.postRequest(params, new StatusCallback() {

			@Override
			public void onSuccess(final StatusResponseParser status) {
				Logger.info("App details updated!");
				Prefs.setFlag(getApplicationContext(), "APP_UPDATED", true);
				showToast("Applist published successfully!");
				// On first launch, a successful post goes straight on to the first-time
				// make-public dialog.
				if (isFirstLaunch) {
					showMakePublicDialog(true);
				}
			}

			@Override
			public void onFailure(final StatusResponseParser status) {
				Logger.info("App details updated!");
				showToast("Applist failed to publish!");

			}
		});
	}

	private void showPublicFeatureIntro() {
		// Shown at most once per install, because the flag is set as soon as the dialog is shown.
		boolean showedDialog = Prefs.getFlag(this, "PUBLIC_FEATURE_SHOWED", false);
		if (!showedDialog) {
			new IntroDialog(IntroType.PUBLIC).show(getSupportFragmentManager(), "IntroDialog");
			Prefs.getEditor(this).putBoolean("PUBLIC_FEATURE_SHOWED", true).commit();
		}
	}

	/**
	 * Load the Ad provider Identifier preference.
	 */
	final void loadAdvertisingId() {
		String id = Prefs.getPrefs(AppListActivity.this).getString("AD_ID", null);
		// Fetches only when no id is stored. The lookup runs in doInBackground and the result is
		// saved from onPostExecute.
		if (TextUtils.isEmpty(id)) {
			new AsyncTask<Void, Void, String>() {

				@Override
				protected String doInBackground(final Void... params) {
					return fetchAdId(params);
				}

				@Override
				protected void onPostExecute(final String result) {
					saveAdId(result);
				}

				protected String fetchAdId(final Void... params) {
					return AppUtils.getAdvertisingId(AppListActivity.this);
				}

				protected void saveAdId(String result) {
					Prefs.getEditor(AppListActivity.this).putString("AD_ID", result).commit();
				}

			}.execute();
		}
	}

	private void updateMenuVisibility() {

		try {
			// Shows a connect item only for a network the profile has not linked yet. Errors from
			// menu items or a profile that do not exist yet are logged.
			facebookItem.setVisible(!userInfo.hasFbId());
			twitterItem.setVisible(!userInfo.hasTwId());
		} catch (Exception e) {
			Logger.logException(e);
		}
	}

	/**
	 * Runs from onResume and after a rescan. It puts the apps from AppManager.getNewApps at the
	 * top of the list and enters edit mode so the user can review them.
	 */
	final void addNewAppsGroup() {

		if (listView == null || adapter == null) {
			return;
		}
		ArrayList<AppInfo> newApps = AppManager.getNewApps();
		if (newApps == null || newApps.size() == 0) {
			return;
		}
		// Stops the group being inserted twice, for example by onResume and the scan callback on
		// the same screen.
		if (newAppsAdded) {
			return;
		}
		AppList list = new AppList();
		list.name = "New Apps";
		list.apps = newApps;
		adapter.getCategories().add(0, list);
		newAppsAdded = true;
		enterEditMode();

	}

	/**
	 * Sets up ActionBar.
	 */
	private void setupActionBar() {

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowHomeEnabled(false);

		actionBar.setIcon(new ColorDrawable(Color.TRANSPARENT));
		actionBar.setBackgroundDrawable(new ColorDrawable(0xFF191919));

		actionBar.setDisplayShowTitleEnabled(false);
		// Shows only the custom view. Its two buttons go to onClick, and its title is fitted by
		// setFittedText.
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setCustomView(R.layout.actionbar_layout);
		View customView = actionBar.getCustomView();
		TextView textView = (TextView) customView.findViewById(R.id.action_title);
		setFittedText(textView, getString(R.string.my_apps));

		customView.findViewById(R.id.action_friend_list_btn).setOnClickListener(this);
		customView.findViewById(R.id.action_public_list_btn).setOnClickListener(this);
	}

	/**
	 * Works only when the profile has no uuid. On success the server's uuid is stored and the
	 * details are saved. With no network, the error dialog can call this method again.
	 */
	final void loadUserDetails() {
		if (!userInfo.hasUuid()) {
			if (AppUtils.isNetworkAvailable(this)) {
				FriendsApi friendsApi = new FriendsApi();
				friendsApi.updateUser(this, userInfo, new StatusCallback() {
					@Override
					public void onSuccess(final StatusResponseParser status) {
						Logger.info("User details updated!");
						Logger.info("UUID: " + status.uuid);
						userInfo.uuid = status.uuid;
						CommonDetailsStore.getInstance(AppListActivity.this).saveDetails();
						Prefs.setFlag(getApplicationContext(), "USER_UPDATED", true);
					}

					@Override
					public void onFailure(final StatusResponseParser status) {
						Logger.info("User details failed!");
					}
				});
			} else {
				showConnectionError();

			}

		}
	}

	/**
	 * The dialog cannot be cancelled, so the user must choose one of three buttons: open system
	 * settings, retry loadUserDetails, or dismiss.
	 */
	private void showConnectionError() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.connection_error_title).setMessage(R.string.connection_error_message)
				.setNeutralButton(R.string.connection_error_cancel_btn, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 0);
						dialog.dismiss();
					}
				}).setPositiveButton(R.string.connection_error_ok_btn, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						loadUserDetails();
					}
				}).setNegativeButton(R.string.connection_error_dismiss_btn, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).setCancelable(false).create().show();
	}

	/**
	 * Hides Edit, shows Publish and redraws rows in edit mode. Exceptions, such as from a menu or
	 * adapter that does not exist yet, are silently ignored.
	 */
	private void enterEditMode() {
		
		try {
			editItem.setVisible(false);
			publishItem.setVisible(true);
			AppConfig.viewMode = ViewMode.EDIT;
			adapter.notifyDataSetChanged();
		} catch (Exception e) {
		}
	}

	/**
	 * Returns to normal mode, then saves and publishes. Any exception in that chain is logged and
	 * reported as a failed publish.
	 */
	private void exitEditMode() {
		
		try {
			editItem.setVisible(true);
			publishItem.setVisible(false);
			AppConfig.viewMode = ViewMode.NORMAL;
			adapter.notifyDataSetChanged();
			savePublishChanges();
		} catch (Exception e) {
			Logger.logException(e);
			showToast("Applist failed to publish!");
		}
	}

	/**
	 * Save to publish changes
	 */
	private void savePublishChanges() {

		// Compares each app's current isPublic flag with the stored flag for its package name and
		// collects only the differences. For example, an app stored as false and tapped once is
		// now true, so it goes into toMarkPublic.
		HashMap<String, Boolean> appdetailsMap = AppDetailStore.getInstance(this).getPublicFlags();
		ArrayList<AppList> categories = adapter.getCategories();
		int totalCount=0;
		int publicCount=0;
		ArrayList<String> toMarkPublic = new ArrayList<String>();
		ArrayList<String> toMarkNotPublic = new ArrayList<String>();
		for (AppList category : categories) {
			if (category.apps != null)
				for (AppInfo app : category.apps) {
					// totalCount and publicCount cover every shown app and feed only the analytics
					// events below.
					totalCount++;
					if(app.isPublic)
						publicCount++;
					if (app.isPublic != appdetailsMap.get(app.packageName).booleanValue()) {

						if (app.isPublic)
							toMarkPublic.add(app.packageName);
						else
							toMarkNotPublic.add(app.packageName);
					}
				}
		}
		// Apps from the New Apps group are always marked public. Their shared list is then cleared
		// in place and the group flag is reset.
		ArrayList<AppInfo> apps = AppManager.getNewApps();
		if (apps != null) {
			for (AppInfo app : apps) {
				toMarkPublic.add(app.packageName);
			}
			apps.clear();
			newAppsAdded = false;
			// the New Apps group holds the shared list; an empty list was never shown as a group
			if (categories.size() > 0 && categories.get(0).apps == apps)
				categories.remove(0);
		}

		String changedAppIds = null;
		if (toMarkPublic.size() > 0) {
			// Quotes and joins the ids; for example, [a, b] becomes 'a','b', which the store and
			// postAppList both take.
			changedAppIds = "'" + TextUtils.join("','", toMarkPublic) + "'";
			int result = new AppDetailStore(getApplicationContext()).markPublic(changedAppIds);
			Logger.info(result);
			AppConfig.offlineMode=true;
		}
		if (toMarkNotPublic.size() > 0) {

			// Apps made private are marked locally and their removal is sent to the server in the
			// same pass.
			String hiddenAppIds = "'" + TextUtils.join("','", toMarkNotPublic) + "'";
			int result = new AppDetailStore(getApplicationContext()).markNotPublic(hiddenAppIds);
			Logger.info(result);
			
			new FriendsApi().removeAppList(userInfo.uuid, hiddenAppIds);
			AppConfig.offlineMode=true;
		}
		
		AnalyticsTracker.trackScreen("Apps/Publishe//" + totalCount +"-Vs-"+publicCount);
		FlurryLogger.logEventWithParam("Apps", "Publishe/",totalCount +"-Vs-"+publicCount);
		// With nothing newly public, changedAppIds stays null and postAppList returns early unless
		// this is the first launch.
		postAppList(changedAppIds);
	}

	final void openFriendList() {
		// A user with neither network linked gets the not-socialised intro instead of the friend
		// list.
		if (!userInfo.hasFbId() && !userInfo.hasTwId()) {
			new IntroDialog(IntroType.NOT_SOCIALIZED).show(getSupportFragmentManager(), "IntroDialog");
		} else {
			Intent intent = new Intent(this, FriendListActivity.class);
			startActivity(intent);
		}
	}

	final void showRepeatPublicDialog() {
		// Shown after the first-time make-public dialog closes without being accepted; it has no
		// dismiss listener, so it appears only once.
		final PublishDialog dialog = new PublishDialog(PublishMode.FIRST_TIME_REPEAT);
		dialog.setUser(userInfo);
		dialog.setMakePublicListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				switch (v.getId()) {
					case R.id.publish_dialog_make_public:
						dialog.dismiss();
						updatePublicStatus();
						if(dialog.avatarChanged)
							new FriendsApi().updateUser(getApplicationContext(), userInfo,null);
						break;
				}
			}
		});
		dialog.show(getSupportFragmentManager(), "MakePublicDialog");
	}

	@Override
	public boolean onAppClick(AppInfo app, View v) {
		// In edit mode the tap flips the app's flag and returns true as handled. Otherwise it
		// returns false, and the tap is not treated as handled here.
		if (AppConfig.viewMode == ViewMode.EDIT) {
			app.isPublic = !app.isPublic;
			return true;
		}
		return false;
	}

	@Override
	protected void showToast(final String message) {
		// Posting to the UI thread lets server callbacks call this from any thread. A
		// BadTokenException from a window that is gone is logged, not thrown.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {
					Toast.makeText(AppListActivity.this, message, Toast.LENGTH_LONG).show();
				} catch (WindowManager.BadTokenException e) {
					Logger.logException(e);
				} catch (Exception e2) {
					Logger.logException(e2);
				}

			}
		});

	}

	@Override
	protected void onFacebookFriendsFetched() {
		// After an account is linked, its connect item is hidden and the first-time make-public
		// dialog is offered.
		updateMenuVisibility();
		showMakePublicDialog(true);
	}

	@Override
	protected void onFriendsLoaded() {
		updateMenuVisibility();
	}

	@Override
	public void onBackPressed() {
		
		// In edit mode, Back leaves edit mode without calling savePublishChanges. Otherwise it
		// asks before exportAndFinish.
		if (AppConfig.viewMode == ViewMode.EDIT) {
			AppConfig.viewMode = ViewMode.NORMAL;
			adapter.notifyDataSetChanged();
			editItem.setVisible(true);
			publishItem.setVisible(false);
		} else {
			new AlertDialog.Builder(this).setTitle("Exit").setMessage("Are you sure want to exit?")
					.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							exportAndFinish();
						}
					}).setNegativeButton("No", null).create().show();
		}

	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
			case R.id.action_friend_list_btn:
				// In edit mode both buttons show the publish hint instead of navigating away.
				if (AppConfig.viewMode == ViewMode.EDIT) {
					Bitmap b = BitmapFactory.decodeResource(getResources(), R.drawable.action_accept);
					ImageSpan is = new ImageSpan(this, b);

					String message = getString(R.string.publish_message);
					SpannableStringBuilder str = new SpannableStringBuilder();
					str.append(message);
					// The "$img1" placeholder in the message is drawn as the accept icon through
					// an ImageSpan over exactly those characters.
					int start = message.indexOf("$img1");

					str.setSpan(is, start, start + "$img1".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					new AlertDialog.Builder(this).setTitle(R.string.publish_title).setMessage(str)
							.setPositiveButton(R.string.publish_button, null).create().show();
					break;
				}
				AnalyticsTracker.trackScreen("ViewedFriendsList");
				FlurryLogger.logEvent("ViewedFriendsList");
				Intent intent = new Intent(this, FriendListActivity.class);
				startActivity(intent);
				break;
			case R.id.action_public_list_btn:
				if (AppConfig.viewMode == ViewMode.EDIT) {
					Bitmap b = BitmapFactory.decodeResource(getResources(), R.drawable.action_accept);
					ImageSpan is = new ImageSpan(this, b);

					String message = getString(R.string.publish_message);
					SpannableStringBuilder str = new SpannableStringBuilder();
					str.append(message);
					int start = message.indexOf("$img1");

					str.setSpan(is, start, start + "$img1".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					new AlertDialog.Builder(this).setTitle(R.string.publish_title).setMessage(str)
							.setPositiveButton(R.string.publish_button, null).create().show();
					break;
				}
				AnalyticsTracker.trackScreen("PopularApplist");
				FlurryLogger.logEvent("PopularApplist");
				// The popular list needs a linked account and a public list. A private list gets
				// the normal make-public dialog.
				if (!userInfo.hasFbId() && !userInfo.hasTwId()) {
					new IntroDialog(IntroType.NOT_SOCIALIZED).show(getSupportFragmentManager(), "IntroDialog");
				} else if (isPublic) {
					Intent publicListIntent = new Intent(this, PopularListActivity.class);

					startActivity(publicListIntent);
				} else {
					showMakePublicDialog(false);
				}
				break;
		}

	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		

		setContentView(R.layout.activity_applist);

		// The launcher icon's width becomes the icon size that AppConfig uses elsewhere, together
		// with the screen density.
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
		Logger.infoAll("Bitmap Size:", bitmap.getWidth(), bitmap.getHeight());
		AppConfig.iconSizePx = bitmap.getWidth();
		AppConfig.screenDensityDpi = getResources().getDisplayMetrics().densityDpi;

		
		// Restores the list or grid choice saved by onMenuItemClick under "VIEW_MODE".
		AppConfig.layoutType = LayoutType.fromValue(Prefs.getPrefs(this).getString("VIEW_MODE", null));
		isPublic = Prefs.getFlag(this, "IS_APP_PUBLIC", false);
		setupActionBar();
		userInfo = CommonDetailsStore.getInstance(this).getDetails();
		loadUserDetails();

		listView = (ListView) findViewById(R.id.applist_listview);
		
		// The list load and the advertising id lookup start 150 ms after creation.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				 new AppListLoadTask(AppListActivity.this).execute();
				 loadAdvertisingId();
			}
		}, 150);
		
		AppManager.getInstance().loginAfterDelay(this);
		// The count starts at 1 and the rate prompt shows on even values. A stored 1 shows nothing
		// and saves 2; the next process start then shows it and saves 3.
		if(!hasLaunched)
		{
			hasLaunched= true;
			SharedPreferences prefs=Prefs.getPrefs(this);
			int launchCount = prefs.getInt("LAUNCH_COUNT", 1);
			if(launchCount%2 == 0)
			{
				com.ratethisapp.RatePrompt.show(this);
			}
			prefs.edit().putInt("LAUNCH_COUNT", ++launchCount).commit();
		}
		
		startService(new Intent(this, NotificationService.class));

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.app_list, menu);

		facebookItem = menu.findItem(R.id.action_facebook_connect);
		twitterItem = menu.findItem(R.id.action_twitter_connect);
		publicPrivateItem = menu.findItem(R.id.action_public_private);

		// Uses the same title and icon choice as togglePublicUi, so the item always offers the
		// opposite of the current state.
		publicPrivateItem.setTitle(isPublic ? R.string.action_make_private : R.string.action_make_public);
		publicPrivateItem.setIcon(isPublic ? R.drawable.icon_private : R.drawable.icon_public);

		// Called here because this is the first point where the connect items exist.
		updateMenuVisibility();

		editItem = menu.findItem(R.id.action_edit);
		editItem.setOnMenuItemClickListener(this);

		publishItem = menu.findItem(R.id.action_publish);
		publishItem.setOnMenuItemClickListener(this);

		listItem = menu.findItem(R.id.action_list);
		listItem.setVisible(AppConfig.layoutType == LayoutType.GRID);
		listItem.setOnMenuItemClickListener(this);

		gridItem = menu.findItem(R.id.action_grid);
		gridItem.setVisible(AppConfig.layoutType == LayoutType.LIST);
		gridItem.setOnMenuItemClickListener(this);

		Bundle extras = getIntent().getExtras();
		// A first launch from the intent shows the intro, clears both first-launch flags and opens
		// straight into edit mode.
		if (extras != null && extras.containsKey("isFirstLaunch") && extras.getBoolean("isFirstLaunch")) {
			isFirstLaunch = true;
			IntroDialog dialog = new IntroDialog(IntroType.NORMAL);
			dialog.show(getSupportFragmentManager(), "IntroDialog");
			Prefs.setFlag(this, "isfirstlaunch", false);
			Prefs.getEditor(this).putBoolean("PUBLIC_FEATURE_SHOWED", true).commit();

			enterEditMode();

		} else {
			showPublicFeatureIntro();
		}
		
		AnalyticsTracker.trackScreen(isFirstLaunch?"Install":"Launch");
		FlurryLogger.logEvent(isFirstLaunch?"Install":"Launch");
		

		// "APP_UPDATED" is set only after a successful post. With it, the screen starts in normal
		// mode and a rescan may add a New Apps group. Without it, the screen behaves as a first
		// launch, so the next publish posts every app.
		if (Prefs.getFlag(getApplicationContext(), "APP_UPDATED", false)) {
			publishItem.setVisible(false);
			editItem.setVisible(true);
			new AppScanStarter().startScan(new RefreshCallback() {

				@Override
				public void onComplete() {
					addNewAppsGroup();
				}
			});

		} else {
			isFirstLaunch = true;
			enterEditMode();

		}

		// Fits the title again now that the menu has taken its room in the action bar.
		TextView textView = (TextView) getSupportActionBar().getCustomView().findViewById(R.id.action_title);
		setFittedText(textView, getString(R.string.my_apps));

		return true;
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		
		switch (item.getItemId()) {
			case R.id.action_edit:
				enterEditMode();
				break;
			case R.id.action_publish:
				AnalyticsTracker.trackScreen("Apps/Publish");
				FlurryLogger.logEventWithParam("Apps", "Status", "Publish");
				exitEditMode();
				break;
			// The list and grid items swap visibility so only the other layout is offered, and the
			// choice is saved for onCreate to restore.
			case R.id.action_list:
				listItem.setVisible(false);
				gridItem.setVisible(true);
				AppConfig.layoutType = LayoutType.LIST;
				adapter.notifyDataSetChanged();
				Prefs.getEditor(this).putString("VIEW_MODE", AppConfig.layoutType.getValue()).commit();
				break;
			case R.id.action_grid:
				gridItem.setVisible(false);
				listItem.setVisible(true);
				AppConfig.layoutType = LayoutType.GRID;
				adapter.notifyDataSetChanged();
				Prefs.getEditor(this).putString("VIEW_MODE", AppConfig.layoutType.getValue()).commit();
				break;

		}
		return false;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.action_facebook_connect:
				loginWithFacebook();
				break;
			case R.id.action_twitter_connect:
				loginWithTwitter();
				break;
			case R.id.action_public_private:
				// Sends the current state; togglePublicUi flips it only if the server accepts.
				updatePublicStatus();
				break;
			default:
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Picks up apps that a scan found while the screen was away, and refreshes the connect
		// items after a login.
		addNewAppsGroup();
		updateMenuVisibility();
	}
}
