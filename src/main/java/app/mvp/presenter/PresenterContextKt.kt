/*
 * Resolves a Context from the presenter's view: an Activity is used directly, a Fragment yields
 * its host activity, and anything else throws IllegalStateException.
 */
package app.mvp.presenter

import android.app.Activity
import android.content.Context
import androidx.fragment.app.Fragment

fun PresenterHost<*, *>.getContext(): Context {
    return when {
        view is Activity -> view as Activity
        view is Fragment -> (view as Fragment).activity!!
        else -> throw IllegalStateException("the presenter not found context")
    }
}
