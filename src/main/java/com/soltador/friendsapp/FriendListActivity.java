/*
 * Shows the user's friends in an alphabetical list and opens a friend's apps when one is tapped;
 * it also offers sharing through social networks, email, WhatsApp or SMS. onCreate builds the list
 * and starts FriendListLoadTask. processCommonApps either shows the given friends at once or first
 * refreshes the counts from the server, using two preference keys as a one-day cache.
 * onNoFriendsFound replaces the list with InviteFragment.
 */
package com.soltador.friendsapp;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;

import com.soltador.common.Prefs;
import com.soltador.friendsapp.api.FriendsApi;
import com.soltador.friendsapp.api.FriendsCallback;
import com.soltador.friendsapp.api.FriendsResponseParser;
import com.soltador.friendsapp.data.Friend;
import com.soltador.friendsapp.database.CommonDetailsStore;
import com.soltador.friendsapp.dialog.ShareDialog;
import com.soltador.friendsapp.dialog.ShareListener;
import com.soltador.friendsapp.dialog.SocialNetwork;
import com.soltador.friendsapp.fragments.InviteFragment;
import com.soltador.friendsapp.model.ShareChannel;
import com.soltador.friendsapp.views.AlphabetList;
import com.soltador.friendsapp.views.ItemClickListener;

import java.util.ArrayList;

/**
 * The user's friends in alphabetical order with their common and total app counts, or the invite
 * buttons when there are none.
 */
public class FriendListActivity extends AppBaseActivity implements ShareListener {
	boolean trackFriendStatus;
	AlphabetList friendList;
	/**
	 * Set by shareOnSocialNetwork; cancel dismisses it, so cancel expects a share dialog to have
	 * been shown first.
	 */
	ShareDialog shareDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		friendList = new AlphabetList(this);
		// The tapped friend is handed over through AppManager rather than as an Intent extra, so
		// it has to be set before startActivity.
		friendList.setOnItemClickListener(new ItemClickListener() {

			@Override
			public void onItemSelected(View view, int position, Friend friend) {
				AppManager.setCurrentFriend(friend);
				startActivity(new Intent(FriendListActivity.this, FriendAppListActivity.class));
			}
		});
		setContentView(friendList);
		trackFriendStatus = true;
		new FriendListLoadTask(this).execute();
	}

	/**
	 * Shows the friends; while the common-app counts are not loaded, or a day old, they are asked
	 * from the server first and the list loads again once they are stored.
	 */
	final void processCommonApps(final ArrayList<Friend> friends) {
		SharedPreferences prefs = Prefs.getPrefs(this);
		// Both conditions must hold: the loaded flag, and a LAST_CAL_TIME no more than
		// DateUtils.DAY_IN_MILLIS (86,400,000 ms) ago. If it was stored at 10:00 yesterday, then
		// at 09:59 today the gap is 86,340,000 and the cached list is shown; at 10:01 the gap is
		// over the limit and the server is asked. A missing LAST_CAL_TIME defaults to 0, which
		// always counts as stale.
		if (prefs.getBoolean("COMMON_APP_LOADED", false)
				&& System.currentTimeMillis() - prefs.getLong("LAST_CAL_TIME", 0) <= DateUtils.DAY_IN_MILLIS) {
			friendList.setArrayList(friends);
			return;
		}
		// The request is keyed by the uuid that CommonDetailsStore holds for this user.
		new FriendsApi().fetchFriends(this, CommonDetailsStore.getInstance(this).getDetails().uuid, new FriendsCallback() {

			@Override
			public void onSuccess(FriendsResponseParser response) {
				// Success does not touch the list directly; the returned users go to
				// FriendSyncTask.
				new FriendSyncTask(FriendListActivity.this).execute(response.users);
			}

			@Override
			public void onFailure(FriendsResponseParser response) {
				// On failure the friends passed in are shown as they are, so the screen still
				// fills, though its counts may be stale.
				friendList.setArrayList(friends);
			}
		});
	}

	final void onNoFriendsFound() {
		friendList.setVisibility(View.GONE);
		getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new InviteFragment()).commit();
	}

	public void shareOnSocialNetwork(SocialNetwork network) {
		shareDialog = new ShareDialog(this, network);
		shareDialog.show(getSupportFragmentManager(), "ShareDialog");
	}

	@Override
	public void share(String message, SocialNetwork network) {
		// Any network other than FACEBOOK goes to tweet.
		if (network == SocialNetwork.FACEBOOK)
			shareToFacebook(message);
		else
			tweet(message);
	}

	@Override
	public void cancel() {
		shareDialog.dismiss();
	}

	public void shareViaEmail() {
		startActivity(shareIntent(ShareChannel.EMAIL));
	}

	public void shareViaWhatsApp() {
		startActivity(shareIntent(ShareChannel.WHATSAPP));
	}

	public void shareViaSms() {
		startActivity(shareIntent(ShareChannel.SMS));
	}

	/**
	 * Each channel is enabled when some app on the phone answers its intent.
	 */
	public ShareChannel[] getShareChannels() {
		for (ShareChannel channel : ShareChannel.values()) {
			// resolveActivity returns null when no installed app handles the intent, for example
			// when there is no mail client for mailto:.
			channel.setEnabled(getPackageManager().resolveActivity(shareIntent(channel), 0) != null);
		}
		return ShareChannel.values();
	}

	private Intent shareIntent(ShareChannel channel) {
		Intent intent;
		// SMS and email use ACTION_SENDTO with a bare smsto: or mailto: URI, so only messaging or
		// mail apps answer. Other channels send plain text to the single package the channel
		// names. For SMS the message is put both in sms_body and, below, in EXTRA_TEXT.
		if (channel == ShareChannel.SMS)
			intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:")).putExtra("sms_body",
					getString(R.string.common_share_message));
		else if (channel == ShareChannel.EMAIL)
			intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
		else
			intent = new Intent(Intent.ACTION_SEND).setType("text/plain").setPackage(channel.getPackageName());
		return intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.common_share_message));
	}
}
