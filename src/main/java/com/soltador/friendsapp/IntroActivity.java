/*
 * Runs a first-start intro as a paged set of fragments that ends on a scan page. onCreate builds
 * the pages from the stored profile: two IntroPageFragment pages, an IntroFragment page when
 * fbUserId is empty and another when twUserId is empty, one more IntroPageFragment, then
 * ScanFragment, so four to six pages. Selecting a page moves the dot indicator, calls onComplete
 * on that page, and locks scrolling on the last page while keeping it as finalFragment so
 * finishIntro can stop its scan. showProgress, showLoading and showNextPage keep at most one
 * progress dialog and advance one page at a time.
 */
package com.soltador.friendsapp;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.soltador.analytics.FlurryLogger;
import com.soltador.common.AppUtils;
import com.soltador.friendsapp.database.CommonDetailsStore;
import com.soltador.friendsapp.fragments.IntroFragment;
import com.soltador.friendsapp.fragments.IntroPageFragment;
import com.soltador.friendsapp.fragments.ScanFragment;
import com.soltador.common.Prefs;
import com.soltador.friendsapp.data.Profile;
import com.soltador.friendsapp.views.PageIndicater;
import com.soltador.friendsapp.views.UniDirectionViewPager;

import java.util.ArrayList;
import java.util.List;

public class IntroActivity extends FragmentActivity {

	/**
	 * Null until the last page has been selected; finishIntro checks for that.
	 */
	ScanFragment finalFragment;
	ProgressDialog progressDialog;
	UniDirectionViewPager pager;

	/**
	 * Puts the page key under "key" in the fragment's arguments.
	 */
	private Bundle createArgs(String key) {
		final Bundle b = new Bundle();
		b.putString("key", key);
		return b;
	}

	private void fetchAdId() {
		new AsyncTask<Void, Void, String>() {

			@Override
			protected String doInBackground(Void... params) {
				// Runs off the main thread; the result is written to preferences back on the main
				// thread.
				return AppUtils.getAdvertisingId(IntroActivity.this);
			}

			@Override
			protected void onPostExecute(String result) {
				// Stored under "AD_ID" with commit, which writes synchronously.
				Prefs.getEditor(IntroActivity.this).putString("AD_ID", result).commit();
			}

		}.execute();

	}

	/**
	 * The scan is stopped and the Flurry session ended before the activity finishes.
	 */
	final void finishIntro() {
		if (finalFragment != null)
			finalFragment.stopScan();
		FlurryLogger.endSession(this);
		finish();
	}

	public void showLoading() {
		showProgress("Loading...", true);
	}

	public void showProgress(String message, boolean allowCancel) {
		// Any earlier dialog is dismissed first, so only one shows at a time.
		if (progressDialog != null)
			progressDialog.dismiss();
		progressDialog = ProgressDialog.show(this, null, message, allowCancel,
				false);

	}

	public void showNextPage() {
		if (progressDialog != null)
			progressDialog.dismiss();
		int next = pager.getCurrentItem() + 1;
		// With five pages and the current index 4, next is 5, past the last index 4, so the pager
		// stays put.
		if (next <= pager.getAdapter().getCount() - 1) {
			pager.setCurrentItem(next);
		}
	}

	@Override
	public void onBackPressed() {
		// Back asks for confirmation; Yes runs finishIntro and No only closes the dialog.
		new AlertDialog.Builder(this).setTitle("Exit")
				.setMessage("Are you sure want to exit?")
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						finishIntro();
					}
				}).setNegativeButton("No", null).create().show();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// These flags keep the screen on, turn it on and dismiss the keyguard while the intro
		// shows.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		FrameLayout root = new FrameLayout(this);
		setContentView(root);
		final Profile details = CommonDetailsStore.getInstance(this).getDetails();

		pager = new UniDirectionViewPager(this);
		pager.setScrollLock(false);
		// The pager needs a view id for its fragment pages to be attached and restored.
		pager.setId(R.id.introViewPager);
		pager.setBackgroundColor(Color.WHITE);
		root.addView(pager, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		final List<Fragment> pages = new ArrayList<Fragment>();
		pages.add(Fragment.instantiate(this,
				IntroPageFragment.class.getName(), createArgs("page1")));
		pages.add(Fragment.instantiate(this,
				IntroPageFragment.class.getName(), createArgs("page2")));
		// A page is only added when its user id is empty.
		if (TextUtils.isEmpty(details.fbUserId))
			pages.add(Fragment.instantiate(this,
					IntroFragment.class.getName(), createArgs("page3")));

		if (TextUtils.isEmpty(details.twUserId))
			pages.add(Fragment.instantiate(this,
					IntroFragment.class.getName(), createArgs("page5")));
		pages.add(Fragment.instantiate(this,
				IntroPageFragment.class.getName(), createArgs("page6")));

		pages.add(Fragment.instantiate(this,
				ScanFragment.class.getName()));

		final IntroPagerAdapter adapter = new IntroPagerAdapter(this,
				getSupportFragmentManager(), pages);
		pager.setAdapter(adapter);
		final PageIndicater indicator = new PageIndicater(this);
		// One dot per page, so the dot count matches the pager's page count.
		indicator.setCount(pages.size());
		final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
		params.bottomMargin = getResources().getDimensionPixelSize(R.dimen.intro_indicator_bottom_padding);
		root.addView(indicator, params);
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Every page must implement RefreshCallback, or the cast on the next line throws.
				indicator.selectDot(position);
				((RefreshCallback) pages.get(position)).onComplete();
				// The last page locks the pager in place
				if (position == pages.size() - 1) {
					finalFragment = (ScanFragment) pages.get(position);
					pager.setScrollLock(true);
				} else
					pager.setScrollLock(false);
			}

			@Override
			public void onPageScrolled(int position, float offset, int offsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		fetchAdId();
	}
}
