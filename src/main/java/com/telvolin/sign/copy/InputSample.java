/*
 * An immutable touch sample: its five public fields are final and set only by the constructor, in
 * the order x, y, timestamp, pressure, tool type.
 */
package com.telvolin.sign.copy;

/**
 * 一个触摸采样点：坐标、时间、压力和工具类型
 */
public class InputSample {
    public final float x;
    public final float y;
    public final long timestamp;
    public final float pressure;
    public final int toolType;

    public InputSample(float x, float y, long timestamp, float pressure, int toolType) {
        this.x = x;
        this.y = y;
        this.timestamp = timestamp;
        this.pressure = pressure;
        this.toolType = toolType;
    }
}
