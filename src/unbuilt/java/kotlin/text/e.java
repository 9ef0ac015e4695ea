/*
 * Static forwarding facade over Kotlin string helpers; every method passes its arguments unchanged
 * to StringsKt__StringsKt or to n and returns that result. Several methods take a trailing int and
 * Object that are handed to the same-named target untouched. The result, including any exception,
 * depends entirely on the target method of the same name.
 */
package kotlin.text;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class e extends p {
    public static int A(CharSequence receiver, String string, int startIndex, boolean ignoreCase, int i, Object obj) {
        // Forwards to StringsKt__StringsKt.A.
        return StringsKt__StringsKt.A(receiver, string, startIndex, ignoreCase, i, obj);
    }

    public static List I(CharSequence receiver, String[] strings, boolean ignoreCase, int limit, int i, Object obj) {
        // Returns a raw List from the target, so callers must cast its elements themselves.
        return StringsKt__StringsKt.I(receiver, strings, ignoreCase, limit, i, obj);
    }

    public static String L(String string, char c, String other, int i, Object obj) {
        return StringsKt__StringsKt.L(string, c, other, i, obj);
    }

    @NotNull
    public static CharSequence M(@NotNull CharSequence receiver) {
        return StringsKt__StringsKt.M(receiver);
    }

    /**
     * b, c, d, e, h and j forward to n, and the remaining methods forward to StringsKt__StringsKt.
     */
    public static boolean b(String string, String other, boolean ignoreCase, int i, Object obj) {
        return n.b(string, other, ignoreCase, i, obj);
    }

    /**
     * Takes no trailing int or Object, and both strings may be null, as annotated.
     */
    public static boolean c(@Nullable String string, @Nullable String other, boolean ignoreCase) {
        return n.c(string, other, ignoreCase);
    }

    public static boolean d(String string, String other, boolean ignoreCase, int i, Object obj) {
        return n.d(string, other, ignoreCase, i, obj);
    }

    /**
     * The receiver is annotated non-null, and only a boolean comes back.
     */
    public static boolean e(@NotNull CharSequence receiver) {
        return n.e(receiver);
    }

    public static String h(String string, String oldValue, String newValue, boolean ignoreCase, int i, Object obj) {
        return n.h(string, oldValue, newValue, ignoreCase, i, obj);
    }

    public static boolean j(String string, String other, boolean ignoreCase, int i, Object obj) {
        return n.j(string, other, ignoreCase, i, obj);
    }

    public static boolean m(CharSequence receiver, CharSequence other, boolean ignoreCase, int i, Object obj) {
        // Forwards to StringsKt__StringsKt.m with the same receiver and other sequence.
        return StringsKt__StringsKt.m(receiver, other, ignoreCase, i, obj);
    }

    public static int u(CharSequence receiver, char c, int startIndex, boolean ignoreCase, int i, Object obj) {
        // The char search forwards to u, and the String search below forwards to v.
        return StringsKt__StringsKt.u(receiver, c, startIndex, ignoreCase, i, obj);
    }

    public static int v(CharSequence receiver, String string, int startIndex, boolean ignoreCase, int i, Object obj) {
        return StringsKt__StringsKt.v(receiver, string, startIndex, ignoreCase, i, obj);
    }
}
