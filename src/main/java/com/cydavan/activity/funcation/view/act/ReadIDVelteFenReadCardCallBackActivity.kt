/*
 * Hosts an NFC identity-card read screen that hands the actual read to a separate SDK activity and
 * shows what it returns. While the screen is resumed it keeps Android reader mode on, and each
 * discovered tag only clears the status text. The read button launches AarReadCardActivity for a
 * result, but only once EidReadCardSdkManager.eid exists. onActivityResult unpacks a
 * VeltefenResult identity, fills the text views and decodes the photo. The SDK eid is released
 * when the activity is destroyed.
 */
package com.cydavan.activity.funcation.view.act

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.nfc.NfcAdapter
import android.nfc.Tag
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.mvp.contract.MvpView
import com.bumptech.glide.Glide
import com.cydavan.activity.ViewIds
import com.cydavan.activity.base.BaseToolbarActivity
import com.cydavan.activity.funcation.presenter.ReadCardPresenter
import com.cydavan.common.utils.FileUtils2
import com.cydavan.sugarApp.R
import com.veltefen.aar.EidReadCardSdkManager
import com.veltefen.aar.activity.AarReadCardActivity
import com.veltefen.idocr.sdk.bean.VeltefenResult
import com.veltefen.idocr.sdk.bean.IdentityBean

class ReadIDVelteFenReadCardCallBackActivity : BaseToolbarActivity<ReadCardPresenter>(), MvpView {

    override fun getActivity(): Activity {
        return this
    }

    override fun initData(savedInstanceState: Bundle?) {
        setupTitleBar("NFC", true, { view -> onBackClick(view) })
    }

    override fun getPresenterClass() = ReadCardPresenter::class.java

    /**
     * Fetched again on every onResume; null means the device has no NFC adapter, and
     * stopReaderMode tolerates that through the safe call.
     */
    private var nfcAdapter: NfcAdapter? = null


    override fun initView() {

        findViewById<TextView>(ViewIds.tvRead).setOnClickListener {
            onStartReadClick(it)
        }

    }

    override fun onDestroy() {
        // Releases the shared SDK object before the base class tears down the activity.
        EidReadCardSdkManager.eid?.release()
        super.onDestroy()
    }

    protected override fun onResume() {
        super.onResume()
        // Reader mode may only be enabled while the activity is in the foreground, so it is paired
        // with the disable in onPause.
        startReaderMode()
    }

    protected override fun onPause() {
        super.onPause()
        stopReaderMode()
    }

    /**
     * The flag is true when an adapter exists but is switched off, and false when there is no
     * adapter; either way the read button is disabled.
     */
    protected fun updateNfcStatus(mNfcEnabled: Boolean) {
        if (mNfcEnabled) {
            findViewById<TextView>(ViewIds.tvStatus).setText("请在系统设置中先启用NFC功能")
        } else {
            findViewById<TextView>(ViewIds.tvStatus).setText("设备不支持NFC")
        }
        findViewById<TextView>(ViewIds.tvRead).setEnabled(false)
    }

    /**
     * Runs on the UI thread once per discovered tag and ignores the tag itself.
     */
    protected fun clearStatus(tag: Tag?) {
        findViewById<TextView>(ViewIds.tvStatus).setText("")
    }

    private fun startReaderMode() {
        nfcAdapter = NfcAdapter.getDefaultAdapter(this)
        if (nfcAdapter == null) {
            updateNfcStatus(false)
            return
        }
        // The non-null assertion is safe here because the null case returned just above.
        if (!nfcAdapter!!.isEnabled) {
            updateNfcStatus(true)
        } else {
            val options = Bundle()
            // Presence check delay in milliseconds
            options.putInt(NfcAdapter.EXTRA_READER_PRESENCE_CHECK_DELAY, 300)
            // Enable ReaderMode for all types of card
            nfcAdapter?.enableReaderMode(this,
                    NfcAdapter.ReaderCallback { tag ->
                        postTagToUiThread(tag)
                    },
                    NfcAdapter.FLAG_READER_NFC_A or NfcAdapter.FLAG_READER_NFC_B or NfcAdapter.FLAG_READER_NFC_F or NfcAdapter.FLAG_READER_NFC_V or NfcAdapter.FLAG_READER_NFC_BARCODE,
                    options)
        }
    }

    private fun stopReaderMode() {
        nfcAdapter?.disableReaderMode(this)
    }

    private fun postTagToUiThread(tag: Tag?) {
        runOnUiThread {
            clearStatus(tag)
        }
    }

    private fun onBackClick(view: View) {
        finish()
    }

    private fun onStartReadClick(it: View?) {
        // A null eid is treated as the SDK still initialising, so the button only shows a wait
        // message.
        if (EidReadCardSdkManager.eid != null) {
            startActivityForResult(
                Intent(this, AarReadCardActivity::class.java),
                1
            )
        } else {
            findViewById<TextView>(ViewIds.tvStatus).text = "初始化中请稍后"
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Result codes other than RESULT_OK and 99099, such as RESULT_CANCELED, leave the screen
        // unchanged.
        when (resultCode) {
            RESULT_OK -> {
                // A missing "velteFenResult" extra or a null identity falls through to the no-data
                // status. The intent itself is assumed present.
                val data1 = (data!!.getSerializableExtra("velteFenResult") as VeltefenResult?)?.identity
                if (data1 != null) {
                    showIdentity(data1)
                } else {
                    findViewById<TextView>(ViewIds.tvStatus).text = "识别成功！未返回数据"
                }
            }
            99099 -> {
                findViewById<TextView>(ViewIds.tvStatus).text = "主动退出读卡页面，状态码$resultCode"
            }
        }

    }

    @SuppressLint("SetTextI18n")
    private fun showIdentity(data1: IdentityBean) {
        data1.run {
            // A beginTime of 20200101 and an endTime of 20300101 display as "20200101 - 20300101".
            findViewById<TextView>(ViewIds.tvValidPeriod).text = "$beginTime - $endTime"
            findViewById<TextView>(ViewIds.tvSigningOrganization).text = signingOrganization
            findViewById<TextView>(ViewIds.tvAddress).text = address
            findViewById<TextView>(ViewIds.tvBirthDate).text = birthDate
            findViewById<TextView>(ViewIds.tvNation).text = nation
            findViewById<TextView>(ViewIds.tvSex).text = sex
            findViewById<TextView>(ViewIds.tvIdNumber).text = idnum
            findViewById<TextView>(ViewIds.tvName).text = name
            Glide.with(this@ReadIDVelteFenReadCardCallBackActivity)
                .load(FileUtils2.base64ToBitmap(picture))
                .into(findViewById<ImageView>(ViewIds.ivPhoto))
        }
    }

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, ReadIDVelteFenReadCardCallBackActivity::class.java).apply {
                // NEW_TASK lets this start from a non-Activity context such as an application or
                // service.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            })
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_readideidlinkreadcardcallback
    }

}
