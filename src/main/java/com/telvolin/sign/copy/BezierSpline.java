/*
 * Evaluates one quadratic segment of a smoothed stroke: x and y follow a quadratic curve while z,
 * the width, is interpolated linearly. The four points hold the segment state. Interpolation runs
 * from controlPoint (t = 0), is pulled toward startPoint, and ends at currentPoint (t = 1), while
 * endPoint keeps the latest raw input point. setCurve starts a stroke, shiftPoints and addPoint
 * advance it one input point at a time, finishCurve closes it, and pointAt samples whichever
 * segment is current.
 */
package com.telvolin.sign.copy;

/**
 * 二阶贝塞尔曲线实现类 <blockquote>B(t) = (P0 - 2 * P1 + P2) * t^2 + 2 * (P1 - P0) * t + P0</blockquote>
 */
public class BezierSpline
{

	private StrokePoint startPoint;
	private StrokePoint currentPoint;
	private StrokePoint endPoint;
	private StrokePoint controlPoint;

	public BezierSpline()
	{
		startPoint = new StrokePoint();
		currentPoint = new StrokePoint();
		endPoint = new StrokePoint();
		controlPoint = new StrokePoint();
	}


	private double interpolateWidth(double percentage) {
		double width = lerp(controlPoint.z, currentPoint.z, percentage);
		return width;
	}
	private double interpolateX(double percentage) {
		double x = bezierValue(controlPoint.x,startPoint.x,currentPoint.x, percentage);
		return x;
	}
	private double interpolateY(double percentage) {
		double y = bezierValue(controlPoint.y,startPoint.y,currentPoint.y, percentage);
		return y;
	}

	/**
	 * 重新设置点
	 */
	public void shiftPoints(float x, float y, float z) {
		// Each new segment starts where the previous one ended and bends toward the previous raw
		// point. Example: endPoint (0,0) and a new point (10,0) give a segment that ends at the
		// midpoint (5,0).
		controlPoint.copyFrom(currentPoint);
		startPoint.copyFrom(endPoint);
		currentPoint.setPosition(
				midpoint(endPoint.x, x), midpoint(endPoint.y, y), midpoint(endPoint.z, z));
		endPoint.setPosition(x, y, z);
	}

	/**
	 * 新加一个点
	 */
	public void addPoint(StrokePoint point)
	{
		shiftPoints(point.x, point.y, point.z);
	}

	public void finishCurve()
	{
		// Builds the final segment from the last midpoint to the last raw point. startPoint lies
		// halfway between them, so this segment is a straight line.
		controlPoint.copyFrom(currentPoint);

		float startX = midpoint(endPoint.x, controlPoint.x);
		float startY = midpoint(endPoint.y, controlPoint.y);
		float startZ = midpoint(endPoint.z, controlPoint.z);
		startPoint.setPosition(startX, startY, startZ);
		currentPoint.copyFrom(endPoint);
	}

	/**
	 * t is expected in [0,1]: t = 0 yields controlPoint and t = 1 yields currentPoint.
	 */
	public StrokePoint pointAt(double t)
	{
		float x = (float) interpolateX(t);
		float y = (float) interpolateY(t);
		float z = (float) interpolateWidth(t);

		StrokePoint point = new StrokePoint();
		point.setPosition(x, y, z);
		return point;
	}

	public void setCurve(float controlX, float controlY, float controlZ, float nextControlX, float nextControlY, float nextControlZ)
	{
		// Example: (0,0,4) then (10,0,2) give currentPoint (5,0,3) and startPoint (2.5,0,3.5), so
		// the first segment runs straight to the midpoint. Tracing pointAt(0.5): x = (5 - 5 + 0) *
		// 0.25 + 2 * 2.5 * 0.5 = 2.5, and z = lerp(4, 3, 0.5) = 3.5.
		controlPoint.setPosition(controlX, controlY, controlZ);

		float currentX = midpoint(controlX, nextControlX);
		float currentY = midpoint(controlY, nextControlY);
		float currentZ = midpoint(controlZ, nextControlZ);

		currentPoint.setPosition(currentX, currentY, currentZ);

		float startX = midpoint(controlX, currentX);
		float startY = midpoint(controlY, currentY);
		float startZ = midpoint(controlZ, currentZ);

		startPoint.setPosition(startX, startY, startZ);
		endPoint.setPosition(nextControlX, nextControlY, nextControlZ);
	}


	public void setCurve(StrokePoint controlPoint, StrokePoint variable)
	{
		setCurve(controlPoint.x, controlPoint.y, controlPoint.z, variable.x, variable.y, variable.z);
	}

	/**
	 * 公式<Blockquote>(p1 + p2) / 2.0;</Blockquote>
	 */
	private float midpoint(float p1, float p2)
	{
		return (float) ((p1 + p2) / 2.0);
	}

	/**
	 * 公式<Blockquote>(p1 + p2 - 2 * v) * t * t + 2 * (v - p1) * t + p1;</Blockquote>
	 */
	private double bezierValue(double p1, double v, double p2, double t)
	{
		return (p2 - 2 * v + p1) * t * t + 2 * (v - p1) * t + p1;
	}

	/**
	 * 获取两个点之间间隔{@code t}代表的值
	 */
	private double lerp(double start, double end, double t)
	{
		return start + (end - start) * t;
	}

}
