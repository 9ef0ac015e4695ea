/*
 * Thin static wrappers over Kotlin range helpers: clamping an int from below, from above or into a
 * range, building descending and half-open ranges, and picking a random element.
 */
package kotlin.k;

import kotlin.random.Random;
import kotlin.ranges.IntProgression;
import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;

import org.jetbrains.annotations.NotNull;

public final class d {
    public static int a(int a, int b) {
        // Example: a(5, 10) gives 10 and a(12, 10) gives 12.
        return RangesKt.coerceAtLeast(a, b);
    }

    public static int b(int a, int b) {
        return RangesKt.coerceAtMost(a, b);
    }

    public static int c(int value, int minimumValue, int maximumValue) {
        // coerceIn throws IllegalArgumentException when minimumValue is greater than maximumValue.
        return RangesKt.coerceIn(value, minimumValue, maximumValue);
    }

    @NotNull
    public static IntProgression d(int start, int end) {
        return RangesKt.downTo(start, end);
    }

    public static int e(@NotNull IntRange range, @NotNull Random random) {
        // Throws NoSuchElementException when the range is empty.
        return RangesKt.random(range, random);
    }

    @NotNull
    public static IntRange f(int start, int end) {
        // Example: f(0, 3) covers 0, 1 and 2, and an end at or below the start gives an empty
        // range.
        return RangesKt.until(start, end);
    }
}
