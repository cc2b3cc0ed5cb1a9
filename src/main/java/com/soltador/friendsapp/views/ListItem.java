/*
 * Marker interface with no methods; TextItem implements it.
 */
package com.soltador.friendsapp.views;

public interface ListItem {

}
