/*
 * Maps nineteen custom view attribute names to integer identifiers, used where Android reads
 * styled attributes from layout XML. The fields are listed alphabetically, but their values are
 * the consecutive run 2130771968 to 2130771986 in a different order.
 */
package com.garnovex.book;

public final class R$attr
{
  public static final int animationDuration = 2130771974;
  public static final int backgroundColor = 2130771969;
  public static final int closedHandle = 2130771978;
  public static final int default_switch_state = 2130771986;
  public static final int isGoneWithoutAd = 2130771973;
  public static final int keywords = 2130771971;
  public static final int linearFlying = 2130771976;
  public static final int openedHandle = 2130771977;
  public static final int position = 2130771975;
  public static final int refreshInterval = 2130771972;
  public static final int slip_btn_src = 2130771985;
  public static final int switch_off_bg_src = 2130771984;
  public static final int switch_on_bg_src = 2130771983;
  /**
   * testing carries the lowest value of the run and default_switch_state the highest, so code must
   * match attributes by these constants, never by field position.
   */
  public static final int testing = 2130771968;
  public static final int textColor = 2130771970;
  public static final int transitionDrawable = 2130771979;
  public static final int transitionDrawableLength = 2130771980;
  public static final int transitionTextColorDown = 2130771982;
  public static final int transitionTextColorUp = 2130771981;
}
