/*
 * Re-exports view id resources as public static int fields, each copying the R.id value of the
 * same name, so other code can refer to ids through this class. Nothing is computed here: every
 * field's value is whatever the resource compiler assigns to that id.
 */
package com.soltador.crosssellingwidget;

/** Mappings to the IDs resources. */
public final class Ids {

  /**
   * The ids without the cs_ prefix come first. They are alphabetical up to satellite, and the
   * order restarts at donate_with_google.
   */
  public static final int adjust_height = R.id.adjust_height;
  public static final int adjust_width = R.id.adjust_width;
  public static final int book_now = R.id.book_now;
  public static final int buyButton = R.id.buyButton;
  public static final int buy_now = R.id.buy_now;
  public static final int buy_with_google = R.id.buy_with_google;
  public static final int cancel = R.id.cancel;
  public static final int classic = R.id.classic;
  public static final int grayscale = R.id.grayscale;
  public static final int holo_dark = R.id.holo_dark;
  public static final int holo_light = R.id.holo_light;
  public static final int hybrid = R.id.hybrid;
  public static final int match_parent = R.id.match_parent;
  public static final int none = R.id.none;
  public static final int normal = R.id.normal;
  public static final int production = R.id.production;
  public static final int rate = R.id.rate;
  public static final int rateLater = R.id.rateLater;
  public static final int sandbox = R.id.sandbox;
  public static final int satellite = R.id.satellite;
  public static final int donate_with_google = R.id.donate_with_google;
  public static final int message = R.id.message;
  public static final int monochrome = R.id.monochrome;
  public static final int selectionDetails = R.id.selectionDetails;
  public static final int strict_sandbox = R.id.strict_sandbox;
  public static final int terrain = R.id.terrain;
  public static final int wrap_content = R.id.wrap_content;
  
  /**
   * From here every field carries the cs_ prefix. They are grouped loosely, not sorted, so search
   * by name before adding one, because a duplicate field name will not compile.
   */
  public static final int cs_CSprogressBar = R.id.cs_CSprogressBar;
  public static final int cs_CaptionTxt = R.id.cs_CaptionTxt;
  
  
  public static final int cs_Desctxt = R.id.cs_Desctxt;
  public static final int cs_FbLinkBtn = R.id.cs_FbLinkBtn;
  public static final int cs_ImageHolderLayout = R.id.cs_ImageHolderLayout;
  public static final int cs_RequestSupportBtn = R.id.cs_RequestSupportBtn;
  public static final int cs_ResultText = R.id.cs_ResultText;
  
  /**
   * cs_SupportEmail_ETxt, cs_UserName_ETxt and cs_SupportMessage_Etxt differ in the case of their
   * suffix. Each field must match its resource id letter for letter, or the R.id reference fails
   * to compile.
   */
  public static final int cs_SupportEmail_ETxt = R.id.cs_SupportEmail_ETxt;
  public static final int cs_TwLinkBtn = R.id.cs_TwLinkBtn;
  

  public static final int cs_UserName_ETxt = R.id.cs_UserName_ETxt;
  public static final int cs_WhatKindSaleImg = R.id.cs_WhatKindSaleImg;
  
  
  public static final int cs_awsomeBtn = R.id.cs_awsomeBtn;
  public static final int cs_BuyBtn = R.id.cs_BuyBtn;
  
  public static final int cs_CrossButton = R.id.cs_CrossButton;
  public static final int cs_TagSaleImg = R.id.cs_TagSaleImg;
  
  public static final int cs_webLinkBtn = R.id.cs_webLinkBtn;
  
  public static final int cs_laterBtn = R.id.cs_laterBtn;
  public static final int cs_MainFlipper = R.id.cs_MainFlipper;
  
  
  public static final int cs_NotSohappyBtn = R.id.cs_NotSohappyBtn;
  /**
   * cs_SubcribeEmail, cs_SubcriberBtn and cs_subcribeBtn keep the spelling of the resource ids.
   * cs_SubcriberBtn and cs_subcribeBtn are distinct ids that differ by case and one letter, so
   * pick the right one when wiring a view.
   */
  public static final int cs_SubcribeEmail = R.id.cs_SubcribeEmail;
  
  
  public static final int cs_AppGrid = R.id.cs_AppGrid;
  public static final int cs_textView1 = R.id.cs_textView1;
  public static final int cs_feedbackFirstLayout = R.id.cs_feedbackFirstLayout;
  public static final int cs_image = R.id.cs_image;
  public static final int cs_SubcriberBtn = R.id.cs_SubcriberBtn;
  
  public static final int cs_AppNameTxt = R.id.cs_AppNameTxt;
  public static final int cs_imageView1 = R.id.cs_imageView1;
  public static final int cs_feedbackSecondLayout = R.id.cs_feedbackSecondLayout;
  public static final int cs_sureBtn = R.id.cs_sureBtn;
  public static final int cs_SupportMessage_Etxt = R.id.cs_SupportMessage_Etxt;
  
  public static final int cs_AppThumbImg = R.id.cs_AppThumbImg;
  public static final int cs_progressBar1 = R.id.cs_progressBar1;
  public static final int cs_homeBtn = R.id.cs_homeBtn;
  public static final int cs_pageFrame = R.id.cs_pageFrame;
  public static final int cs_loading = R.id.cs_loading;
  
  
  public static final int cs_CSW_CloseBtn = R.id.cs_CSW_CloseBtn;
  public static final int cs_fbBtn = R.id.cs_fbBtn;
  public static final int cs_iconImg = R.id.cs_iconImg;
  public static final int cs_scrollView1 = R.id.cs_scrollView1;
  public static final int cs_supportBtn = R.id.cs_supportBtn;

  
  
  
  
  /**
   * cs_main_view and cs_MainFlipper are separate ids. Many names here differ only in case or
   * wording, so copy them exactly rather than retyping them.
   */
  public static final int cs_main_view = R.id.cs_main_view;
  
  public static final int cs_feedbackBtn = R.id.cs_feedbackBtn;
  public static final int cs_normalPriceTxt = R.id.cs_normalPriceTxt;
  /**
   * By name, cs_twProgress pairs with cs_tw_webView below, just as cs_fbProgress pairs with
   * cs_fb_webView.
   */
  public static final int cs_twProgress = R.id.cs_twProgress;
  public static final int cs_subcribeBtn = R.id.cs_subcribeBtn;
  
  public static final int cs_salesPriceTxt = R.id.cs_salesPriceTxt;
  public static final int cs_tweetBtn = R.id.cs_tweetBtn;
  public static final int cs_tw_webView = R.id.cs_tw_webView;
  
  
  
  public static final int cs_fbProgress = R.id.cs_fbProgress;
  public static final int cs_fb_webView=R.id.cs_fb_webView;
  public static final int cs_textView2=R.id.cs_textView2;
  
  
  
  
  
}
