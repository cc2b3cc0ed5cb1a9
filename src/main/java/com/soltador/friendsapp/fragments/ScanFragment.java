/*
 * Drives the app-scan step of the intro. onComplete asks the user to continue, which calls
 * startScan. With a network, startScan runs an AppScanner whose callbacks update the progress bar
 * and the current app's name and icon. The results go to SaveAppsTask, which stores them and then
 * calls openAppList. Without a network, a non-cancelable dialog offers settings, a retry or
 * quitting. The dialogShowing and settingsOpened flags let onResume show that dialog again on
 * returning from settings.
 */
package com.soltador.friendsapp.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.soltador.analytics.AnalyticsTracker;
import com.soltador.analytics.FlurryLogger;
import com.soltador.common.AppUtils;
import com.soltador.logging.Logger;
import com.soltador.friendsapp.AppListActivity;
import com.soltador.friendsapp.R;
import com.soltador.friendsapp.RefreshCallback;
import com.soltador.friendsapp.data.AppInfo;
import com.soltador.friendsapp.helpers.Fonts;
import com.soltador.friendsapp.helpers.IconUtils;
import com.soltador.friendsapp.service.AppScanner;
import com.soltador.friendsapp.service.ParseCallback;

import java.util.ArrayList;

public class ScanFragment extends Fragment implements RefreshCallback {

	static final String TAG = ScanFragment.class.getSimpleName();

	/**
	 * These views are bound in onCreateView, and the scanner callbacks write into them, so a scan
	 * must start only after the view exists.
	 */
	TextView currentAppName;
	ImageView currentAppIcon;
	ProgressBar progressBar;
	/**
	 * Null until startScan finds a network.
	 */
	private AppScanner scanner;

	/**
	 * True from show until dismiss, so onResume does not stack a second dialog.
	 */
	boolean dialogShowing;
	/**
	 * Set when the user leaves for system settings and cleared by onResume when the dialog is
	 * shown again.
	 */
	boolean settingsOpened;

	public ScanFragment() {
		super();
	}

	/**
	 * SaveAppsTask calls this after saving, only while the fragment is added. It starts
	 * AppListActivity flagged as a first launch, then finishes the host activity so it leaves the
	 * back stack.
	 */
	final void openAppList() {
		AnalyticsTracker.trackScreen("Apps/Sync");
		FlurryLogger.logEventWithParam("Apps", "Status","Sync");
		Intent it = new Intent(getActivity(), AppListActivity.class);
		it.putExtra("isFirstLaunch", true);
		startActivity(it);
		getActivity().finish();
	}

	private void showConnectionErrorDialog() {
		AlertDialog dialog = new AlertDialog.Builder(getActivity())
				.setTitle(
						getActivity().getString(R.string.connection_error_title))
				.setMessage(
						getActivity().getString(
								R.string.connection_error_message))
				.setNeutralButton(R.string.connection_error_cancel_btn,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Set before leaving, so that onResume on return can reopen the
								// dialog.
								settingsOpened = true;
								 startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 0);
								// The dismiss fires the listener that clears dialogShowing, so
								// onResume's condition holds on return.
								dialog.dismiss();

							}
						})
				.setPositiveButton(R.string.connection_error_ok_btn,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								// The retry checks the network again; if it is still down, a new
								// dialog is shown.
								startScan();
							}
						})
				.setNegativeButton(R.string.connection_error_default_btn,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								getActivity().finish();

							}
						}).setCancelable(false).create();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				dialogShowing=false;
			}
		});
		dialog.show();
		// Set after show, and reset by the dismiss listener.
		dialogShowing=true;
	}

	@Override
	public void onComplete() {
		// The scan runs only after the user taps continue; the alert cannot be cancelled with
		// back.
		new AlertDialog.Builder(getActivity())
				.setTitle(getActivity().getString(R.string.scan_alert_title))
				.setMessage(
						getActivity().getString(R.string.scan_alert_message))
				.setPositiveButton(
						getActivity().getString(R.string.scan_alert_continue_btn),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								startScan();
							}
						})
				.setCancelable(false).show();
	}

	public void startScan() {
		if (AppUtils.isNetworkAvailable(getActivity())) {
			scanner = new AppScanner(getActivity());
			scanner.setListener(new ParseCallback() {

				@Override
				public void onStart() {
					Logger.infoTagged(TAG, "Process Started");
					currentAppName.setText("Scanning started...");
				}

				@Override
				public void onProgress(final AppInfo app,
						final int percentageCompleted) {
					Logger.error(TAG, "PercentageCompleted : "
							+ percentageCompleted);
					// Progress is posted to the UI thread because views may be touched only there.
					getActivity().runOnUiThread(new Runnable() {

						@Override
						public void run() {
							progressBar.setProgress(percentageCompleted);
							currentAppName.setText(app.name);
							AnalyticsTracker.trackScreen("PopularApps/"+app.name);
							FlurryLogger.logEventWithParam("PopularApps", "AppName", app.name);
							// The icon is cast to BitmapDrawable and scaled to 48 by 48. It is
							// then cleared from the AppInfo, so the results list no longer holds
							// it.
							Drawable icon = app.getIcon();
							if (icon != null) {
								currentAppIcon
										.setImageBitmap(IconUtils.scaleBitmap(
												((BitmapDrawable) icon)
														.getBitmap(), 48, 48));
								app.setIcon(null);
							}
						}
					});
				}

				@Override
				public void onComplete(ArrayList<AppInfo> appInfos) {
					Logger.infoTagged(TAG, "Process finished");
					currentAppName.setText("Scanning finished");
					// Saving runs off the main thread; the task opens the app list when it
					// finishes.
					SaveAppsTask task = new SaveAppsTask(ScanFragment.this,
							appInfos);
					task.execute();
				}

			});
			scanner.start();
		} else {
			showConnectionErrorDialog();
		}
	}

	public void stopScan() {
		try {
			scanner.reset();
		} catch (Exception e) {
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_intro_appinfo, container,
				false);

		TextView tv = (TextView) v.findViewById(R.id.intro_scan_title);
		tv.setTypeface(Fonts.regularFont);
		tv.setText(R.string.intro_page7_title);

		tv = (TextView) v.findViewById(R.id.intro_scan_desc);
		tv.setTypeface(Fonts.lightFont);
		tv.setText(R.string.intro_page7_desc);

		((ImageView) v.findViewById(R.id.intro_icon))
				.setImageResource(R.drawable.intro_icon6);
		((ImageView) v.findViewById(R.id.intro_bg_image))
				.setImageResource(R.drawable.intro_bg_03);

		progressBar = (ProgressBar) v.findViewById(R.id.intro_appscan_progressbar);
		currentAppIcon = (ImageView) v.findViewById(R.id.current_scan_app_img);
		currentAppName = (TextView) v.findViewById(R.id.current_scan_app_name);

		// A max of 100 lets percentageCompleted be used as it is: 37 fills 37% of the bar.
		progressBar.setMax(100);
		// A fresh view starts with both dialog flags cleared.
		settingsOpened=false;
		dialogShowing=false;
		return v;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		Logger.infoTagged(TAG, "onResume");
		// Back from the system settings: offer the connection dialog again
		if(settingsOpened && !dialogShowing){
			settingsOpened=false;
			showConnectionErrorDialog();
		}
	}

}
