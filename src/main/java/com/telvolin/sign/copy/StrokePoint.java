/*
 * Mutable point of a pen stroke that holds a position, a z value that OvalStrokePen uses as the
 * oval size, a timestamp, a width and an alpha.
 */
package com.telvolin.sign.copy;

public class StrokePoint {
  public float x;
  public float y;
  public float z;
  public long timestamp;
  public float width;
  public int alpha = 255;

  public void setPosition(float x, float y, float z) {
    this.x = x;
    this.y = y;
    this.z = z;
  }

  /**
   * Copies only x, y and z; timestamp, width and alpha keep their values.
   */
  public void copyFrom(StrokePoint p) {
    this.x = p.x;
    this.y = p.y;
    this.z = p.z;
  }

  public StrokePoint() {
  }

  /**
   * Leaves z at 0 until setPosition or copyFrom sets it.
   */
  public StrokePoint(float x, float y, long timestampMillis, float width) {
    this.x = x;
    this.y = y;
    this.timestamp = timestampMillis;
    this.width = width;
  }
}
