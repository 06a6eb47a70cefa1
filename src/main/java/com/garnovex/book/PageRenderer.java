/*
 * Paints a page of text lines onto a canvas over a background chosen in order: a scaled bitmap,
 * else a fill color, else black. setBackground and setFillColor each recycle the held bitmap, and
 * setBackground also clears the fill color, so only one of them is in effect at a time. Line
 * positions come from the PageLayoutMetrics, which setLayoutMetrics replaces without rescaling a
 * stored background.
 */
package com.garnovex.book;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;

import java.util.Vector;

public final class PageRenderer {
    private static final Logger LOG = LoggerFactory.getLogger();

    private Bitmap background;
    private int backgroundColor;
    /**
     * 0 stands for no fill color, so a fully transparent color 0 can never be used as a fill.
     */
    private int fillColor;
    private PageLayoutMetrics layoutMetrics;

    public PageRenderer(PageLayoutMetrics metrics) {
        background = null;
        backgroundColor = Color.BLACK;
        fillColor = 0;
        layoutMetrics = metrics;
    }

    public final void recycleBackground() {
        if (background != null && !background.isRecycled()) {
            background.recycle();
            background = null;
        }
    }

    public final void setFillColor(int color) {
        fillColor = color;
        if (background != null && !background.isRecycled()) {
            background.recycle();
            background = null;
        }
    }

    public final void setBackground(Bitmap image) {
        if (background != null && !background.isRecycled()) {
            background.recycle();
            background = null;
        }

        fillColor = 0;
        if (image != null) {
            Matrix m = new Matrix();
            // Each axis is scaled on its own so the bitmap covers the page exactly, e.g. 240x400
            // to 480x800 is 2 by 2; the aspect ratio can change.
            m.postScale(((float)layoutMetrics.pageWidth) / ((float)image.getWidth()), ((float)layoutMetrics.pageHeight) / ((float)image.getHeight()));

            try {
                background = Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), m, false);
            } catch (OutOfMemoryError e) {
                background = null;
                LOG.error(e.toString());
            }
        }
    }

    public final void drawContent(Canvas canvas, Vector lines) {
        if (lines == null || canvas == null) {
            LOG.error("draw content failed, invalid param, contentText: " + lines + ", canvas: " + canvas);
            return;
        }

        if (lines != null) {
            if (background != null && !background.isRecycled()) {
                canvas.drawBitmap(background, 0, 0, null);
            } else if (fillColor != 0) {
                canvas.drawColor(fillColor);
            } else {
                canvas.drawColor(backgroundColor);
            }

            int lineCount = lines.size();
            int paddingTop = layoutMetrics.paddingTop;
            int paddingLeft = layoutMetrics.paddingLeft;
            // The first baseline sits textSize below the top padding; each line then moves down
            // lineHeight + lineSpacing.
            int baseY = paddingTop + layoutMetrics.textSize;
            int baseX = paddingLeft;

            for (int i = 0; i < lineCount; i++) {
                String lineText = (String) lines.get(i);
                // A page of one line is trimmed, and a blank one is drawn as four dots.
                if (lineCount == 1) {
                    lineText = lineText.trim();
                    if (lineText.length() <= 0) {
                        lineText = "....";
                    }
                }

                // Only one kind of break is stripped: once a CRLF is present, lone LF characters
                // stay in the text.
                if (lineText.indexOf("\r\n") >= 0) {
                    lineText = lineText.replaceAll("\r\n", "");
                } else if (lineText.indexOf("\n") >= 0) {
                    lineText = lineText.replaceAll("\n", "");
                }

                canvas.drawText(lineText, baseX, baseY, layoutMetrics.paint);
                baseY += layoutMetrics.lineHeight + layoutMetrics.lineSpacing;
            }

            return;
        }

    }

    public final void setLayoutMetrics(PageLayoutMetrics metrics) {
        layoutMetrics = metrics;
    }
}
