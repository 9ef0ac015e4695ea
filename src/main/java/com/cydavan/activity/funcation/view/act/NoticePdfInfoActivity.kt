/*
 * Downloads a PDF file for an order and shows it in a PDFView. initData reads the title, file id
 * and order id from the intent, and initView asks for storage permission. The permission callback
 * runs downloadPdf, which builds a path with one directory per order, deletes any earlier copy and
 * starts the download on a new thread. The result comes back through handler as code 100 (show the
 * file at filePath) or 101 (show an error tip). filePath is set before the thread starts and read
 * when the handler gets its result. Confirming any tip closes the activity.
 */
package com.cydavan.activity.funcation.view.act

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import app.mvp.contract.MvpView
import com.cydavan.activity.MtsApplication
import com.cydavan.activity.ViewIds
import com.cydavan.activity.base.BaseToolbarActivity
import com.cydavan.activity.constant.Constant
import com.cydavan.activity.funcation.presenter.PdfPresenter
import com.cydavan.activity.utils.PermissionHelper
import com.cydavan.common.utils.DownloadUtils
import com.cydavan.common.utils.FileUtils2
import com.cydavan.sugarApp.R
import com.github.barteksc.pdfviewer.PDFView
import com.github.barteksc.pdfviewer.util.FitPolicy
import java.io.File
import net.garrilor.kt.utils.SPKey

/**
 * 下载并展示PDF文件
 * 步骤
 * 1.处理文件路径（新建目录、删除旧文件）
 * 2.下载文件（下载、展示）
 */
class NoticePdfInfoActivity : BaseToolbarActivity<PdfPresenter>(), MvpView {

    private var title: String = ""
    private var orderId: String = ""
    private var fileId: String = ""
    private var filePath: String = ""
    /**
     * Bound to the looper of the thread that builds the activity, so results posted by the
     * download thread are handled on that thread. Message codes other than 100 and 101 are
     * ignored.
     */
    private val handler: Handler = object : Handler(Looper.myLooper()!!) {
        override fun dispatchMessage(msg: Message) {
            super.dispatchMessage(msg)
            when (msg.what) {
                100 -> {
                    //下载成功
                    showProgress()
                    showPdf(filePath)
                }

                101 -> {
                    //下载失败
                    showProgress()
                    showTips("下载失败,请重试！")
                }
            }
        }
    }

    /*------------------------------功能--------------------------------*/
    /**
     * PDF下载
     */
    private fun downloadPdf(mTitle: String, mOrderId: String, mFileId: String) {
        val mtsApp = MtsApplication

        FileUtils2.createDirectory(mtsApp.appOrderFileRoot)
        var fileName:String
        // A title such as "Report" becomes "Report.pdf". A title that already contains ".pdf"
        // anywhere is kept as it is.
        fileName = if (!mTitle.contains(".pdf")) {
            "$mTitle.pdf"
        } else {
            mTitle
        }

        //生成文件路径 每个订单一个目录
        filePath = mtsApp.appOrderFileRoot + mOrderId+ File.separator + fileName
        val path: String = mtsApp.appOrderFileRoot + mOrderId+ File.separator
        // 准备请求参数
        val token: String = SPKey.getSeverToken()
        val fileIdUrl = Constant.HTTP_API_DOMAIN + "app/api/android/file/info?id=" + mFileId

        fileName.run {
            FileUtils2.createDirectory(filePath)
            val f = File(filePath)
            // Removes a copy left by an earlier download, so the file that is shown is always the
            // new one.
            if (f.exists()) {
                f.delete()
            }
            hideProgress()

            val params: MutableMap<String, String> = HashMap()
            params["token"] = SPKey.getSeverToken()
            params["id"] = mFileId

            // 在后台线程执行下载操作
            Thread(Runnable {
                downloadInBackground(
                    fileIdUrl,
                    token,
                    mFileId,
                    path,
                    fileName
                )
            }).start()
        }
    }

    /**
     * 在后台线程中执行下载
     * @param fileIdUrl 下载地址
     * @param token 令牌
     * @param mFileId 文件ID
     * @param path 存储路径
     * @param fileName 文件名
     */
    private fun downloadInBackground(
        fileIdUrl: String,
        token: String,
        mFileId: String,
        path: String,
        fileName: String
    ) {
        // The handler goes to DownloadUtils together with the directory and file name; its codes
        // 100 and 101 lead to showPdf or to the failure tip.
        DownloadUtils.downloadPdfFile(
            this,
            fileIdUrl,
            token,
            mFileId,
            path,
            fileName,
            handler!!
        )
    }


    /*------------------------------LISTENER--------------------------------*/
    private fun onBackClick(view: View) {
        finish()
    }

    /**
     * 权限申请回调监听
     * @param allGranted 是否全部授予
     * @param grantedList 授予权限清单
     * @param deniedList 拒绝权限清单
     */
    private fun onPermissionsGranted(
        allGranted: Boolean,
        grantedList: List<String>,
        deniedList: List<String>
    ) {
        // Starts the download with the fields that initData read from the intent. The grant flags
        // are not looked at here.
        downloadPdf(title, orderId, fileId)
    }

    /**
     * 加载PDF
     */
    private fun showPdf(path: String) {
        // Any exception while the viewer is being set up shows the damaged-file tip instead, and
        // confirming that tip finishes the activity.
        try {
            val file = File(path)
            this.findViewById<PDFView>(ViewIds.pdfView)
                .fromFile(file)
                .enableSwipe(true)
                .defaultPage(0)
                .swipeHorizontal(false)
                .enableAntialiasing(false)
                .password(null)
                .enableAnnotationRendering(true)
                .spacing(0)
                .autoSpacing(false)
                .pageFitPolicy(FitPolicy.WIDTH)
                .fitEachPage(false)
                .pageSnap(false)
                .pageFling(false)
                .nightMode(false)
                .load()
        } catch (e: Exception) {
            showTips("文件已损坏,请重新下载！")
            e.printStackTrace()
        }
    }

    /**
     * Runs for every tip, so both the download-failure tip and the damaged-file tip close the
     * screen once confirmed.
     */
    override fun onTipsConfirmed() {
        super.onTipsConfirmed()
        finish()
    }

    override fun initData(bundle: Bundle?) {
        // When an extra is present but null, toString turns it into the text "null".
        fileId = if (intent.hasExtra("FILEID")) {
            intent.getStringExtra("FILEID").toString()
        } else {
            "000"
        }

        title = if (intent.hasExtra("TITLE")) {
            intent.getStringExtra("TITLE").toString()
        } else {
            "浏览文件"
        }
        orderId =  if (intent.hasExtra("ORDERID")) {
            intent.getStringExtra("ORDERID").toString()
        } else {
            "123"
        }

        setupTitleBar(title, true, { onBackClick(it) })
    }

    override fun initView() {
        PermissionHelper.requestStoragePermission(this) {allGranted, grantedList, deniedList ->
            onPermissionsGranted(allGranted, grantedList, deniedList)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the viewer's loaded document when the activity is destroyed.
        findViewById<PDFView>(ViewIds.pdfView).recycle()
    }

    companion object {
        fun launch(context: Context, title: String, fileId: String, orderID: String) {
            // The three keys must match the ones initData reads.
            Intent(context, NoticePdfInfoActivity::class.java).apply {
                putExtra("TITLE", title)
                putExtra("FILEID", fileId)
                putExtra("ORDERID", orderID)
            }.also(context::startActivity)
        }
    }
    override fun getActivity(): Activity  = this
    override fun getLayoutResId(): Int = R.layout.activity_notice_pdf_info
    override fun getPresenterClass(): Class<PdfPresenter> = PdfPresenter::class.java
}
