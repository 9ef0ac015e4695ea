package kotlin.k;

import kotlin.random.Random;

import org.jetbrains.annotations.NotNull;

public final class d extends f {
    public static int a(int a, int b) {
        return f.a(a, b);
    }

    public static int b(int a, int b) {
        return f.b(a, b);
    }

    public static int c(int value, int minimumValue, int maximumValue) {
        return f.c(value, minimumValue, maximumValue);
    }

    @NotNull
    public static a_2 d(int start, int end) {
        return f.d(start, end);
    }

    public static int e(@NotNull c_2 range, @NotNull Random random) {
        return f.e(range, random);
    }

    @NotNull
    public static c_2 f(int start, int end) {
        return f.f(start, end);
    }
}
