/*
 * Downloads an app's store web page with Volley and pulls its details out with regular expressions
 * held in static fields. fetchAppDetails requests the page for a package, readDetails runs every
 * pattern over it through find, and the result goes to the ApiListener; a failed request becomes
 * an error message instead. When a PackageInfo has been set, the installed app's label and icon
 * are added from PackageManager. The pattern fields are static and shared, so changing one affects
 * every instance, and a null pattern leaves its field null.
 */
package com.soltador.friendsapp.api;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.soltador.friendsapp.AppConfig;
import com.soltador.friendsapp.AppManager;
import com.soltador.friendsapp.R;
import com.soltador.friendsapp.data.AppInfo;
import com.soltador.friendsapp.helpers.IconUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads an app's details from its store page with the patterns of the remote config. Each pattern
 * is a regular expression whose first group is the value.
 */
public class AppDetailsApi {
	public static String patternAppTitle;
	public static String patternAppCategory;
	public static String patternPublisher;
	public static String patternRating;
	public static String patternReviewCount;
	public static String patternFileSize;
	public static String patternLastUpdated;
	public static String patternNoOfDownload;
	public static String patternVersion;
	public static String patternContentRating;
	public static String patternOperatingSystems;
	public static String patternCommon;
	/**
	 * Each sub-pattern runs on the value its main pattern found, not on the whole page.
	 */
	public static String subPatternFileSize;
	public static String subPatternLastUpdated;
	public static String subPatternNoOfDownload;
	public static String subPatternVersion;
	public static String subPatternContentRating;
	public static String subPatternOperatingSystems;
	public static String patternAppIcon;
	public static String subPatternAppIcon;
	/** A package name appended to it gives the app's store page. */
	public static String googlePlayLink = "https://play.google.com/store/apps/details?id=";

	final Context context;
	/**
	 * Optional. parse requires it, and when set it also supplies the app's name and icon in
	 * fetchAppDetails.
	 */
	PackageInfo packageInfo;

	public AppDetailsApi(Context context) {
		this.context = context;
	}

	public void setPackageInfo(PackageInfo packageInfo) {
		this.packageInfo = packageInfo;
	}

	/**
	 * Details of the installed package, with its name and icon from the PackageManager.
	 */
	public void parse(ApiListener listener) {
		// Throws if setPackageInfo has not been called first.
		fetchAppDetails(packageInfo.packageName, listener);
	}

	public void fetchAppDetails(final String packageName, final ApiListener listener) {
		// Volley calls both listeners back on the main thread.
		StringRequest request = new StringRequest(Request.Method.GET, googlePlayLink + packageName,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String page) {
						AppInfo app = readDetails(page);
						// The package name comes from the request rather than the page, so it is
						// present even when every pattern misses.
						app.packageName = packageName;
						if (packageInfo != null) {
							PackageManager pm = context.getPackageManager();
							// readDetails never sets name, so an app fetched without a PackageInfo
							// is left with no name.
							app.name = pm.getApplicationLabel(packageInfo.applicationInfo).toString();
							Bitmap icon = IconUtils.getAppIcon(pm, packageName, AppConfig.screenDensityDpi);
							// A null icon leaves the AppInfo without a drawable; the iconUrl taken
							// from the page is kept either way.
							if (icon != null)
								app.setIcon(new BitmapDrawable(context.getResources(), icon));
						}
						listener.onAppLoaded(app);
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						listener.onError(R.string.connection_error_message, String.valueOf(error));
					}
				});
		// onLoaded fires when the request is queued, before any response arrives, not when loading
		// finishes.
		listener.onLoaded();
		AppManager.getRequestManager().addToRequestQueue(request, "com.soltador.google.website");
	}

	static AppInfo readDetails(String page) {
		// patternCommon cuts out the block that the other patterns search
		String block = TextUtils.isEmpty(patternCommon) ? page : find(patternCommon, null, page);
		// If patternCommon is set but finds nothing, block is null, and every field below comes
		// out null, because find returns null for null text.
		AppInfo app = new AppInfo();
		app.title = find(patternAppTitle, null, block);
		app.category = find(patternAppCategory, null, block);
		app.publisher = find(patternPublisher, null, block);
		app.rating = find(patternRating, null, block);
		app.reviewCount = find(patternReviewCount, null, block);
		app.fileSize = find(patternFileSize, subPatternFileSize, block);
		app.lastUpdated = find(patternLastUpdated, subPatternLastUpdated, block);
		app.downloadCount = find(patternNoOfDownload, subPatternNoOfDownload, block);
		app.version = find(patternVersion, subPatternVersion, block);
		app.contentRating = find(patternContentRating, subPatternContentRating, block);
		app.operatingSystem = find(patternOperatingSystems, subPatternOperatingSystems, block);
		app.iconUrl = find(patternAppIcon, subPatternAppIcon, block);
		// Set to true even when every pattern missed.
		app.appInfoAvailable = true;
		return app;
	}

	/**
	 * The first group of pattern in text, refined by subPattern when there is one; null when
	 * either finds nothing.
	 */
	static String find(String pattern, String subPattern, String text) {
		// A null or empty pattern gives null, so an unconfigured field is simply left null.
		if (TextUtils.isEmpty(pattern) || text == null)
			return null;
		// DOTALL lets . match line breaks, so one pattern can span several lines of HTML. The
		// pattern is compiled again on every call.
		Matcher matcher = Pattern.compile(pattern, Pattern.DOTALL).matcher(text);
		// Only the first match counts, trimmed. For example, the pattern "<b>(.*?)</b>" on "<b>
		// 4.5 </b>" gives "4.5".
		String value = matcher.find() ? matcher.group(1).trim() : null;
		// The recursive call passes null as its sub-pattern, so refinement goes one level deep; a
		// null value returns null through the text check.
		return TextUtils.isEmpty(subPattern) ? value : find(subPattern, null, value);
	}
}
