// Stand-in for PatternLocker's com.github.ihsg.patternlocker.PatternIndicatorView (not served
// here): a small 3x3 grid that shows a given pattern, right or wrong.
package com.github.ihsg.patternlocker;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class PatternIndicatorView extends View {
    private final PatternPainter painter = new PatternPainter(getResources().getDisplayMetrics().density, 0.5f);

    public PatternIndicatorView(Context context) {
        super(context);
    }

    /**
     * attrs only reaches View in this stub, so layout styling has no effect here; the library's
     * indicator reads its colours and line width from those attributes.
     */
    public PatternIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PatternIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setNormalCellView(INormalCellView normalCellView) {
        painter.normalCellView = normalCellView;
        invalidate();
    }

    public void setHitCellView(IHitCellView hitCellView) {
        painter.hitCellView = hitCellView;
        invalidate();
    }

    public void updateState(List<Integer> hitIndexList, boolean isError) {
        painter.setHits(hitIndexList == null ? new ArrayList<>() : hitIndexList);
        painter.isError = isError;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        painter.layout(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        painter.draw(canvas, null);
    }
}
