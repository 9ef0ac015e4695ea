/*
 * Renders QR codes into bitmaps with ZXing. Both public methods encode text into a BitMatrix and
 * paint one bitmap pixel per matrix cell. createQrBitmapWithHints applies caller hints and
 * colours; createQrBitmap uses fixed hints and black on white and passes the result through crop
 * to remove the quiet zone.
 */
package com.cydavan.activity.utils

import android.graphics.Bitmap
import android.text.TextUtils
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.WriterException
import com.google.zxing.common.BitMatrix
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import java.util.HashMap
import java.util.Hashtable

object QrCodeUtils {
    /**
     * enclosingRectangle gives the left, top, width and height of the set modules; each cell at
     * (rec[0]+i, rec[1]+j) is copied to (i, j), so the result starts at the first dark module.
     */
    private fun crop(matrix: BitMatrix): BitMatrix {
        val rec = matrix.enclosingRectangle
        val resWidth = rec[2] + 1
        val resHeight = rec[3] + 1
        val resMatrix = BitMatrix(resWidth, resHeight)
        resMatrix.clear()
        for (i in 0 until resWidth) {
            for (j in 0 until resHeight) {
                if (matrix.get(rec[0] + i, rec[1] + j)) {
                    resMatrix.set(i, j)
                }
            }
        }
        return resMatrix
    }

    /**
     * 以下是个性化生成二维码
     *
     * @param content
     * @param character_set     字符集
     * @param error_correction  常见的：M
     * @param margin            的值控制二维码的安静区的大小，
     * @param on_color          二维码上的颜色
     * @param off_color          背景颜色
     */

    fun createQrBitmapWithHints(
        content: String?,
        width: Int, height: Int,
                                character_set: String?,
        error_correction: String?,
        margin: String?,
        on_color: Int,
        off_color:Int
    ): Bitmap? {
        var qrBitmap: Bitmap? = null
        // Empty or null content and negative sizes return null before any encoding; a size of zero
        // is passed on to the encoder.
        if (TextUtils.isEmpty(content)) return qrBitmap
        if (width < 0 || height < 0) return qrBitmap
        try {
            // A Hashtable rejects null values, so each hint is added only when its string is
            // non-empty.
            val hints: MutableMap<EncodeHintType, Any?> = Hashtable<EncodeHintType, Any?>()
            // 如果要指定编码方式为“utf-8”，则需要此参数
            if (!TextUtils.isEmpty(character_set)) {
                hints[EncodeHintType.CHARACTER_SET] = character_set
            }
            //指定二维码的纠错等级
            if (!TextUtils.isEmpty(error_correction)) {
                // The level is passed as text, for example "M", and not as an ErrorCorrectionLevel
                // value.
                hints[EncodeHintType.ERROR_CORRECTION] = error_correction
            }
            //设置二维码边的大小
            if (!TextUtils.isEmpty(margin)) {
                // The margin is the width of the quiet zone in modules, also passed as text.
                hints[EncodeHintType.MARGIN] = margin
            }
            val matrix = com.google.zxing.qrcode.QRCodeWriter().encode(
                content, BarcodeFormat.QR_CODE,
                width, height, hints
            )
            // Pixels are row-major with stride qrWidth; e.g. qrWidth 200 puts (x=3, y=2) at index 403.
            val qrWidth = matrix.width
            val qrHeight = matrix.height
            val pixels = IntArray(qrWidth * qrHeight)
            for (y in 0 until qrHeight) {
                for (x in 0 until qrWidth) {
                    // The encoder has already scaled the matrix to the requested size, so each
                    // cell is exactly one pixel here.
                    if (matrix.get(x, y)) {
                        pixels[y * qrWidth + x] = on_color
                    } else {
                        pixels[y * qrWidth + x] = off_color
                    }

                }
            }
            // ARGB_8888 keeps the alpha channel of on_color and off_color.
            qrBitmap = Bitmap.createBitmap(qrWidth, qrHeight, Bitmap.Config.ARGB_8888)
            qrBitmap.setPixels(pixels, 0, qrWidth, 0, 0, qrWidth, qrHeight)
        } catch (e: WriterException) {
            e.printStackTrace()
        }
        // A WriterException leaves qrBitmap null, so the caller receives null.
        return qrBitmap
    }
    /**
     * 生成单独二维码图片bitmap
     *
     * @param url
     * @param QR_WIDTH
     * @param QR_HEIGHT
     * @return
     */
    fun createQrBitmap(url: String?, QR_WIDTH: Int, QR_HEIGHT: Int): Bitmap? {
        // -0x1 is 0xFFFFFFFF, opaque white, and -0x1000000 is 0xFF000000, opaque black.
        val WHITE = -0x1
        val BLACK = -0x1000000
        val blank = 0
        // With blank set to 0, the encoder size equals the requested size.
        val WIDTH = QR_WIDTH + blank
        val HEIGHT = QR_HEIGHT + blank
        try {
            // A null or empty url returns null without encoding.
            if (url == null || "" == url) {
                return null
            }
            val hints = HashMap<EncodeHintType, Any>()
            hints[EncodeHintType.CHARACTER_SET] = "utf-8"
            hints[EncodeHintType.ERROR_CORRECTION] = ErrorCorrectionLevel.M//设置二维码的纠错等级
            // This one-module margin is removed again by crop.
            hints[EncodeHintType.MARGIN] = 1//设置二维码边的大小
            val matrix = com.google.zxing.qrcode.QRCodeWriter().encode(
                url,
                BarcodeFormat.QR_CODE, WIDTH, HEIGHT,
                hints
            )
            //这里多一步，生成二维码剪裁空白位置，去掉二维码留白部分；再生成图片
            val cropmatrix = crop(matrix)
            // After cropping, the bitmap takes the size of the dark-module area, which is usually
            // smaller than QR_WIDTH by QR_HEIGHT.
            val width = cropmatrix.width
            val height = cropmatrix.height

            val pixels = IntArray(width * height)

            for (y in 0 until height) {
                for (x in 0 until width) {
                    if (cropmatrix.get(x, y)) {  //实际生成二维码图形用的是matrix，如果不用crop剪裁,则直接去matrix替换cropmatrix 即可
                        pixels[y * width + x] = BLACK
                    } else {
                        pixels[y * width + x] = WHITE
                    }
                }
            }
            val bitmap: Bitmap
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height)

            return bitmap
        } catch (e: WriterException) {
            e.printStackTrace()
        }
        // Reached only when encoding throws a WriterException.
        return null
    }
}
