// Stand-in for nekocode RxLifecycle's cn.nekocode.rxlifecycle.compact.RxLifecycleCompact (not
// served here): binds an androidx FragmentActivity or Fragment. For a Fragment, DESTROY_VIEW is
// the destroy of its view lifecycle (the fragment's own destroy when it has no view yet).
package cn.nekocode.rxlifecycle.compact;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;

import cn.nekocode.rxlifecycle.RxLifecycle;

public final class RxLifecycleCompact {
    private RxLifecycleCompact() {
    }

    public static RxLifecycle bind(FragmentActivity activity) {
        return RxLifecycle.bind(activity);
    }

    public static RxLifecycle bind(Fragment fragment) {
        LifecycleOwner view = fragment.getView() != null ? fragment.getViewLifecycleOwner() : fragment;
        return new RxLifecycle(null, fragment, view);
    }
}
