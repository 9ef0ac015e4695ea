package kotlin.h;

import org.jetbrains.annotations.Nullable;

public final class a_2 extends d {
    public static <T extends Comparable<?>> int a(@Nullable T a, @Nullable T b) {
        return b_2.a(a, b);
    }
}
