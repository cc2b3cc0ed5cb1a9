/*
 * Shows an intro message with inline icons; the IntroType passed to the constructor picks the
 * message. Each branch loads a string resource and finds placeholder tokens in it. It then covers
 * each token with an ImageSpan of a bundled drawable, so the icon is drawn in place of the token's
 * characters. The PUBLIC type also makes a title and a footer visible. A dialog re-created from
 * saved state dismisses itself before building any of this.
 */
package com.soltador.friendsapp.dialog;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.soltador.friendsapp.R;
import com.soltador.friendsapp.helpers.Fonts;

public class IntroDialog extends DialogFragment {
	/**
	 * NORMAL is the default and is the value the no-argument constructor leaves.
	 */
	IntroType type = IntroType.NORMAL;

	/**
	 * For the system, which re-creates a dialog that was showing; onCreateView then closes it.
	 */
	public IntroDialog() {
	}

	public IntroDialog(IntroType type) {
		this.type = type;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			// Re-created by the system without its type, so it closes.
			setShowsDialog(false);
			dismissAllowingStateLoss();
			return null;
		}
		Dialog dialog = getDialog();
		dialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		// Touching outside the window also closes the dialog, along with the close button.
		dialog.setCanceledOnTouchOutside(true);
		View view = inflater.inflate(R.layout.intro_dialog_layout, container,
				false);
		TextView messageText = (TextView) view
				.findViewById(R.id.intro_dialog_messageText);
		
		// The message font is set for every type; the title and footer get it only in the PUBLIC
		// branch.
		messageText.setTypeface(Fonts.regularFont);
		if (type == IntroType.NORMAL) {
			Bitmap b = BitmapFactory.decodeResource(getResources(),
					R.drawable.apps_indicator_public);
			ImageSpan is = new ImageSpan(getActivity(), b);
			Bitmap b2 = BitmapFactory.decodeResource(getResources(),
					R.drawable.action_accept);
			ImageSpan is2 = new ImageSpan(getActivity(), b2);
			String text = getString(R.string.dialog_desc);
			SpannableStringBuilder ssb = new SpannableStringBuilder();
			ssb.append(text);
			// indexOf finds only the first "$img1", and the string must contain it, because -1
			// makes setSpan throw. The span covers the token's five characters: a token at index
			// 12 gives the range 12 to 17, exclusive at both ends.
			int start1 = text.indexOf("$img1");
			ssb.setSpan(is, start1, start1 + "$img1".length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			int start2 = text.indexOf("$img2");
			ssb.setSpan(is2, start2, start2 + "$img2".length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			messageText.setText(ssb);
		} else if (type == IntroType.PUBLIC) {
			TextView footerText = (TextView) view
					.findViewById(R.id.intro_dialog_footerText);
			footerText.setTypeface(Fonts.regularFont);
			footerText.setVisibility(View.VISIBLE);
			footerText.setText(R.string.public_intro_dialog_footertext);

			TextView titleText = (TextView) view
					.findViewById(R.id.intro_dialog_titleText);
			titleText.setTypeface(Fonts.regularFont);
			titleText.setVisibility(View.VISIBLE);
			titleText.setText(R.string.public_intro_dialog_title);
			Bitmap b = BitmapFactory.decodeResource(getResources(),
					R.drawable.icon_settings);
			ImageSpan is = new ImageSpan(getActivity(), b);
			String text = getString(R.string.public_intro_dialog_message);
			SpannableStringBuilder ssb = new SpannableStringBuilder();
			ssb.append(text);
			int start = text.indexOf("$img1");
			ssb.setSpan(is, start, start + "$img1".length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			messageText.setText(ssb);

		} else {
			Bitmap b = BitmapFactory.decodeResource(getResources(),
					R.drawable.icon_settings);
			ImageSpan is = new ImageSpan(getActivity(), b);
			String text = getString(R.string.public_not_socialized_message);
			SpannableStringBuilder ssb = new SpannableStringBuilder();
			ssb.append(text);
			int start = text.indexOf("$img1");
			ssb.setSpan(is, start, start + "$img1".length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			messageText.setText(ssb);
		}
		view.findViewById(R.id.intro_dialog_close_btn).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dismiss();
					}
				});
		return view;
	}

}
