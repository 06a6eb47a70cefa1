/*
 * Holds the integer identifiers of six animation resources, constants that Android
 * animation-loading calls accept instead of names.
 */
package com.garnovex.book;

public final class R$anim
{
  public static final int fade_in = 2130968576;
  public static final int fade_out = 2130968577;
  public static final int linear_interpolator = 2130968578;
  public static final int translate_loadding = 2130968579;
  public static final int tween_anim_in = 2130968580;
  public static final int tween_anim_out = 2130968581;
}
