/*
 * Gathers image helpers for a photo flow: listing image files in a folder, resolving a content Uri
 * to a file path, opening the gallery picker and forwarding its result to a Handler, and writing
 * photos back to disk. Saving runs through compressAndSave, which decodes the source file, then
 * saveBitmap, which rotates it, stamps it through addWatermark and writes a JPEG. addWatermark
 * uses measureTextWidth to decide where to break the address line. A source that fails to decode
 * ends the save silently, while a failed write surfaces as an IOException.
 */
package com.cydavan.common.utils

import android.content.Context
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.provider.MediaStore
import android.text.TextUtils
import com.cydavan.activity.data.bean.GalleryBean
import com.cydavan.common.photo.GalleryDialog
import java.io.File
import java.io.FileFilter
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date

object ImageUtils {

    private val imageFilter =
        FileFilter { pathname ->
            isImageFile(pathname)
        }

    /**
     * Returns null when path is not a directory; listFiles can also return null if the directory
     * cannot be read.
     */
    fun listImages(path: String?): Array<File>? {
        val f = File(path)
        if (f.isDirectory === false) {
            return null
        }
        return f.listFiles(imageFilter)
    }

    private fun isImageFile(file: File): Boolean {
        val name = file.name
        if (TextUtils.isEmpty(name)) {
            return false
        }
        // The suffix test is case-sensitive, so a name ending in .JPG or .PNG is not listed.
        if (name.endsWith(".jpg") || name.endsWith(".jpeg")
            || name.endsWith(".png")
        ) {
            return true
        }
        return false
    }

    /**
     * Reads the MediaStore DATA column from the first row for the Uri. A null Uri, a failed query
     * or a missing column is caught and gives null.
     */
    fun getImagePath(context: Context, uri: Uri?): String? {
        val proj = arrayOf(MediaStore.Images.Media.DATA)
        var cursor: Cursor? = null
        var path: String? = null
        try {
            cursor =
                context.contentResolver.query(uri!!, proj, null, null, null)
            val column_index = cursor!!.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
            cursor.moveToFirst()
            path = cursor.getString(column_index)
        } catch (e: Exception) {
            // a failed lookup yields null
        } finally {
            cursor?.close()
        }
        return path
    }

    /*
     * Display gallery dialog
     * @path: image folder
     */
    fun showGallery(context: Context, path: String, mHandler: Handler,maxCount:Int) {
        val galleryDialog = GalleryDialog(
            context,
            path,
            false
        ) { isAddBtn: Boolean, item: GalleryBean?, list: ArrayList<String>? ->

            if (!isAddBtn) {
                // Only a finish click with at least one checked photo sends anything. The paths go
                // in a Message with what set to 100, stored under the bundle key data. Add clicks
                // and empty selections send nothing.
                list?.let {
                    println("----list.size---------${it.size}")
                    println("----list.size---------${it}")
                    val data = HashMap<String, ArrayList<String>>()
                    data["image"] = it

                    val msg = Message()
                    var bundle = Bundle()
                    bundle.putStringArrayList("data",list)
                    msg.setData(bundle)
                    msg.what = 100
                    if(mHandler != null)
                        mHandler.sendMessage(msg)
                }

            }
        }
        galleryDialog.setMaxCount(maxCount)
        galleryDialog.show()
    }

    fun measureTextWidth(paint: Paint, str: String?): Int {
        var width = 0
        if (str != null && str.length > 0) {
            val len = str.length
            val widths = FloatArray(len)
            paint.getTextWidths(str, widths)
            // Rounds each character width up before summing, so the total can exceed the real
            // width; for example, widths 10.2 and 9.5 give 11 + 10 = 21. Null or empty text gives
            // 0.
            for (j in 0 until len) {
                width += Math.ceil(widths[j].toDouble()).toInt()
            }
        }
        return width
    }

    fun addWatermark(bitmap: Bitmap, userName:String, mAddress: String, dateString: String): Bitmap? {


        val sp = SpHelper
        // A stored home_address takes precedence over the passed address, which serves only as the
        // default.
        var address = sp.getString("home_address", mAddress)
        if (address.isEmpty()) {
            address = "定位获取失败，请重试"
        }
        val bgColor: Int = Color.RED
        var res: Bitmap? = null
        val p = Paint(Paint.ANTI_ALIAS_FLAG or Paint.DEV_KERN_TEXT_FLAG)
        p.setColor(bgColor)
        p.setDither(true)
        p.setFilterBitmap(true)
        // 水印文字画笔
        val textPaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.DEV_KERN_TEXT_FLAG)
        textPaint.setDither(true)
        textPaint.setFilterBitmap(true)
        // Text size and margin scale with image width. A 4000-pixel-wide photo gets 93-pixel text
        // (4000/43 with integer division) and a 100-pixel margin (4000/40).
        textPaint.setTextSize((bitmap.width / 43).toFloat()) //字体大小

        // 文字粗细
        textPaint.setStrokeWidth(0.8f)
        textPaint.setARGB(255, 255, 255, 255)
        textPaint.setAlpha(255)

        // 获取坐标
        val space: Int = bitmap.width / 40
        res = Bitmap.createBitmap(
            bitmap.width,
            bitmap.height,
            Bitmap.Config.ARGB_8888
        )
        // The input is drawn onto a new opaque white ARGB_8888 bitmap of the same size, so the
        // input bitmap itself is not changed.
        val cv = Canvas(res)
        // 背景图
        val layer_rec = Rect(
            0, 0,
            bitmap.width, bitmap.height
        )
        val layer_all = Rect(
            0, 0,
            bitmap.width, bitmap.height
        )
        cv.drawARGB(255, 255, 255, 255);
        cv.drawBitmap(bitmap, layer_rec, layer_all, p)
        // 画文字

        val len: Int = address.length
        val width = measureTextWidth(textPaint, address)
        // number of characters that fit on the first address line
        val shiftCount: Int = (bitmap.width - space - 100) / (width/len)

        // The text rows sit at 36/40 to 39/40 of the height plus the margin. For a 4000-pixel-tall
        // image the first row is at y = 100 + 100*36 = 3700; height/40 uses integer division.
        cv.drawText("工号:"+userName, space.toFloat(), (space + (bitmap.height/40 * 36)).toFloat(), textPaint)
        val df = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")//设置日期格式
        val date: Long = System.currentTimeMillis()
        // The time row uses the current clock, formatted as year-month-day hour:minute:second.
        cv.drawText("时间:" + df.format(Date(date)), space.toFloat(),  (space + (bitmap.height/40 * 37)).toFloat(), textPaint)
        if(address.length>shiftCount){
            cv.drawText("位置:" + address.substring(0,shiftCount), space.toFloat(), (space + (bitmap.height/40 * 38)).toFloat(), textPaint)
            cv.drawText(address.substring(shiftCount,len), space + measureTextWidth(textPaint, "位置:").toFloat(), (space + (bitmap.height/40 * 39)).toFloat(), textPaint)
        }else{
            cv.drawText("位置:" + address, space.toFloat(), (space + (bitmap.height/40 * 38)).toFloat(), textPaint)
        }
        // 保存
        cv.save()
        cv.restore()
        return res
    }

    /**
     * Compress before saving photo files
     */
    @Throws(IOException::class)
    fun compressAndSave(dirtyPicPath:String?, path:String, rotation:Int, withWaterMark:Boolean , userName: String,address:String, dateString: String) {
        //Compress 原始图片
        val options = BitmapFactory.Options()
        //解码边界，不加载bitmap到内存，仅返回空bitmap
        options.inJustDecodeBounds = true
        // This first pass only fills options with the image bounds; the second decode loads the
        // full image at sample size 1.
        BitmapFactory.decodeFile(dirtyPicPath, options)

        //只加载图片
        options.inJustDecodeBounds = false
        options.inPreferredConfig = Bitmap.Config.ARGB_8888
        options.inSampleSize = 1
        val bitmap = BitmapFactory.decodeFile(dirtyPicPath, options)
        //修改旋转角度（0-360）&&图片质量（0-100）&&图片保存路径
        if (bitmap != null) {
            // Passes 94 as the JPEG quality and true for isCompressImg. A source file that does
            // not decode returns without writing or throwing, while a failed write throws.
            if (!saveBitmap(path, 94, rotation, bitmap, true, withWaterMark,false,userName,address, dateString)) throw IOException("保存失败: $path")
        }
    }

    private fun saveBitmap(
        picPath: String,
        bitmapRotateRate: Int,
        rotation: Int,
        bitmapInit: Bitmap?,
        isCompressImg: Boolean,
        withWaterMark: Boolean,
        isRotatedLater:Boolean,
        userName:String,
        address:String,
        dateString:String   ): Boolean {
        var bitmapResult: Bitmap? = null


        //对图片修改旋转角度
        if (rotation != 0) {
            // Rotates by the given degrees; createBitmap with filtering builds a new bitmap sized
            // to the rotated bounds.
            val m = Matrix()
            m.postRotate(rotation.toFloat())
            bitmapResult = Bitmap.createBitmap(
                bitmapInit!!,
                0,
                0,
                bitmapInit!!.width,
                bitmapInit!!.height,
                m,
                true
            )
        }
        // This branch starts again from bitmapInit, so when it runs it replaces any rotation above
        // with a fixed -90-degree turn. When called from compressAndSave, it runs whenever
        // withWaterMark is false.
        if(!withWaterMark && !isRotatedLater){ //不带水印，不是旋过转的
            val m = Matrix()
            m.postRotate(-90f)
            bitmapResult = Bitmap.createBitmap(
                bitmapInit!!,
                0,
                0,
                bitmapInit!!.width,
                bitmapInit!!.height,
                m,
                true
            )
        }


        if (bitmapResult == null) {
            bitmapResult = bitmapInit
        }

        if (bitmapResult != null) {
            // The watermark is drawn whenever isCompressImg is true, regardless of withWaterMark.
            if (isCompressImg) {
                //添加水印
                bitmapResult =  addWatermark(bitmapResult, userName,address,dateString)

            }

            //保存图片
            val file = File(picPath)
            if (!file.exists()) {
                // Creates any missing parent folders before the write; writing to an existing file
                // overwrites its contents.
                file.parentFile.mkdirs()
                file.parentFile.mkdir()
            }

            // Open or write errors print a stack trace and return false. The final false is
            // reached only when there was no bitmap at all.
            return try {
                val os = FileOutputStream(file)
                if (bitmapResult!!.compress(
                        Bitmap.CompressFormat.JPEG,
                        bitmapRotateRate,
                        os
                    )
                ) {
                    os.flush()
                    os.close()
                }
                true
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
                false
            } catch (e: IOException) {
                e.printStackTrace()
                false
            }
        }
        return false
    }



}
