/*
 * Checks the watermark the base screens lay over their content. A login whose config turns it on
 * marks every screen, and turning the switch off on the security screen removes it from that
 * screen and from Home below it. marked looks for a view tagged "watermark" anywhere under the
 * content root, and Session.reset clears the login after each test.
 */
package com.cydavan.activity.base

import android.app.Activity
import android.view.View
import com.cydavan.host.AppTestRunner
import com.cydavan.host.Host
import com.cydavan.host.Session
import com.cydavan.sugarApp.R
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

/** What the base screens lay over their content: the watermark (the upload progress window is VideoTest's). */
@RunWith(AppTestRunner::class)
class OverlayTest {

    /**
     * Finds the overlay by its tag only, so the check holds wherever in the content tree the
     * overlay is added.
     */
    private fun marked(activity: Activity) =
        activity.findViewById<View>(android.R.id.content).findViewWithTag<View>("watermark") != null

    @Test
    fun theLoginsWatermarkMarksEveryScreenAndTheSwitchTakesItOffEveryOpenOne() {
        // this user's login config turns the watermark on
        Session.login("13900139000", "test1234")
        val home = Host.launch()
        assertTrue(marked(home))
        Host.click("我的")
        val security = Host.click("账号与安全")
        // The screen's class name is the failure message, so a miss says which screen lacks the
        // mark.
        assertTrue(security.javaClass.simpleName, marked(security))
        Host.click(R.id.watermarkSwitch)
        // Home is still open under the security screen, so it must lose the watermark too.
        assertFalse(marked(security) || marked(home))
    }

    @After
    fun reset() = Session.reset()
}
