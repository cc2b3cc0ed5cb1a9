/*
 * Release stores, each with a label that AppInfo compares to Build.MANUFACTURER.
 */
package com.soltador.common;

public enum Store {
	GOOGLE_PLAY("GooglePlay"),
	AMAZON("Amazon"),
	SAMSUNG("Samsung"),
	BLACKBERRY("RIM"),
	OTHERS("Others");
	
	private String label;
	
	private Store(String label) {
		this.label = label;
	}	
	
	public String getLabel(){return label;}
	
}
