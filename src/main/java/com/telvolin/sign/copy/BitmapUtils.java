/*
 * Crops signature bitmaps to their drawn area, scales them and writes them to app storage. The
 * trim methods find the outermost rows and columns that hold any pixel different from the
 * background colour. They widen that box by a padding and copy it out with Bitmap.createBitmap.
 * The save methods compress to JPEG or PNG under a signImg folder and return the file path, or
 * null on any failure.
 */
package com.telvolin.sign.copy;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {

  // 裁剪Bitmap四边
  public static Bitmap trimAllEdges(Bitmap bitmap, int redundantPx, int bgColor) {
    // Returns a new cropped bitmap. Example: a 100x50 image with ink in columns 20 to 70 and rows
    // 10 to 40, and redundantPx 5, gives x 15, y 5, right 75, bottom 45, which is a 61x41 copy.
    if (bitmap == null)
      return null;

    int width = bitmap.getWidth();
    int height = bitmap.getHeight();
    int[] pixels = new int[width];

    int startOriginY = 0; //有效签名区域上下左右边界，滤除周围的背景色像素
    int endOriginY = 0;
    int startOriginX = 0;
    int endOriginX = 0;

    // -----------------裁剪上边--------------
    boolean isFinded = false;
    for (int i = 0; i < height; i++) {
      // Reads one full row into the width-sized buffer on each pass. The test compares the whole
      // ARGB value, so a pixel that differs only in alpha counts as ink.
      bitmap.getPixels(pixels, 0, width, 0, i, width, 1);
      for (int j = 0; j < width; j++) {
        if (pixels[j] != bgColor) {
          // 找到非背景色像素，标记纵坐标，结束查找
          startOriginY = i;
          isFinded = true;
          break;
        }
      }
      if (isFinded)
        break;
    }

    // -------------------裁剪下边------------------
    isFinded = false;
    // If no row holds a non-background pixel, the bound stays at its initial 0, here and in the
    // other scans.
    for (int i = height - 1; i >= 0; i--) {
      bitmap.getPixels(pixels, 0, width, 0, i, width, 1);
      for (int j = 0; j < width; j++) {
        if (pixels[j] != bgColor) {
          // 找到非背景色像素，标记纵坐标，结束查找
          endOriginY = i;
          isFinded = true;
          break;
        }
      }
      if (isFinded)
        break;
    }

    // The column scans come next, so the buffer is reallocated to hold one column of height
    // pixels.
    pixels = new int[height];

    // -------------------裁剪左边------------------
    isFinded = false;
    for (int i = 0; i < width; i++) {
      // A stride of 1 with a region width of 1 packs the column's pixels one after another into
      // the buffer.
      bitmap.getPixels(pixels, 0, 1, i, 0, 1, height);
      for (int j = 0; j < height; j++) {
        if (pixels[j] != bgColor) {
          // 找到非背景色像素，标记横坐标，结束查找
          startOriginX = i;
          isFinded = true;
          break;
        }
      }
      if (isFinded)
        break;
    }

    // -------------------裁剪右边------------------
    isFinded = false;
    for (int i = width - 1; i > 0; i--) {
      bitmap.getPixels(pixels, 0, 1, i, 0, 1, height);
      for (int j = 0; j < height; j++) {
        if (pixels[j] != bgColor) {
          // 找到非背景色像素，标记横坐标，结束查找
          endOriginX = i;
          isFinded = true;
          break;
        }
      }
      if (isFinded)
        break;
    }

    //冗余的展示空白像素，不能为负
    if (redundantPx < 0)
      redundantPx = 0;
    // The padded box is clamped: x and y are not below 0, right and bottom are not above the last
    // index, and the +1 in the size turns the inclusive bounds into a width and a height.
    int maxX = width - 1;
    int maxY = height - 1;
    int x, y, right, bottom;
    // 对四边处理，留出冗余像素并限制在图片范围内
    x = startOriginX - redundantPx <= 0 ? 0 : startOriginX - redundantPx;
    y = startOriginY - redundantPx > 0 ? startOriginY - redundantPx : 0;
    right = endOriginX + redundantPx <= maxX ? endOriginX + redundantPx : maxX;
    bottom = endOriginY + redundantPx <= maxY ? endOriginY + redundantPx : maxY;

    Bitmap result = Bitmap.createBitmap(bitmap, x, y, right - x + 1, bottom - y + 1);
    return result;
  }

  /**
   * 裁剪Bitmap左右两边
   *
   * @param bitmap
   * @param redundantPx 左右两边保留的冗余空白像素
   * @param bgColor  图片背景色
   * @return 裁剪后的Bitmap，bitmap为null时返回null
   */
  public static Bitmap trimHorizontal(Bitmap bitmap, int redundantPx, int bgColor) {
    // Uses the same column scans as trimAllEdges but keeps every row, so only the left and right
    // sides are cut. Example: width 200, ink in columns 30 to 150 and redundantPx 10 give x 20,
    // right 160 and a 141-pixel-wide copy.
    if (bitmap == null)
      return null;
    int width = bitmap.getWidth();
    int height = bitmap.getHeight();
    int[] pixels = new int[height];


    int startOriginX = 0; //有效签名区域左右边界，滤除周围的背景色像素
    int endOriginX = 0;

    // -------------------裁剪左边------------------
    boolean isFinded = false;
    for (int i = 0; i < width; i++) {
      bitmap.getPixels(pixels, 0, 1, i, 0, 1, height);
      for (int j = 0; j < height; j++) {
        if (pixels[j] != bgColor) {
          // 找到非背景色像素，标记横坐标，结束查找
          startOriginX = i;
          isFinded = true;
          break;
        }
      }
      if (isFinded)
        break;
    }

    // -------------------裁剪右边------------------
    isFinded = false;
    for (int i = width - 1; i > 0; i--) {
      bitmap.getPixels(pixels, 0, 1, i, 0, 1, height);
      for (int j = 0; j < height; j++) {
        if (pixels[j] != bgColor) {
          // 找到非背景色像素，标记横坐标，结束查找
          endOriginX = i;
          isFinded = true;
          break;
        }
      }
      if (isFinded)
        break;
    }

    //冗余的展示空白像素，不能为负
    if (redundantPx < 0)
      redundantPx = 0;
    int maxX = width - 1;
    int x, y, right, h;
    // 对左右处理，留出冗余像素并限制在图片范围内
    x = startOriginX - redundantPx <= 0 ? 0 : startOriginX - redundantPx;
    y = 0;
    right = endOriginX + redundantPx <= maxX ? endOriginX + redundantPx : maxX;
    h = height;

    Bitmap result = Bitmap.createBitmap(bitmap, x, y, right - x + 1, h);
    return result;
  }


  /**
   * 保存Bitmap到应用程序外部缓存目录的signImg目录，返回文件路径
   */
  public static String saveToExternalCache(Context context, Bitmap sign, int quality, String upperSignType) {
    // Only the exact string "JPG" selects JPEG; any other value, including null or "jpg", writes
    // PNG, for which Android ignores quality. The file name is the current time in milliseconds.
    // Any exception, such as the one thrown when getExternalCacheDir returns null, is printed and
    // null is returned. The finally block closes the stream in every case.
    if (sign == null)
      return null;
    FileOutputStream os = null;
    try {
      File file2Save;
      String cacheDir = context.getExternalCacheDir().getAbsolutePath();
      File signDir = new File(cacheDir, "signImg");
      if (!signDir.exists()) {
        // The result of mkdirs is not checked, so a folder that could not be made shows up as an
        // exception when the stream opens.
        signDir.mkdirs();
      }
      Bitmap.CompressFormat compressFormat;
      if ("JPG".equals(upperSignType)) {
        compressFormat = Bitmap.CompressFormat.JPEG;
        file2Save = new File(signDir, System.currentTimeMillis() + ".jpg");
      } else {
        compressFormat = Bitmap.CompressFormat.PNG;
        file2Save = new File(signDir, System.currentTimeMillis() + ".png");
      }
      os = new FileOutputStream(file2Save);
      sign.compress(compressFormat, quality, os);
      os.flush();
      return file2Save.getAbsolutePath();
    } catch (FileNotFoundException e) {
      e.printStackTrace();
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (os != null) {
        try {
          os.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
    return null;
  }
  /**
   * 保存Bitmap到应用程序文件存储目录的signImg目录，返回文件路径
   */
  public static String saveToFilesDir(Context context, Bitmap sign, int quality, String upperSignType) {
    // Works like saveToExternalCache but writes under the internal files directory, which does not
    // depend on external storage.
    if (sign == null)
      return null;
    FileOutputStream os = null;
    try {
      File file2Save;
      String cacheDir = context.getFilesDir().getPath();
      File signDir = new File(cacheDir, "signImg");
      if (!signDir.exists()) {
        signDir.mkdirs();
      }
      Bitmap.CompressFormat compressFormat;
      if ("JPG".equals(upperSignType)) {
        compressFormat = Bitmap.CompressFormat.JPEG;
        file2Save = new File(signDir, System.currentTimeMillis() + ".jpg");
      } else {
        compressFormat = Bitmap.CompressFormat.PNG;
        file2Save = new File(signDir, System.currentTimeMillis() + ".png");
      }
      os = new FileOutputStream(file2Save);
      sign.compress(compressFormat, quality, os);
      os.flush();
      return file2Save.getAbsolutePath();
    } catch (FileNotFoundException e) {
      e.printStackTrace();
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (os != null) {
        try {
          os.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
    return null;
  }

  /**
   * Scales both axes by one factor, so the aspect ratio is kept; a dstWidth of 0 or less keeps the
   * scale at 1. Example: 800x600 with dstWidth 400 gives scale 0.5 and a filtered 400x300 bitmap.
   */
  public static Bitmap scaleBitmap(Bitmap bitmap, int dstWidth) {
    int width = bitmap.getWidth();
    int height = bitmap.getHeight();
    float scale = 1.0F;
    if (dstWidth>0) {
      scale = (float) dstWidth / width;
    }
    Matrix matrix = new Matrix();
    matrix.postScale(scale, scale);
    return Bitmap.createBitmap(bitmap, 0, 0, width,height, matrix,true);
  }
}
