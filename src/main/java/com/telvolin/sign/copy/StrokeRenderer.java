/*
 * Turns touch input into variable-width strokes. onTouch dispatches to onDown, onMove and onUp,
 * which feed points into a shared BezierSpline and compute each point's width from drawing speed.
 * onUp samples the smoothed curve into points, hands them to the subclass through drawAll, and
 * files the stroke's raw pending points in strokeHistory. setPaint must be called before the first
 * touch, since onDown requires paint and the width base is taken from it.
 */
package com.telvolin.sign.copy;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Objects;

/**
 * 笔画绘制基类，处理触摸事件并通过贝塞尔曲线生成带宽度的笔画点
 */
public abstract class StrokeRenderer {

	protected Paint paint;
	/**
	 * Raw points of each finished stroke, one list per onUp.
	 */
	protected LinkedList<ArrayList<StrokePoint>> strokeHistory = new LinkedList<>();
	/**
	 * Sampled curve points of the current stroke; onDown clears them and onUp fills them.
	 */
	protected ArrayList<StrokePoint> points =new ArrayList<>();
	protected ArrayList<StrokePoint> pendingPoints = new ArrayList<>();
	protected StrokePoint currentPoint;
	protected ArrayList<StrokePoint> lastSegment = new ArrayList<>();
	protected StrokePoint lastPoint = new StrokePoint(0.0f, 0.0f, 0L, 0.0f);
	protected BezierSpline curve = new BezierSpline();

	private double previousDistance;
	private double previousWidth;
	private long lastTime = 0L;
	private int pointerId = 0;
	private double strokeWidth;

	protected abstract void onWidthChanged(double width);
	/**
	 * 根据速度计算笔画宽度
	 */
	public double computeWidth(double currentSpeed, double lastSpeed, double distance, double exponent, double initialWidth) {
		// Blends the current and previous speed 0.6 to 0.4, then returns strokeWidth * (2 *
		// exponent)^(-velocity), so width shrinks as speed rises. Only the speeds, the exponent
		// and strokeWidth affect the result. Example: exponent 1.7, currentSpeed 0.5 and lastSpeed
		// 0 give velocity 0.3 and about 0.69 * strokeWidth.
		double velocity = currentSpeed * 0.6 + lastSpeed * 0.4;
		double squaredVelocity = -velocity * Math.log(exponent * 2.0);
		return strokeWidth * Math.exp(squaredVelocity);
	}

	protected abstract void drawPoint(Canvas canvas, StrokePoint point, Paint paint);

	protected abstract void drawAll(Canvas canvas);

	protected Paint transformPaint(Paint paint) {
		// Returning null makes onDown keep the current paint.
		return null;
	}

	protected void drawIfMoved(Canvas canvas, StrokePoint point, Paint paint) {
		// Skips any point at exactly the same x and y as currentPoint.
		if (currentPoint.x == point.x && currentPoint.y == point.y) {
			return;
		}
		drawPoint(canvas, point, paint);
	}

	public void clearPending() {
		pendingPoints.clear();
	}

	public InputSample toInputSample(MotionEvent motionEvent) {
		return new InputSample(motionEvent.getX(0), motionEvent.getY(0), motionEvent.getEventTime(), motionEvent.getPressure(), motionEvent.getToolType(0));
	}

	public void drawPending(Canvas canvas) {
		paint.setStyle(Paint.Style.FILL);
		// Nothing is drawn until onUp has sampled points; currentPoint becomes the first sample
		// before drawAll runs.
		if (points == null || points.size() < 1) return;

		currentPoint = points.get(0);
		drawAll(canvas);
	}

	/**
	 * 当手指按下时候的回调
	 */
	public void onDown(InputSample down, Canvas canvas) {
		Objects.requireNonNull(paint, "paint不能为null");
		if (transformPaint(paint) != null) {
			paint = transformPaint(paint);
		}
		pendingPoints.clear();
		points.clear();
		StrokePoint point = new StrokePoint(down.x, down.y, down.timestamp - lastTime, down.pressure);

		// Each stroke starts at 0.7 of the paint width, with the previous speed reset to 0.
		point.z = (float) (strokeWidth * 0.7);
		previousWidth = strokeWidth * 0.7;
		previousDistance = 0.0;
		lastPoint = point;
		lastTime = down.timestamp;
	}

	public void onMove(InputSample event, Canvas canvas) {
		StrokePoint point = new StrokePoint(event.x, event.y,
				event.timestamp - lastTime, event.pressure);
		// 与上一个点的距离
		double distance = Math.hypot(point.x - lastPoint.x, point.y - lastPoint.y);
		// Speed is the distance scaled by 0.01, so a 50 px step gives 0.5.
		double v = distance * 0.01f;

		// While fewer than two points are pending, the curve is restarted from lastPoint with
		// setCurve. After that each point extends it through addPoint, and the previous speed is
		// updated.
		if (pendingPoints.size() < 2) {
			double width = computeWidth(v, previousDistance, distance, 1.7, previousWidth);
			point.z = (float) width;
			curve.setCurve(lastPoint, point);
			previousWidth = width;

		} else {
			previousDistance = v;
			double width = computeWidth(v, v, distance, 1.7, previousWidth);
			point.z = (float) width;
			curve.addPoint(point);
			previousWidth = width;
		}

		onWidthChanged(distance);
		lastPoint = point;
		lastTime = event.timestamp;
		pendingPoints.add(point);

	}

	public boolean onTouch(MotionEvent event, Canvas canvas) {
		// The masked bits are a subset of the action, so this equals getActionMasked().
		int actionMask = event.getAction() & event.getActionMasked();
		MotionEvent ev = MotionEvent.obtain(event);
		lastTime = System.currentTimeMillis();

		switch (actionMask) {

			case MotionEvent.ACTION_DOWN:
				// 第一个手指按下
				pointerId = ev.getPointerId(0);
				onDown(toInputSample(ev), canvas);
				return true;

			case MotionEvent.ACTION_POINTER_DOWN:
				// A second finger restarts the segment from where it touched and the method
				// returns false, leaving the event unhandled.
				pointerId = 0;
				// 第二个手指按下
				previousDistance = 0.0d;

				int actionIndex = ev.getActionIndex();
				lastPoint = new StrokePoint(
						ev.getX(actionIndex),
						ev.getY(actionIndex),
						ev.getEventTime() - lastTime,
						ev.getPressure(actionIndex));

				break;

			case MotionEvent.ACTION_MOVE:
				// For move events the action index is 0, so only moves whose first pointer matches
				// pointerId are processed.
				if (pointerId != ev.getPointerId(ev.getActionIndex())) {
					return true;
				}

				onMove(toInputSample(ev), canvas);
				return true;

			case MotionEvent.ACTION_POINTER_UP:
				// 第二个手指离开
				onUp(toInputSample(ev), canvas);
				return true;

			case MotionEvent.ACTION_UP:
				// 最后一个手指离开
				pointerId = ev.getPointerId(0);
				onUp(toInputSample(ev), canvas);
				return true;
		}
		// 没有处理事件
		return false;
	}

	public void onUp(InputSample event, Canvas canvas) {

		// A tap without moves has no pending points and draws nothing.
		if (pendingPoints.size() == 0) {
			return;
		}

		currentPoint = new StrokePoint(event.x, event.y, event.timestamp - lastTime, event.pressure);
		double distance = Math.hypot(currentPoint.x - lastPoint.x, currentPoint.y - lastPoint.y);
		// Width 0 at the lift point tapers the end of the stroke.
		currentPoint.z = 0.0f;
		curve.addPoint(currentPoint);
		// About one sample per 20 px, using integer division. Example: distance 45 gives 45 / 20 +
		// 1 = 3 and an interval of 1/3, so t = 0, 1/3, 2/3; t = 1 is never sampled.
		double interval = 1.0 / ((int) distance / 20 + 1);
		double start = 0.0f;

		while (start < 1.0f) {
			StrokePoint pagePoint = curve.pointAt(start);
			points.add(pagePoint);
			start += interval;
		}

		// The second pass samples the straight closing segment up to the last raw point.
		curve.finishCurve();
		start = 0.0f;

		while (start < 1.0f) {
			StrokePoint lastPoint = curve.pointAt(start);

			points.add(lastPoint);
			start += interval;
		}

		drawPending(canvas);
		// A copy is stored so that clearPending does not empty the history entry.
		lastSegment = (ArrayList<StrokePoint>) pendingPoints.clone();
		strokeHistory.add(lastSegment);
		clearPending();
	}

	public void reset() {
		// Drops all strokes; paint and the width base are kept.
		pendingPoints.clear();
		points.clear();
		lastSegment.clear();
		strokeHistory.clear();
	}

	public void setPaint(Paint paint) {
		this.paint = paint;
		strokeWidth = paint.getStrokeWidth();
	}

}
