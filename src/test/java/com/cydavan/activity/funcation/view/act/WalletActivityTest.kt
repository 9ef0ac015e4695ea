/*
 * Checks the points wallet opened from the Me tab: the balance, one month's statement, the month
 * picker, paging and the retry paths after a failed load. Tests change the shared trades and
 * accounts tables, and reset undoes those changes after screens are closed. Paging is read through
 * the activity's walletAdapter and tradeParam, driven by the refresh layout's autoLoadMore and
 * autoRefresh followed by Host.settle so each request completes before the counts are checked.
 */
package com.cydavan.activity.funcation.view.act

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.cydavan.activity.ViewIds
import com.cydavan.activity.utils.view.PickerView
import com.cydavan.host.AppTestRunner
import com.cydavan.host.Backend
import com.cydavan.host.Host
import com.cydavan.host.Session
import com.cydavan.sugarApp.R
import com.scwang.smart.refresh.layout.api.RefreshLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowDialog
import java.util.Calendar
import java.util.Locale

/** The points wallet, from the Me tab's "我的钱包" row. */
@RunWith(AppTestRunner::class)
class WalletActivityTest {
    /**
     * Rows a test adds to trades, kept so reset can remove exactly them and later tests see the
     * seeded table.
     */
    private val added = ArrayList<Any>()

    @Before
    fun signIn() = Session.login()

    @After
    fun reset() {
        Host.finishAll()
        Backend.table("trades").removeAll(added)
        // Removes the broken entry aFailedBalanceIsRetriedByATap puts in accounts, in case that
        // test failed before removing it.
        Backend.table("accounts").remove("not a row")
        Session.reset()
    }

    private fun open(): WalletActivity {
        Host.launch()
        Host.click("我的")
        return Host.click("我的钱包") as WalletActivity
    }

    /**
     * Builds the month label the screen shows; Calendar.MONTH is zero-based, so MONTH 0 gives 01
     * and the label ends in 01月.
     */
    private fun label(calendar: Calendar) =
        String.format(Locale.CHINA, "%d年%02d月", calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1)

    @Test
    fun balanceAndThisMonthsStatement() {
        open()
        val texts = Host.texts()
        assertTrue(texts.toString(), "1280" in texts)
        assertTrue(label(Calendar.getInstance()) in texts)
        assertTrue(texts.containsAll(listOf("兑换培训课程", "-20", "客户开户奖励", "+100", "月度活动奖励", "+50")))
        // 积分提现 belongs to last month's statement, so it must not show in this month's.
        assertFalse("积分提现" in texts)
    }

    /** Drags a wheel by [items] rows (positive: down, to earlier entries) and lets go. */
    private fun drag(picker: PickerView, items: Int) {
        // A fifth of the wheel's height counts as one row, so each move shifts the wheel by one
        // entry.
        val step = picker.height / 5f
        val t = SystemClock.uptimeMillis()
        val x = picker.width / 2f
        var y = picker.height / 2f
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        // Math.signum gives +1 or -1, so y moves one step per row in the drag's direction; with
        // items 0 only the down and up are sent.
        repeat(Math.abs(items)) {
            y += Math.signum(items.toFloat()) * step
            picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0))
        }
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0))
    }

    @Test
    fun thePickedMonthsStatementIsShown() {
        val activity = open()
        Host.click(ViewIds.tvDate)
        val dialog = ShadowDialog.getLatestDialog()
        val lastMonth = Calendar.getInstance().apply { add(Calendar.MONTH, -1) }
        // In January last month is December of the year before: the year wheel goes back one row
        // and the month wheel forward eleven, from January to December; otherwise the month wheel
        // moves back one.
        if (Calendar.getInstance().get(Calendar.MONTH) == Calendar.JANUARY) {
            drag(dialog.findViewById(R.id.dpv_year), 1)
            drag(dialog.findViewById(R.id.dpv_month), -11)
        } else {
            drag(dialog.findViewById(R.id.dpv_month), 1)
        }
        Host.click("确定")
        assertEquals(label(lastMonth), activity.findViewById<TextView>(ViewIds.tvDate).text.toString())
        val texts = Host.texts()
        assertTrue(texts.toString(), texts.containsAll(listOf("参加营销活动奖励", "客户推荐奖励", "积分提现", "-200")))
        assertFalse("客户开户奖励" in texts)
    }

    @Test
    fun pagesAppendUntilOneComesBackEmptyAndRefreshStartsOver() {
        val trades = Backend.table("trades")
        val model = trades.first { Backend.get(it, "tradeId") == "TR005" }
        // 22 copies of TR005 are added to the seeded rows; the first page holds 20 and the second
        // the remaining 5, giving the 25 checked below.
        repeat(22) { added.add(Backend.copy(model, "tradeId" to "TRX$it", "tradeDesc" to "加页$it")) }
        trades.addAll(added)
        val activity = open()
        val layout = activity.findViewById<View>(ViewIds.refreshLayout) as RefreshLayout
        assertEquals(20, activity.walletAdapter.itemCount)
        layout.autoLoadMore()
        Host.settle()
        assertEquals(25, activity.walletAdapter.itemCount)
        assertEquals(2, activity.tradeParam.pageNum)
        layout.autoLoadMore()
        Host.settle()
        // page 3 is empty: nothing is added and the next load asks for page 3 again
        assertEquals(25, activity.walletAdapter.itemCount)
        assertEquals(3, activity.tradeParam.pageNum)
        layout.autoLoadMore()
        Host.settle()
        // pageNum stays at 3 while pages keep coming back empty.
        assertEquals(3, activity.tradeParam.pageNum)
        layout.autoRefresh()
        Host.settle()
        // Refresh loads from the first page again and replaces the list with its first 20 rows.
        assertEquals(20, activity.walletAdapter.itemCount)
    }

    @Test
    fun aFailedStatementIsRetried() {
        val trades = Backend.table("trades")
        added.add("not a row") // a broken table: the stand-in answers the statement with an error
        trades.addAll(added)
        val activity = open()
        val error = activity.findViewById<TextView>(ViewIds.tvLoadError)
        assertEquals(View.VISIBLE, error.visibility)
        assertEquals(View.GONE, activity.findViewById<View>(ViewIds.recyclerView).visibility)
        // With the broken entry removed, tapping the error text reloads the statement and shows
        // the list in its place.
        trades.removeAll(added)
        Host.click(ViewIds.tvLoadError)
        assertEquals(View.GONE, error.visibility)
        assertEquals(View.VISIBLE, activity.findViewById<View>(ViewIds.recyclerView).visibility)
        assertTrue("客户开户奖励" in Host.texts())
    }

    @Test
    fun aFailedBalanceIsRetriedByATap() {
        // A non-row at the head of accounts makes the balance request fail.
        Backend.table("accounts").add(0, "not a row")
        val balance = open().findViewById<TextView>(ViewIds.tvSugarNum)
        // On failure the balance field shows a retry prompt, and tapping it reloads the balance.
        assertEquals("点击重试", balance.text.toString())
        Backend.table("accounts").remove("not a row")
        Host.click(ViewIds.tvSugarNum)
        assertEquals("1280", balance.text.toString())
    }
}
