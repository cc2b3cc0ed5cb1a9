/*
 * One grid entry: a drawable id, with 0 meaning none, and its image URL.
 */
package com.soltador.friendsapp.dialog;

public class AvatarItem {
	public int resourceId;
	public String url;
	public AvatarItem(int resourceId, String url){
		this.resourceId=resourceId;
		this.url=url;
	}

}
