/*
 * Turns camera photos into scaled-down, optionally rotated JPEGs stamped with text, draws a QR
 * code and tip lines onto an image, saves signatures and gallery images, and downloads images over
 * HTTP with progress reports. compressImageFile decodes a file at half size and passes it to
 * saveRotatedJpeg, which picks one rotation, calls addWatermark and writes the JPEG. addWatermark
 * and overlayQrCodeWithTips size their text from the image width, and addWatermark uses
 * measureTextWidth to wrap the address. saveSignature runs makeRoundedBitmap and then
 * saveBitmapAsPng. The two download methods overwrite fixed file names under
 * MtsApplication.iconPath and post percent progress to a Handler.
 */
package com.cydavan.activity.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.core.os.BuildCompat;

import com.cydavan.activity.MtsApplication;
import com.cydavan.activity.constant.Constant;
import com.cydavan.activity.data.bean.QrCodeTipMsgBean;
import com.cydavan.common.utils.FileUtils2;
import com.cydavan.common.utils.IoUtils;
import com.cydavan.common.utils.LogUtils3;

import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.jetbrains.annotations.NotNull;

/**
 * 图片处理类，包括批量获取图片列表，添加水印，压缩，保存为jpeg等。
 */
public class ImageUtils2 {

    /**
     * Read once when the class loads and never changed afterwards; saveImageToGallery uses it to
     * decide whether to write the DATA column.
     */
    private static boolean enabled = BuildCompat.isAtLeastQ();

    //图片筛选器
    private static final FileFilter imageFilter = file -> {
        // The suffix test is case-sensitive, so names such as "A.JPG" or "b.PNG" are not listed as
        // images.
        String name = file.getName();
        if (TextUtils.isEmpty(name)) return false;
        else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png"))
            return true;
        else return false;
    };

    /**
     * Draws the original onto a new ARGB_8888 bitmap of the same size and stamps three text rows
     * near the bottom: the work number, the current time and the address. Text size is width / 43
     * in integer math, so a 1080-pixel-wide image gets size 25. gpsSatellites is not drawn. The
     * original bitmap is left unchanged.
     */
    public static Bitmap addWatermark(
            Bitmap orignal,
            String workNo,
            @NotNull String address,
            String gpsSatellites
    ) {
        final Paint noBlurPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
        noBlurPaint.setColor(Color.RED);
        noBlurPaint.setDither(true);
        noBlurPaint.setFilterBitmap(true);
        // 创建画笔
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
        paint.setDither(true);
        paint.setFilterBitmap(true);
        //设置字体大小
        paint.setTextSize(orignal.getWidth() / 43);
        //设置画笔宽度
        paint.setStrokeWidth(0.8f);
        //设置画笔颜色
        paint.setARGB(0xff, 0xff, 0xff, 0xff);
        //设置透明度
        paint.setAlpha(255);

        //获取地址
        String gpsAddressu = address;
        // Both margins come from the width in integer division, so 1080 gives 27 for each, before
        // conversion to float.
        float marginLeft = orignal.getWidth() / 40;
        float marginTop = orignal.getWidth() / 40;

        //以原图的大小生成另一个空白图
        Bitmap bitmap = Bitmap.createBitmap(orignal.getWidth(), orignal.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvasTemp = new Canvas(bitmap);
        Rect src = new Rect(0, 0, orignal.getWidth(), orignal.getHeight());//图片
        Rect dst = new Rect(0, 0, orignal.getWidth(), orignal.getHeight());//图片
        // The white fill shows through wherever the source has transparent pixels, so the result
        // is fully opaque.
        canvasTemp.drawARGB(255, 255, 255, 255);
        canvasTemp.drawBitmap(orignal, src, dst, noBlurPaint);//将源图画上
        String ml = "工号:" + workNo;
        int textAddressLength = gpsAddressu.length();
        int textAddressWidth = measureTextWidth(paint, gpsAddressu);
        // Average character width, used to estimate how many characters fit on one line; Math.max
        // keeps an empty address from dividing by zero.
        int textAddressSingleWidth = textAddressWidth / Math.max(textAddressLength, 1);
        // Characters per line = usable width / average width. For width 1080, margin 27 and
        // average 25: (1080 - 27 - 100) / 25 = 38 characters.
        int textAddressSinglePer = (orignal.getWidth() - (int) marginLeft - 100) / Math.max(textAddressSingleWidth, 1);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long longtime = System.currentTimeMillis();
        String txt = sdf.format(new Date(longtime));
        // Rows sit at 35/40, 36/40, 37/40 and 38/40 of the height plus small fixed offsets; for
        // height 1440 the work-number baseline is 27 + 36 * 35 = 1287.
        canvasTemp.drawText(ml, marginLeft, marginTop + ((bitmap.getHeight() / 40) * 35), paint);
        canvasTemp.drawText("时间:" + txt, marginLeft, marginTop + ((bitmap.getHeight() / 40) * 36) + 25, paint);
        // A longer address is split once: the first textAddressSinglePer characters follow the
        // "位置:" label, and the rest goes on one extra line indented by the label's width, with no
        // further wrapping.
        if (gpsAddressu.length() > textAddressSinglePer) {
            canvasTemp.drawText("位置:" + gpsAddressu.substring(0, textAddressSinglePer), marginLeft, marginTop + ((bitmap.getHeight() / 40) * 37) + 30, paint);
            canvasTemp.drawText(gpsAddressu.substring(textAddressSinglePer, textAddressLength), marginLeft + measureTextWidth(paint, "位置:"), marginTop + ((bitmap.getHeight() / 40) * 38) + 50, paint);
        }else {
            canvasTemp.drawText("位置:" + gpsAddressu, marginLeft, marginTop + ((bitmap.getHeight() / 40) * 37) + 50, paint);
        }


        canvasTemp.save();

        canvasTemp.restore();
        return bitmap;
    }

    /**
     * Runs blocking network I/O on the calling thread. Any exception is only logged, so the caller
     * learns of failure only through the missing progress messages. Percent progress is posted as
     * msg.what = 100 with a Long in msg.obj.
     */
    public static void downloadAvatar(Context context, Handler handler, String token) {
        int bytesRead;
        long contentLength;
        int times = 0;
        File file;
        File fileDir;
        String apiPath = Constant.HTTP_API_DOMAIN + "app/api/android/sugar/user/getAvatar";
        String fileDirPath = MtsApplication.iconPath;
        // Plain string concatenation, so MtsApplication.iconPath has to end with a path separator.
        String path = fileDirPath + "icon.jpg";
        InputStream inputStream = null;
        FileOutputStream outputStream = null;
        fileDir = context.getExternalFilesDir("/icon/");
        FileUtils2.createDirectory(fileDirPath);
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }
        file = new File(path);
        // The old avatar is deleted before the request, so a failed download leaves no file, or
        // only a partial one.
        if (file.exists()) {
            file.delete();
        }
        try {
            URL url = new URL(apiPath);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();//连接网络结构流
            urlConnection.setRequestProperty("token", token);
            urlConnection.setConnectTimeout(5000);
            urlConnection.setReadTimeout(5000);
            // Asking for identity encoding keeps the body uncompressed, so the byte count read
            // matches Content-Length.
            urlConnection.setRequestProperty("Accept-Encoding", "identity");
            urlConnection.setRequestMethod("GET");
            contentLength = urlConnection.getContentLength();
            long contentLengthZ = 0;
            String lengthHeader = urlConnection.getHeaderField("Content-Length");
            // If getContentLength reports no usable length, the raw header is parsed instead; if
            // both are missing, contentLength stays at or below zero and progress stays 0.
            if (contentLength <= 0 && lengthHeader != null) {
                contentLength = Long.parseLong(lengthHeader.trim());
            }
            inputStream = urlConnection.getInputStream(); //得到输入流

            outputStream = new FileOutputStream(file);
            byte[] bytes = new byte[1024];
            while ((bytesRead = inputStream.read(bytes)) != -1) {
                outputStream.write(bytes, 0, bytesRead);
                contentLengthZ += bytesRead;
                long pNum = contentLength > 0 ? ((contentLengthZ * 100) / contentLength) : 0;
                LogUtils3.INSTANCE.logInfo("文件长度" + contentLengthZ + ",文件总大小" + contentLength + ",当前进度" + pNum + "单次增加" + bytesRead);

                // A message is sent only when the whole percent changes, and because times starts
                // at 0 a 0% update is never sent. For a 2048-byte body, the first 1024-byte read
                // sends 50 and the second sends 100.
                if (times != pNum) {
                    times = (int) pNum;
                    Message msg = new Message();//传数据给主线程,让其更新UI
                    msg.obj = pNum;
                    msg.what = 100;
                    handler.sendMessage(msg);
                }
            }
        } catch (Exception e) {
            LogUtils3.INSTANCE.logError("DownFile: " + e.toString());
        } finally {
            IoUtils.closeQuietly(outputStream);// 关闭输出流
            IoUtils.closeQuietly(inputStream);// 关闭输入流
        }
    }

    /**
     * Same flow as downloadAvatar, but for an arbitrary URL with no token header, saved as
     * shared.jpg. Percent is bytes read * 100 / the reported length. Exceptions are logged and
     * swallowed.
     */
    public static void downloadSharedImage(Context context, Handler handler, String src) {
        int bytesRead;
        int contentLength;
        int times = 0;
        File file;
        File fileDir;
        String apiPath = src;
        String fileDirPath = MtsApplication.iconPath;
        String path = fileDirPath + "shared.jpg";
        InputStream inputStream = null;
        FileOutputStream outputStream = null;
        fileDir = context.getExternalFilesDir("/icon/");
        FileUtils2.createDirectory(fileDirPath);
        if (!fileDir.exists()) {
            fileDir.mkdirs();
            System.out.println("文件不存在-----------");
        }
        file = new File(path);
        if (file.exists()) {
            file.delete();
        }
        try {
            URL url = new URL(apiPath);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();//连接网络结构流
            urlConnection.setDoInput(true);
            urlConnection.setRequestProperty("Accept-Encoding", "identity");
            // Connects explicitly before reading the length; getContentLength returns -1 when the
            // server sends no length.
            urlConnection.connect();
            contentLength = (int) urlConnection.getContentLength();
            long contentLengthZ = 0;
            inputStream = urlConnection.getInputStream(); //得到输入流

            outputStream = new FileOutputStream(file);
            byte[] bytes = new byte[1024];
            while ((bytesRead = inputStream.read(bytes)) != -1) {
                outputStream.write(bytes, 0, bytesRead);
                contentLengthZ += bytesRead;
                long pNum = ((contentLengthZ * 100) / contentLength);
                LogUtils3.INSTANCE.logInfo("文件长度" + contentLengthZ + ",文件总大小" + contentLength + ",当前进度" + pNum + "单次增加" + bytesRead);

                if (times != pNum) {
                    times = (int) pNum;
                    Message msg = new Message();//传数据给主线程,让其更新UI
                    msg.obj = pNum;
                    msg.what = 100;
                    handler.sendMessage(msg);
                }
            }
        } catch (Exception e) {
            LogUtils3.INSTANCE.logError("DownFile: " + e.toString());
        } finally {
            IoUtils.closeQuietly(outputStream);// 关闭输出流
            IoUtils.closeQuietly(inputStream);// 关闭输入流
        }
    }


    /**
     * 根据路径批量获取图片
     *
     * @param folderPath
     * @return
     */
    public static File[] listImageFiles(String folderPath) {
        // Returns null when the path is not a directory. listFiles can also return null on an I/O
        // error.
        File folder = new File(folderPath);
        if (folder.isDirectory()) {
            File[] fileList = folder.listFiles(imageFilter);
            return fileList;
        }
        return null;
    }

    /**
     * 生成圆角图片
     *
     * @param bitmap
     * @param pixels
     * @return
     */
    private static Bitmap makeRoundedBitmap(Bitmap bitmap, int pixels) {

        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(output);

        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);
        final float roundPx = 0;

        paint.setAntiAlias(true);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        paint.setXfermode(new PorterDuffXfermode(android.graphics.PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rectF, paint);

        paint.setColor(Color.WHITE);
        paint.setXfermode(new PorterDuffXfermode(android.graphics.PorterDuff.Mode.DST_ATOP));
        canvas.drawRect(rectF, paint);

        return output;
    }

    /**
     * 计算文字宽度
     *
     * @param paint
     * @param text
     * @return
     */
    public static int measureTextWidth(Paint paint, String text) {
        int measureTextWidth = 0;
        if (null == text || text.length() <= 0) {
            return measureTextWidth;
        }
        int len = text.length();
        float[] widths = new float[len];
        paint.getTextWidths(text, widths);
        int j = widths.length;
        for (int i = 0; i < j; i++) {
            measureTextWidth += (int) Math.ceil(widths[i]);
        }
        return measureTextWidth;
    }


    /**
     * Returns null only when sourceBitmap is null. qrCodeBitmap is read without a null check, so
     * it has to be non-null. Each tip's text size, colour and position are derived independently
     * on one new ARGB_8888 canvas.
     */
    public static Bitmap overlayQrCodeWithTips(Bitmap sourceBitmap, Bitmap qrCodeBitmap,
                                               float xPercent, float yPercent, ArrayList<QrCodeTipMsgBean> qrcodeTipList) {
        if (sourceBitmap == null) {
            return null;
        }
        int w = sourceBitmap.getWidth();
        int h = sourceBitmap.getHeight();
        float scaledPer;
        float xPer;
        float yPer;
        float qw = qrCodeBitmap.getWidth();
        float qh = qrCodeBitmap.getHeight();
        // Text sizes scale linearly with the source width relative to 295: w = 590 gives factor 2,
        // so a tip with font size 12 is drawn at 24 pixels.
        scaledPer = (float) DecimalCalculator.INSTANCE.divide(w, 295.0);

        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setXfermode(null);
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(sourceBitmap, 0, 0, paint);
        // The QR code is centred on the given fractions: w = 1000, qw = 200 and xPercent = 0.5
        // give a left edge of 400.
        canvas.drawBitmap(qrCodeBitmap, xPercent * w - qw / 2.0f, yPercent * h - qh / 2.0f, paint);
        if (null != qrcodeTipList && qrcodeTipList.size() > 0) {
            //遍历渲染
            for (int i = 0; i < qrcodeTipList.size(); i++) {
                QrCodeTipMsgBean tipEntity = qrcodeTipList.get(i);
                // 构建画笔
                Paint txtPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
                txtPaint.setDither(true);
                txtPaint.setFilterBitmap(true);
                float fontPer =(float) tipEntity.getFontSize();
                txtPaint.setTextSize(scaledPer*fontPer);//设置字体大小
                // Color.parseColor throws IllegalArgumentException for an unrecognised colour
                // string, which ends the whole call.
                txtPaint.setColor(Color.parseColor(tipEntity.getColor()));//设置画笔颜色
                //用预览的坐标换算
                if (!TextUtils.isEmpty(tipEntity.getCoordinate())) {
                    // The coordinate must be "x,y" with fractions of width and height; without a
                    // comma, substring(0, -1) throws.
                    xPer = Float.parseFloat(tipEntity.getCoordinate().substring(0, tipEntity.getCoordinate().indexOf(",")));
                    yPer = Float.parseFloat(tipEntity.getCoordinate().substring(tipEntity.getCoordinate().indexOf(",") + 1));
                }
                else {
                    xPer = 0.5f;
                    yPer = 0.5f;
                }
                float xPix = xPer * w;//宽比例
                float yPix = yPer * h;//高比例
                // drawText positions the left end of the text baseline at this point, so the text
                // sits above yPix.
                canvas.drawText(tipEntity.getTipMsg(), xPix, yPix, txtPaint);
            }
        }
        return bitmap;
    }

    /**
     * @param activity
     * @param name
     * @param bitmap
     */
    public static void saveImageToGallery(Activity activity, String name, Bitmap bitmap) {
        OutputStream out = null;
        // 获取系统相册路径
        File dirFiles = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "wyyyPhotos");
        File file = null;
        String mPicPath = null;
        String[] strings = null;
        String[] filePath = null;
        try {
            Log.d("ImageUtils ", "isMk = " + dirFiles.mkdirs());
            file = new File(dirFiles, name + ".jpg");
            mPicPath = file.getAbsolutePath();
            Log.d("ImageUtils ", "mPicPath = " + mPicPath);
            filePath = new String[]{file.getAbsolutePath()};
            strings = new String[]{"image/jpeg"};
            ContentValues values = new ContentValues();
            ContentResolver contentResolver = MtsApplication.appContext.getContentResolver();
            // From Q on the media store places the file itself and refuses a written path.
            if (!enabled) values.put(MediaStore.Images.Media.DATA, mPicPath);
            // The display name is the bare name, while the path built for older versions and the
            // scan adds ".jpg".
            values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            // The timestamp is stored as a millisecond string, not as a number.
            values.put(MediaStore.MediaColumns.DATE_TAKEN, System.currentTimeMillis() + "");
            Uri uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri != null) {
                out = contentResolver.openOutputStream(uri);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                Log.d("ImageUtils ", "compress");
            }
            Toast.makeText(activity, "已保存到系统相册", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.flush();
                    out.close();
                    Log.d("ImageUtils", "finally close");
                    //通知系统更新相册
                    MediaScannerConnection.scanFile(MtsApplication.appContext, filePath, strings, new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            Log.d("ImageUtils", "onScanCompleted  s->" + path);
                        }
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 直接将图片文件压缩处理后在文本文件夹上保存
     *
     * @param path         图片文件路径
     * @param isAddAddress 为false时将图片旋转180度
     * @throws IOException
     */
    public static void compressImageFile(
            String path,
            String filePath,
            int cameraId,
            boolean isAddAddress,
            String gpsPersion,
            String address,
            String gpsSatellites
    ) throws IOException {

        // The bounds-only pass fills opts.outWidth and opts.outHeight without allocating pixels;
        // the second pass then decodes for real.
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        opts.inJustDecodeBounds = false;//这里一定要将其设置回false，因为之前我们将其设置成了true
        opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        // A sample size of 2 halves each side, so a 4000x3000 photo decodes as 2000x1500.
        opts.inSampleSize = 2;
        Bitmap orignalBitmap = BitmapFactory.decodeFile(path, opts);
        // The source file is deleted only when decoding succeeded and the new JPEG was written.
        if (null != orignalBitmap) {
            // cameraId is passed through as the rotation angle in degrees and gpsPersion as the
            // work number, with JPEG quality 65. The watermark is always applied because
            // needCompress is true.
            boolean saved = saveRotatedJpeg(filePath, 65, cameraId,
                    orignalBitmap, true, isAddAddress,
                    false, gpsPersion, address, gpsSatellites);
            //删除原文件
            File fout = new File(path);
            // The absolute-path check keeps the new file when the output path is the same as the
            // input.
            if (saved && fout.exists()
                    && !fout.getAbsoluteFile().equals(new File(filePath).getAbsoluteFile())) {
                fout.delete();
            }
        }
    }

    /**
     * 将图片保存为png
     *
     * @param bmp
     * @param fileName
     */
    @SuppressLint("WrongThread")
    private static String saveBitmapAsPng(Bitmap bmp, String fileName) {
        String path = MtsApplication.appPhotoRoot + fileName + ".jpg";
        //  判断文件夹是否存在
        File file = new File(MtsApplication.appPhotoRoot);
        if (!file.exists()) {
            file.mkdirs();
        }
        file = new File(path);
        FileOutputStream fileOutputStream = null;
        //打开输出流
        try {
            fileOutputStream = new FileOutputStream(file);
            //将bitmap压缩成png图片，并将数据对应的写入流
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
            //刷新、关闭流
            fileOutputStream.flush();
            fileOutputStream.close();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return path;
    }


    /**
     * 按指定方向旋转图片，并保存
     *
     * @param opJpgFile   要保存到的位置
     * @param rotateAngle 旋转角度
     * @param bmp         原始文件
     * @return
     */
    private static boolean saveRotatedJpeg(String opJpgFile, int quality,
                                           int rotateAngle, Bitmap bmp, boolean needCompress,
                                           boolean isAddAddress, boolean isSignature,
                                           String employeeNo, String address, String gpsSatellites) {
        Bitmap bb_0 = null;
        if (rotateAngle != 0) {
            Matrix m = new Matrix();
            m.postRotate(rotateAngle);
            bb_0 = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), m, true);
        }
        Bitmap bb_1 = null;
        if (!isAddAddress && !isSignature) {
            Matrix m = new Matrix();
            m.postRotate(180);
            bb_1 = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), m, true);
        }
        Bitmap bb_2 = null;
        if (bb_1 != null) {
            bb_2 = bb_1;
        } else if (bb_0 != null) {
            bb_2 = bb_0;
        } else {
            bb_2 = bmp;//取最初状态
        }
        Bitmap bb;
        if (bb_2 != null) {
            bb = bb_2;
        } else {
            bb = bmp;//取最初状态
        }
        if (null != bb) {
            try {
                // 添加水印
                if (needCompress) {
                    bb = addWatermark(bb, employeeNo, address, gpsSatellites);
                }
                File file = new File(opJpgFile);
                if (!file.exists()) {
                    // Parent directories are created only when the target file does not exist yet;
                    // getParentFile returns null for a bare file name.
                    file.getParentFile().mkdirs();
                    file.getParentFile().mkdir();
                }
                FileOutputStream outputStream = new FileOutputStream(file);
                boolean written = bb.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
                outputStream.flush();
                outputStream.close();
                return written;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return false;
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        } else
            return false;
    }

    /**
     * 保存签名图片
     *
     * @param bitmap
     * @param memo   备注
     * @return
     */
    public static String saveSignature(Bitmap bitmap, String memo) {
        // The composite over white is saved as PNG data under memo plus ".jpg", and that path is
        // returned.
        Bitmap signBitmap = makeRoundedBitmap(bitmap, bitmap.getWidth());
        System.out.println("---saveSignBitmap---");
        return saveBitmapAsPng(signBitmap, memo);
    }


}
