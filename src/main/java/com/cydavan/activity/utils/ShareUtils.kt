/*
 * Opens the Android share chooser for a file, an app link, a bitmap or plain text. Each method
 * builds an ACTION_SEND intent with a MIME type and an extra, wraps it in a chooser and starts it
 * from the given context. The bitmap method first saves the image through BitmapUtils and returns
 * false if no Uri results. shareFile returns nothing and shows a Toast when the path is empty or
 * the file is missing.
 */
package com.cydavan.activity.utils

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.StrictMode
import android.text.TextUtils
import android.widget.Toast
import com.cydavan.activity.data.AppInfoUtils
import java.io.File

object ShareUtils {

    /**
     * 关闭7.0方法
     */
    private fun disableFileUriExposure() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            val builder: StrictMode.VmPolicy.Builder = StrictMode.VmPolicy.Builder()
            StrictMode.setVmPolicy(builder.build())
            builder.detectFileUriExposure()
        }
    }

    /**
     * 分享PDF
     */
    fun shareFile(context: Context, filePath: String?, fileUri: Uri) {
        //判断文件是否存在
        if (TextUtils.isEmpty(filePath)) {
            Toast.makeText(
                context,
                "文件不存在，请重新选择",
                Toast.LENGTH_LONG
            ).show()
            return
        }
        // The path is only used to check that the file exists. The shared content is the fileUri
        // argument, not a Uri built from this path.
        val file = File(filePath!!)
        println("---pdf file.length--" + file.length())
        println("---pdf file.uri--" + fileUri)
        if (!file.exists()) {
            Toast.makeText(
                context,
                "-文件不存在-",
                Toast.LENGTH_LONG
            ).show()
            return
        }

        // 关闭7.0方法
        disableFileUriExposure()
        val shareIntent = Intent(Intent.ACTION_SEND)
        // NEW_TASK on both intents lets a non-activity Context, such as the application context,
        // start the chooser.
        shareIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri)
        shareIntent.type = "*/*"
        val chooserIntent = Intent.createChooser(shareIntent, "分享")
        chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(chooserIntent)
    }

    /**
     * Shares a fixed share-page address with appId appended as text, not a file. The share is
     * recorded through AppInfoUtils only when appId is non-empty. It returns true as soon as the
     * chooser starts, whether or not the user picks a target.
     */
    fun shareLink(mContext: Context, appId: String?, appName: String): Boolean {
        val url = "https://web.share-portal.example/dmop/share/share.html?appId=$appId"
        val  url2 = "https://huoke.share-app.example/dmop/share/share.html?appId=$appId"
        val intent = Intent()
        intent.action = Intent.ACTION_SEND
        intent.type = "text/*"
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        intent.putExtra(Intent.EXTRA_SUBJECT, appName)
        intent.putExtra(Intent.EXTRA_TEXT, url2)
        intent.putExtra(Intent.EXTRA_TITLE, appName)
        mContext.startActivity(Intent.createChooser(intent, "分享到："))
        if (!appId.isNullOrEmpty()) {
            AppInfoUtils.recordShare(appId, appName)
        }
        return true
    }

    fun shareBitmap(mContext: Context, bitmap: Bitmap): Boolean {
        val uri = BitmapUtils.saveBitmapToUri(mContext, bitmap)
        uri ?: return false
        val intent = Intent()
        intent.action = Intent.ACTION_SEND
        intent.type = "image/*"
        // On API 24 and above, the receiving app gets read access to the content Uri.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        intent.putExtra(Intent.EXTRA_STREAM, uri)
        mContext.startActivity(Intent.createChooser(intent, "分享到"))
        return true
    }

    /**
     * A null text is passed on unchanged as EXTRA_TEXT. The method returns true once the chooser
     * is started.
     */
    fun shareText(mContext: Context, text: String?): Boolean {
        val intent = Intent()
        intent.action = Intent.ACTION_SEND
        intent.type = "text/*"
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        intent.putExtra(Intent.EXTRA_TEXT, text)
        mContext.startActivity(Intent.createChooser(intent, "分享到："))
        return true
    }

}
