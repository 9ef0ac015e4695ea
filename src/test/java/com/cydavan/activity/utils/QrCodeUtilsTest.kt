/*
 * Encodes a text with QrCodeUtils.createQrBitmap, decodes the bitmap's pixels with ZXing's
 * QRCodeReader, and expects the same text back.
 */
package com.cydavan.activity.utils

import com.cydavan.host.AppTestRunner
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.GraphicsMode

@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class QrCodeUtilsTest {

    @Test
    fun theCroppedCodeReadsBackAsItsText() {
        val text = "https://example.test/card?id=13800138000"
        val bitmap = QrCodeUtils.createQrBitmap(text, 300, 300)!!
        val pixels = IntArray(bitmap.width * bitmap.height)
        // getPixels copies the image row by row, with the stride equal to the width, into the ARGB
        // array that RGBLuminanceSource expects.
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        val image = BinaryBitmap(HybridBinarizer(RGBLuminanceSource(bitmap.width, bitmap.height, pixels)))
        // PURE_BARCODE tells the reader that the image holds only the code, with no margin to
        // search, so decoding succeeds only if the bitmap is cropped to the code.
        val read = QRCodeReader().decode(image, mapOf(DecodeHintType.PURE_BARCODE to true))
        assertEquals(text, read.text)
    }
}
