/*
 * Shows a non-cancelable dialog for posting to Facebook or Twitter, with an editable message
 * prefilled for that network. The hosting context must implement ShareListener. Post hands the
 * trimmed, non-empty text to it, and Cancel reports a cancel and then closes the dialog.
 */
package com.soltador.friendsapp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltador.friendsapp.R;
import com.soltador.friendsapp.helpers.Fonts;

public class ShareDialog extends DialogFragment {
	SocialNetwork network = SocialNetwork.FACEBOOK;
	EditText messageField;
	/**
	 * Taken from the constructor's context by a cast, so a context that does not implement
	 * ShareListener fails with ClassCastException when the dialog is built.
	 */
	ShareListener listener;

	/**
	 * For the system, which re-creates a dialog that was showing; onCreateView then closes it.
	 */
	public ShareDialog() {
	}

	public ShareDialog(Context context, SocialNetwork network) {
		super();
		this.network = network;
		this.listener = (ShareListener) context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			// Re-created by the system without its listener, so it closes.
			setShowsDialog(false);
			dismissAllowingStateLoss();
			return null;
		}
		View view = inflater.inflate(R.layout.social_share_dialog, container, false);
		Dialog dialog = getDialog();
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		// Back presses and outside taps do not close the dialog; only the Cancel button does.
		dialog.setCancelable(false);
		TextView titleText = (TextView) view.findViewById(R.id.share_social_text);
		titleText.setTypeface(Fonts.regularFont);
		// Any network other than FACEBOOK, that is TWITTER, gets the second colour, icon and
		// title.
		if (network == SocialNetwork.FACEBOOK) {
			view.findViewById(R.id.share_social_title).setBackgroundColor(
					0xff315BBB);
			ImageView icon = (ImageView) view.findViewById(R.id.share_social_icon);
			icon.setImageResource(R.drawable.social_icon_facebook);
			titleText.setText(R.string.share_on_facebook);
		} else {
			view.findViewById(R.id.share_social_title).setBackgroundColor(
					0xff18BBFF);
			ImageView icon = (ImageView) view.findViewById(R.id.share_social_icon);
			icon.setImageResource(R.drawable.social_icon_twitter);
			titleText.setText(R.string.share_about_friendsapp);
		}

		messageField = (EditText) view.findViewById(R.id.social_share_dialog_edit_text);
		messageField
				.setText(network == SocialNetwork.FACEBOOK ? R.string.common_share_message
						: R.string.twitter_share_message);
		messageField.setTypeface(Fonts.regularFont);

		Button cancelButton = (Button) view.findViewById(R.id.social_share_cancel_btn);
		cancelButton.setTypeface(Fonts.regularFont);
		cancelButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The listener hears of the cancel before the dialog closes.
				listener.cancel();
				dismiss();
			}
		});

		Button postButton = (Button) view.findViewById(R.id.social_share_post_btn);
		postButton.setTypeface(Fonts.regularFont);
		postButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Trimming means whitespace-only text, such as three spaces, gives length 0 and
				// posts nothing. Posting does not dismiss the dialog here.
				String message = messageField.getText().toString().trim();
				if (message.length() > 0) {
					listener.share(message, network);
				}
			}
		});
		return view;
	}
}
