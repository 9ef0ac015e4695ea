// Stand-in for nekocode RxLifecycle's compact binding (not served here): AndroidX activities and
// fragments; a fragment's streams end with its view when it has one.
package cn.nekocode.rxlifecycle.compact;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import cn.nekocode.rxlifecycle.RxLifecycle;

public final class RxLifecycleCompact {
    public static RxLifecycle bind(FragmentActivity activity) {
        return RxLifecycle.bind(activity.getLifecycle());
    }

    public static RxLifecycle bind(Fragment fragment) {
        return RxLifecycle.bind(fragment.getView() != null
                ? fragment.getViewLifecycleOwner().getLifecycle() : fragment.getLifecycle());
    }
}
