/*
 * Collects static helpers for resizing image URLs, listing launchable user apps, checking
 * connectivity, reading the advertising ID, collapsing text that repeats itself and building
 * profile picture URLs. Each method stands alone and none keeps state.
 */
package com.soltador.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.soltador.logging.Logger;
import com.soltador.friendsapp.AppConfig;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class AppUtils{
	/**
	 * Replaces every "=w300" width token; e.g. with iconSizePx 96, "...=w300" becomes "...=w96".
	 * Null or empty input is returned unchanged.
	 */
	public static String toSizedUrl(final String url) {
		if (!TextUtils.isEmpty(url))
		return url.replace("=w300", "=w" + AppConfig.iconSizePx);
		return url;
	}
	
	public static List<PackageInfo> getInstalledUserPackages(Context context) {
		List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(PackageManager.GET_META_DATA);
		// Removes through the iterator, so the list is filtered in place; a package stays only if
		// it lacks FLAG_SYSTEM and has a launch intent.
		for (ListIterator<PackageInfo> it = packages.listIterator(); it.hasNext();) {
			PackageInfo packageInfo = it.next();
			if (isSystemPackage(packageInfo) || isNotLaunchable(context, packageInfo.packageName)) {
				it.remove();
			}
		}
		return packages;
	}

	/**
	 * True when the phone has a connected network.
	 */
	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static boolean isNotLaunchable(Context context, String packageName) {
		PackageManager pm = context.getPackageManager();
		return pm.getLaunchIntentForPackage(packageName) == null;
	}

	public static boolean isSystemPackage(PackageInfo pkgInfo) {

		return (pkgInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
	}
	
	
	
	public static String getAdvertisingId(Context context) {
	    AdvertisingIdClient.Info adInfo = null;
	    String advertisingId = null;
	    
	    // any failure leaves the id as null
	    try {
	      // This call blocks, and on the main thread the library throws, which the last catch
	      // turns into a null result.
	      adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
	      advertisingId = adInfo.getId();
	    } catch (IOException e) {
	    }	    
	   catch (GooglePlayServicesNotAvailableException e) {
		}	    
	    catch (Exception e) {
		}
	   
	    return advertisingId;
	  }
	
	public static String removeDuplicatedHalves(final String titleOrDesc) {
		String result = titleOrDesc;
		if (!TextUtils.isEmpty(titleOrDesc)) {
			int len = titleOrDesc.length();
			ArrayList<Integer> indexedSpaces = new ArrayList<Integer>();
			for (int i = 0; i < len; ++i) {
				if (titleOrDesc.charAt(i) == ' ')
					indexedSpaces.add(i);
			}
			// Only an odd number of spaces leaves a middle space to split on; even counts return
			// the input unchanged.
			if (indexedSpaces.size() % 2 == 1) {
				// we need to remove first half
				Logger.info("Heelo");
				// E.g. "Big Sale Big Sale": spaces at 3, 8 and 12, midIndex 1 splits at 8, both
				// trimmed halves are "Big Sale", so that is returned.
				int midIndex = (indexedSpaces.size() - 1) / 2;
				String firstHalf =titleOrDesc.substring(0,indexedSpaces.get(midIndex)).trim();
				if (firstHalf.equals(titleOrDesc.substring(indexedSpaces.get(midIndex), titleOrDesc.length()).trim())){
					result = firstHalf;				
				}
			} 
		}
		return result;
	}
	
	public static String facebookPictureUrl(final String fbid){
		if(!TextUtils.isEmpty(fbid))
			return "https://graph.facebook.com/" + fbid + "/picture?type=normal";
		// An empty or null id yields null instead of a URL.
		return null;
	}
}
