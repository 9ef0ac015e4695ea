/*
 * Immutable holder pairing a value, which may be null, with a time and its unit, which must not be
 * null.
 */
package io.reactivex.x0;

import java.util.concurrent.TimeUnit;

public final class b_2<T> {
    final T a;
    final long b;
    final TimeUnit c;

    public b_2(T value, long time, TimeUnit unit) {
        this.a = value;
        this.b = time;
        // requireNonNull throws with the message "unit is null" when unit is null, so hashCode and
        // equals never see a null unit.
        this.c = io.reactivex.internal.functions.ObjectHelper.requireNonNull(unit, "unit is null");
    }

    public long a() {
        return this.b;
    }

    public T b() {
        return this.a;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof b_2) {
            b_2<?> other = (b_2<?>) o;
            // Equal only when the value (null matches null), the time and the unit all match.
            return io.reactivex.internal.functions.ObjectHelper.equals(this.a, other.a) && this.b == other.b
                    && io.reactivex.internal.functions.ObjectHelper.equals(this.c, other.c);
        }
        return false;
    }

    @Override
    public int hashCode() {
        T t = this.a;
        int hash = t != null ? t.hashCode() : 0;
        long j = this.b;
        // Mixes the value hash, the time folded to an int and the unit hash with factor 31,
        // covering the same fields equals compares.
        return (((hash * 31) + ((int) (j ^ (j >>> 31)))) * 31) + this.c.hashCode();
    }

    @Override
    public String toString() {
        return "Timed[time=" + this.b + ", unit=" + this.c + ", value=" + this.a + "]";
    }
}
