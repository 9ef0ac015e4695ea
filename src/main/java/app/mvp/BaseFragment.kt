/*
 * Base fragment that inflates its layout from getLayoutId() and shows messages as short Toasts,
 * while PresenterFragment owns the presenter. Each open hook runs right after its framework
 * callback. onInitialize follows onCreate, by which point the presenter already exists and has had
 * its onCreate. onViewReady follows onViewCreated, and onActivityReady follows onActivityCreated.
 */
package app.mvp

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.annotation.CallSuper
import app.mvp.contract.MvpPresenter
import app.mvp.view.PresenterFragment

/**
 * Fragment基类
 */
abstract class BaseFragment<P : MvpPresenter> : PresenterFragment<P>() {

    @CallSuper
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        onActivityReady()
    }

    /**
     * 初始化参数
     */
    @CallSuper
    protected open fun onActivityReady() {
    }

    @CallSuper
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        onInitialize(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself. The container is passed only so its layout params apply.
        return inflater.inflate(getLayoutId(), container, false)
    }

    /**
     * 初始化参数
     */
    @CallSuper
    protected open fun onInitialize(savedInstanceState: Bundle?) {
    }

    @CallSuper
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        onViewReady()
    }

    /**
     * 初始化View，刷新数据
     */
    @CallSuper
    protected open fun onViewReady() {
    }

    override fun showMessage(message: String?) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()
    }

    protected abstract fun getLayoutId(): Int
}
