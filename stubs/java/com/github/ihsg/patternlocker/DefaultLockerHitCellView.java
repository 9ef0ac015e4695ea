// Stand-in for PatternLocker's com.github.ihsg.patternlocker.DefaultLockerHitCellView (not served
// here): a ring with a centre dot, in the decorator's hit colour, or its error colour.
package com.github.ihsg.patternlocker;

import android.graphics.Canvas;
import android.graphics.Paint;

public class DefaultLockerHitCellView implements IHitCellView {
    private final DefaultStyleDecorator styleDecorator;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DefaultLockerHitCellView(DefaultStyleDecorator styleDecorator) {
        this.styleDecorator = styleDecorator;
    }

    @Override
    public void draw(Canvas canvas, CellBean cellBean, boolean isError) {
        int color = isError ? styleDecorator.getErrorColor() : styleDecorator.getHitColor();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(styleDecorator.getFillColor());
        canvas.drawCircle(cellBean.getX(), cellBean.getY(), cellBean.getRadius(), paint);
        paint.setColor(color);
        canvas.drawCircle(cellBean.getX(), cellBean.getY(), cellBean.getRadius() / 3, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(styleDecorator.getLineWidth());
        canvas.drawCircle(cellBean.getX(), cellBean.getY(), cellBean.getRadius(), paint);
    }
}
