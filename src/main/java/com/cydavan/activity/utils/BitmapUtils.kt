/*
 * Saves a bitmap as a JPEG in the app's external cache directory and returns a Uri for it, or
 * decodes raw image bytes into a bitmap.
 */
package com.cydavan.activity.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import androidx.core.content.FileProvider
import androidx.core.os.BuildCompat
import com.cydavan.common.utils.LogUtils3
import java.io.File
import java.io.FileOutputStream

object BitmapUtils {
    /**
     * 把bitmap转换成Uri
     *
     * @param mContext 上下文
     * @param bitmap   要转换的bitmap
     * @return 转换成功时返回Uri，失败时返回null
     */
    fun saveBitmapToUri(mContext: Context, bitmap: Bitmap): Uri? {
        val path = "" + mContext.externalCacheDir
        // The name is the current time in milliseconds, so two saves in the same millisecond write
        // to the same file.
        val file = File(path + File.separator + System.currentTimeMillis() + ".jpg")
        LogUtils3.logError("getAbsolutePath===" + file.absolutePath + "     ===getAbsolutePath===" + file.parent)
        try {
            val outputStream = FileOutputStream(file)
            // Quality 100 is the highest JPEG setting, but the output is still lossy.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)
            outputStream.close()
            return if (BuildCompat.isAtLeastN()) {
                FileProvider.getUriForFile(
                    mContext,
                    mContext.packageName + ".fileProvider", file
                )
            } else {
                Uri.fromFile(file)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Any exception, including a write failure or an unmatched provider authority, gives null.
        return null
    }
    //获取图片
    fun decodeBitmap(pictureBytes: ByteArray?): Bitmap? {
        if (pictureBytes == null || pictureBytes.size == 0) {
            return null
        }
        // decodeByteArray itself returns null when the bytes are not a decodable image.
        return BitmapFactory.decodeByteArray(pictureBytes, 0, pictureBytes!!.size)
    }

}
