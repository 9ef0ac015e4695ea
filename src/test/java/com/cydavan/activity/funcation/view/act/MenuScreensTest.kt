package com.cydavan.activity.funcation.view.act

import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.cydavan.activity.ViewIds
import com.cydavan.activity.api.impl.LoginApiImpl
import com.cydavan.activity.constant.Constant
import com.cydavan.activity.data.AppInfoUtils
import com.cydavan.activity.data.bean.LoginParam
import com.cydavan.activity.funcation.view.applets.Applets1Activity
import com.cydavan.common.utils.SpHelper
import com.cydavan.host.AppTestRunner
import com.cydavan.host.Host
import net.garrilor.kt.utils.SPKey
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import android.webkit.WebView
import com.cydavan.sugarApp.R

/**
 * The menu screens as their openers start them (Home's search field; AppDetails has no opener in
 * the tree). Once Home is in, open Search from Home's search field.
 */
@RunWith(AppTestRunner::class)
class MenuScreensTest {
    @Before
    fun login() {
        val bean = LoginApiImpl().login(LoginParam("13800138000", "abc123456")).blockingFirst().data!!
        SpHelper.putString2(SPKey.USER_TOKEN, bean.token)
        SpHelper.putString2(SPKey.Token_Salt, bean.tokenSalt)
    }

    @After
    fun reset() {
        SpHelper.putString2(SPKey.USER_TOKEN, "")
        Constant.appList.clear()
        AppInfoUtils.clearAppInfo()
    }

    @Test
    fun anAppFoundByNameOpens() {
        val search = Host.openFrom { SearchActivity.start(it, "上海") }
        val list = search.findViewById<RecyclerView>(ViewIds.rvMenu)
        assertEquals(7, list.adapter!!.itemCount)
        search.findViewById<EditText>(ViewIds.etSearch).setText("贷款")
        Host.settle()
        assertEquals(1, list.adapter!!.itemCount)
        val applet = Host.click("贷款申请")
        assertTrue(applet is Applets1Activity)
        assertEquals("https://page.example/loan/index.html", shadowOf(applet.findViewById<WebView>(R.id.appletWebView)).lastLoadedUrl)
    }

    @Test
    fun anAppsDetailsAreShown() {
        Host.openFrom { AppDetailsActivity.start(it, "客户管理", "crm") }
        val texts = Host.texts()
        assertTrue(texts.toString(), texts.containsAll(listOf("客户管理", "客户信息、拜访记录与跟进提醒", "H5")))
    }
}
