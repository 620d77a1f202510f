/*
 * Decodes drawable resources and stamps a short text label onto a copy of one. decodeResource
 * tries a default decode first and, if that fails, retries at a lower colour depth. drawText
 * builds on decodeResource: it makes a mutable copy, measures the text, and draws it centred, with
 * small density-scaled offsets chosen from the text and the line index.
 */
package com.dalsabex.park.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;

import org.apache.log4j.Logger;

public class BitmapHelper {

    private static final Logger logger = Logger
            .getLogger(BitmapHelper.class);

    public static Bitmap decodeResource(Resources res, int id) {
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeResource(res, id);
        } catch (OutOfMemoryError e) {
            logger.fatal(LogUtil.stackTraceToString(e));
        }
        // Reached both after an OutOfMemoryError and when the default decode returns null; the
        // result stays null if the retry also fails.
        if (bitmap == null) {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // ARGB_4444 uses two bytes per pixel instead of the four of ARGB_8888, halving the
            // memory the second attempt needs.
            opts.inPreferredConfig = Bitmap.Config.ARGB_4444;
            try {
                bitmap = BitmapFactory.decodeResource(res, id, opts);
            } catch (OutOfMemoryError e) {
                logger.fatal(LogUtil.stackTraceToString(e));
            }
        }
        return bitmap;
    }

    /**
     * @param context   上下文
     * @param resId     图片资源ID
     * @param textIndex 文本显示行  0:第一行，1:第二行
     * @param text      文本内容
     * @param textColor 文本颜色
     * @param textSize  文本大小
     */
    public static Bitmap drawText(Context context, int resId, int textIndex, String text, int textColor, float textSize) {
        Bitmap bmp = BitmapHelper.decodeResource(context.getResources(), resId);
        if (null == bmp) {
            return null;
        }
        float x = 0;
        float y = 0;
        float add_x = 0;
        Bitmap.Config bitmapConfig = bmp.getConfig();
        // set default bitmap config if none
        if (bitmapConfig == null) {
            bitmapConfig = Bitmap.Config.ARGB_8888;
        }
        // resource bitmaps are imutable,
        // so we need to convert it to mutable one
        bmp = bmp.copy(bitmapConfig, true);
        Canvas canvas = new Canvas(bmp);
        TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        textPaint.setTypeface(Typeface.DEFAULT);
        Rect bounds = new Rect();
        // These bounds are the glyphs' actual drawn extent, and they drive both centring formulas
        // below.
        textPaint.getTextBounds(text, 0, text.length(), bounds);
        // Text starting with "1" gets a larger leftward nudge on either line than other text does.
        if (text.startsWith("1")) {
            if (0 == textIndex) {
                add_x = -DensityUtil.dipToPx(context, 1.0f);
            } else {
                add_x = -DensityUtil.dipToPx(context, 2.0f);
            }
        } else {
            if (0 == textIndex) {
                add_x = -DensityUtil.dipToPx(context, 0.3f);
            } else {
                add_x = -DensityUtil.dipToPx(context, 1.0f);
            }
        }
        if (0 == textIndex) {
            // With a 40 px wide bitmap and 10 px wide text, x is (40 - 10) / 2 = 15 plus the
            // negative add_x.
            x = (float) (bmp.getWidth() - bounds.width()) / 2 + add_x;
            y = (float) (bmp.getHeight() + bounds.height()) / 2 + DensityUtil.dipToPx(context, 0.3f);
        } else if (1 == textIndex) {
            x = (float) (bmp.getWidth() - bounds.width()) / 2 + add_x;
            y = (float) (bmp.getHeight() + bounds.height()) / 2 - DensityUtil.dipToPx(context, 4.0f);
        }
        // A textIndex other than 0 or 1 leaves x and y at 0, so the text's baseline sits at the
        // top-left corner.
        canvas.drawText(text, x, y, textPaint);
        return bmp;
    }
}
