/*
 * Checks the ID-card reader paths under Robolectric: a page's scanIdCard request when no reader is
 * paired, the bonded-address lookup when nothing is bonded, and Shell's field readers on 256-byte
 * records built by record. Each test resets Host and Session afterwards, so the answered page, the
 * dialog texts and the login state of one test never reach the next.
 */
package com.cydavan.activity.utils.idcard

import com.cydavan.activity.MtsApplication
import com.cydavan.activity.capture.Page
import com.cydavan.host.AppTestRunner
import com.cydavan.host.Host
import com.cydavan.host.Session
import com.dallavex.Shell
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

@RunWith(AppTestRunner::class)
class IdCardReaderTest {
    /**
     * A getter, so each access fetches the Application of the current test's sandbox instead of
     * keeping one across tests.
     */
    private val app get() = RuntimeEnvironment.getApplication() as MtsApplication

    @After
    fun reset() {
        Host.reset()
        Session.reset()
    }

    /** scanIdCard from an applet's page: the status dialog shows the reader's error, which answers the page; 取消 closes it. */
    @Test
    fun withNoPairedReaderTheScanShowsAndAnswersThatTheReaderCouldNotConnect() {
        val page = Page.open()
        page.ask("scanIdCard")
        // answer gives the callback name, the action and the JSON body of the page's reply. The
        // failure comes back under the callback failed for the same action.
        val (callback, action, json) = page.answer()
        assertEquals("failed" to "scanIdCard", callback to action)
        assertEquals("与识别仪建立连接失败，请检查蓝牙配置", json.getString("msg"))
        assertTrue(Host.texts().contains("与识别仪建立连接失败，请检查蓝牙配置"))
        // Closing the status dialog must also take its text off every shown window, which the next
        // assertion checks.
        Host.click("取消")
        assertFalse(Host.texts().contains("与识别仪建立连接失败，请检查蓝牙配置"))
    }

    @Test
    fun withNothingBondedTheReaderAddressIsEmptyAndAToastAsksToPair() {
        assertEquals("", app.getBondedDeviceAddress())
        assertEquals("请确保pad、扫描仪电量充足并已经成功配对，如果重复出现，请联系管理员。", ShadowToast.getTextOfLatestToast())
    }

    /**
     * Builds a 256-byte record that is zero wherever no field is given. Each text is written as
     * UTF-16LE from its byte offset, so 0 to "张三" fills bytes 0 to 3, two bytes per character.
     */
    private fun record(vararg fields: Pair<Int, String>) = ByteArray(256).also { rec ->
        for ((offset, text) in fields) text.toByteArray(Charsets.UTF_16LE).copyInto(rec, offset)
    }

    @Test
    fun aResidentCardRecordIsReadFieldByField() {
        val rec = record(0 to "张三", 30 to "1", 32 to "01", 36 to "19900102", 52 to "北京市东城区",
            122 to "11010119900102123X", 158 to "北京市公安局", 188 to "20200101", 204 to "20400101")
        val shell = Shell(app, null)
        assertEquals(0, shell.getCardType(rec))
        assertEquals("张三", shell.getShortName(rec))
        assertEquals("男", shell.getSexByte(rec))
        assertEquals("汉族", shell.getEthnicity(rec))
        assertEquals("1990年01月02日", shell.getSignStart(rec))
        assertEquals("11010119900102123X", shell.getBirthPlaceFull(rec))
        assertEquals("2040年01月01日", shell.getEndDate(rec))
        // A nation code with no known name, 99 here, reads as 其他.
        assertEquals("其他", shell.getEthnicity(record(32 to "99")))
    }

    @Test
    fun anIAtTheCardTypeOffsetMarksAForeignResidentCard() {
        val rec = record(120 to "2", 152 to "CAN", 240 to "1500", 248 to "I")
        val shell = Shell(app, null)
        assertEquals(1, shell.getCardType(rec))
        assertEquals("女", shell.getGender(rec))
        assertEquals("加拿大", shell.getNationality(rec))
        assertEquals("公安部", shell.getSecurityOffice(rec))
    }
}
