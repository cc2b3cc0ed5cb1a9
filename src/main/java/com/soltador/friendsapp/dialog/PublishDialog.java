/*
 * Shows a dialog asking the user to make their list public. The message depends on PublishMode,
 * and the dialog shows the profile's name and, when the profile has an avatar URL, an editable
 * avatar. The host supplies the profile, the make-public click listener and the dismiss listener
 * through setters, and only fields hold them. Tapping the avatar runs pickAvatar, which fetches
 * the Facebook picture when the profile has a Facebook id and then opens AvatarPickerDialog. A
 * selection writes the chosen URL back into that profile and refreshes the avatar.
 */
package com.soltador.friendsapp.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageContainer;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.soltador.common.AppUtils;
import com.soltador.common.RequestManager;
import com.soltador.friendsapp.R;
import com.soltador.friendsapp.helpers.Fonts;
import com.soltador.friendsapp.data.Profile;
import com.soltador.friendsapp.views.RoundedImage;

public class PublishDialog extends DialogFragment {
	/**
	 * onCreateView reads this without a null check, so setUser must be called before the dialog is
	 * shown.
	 */
	Profile user;
	PublishMode publishMode = PublishMode.NORMAL;
	private OnClickListener makePublicListener;
	/**
	 * True only when the last picked item has a nonzero resourceId; a later pick with resourceId 0
	 * sets it back to false.
	 */
	public boolean avatarChanged = false;
	private DismissListener dismissListener;
	/**
	 * Created only when the profile has an avatar URL; the picker callback that updates it can be
	 * reached only from views added in that same branch.
	 */
	RoundedImage avatarView;

	/**
	 * For the system, which re-creates a dialog that was showing; onCreateView then closes it.
	 */
	public PublishDialog() {
	}

	public PublishDialog(PublishMode publishMode) {
		super();
		this.publishMode = publishMode;
	}

	/**
	 * Passes a null bitmap through when no Facebook picture is available.
	 */
	private void showAvatarPicker(Bitmap fbAvatar) {
		AvatarPickerDialog avatarPickerDialog = new AvatarPickerDialog(fbAvatar,
				user.getAvatarUrl());
		avatarPickerDialog.setSelectionListener(new AvatarSelectionListener() {

			@Override
			public void onAvatarSelected(AvatarItem item) {
				avatarChanged = item.resourceId != 0;
				// Writes into the Profile given to setUser, so the holder of that object sees the
				// new URL.
				user.fbAvatarUrl = item.url;
				avatarView.setAvatar(item.url);
			}
		});

		avatarPickerDialog.show(getActivity().getSupportFragmentManager(),
				"AvatarPickerDialog");
	}

	/**
	 * Falls back to a picker without a Facebook picture in three cases: the profile has no
	 * Facebook id, the download fails, or Volley delivers a response with no bitmap.
	 */
	protected void pickAvatar() {
		if (!user.hasFbId()) {
			showAvatarPicker(null);
			return;
		}
		ImageLoader loader = RequestManager.getInstance(getActivity())
				.getImageLoader();
		loader.get(AppUtils.facebookPictureUrl(user.fbUserId),
				new ImageListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						showAvatarPicker(null);
					}

					@Override
					public void onResponse(ImageContainer response,
							boolean isImmediate) {

						if (response.getBitmap() != null) {
							showAvatarPicker(response.getBitmap());
						} else {
							showAvatarPicker(null);
						}
					}

				});
	}

	public void setMakePublicListener(OnClickListener listener) {
		makePublicListener = listener;
	}

	public void setDismissListener(DismissListener listener) {
		this.dismissListener = listener;
	}

	public void setUser(Profile user) {
		this.user = user;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			// Re-created by the system without its profile and listeners, so it closes.
			setShowsDialog(false);
			dismissAllowingStateLoss();
			return null;
		}
		Dialog dialog = getDialog();
		// A transparent window background leaves only the inflated layout's own background
		// visible.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// requestFeature must come before the dialog's content is set, which DialogFragment does
		// after onCreateView returns.
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.setCanceledOnTouchOutside(true);
		View view = inflater.inflate(R.layout.make_public_dialog_layout,
				container, false);
		TextView titleText = (TextView) view
				.findViewById(R.id.publish_dialog_titleText);
		TextView messageText = (TextView) view
				.findViewById(R.id.publish_dialog_messageText);
		messageText.setTypeface(Fonts.regularFont);

		Button makePublic = (Button) view
				.findViewById(R.id.publish_dialog_make_public);
		makePublic.setTypeface(Fonts.regularFont);
		// If setMakePublicListener was never called, this passes null and the button has no click
		// action.
		makePublic.setOnClickListener(makePublicListener);

		// FIRST_TIME_REPEAT reaches the last branch, which hides the title like NORMAL but shows
		// the repeat message.
		if (publishMode == PublishMode.NORMAL) {
			titleText.setVisibility(View.GONE);
			messageText.setText(R.string.public_list_not_allowed);
		} else if (publishMode == PublishMode.FIRST_TIME) {
			titleText.setVisibility(View.VISIBLE);
			titleText.setTypeface(Fonts.regularFont);
			titleText.setText(R.string.public_dialog_title_first);

			messageText.setText(R.string.public_list_first_time);
		} else {
			titleText.setVisibility(View.GONE);
			messageText.setText(R.string.public_list_first_time_repeate);
		}

		// Without an avatar URL, neither the edit button nor the avatar view is added, so
		// pickAvatar cannot be reached.
		if (!TextUtils.isEmpty(user.getAvatarUrl())) {
			ImageButton avatarBtn = (ImageButton) view
					.findViewById(R.id.publish_dialog_avatar_edit);
			avatarBtn.setVisibility(View.VISIBLE);
			avatarBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					pickAvatar();
				}
			});
			avatarView = new RoundedImage(getActivity(), 108);
			avatarView.setAvatar(user.getAvatarUrl());
			avatarView.setPadding(0, 4, 0, 4);
			avatarView.setBgColor(Color.BLACK);
			avatarView.setOutlineColor(4, Color.WHITE);

			avatarView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					pickAvatar();
				}
			});

			ViewGroup avatarContainer = (ViewGroup) view
					.findViewById(R.id.publish_dialog_avatar_container);
			avatarContainer.addView(avatarView);
		}

		// An empty display name leaves the layout's default text in place.
		if (!TextUtils.isEmpty(user.getDisplayName())) {

			TextView userNameText = (TextView) view
					.findViewById(R.id.publish_dialog_username);
			userNameText.setText(user.getDisplayName());
		}

		view.findViewById(R.id.intro_dialog_close_btn).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						dismiss();
					}
				});

		return view;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {

		// The listener runs before the base class handles the dismissal, whatever closed the
		// dialog, unless its screen went away with it.
		if (dismissListener != null && isAdded()) {
			dismissListener.onDismiss();
		}
		super.onDismiss(dialog);
	}

}
