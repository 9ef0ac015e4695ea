// Stand-in for nekocode RxLifecycle's cn.nekocode.rxlifecycle.RxLifecycle (not served here).
// disposeObservableWhen(event) gives a transformer that disposes the upstream subscription when
// the bound Activity or Fragment reaches the event. LifecycleOwners are watched through androidx
// Lifecycle; a plain Activity through Application.ActivityLifecycleCallbacks.
package cn.nekocode.rxlifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;
import io.reactivex.disposables.Disposable;

public final class RxLifecycle {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Activity activity;
    private final LifecycleOwner owner;
    private final LifecycleOwner viewOwner;

    /** Either a plain activity, or an owner and the owner whose destroy ends its view. */
    public RxLifecycle(Activity activity, LifecycleOwner owner, LifecycleOwner viewOwner) {
        this.activity = activity;
        this.owner = owner;
        this.viewOwner = viewOwner;
    }

    /**
     * Unlike the library, which follows an Activity by adding a headless fragment to it, this stub
     * adds no fragment; it observes the activity's own androidx Lifecycle when it is a
     * LifecycleOwner, and otherwise registers application-wide activity callbacks filtered to this
     * activity.
     */
    public static RxLifecycle bind(Activity activity) {
        if (activity instanceof LifecycleOwner) {
            LifecycleOwner owner = (LifecycleOwner) activity;
            return new RxLifecycle(null, owner, owner);
        }
        return new RxLifecycle(activity, null, null);
    }

    public <T> ObservableTransformer<T, T> disposeObservableWhen(final LifecycleEvent event) {
        return upstream -> Observable.defer(() -> {
            Watch watch = new Watch(event);
            return upstream.doOnSubscribe(d -> onMain(() -> watch.arm(d)))
                    .doFinally(() -> onMain(watch::disarm));
        });
    }

    private static void onMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) r.run();
        else MAIN.post(r);
    }

    private final class Watch implements LifecycleEventObserver, Application.ActivityLifecycleCallbacks {
        private final LifecycleEvent event;
        private Disposable disposable;
        private Lifecycle lifecycle;
        private boolean done;

        Watch(LifecycleEvent event) {
            this.event = event;
        }

        void arm(Disposable d) {
            if (done) return;
            disposable = d;
            if (owner != null) {
                lifecycle = (event == LifecycleEvent.DESTROY_VIEW ? viewOwner : owner).getLifecycle();
                if (lifecycle.getCurrentState() == Lifecycle.State.DESTROYED) fire();
                else lifecycle.addObserver(this);
            } else if (activity.isDestroyed()) {
                fire();
            } else {
                activity.getApplication().registerActivityLifecycleCallbacks(this);
            }
        }

        void disarm() {
            if (done) return;
            done = true;
            if (lifecycle != null) lifecycle.removeObserver(this);
            else if (activity != null) activity.getApplication().unregisterActivityLifecycleCallbacks(this);
        }

        private void fire() {
            disarm();
            if (disposable != null) disposable.dispose();
        }

        @Override
        public void onStateChanged(LifecycleOwner source, Lifecycle.Event e) {
            if (e == Lifecycle.Event.ON_PAUSE && event == LifecycleEvent.PAUSE
                    || e == Lifecycle.Event.ON_STOP && event == LifecycleEvent.STOP
                    || e == Lifecycle.Event.ON_DESTROY) {
                fire();
            }
        }

        private void on(Activity a, LifecycleEvent e) {
            if (a == activity && (e == event || e == LifecycleEvent.DESTROY)) fire();
        }

        @Override public void onActivityPaused(Activity a) { on(a, LifecycleEvent.PAUSE); }
        @Override public void onActivityStopped(Activity a) { on(a, LifecycleEvent.STOP); }
        @Override public void onActivityDestroyed(Activity a) { on(a, LifecycleEvent.DESTROY); }
        @Override public void onActivityCreated(Activity a, Bundle b) { }
        @Override public void onActivityStarted(Activity a) { }
        @Override public void onActivityResumed(Activity a) { }
        @Override public void onActivitySaveInstanceState(Activity a, Bundle b) { }
    }
}
