/*
 * Names the presenter class that the view bases instantiate reflectively, so it needs a
 * no-argument constructor.
 */
package app.mvp.view

import app.mvp.contract.MvpPresenter

interface PresenterProvider<out P : MvpPresenter> {

    fun getPresenterClass(): Class<out P>

}
