package com.ratethisapp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.soltador.crosssellingwidget.Ids;
import com.soltador.crosssellingwidget.Layouts;
import com.soltador.crosssellingwidget.Strings;

/**
 * Stand-in for the rate-this-app prompt library: asks the user to rate the app on the store.
 * Rate opens the store page, Later closes the prompt, No thanks stops it asking.
 */
public class RatePrompt {

	public static void show(final Activity activity) {
		final SharedPreferences prefs = activity.getSharedPreferences("ratethisapp", Context.MODE_PRIVATE);
		if (prefs.getBoolean("dontshow", false))
			return;
		final Dialog dialog = new Dialog(activity);
		dialog.setTitle(Strings.rate_title);
		dialog.setContentView(Layouts.appirater);
		((TextView) dialog.findViewById(Ids.message)).setText(Strings.rate_message);
		dialog.findViewById(Ids.rate).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(
						Strings.appirator_market_url, activity.getPackageName()))));
				prefs.edit().putBoolean("dontshow", true).commit();
				dialog.dismiss();
			}
		});
		dialog.findViewById(Ids.rateLater).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.findViewById(Ids.cancel).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				prefs.edit().putBoolean("dontshow", true).commit();
				dialog.dismiss();
			}
		});
		dialog.show();
	}
}
