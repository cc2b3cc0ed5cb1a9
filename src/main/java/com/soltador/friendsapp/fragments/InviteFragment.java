/*
 * Shows the invite screen's share buttons and hands each tap to the hosting FriendListActivity,
 * which does the sharing. Before delegating, each tap records a screen view and an event naming
 * the channel. In onCreateView all five buttons get the regular font. Facebook and Twitter are
 * always clickable, while SMS, email and WhatsApp follow the ShareChannel list that the activity
 * supplies. The host must be a FriendListActivity, or the casts in both methods throw
 * ClassCastException.
 */
package com.soltador.friendsapp.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.soltador.analytics.AnalyticsTracker;
import com.soltador.analytics.FlurryLogger;
import com.soltador.friendsapp.FriendListActivity;
import com.soltador.friendsapp.R;
import com.soltador.friendsapp.dialog.SocialNetwork;
import com.soltador.friendsapp.helpers.Fonts;
import com.soltador.friendsapp.model.ShareChannel;

public class InviteFragment extends Fragment implements View.OnClickListener {

	public InviteFragment() {
		super();
	}

	/**
	 * Ids with no case are ignored.
	 */
	@Override
	public void onClick(View v) {

		FriendListActivity activity = ((FriendListActivity) getActivity());

		switch (v.getId()) {
		case R.id.share_fb:
			AnalyticsTracker.trackScreen("Share/facebook");
			FlurryLogger.logEventWithParam("Share", "Type","facebook");
			activity.shareOnSocialNetwork(SocialNetwork.FACEBOOK);
			break;
		case R.id.share_tw:
			AnalyticsTracker.trackScreen("Share/twitter");
			FlurryLogger.logEventWithParam("Share", "Type","twitter");
			activity.shareOnSocialNetwork(SocialNetwork.TWITTER);
			break;
		case R.id.share_email:
			AnalyticsTracker.trackScreen("Share/email");
			FlurryLogger.logEventWithParam("Share", "Type","email");
			activity.shareViaEmail();
			break;
		case R.id.share_whats_app:
			AnalyticsTracker.trackScreen("Share/whatsApp");
			FlurryLogger.logEventWithParam("Share", "Type","whatsApp");
			activity.shareViaWhatsApp();
			break;
		case R.id.share_sms:
			AnalyticsTracker.trackScreen("Share/sms");
			FlurryLogger.logEventWithParam("Share", "Type","sms");
			activity.shareViaSms();
			break;
		default:
			break;
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.invite_friends_layout, container, false);
		// The Facebook and Twitter buttons get their listener here, whatever their channel's
		// enabled flag says.
		Button btn = (Button) v.findViewById(R.id.share_fb);
		btn.setOnClickListener(this);
		btn.setTypeface(Fonts.regularFont);

		btn = (Button) v.findViewById(R.id.share_tw);
		btn.setTypeface(Fonts.regularFont);
		btn.setOnClickListener(this);

		Button emailBtn = (Button) v.findViewById(R.id.share_email);
		emailBtn.setTypeface(Fonts.regularFont);

		Button whatsAppBtn = (Button) v.findViewById(R.id.share_whats_app);
		whatsAppBtn.setTypeface(Fonts.regularFont);

		Button smsBtn = (Button) v.findViewById(R.id.share_sms);
		smsBtn.setTypeface(Fonts.regularFont);
		
		FriendListActivity activity = ((FriendListActivity) getActivity());

		// Channels that are not available are hidden, the rest get a click listener
		for (ShareChannel channel: activity.getShareChannels()) {
			// An enabled channel gets this fragment as its listener, and a disabled one is hidden
			// with GONE, so it takes no layout space. A channel missing from the list leaves its
			// button visible but with no listener. FACEBOOK and TWITTER reach the default case
			// because they were wired above.
			switch (channel) {
			case SMS:
				if(channel.isEnabled()){
					smsBtn.setOnClickListener(this);
				}else{
					smsBtn.setVisibility(View.GONE);
				}
				break;
			case EMAIL:
				if(channel.isEnabled()){
					emailBtn.setOnClickListener(this);
				}else{
					emailBtn.setVisibility(View.GONE);
				}
				break;
			case WHATSAPP:
				if(channel.isEnabled()){
					whatsAppBtn.setOnClickListener(this);
				}else{
					whatsAppBtn.setVisibility(View.GONE);
				}
				break;
			default:
				break;
			}
		}
		return v;
	}

}
