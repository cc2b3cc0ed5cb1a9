/*
 * Re-exports each layout resource id under the same name, so other code has one class to reference
 * layouts through.
 */
package com.soltador.crosssellingwidget;

/** Mappings to the layout resources. */
public final class Layouts {

  /**
   * Each right-hand side must name an existing layout resource; renaming or removing one breaks
   * compilation here until the field is updated.
   */
  public static final int appirater = R.layout.appirater;
  public static final int cs_activity_main = R.layout.cs_activity_main;
  public static final int cs_app_grid = R.layout.cs_app_grid;
  public static final int cs_cross_sell_popup = R.layout.cs_cross_sell_popup;
  public static final int cs_detail_view = R.layout.cs_detail_view;
  public static final int cs_fb_webview = R.layout.cs_fb_webview;
  public static final int cs_feedback_view = R.layout.cs_feedback_view;
  public static final int cs_single_app_item = R.layout.cs_single_app_item;
  public static final int cs_single_image_page = R.layout.cs_single_image_page;
  public static final int cs_subscribe_view = R.layout.cs_subscribe_view;
  public static final int cs_support = R.layout.cs_support;
  public static final int cs_tw_webview = R.layout.cs_tw_webview;
  
  
  
}
