/*
 * Checks three things the application sets up at start: the icon and order folders under filesDir,
 * the keep-alive manager that starts only when a user token is stored, and the swipe-back helper
 * that remembers the activity below the top one.
 */
package com.cydavan.activity

import android.app.Activity
import com.cydavan.activity.utils.back.ActivityLifecycleHelper
import com.cydavan.common.utils.SpHelper
import com.cydavan.host.AppTestRunner
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment

@RunWith(AppTestRunner::class)
class MtsApplicationTest {
    /**
     * A getter rather than a stored value, so each test reads the application instance the runner
     * currently has.
     */
    private val app get() = RuntimeEnvironment.getApplication() as MtsApplication

    @Test
    fun startSetsTheFoldersUnderFilesDir() {
        val files = app.filesDir.toString()
        assertTrue(MtsApplication.iconPath.startsWith(files) && MtsApplication.iconPath.endsWith("/icon/"))
        assertTrue(MtsApplication.appOrderFileRoot.endsWith("/order/"))
    }

    @Test
    fun keepAliveStartsOnlyWhenATokenIsStored() {
        // Any keep-alive left running from earlier is stopped first, so the null check sees only
        // what this onCreate decides.
        app.stopKeepAlive()
        SpHelper.putString2("user_token", "")
        // onCreate is called again by hand so that it re-reads the token just stored.
        app.onCreate()
        assertNull(app.getKeepAliveManager())
        SpHelper.putString2("user_token", "t1")
        app.onCreate()
        assertNotNull(app.getKeepAliveManager())
        // Stops keep-alive and clears the token, so later tests start with no session.
        app.stopKeepAlive()
        SpHelper.putString2("user_token", "")
    }

    @Test
    fun theSwipeBackHelperTracksThePreviousActivity() {
        val first = Robolectric.buildActivity(Activity::class.java).setup().get()
        // A second activity is opened on top, so the first one becomes the helper's previous
        // activity.
        Robolectric.buildActivity(Activity::class.java).setup()
        assertSame(first, ActivityLifecycleHelper.getPreviousActivity())
    }
}
