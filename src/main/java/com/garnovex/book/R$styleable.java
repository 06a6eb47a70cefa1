/*
 * Attribute arrays for custom views, with index constants into them. Each int[] lists attribute
 * ids. Each Name_attr constant gives the position of that attribute within the array of the same
 * prefix, so values can be read from an obtained typed attribute set.
 */
package com.garnovex.book;

public final class R$styleable
{
  /**
   * The index constants below depend on this order. MiptSlipSwitch_android_src is 0 and
   * MiptSlipSwitch_default_switch_state is 5, matching the first and sixth entries. Reordering the
   * array makes every index point at the wrong attribute.
   */
  public static final int[] MiptSlipSwitch = { 16843033, 16843087, 2130771983, 2130771984, 2130771985, 2130771986 };
  public static final int MiptSlipSwitch_android_src = 0;
  public static final int MiptSlipSwitch_android_text = 1;
  public static final int MiptSlipSwitch_default_switch_state = 5;
  public static final int MiptSlipSwitch_slip_btn_src = 4;
  public static final int MiptSlipSwitch_switch_off_bg_src = 3;
  public static final int MiptSlipSwitch_switch_on_bg_src = 2;
  /**
   * Reading Panel_position (1) takes the second entry of Panel. Reading Panel_closedHandle (4)
   * takes the fifth and last entry.
   */
  public static final int[] Panel = { 2130771974, 2130771975, 2130771976, 2130771977, 2130771978 };
  public static final int Panel_animationDuration = 0;
  public static final int Panel_closedHandle = 4;
  public static final int Panel_linearFlying = 2;
  public static final int Panel_openedHandle = 3;
  public static final int Panel_position = 1;
  public static final int[] SmoothButton = { 2130771979, 2130771980, 2130771981, 2130771982 };
  public static final int SmoothButton_transitionDrawable = 0;
  public static final int SmoothButton_transitionDrawableLength = 1;
  public static final int SmoothButton_transitionTextColorDown = 3;
  public static final int SmoothButton_transitionTextColorUp = 2;
  public static final int[] com_admob_android_ads_AdView = { 2130771968, 2130771969, 2130771970, 2130771971, 2130771972, 2130771973 };
  public static final int com_admob_android_ads_AdView_backgroundColor = 1;
  public static final int com_admob_android_ads_AdView_isGoneWithoutAd = 5;
  public static final int com_admob_android_ads_AdView_keywords = 3;
  public static final int com_admob_android_ads_AdView_refreshInterval = 4;
  public static final int com_admob_android_ads_AdView_testing = 0;
  public static final int com_admob_android_ads_AdView_textColor = 2;
}
