/*
 * Runs the Twitter OAuth sign-in in a full-screen WebView dialog. It loads the request token's
 * authentication URL, watches navigation for the callback URL, and trades the oauth_verifier for
 * an access token with twitter4j. On success it commits the token and secret to private shared
 * preferences before telling the listener. A denial, an exchange error, the close button and the
 * back key all report failure. setCallback must be called before the page loads or the user closes
 * the dialog, since each path calls the listener without a null check.
 */
package com.soltador.friendsapp.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.soltador.friendsapp.R;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;

public class TwitterAuthDialog extends Dialog {
	WebView webView;
	TextView titleView;
	Twitter twitter;
	Context context;
	TwitterAuthListener callback;
	RequestToken requestToken;
	ProgressDialog progressDialog;

	public TwitterAuthDialog(Context context, RequestToken requestToken, Twitter twitter) {
		super(context);
		this.requestToken = requestToken;
		this.twitter = twitter;
		this.context = context;

		// requestWindowFeature has to precede setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_twitter_auth_web);
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		setCancelable(true);
		// Shown while each page loads, and hidden when loading finishes or the dialog is closed.
		progressDialog = new ProgressDialog(context);
		progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		progressDialog.setMessage("Loading...");

		// Set up the views and load the auth page once the dialog is created
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				// Runs on the looper of the thread that built the dialog, 50 ms after the
				// constructor returns; initViews must come first because loadAuthPage uses webView
				// and titleView.
				initViews();
				loadAuthPage();
			}
		}, 50);

	}

	final void loadAuthPage() {
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				titleView.setText(view.getTitle());
				// Selecting the title lets a marquee ellipsize scroll, if the layout uses one.
				titleView.setSelected(true);
				progressDialog.dismiss();
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				titleView.setText(view.getTitle());
				titleView.setSelected(true);
				progressDialog.show();
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// The denied check comes first because a denial also lands on the callback URL.
				// Returning true keeps the WebView from loading that URL.
				if (url.contains("http://www.callback-host.example/TwitterCallback.html")
						&& url.contains("denied")) {// error response
					callback.onResult(false, null);
					callback.showError(R.string.loginfailed);
					dismiss();
					return true;
				} else if (url.contains("http://www.callback-host.example/TwitterCallback.html")) { // successfully
																						// authorised
																						// response
					Uri uri = Uri.parse(url);
					String verifier = uri.getQueryParameter("oauth_verifier");

					try {
						AccessToken accessToken;
						// Exchanges the request token and verifier for an access token; a
						// TwitterException goes to the failure path below.
						accessToken = twitter.getOAuthAccessToken(requestToken, verifier);
						// commit writes synchronously, so the token is stored before onResult
						// runs.
						context.getSharedPreferences("TW_PREFS_NAME", Context.MODE_PRIVATE)
								.edit()
								.putString("access_token", accessToken.getToken())
								.putString("access_token_secret",
										accessToken.getTokenSecret()).commit();
						callback.onResult(true, accessToken);
						dismiss();
						return true;
					} catch (TwitterException e) {
						e.printStackTrace();
						callback.onResult(false, null);
						callback.showError(R.string.loginfailed);
						dismiss();
						return true;
					}
				}
				// Any other URL, including the sign-in pages themselves, is loaded normally by the
				// WebView.
				return false;
			}
		});
		webView.loadUrl(requestToken.getAuthenticationURL());
	}

	public void initViews() {
		webView = (WebView) findViewById(R.id.twitterWebview);
		titleView = (TextView) findViewById(R.id.tw_view_title);
		findViewById(R.id.tw_close_btn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				callback.onResult(false, null);
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				dismiss();
			}
		});
	}

	public void setCallback(TwitterAuthListener callback) {
		this.callback = callback;
	}

	@Override
	public void onBackPressed() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		// Failure is reported before super closes the dialog.
		callback.onResult(false, null);
		super.onBackPressed();
	}

}
