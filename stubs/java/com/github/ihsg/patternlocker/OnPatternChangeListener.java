// Stand-in for PatternLocker's com.github.ihsg.patternlocker.OnPatternChangeListener (not served
// here): start of a pattern, each newly hit cell, the finished pattern, and the grid cleared again.
package com.github.ihsg.patternlocker;

import java.util.List;

public interface OnPatternChangeListener {
    void onStart(PatternLockerView view);

    void onChange(PatternLockerView view, List<Integer> hitIndexList);

    void onComplete(PatternLockerView view, List<Integer> hitIndexList);

    void onClear(PatternLockerView view);
}
