/*
 * Draws a square practice grid for one character: a border, solid horizontal and vertical
 * mid-lines, dashed diagonals and a light grey hint character in the centre. Everything is painted
 * once, during construction, into an ARGB_4444 bitmap, and draw only copies that bitmap onto the
 * target canvas. Changing the fields afterwards has no visible effect until init runs again.
 */
package com.telvolin.sign.copy;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;

import androidx.annotation.NonNull;

/**
 * 田字格 - 画田字格
 */
public class GridDrawable extends Drawable {

    // 背景色
    private int backgroundColor;
    // 宽度、高度
    private int width, height;
    // 提示文字，居中显示
    private String text;
    //画笔(矩形边框)
    private Paint borderPaint;
    //画笔(虚线)
    private Paint dashPaint;
    //画笔(网格)
    private Paint gridPaint;
    //网格路径
    private Path gridPath;
    //xie线路径
    private Path diagonalPath;
    //缓冲区，保存画好的网格图像
    private Bitmap buffer;
    //画布
    private Canvas canvas;
    //提示文字大小
    int textSize;

    /**
     * 生成田字格：一个提示汉字 + 田字格
     * @param text  提示文字
     * @param edgeLength  边长，单位px
     * @param textSize  提示文字大小
     */
    public GridDrawable(String text,int edgeLength, int textSize) {
        // Width and height both take edgeLength, so the grid is square; init runs last because it
        // reads these fields.
        this.width = edgeLength;
        this.height = edgeLength;
        this.backgroundColor = Color.WHITE;
        this.text = text;
        this.textSize = textSize;
        init();
     }

    /**
     * Depends on the canvas, paints and paths that init creates just before calling it.
     */
    private void drawGrid() {
        //画矩形边框
        Rect rect = new Rect(0, 0, width, height);
        // The 10 px stroke is centred on the rectangle's edge, so the half that lies outside the
        // bitmap is clipped.
        canvas.drawRect(rect, borderPaint);

        //横向中线
        gridPath.moveTo(0, height / 2);
        gridPath.lineTo(width, height / 2);
        canvas.drawPath(gridPath, gridPaint);
        //画纵向中线
        gridPath.moveTo(width / 2, 0);
        gridPath.lineTo(width / 2, height);
        canvas.drawPath(gridPath, gridPaint);
        //画xie线
        diagonalPath.moveTo(0, 0);//起始点
        diagonalPath.lineTo(width, height);//连接到的点
        canvas.drawPath(diagonalPath, dashPaint);

        diagonalPath.moveTo(width, 0);
        diagonalPath.lineTo(0, height);
        canvas.drawPath(diagonalPath, dashPaint);

        //显示的字体
        TextPaint textPaint = new TextPaint( TextPaint.ANTI_ALIAS_FLAG | TextPaint.DEV_KERN_TEXT_FLAG );
        textPaint.setTextSize(textSize);
        textPaint.setTypeface( Typeface.DEFAULT );
        textPaint.setColor(Color.LTGRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);

        //使要画的文本垂直居中
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float textHeight = fm.bottom - fm.top;
        // Moves the baseline so the text box is centred on height/2. Example: with top -30 and
        // bottom 8, textHeight is 38 and delta is 19 - 8 = 11, so on a 200 px grid the baseline
        // lands at 111.
        float delta = textHeight/2- fm.bottom;
        float baseLineY = (height / 2 + delta);
        // Centre alignment makes width/2 the horizontal middle of the hint text.
        canvas.drawText(text , width/2, baseLineY, textPaint);
    }

    public void init() {
        //矩形边框
        borderPaint = new Paint();
        //画空心矩形
        borderPaint.setStyle(Paint.Style.STROKE);
        //画笔抗锯齿
        borderPaint.setAntiAlias(true);
        //画笔的粗细
        borderPaint.setStrokeWidth(10);
        int borderColor = Color.parseColor("#c4c4c4");
        borderPaint.setColor(borderColor);

        //虚线
        dashPaint = new Paint();
        dashPaint.setStyle(Paint.Style.STROKE);
        dashPaint.setAntiAlias(true);
        dashPaint.setStrokeWidth(5);
        dashPaint.setColor(borderColor);
        //设置虚线样式
        PathEffect effect = new DashPathEffect(new float[]{50, 40}, 0);
        dashPaint.setPathEffect(effect);

        //内部横的、竖的直线
        gridPaint = new Paint();
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setAntiAlias(true);
        gridPaint.setStrokeWidth(5);
        int innerLineColor = Color.parseColor("#c4c4c4");
        gridPaint.setColor(innerLineColor);

        gridPath = new Path();
        diagonalPath = new Path();

        //缓冲区，备份
        buffer = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        // The grid goes into this off-screen canvas, not into any view's canvas.
        canvas = new Canvas(buffer);//创建画布，把buffer传入CANVAS中
        canvas.drawColor(backgroundColor);

        //画田字格
        drawGrid();
    }

    /**
     * 把缓冲区里画好的田字格画到画布上
     */
    @Override
    public void draw(@NonNull Canvas canvas) {
        // Drawing with borderPaint applies its alpha and color filter to the whole buffered image;
        // the values set on dashPaint do not reach this call.
        canvas.drawBitmap(buffer, 0, 0, borderPaint);
    }

    @Override
    public void setAlpha(int i) {
        borderPaint.setAlpha(i);
        dashPaint.setAlpha(i);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        borderPaint.setColorFilter(colorFilter);
        dashPaint.setColorFilter(colorFilter);
    }

    /**
     * Reported as translucent so nothing beneath the drawable is assumed hidden.
     */
    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

}
