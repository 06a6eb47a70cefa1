/*
 * Gives integer identifiers for twenty-four color resources; Android color lookups take these
 * values, and each field is a compile-time constant.
 */
package com.garnovex.book;

public final class R$color
{
  /**
   * Because these are static final int constants, the Java compiler copies each value into every
   * class that reads it, so a class compiled against older values keeps those numbers until it is
   * recompiled.
   */
  public static final int AppBackgroundColor = 2131165184;
  public static final int BgColor = 2131165190;
  public static final int TextColorBlack = 2131165185;
  public static final int TextColorBlue = 2131165187;
  public static final int TextColorGray = 2131165188;
  public static final int TextColorRed = 2131165189;
  public static final int TextColorWhite = 2131165186;
  public static final int dialog_title_blue = 2131165196;
  public static final int divider_horizontal_black = 2131165193;
  /**
   * The values form the unbroken run 2131165184 to 2131165207 but do not follow the alphabetical
   * field order; for example AppBackgroundColor is lowest and transparent_background highest.
   */
  public static final int renren_sdk_edittext_bg = 2131165198;
  public static final int renren_sdk_edittext_border = 2131165197;
  public static final int renren_sdk_pay_repair_bg = 2131165204;
  public static final int renren_sdk_pay_repair_btn_text = 2131165203;
  public static final int renren_sdk_pay_repair_item_bg = 2131165206;
  public static final int renren_sdk_pay_repair_list_bg = 2131165205;
  public static final int renren_sdk_status_username_text = 2131165200;
  public static final int renren_sdk_title_bg = 2131165202;
  public static final int renren_sdk_title_border = 2131165201;
  public static final int renren_sdk_title_text = 2131165199;
  public static final int text_num_gray = 2131165195;
  public static final int transparent = 2131165194;
  public static final int transparent_background = 2131165207;
  public static final int upgrade_btn_bk = 2131165192;
  public static final int upgrade_btn_bk_on = 2131165191;
}
