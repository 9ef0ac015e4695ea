/*
 * Exposes the view and the model class; the out variance lets a host be read through a supertype.
 */
package app.mvp.presenter

import app.mvp.contract.MvpModel
import app.mvp.contract.MvpView

interface PresenterHost<out V : MvpView, out M : MvpModel> {

    val view: V

    fun getModelClass(): Class<out M>
}
