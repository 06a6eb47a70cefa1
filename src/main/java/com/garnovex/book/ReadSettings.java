/*
 * Holds the reader's display settings, read from the "booksetting" shared preferences and saved
 * with a synchronous commit. The constructor reads every value, clamps text size, top padding,
 * line spacing and theme id, then applies the theme, which rewrites all stored settings in one
 * edit. Setters update one field and store only its key. The is...Changed methods compare two
 * instances field by field.
 */
package com.garnovex.book;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public final class ReadSettings {
	private static int defaultTextSize = 20;
	
	private Logger log = LoggerFactory.getLogger();
	private Context context = null;
	private int screenMode;
	private int textSize;
	private int specialEffect;
	private int textColor;
	private float lineSpacingAdd;
	private int paddingTop;
	private int brightness;
	private int nonNightBrightness;
	private int backgroundColor;
	private int themeId;
	private int pageTurnVolume;
	private boolean nightMode = false;
	
	/**
	 * Bounds value to [down, up], with the upper bound given first: clamp(40, 38, 16) is 38 and
	 * clamp(10, 38, 16) is 16.
	 */
	private static int clamp(int value, int up, int down) {
		int result;
		if (value > up) {
			result = up;
		} else {
			if (value < down) {
				result = down;
			} else {
				result = value;
			}
		}
		return result;
	}
	
	/**
	 * With a null context nothing is read, and every field keeps its Java default.
	 */
	public ReadSettings(Context c) {
		context = c;
		if (context != null) {
			SharedPreferences preferences = context.getSharedPreferences("booksetting", Context.MODE_PRIVATE);
			screenMode  = preferences.getInt("com.garnovex.book.screen", 0);
			textSize = preferences.getInt("com.garnovex.book.textsize", defaultTextSize);
			textSize = clamp(textSize, 38, 16);
			specialEffect = preferences.getInt("com.garnovex.book.specialeffect", 0);
			paddingTop = preferences.getInt("com.garnovex.book.padding.top", 13);
			paddingTop = clamp(paddingTop, 23, 13);
			lineSpacingAdd = preferences.getFloat("com.garnovex.book.text.line.spacing.add", 8.0f);
			// The stored float is truncated to an int before clamping, so 5.7 becomes 5.0.
			lineSpacingAdd = clamp((int)lineSpacingAdd, 8, 3);
			brightness = preferences.getInt("com.garnovex.book.brightness", 40);
			nonNightBrightness = preferences.getInt("com.garnovex.book.nonnightbrightness", 40);		
			textColor = preferences.getInt("com.garnovex.book.textcolor", 0xFFFFFFFF);
			backgroundColor = preferences.getInt("com.garnovex.book.text.background.color", 0xFFFFFFFF);
			themeId = preferences.getInt("com.garnovex.book.themeid", 3);
			themeId = clamp(themeId, 6, 0);
			nightMode = preferences.getBoolean("com.garnovex.book.nightmodel", false);
			pageTurnVolume = preferences.getInt("com.garnovex.book.pageturn.volume", 2);
			// Overrides the stored colours for themes 0 to 4 and writes the clamped values back.
			applyTheme(themeId);
		}		
	}	

	/**
	 * Reads the stored mode directly, without needing or updating any instance's screenMode field.
	 */
	public static int getScreenMode(Context context) {
		SharedPreferences preferences = context.getSharedPreferences("booksetting", Context.MODE_PRIVATE);
		return preferences.getInt("com.garnovex.book.screen", 0);
	}
	
	/**
	 * Stores the mode without touching any instance, so an existing ReadSettings keeps its old
	 * screenMode.
	 */
	public static void setScreenMode(Context context, int screen) {
		SharedPreferences preferences = context.getSharedPreferences("booksetting", Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putInt("com.garnovex.book.screen", screen);
		editor.commit();
	}
	
	/**
	 * Themes 0 to 2 set both text and background colour. Themes 3 and 4 set only the text colour,
	 * so the stored background stays. Other ids change neither. For any theme, every field except
	 * nightMode is then committed together.
	 */
	private void applyTheme(int theme) {
		switch (theme) {
		case 0:
			textColor = 0xFF000000;
			backgroundColor = 0xFFFFFFFF;
			break;
		case 1:	
			textColor = 0xFFFFFFFF;
			backgroundColor = 0xFF000000;
			break;
		case 2:
			textColor = 0xFFFFF9B7;
			backgroundColor = 0xFF2A0A0A;
			break;
		case 3:
			textColor = 0xFF592204;
			break;
		case 4:
			textColor = 0xFF6F6F6F;
			break;
		case 5:
			break;
		case 6:
			break;	
		default:
			break;			
		}
		
		SharedPreferences preferences = context.getSharedPreferences("booksetting", Context.MODE_PRIVATE);
		Editor ed = preferences.edit();	
		ed.putInt("com.garnovex.book.specialeffect", specialEffect);
		ed.putInt("com.garnovex.book.screen", screenMode);
		ed.putInt("com.garnovex.book.textsize", textSize);
		ed.putInt("com.garnovex.book.brightness", brightness);
		ed.putInt("com.garnovex.book.nonnightbrightness", nonNightBrightness);
		ed.putInt("com.garnovex.book.themeid", themeId);
		ed.putInt("com.garnovex.book.padding.top", paddingTop);
		ed.putFloat("com.garnovex.book.text.line.spacing.add", lineSpacingAdd);
		ed.putInt("com.garnovex.book.textcolor", textColor);
		ed.putInt("com.garnovex.book.text.background.color", backgroundColor);
		ed.putInt("com.garnovex.book.pageturn.volume", pageTurnVolume);
		ed.commit();		
	}
	
	public final boolean isNightMode() {
		return nightMode;
	}
	
	/**
	 * Night mode has its own key and is not part of the bulk write in applyTheme.
	 */
	public final void setNightMode(boolean night) {
		nightMode = night;
		SharedPreferences preferences = context.getSharedPreferences("booksetting", Context.MODE_PRIVATE);
		Editor ed = preferences.edit();	
		ed.putBoolean("com.garnovex.book.nightmodel", nightMode);
		ed.commit();		
	}
	
	public final int getSpecialEffect() {		
		return specialEffect;
	}

	public final void setSpecialEffect(int effect) {
		if (specialEffect != effect) {
			specialEffect = effect;
			SharedPreferences preferences = context.getSharedPreferences("booksetting", Context.MODE_PRIVATE);
			Editor ed = preferences.edit();	
			ed.putInt("com.garnovex.book.specialeffect", specialEffect);
			ed.commit();		
		}
	}

	public final int getScreenMode() {		
		return screenMode;
	}
	
	/**
	 * Clamps the field itself into 16..38 before returning it.
	 */
	public final int getTextSize() {
		if (textSize > 38) {
			textSize = 38;
		} else {
			if (textSize < 16) {
				textSize = 16;
			}
		}
		return textSize;
	}
	
	/**
	 * Any size is accepted and clamped, so 50 is stored as 38. The value is committed even when it
	 * is unchanged.
	 */
	public final void setTextSize(int size) {
		textSize = size;
		if (textSize > 38) {
			textSize = 38;
		} else {
			if (textSize < 16) {
				textSize = 16;
			}
		}
		
		SharedPreferences preferences = context.getSharedPreferences("booksetting", Context.MODE_PRIVATE);
		Editor ed = preferences.edit();	
		ed.putInt("com.garnovex.book.textsize", textSize);
		ed.commit();	
	}
	
	public final int getBrightness() {
		return brightness;
	}	
	
	/**
	 * Stored as given, with no range check.
	 */
	public final void setBrightness(int brightnessValue) {
		brightness = brightnessValue;
		SharedPreferences preferences = context.getSharedPreferences("booksetting", Context.MODE_PRIVATE);
		Editor ed = preferences.edit();	
		ed.putInt("com.garnovex.book.brightness", brightness);
		ed.commit();	
	}
	
	public final int getNonNightBrightness() {
		return nonNightBrightness;
	}
	
	public final void setNonNightBrightness(int brightness) {
		nonNightBrightness = brightness;
		SharedPreferences preferences = context.getSharedPreferences("booksetting", Context.MODE_PRIVATE);
		Editor ed = preferences.edit();	
		ed.putInt("com.garnovex.book.nonnightbrightness", nonNightBrightness);
		ed.commit();	
		
	}
	
	public final int getTextColor() {
		return textColor;
	}
	
	public final int getBackgroundColor() {
		return backgroundColor;
	}
	
	public final int getThemeId() {
		return themeId;
	}
	
	public final int getPageTurnVolume() {
		return pageTurnVolume;
	}
	
	/**
	 * Only a changed id does anything. Ids 0 to 4 apply the theme, which commits every setting,
	 * and -1 and -2 only log. The id is then saved unclamped, and the constructor later clamps it
	 * to 0..6, so 9 loads as 6.
	 */
	public final void setThemeId(int theme) {
		if (themeId != theme) {
			themeId = theme;
			switch (themeId) {
			case -1:
			case -2:
				log.error("not yet implemented");
				break;
			case 0:
			case 1:
			case 2:
			case 3:
			case 4:
				applyTheme(themeId);
				break;
			default:
				break;			
			}
			SharedPreferences preferences = context.getSharedPreferences("booksetting", Context.MODE_PRIVATE);
			Editor ed = preferences.edit();	
			ed.putInt("com.garnovex.book.themeid", themeId);
			ed.commit();			
		}

	}
	
	public final int getPaddingTop() {
		if (paddingTop > 23) {
			paddingTop = 23;
		} else {
			if (paddingTop < 13) {
				paddingTop = 13;
			}
		}
		
		return paddingTop;
	}	
	
	/**
	 * The comparison uses the raw argument, so setPaddingTop(30) while padding is 23 still clamps
	 * to 23 and commits again.
	 */
	public final void setPaddingTop(int top) {
		if (paddingTop != top) {
			paddingTop = top;
			if (paddingTop > 23) {
				paddingTop = 23;
			} else {
				if (paddingTop < 13) {
					paddingTop = 13;
				}
			}
			SharedPreferences preferences = context.getSharedPreferences("booksetting", Context.MODE_PRIVATE);
			Editor ed = preferences.edit();	
			ed.putInt("com.garnovex.book.padding.top", paddingTop);
			ed.commit();			
		}
	}
	
	public final float getLineSpacingAdd() {
		if (lineSpacingAdd > 8) {
			lineSpacingAdd = 8;
		} else {
			if (lineSpacingAdd < 3) {
				lineSpacingAdd = 3;
			}
		}
		
		return lineSpacingAdd;
	}	
	
	/**
	 * Same rule as setPaddingTop with bounds 3 to 8; fractions inside the range are kept.
	 */
	public final void setLineSpacingAdd(float lineSpacing) {
		if (lineSpacingAdd != lineSpacing) {
			lineSpacingAdd = lineSpacing;
			if (lineSpacingAdd > 8) {
				lineSpacingAdd = 8;
			} else {
				if (lineSpacingAdd < 3) {
					lineSpacingAdd = 3;
				}
			}
			SharedPreferences preferences = context.getSharedPreferences("booksetting", Context.MODE_PRIVATE);
			Editor ed = preferences.edit();	
			ed.putFloat("com.garnovex.book.text.line.spacing.add", lineSpacingAdd);
			ed.commit();			
		}
	}	
	
	public final void setPageTurnVolume(int volume) {
		if (pageTurnVolume != volume) {
			pageTurnVolume = volume;
			SharedPreferences preferences = context.getSharedPreferences("booksetting", Context.MODE_PRIVATE);
			Editor ed = preferences.edit();	
			ed.putInt("com.garnovex.book.pageturn.volume", pageTurnVolume);
			ed.commit();			
		}
	}	
	
	/**
	 * Compares only text size and top padding; line spacing is checked by
	 * isPaddingOrSpacingChanged.
	 */
	public final boolean isTypesettingChanged(ReadSettings settings) {
		if (settings.textSize != this.textSize) {
			return true;
		}
		if (settings.paddingTop != this.paddingTop) {
			return true;
		}
		return false;
	}
	
	public final boolean isPaddingOrSpacingChanged(ReadSettings settings) {
		if (settings.paddingTop != this.paddingTop) {
			return true;
		}	
		if (settings.lineSpacingAdd != this.lineSpacingAdd) {
			return true;
		}	
		
		return false;
	}
	
	/**
	 * Compares the theme, both brightness values and the text colour; background colour and night
	 * mode are not compared.
	 */
	public final boolean isDisplayChanged(ReadSettings settings) {
		if (settings.themeId != this.themeId) {
			return true;
		}
		if (settings.brightness != this.brightness) {
			return true;
		}
		if (settings.textColor != this.textColor) {
			return true;
		}
		if (settings.nonNightBrightness != this.nonNightBrightness) {
			return true;
		}
		return false;
	}
}
