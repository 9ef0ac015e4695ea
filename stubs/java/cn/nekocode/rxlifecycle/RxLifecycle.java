// Stand-in for nekocode RxLifecycle (not served here): disposes a stream when its activity or
// fragment reaches the given lifecycle event.
package cn.nekocode.rxlifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import io.reactivex.ObservableTransformer;
import io.reactivex.disposables.Disposable;

public final class RxLifecycle {
    private final Lifecycle lifecycle;
    private final Activity activity;

    private RxLifecycle(Lifecycle lifecycle, Activity activity) {
        this.lifecycle = lifecycle;
        this.activity = activity;
    }

    public static RxLifecycle bind(Activity activity) {
        return activity instanceof LifecycleOwner
                ? bind(((LifecycleOwner) activity).getLifecycle()) : new RxLifecycle(null, activity);
    }

    public static RxLifecycle bind(Lifecycle lifecycle) {
        return new RxLifecycle(lifecycle, null);
    }

    public <T> ObservableTransformer<T, T> disposeObservableWhen(LifecycleEvent event) {
        return upstream -> upstream.doOnSubscribe(d -> {
            if (lifecycle != null) {
                lifecycle.addObserver((LifecycleEventObserver) (source, e) -> {
                    if (e == event.event) d.dispose();
                });
            } else {
                watch(event, d);
            }
        });
    }

    private void watch(LifecycleEvent event, Disposable d) {
        Application app = activity.getApplication();
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            private void on(Activity a, Lifecycle.Event e) {
                if (a != activity || e != event.event) return;
                d.dispose();
                app.unregisterActivityLifecycleCallbacks(this);
            }

            @Override public void onActivityCreated(Activity a, Bundle b) { }
            @Override public void onActivityStarted(Activity a) { on(a, Lifecycle.Event.ON_START); }
            @Override public void onActivityResumed(Activity a) { on(a, Lifecycle.Event.ON_RESUME); }
            @Override public void onActivityPaused(Activity a) { on(a, Lifecycle.Event.ON_PAUSE); }
            @Override public void onActivityStopped(Activity a) { on(a, Lifecycle.Event.ON_STOP); }
            @Override public void onActivitySaveInstanceState(Activity a, Bundle b) { }
            @Override public void onActivityDestroyed(Activity a) { on(a, Lifecycle.Event.ON_DESTROY); }
        });
    }
}
