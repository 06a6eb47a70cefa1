/*
 * Names eight dimension resources by integer identifier, values 2131230720 to 2131230727, which
 * Android dimension lookups resolve to sizes for the current screen density.
 */
package com.garnovex.book;

public final class R$dimen
{
  public static final int dialog_bottom_margin = 2131230723;
  public static final int dialog_btn_close_right_margin = 2131230724;
  public static final int dialog_btn_close_top_margin = 2131230725;
  public static final int dialog_left_margin = 2131230720;
  public static final int dialog_right_margin = 2131230722;
  public static final int dialog_title_height = 2131230727;
  public static final int dialog_title_logo_left_margin = 2131230726;
  public static final int dialog_top_margin = 2131230721;
}
