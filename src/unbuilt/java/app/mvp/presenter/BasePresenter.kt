package app.mvp.presenter

import androidx.annotation.CallSuper
import app.mvp.contract.MvpModel
import app.mvp.contract.MvpPresenter
import app.mvp.contract.MvpView

abstract class BasePresenter<V : MvpView, M : MvpModel> : PresenterHost<V, M>, MvpPresenter {

    private var view: V? = null
    private var model: M? = null

    @Throws(IllegalAccessException::class, InstantiationException::class)
    override fun attachView(mvpView: MvpView) {
        @Suppress("UNCHECKED_CAST")
        this.view = mvpView as V
        // Every attach creates a fresh model.
        this.model = getModelClass().newInstance()
    }

    override fun getView(): V {
        // Throws before attachView or after onDestroy.
        return view!!
    }

    fun getModel(): M {
        return model!!
    }

    @CallSuper
    override fun onCreate() {
        // Throws unless attachView ran first.
        model!!.onCreate()
    }

    @CallSuper
    override fun onDestroy() {
        // After this call, getView and getModel throw until attachView runs again.
        if (view != null) {
            this.view = null
        }
        if (model != null) {
            model!!.onDestroy()
            this.model = null
        }
    }

    @CallSuper
    override fun onResume() {
    }

    @CallSuper
    override fun onPause() {
    }

    @CallSuper
    override fun onStart() {
    }

    @CallSuper
    override fun onStop() {
    }
}
