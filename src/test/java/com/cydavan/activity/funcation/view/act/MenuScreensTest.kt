/*
 * Logs in before each test, opens the search screen from Home, submits a term through the
 * keyboard's send action, and checks both the filtered list and the history kept for the next
 * visit. Tapping the remembered term leads on to an applet. After the test, Host is reset before
 * Session, so the activity stack is cleared before the stored session goes.
 */
package com.cydavan.activity.funcation.view.act

import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.cydavan.activity.ViewIds
import com.cydavan.activity.funcation.view.applets.Applets1Activity
import com.cydavan.host.AppTestRunner
import com.cydavan.host.Host
import com.cydavan.host.Session
import com.cydavan.sugarApp.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith

/** The menu screens from Home: search, more apps, the applet picker for a home card. */
@RunWith(AppTestRunner::class)
class MenuScreensTest {
    @Before
    fun login() = Session.login()

    @After
    fun reset() {
        Host.reset()
        Session.reset()
    }

    @Test
    fun anAppFoundByNameOpensAndTheSearchIsKeptInTheHistory() {
        Host.launch()
        val search = Host.click(R.id.tv_search_view)
        val list = search.findViewById<RecyclerView>(ViewIds.rvMenu)
        // Before any search the list shows all seven entries; after the search it filters down to
        // one.
        assertEquals(7, list.adapter!!.itemCount)
        val field = search.findViewById<EditText>(ViewIds.etSearch)
        field.setText("贷款")
        // The search runs on the IME send action, not on text changes, so settle is needed before
        // the adapter shows the result.
        field.onEditorAction(EditorInfo.IME_ACTION_SEND)
        Host.settle()
        assertEquals(1, list.adapter!!.itemCount)
        // Leaving and reopening the search screen is what brings up the saved history row.
        Host.back()
        Host.click(R.id.tv_search_view)
        assertEquals(listOf("贷款"), Host.texts(ViewIds.foldHistory))
        Host.click("贷款")
        val applet = Host.click("贷款申请")
        assertTrue(applet is Applets1Activity)
    }
}
