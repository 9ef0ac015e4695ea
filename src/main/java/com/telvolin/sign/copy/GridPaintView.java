/*
 * A touch-drawn view: each down starts a Path in strokes that moves then extend, and down, move
 * and up also add x, y, pressure samples for the track string. render reuses onDraw off-screen;
 * shown text turns off touch input, and clear drops ink but keeps the text.
 */
package com.telvolin.sign.copy;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 手写板：一个田字格（或签名板）。记录笔迹（轨迹点 x、y、压力 0..2048，抬笔点压力为 0），
 * 可显示一段不需手写的文字，按关键词排序（MyGridPaintActivity 把格子放在 TreeSet 里）。
 */
public class GridPaintView extends View implements Comparable<GridPaintView> {

    private final Paint inkPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<Path> strokes = new ArrayList<>();
    /**
     * Each entry is {x, y, pressure 0..1} in view pixels; a pressure of 0 marks the end of a
     * stroke.
     */
    private final List<float[]> samples = new ArrayList<>();
    /**
     * The stroke in progress; it is null between strokes, so a move or up without a prior down is
     * refused.
     */
    private Path current;
    private String keyWord = "";
    private String text;

    public GridPaintView(Context context) {
        this(context, null);
    }

    public GridPaintView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inkPaint.setColor(Color.BLACK);
        inkPaint.setStyle(Paint.Style.STROKE);
        inkPaint.setStrokeCap(Paint.Cap.ROUND);
        inkPaint.setStrokeJoin(Paint.Join.ROUND);
        inkPaint.setStrokeWidth(6 * getResources().getDisplayMetrics().density);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /** 已有笔迹或显示了文字 */
    public boolean isSigned() {
        // A down alone counts, since it adds a path before any move.
        return !strokes.isEmpty() || text != null;
    }

    public String getKeyWord() {
        return keyWord;
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord == null ? "" : keyWord;
    }

    /** 显示不需手写的文字（不再接受笔迹） */
    public void showText(String key, int size) {
        text = key;
        textPaint.setTextSize(size);
        invalidate();
    }

    public void clear() {
        strokes.clear();
        samples.clear();
        current = null;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets the touch go to other views while text is shown or the view is
        // disabled.
        if (text != null || !isEnabled()) return false;
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Stops a scrolling parent from taking over the gesture mid-stroke.
                getParent().requestDisallowInterceptTouchEvent(true);
                current = new Path();
                current.moveTo(x, y);
                strokes.add(current);
                break;
            case MotionEvent.ACTION_MOVE:
                if (current == null) return false;
                current.lineTo(x, y);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (current == null) return false;
                current.lineTo(x, y);
                // Up and cancel add a sample with pressure 0 and return early, so no pressured
                // sample follows them.
                samples.add(new float[]{x, y, 0});
                current = null;
                invalidate();
                return true;
            default:
                return true;
        }
        // Only down and move reach here; pressure is clamped to 0..1, e.g. 1.3 becomes 1.
        samples.add(new float[]{x, y, Math.min(1f, Math.max(0f, event.getPressure()))});
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (text != null) {
            Paint.FontMetrics fm = textPaint.getFontMetrics();
            // Centres the text vertically: e.g. with height 200, top -40 and bottom 10, the
            // baseline is 100 + 15 = 115.
            canvas.drawText(text, getWidth() / 2f, getHeight() / 2f - (fm.top + fm.bottom) / 2, textPaint);
        }
        for (Path p : strokes) canvas.drawPath(p, inkPaint);
    }

    /**
     * 把格子的内容（文字和笔迹，不含背景格线）画到一张图上
     *
     * @param crop       裁掉笔迹四周的空白
     * @param size       边长（px），0 为控件原大小
     * @param background 背景色
     */
    public Bitmap render(boolean crop, int size, int background) {
        // At least 1 px, since createBitmap rejects a zero size before layout.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(background);
        onDraw(canvas);
        if (crop && isSigned()) bitmap = BitmapUtils.trimAllEdges(bitmap, 4, background);
        return size > 0 ? Bitmap.createScaledBitmap(bitmap, size, size, true) : bitmap;
    }

    /**
     * 轨迹：每个点 ",x,y,p"，p 为 0..2048 的压力，抬笔点 p 为 0。
     * 宽高大于 0 时坐标按比例换算到 width x height，否则为控件上的像素。
     */
    public String toTrackString(int width, int height) {
        // E.g. a view 400 px wide with width 800 gives sx = 2, so x 100.4 becomes 201, and
        // pressure 0.5 becomes 1024.
        float sx = width > 0 && getWidth() > 0 ? (float) width / getWidth() : 1f;
        float sy = height > 0 && getHeight() > 0 ? (float) height / getHeight() : 1f;
        StringBuilder track = new StringBuilder();
        for (float[] s : samples) {
            track.append(',').append(Math.round(s[0] * sx)).append(',').append(Math.round(s[1] * sy))
                    .append(',').append(Math.round(s[2] * 2048));
        }
        return track.toString();
    }

    @Override
    public int compareTo(GridPaintView other) {
        int byKey = keyWord.compareTo(other.keyWord);
        // Equal keywords fall back to identity hashes, so a TreeSet keeps two different views that
        // share a keyword.
        return byKey != 0 ? byKey : Integer.compare(System.identityHashCode(this), System.identityHashCode(other));
    }
}
