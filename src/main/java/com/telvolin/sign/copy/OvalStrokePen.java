/*
 * Renders a stroke by stamping ovals between sampled points, using each point's z as the oval
 * size. onWidthChanged samples the inherited curve into points. drawAll then walks those points in
 * order, drawing from currentPoint to each following point.
 */
package com.telvolin.sign.copy;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * 沿笔迹逐段画椭圆来绘制笔画
 */
public class OvalStrokePen extends StrokeRenderer {


    private void drawOvalSegment(Canvas canvas, double sx, double sy, double sw, double ex, double ey, double ew, Paint paint) {
        double distance = Math.hypot((sx - ex), (sy - ey));
        // The cast applies to distance before the integer division. Example: distance 30 at stroke
        // width 10 gives 10, plus 1 makes 11 ovals, each an eleventh of the way further on, so the
        // end point itself is not stamped.
        int maxCircleCount = (int) distance / 3;
        if (paint.getStrokeWidth() < 6) {
            // 笔画细时切分得更密
            maxCircleCount = (int) distance / 2;
        } else if (paint.getStrokeWidth() > 60) {
            // 笔画粗时切分得更疏
            maxCircleCount = (int) distance / 4;
        }
        // The +1 keeps at least one oval and avoids dividing by zero when the two points coincide.
        maxCircleCount = maxCircleCount + 1;
        double stepX = (ex - sx) / (maxCircleCount);
        double stepY = (ey - sy) / (maxCircleCount);
        double circleSizeStep = (ew - sw) / (maxCircleCount);
        for (int i = 0; i < maxCircleCount; i++) {
            RectF ovalIn4 = new RectF();
            // Each oval is sw/2 wide and sw tall, centred on the current position, while the size
            // moves linearly toward ew.
            ovalIn4.set((float) (sx - sw / 4), (float) (sy - sw / 2), (float) (sx + sw / 4), (float) (sy + sw / 2));
            canvas.drawOval(ovalIn4, paint);

            sx += stepX;
            sy += stepY;
            sw += circleSizeStep;
        }
    }


    @Override
    protected void drawPoint(Canvas canvas, StrokePoint p, Paint paint) {
        drawOvalSegment(canvas, currentPoint.x, currentPoint.y, currentPoint.z, p.x, p.y, p.z, paint);
    }

    /**
     * 按笔画宽度把曲线切分成若干点
     */
    @Override
    protected void onWidthChanged(double currentStrokeWidth) {
        // Example: width 10 gives 1 segment and interval 1, so only t = 0 is added; width 45 gives
        // 3 segments of a third each.
        int segmentCount = (int) currentStrokeWidth / 20 + 1;
        double interval = 1.0 / segmentCount;
        for (double t = 0; t < 1; t += interval) {
            StrokePoint pointAtPercentage = curve.pointAt(t);
            points.add(pointAtPercentage);
        }
    }


    @Override
    protected void drawAll(Canvas canvas) {
        // Starts at index 1 and moves currentPoint forward after each drawn point.
        for (int v = 1; v < points.size(); v++) {
            StrokePoint p = points.get(v);
            drawIfMoved(canvas, p, paint);
            currentPoint = p;
        }
    }
}
