// Stand-in for PatternLocker's com.github.ihsg.patternlocker.DefaultStyleDecorator (not served
// here): the colours and line width the default cell views draw with.
package com.github.ihsg.patternlocker;

public class DefaultStyleDecorator {
    private final int normalColor;
    private final int fillColor;
    private final int hitColor;
    private final int errorColor;
    private final float lineWidth;

    public DefaultStyleDecorator(int normalColor, int fillColor, int hitColor, int errorColor, float lineWidth) {
        this.normalColor = normalColor;
        this.fillColor = fillColor;
        this.hitColor = hitColor;
        this.errorColor = errorColor;
        this.lineWidth = lineWidth;
    }

    static DefaultStyleDecorator standard(float density) {
        return new DefaultStyleDecorator(0xFFDDDDDD, 0xFFFFFFFF, 0xFF2196F3, 0xFFF44336, 2 * density);
    }

    public int getNormalColor() {
        return normalColor;
    }

    public int getFillColor() {
        return fillColor;
    }

    public int getHitColor() {
        return hitColor;
    }

    public int getErrorColor() {
        return errorColor;
    }

    public float getLineWidth() {
        return lineWidth;
    }
}
