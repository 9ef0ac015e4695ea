/*
 * Rounds a float to the nearest int through Kotlin roundToInt, which throws for NaN.
 */
package kotlin.j;

public final class a_2 {
    public static int a(float value) {
        return kotlin.math.MathKt.roundToInt(value);
    }
}
