/*
 * Shows a card for one app that a friend uses: its name, rating, review and download counts, its
 * users' avatars and a store button. onCreateView finds the views and then calls bind to fill
 * them. bind can be called again while the dialog is open to show another app; before the views
 * exist, it only stores the data. isSameApp compares package names with the app currently held.
 */
package com.soltador.friendsapp.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.URLUtil;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.soltador.analytics.AnalyticsTracker;
import com.soltador.analytics.FlurryLogger;
import com.soltador.friendsapp.R;
import com.soltador.friendsapp.api.FriendsApi;
import com.soltador.friendsapp.data.AppInfo;
import com.soltador.friendsapp.data.Friend;
import com.soltador.friendsapp.views.RoundedImage;
import com.soltador.logging.Logger;

public class QuickActionDialog extends DialogFragment {
	/**
	 * These stay null until onCreateView sets them; bind checks titleView to tell whether they
	 * exist yet.
	 */
	private TextView titleView, ratingCountView, userCountView;
	private RatingBar ratingBar;
	private AppInfo appInfo;
	private LinearLayout avatarContainer;
	private ImageButton googlePlayButton;
	private Friend friend;
	
	/**
	 * For the system, which re-creates a dialog that was showing; onCreateView then closes it.
	 */
	public QuickActionDialog() {
	}

	public QuickActionDialog(AppInfo appInfo, Friend friend){
		this.friend=friend;
		this.appInfo=appInfo;
	}
	
	public void bind(final AppInfo appInfo, final Friend friend){
		this.appInfo=appInfo;
		this.friend=friend;
		if(titleView!=null){
			try{
				titleView.setText(appInfo.name);
				// rating must parse as a float; otherwise the catch below logs it and stops binding
				// every view after this one.
				if(TextUtils.isEmpty(appInfo.rating)){
					ratingBar.setRating(0);
				}else{
					ratingBar.setRating(Float.parseFloat(appInfo.rating));
				}
				if(TextUtils.isEmpty(appInfo.reviewCount)){
					// The empty review count is replaced on the passed AppInfo itself, so the
					// label reads "(0)" and the caller's object keeps the change.
					appInfo.reviewCount="0";
				}
				String downloads=appInfo.downloadCount;
				if(TextUtils.isEmpty(appInfo.downloadCount)){
					// For a range such as "1,000 - 5,000", the second part "5,000" is shown.
					// "10,000-" has an empty second part, so "10,000" is used.
					downloads="0";
				}else if(downloads.indexOf("-")>-1){
					// -1 keeps an empty part after a trailing dash
					String []splits=downloads.split("-", -1);
					if(TextUtils.isEmpty(splits[1])){
						downloads=splits[0].trim();
					}else{
						downloads=splits[1].trim();
					
					}
				}
				
				ratingCountView.setText("("+appInfo.reviewCount+")");
				userCountView.setText(" & "+downloads+" others use "+appInfo.name);
				// Apps marked common hide the store button; all others get a handler that opens
				// the store details URI.
				if(appInfo.isCommon){
					googlePlayButton.setVisibility(View.GONE);
				}else{
					googlePlayButton.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View view) {
							AnalyticsTracker.trackScreen("App/Download/"+appInfo.name);
							FlurryLogger.logEventWithParam("App", "Download", appInfo.name);
							Intent intent=new Intent();
							// The intent sets no action, only the store URI as its data, and the
							// host activity starts it for a result with request code 2014.
							intent.setData(Uri.parse("market://details?id="+appInfo.packageName));
							getActivity().startActivityForResult(intent, 2014);
							AnalyticsTracker.trackScreen("Download/"+appInfo.name);
							FlurryLogger.logEventWithParam("Download", "AppName", appInfo.name);
							// Reports the download for this friend before the dialog closes.
							new FriendsApi().updateDownloadCount(friend);
							dismiss();
						}
					});
				}
				
				// Cleared first, so that rebinding replaces the avatars instead of adding to them.
				avatarContainer.removeAllViews();
				String []allAvatars=appInfo.getAvatars();
				String defaultAvatar=friend.getPictureUrl();
				if(!TextUtils.isEmpty(defaultAvatar)){
					if(allAvatars==null || allAvatars.length==0){
						allAvatars=new String[]{defaultAvatar};
					}else{
						if(allAvatars[0]==null || !URLUtil.isValidUrl(allAvatars[0]))
							allAvatars[0]=defaultAvatar;
					}
				}
				
				if(allAvatars!=null && allAvatars.length>0){
					for(int i=0;i<allAvatars.length;i++){
						RoundedImage avatar=new RoundedImage(getActivity(),56);
						avatar.setBgColor(Color.WHITE);
						avatar.setAvatar(allAvatars[i]);
						avatarContainer.addView(avatar);
					}
				}
			
			}catch(Exception e){
				Logger.logException(e);
			}
		
			
		}
	}
	/**
	 * True only when both infos are non-null and have equal, non-empty package names; a missing
	 * name on either side gives false.
	 */
	public boolean isSameApp(AppInfo other){
		return (appInfo!=null && !TextUtils.isEmpty(appInfo.packageName)) && 
				(other!=null && !TextUtils.isEmpty(other.packageName)) &&
				other.packageName.equals(appInfo.packageName);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			// Re-created by the system without its app and friend, so it closes.
			setShowsDialog(false);
			dismissAllowingStateLoss();
			return null;
		}
		Dialog dialog=getDialog();
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.setCanceledOnTouchOutside(true);
		View view=inflater.inflate(R.layout.quick_action_layout, container,false);
		titleView=(TextView)view.findViewById(R.id.quick_app_title);
		ratingBar=(RatingBar)view.findViewById(R.id.quick_rating_bar);
		ratingCountView=(TextView)view.findViewById(R.id.quick_rating_count);
		userCountView=(TextView)view.findViewById(R.id.quick_user_count);
		avatarContainer=(LinearLayout)view.findViewById(R.id.quick_user_avatar);
		googlePlayButton=(ImageButton)view.findViewById(R.id.quick_google_play);
		// bind must run after every view field is set, because it writes to all of them.
		bind(appInfo,friend);
		
		return view;
	}

}
