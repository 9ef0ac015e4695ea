/*
 * Activity base that creates its presenter in onCreate from getPresenterClass(), attaches itself
 * as the view, and forwards each lifecycle callback after the framework's own. The presenter
 * getter throws NullPointerException before onCreate and after onDestroy. The forwarding calls use
 * ?. and do nothing then.
 */
package app.mvp.view

import android.os.Bundle
import androidx.annotation.CallSuper
import androidx.appcompat.app.AppCompatActivity
import app.mvp.contract.MvpPresenter
import app.mvp.contract.MvpView

abstract class PresenterActivity<P : MvpPresenter> : AppCompatActivity(), PresenterProvider<P>, MvpView {

    private var mPresenter: P? = null

    protected val presenter: P
        get() = mPresenter!!

    private fun createPresenter() {
        // newInstance needs a public no-argument constructor on the presenter class.
        this.mPresenter = getPresenterClass().newInstance()
        this.mPresenter?.attachView(this)
    }

    @CallSuper
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        createPresenter()
        // Runs after createPresenter because BasePresenter.onCreate dereferences the model that
        // attachView creates.
        mPresenter?.onCreate()
    }

    @CallSuper
    override fun onDestroy() {
        super.onDestroy()
        // Torn down after the activity's own onDestroy; presenter throws from then on.
        this.mPresenter?.onDestroy()
        this.mPresenter = null
    }

    @CallSuper
    override fun onPause() {
        super.onPause()
        mPresenter?.onPause()
    }

    @CallSuper
    override fun onResume() {
        super.onResume()
        mPresenter?.onResume()
    }

    @CallSuper
    override fun onStart() {
        super.onStart()
        mPresenter?.onStart()
    }

    @CallSuper
    override fun onStop() {
        super.onStop()
        mPresenter?.onStop()
    }
}
