package com.cydavan.activity.base

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.WindowManager
import android.view.WindowManagerGlobal
import com.cydavan.activity.utils.ActivityStackManager
import com.cydavan.common.utils.SpHelper
import com.cydavan.host.AppTestRunner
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
    fun theWatermarkSwitchReachesEveryOpenScreenAndTheNextOnes() {
        val first = Robolectric.buildActivity(ProbeActivity::class.java).setup().get()
        val second = Robolectric.buildActivity(ProbeActivity::class.java).setup().get()
        ActivityStackManager.getInstance().addWatermarkToAll(true, "张三", "13800138000", "2024-05-06", "B001")
        assertTrue(marked(first) && marked(second))
        ActivityStackManager.getInstance().addWatermarkToAll(false, "", "", "", "")
        assertFalse(marked(first) || marked(second))
        SpHelper.putBoolean2("KEY_WATERMARK_SWITCH_ENABLE", true)
        try {
            assertTrue(marked(Robolectric.buildActivity(ProbeActivity::class.java).setup().get()))
        } finally {
            SpHelper.putBoolean2("KEY_WATERMARK_SWITCH_ENABLE", false)
        }
    }
}
