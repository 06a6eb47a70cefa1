/*
 * Reading-settings screen that edits a working ReadSettings copy and compares it with a baseline
 * copy when the user leaves. onCreate builds both copies, sets up the header button and hands
 * further setup to PropertySettingInitRunnable on a new thread. initView sets every control from
 * the working copy, attaches the listener classes and queues message 100 on mHandler.
 * setSampleText draws a preview: setColorAndBackground picks the background and text colour,
 * splitSampleText wraps the sample string to the usable width, and onDraw paints it into an
 * RGB_565 bitmap shown by a fresh preview view. setResultFinish returns a code from 0 to 3 that
 * says whether the reader must re-typeset, re-paginate, redraw or do nothing.
 */
package com.garnovex.book.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.garnovex.book.PropertySettingBrightnessListener;
import com.garnovex.book.PropertySettingDoneListener;
import com.garnovex.book.PropertySettingEffectListener;
import com.garnovex.book.PropertySettingFontSizeListener;
import com.garnovex.book.PropertySettingHandler;
import com.garnovex.book.PropertySettingInitRunnable;
import com.garnovex.book.PropertySettingLineSpaceListener;
import com.garnovex.book.PropertySettingMarginListener;
import com.garnovex.book.PropertySettingPageTurnListener;
import com.garnovex.book.PropertySettingPreviewView;
import com.garnovex.book.PropertySettingThemeListener;
import com.garnovex.book.R;
import com.garnovex.book.ReadSettings;
import com.garnovex.book.PageLayoutMetrics;
import com.garnovex.book.loginclient.BasicActivity;
import com.garnovex.book.LoggerFactory;
import com.garnovex.book.Logger;
import com.garnovex.book.AppUtils;

import java.util.Vector;

/**
 * 属性设置
 * 
 */
public class PropertySettingActivity extends BasicActivity {
    /**
     * Message code that initView posts to mHandler with a 100 ms delay.
     */
    private final int RESET_SAMPLE_TEXT = 100;
    /**
     * Working copy read by initView and setSampleText and compared with beforeSetting in
     * setResultFinish. It is public so that code outside this class can reach it.
     */
    public ReadSettings setting;

    private PropertySettingPreviewView sampleView;
    private ViewGroup sampleViewGroup;
    private Context context;
    /**
     * Baseline loaded in onCreate and never changed in this class. setResultFinish compares
     * setting against it.
     */
    private ReadSettings beforeSetting = null;
    /**
     * Index into themeStyle, taken from setting.getThemeId() in initView. It only has a slot for
     * values 0 to 6.
     */
    public int selectedItem = 0;
    /**
     * The seven theme options, indexed by theme id.
     */
    public CheckedTextView[] themeStyle;
    public CheckedTextView effectOnView;
    public CheckedTextView effectOffView;
    public CheckedTextView pageTurnOn;
    public CheckedTextView pageTurnOff;
    // 设置特效
    private View.OnClickListener settingPageEffectListener = new PropertySettingEffectListener(this);
    // 音量键翻页
    private View.OnClickListener settingVolumePageTurnListener = new PropertySettingPageTurnListener(this);
    // 保存主题风格
    private View.OnClickListener settingThemeStyleListener = new PropertySettingThemeListener(this);
    /**
     * Receives RESET_SAMPLE_TEXT from initView. It is public and created with this activity.
     */
    public Handler mHandler = new PropertySettingHandler(this);

    /**
     * Texture for themes that draw a bitmap background. setColorAndBackground recycles and
     * replaces it on every call, and it stays null for themes 0 to 2.
     */
    private Bitmap sampleBitmap = null;
    /**
     * Opaque black, used by onDraw when there is no texture and sampleBgColor is 0.
     */
    private int defaultBkColor = 0xff000000;
    /**
     * A value of 0 means no solid colour. A theme whose background colour is exactly 0 therefore
     * falls back to defaultBkColor.
     */
    private int sampleBgColor = 0;
    /**
     * Reset from setting on each setSampleText call. Themes 5 and 6 then override it with grey
     * 0xFF4F4F4F.
     */
    private int textColor = 0;
    /**
     * Preview target, sized to the sample container and handed to sampleView. The previous one is
     * recycled before a new one is made.
     */
    private Bitmap basicBitmap;
    /** 本地 日志 **/
    private static final Logger log = LoggerFactory.getLogger();

    /**
     * Called when the activity is first created.
     * 
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.property_setting);

        context = this;
        // 当前的阅读设置
        beforeSetting = new ReadSettings(this);
        // A separate instance from beforeSetting, so changes made to it leave the baseline
        // untouched.
        setting = new ReadSettings(this);

        // 预览的文本内容
        sampleViewGroup = (ViewGroup) findViewById(R.id.sample_preview);

        // 头部
        TextView headerForLeft = (TextView) findViewById(R.id.header_forLeft_imageBtn);
        TextView mButton = (TextView) findViewById(R.id.header_right_btn);

        ImageView headerWeb = (ImageView) findViewById(R.id.header_web_btn);
        // The web and left header buttons are hidden, and the right button is relabelled to act as
        // back.
        headerWeb.setVisibility(View.GONE);
        headerForLeft.setVisibility(View.GONE);
        mButton.setText(R.string.set_back);
        // The back-labelled button goes through PropertySettingDoneListener rather than a plain
        // finish.
        mButton.setOnClickListener(new PropertySettingDoneListener(this));

        TextView headerText = (TextView) findViewById(R.id.header_info_textView);
        headerText.setText(R.string.setting_txt);

        // The rest of the setup runs in PropertySettingInitRunnable on a new thread. onCreate
        // returns without waiting for it.
        new Thread(new PropertySettingInitRunnable(this)).start();

    }

    /**
     * Sets every control from setting and attaches its listener. It touches views, so Android
     * requires it to run on the UI thread.
     */
    public final void initView() {
        // 文字大小
        int padding = 16;
        final TextView textSizeText = (TextView) findViewById(R.id.font_size_textView);
        SeekBar textSizeSeekBar = (SeekBar) findViewById(R.id.font_size_seekBar);
        // Progress is the text size minus 16, so the bar covers sizes 16 to 38. For example, size
        // 20 gives progress 4.
        textSizeSeekBar.setMax(22);
        textSizeSeekBar.setProgress(setting.getTextSize() - padding);
        // The label shows the real size, not the bar offset.
        textSizeText.setText(String.format(getString(R.string.property_setting_size), setting.getTextSize()));
        textSizeSeekBar.setOnSeekBarChangeListener(new PropertySettingFontSizeListener(this, textSizeText));

        // 主题风格
        CheckedTextView book_menu_load_local_txt = (CheckedTextView) findViewById(R.id.setting_theme_style_1);
        CheckedTextView book_menu_add_book_txt = (CheckedTextView) findViewById(R.id.setting_theme_style_2);
        CheckedTextView book_menu_group_bt = (CheckedTextView) findViewById(R.id.setting_theme_style_3);
        CheckedTextView book_menu_version_upgrade_txt = (CheckedTextView) findViewById(R.id.setting_theme_style_4);
        CheckedTextView book_menu_find_new_book_txt = (CheckedTextView) findViewById(R.id.setting_theme_style_5);
        CheckedTextView book_menu_sort_book_txt = (CheckedTextView) findViewById(R.id.setting_theme_style_6);
        CheckedTextView book_menu_log_out_txt = (CheckedTextView) findViewById(R.id.setting_theme_style_7);
        themeStyle = new CheckedTextView[7];
        themeStyle[0] = book_menu_load_local_txt;
        themeStyle[1] = book_menu_add_book_txt;
        themeStyle[2] = book_menu_group_bt;
        themeStyle[3] = book_menu_version_upgrade_txt;
        themeStyle[4] = book_menu_find_new_book_txt;
        themeStyle[5] = book_menu_sort_book_txt;
        themeStyle[6] = book_menu_log_out_txt;

        // The theme id is used directly as an array index. An id outside 0 to 6 throws
        // ArrayIndexOutOfBoundsException.
        this.selectedItem = setting.getThemeId();
        themeStyle[selectedItem].setChecked(true);
        for (int i = 0; i < themeStyle.length; i++) {
            // One shared listener serves all seven options.
            themeStyle[i].setOnClickListener(settingThemeStyleListener);
        }

        // 亮度
        SeekBar brightnessSeekBar = (SeekBar) findViewById(R.id.setting_brightness_bt);
        // Brightness maps one-to-one to progress, from 0 to 200 with no offset.
        brightnessSeekBar.setMax(200);
        brightnessSeekBar.setProgress(setting.getBrightness());
        brightnessSeekBar.setOnSeekBarChangeListener(new PropertySettingBrightnessListener(this));

        // 行间距
        int lineSpace = 3;
        final TextView lineSpaceText = (TextView) findViewById(R.id.line_space_textView);
        // Line spacing is truncated to int for display, so 4.7 shows as 4.
        lineSpaceText.setText(String.format(getString(R.string.property_setting_size), (int) setting.getLineSpacingAdd()));
        SeekBar lineSpaceSeekBar = (SeekBar) findViewById(R.id.line_space_seekBar);
        // Progress is the spacing minus 3, so the bar covers 3 to 8. For example, spacing 5 gives
        // progress 2.
        lineSpaceSeekBar.setMax(5);
        lineSpaceSeekBar.setProgress((int) setting.getLineSpacingAdd() - lineSpace);
        lineSpaceSeekBar.setOnSeekBarChangeListener(new PropertySettingLineSpaceListener(this, lineSpaceText));

        // 页边距
        int pageMargin = 13;
        final TextView navBtn = (TextView) findViewById(R.id.page_margin_textView);
        // Page margin is read from paddingTop. Progress is the margin minus 13, covering 13 to 23,
        // so a margin of 15 gives 2.
        navBtn.setText(String.format(getString(R.string.property_setting_size), setting.getPaddingTop()));
        SeekBar navSeekBar = (SeekBar) findViewById(R.id.page_margin_seekBar);
        navSeekBar.setMax(10);
        navSeekBar.setProgress(setting.getPaddingTop() - pageMargin);
        navSeekBar.setOnSeekBarChangeListener(new PropertySettingMarginListener(this, navBtn));

        // 特效设置:低密度且屏幕宽度小于330时，关闭特效设置
        final int fullScreenWidth = AppUtils.getScreenWidth(this, false);
        final float density = AppUtils.getDensity(this);
        ViewGroup behind_page_layout = (ViewGroup) findViewById(R.id.behind_page_layout);
        // 1.001 allows for float error around density 1.0. On such screens narrower than 330 the
        // effect row is hidden and the effect is forced to 0, so effectOffView is checked below.
        if ((density <= 1.001f) && (fullScreenWidth < 330)) {
            behind_page_layout.setVisibility(View.GONE);
            setting.setSpecialEffect(0);
        }

        effectOnView = (CheckedTextView) findViewById(R.id.setting_on_listView);
        effectOffView = (CheckedTextView) findViewById(R.id.setting_off_listView);

        // Only 0 means effect off; any other value checks the on option.
        if (setting.getSpecialEffect() == 0) {
            effectOffView.setChecked(true);
        } else {
            effectOnView.setChecked(true);
        }
        effectOffView.setOnClickListener(settingPageEffectListener);
        effectOnView.setOnClickListener(settingPageEffectListener);

        // 音量键翻页
        pageTurnOn = (CheckedTextView) findViewById(R.id.setting_on_turn_page);
        pageTurnOff = (CheckedTextView) findViewById(R.id.setting_off_turn_page);

        // Only 1 means volume-key paging is on; any other value checks the off option.
        if (setting.getPageTurnVolume() == 1) {
            pageTurnOn.setChecked(true);
        } else {
            pageTurnOff.setChecked(true);
        }

        pageTurnOff.setOnClickListener(settingVolumePageTurnListener);
        pageTurnOn.setOnClickListener(settingVolumePageTurnListener);

        // The preview is not drawn here. Message 100 is queued on mHandler to run after 100 ms.
        mHandler.sendEmptyMessageDelayed(RESET_SAMPLE_TEXT, 100);
    }

    /**
     * Chooses the preview background and, for some themes, the text colour. It must be called
     * after textColor is loaded from setting, otherwise the grey override for themes 5 and 6 would
     * be overwritten.
     */
    private void setColorAndBackground(int themeId) {
        // The old texture is released before a new one is decoded, so two are never held at once.
        if ((sampleBitmap != null) && (!sampleBitmap.isRecycled())) {
            sampleBitmap.recycle();
            sampleBitmap = null;
        }

        // Cleared so that a colour from an earlier theme cannot win over a texture or over
        // defaultBkColor in onDraw.
        sampleBgColor = 0;
        // 根据选择的主题风格，变换文字颜色和背景
        switch (themeId) {
            case 0: {
                sampleBgColor = setting.getBackgroundColor();
                break;
            }
            case 1: {
                sampleBgColor = setting.getBackgroundColor();
                break;
            }
            case 2: {
                sampleBgColor = setting.getBackgroundColor();
                break;
            }
            // Theme 3 has no case of its own and falls to default, which uses theme_paper0 like
            // any other unlisted id.
            case 4: {
                sampleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.theme_paper2);
                break;
            }
            case 5: {
                textColor = 0xFF4F4F4F;
                sampleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.theme_paper1);
                break;
            }
            case 6: {
                textColor = 0xFF4F4F4F;
                sampleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.theme_paper3);
                break;
            }
            default: {
                sampleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.theme_paper0);
                break;
            }
        }
    }

    /**
     * 设置返回值，然后关闭当前的Activity
     * 
     */
    public final void setResultFinish() {
        // Checks run in priority order and the first match wins. If both the text size and the
        // colour changed, the code is 0, not 2.
        Intent resultIntent = new Intent();
        int splitType;
        if (beforeSetting.isTypesettingChanged(setting)) {
            // 文字大小或字体改变了，需要重新排版
            splitType = 0;
        } else if (beforeSetting.isPaddingOrSpacingChanged(setting)) {
            // 行间距或边框改变了，需要重新分页
            splitType = 1;
        } else if (beforeSetting.isDisplayChanged(setting)) {
            // 只改变了字体颜色，重绘当前页
            splitType = 2;
        } else {
            // 字体等未改变
            splitType = 3;
        }
        // The caller reads the code under "save_setting_action".
        resultIntent.putExtra("save_setting_action", splitType);
        log.trace("setResult, splitType: " + splitType);
        setResult(RESULT_OK, resultIntent);
        finish();
    }

    /**
     * 显示预览文字
     * 
     */
    public final void setSampleText() {
        // 重新设置视图
        int sampleWidth = sampleViewGroup.getWidth();
        int sampleHeight = sampleViewGroup.getHeight();
        // A new preview view replaces the old one on every call.
        sampleViewGroup.removeAllViews();
        sampleView = new PropertySettingPreviewView(this, context);

        if ((basicBitmap != null) && (!basicBitmap.isRecycled())) {
            basicBitmap.recycle();
            basicBitmap = null;
        }

        Canvas tempCanvas = null;
        // On OutOfMemoryError, tempCanvas stays null and onDraw then logs and returns without
        // drawing.
        try {
            basicBitmap = Bitmap.createBitmap(sampleWidth, sampleHeight, Bitmap.Config.RGB_565);
            tempCanvas = new Canvas(basicBitmap);
            log.error("bitmapWidth:" + basicBitmap.getWidth());
        } catch (OutOfMemoryError err) {
            // 下面有判断是否空值
        }

        int sampleSpace = (int) setting.getLineSpacingAdd();
        int themeId = setting.getThemeId();
        int sampleMargin = setting.getPaddingTop();
        // Loaded before setColorAndBackground so that the theme can override it.
        textColor = setting.getTextColor();

        setColorAndBackground(themeId);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextAlign(Paint.Align.LEFT);
        // The setting is converted from dp to px. The px value sets the paint size and also the
        // first baseline offset in onDraw.
        int textSize = PageLayoutMetrics.dpToPx(context, setting.getTextSize());
        paint.setTextSize(textSize);
        paint.setColor(textColor);
        // 按当前的字体大小，计算每行的高度
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Ascent is negative, so this is the full glyph height rounded up. For example, ascent
        // -30.2 and descent 7.9 give 39.
        int lineHeight = (int) Math.ceil(fm.descent - fm.ascent);
        // The usable width leaves the margin on both sides. For example, width 480 with margin 15
        // gives 450.
        Vector lineList = splitSampleText(paint, sampleWidth - sampleMargin * 2);
        // The margin becomes the left x position, and the line spacing becomes the extra gap
        // between lines.
        onDraw(tempCanvas, lineList, sampleMargin, sampleSpace, paint, lineHeight, textSize);
        sampleView.setBitmap(basicBitmap);
        sampleViewGroup.addView(sampleView);
    }

    // 分行
    private Vector splitSampleText(Paint paint, int lineWidth) {
        // Wraps the sample string into lines that fit lineWidth. breakText measures forward and
        // returns how many characters fit.
        String lineText = context.getString(R.string.sample_text);
        Vector lineTextList = new Vector();
        for (; (lineText != null) && (lineText.length() > 0);) {
            int lineSize = paint.breakText(lineText, true, lineWidth, null);
            lineTextList.add(lineText.substring(0, lineSize));
            lineText = lineText.substring(lineSize);
            // When not even one character fits, an empty line is still added and the loop stops,
            // instead of spinning forever on unchanged text.
            if (lineSize == 0) {
                break;
            }
        }
        return lineTextList;
    }

    /**
     * Paints the background and then each line. It draws nothing if either the list or the canvas
     * is null.
     */
    public void onDraw(Canvas canvas, Vector lineList, int startX, int lineIndent, Paint paint, int lineHeight, int textSize) {
        if ((lineList == null) || (canvas == null)) {
            log.error("draw content failed, invalid param, contentText: " + lineList + ", canvas: " + canvas);
            return;
        }

        if (lineList != null) {
            if ((sampleBitmap != null) && (!sampleBitmap.isRecycled())) {
                Matrix drawMatrix = new Matrix();
                // The texture is stretched 1.2 times horizontally. Its crop height comes from the
                // container, so createBitmap requires the texture to be at least that tall.
                drawMatrix.postScale(1.2f, 1.0f);
                // 画背景
                Bitmap showBitmap = Bitmap.createBitmap(sampleBitmap, 0, 0, sampleBitmap.getWidth(), sampleViewGroup.getHeight(), drawMatrix, false);
                canvas.drawBitmap(showBitmap, 0, 0, null);
                // createBitmap can return its source unchanged. Recycling in that case would
                // destroy sampleBitmap.
                if (showBitmap != sampleBitmap) {
                    showBitmap.recycle();
                }
            } else if (sampleBgColor != 0) {
                canvas.drawColor(sampleBgColor);
            } else {
                canvas.drawColor(defaultBkColor);
            }
            int lineSize = lineList.size();
            // The margin doubles as the top offset, and textSize moves the first baseline below
            // it. For example, margin 15 and text size 30 give a baseline at 45.
            int startY = startX + textSize;
            for (int iIndex = 0; iIndex < lineSize; iIndex++) {
                String lineText = (String) lineList.get(iIndex);
                // Only a single-line preview is trimmed, and if it is blank it is shown as "...."
                // instead.
                if (lineSize == 1) {
                    lineText = lineText.trim();
                    if (lineText.length() <= 0) {
                        lineText = "....";
                    }
                }

                // Line breaks are removed before drawing. "\r\n" is tested first so a "\r" is not
                // left behind.
                if (lineText.indexOf("\r\n") >= 0) {
                    lineText = lineText.replaceAll("\r\n", "");
                } else if (lineText.indexOf("\n") >= 0) {
                    lineText = lineText.replaceAll("\n", "");
                }

                canvas.drawText(lineText, startX, startY, paint);
                // Each baseline moves down by the line height plus the configured spacing.
                startY += (lineHeight + lineIndent);
            }
        }

    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onStart()
     */
    @Override
    protected void onStart() {
        super.onStart();
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onDestroy()
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onResume()
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Activity收到Back按键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back runs setResultFinish so the result code is set before closing. The key event still
        // reaches the superclass afterwards.
        switch (keyCode) {
            // 物理按键Back
            case KeyEvent.KEYCODE_BACK: {
                setResultFinish();
                break;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onPause()
     */
    @Override
    protected void onPause() {
        super.onPause();
    }
}
