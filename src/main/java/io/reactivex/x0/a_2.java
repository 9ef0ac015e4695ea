/*
 * Holds the shared single, computation, I/O, new-thread and trampoline schedulers and hands them
 * out through RxJavaPlugins hooks. The static initializer passes each Callable (h, b_2, c_2, f) to
 * the matching init hook, so a registered hook can supply its own scheduler before the holder
 * class is ever loaded. Without a hook, calling the Callable loads its holder and builds the
 * default scheduler. Each accessor then passes the stored instance through the matching on-hook on
 * every call, so a hook installed later still takes effect.
 */
package io.reactivex.x0;

import io.reactivex.Scheduler;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.internal.schedulers.SingleScheduler;
import io.reactivex.internal.schedulers.TrampolineScheduler;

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
        static final Scheduler a = new SingleScheduler();
    }

    static final class b_2 implements Callable<Scheduler> {
        @Override
        public Scheduler call() throws Exception {
            return a_3.a;
        }
    }

    static final class a_3 {
        static final Scheduler a = new io.reactivex.internal.schedulers.ComputationScheduler();
    }

    static final class c_2 implements Callable<Scheduler> {
        @Override
        public Scheduler call() throws Exception {
            return d.a;
        }
    }

    static final class d {
        static final Scheduler a = new io.reactivex.internal.schedulers.IoScheduler();
    }

    static final class f implements Callable<Scheduler> {
        @Override
        public Scheduler call() throws Exception {
            return e.a;
        }
    }

    static final class e {
        static final Scheduler a = new io.reactivex.internal.schedulers.NewThreadScheduler();
    }

    static {
        a = RxJavaPlugins.initSingleScheduler(new h());
        b = RxJavaPlugins.initComputationScheduler(new b_2());
        c = RxJavaPlugins.initIoScheduler(new c_2());
        e_3 = RxJavaPlugins.initNewThreadScheduler(new f());
        // The trampoline instance skips the init hook, and d() returns it without any on-hook.
        d_3 = TrampolineScheduler.instance();
    }

    public static Scheduler a() {
        return RxJavaPlugins.onComputationScheduler(b);
    }

    public static Scheduler b() {
        return RxJavaPlugins.onIoScheduler(c);
    }

    public static Scheduler c() {
        return RxJavaPlugins.onNewThreadScheduler(e_3);
    }

    public static Scheduler d() {
        return d_3;
    }
}
