/*
 * Re-exports string resource ids under identical names, each field holding the matching R.string
 * value so other code can look up texts through this class. The names fall into groups: a few
 * unprefixed entries, a long common_ block, the cs_ texts, and a closing unprefixed block.
 */
package com.soltador.crosssellingwidget;

/** Mappings to the strings resources. */
public final class Strings {

  /**
   * The appirator_ entries are spelled differently from the appirater layout in Layouts. Each
   * spelling must match its own resource exactly.
   */
  public static final int accept = R.string.accept;
  public static final int appirator_app_title = R.string.appirator_app_title;
  public static final int appirator_market_url = R.string.appirator_market_url;
  /**
   * The common_ block, through common_signin_button_text_long, is kept alphabetical. Insert new
   * entries in order so the block stays easy to search.
   */
  public static final int common_android_wear_notification_needs_update_text = R.string.common_android_wear_notification_needs_update_text;
  public static final int common_android_wear_update_text = R.string.common_android_wear_update_text;
  public static final int common_android_wear_update_title = R.string.common_android_wear_update_title;
  public static final int common_google_play_services_enable_button = R.string.common_google_play_services_enable_button;
  public static final int common_google_play_services_enable_text = R.string.common_google_play_services_enable_text;
  public static final int common_google_play_services_enable_title = R.string.common_google_play_services_enable_title;
  public static final int common_google_play_services_error_notification_requested_by_msg = R.string.common_google_play_services_error_notification_requested_by_msg;
  public static final int common_google_play_services_install_button = R.string.common_google_play_services_install_button;
  public static final int common_google_play_services_install_text_phone = R.string.common_google_play_services_install_text_phone;
  public static final int common_google_play_services_install_text_tablet = R.string.common_google_play_services_install_text_tablet;
  public static final int common_google_play_services_install_title = R.string.common_google_play_services_install_title;
  public static final int common_google_play_services_invalid_account_text = R.string.common_google_play_services_invalid_account_text;
  public static final int common_google_play_services_invalid_account_title = R.string.common_google_play_services_invalid_account_title;
  public static final int common_google_play_services_needs_enabling_title = R.string.common_google_play_services_needs_enabling_title;
  public static final int common_google_play_services_network_error_text = R.string.common_google_play_services_network_error_text;
  public static final int common_google_play_services_network_error_title = R.string.common_google_play_services_network_error_title;
  public static final int common_google_play_services_notification_needs_installation_title = R.string.common_google_play_services_notification_needs_installation_title;
  public static final int common_google_play_services_notification_needs_update_title = R.string.common_google_play_services_notification_needs_update_title;
  public static final int common_google_play_services_notification_ticker = R.string.common_google_play_services_notification_ticker;
  public static final int common_google_play_services_unknown_issue = R.string.common_google_play_services_unknown_issue;
  public static final int common_google_play_services_unsupported_text = R.string.common_google_play_services_unsupported_text;
  public static final int common_google_play_services_unsupported_title = R.string.common_google_play_services_unsupported_title;
  public static final int common_google_play_services_update_button = R.string.common_google_play_services_update_button;
  public static final int common_google_play_services_update_text = R.string.common_google_play_services_update_text;
  public static final int common_google_play_services_update_title = R.string.common_google_play_services_update_title;
  public static final int common_open_on_phone = R.string.common_open_on_phone;
  public static final int common_signin_button_text = R.string.common_signin_button_text;
  public static final int common_signin_button_text_long = R.string.common_signin_button_text_long;
  /**
   * The create_calendar_ entries sit between the common_ and cs_ blocks in alphabetical position.
   */
  public static final int create_calendar_message = R.string.create_calendar_message;
  public static final int create_calendar_title = R.string.create_calendar_title;
  /**
   * The cs_ texts are grouped loosely rather than sorted. cs_feedbak_header keeps the resource's
   * spelling and cannot be corrected here alone, or compilation fails.
   */
  public static final int cs_app_name = R.string.cs_app_name;
  public static final int cs_contentDescription = R.string.cs_contentDescription;
  
  public static final int cs_hello_world = R.string.cs_hello_world;
  
  public static final int cs_subscribe_head = R.string.cs_subscribe_head;
  
  public static final int cs_howDoing = R.string.cs_howDoing;
  public static final int cs_howDoing1 = R.string.cs_howDoing1;
  public static final int cs_menu_settings = R.string.cs_menu_settings;
  public static final int cs_Tellus = R.string.cs_Tellus;
  
  public static final int cs_email_hint = R.string.cs_email_hint;
  public static final int cs_feedbak_header = R.string.cs_feedbak_header;
  public static final int cs_GridHeader = R.string.cs_GridHeader;

  public static final int cs_spam_msg = R.string.cs_spam_msg;
  public static final int cs_twHeader = R.string.cs_twHeader;
  
  
  /**
   * cs_twHeader and cs_fbHeader are named in parallel with the tw and fb ids in Ids.
   */
  public static final int cs_fbHeader = R.string.cs_fbHeader;
  public static final int cs_title_activity_main = R.string.cs_title_activity_main;
  
  public static final int decline = R.string.decline;
  /**
   * ga_live_id and ga_test_id are a named pair. This class exposes both and leaves the choice
   * between them to callers.
   */
  public static final int ga_live_id = R.string.ga_live_id;
  public static final int ga_test_id = R.string.ga_test_id;
  /**
   * This rate is R.string.rate, a different resource type from Ids.rate, so the two constants need
   * not be equal.
   */
  public static final int rate = R.string.rate;
  public static final int rate_cancel = R.string.rate_cancel;
  public static final int rate_later = R.string.rate_later;
  public static final int rate_message = R.string.rate_message;
  public static final int rate_title = R.string.rate_title;
  public static final int store_picture_message = R.string.store_picture_message;
  public static final int store_picture_title = R.string.store_picture_title;
  public static final int wallet_buy_button_place_holder = R.string.wallet_buy_button_place_holder;
  
  
}
