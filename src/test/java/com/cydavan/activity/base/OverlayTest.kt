package com.cydavan.activity.base

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.WindowManager
import android.view.WindowManagerGlobal
import com.cydavan.common.utils.SpHelper
import com.cydavan.host.AppTestRunner
import com.cydavan.host.Host
import com.cydavan.host.Session
import com.cydavan.sugarApp.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSettings

/** What the base screens lay over their content: the upload progress window and the watermark. */
@RunWith(AppTestRunner::class)
class OverlayTest {

    private fun overlays(): Int {
        val global = WindowManagerGlobal.getInstance()
        return global.viewRootNames.map { global.getRootView(it).layoutParams as WindowManager.LayoutParams }
            .count { it.type == WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY }
    }

    private fun marked(activity: Activity) =
        activity.findViewById<View>(android.R.id.content).findViewWithTag<View>("watermark") != null

    @Test
    fun theProgressWindowFloatsOnceOverlaysAreAllowedAndGoesWithTheScreen() {
        val controller = Robolectric.buildActivity(ProbeActivity::class.java).setup()
        val activity = controller.get()
        activity.requestOverlayPermission(Handler(Looper.getMainLooper()))
        val asked = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION to 10043, asked.intent.action to asked.requestCode)
        assertEquals(0, overlays())
        ShadowSettings.setCanDrawOverlays(true)
        SpHelper.putString2("video_array", "[{\"path\":\"v.mp4\",\"md5\":\"0\",\"videoMp4Name\":\"v.mp4\"}]")
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, null)
        SpHelper.putString2("video_array", "")
        assertEquals(1, overlays())
        controller.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0, overlays())
    }

    @Test
    fun theLoginsWatermarkMarksEveryScreenAndTheSwitchTakesItOffEveryOpenOne() {
        // this user's login config turns the watermark on
        Session.login("13900139000", "test1234")
        val home = Host.launch()
        assertTrue(marked(home))
        Host.click("我的")
        val security = Host.click("账号与安全")
        assertTrue(security.javaClass.simpleName, marked(security))
        Host.click(R.id.watermarkSwitch)
        assertFalse(marked(security) || marked(home))
    }

    @After
    fun reset() = Session.reset()
}
