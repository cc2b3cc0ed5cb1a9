/*
 * Share targets, each with a label, an app package name (null for SMS and email) and an enabled
 * flag that starts false. Enum constants are shared, so setEnabled changes the flag for every user
 * of that constant.
 */
package com.soltador.friendsapp.model;

public enum ShareChannel {

	SMS("sms",null,false), EMAIL("email",null,false), WHATSAPP("whatsApp","com.whatsapp",false),FACEBOOK("facebook","com.facebook.katana",false),TWITTER("twitter","com.twitter.android",false);

	
	private String label;
	private String packageName;
	private boolean enabled;
	
	private ShareChannel(String label,String packageName,boolean enabled){
		this.label = label;
		this.packageName=packageName;
		this.enabled=enabled;
	}
	
	public String getPackageName(){
		return packageName;
	}
	public void setEnabled(boolean enabled){
		this.enabled=enabled;
	}
	
	public boolean isEnabled(){
		return enabled;
	}
}
