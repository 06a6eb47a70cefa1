/*
 * Derives page geometry and a text Paint from the reader settings and the view size: one padding
 * value for all four sides, text size converted from dp, and line height from the font's ascent
 * and descent. From these it counts the lines on the first page, which gets half the content
 * height, and on each later page, and countPages turns a chapter's line count into a page total.
 * The color setters change only the paint color, never the line counts.
 */
package com.garnovex.book;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;

public final class PageLayoutMetrics {
    public int paddingTop;
    public int paddingLeft;
    private int paddingRight;
    private int paddingBottom;
    public int pageWidth;
    public int pageHeight;
    public int lineSpacing;
    public int textSize;
    private int textColor;
    public Paint paint;
    public int lineHeight;
    public int contentWidth;
    private int contentHeight;
    public int firstPageLines;
    public int linesPerPage;

    /**
     * Example: a 480x800 view with padding 20 gives content 440x760.
     */
    public PageLayoutMetrics(int w, int h, Context context) {
        ReadSettings settings = new ReadSettings(context);
        int padding = settings.getPaddingTop();
        paddingRight = paddingTop = padding;
        paddingBottom = paddingLeft = padding;
        pageWidth = w;
        pageHeight = h;
        lineSpacing = (int) settings.getLineSpacingAdd();
        textSize = dpToPx(context, settings.getTextSize());
        textColor = settings.getTextColor();

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setTextSize(textSize);
        paint.setColor(textColor);
        Paint.FontMetrics fm = paint.getFontMetrics();
        lineHeight = (int) Math.ceil(fm.descent - fm.ascent);

        contentWidth = (pageWidth - paddingLeft - paddingRight);
        contentHeight = (pageHeight - paddingTop - paddingBottom);
        firstPageLines = countLines(true);
        linesPerPage = countLines(false);
    }

    public static int dpToPx(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adds 0.5 before truncating to round to nearest, e.g. 15 dp at density 1.5 gives 22.5 +
        // 0.5, so 23.
        return (int) (dp * scale + 0.5f);
    }

    // The first page only uses half of the content height.
    private int countLines(boolean isFirstPage) {
        int usedHeight = 0;
        int lineCount = 0;
        int currentContentHeight;

        if (isFirstPage) {
            currentContentHeight = contentHeight / 2;
        } else {
            currentContentHeight = contentHeight;
        }

        // The first line costs lineHeight alone and each further line lineHeight + lineSpacing;
        // e.g. height 760, lineHeight 30, spacing 10 fits 19 lines using 750. A height below
        // lineHeight still counts 1 line.
        while (true) {
            if (usedHeight <= 0) {
                usedHeight = lineHeight;
            } else {
                if (lineHeight + lineSpacing + usedHeight > currentContentHeight) {
                    return lineCount;
                }
                usedHeight += lineHeight + lineSpacing;
            }
            ++lineCount;
        }
    }

    public final void useWhiteText() {
        textColor = Color.WHITE;
        paint.setColor(textColor);
    }

    public final void setTextColor(int textColor) {
        this.textColor = textColor;
        paint.setColor(this.textColor);
    }

    /**
     * The first page takes firstPageLines, later pages take linesPerPage each, rounded up; e.g. 50
     * lines with 9 and 19 leaves 41, which needs 3 more pages, 4 in all. Zero or fewer lines still
     * give 1 page.
     */
    public final int countPages(int lineCount) {
        int pageCnt = 0;
        int currentLineCount = lineCount - firstPageLines;
        int pageCount;
        if (currentLineCount > 0) {
            pageCnt = currentLineCount / linesPerPage;
            if (currentLineCount % linesPerPage != 0) {
               ++pageCnt;
            }

            pageCount = 1 + pageCnt;
        }  else {
            pageCount = 1;
        }
        return pageCount;
    }

    public final void useBlackText() {
        textColor = Color.BLACK;
        paint.setColor(textColor);
    }
}
