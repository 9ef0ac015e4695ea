/*
 * Shows a PDF in a window shrunk to 80% of the screen. The PDF comes from a local path in the
 * Content extra, from a URL downloaded after storage permission is requested, or from both. The
 * download runs on a worker thread through DownloadUtils, which is handed the handler. A message
 * with arg1 99 then renders the file at filePath on the handler's looper. The confirm button
 * returns RESULT_OK to the caller that launched with Constant.PDF_RESULT. With READ "Y" it stays
 * disabled until the last page is shown.
 */
package com.cydavan.activity.funcation.view.act

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.DisplayMetrics
import android.view.View
import android.widget.Button
import app.mvp.contract.MvpView
import com.cydavan.activity.MtsApplication
import com.cydavan.activity.ViewIds
import com.cydavan.activity.base.BaseToolbarActivity
import com.cydavan.activity.constant.Constant
import com.cydavan.activity.funcation.presenter.PdfPresenter2
import com.cydavan.activity.utils.PermissionHelper
import com.cydavan.common.utils.DownloadUtils
import com.cydavan.common.utils.FileUtils2
import com.cydavan.common.utils.LogUtils3
import com.cydavan.sugarApp.R
import com.github.barteksc.pdfviewer.PDFView
import com.github.barteksc.pdfviewer.util.FitPolicy
import java.io.File

/**
 * PDF 浏览和下载，需要传递的参数：PDF 的地址、浏览页面的标题、订单 ID、阅读标记、内容(本地文件路径)
 */
class PdfActivity : BaseToolbarActivity<PdfPresenter2>(), MvpView {

    companion object Launcher {
        /**
         * 启动入口
         */
        fun start(
            context: Activity,
            url: String,
            title: String,
            read: String,
            content: String,
            orderID: String = "000"
        ) {
            // Extra keys here must match those read in initData; orderID is "000" when the caller
            // omits it.
            val intent = Intent(context, PdfActivity::class.java)
            intent.putExtra("URL", url)
            intent.putExtra("TITLE", title)
            intent.putExtra("ORDERID", orderID)
            intent.putExtra("READ", read)
            intent.putExtra("Content", content)
            context.startActivityForResult(intent, Constant.PDF_RESULT)
        }
    }

    private var url: String = ""
    private var title: String = ""
    private var orderId: String = ""
    private var readFlag: String = ""
    private var content: String = ""
    private var extra: String = ""
    private var filePath: String = ""
    /**
     * One-shot latch: cleared the first time the last page is reached, so later page changes never
     * touch the button again.
     */
    var pageLoaded = true

    /**
     * Bound to the looper of the thread that constructs the activity, so messages sent from the
     * download thread are handled there.
     */
    private val handler = object : Handler(Looper.myLooper()!!) {
        override fun dispatchMessage(msg: Message) {
            super.dispatchMessage(msg)
            // Every message is logged, but only arg1 99 leads to rendering; other values stop
            // after the log line.
            LogUtils3.logError(msg.arg1.toString())
            // arg1 为 99 时加载已下载的文件
            if (msg.arg1 == 99) {
                showProgress()
                renderPdf(filePath)
            }
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        // The string template turns a present-but-null extra into the text "null", so only an
        // absent key yields the fallback; TITLE falls back to 浏览文件 and ORDERID to 123.
        url = if (intent.hasExtra("URL")) "${intent.getStringExtra("URL")}" else ""
        title = if (intent.hasExtra("TITLE")) "${intent.getStringExtra("TITLE")}" else "浏览文件"
        orderId = if (intent.hasExtra("ORDERID")) "${intent.getStringExtra("ORDERID")}" else "123"
        readFlag = if (intent.hasExtra("READ")) "${intent.getStringExtra("READ")}" else ""
        content = if (intent.hasExtra("Content")) "${intent.getStringExtra("Content")}" else ""
        setupTitleBar(title, false, { onBackClick(it) })
    }

    override fun initView() {

        // An empty path, or one that does not exist, is skipped silently.
        if (content != "" && File(content).exists()) {
            renderPdf(content)
        }

        // This does not depend on the local render: with both extras set, the local file shows
        // first, and the downloaded file replaces it in the same view when the message arrives.
        if (url != "") {
            PermissionHelper.requestStoragePermission(this) { isAllGranted, grantedList, deniedList ->
                onPermissionGranted(isAllGranted, grantedList, deniedList)
            }
        }


        sizeWindow()
        // READ "Y" disables confirmation until onPageChanged sees the last page; any other value
        // leaves it enabled from the start.
        if (readFlag == "Y") {
            findViewById<Button>(ViewIds.readConfirmButton).isEnabled = false
        } else {
            findViewById<Button>(ViewIds.readConfirmButton).isEnabled = true
        }

        findViewById<Button>(ViewIds.readConfirmButton).setOnClickListener { this.onConfirmClick(it) }

    }

    private fun downloadPdf(url: String, orderId: String) {
        FileUtils2.createDirectory(MtsApplication.appOrderFileRoot)
        // Takes the text after the last slash as the file name, e.g. "docs/a/report.pdf" gives
        // "report.pdf". With no slash, lastIndexOf returns -1, start is 0 and the whole URL is
        // used.
        val start: Int = url.lastIndexOf("/") + 1
        val filename: String = url.substring(start)
        val path: String = MtsApplication.appOrderFileRoot
        // Joined without adding a separator, so appOrderFileRoot must end with one for the file to
        // land inside that directory; set before the thread starts so the handler finds it.
        filePath = path + filename
        hideProgress()
        Thread { this.startDownload(url, path, filename) }.start()
    }

    private fun startDownload(url: String, path: String, filename: String) {
        DownloadUtils.downloadFile(this, url, path, filename, handler)
    }

    private fun onBackClick(view: View) {
        finish()
    }

    private fun onPermissionGranted(isAllGranted: Boolean, grantedList: List<String>, deniedList: List<String>) {
        downloadPdf(url, orderId)
    }

    /**
     * 设置窗口大小
     */
    private fun sizeWindow() {
        val dm = DisplayMetrics()
        // Example: a 1080 by 2340 pixel display gives an 864 by 1872 window.
        window.windowManager.defaultDisplay.getMetrics(dm)
        val params = window.attributes
        params.height = (dm.heightPixels * 0.8).toInt()
        params.width = (dm.widthPixels * 0.8).toInt()
        window.attributes = params
    }

    /**
     * 加载 PDF 文件显示到界面
     */
    private fun renderPdf(fileName: String) {
        try {
            val pdfView = findViewById<PDFView>(ViewIds.pdfView)
            // Scrolls vertically, fits pages to the view width and opens at page 0; exceptions
            // while opening are printed and not rethrown.
            pdfView.fromFile(File(fileName))
                .enableSwipe(true)
                .defaultPage(0)
                .swipeHorizontal(false)
                .enableAntialiasing(false)
                .password(null)
                .enableAnnotationRendering(true)
                .spacing(0)
                .autoSpacing(false)
                .pageFitPolicy(FitPolicy.WIDTH) // 显示适应类型：PDF Fit Policy
                .fitEachPage(false)
                .pageSnap(false)
                .pageFling(false)
                .nightMode(false)
                .onPageChange { page: Int, pageCount: Int -> this.onPageChanged(page, pageCount) }
                .load()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun onPageChanged(page: Int, pageCount: Int) {
        // Pages are zero-based, so with pageCount 5 the button is enabled when page 4 is reported.
        if ((page == pageCount - 1) && (pageLoaded)) {
            findViewById<Button>(ViewIds.readConfirmButton).isEnabled = true
            pageLoaded = false
        }
    }

    /**
     * 确认回调
     */
    private fun onConfirmClick(view: View) {
        val intent: Intent = Intent()
        setResult(Activity.RESULT_OK, intent)
        finish()
    }


    override fun onDestroy() {
        super.onDestroy()
        // Releases the PDF view's rendering resources as the activity is destroyed.
        findViewById<PDFView>(ViewIds.pdfView).recycle()
    }

    override fun getActivity(): Activity = this@PdfActivity


    override fun getLayoutResId(): Int = R.layout.activity_pdf


    override fun getPresenterClass(): Class<PdfPresenter2> = PdfPresenter2::class.java


}
