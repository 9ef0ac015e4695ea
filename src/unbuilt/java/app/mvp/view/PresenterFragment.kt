package app.mvp.view

import android.os.Bundle
import androidx.annotation.CallSuper
import androidx.fragment.app.Fragment
import app.mvp.contract.MvpPresenter
import app.mvp.contract.MvpView

abstract class PresenterFragment<P : MvpPresenter> : Fragment(), PresenterProvider<P>, MvpView {

    private var presenter: P? = null

    protected val thisPresenter: P
        get() = presenter!!

    private fun createPresenter() {
        // Every onCreate builds a new presenter, so a recreated fragment gets a new presenter and
        // model.
        this.presenter = getPresenterClass().newInstance()
        this.presenter?.attachView(this)
    }

    @CallSuper
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Attach happens before the presenter's onCreate, which needs the model that attachView
        // creates.
        createPresenter()
        presenter?.onCreate()
    }

    @CallSuper
    override fun onDestroy() {
        super.onDestroy()
        // Torn down after the fragment's own onDestroy; thisPresenter throws from then on.
        this.presenter?.onDestroy()
        this.presenter = null
    }

    @CallSuper
    override fun onPause() {
        super.onPause()
        presenter?.onPause()
    }

    @CallSuper
    override fun onResume() {
        super.onResume()
        presenter?.onResume()
    }

    @CallSuper
    override fun onStart() {
        super.onStart()
        presenter?.onStart()
    }

    @CallSuper
    override fun onStop() {
        super.onStop()
        presenter?.onStop()
    }
}
