package com.cydavan.activity.utils.idcard

import android.os.Handler
import android.os.Looper
import android.os.Message
import com.cydavan.activity.MtsApplication
import com.cydavan.host.AppTestRunner
import com.dallavex.Shell
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(AppTestRunner::class)
class IdCardReaderTest {
    private val app get() = RuntimeEnvironment.getApplication() as MtsApplication

    @Test
    fun withNoPairedReaderTheReadReportsThatNoDeviceMatched() {
        val seen = ArrayList<Pair<Int, Any?>>()
        val handler = object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {
                seen.add(msg.what to msg.obj)
            }
        }
        IdCardReader(handler, app).connect()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(302, seen.first().first)
        assertEquals(304 to "未匹配任何设备,请匹配识别仪", seen[1])
        assertEquals(304 to "与识别仪建立连接失败，请检查蓝牙配置", seen.last())
    }

    @Test
    fun withNothingBondedTheReaderAddressIsEmptyAndAToastAsksToPair() {
        assertEquals("", app.getBondedDeviceAddress())
        assertEquals("请确保pad、扫描仪电量充足并已经成功配对，如果重复出现，请联系管理员。", ShadowToast.getTextOfLatestToast())
    }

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
