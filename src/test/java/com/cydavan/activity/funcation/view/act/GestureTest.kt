/*
 * Tests gesture login: setting a pattern, changing it, turning it off, running out of tries and
 * logging in with it. Session.reset runs before and after every test so gesture settings and
 * stored preferences cannot carry over between tests. draw moves a finger through grid cells and
 * returns whatever screen the app shows next. gestureSet stores a pattern directly instead of
 * drawing it. security() walks from launch to the security screen. logins counts login events on
 * the bus.
 */
package com.cydavan.activity.funcation.view.act

import android.app.Activity
import android.os.SystemClock
import android.view.MotionEvent
import android.widget.CompoundButton
import android.widget.TextView
import androidx.lifecycle.Observer
import com.cydavan.activity.data.bean.LoginBean
import com.cydavan.activity.utils.LiveDataBus
import com.cydavan.activity.utils.pattern.PatternLockHelper
import com.cydavan.common.utils.SpHelper
import com.cydavan.host.AppTestRunner
import com.cydavan.host.Backend
import com.cydavan.host.Host
import com.cydavan.host.Session
import com.cydavan.sugarApp.R
import com.github.ihsg.patternlocker.PatternLockerView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import kotlin.math.min

/** Quick login by gesture: set, change, turn off, check with too many tries, log in with it. */
@RunWith(AppTestRunner::class)
class GestureTest {
    /**
     * Four cells, because drawing three is rejected with the at-least-four-points message.
     */
    private val pattern = intArrayOf(0, 1, 2, 5)

    @Before
    fun setUp() = Session.reset()

    @After
    fun tearDown() = Session.reset()

    /** Draws a pattern through these cells (0..8, row by row) with a finger, and follows the app. */
    private fun draw(vararg cells: Int): Activity {
        val view = Host.top().findViewById<PatternLockerView>(R.id.patternLockerView)
        // Cells are squares one third of the shorter side, centred in the view. For a 900×1200
        // view, side is 300, left is 0 and top is 150, so cell 5 (column 2, row 1) is touched at
        // (750, 600).
        val side = min(view.width, view.height) / 3f
        val left = (view.width - 3 * side) / 2
        val top = (view.height - 3 * side) / 2
        val t = SystemClock.uptimeMillis()
        cells.forEachIndexed { i, cell ->
            val action = if (i == 0) MotionEvent.ACTION_DOWN else MotionEvent.ACTION_MOVE
            // Every event carries the same time t. Only the first is DOWN and the rest are MOVE
            // through each cell's centre.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, left + (cell % 3 + 0.5f) * side, top + (cell / 3 + 0.5f) * side, 0))
        }
        val last = cells.last()
        // An UP at the last cell's centre ends the pattern.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, left + (last % 3 + 0.5f) * side, top + (last / 3 + 0.5f) * side, 0))
        return Host.follow()
    }

    private fun tip() = Host.top().findViewById<TextView>(R.id.tvTip).text.toString()

    /** A gesture already set, as the setting screen leaves it. */
    private fun gestureSet() {
        // Recording the pattern twice matches drawing it twice on the setting screen, as the first
        // test does.
        PatternLockHelper().apply { recordInput(pattern.toList()); recordInput(pattern.toList()) }
        SpHelper.putBoolean2("setting_gesture", true)
    }

    private fun switch(id: Int) = Host.top().findViewById<CompoundButton>(id)

    /** The security screen, from the start: Home, the Me tab, 账号与安全. */
    private fun security(): Activity {
        Host.launch()
        Host.click("我的")
        return Host.click("账号与安全")
    }

    /** Counts the logins announced on the bus while [run] runs. */
    private fun logins(run: () -> Unit): Int {
        val bus = LiveDataBus.getInstance().getLiveDataOfType("login_update", LoginBean::class.java)
        var count = 0
        val counter = Observer<LoginBean> { count++ }
        bus.observeForever(counter)
        count = 0 // the bus hands its last value to a new observer
        try {
            run()
        } finally {
            bus.removeObserver(counter)
        }
        // The count is read after the observer has been removed, so only logins that happened
        // during run are counted.
        return count
    }

    /**
     * The token the backend holds for the account; after a gesture login it must equal the token
     * stored locally.
     */
    private fun token() = Backend.row("users", "userId", "13800138000")!!.getString("token")

    @Test
    fun aGestureIsSetByDrawingItTwice() {
        Session.login()
        security()
        val setting = Host.click(R.id.gestureSwitch)
        assertTrue(setting is GestureSettingActivity)
        draw(0, 1, 2)
        assertEquals("至少连接4个点，请重新绘制", tip())
        draw(*pattern)
        assertEquals("请再次绘制解锁图案", tip())
        val security = draw(*pattern)
        // set: back on the open security screen (10037 started the setting), gesture login on
        assertTrue(security is SecurityActivity)
        assertTrue(switch(R.id.gestureSwitch).isChecked)
        assertEquals("关闭手势密码", security.findViewById<TextView>(R.id.gesturePasswordText).text.toString())
        assertEquals("手势登录", security.findViewById<TextView>(R.id.quickLoginText).text.toString())
        // A new helper must match the pattern, so the pattern was stored, not just kept in the
        // screen.
        assertTrue(PatternLockHelper().apply { verifyInput(pattern.toList()) }.isMatched())
    }

    @Test
    fun turningTheGestureOffNeedsTheGestureAndTheQuickLoginFallsBack() {
        Session.login()
        gestureSet()
        SpHelper.putString2("quick_login", "手势登录")
        security()
        // With a gesture already set, the switch opens the checking screen instead of the setting
        // screen.
        val checking = Host.click(R.id.gestureSwitch)
        assertTrue(checking is GestureCheckingActivity)
        val security = draw(*pattern)
        assertTrue(security is SecurityActivity)
        assertFalse(SpHelper.getBoolean("setting_gesture"))
        assertFalse(switch(R.id.gestureSwitch).isChecked)
        // Turning the gesture off also sets the quick login back to "无".
        assertEquals("无", SpHelper.getString("quick_login"))
    }

    @Test
    fun fiveWrongGesturesEndTheCheck() {
        Session.login()
        gestureSet()
        security()
        Host.click(R.id.gestureSwitch)
        // Each wrong pattern (3, 4, 5, 8 is not the stored one) lowers the remaining tries from 4
        // down to 1; the fifth wrong pattern shows the dialog.
        for (left in 4 downTo 1) {
            draw(3, 4, 5, 8)
            assertEquals("手势密码错误，还可以输入${left}次", tip())
        }
        draw(3, 4, 5, 8)
        assertTrue(Host.texts().contains("手势密码错误次数过多，请使用账号密码登录"))
        val security = Host.click("确定")
        assertTrue(security is SecurityActivity)
        // Running out of tries leaves the gesture set.
        assertTrue(SpHelper.getBoolean("setting_gesture"))
    }

    @Test
    fun theGestureIsChangedAfterCheckingTheOldOne() {
        Session.login()
        gestureSet()
        security()
        Host.click("修改手势密码")
        // A correct old pattern leads to the setting screen, where the new pattern is drawn twice.
        assertTrue(draw(*pattern) is GestureSettingActivity)
        draw(6, 7, 8, 5)
        val security = draw(6, 7, 8, 5)
        assertTrue(security is SecurityActivity)
        assertFalse(PatternLockHelper().apply { verifyInput(pattern.toList()) }.isMatched())
        assertTrue(PatternLockHelper().apply { verifyInput(listOf(6, 7, 8, 5)) }.isMatched())
    }

    @Test
    fun theGestureLoginIsWhatTheStartOpensWhenItIsTheQuickLogin() {
        Session.login()
        gestureSet()
        SpHelper.putString2("quick_login", "手势登录")
        // With the token cleared and gesture set as the quick login, launch must open the checking
        // screen, which shows the masked phone number.
        SpHelper.putString2("user_token", "")
        val checking = Host.launch()
        assertTrue(checking is GestureCheckingActivity)
        assertTrue(Host.texts().contains("138****8000"))
        val count = logins { assertTrue(draw(*pattern) is HomeActivity) }
        assertEquals(token(), SpHelper.getString("user_token"))
        // Exactly one login is announced for the gesture.
        assertEquals(1, count)
    }

    @Test
    fun theLoginScreensGestureEntryLogsInOnceOn10038() {
        Session.login()
        gestureSet()
        SpHelper.putString2("user_token", "")
        Host.launch()
        // quick_login is not set here, so launch shows the login screen and its gesture entry
        // opens the checking screen.
        assertTrue(Host.click("手势登录") is GestureCheckingActivity)
        val count = logins { assertTrue(draw(*pattern) is HomeActivity) }
        assertEquals(token(), SpHelper.getString("user_token"))
        assertEquals(1, count)
    }
}
