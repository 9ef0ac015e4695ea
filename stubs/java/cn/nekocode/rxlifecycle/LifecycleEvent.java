// Stand-in for nekocode RxLifecycle's cn.nekocode.rxlifecycle.LifecycleEvent (not served here).
// Only events that come once an observer is in place: adding an androidx observer replays the
// "up" events (create, start, resume), so those would fire at once.
package cn.nekocode.rxlifecycle;

public enum LifecycleEvent {
    PAUSE, STOP, DESTROY_VIEW, DESTROY
}
