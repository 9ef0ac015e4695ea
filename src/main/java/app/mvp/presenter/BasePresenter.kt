/*
 * Presenter base that holds its view and a model it creates reflectively from getModelClass().
 * attachView must run first, because onCreate, view and model all dereference the stored
 * references with !! and throw NullPointerException otherwise. onCreate and onDestroy forward to
 * the model, and onDestroy also drops both references.
 */
package app.mvp.presenter

import androidx.annotation.CallSuper
import app.mvp.contract.MvpModel
import app.mvp.contract.MvpPresenter
import app.mvp.contract.MvpView

abstract class BasePresenter<V : MvpView, M : MvpModel> : PresenterHost<V, M>, MvpPresenter {

    private var mvpView: V? = null
    private var mvpModel: M? = null

    @Throws(IllegalAccessException::class, InstantiationException::class)
    override fun attachView(mvpView: MvpView) {
        // The cast to V is unchecked under erasure, so a wrong view type fails later where V is
        // used, not here.
        @Suppress("UNCHECKED_CAST")
        this.mvpView = mvpView as V
        this.mvpModel = getModelClass().newInstance()
    }

    override val view: V
        get() = mvpView!!

    val model: M
        get() = mvpModel!!

    @CallSuper
    override fun onCreate() {
        mvpModel!!.onCreate()
    }

    @CallSuper
    override fun onDestroy() {
        // After this call, view and model throw until attachView runs again.
        if (mvpView != null) {
            this.mvpView = null
        }
        if (mvpModel != null) {
            mvpModel!!.onDestroy()
            this.mvpModel = null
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
