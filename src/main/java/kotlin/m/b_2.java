/*
 * Exposes a Kotlin Sequence as a Java Iterable; each new iteration asks the sequence for a fresh
 * iterator.
 */
package kotlin.m;

import org.jetbrains.annotations.NotNull;

public final class b_2 {
    @NotNull
    public static <T> Iterable<T> a(@NotNull kotlin.sequences.Sequence<? extends T> sequence) {
        return kotlin.sequences.SequencesKt.asIterable(sequence);
    }
}
