/*
 * A named list of AppInfo; hasApps is false for a null or empty list.
 */
package com.soltador.friendsapp.data;

import java.util.ArrayList;

public class AppList {
	public String name;
	public ArrayList<AppInfo> apps;
	
	public boolean hasApps() {
		return apps != null && apps.size() > 0;
	}
}
