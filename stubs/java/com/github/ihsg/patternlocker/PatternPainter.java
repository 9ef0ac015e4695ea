// Part of the PatternLocker stand-in (com.github.ihsg.patternlocker, not served here): the 3x3
// grid state and drawing shared by PatternLockerView and PatternIndicatorView.
package com.github.ihsg.patternlocker;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

final class PatternPainter {
    final DefaultStyleDecorator style;
    final List<Integer> hits = new ArrayList<>();
    List<CellBean> cells = new ArrayList<>();
    INormalCellView normalCellView;
    IHitCellView hitCellView;
    boolean isError;
    private final float radiusShare;
    private final Paint line = new Paint(Paint.ANTI_ALIAS_FLAG);

    PatternPainter(float density, float radiusShare) {
        style = DefaultStyleDecorator.standard(density);
        normalCellView = new DefaultLockerNormalCellView(style);
        hitCellView = new DefaultLockerHitCellView(style);
        this.radiusShare = radiusShare;
        line.setStyle(Paint.Style.STROKE);
        line.setStrokeCap(Paint.Cap.ROUND);
    }

    void layout(int width, int height) {
        cells = CellBean.grid(width, height, radiusShare);
        setHits(new ArrayList<>(hits));
    }

    void setHits(List<Integer> ids) {
        hits.clear();
        for (CellBean cell : cells) cell.hit = false;
        for (Integer id : ids) {
            hits.add(id);
            if (id >= 0 && id < cells.size()) cells.get(id).hit = true;
        }
    }

    /** Draws the links between hit cells (and on to the finger when trailing is set), then the cells. */
    void draw(Canvas canvas, float[] trailing) {
        line.setColor(isError ? style.getErrorColor() : style.getHitColor());
        line.setStrokeWidth(style.getLineWidth());
        for (int i = 1; i < hits.size() && hits.get(i) < cells.size(); i++) {
            CellBean a = cells.get(hits.get(i - 1));
            CellBean b = cells.get(hits.get(i));
            canvas.drawLine(a.getX(), a.getY(), b.getX(), b.getY(), line);
        }
        if (trailing != null && !hits.isEmpty()) {
            CellBean last = cells.get(hits.get(hits.size() - 1));
            canvas.drawLine(last.getX(), last.getY(), trailing[0], trailing[1], line);
        }
        for (CellBean cell : cells) {
            if (cell.isHit()) hitCellView.draw(canvas, cell, isError);
            else normalCellView.draw(canvas, cell);
        }
    }
}
