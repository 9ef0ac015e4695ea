/*
 * Drives the NFC ID-card reader activity under Robolectric. Each test initialises the reader SDK,
 * opens the reader from FunctionMenuActivity's button with NFC on or off, and can feed it a mock
 * NFC-B tag. countExchanges wraps the activity's read callback to count type B exchanges while
 * passing them through. With it the tests check how often the reader tries, that a tag arriving
 * before the connectivity broadcast is ignored, what the screen shows without NFC, and the result
 * code on close.
 */
package com.veltefen.aar.activity

import android.content.Intent
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.nfc.NfcAdapter
import android.nfc.Tag
import android.nfc.tech.NfcB
import android.nfc.tech.TagTechnology
import android.os.Bundle
import android.os.Looper
import android.view.View
import com.cydavan.host.AppTestRunner
import com.cydavan.host.Host
import com.veltefen.aar.EidReadCardSdkManager
import com.veltefen.aar.R
import com.veltefen.idocr.sdk.bean.VeltefenInitParams
import com.veltefen.idocr.sdk.listener.OnEidInitListener
import com.veltefen.idocr.sdk.listener.VelteFenReadCardCallBack
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(AppTestRunner::class)
class AarReadCardActivityTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun initEid() {
        // As MeFragment does before it opens the reader.
        EidReadCardSdkManager.initEid(VeltefenInitParams(app, "YOUR_EID_APP_ID", "testeidcloudread.veltefen.com", 9989, 26814),
            object : OnEidInitListener {
                override fun onSuccess() {}
                override fun onFailed(errorCode: Int) {}
            })
        // Drains the main looper, so work the init left there has run before the reader opens.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Opens the reader from the menu's button, on a phone with NFC switched on (the host has none). */
    private fun openReader(withNfc: Boolean = true): AarReadCardActivity {
        if (withNfc) {
            // Sets both the feature flag and the adapter's enabled state, as a device with NFC
            // switched on reports them.
            shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_NFC, true)
            shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(true)
        }
        val menu = Robolectric.buildActivity(FunctionMenuActivity::class.java).setup().get()
        menu.findViewById<View>(R.id.aar_bt_card_api).performClick()
        // The button's intent is taken from the shadow, and the reader is built with it directly
        // rather than through Host.
        val intent = shadowOf(app).nextStartedActivity
        return Robolectric.buildActivity(AarReadCardActivity::class.java, intent).setup().get()
    }

    /**
     * A tag with id 1 2 3 4 that offers only NFC-B, with zeroed application data and protocol info
     * in the extras NfcB reads.
     */
    private fun nfcBTag(): Tag = Tag.createMockTag(byteArrayOf(1, 2, 3, 4), intArrayOf(TagTechnology.NFC_B),
        arrayOf(Bundle().apply {
            putByteArray(NfcB.EXTRA_APPDATA, ByteArray(4))
            putByteArray(NfcB.EXTRA_PROTINFO, ByteArray(3))
        }), 0L)

    /** Counts the exchanges the reader's channel is asked for, and passes them on. */
    private fun countExchanges(reader: AarReadCardActivity): IntArray {
        // A one-element array, so the anonymous callback can increment a count the test holds.
        val count = IntArray(1)
        val channel = reader.velteFenReadCardCallBack
        reader.velteFenReadCardCallBack = object : VelteFenReadCardCallBack {
            // Type A exchanges pass through without being counted.
            override fun transceiveTypeA(command: ByteArray) = channel.transceiveTypeA(command)
            override fun transceiveTypeB(command: ByteArray): ByteArray? {
                count[0]++
                return channel.transceiveTypeB(command)
            }
        }
        return count
    }

    @Test
    fun aTagThatDoesNotAnswerIsTriedThreeTimesThenTheReadFails() {
        val reader = openReader()
        val exchanges = countExchanges(reader)
        // The connectivity broadcast comes first, since the next test shows that a tag arriving
        // before it is ignored.
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        Host.settle()
        shadowOf(NfcAdapter.getDefaultAdapter(reader)).dispatchTagDiscovered(nfcBTag())
        Host.settle()
        assertEquals("读卡失败，请重新读卡", reader.tv_msg.text.toString())
        // A tag that never answers gets three exchanges, one per try, and read_count ends at 3.
        assertEquals(3, exchanges[0])
        assertEquals(3, reader.read_count)
    }

    @Test
    fun aTagBeforeTheNetworkIsReportedIsIgnored() {
        val reader = openReader()
        val exchanges = countExchanges(reader)
        shadowOf(NfcAdapter.getDefaultAdapter(reader)).dispatchTagDiscovered(nfcBTag())
        Host.settle()
        assertEquals(0, exchanges[0])
        assertEquals("证件紧贴NFC感应区，静置3秒", reader.tv_msg.text.toString())
    }

    @Test
    fun withoutNfcTheReaderSaysSoAndHidesTheReadingHints() {
        val reader = openReader(withNfc = false)
        assertEquals("设备不支持NFC", reader.tv_msg.text.toString())
        assertEquals(View.VISIBLE, reader.mLinearNullNfc.visibility)
        assertEquals(View.GONE, reader.linear_read.visibility)
    }

    @Test
    fun closingTheReaderReturnsTheCancelCode() {
        val reader = openReader()
        reader.mImgFinish.performClick()
        assertTrue(reader.isFinishing)
        assertEquals(99099, shadowOf(reader).resultCode)
    }
}
