/*
 * Reading application before init() throws UninitializedPropertyAccessException, so init must run
 * first.
 */
package com.cydavan.activity.utils.view

import android.app.Application

/** Keeps the application for the view helpers, set once at start-up. */
object ViewHelper {
    lateinit var application: Application

    fun init(application: Application) {
        this.application = application
    }
}
