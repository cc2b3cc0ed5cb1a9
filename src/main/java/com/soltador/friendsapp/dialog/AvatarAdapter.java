/*
 * Fills the avatar picker's grid from the static list that AvatarPickerDialog builds. A recycled
 * cell's image view is found again through the AvatarViewHolder stored as that cell's tag.
 */
package com.soltador.friendsapp.dialog;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.soltador.friendsapp.R;
import com.soltador.logging.Logger;

 class AvatarAdapter extends ArrayAdapter<AvatarItem> {
	final AvatarPickerDialog dialog;
	public AvatarAdapter(AvatarPickerDialog dialog) {
		super(dialog.getActivity(), R.layout.avatar_grid_item,
				AvatarPickerDialog.avatars);
		this.dialog=dialog;
	
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AvatarViewHolder holder = null;
		// A cell is inflated only when the grid offers no recycled view; the holder saves the
		// findViewById lookup on later binds.
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(
					R.layout.avatar_grid_item, parent, false);
			holder = new AvatarViewHolder();
			holder.imageView=(ImageView)convertView.findViewById(R.id.avatar_image_view);
			holder.imageView.setImageResource(R.drawable.ic_launcher);
			holder.imageView.setEnabled(false);
			convertView.setTag(holder);
		} else {
			holder = (AvatarViewHolder) convertView.getTag();
		}
		Logger.info(AvatarPickerDialog.avatars.get(position).url);
		// A resourceId of 0 marks the user's own picture, which is drawn from the dialog's
		// customAvatar bitmap instead of a bundled drawable.
		if(AvatarPickerDialog.avatars.get(position).resourceId==0)
			holder.imageView.setImageBitmap(dialog.customAvatar);
		else
			holder.imageView.setImageResource(AvatarPickerDialog.avatars.get(position).resourceId);
		return convertView;
	}

}
