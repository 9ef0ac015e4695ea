// Stand-in for nekocode RxLifecycle (not served here): the lifecycle moments a stream can end at.
package cn.nekocode.rxlifecycle;

import androidx.lifecycle.Lifecycle;

public enum LifecycleEvent {
    START(Lifecycle.Event.ON_START),
    RESUME(Lifecycle.Event.ON_RESUME),
    PAUSE(Lifecycle.Event.ON_PAUSE),
    STOP(Lifecycle.Event.ON_STOP),
    DESTROY_VIEW(Lifecycle.Event.ON_DESTROY),
    DESTROY(Lifecycle.Event.ON_DESTROY);

    final Lifecycle.Event event;

    LifecycleEvent(Lifecycle.Event event) {
        this.event = event;
    }
}
