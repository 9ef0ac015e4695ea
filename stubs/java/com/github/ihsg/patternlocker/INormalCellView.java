// Stand-in for PatternLocker's com.github.ihsg.patternlocker.INormalCellView (not served here):
// draws a cell that is not hit.
package com.github.ihsg.patternlocker;

import android.graphics.Canvas;

public interface INormalCellView {
    void draw(Canvas canvas, CellBean cellBean);
}
