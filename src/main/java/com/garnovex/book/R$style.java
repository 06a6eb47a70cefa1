/*
 * Constant integer ids, one per style or theme resource, for passing to Android APIs and layouts
 * that take a style id. The values must match the app's compiled resource table, so changing one
 * by hand makes a lookup resolve to a different style or to none. Nothing here is computed or
 * changed at runtime; each field is a compile-time constant, and Java inlines such constants into
 * the classes that use them.
 */
package com.garnovex.book;

public final class R$style
{
  /**
   * The constants are sorted by name, not by id, so the highest id in use cannot be read off the
   * last line.
   */
  public static final int AlipayBGCanvas320x480 = 2131361802;
  public static final int AlipayDealQueryContentText320x480 = 2131361809;
  public static final int AlipayEditText320x480 = 2131361817;
  public static final int AlipayInfoText320x480 = 2131361821;
  public static final int AlipayInputCanvas320x480 = 2131361803;
  public static final int AlipayInputContentText320x480 = 2131361808;
  public static final int AlipayInputEditText320x480 = 2131361815;
  public static final int AlipayInputLongNameText320x480 = 2131361806;
  public static final int AlipayListInfoCenterText320x480 = 2131361812;
  public static final int AlipayListInfoLineText320x480 = 2131361813;
  public static final int AlipayListInfoMoneyText320x480 = 2131361811;
  public static final int AlipayLoginPasswordInputEditText320x480 = 2131361816;
  public static final int AlipayMoneyInputEditText320x480 = 2131361818;
  public static final int AlipayMoneyUnit320x480 = 2131361814;
  public static final int AlipayNormalButtonStyle320x480 = 2131361819;
  public static final int AlipayNormalText320x480 = 2131361810;
  public static final int AlipayRadioButtonStyle320x480 = 2131361820;
  public static final int ContentOverlay = 2131361822;
  public static final int InfoText320x480 = 2131361805;
  public static final int InputLongNameBeforeEditText320x480 = 2131361807;
  public static final int InputLongNameTextBeforeEdit320x480 = 2131361804;
  public static final int MobeeDialog = 2131361797;
  public static final int MyRatingBarStyle = 2131361800;
  public static final int MyRatingBarStyleSmall = 2131361801;
  public static final int Newui_DownloadPg_Horizontal = 2131361792;
  public static final int OmsDialog = 2131361798;
  public static final int Theme = 2131361793;
  public static final int Theme_CheckBox = 2131361796;
  public static final int Theme_MyDialog = 2131361799;
  public static final int mobee_SeekBar_Horizontal = 2131361794;
  public static final int myCheckBox = 2131361795;
}
