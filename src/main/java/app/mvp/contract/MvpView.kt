/*
 * The one operation a presenter may ask of any view; BaseFragment shows it as a Toast.
 */
package app.mvp.contract

interface MvpView {

    fun showMessage(message: String?)
}
