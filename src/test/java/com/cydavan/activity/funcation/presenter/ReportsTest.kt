package com.cydavan.activity.funcation.presenter

import android.app.Activity
import android.os.Bundle
import android.os.Looper
import com.cydavan.activity.api.impl.LoginApiImpl
import com.cydavan.activity.base.BaseToolbarActivity
import com.cydavan.activity.contract.MenuView2
import com.cydavan.activity.contract.UpdateView
import com.cydavan.activity.data.AppInfoUtils
import com.cydavan.activity.data.bean.CheckUpdateBean
import com.cydavan.activity.data.bean.LoginParam
import com.cydavan.activity.data.bean.MenuListBean
import com.cydavan.activity.data.bean.SoftPhoneParam
import com.cydavan.common.utils.SpHelper
import com.cydavan.host.AppTestRunner
import com.cydavan.sugarApp.R
import net.garrilor.kt.utils.SPKey
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** A screen of the applets' kind (MenuView2 on the service presenter): what the soft-phone call answers it. */
class SoftPhoneProbe : BaseToolbarActivity<AppletsPresenter>(), MenuView2 {
    val servicePresenter get() = presenter
    var answer: Pair<Boolean, Any?>? = null
    override fun getLayoutResId() = R.layout.layout_float
    override fun getActivity(): Activity = this
    override fun initData(savedInstanceState: Bundle?) {}
    override fun initView() {}
    override fun getPresenterClass() = AppletsPresenter::class.java
    override fun showEmptyState() {}
    override fun showMenu(success: Boolean, menu: MenuListBean?) {}
    override fun showMenuDetail(success: Boolean, title: String, content: String) {}
    override fun showMenuMessage(success: Boolean, message: String) {}
    override fun showMenuData(success: Boolean, data: Any?) {
        answer = success to data
    }
}

/** A screen of the splash's kind (UpdateView on the splash presenter). */
class UsageProbe : BaseToolbarActivity<SplashPresenter>(), UpdateView {
    val splashPresenter get() = presenter
    override fun getLayoutResId() = R.layout.layout_float
    override fun getActivity(): Activity = this
    override fun initData(savedInstanceState: Bundle?) {}
    override fun initView() {}
    override fun getPresenterClass() = SplashPresenter::class.java
    override fun showCheckUpdate(success: Boolean, data: CheckUpdateBean?) {}
    override fun showUpdateMessage(success: Boolean, message: String) {}
}

/** What the app reports to the backend besides its screens' own requests: soft-phone calls and app usage. */
@RunWith(AppTestRunner::class)
class ReportsTest {
    private fun until(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!done()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    private fun rows(table: String): List<String> {
        val rows: List<Any> = AppTestRunner.backend().store().table(table)
        return rows.map { it.toString() }
    }

    @Before
    fun login() {
        val login = LoginApiImpl().login(LoginParam("13800138000", "abc123456")).blockingFirst().data!!
        SpHelper.putString2(SPKey.USER_TOKEN, login.token)
        SpHelper.putString2(SPKey.Token_Salt, login.tokenSalt)
    }

    @After
    fun logout() {
        SpHelper.putString2(SPKey.USER_TOKEN, "")
        SpHelper.putString2(SPKey.Token_Salt, "")
    }

    @Test
    fun aSoftPhoneCallIsBoundForTheCallerAndTheNumberComesBack() {
        val probe = Robolectric.buildActivity(SoftPhoneProbe::class.java).setup().get()
        probe.servicePresenter.bindSoftPhone(SoftPhoneParam("13800138000", "13912345678", "app", "B001"))
        until { probe.answer != null }
        assertEquals(true, probe.answer!!.first)
        assertTrue(probe.answer!!.second.toString().contains("phoneNo=13912345678"))
        assertTrue(rows("phoneCalls").last().contains("\"calledNo\":\"13912345678\""))
    }

    @Test
    fun theUsageStatisticsGoToTheDiagnosisAndAreClearedOnceReceived() {
        AppInfoUtils.recordStart("A02", "客户走访")
        val probe = Robolectric.buildActivity(UsageProbe::class.java).setup().get()
        probe.splashPresenter.requestPing()
        until { AppInfoUtils.getAllAppInfo().isEmpty() }
        assertTrue(rows("diagnosis").last().contains("{\"appId\":\"A02\""))
    }
}
