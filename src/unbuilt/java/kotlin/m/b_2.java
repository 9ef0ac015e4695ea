package kotlin.m;

import org.jetbrains.annotations.NotNull;

public final class b_2 extends g {
    @NotNull
    public static <T> Iterable<T> a(@NotNull a_2<? extends T> sequence) {
        return g.a(sequence);
    }
}
