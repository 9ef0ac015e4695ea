package io.reactivex.x0;

import io.reactivex.Scheduler;
import io.reactivex.internal.schedulers.i;
import io.reactivex.internal.schedulers.j;

import java.util.concurrent.Callable;

public final class a_2 {
    static final Scheduler a;
    static final Scheduler b;
    static final Scheduler c;
    static final Scheduler e_3;
    static final Scheduler d_3;

    static final class h implements Callable<Scheduler> {
        @Override
        public Scheduler call() throws Exception {
            return g.a;
        }
    }

    // Holder classes create each scheduler only on first use
    static final class g {
        static final Scheduler a = new i();
    }

    static final class b_2 implements Callable<Scheduler> {
        @Override
        public Scheduler call() throws Exception {
            return a_3.a;
        }
    }

    static final class a_3 {
        static final Scheduler a = new io.reactivex.internal.schedulers.a_2();
    }

    static final class c_2 implements Callable<Scheduler> {
        @Override
        public Scheduler call() throws Exception {
            return d.a;
        }
    }

    static final class d {
        static final Scheduler a = new io.reactivex.internal.schedulers.d();
    }

    static final class f implements Callable<Scheduler> {
        @Override
        public Scheduler call() throws Exception {
            return e.a;
        }
    }

    static final class e {
        static final Scheduler a = new io.reactivex.internal.schedulers.e();
    }

    static {
        a = io.reactivex.w0.a_2.h(new h());
        b = io.reactivex.w0.a_2.e(new b_2());
        c = io.reactivex.w0.a_2.f(new c_2());
        e_3 = io.reactivex.w0.a_2.g(new f());
        d_3 = j.f();
    }

    public static Scheduler a() {
        return io.reactivex.w0.a_2.t(b);
    }

    public static Scheduler b() {
        return io.reactivex.w0.a_2.v(c);
    }

    public static Scheduler c() {
        return io.reactivex.w0.a_2.w(e_3);
    }

    public static Scheduler d() {
        return d_3;
    }
}
