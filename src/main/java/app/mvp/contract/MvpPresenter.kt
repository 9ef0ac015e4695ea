/*
 * Presenter contract: PresenterActivity and PresenterFragment call attachView once after creating
 * the presenter, then forward their lifecycle callbacks.
 */
package app.mvp.contract

interface MvpPresenter {

    @Throws(IllegalAccessException::class, InstantiationException::class)
    fun attachView(mvpView: MvpView)

    fun onCreate()

    fun onDestroy()

    fun onPause()

    fun onResume()

    fun onStart()

    fun onStop()

}
