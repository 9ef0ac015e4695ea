package app.mvp.presenter

import android.app.Activity
import android.content.Context
import androidx.fragment.app.Fragment

val PresenterHost<*, *>.context: Context
    get() {
        // A fragment view must be attached, or activity!! throws. Any other view type throws
        // IllegalStateException.
        return when {
            getView() is Activity -> getView() as Activity
            getView() is Fragment -> (getView() as Fragment).activity!!
            else -> throw IllegalStateException("the presenter not found context")
        }
    }
