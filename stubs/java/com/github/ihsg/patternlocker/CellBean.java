// Stand-in for PatternLocker's com.github.ihsg.patternlocker.CellBean (not served here): one cell
// of the 3x3 grid (id 0..8, row by row), its centre and radius, and whether it is hit.
package com.github.ihsg.patternlocker;

import java.util.ArrayList;
import java.util.List;

public class CellBean {
    private final int id;
    private final float x;
    private final float y;
    private final float radius;
    boolean hit;

    public CellBean(int id, float x, float y, float radius) {
        this.id = id;
        this.x = x;
        this.y = y;
        this.radius = radius;
    }

    public int getId() {
        return id;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getRadius() {
        return radius;
    }

    public boolean isHit() {
        return hit;
    }

    boolean contains(float px, float py) {
        return (px - x) * (px - x) + (py - y) * (py - y) <= radius * radius;
    }

    /** The 3x3 grid centred in a width x height area; radius is that share of half a cell. */
    static List<CellBean> grid(int width, int height, float radiusShare) {
        float side = Math.min(width, height) / 3f;
        float left = (width - 3 * side) / 2;
        float top = (height - 3 * side) / 2;
        List<CellBean> cells = new ArrayList<>();
        for (int i = 0; i < 9; i++) {
            cells.add(new CellBean(i, left + (i % 3 + 0.5f) * side, top + (i / 3 + 0.5f) * side, side / 2 * radiusShare));
        }
        return cells;
    }
}
