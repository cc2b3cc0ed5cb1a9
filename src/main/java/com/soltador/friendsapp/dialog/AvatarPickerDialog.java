/*
 * Shows a grid of sixteen bundled avatars plus the user's own picture, and passes the tapped entry
 * to an AvatarSelectionListener. The two-argument constructor builds the static list that
 * AvatarAdapter reads, so it must run before the grid is shown. The last entry has resourceId 0
 * and is drawn from the passed bitmap. A tap calls the listener and then dismisses the dialog. A
 * dialog re-created from saved state dismisses itself at once.
 */
package com.soltador.friendsapp.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.soltador.friendsapp.R;
import com.soltador.friendsapp.helpers.Fonts;
import com.soltador.logging.Logger;

import java.util.ArrayList;

/**
 * A dialog which allows user to select from a bunch of pre-defined avatar images
 * **/
public class AvatarPickerDialog extends DialogFragment {
	/**
	 * Set through setSelectionListener; taps are handled differently while it is null.
	 */
	AvatarSelectionListener listener;
	/**
	 * Bitmap drawn for the final entry, which has no drawable.
	 */
	Bitmap customAvatar;
	/**
	 * Static so that AvatarAdapter can read it; each dialog built with the two-argument
	 * constructor replaces the whole list.
	 */
	static ArrayList<AvatarItem >avatars;
	/**
	 * For the system, which re-creates a dialog that was showing; onCreateView then closes it.
	 */
	public AvatarPickerDialog() {
	}

	public AvatarPickerDialog(Bitmap customAvatar, String profilePictureUrl){
		this.customAvatar=customAvatar;
		avatars = new ArrayList<AvatarItem>();
		avatars.add(new AvatarItem(R.drawable.avatar_1,"https://media.example/app/FriendsApp/image/avatars/avatar_1.png"));
		avatars.add(new AvatarItem(R.drawable.avatar_2,"https://media.example/app/FriendsApp/image/avatars/avatar_2.png"));
		avatars.add(new AvatarItem(R.drawable.avatar_3,"https://media.example/app/FriendsApp/image/avatars/avatar_3.png"));
		avatars.add(new AvatarItem(R.drawable.avatar_4,"https://media.example/app/FriendsApp/image/avatars/avatar_4.png"));
		avatars.add(new AvatarItem(R.drawable.avatar_5,"https://media.example/app/FriendsApp/image/avatars/avatar_5.png"));
		avatars.add(new AvatarItem(R.drawable.avatar_6,"https://media.example/app/FriendsApp/image/avatars/avatar_6.png"));
		avatars.add(new AvatarItem(R.drawable.avatar_7,"https://media.example/app/FriendsApp/image/avatars/avatar_7.png"));
		avatars.add(new AvatarItem(R.drawable.avatar_8,"https://media.example/app/FriendsApp/image/avatars/avatar_8.png"));
		avatars.add(new AvatarItem(R.drawable.avatar_9,"https://media.example/app/FriendsApp/image/avatars/avatar_9.png"));
		avatars.add(new AvatarItem(R.drawable.avatar_10,"https://media.example/app/FriendsApp/image/avatars/avatar_10.png"));
		avatars.add(new AvatarItem(R.drawable.avatar_11,"https://media.example/app/FriendsApp/image/avatars/avatar_11.png"));
		avatars.add(new AvatarItem(R.drawable.avatar_12,"https://media.example/app/FriendsApp/image/avatars/avatar_12.png"));
		avatars.add(new AvatarItem(R.drawable.avatar_13,"https://media.example/app/FriendsApp/image/avatars/avatar_13.png"));
		avatars.add(new AvatarItem(R.drawable.avatar_14,"https://media.example/app/FriendsApp/image/avatars/avatar_14.png"));
		avatars.add(new AvatarItem(R.drawable.avatar_15,"https://media.example/app/FriendsApp/image/avatars/avatar_15.png"));
		avatars.add(new AvatarItem(R.drawable.avatar_16,"https://media.example/app/FriendsApp/image/avatars/avatar_16.png"));
		
		// The user's picture goes last, so it sits at grid position 16, after positions 0 to 15
		// for the bundled images.
		avatars.add(new AvatarItem(0,profilePictureUrl));
	}

	public void setSelectionListener(AvatarSelectionListener listener){
		this.listener=listener;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			// Re-created by the system without its avatar and listener, so it closes.
			setShowsDialog(false);
			dismissAllowingStateLoss();
			return null;
		}
		Dialog dialog = getDialog();
		dialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));
		// Window features must be requested before content is set, and DialogFragment sets the
		// returned view as content only after this method.
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.setCanceledOnTouchOutside(true);
		View view = inflater.inflate(R.layout.avatar_picker_dialog_layout,
				container, false);
		TextView titleText = (TextView) view
				.findViewById(R.id.avatar_picker_titleText);
		titleText.setText("SELECT AN AVATER");
		titleText.setTextAppearance(getActivity(), android.R.style.TextAppearance_Large);
		titleText.setTypeface(Fonts.regularFont);
		titleText.setGravity(Gravity.CENTER);
		
		
		
		GridView grid=(GridView)view.findViewById(R.id.avatar_picker_gridview);
		grid.setAdapter(new AvatarAdapter(this));
		// pos indexes the same static list the adapter draws from, so the item passed to the
		// listener matches the tapped cell.
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int pos, long id) {
				// With no listener set, the tap is only logged and the dialog stays open.
				if(listener!=null){
					listener.onAvatarSelected(avatars.get(pos));
					dismiss();
				}
				 Logger.info(pos);
			}


		});
		view.findViewById(R.id.avatar_picker_close_btn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		
		return view;
	}
	/**
	 * Passes straight to the base class; nothing extra is released here.
	 */
	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
	}

	
}
