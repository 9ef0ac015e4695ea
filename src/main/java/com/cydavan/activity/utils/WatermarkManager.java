/*
 * Draws a tiled, rotated text watermark of up to four lines over an activity, and can remove it
 * again. addWatermark copies the manager's color, size and rotation into a new drawable. It sets
 * that drawable as the background of a full-size FrameLayout tagged "watermark", added on top of
 * android.R.id.content. removeWatermark finds that view by its tag and detaches it. The drawable
 * repeats each line along the whole diagonal of its bounds while the canvas is rotated, so the
 * text still reaches the corners. setFontSize returns the shared instance so it can be chained
 * before addWatermark.
 */
package com.cydavan.activity.utils;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class WatermarkManager {

    private String watermarkText = "";
    /**
     * As an ARGB int, 0x000000 is black with alpha 0; the paints set alpha to 80 after taking this
     * color.
     */
    private int color = 0x000000;
    private float textSize = 18f;
    /**
     * Degrees passed to Canvas.rotate, where a negative value turns counterclockwise.
     */
    private float rotation = -25;

    private static WatermarkManager instance;

    private WatermarkManager() {

    }

    public static WatermarkManager getInstance() {
        if (instance == null) {
            synchronized (WatermarkManager.class) {
                instance = new WatermarkManager();
            }
        }
        return instance;
    }

    public void removeWatermark(Activity activity) {
        ViewGroup contentParent = activity.findViewById(android.R.id.content);
        View waterMarkView = contentParent.findViewWithTag("watermark");
        // Only a tagged view with id 0, as set by addWatermark, is removed. findViewWithTag
        // returns the first match, so one call removes one overlay.
        if (waterMarkView != null && waterMarkView.getId() == 0) {
            contentParent.removeView(waterMarkView);
        }
    }

    public WatermarkManager setFontSize(float size) {
        this.textSize = size;
        return instance;
    }

    public void addWatermark(Activity activity, String phoneNumber, String userId, String time, String bankNumber) {
        WatermarkDrawable noToast = new WatermarkDrawable();
        noToast.firstLine = phoneNumber;
        noToast.secondLine = userId;
        noToast.thirdLine = time;
        noToast.fourthLine = bankNumber;
        noToast.color = color;
        noToast.textSize = textSize;
        noToast.rotation = rotation;

        // Activities whose toString contains any of these three names get no overlay; the drawable
        // built above is then dropped.
        if (!activity.toString().contains("SetQuickLoginActivity") && !activity.toString().contains("OrgDataActivity") && !activity.toString().contains("WebViewDialogActivity")) {
            ViewGroup contentParent = activity.findViewById(android.R.id.content);
            FrameLayout waterMarkView = new FrameLayout(activity);
            // The view alpha of 0.27 stacks with the paint alpha of 80 out of 255, so the text
            // stays faint.
            waterMarkView.setAlpha(0.27f);
            // -1 is MATCH_PARENT on both sides, so the overlay covers the whole content area.
            waterMarkView.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
            waterMarkView.setBackground(noToast);
            waterMarkView.setTag("watermark");
            waterMarkView.setId(0);

            // Added last, so it draws above the existing content. A plain FrameLayout with no
            // click handling lets touches through to the views below.
            contentParent.addView(waterMarkView);
        }
    }

    private class WatermarkDrawable extends Drawable {

        private String firstLine;
        private String secondLine;
        private String thirdLine;
        private String fourthLine;

        private int color;
        private float textSize;
        private float rotation;

        private Paint firstPaint = new Paint();
        private Paint secondPaint = new Paint();
        private Paint thirdPaint = new Paint();
        private Paint fourthPaint = new Paint();
        @Override
        public void draw(Canvas canvas) {
            // Right and bottom serve as width and height; this holds when the bounds start at 0,0,
            // as they do for a view background.
            int width = getBounds().right;
            int height = getBounds().bottom;

            // The diagonal, for example 1080x1920 gives 2202, so rows laid along it still fill the
            // screen after rotation.
            int max = (int) Math.sqrt(width * width + height * height);

            // 设置画笔相关属性
            firstPaint.setColor(color);
            firstPaint.setAlpha(80);
            // textSize is in sp and is converted to pixels on every draw.
            firstPaint.setTextSize(DensityUtils.spToPx(textSize));
            firstPaint.setAntiAlias(true);// 设置画笔的抗锯齿效果
            float firstTextWidth = firstPaint.measureText(firstLine);// 测量一个水印字符串的长度

            secondPaint.setColor(color);
            secondPaint.setAlpha(80);
            secondPaint.setTextSize(DensityUtils.spToPx(textSize));
            secondPaint.setAntiAlias(true);// 设置画笔的抗锯齿效果
            float secondTextWidth = firstPaint.measureText(secondLine);// 测量一个水印字符串的长度

            thirdPaint.setColor(color);
            thirdPaint.setAlpha(80);
            thirdPaint.setTextSize(DensityUtils.spToPx(textSize));
            thirdPaint.setAntiAlias(true);// 设置画笔的抗锯齿效果
            float thirdTextWidth = firstPaint.measureText(thirdLine);// 测量一个水印字符串的长度

            fourthPaint.setColor(color);
            fourthPaint.setAlpha(80);
            fourthPaint.setTextSize(DensityUtils.spToPx(textSize));
            fourthPaint.setAntiAlias(true);// 设置画笔的抗锯齿效果
            float fourthTextWidth = firstPaint.measureText(fourthLine);// 测量一个水印字符串的长度

            int count = 0;
            canvas.drawColor(Color.TRANSPARENT);// 绘制透明背景
            canvas.rotate(rotation);// 旋转画布

            // 取各行文字中最长的宽度
            float width_len = Math.max(Math.max(firstTextWidth, secondTextWidth), Math.max(thirdTextWidth, fourthTextWidth));

            //计算间隔
            int interval = max / 6;
            // 各行共用同一个计数，用于交替错开X坐标
            for (int y = interval; y <= max; y += interval, count++) {
                // x starts at -width so that text left of the origin is drawn, which the rotation
                // brings into view. count % 2 shifts alternate rows by 0 or 1 pixel.
                for (float x = (-width + (count % 2)); x < width; x += 1.5 * width_len) {
                    canvas.drawText(firstLine, x, y, firstPaint);
                }
            }
            if (!TextUtils.isEmpty(secondLine)) {
                // Later lines start lower. The start is the diagonal divided by 5.8, plus three
                // times the unconverted textSize; for 2202 and size 24 that is 379 + 72 = 451.
                // After that the rows step by the same interval.
                for (int y = (int) (max / 5.8 + (int)textSize*3); y <= max; y += interval, count++) {
                    for (float x = (-width + (count % 2)); x < width; x += 1.5 * width_len) {
                        canvas.drawText(secondLine, x, y, secondPaint);
                    }
                }
            }
            if (!TextUtils.isEmpty(thirdLine)) {
                // The same pattern with 5.6 and six times the size gives 537 for the example
                // above.
                for (int y = (int) (max / 5.6 + (int)textSize*6); y <= max; y += interval, count++) {
                    for (float x = (-width + (count % 2)); x < width; x += 1.5 * width_len) {
                        canvas.drawText(thirdLine, x, y, thirdPaint);
                    }
                }
            }
            if (!TextUtils.isEmpty(fourthLine)) {
                // With 5.4 and nine times the size the start is 623, so the four lines sit as a
                // stacked group within each interval.
                for (int y = (int) (max / 5.4 + (int)textSize*9); y <= max; y += interval, count++) {
                    for (float x = (-width + (count % 2)); x < width; x += 1.5 * width_len) {
                        canvas.drawText(fourthLine, x, y, fourthPaint);
                    }
                }
            }
            canvas.save();
            
            canvas.restore();
        }

        @Override
        public void setAlpha(int i) {

        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {

        }

        @Override
        public int getOpacity() {
            // TRANSLUCENT because only semi-transparent text is drawn over a transparent
            // background.
            return PixelFormat.TRANSLUCENT;
        }
    }
}
