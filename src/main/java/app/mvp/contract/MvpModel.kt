/*
 * Lifecycle contract for models; BasePresenter calls onCreate and onDestroy on its model.
 */
package app.mvp.contract

interface MvpModel {

    fun onCreate()

    fun onDestroy()
}
