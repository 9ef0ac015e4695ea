/*
 * Horizontal progress bar that, when customDraw is on, paints its own rounded track and fill
 * instead of the ProgressBar drawable. onLayout fixes the line ends and stroke width from the
 * view's size. setProgress clamps the value to 0..100, then either animates the drawn float
 * progress toward it over 300 ms or just redraws. The fill uses a repeating BitmapShader built
 * from the progress drawable, so a ColorDrawable gives a solid color. Attributes read at
 * construction choose custom drawing, animation and both colors.
 */
package com.cydavan.activity.utils.updateApp;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ProgressBar;

import com.cydavan.activity.StyleableAttrIds;
import com.cydavan.sugarApp.R;

/**
 * 水平进度条
 */
public class HorProgressBar extends ProgressBar {

    /**
     * 是否自定义绘制
     */
    private boolean customDraw = true;

    private Drawable fillDrawable;

    private ValueAnimator animator;

    private BitmapShader shader;
    private int bgColor = Color.GRAY;
    private int strokeWidth = 1;//进度条线条的宽度
    private boolean openAnim = true;
    /**
     * Value actually drawn, kept apart from the base class's integer progress; it lags behind that
     * value while an animation runs.
     */
    private float progress = 0;
    private Paint progressPaint = new Paint();
    private Paint bgPaint = new Paint();
    /**
     * startX, endX and centerY are only valid after onLayout; before that they are 0.
     */
    private int startX;
    private int endX;
    private int centerY;

    public HorProgressBar(Context context) {
        this(context, null);
    }


    private void initAttrs(AttributeSet attrs) {
        // Indices 0..3 are positions within StyleableAttrIds.horProgressBar, and getIndexCount
        // covers only the attributes that are set, so absent ones keep the field defaults.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, StyleableAttrIds.horProgressBar);
        int count = typedArray.getIndexCount();
        for (int i = 0; i < count; i++) {
            int index = typedArray.getIndex(i);
            if (index == 0) {
                customDraw = typedArray.getBoolean(index, true);
            } else if (index == 1) {
                openAnim = typedArray.getBoolean(index, true);
            } else if (index == 2) {
                bgColor = typedArray.getColor(index, getResources().getColor(R.color.horprogressbar_progress_bg_color));
            } else if (index == 3) {
                int progressColor = typedArray.getColor(index, getResources().getColor(R.color.horprogressbar_progress_color));
                // Going through setProgressDrawable also refreshes fillDrawable and the shader.
                setProgressColor(progressColor);
            }
        }
        typedArray.recycle();
        bgPaint.setColor(bgColor);
        // Starts the drawn value at the current base progress, so the first animation begins from
        // there instead of from 0.
        progress = this.getProgress();
        if (progress > 100) {
            progress = 100;
        }
    }

    private void drawBackground(Canvas canvas) {
        // Each line is drawn in its own layer that is restored afterwards, so the canvas state
        // does not leak into later drawing.
        int layerId = canvas.saveLayer(0, 0, getWidth(), getHeight(), bgPaint, Canvas.ALL_SAVE_FLAG);
        canvas.drawLine(startX, centerY, endX, centerY, bgPaint);
        canvas.restoreToCount(layerId);
    }

    private void drawProgress(Canvas canvas) {
        int layerId = canvas.saveLayer(0, 0, getWidth(), getHeight(), progressPaint, Canvas.ALL_SAVE_FLAG);
        // With startX 20, endX 220 and progress 40: 200 * 0.4 = 80, so the fill runs from x 20 to
        // 100.
        int endPx = (int) ((endX - startX) * (progress / 100));
        // The shader is rebuilt from fillDrawable on every frame.
        updateShader();
        canvas.drawLine(startX, centerY, startX + endPx, centerY, progressPaint);
        canvas.restoreToCount(layerId);
    }

    private Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap;

        if (drawable != null) {
            int w = drawable.getIntrinsicWidth();
            // createBitmap rejects sizes of zero or less, and a drawable without an intrinsic size
            // reports -1, so each side is raised to at least 1.
            w = w <= 0 ? 1 : w;
            int h = drawable.getIntrinsicHeight();
            h = h <= 0 ? 1 : h;
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.draw(canvas);
        } else {
            // A null drawable yields a blank 1x1 bitmap, so the shader still has something to
            // tile.
            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        }

        return bitmap;
    }


    private void initPaints() {
        progressPaint.setAntiAlias(true);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setStrokeJoin(Paint.Join.ROUND);
        progressPaint.setStyle(Paint.Style.FILL);

        bgPaint.setAntiAlias(true);
        bgPaint.setStrokeCap(Paint.Cap.ROUND);
        bgPaint.setStrokeJoin(Paint.Join.ROUND);
        bgPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Cancels any running animation and starts the new one from the current drawn value, so quick
     * successive updates continue smoothly instead of jumping.
     */
    private void startAnimation() {
        if (openAnim) {
            if (animator != null) {
                animator.cancel();
            }
            animator = ValueAnimator.ofFloat(progress, this.getProgress());
            animator.setDuration(300);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // The animated value is a Float; it is converted through its string form.
                    float value = Float.parseFloat(animation.getAnimatedValue().toString());
                    progress = value;
                    HorProgressBar.this.invalidate();
                }
            });
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Clearing the field on end or cancel lets the next call start a fresh
                    // animator.
                    animator = null;
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    animator = null;
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            animator.start();
        } else {
            invalidate();
        }

    }

    private void updateShader() {
        // setProgressDrawable, and so this method, can be reached from the ProgressBar constructor
        // before this class's field initializers run, while progressPaint is still null.
        if (progressPaint == null) return;
        Bitmap bitmap = drawableToBitmap(fillDrawable);
        shader = new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        progressPaint.setShader(shader);
    }

    @Override
    public void draw(Canvas canvas) {
        // With customDraw off, the base ProgressBar drawing is used unchanged.
        if (customDraw) {
            drawBackground(canvas);
            drawProgress(canvas);
        } else {
            super.draw(canvas);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int width = right - left;
        int height = bottom - top;
        // With round caps, insetting each end by half the height keeps the caps inside the view.
        // For width 300, height 20 and no padding: centerY 10, startX 10, endX 290, stroke 20.
        centerY = height / 2;

        startX = centerY + this.getPaddingLeft();
        endX = width - centerY - this.getPaddingRight();
        // When the view is too narrow for the insets, the line collapses to 1 px at the centre, so
        // the length stays positive.
        if (startX >= endX) {
            startX = width / 2;
            endX = startX + 1;
        }
        strokeWidth = height - this.getPaddingTop() - this.getPaddingBottom();
        bgPaint.setStrokeWidth(strokeWidth);
        progressPaint.setStrokeWidth(strokeWidth);
    }

    public HorProgressBar(Context context, AttributeSet attrs) {
        // Passes -1 as defStyleAttr to the three-argument constructor.
        this(context, attrs, -1);
    }

    public HorProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
        initAttrs(attrs);
    }

    /**
     * * 设置进度条开启动画
     *
     * @param openAnim true：动画；false：无动画
     */
    public void setOpenAnim(boolean openAnim) {
        this.openAnim = openAnim;
    }

    @Override
    public synchronized void setProgress(int progress) {
        // 130 becomes 100 and -5 becomes 0 before the base class stores the value and the
        // animation starts.
        if (progress < 0) progress = 0;
        if (progress > 100) progress = 100;
        super.setProgress(progress);
        startAnimation();
    }

    /**
     * 设置进度条的颜色（颜色图FILL类型有效）
     *
     * @param color 颜色值
     */
    public void setProgressColor(int color) {
        // Wraps the color in a ColorDrawable, which the shader path then tiles as a solid fill.
        this.setProgressDrawable(new ColorDrawable(color));
    }

    @Override
    public void setProgressDrawable(Drawable d) {
        super.setProgressDrawable(d);
        // mutate keeps later changes to this drawable from affecting other drawables that share
        // its constant state.
        fillDrawable = d.mutate();//创建修改一个可绘制对象
        updateShader();
    }
}
