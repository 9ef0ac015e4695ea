/*
 * Compares two nullable Comparable values through Kotlin compareValues, where null orders before
 * any non-null value.
 */
package kotlin.h;

import org.jetbrains.annotations.Nullable;

public final class a_2 {
    public static <T extends Comparable<?>> int a(@Nullable T a, @Nullable T b) {
        return kotlin.comparisons.ComparisonsKt.compareValues(a, b);
    }
}
