/*
 * Starts the camera, the gallery picker and the system crop screen, and turns their results into a
 * file path. Static fields carry state between calls. createPhotoUri sets tempFile and pictureUri
 * before the camera starts, and buildCropIntent sets cropUri. handleActivityResult reads the
 * latest values of those fields when a result arrives. On Android 10 and up the photo target is a
 * new MediaStore row. Below that it is a file in the picture selector folder, exposed through
 * FileProvider or a plain file URI.
 */
package com.cydavan.activity.utils;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.core.os.BuildCompat;

import com.cydavan.common.utils.FileUtils2;
import com.cydavan.common.utils.PictureDirs;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * @Description 拍照与图片选择类
 */
public class PhotoPicker {

    private static File tempFile;
    private static Uri pictureUri;
    private static Uri cropUri;
    private static String cropFileName;
    /**
     * Set once when the class loads; it decides between MediaStore insertion and file paths for
     * camera output.
     */
    private static boolean scopedStorage = BuildCompat.isAtLeastQ();

    /**
     * 创建一条图片地址uri,用于保存拍照后的照片
     *
     * @param context 上下文
     * @param name    文件名
     * @return 图片的uri
     */
    public static Uri createPhotoUri(Activity context, String name) {
        try {
            FileUtils2.createDirectory(PictureDirs.getPictureSelectorDir());//创建文件夹
            StringBuffer stringBuffer = new StringBuffer();
            String path = "";
            if (TextUtils.isEmpty(name)) {
                // With no name, the file is named after the current time in milliseconds inside a
                // PictureSelector subfolder.
                path = stringBuffer.append(PictureDirs.getPictureSelectorDir()).append("PictureSelector").append(File.separator).append(System.currentTimeMillis()).append(".jpg").toString();
            } else {
                path = stringBuffer.append(PictureDirs.getPictureSelectorDir()).append(name).toString();
            }

            tempFile = new File(path);
            if (!tempFile.exists()) {
                // Only folders are created here; the photo file itself is left for the camera to
                // write.
                tempFile.getParentFile().mkdirs();
                tempFile.getParentFile().mkdir();
            }

            // Under scoped storage, tempFile only sets up the folder, and the returned URI points
            // to a new MediaStore row.
            if (scopedStorage) {
                pictureUri = insertImageUri(context);
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { //如果在Android7.0以上,使用FileProvider获取Uri
                    // The authority must match a FileProvider declared in the manifest as
                    // packageName plus ".fileProvider". Otherwise getUriForFile throws, and the
                    // catch shows the toast.
                    pictureUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", tempFile);
                } else { //否则使用Uri.fromFile(file)方法获取Uri
                    pictureUri = Uri.fromFile(tempFile);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context.getApplicationContext(), "无法保存到相册", Toast.LENGTH_LONG).show();
        }
        // When an exception occurs, pictureUri keeps whatever value it held before this call.
        return pictureUri;
    }

    private static Uri insertImageUri(Activity context) {
        ContentValues values = new ContentValues();
        Uri external = null;
        // Inserts into the external image collection when storage is mounted, otherwise into the
        // internal one. The empty ContentValues leaves naming to the provider.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            external = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        } else {
            external = MediaStore.Images.Media.INTERNAL_CONTENT_URI;
        }
        return context.getContentResolver().insert(external, values);
    }

    /**
     * 构建裁剪intent
     *
     * @param uri 原始图片uri
     * @param x   输出图片宽度
     * @param y   输出图片高度
     * @param n   裁剪宽度比例
     * @param n1  裁剪高度比例
     * @return intent
     */
    public static Intent buildCropIntent(Uri uri, int x, int y, int n, int n1) {
        // A 0 in either size resets both to 480x480; a 0 in either ratio term resets the ratio to
        // 1:1.
        if (x == 0 || y == 0) {
            x = 480;
            y = 480;
        }
        if (n == 0 || n1 == 0) {
            n = 1;
            n1 = 1;
        }
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // 设置裁剪
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        if (n / n1 == 1 && Build.MANUFACTURER.equals("HUAWEI")) {
            //解决某些手机比例为1时进入的是圆形裁剪
            n = 9998;
            n1 = 9999;
        }
        // The check above uses integer division, so 3:2 also gives 1, and on the matched
        // manufacturer it becomes 9998:9999, close to but not exactly 1.
        intent.putExtra("aspectX", n);
        intent.putExtra("aspectY", n1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", x);
        intent.putExtra("outputY", y);

        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true); // 去黑邊
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From API 24, the crop app needs read permission on the content URI passed as data.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        // The crop output always goes to the same file at the storage root, so each crop
        // overwrites the last one.
        cropUri = Uri.parse(new StringBuffer().append("file:///").append(FileUtils2.getStorageRoot()).append(File.separator).append("PictureSelector").append(".temp.jpg").toString());
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cropUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        // With return-data false, the crop app writes to EXTRA_OUTPUT instead of putting a bitmap
        // in the result intent.
        intent.putExtra("return-data", false);
        return intent;
    }

    public static Bitmap loadCapturedBitmap(Context context) {
        Bitmap bitmap = null;
        try {
            // Decodes the crop output at cropUri; the result is null when the file cannot be
            // opened or decoded.
            bitmap = BitmapFactory.decodeStream(context.getContentResolver().openInputStream(cropUri));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * 从相册中获取图片
     *
     * @param context     上下文
     * @param requestCode 返回码
     */
    public static void pickFromGallery(Activity context, int requestCode) {
        // The chosen image comes back as a URI in the result intent's data.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        context.startActivityForResult(Intent.createChooser(intent, "Select Picture"), requestCode);
    }


    /**
     * 通过拍照来获取图片
     *
     * @param context     context
     * @param requestCode requestCode
     */
    public static void takePhoto(Activity context, int requestCode) {
        //用于保存调用相机拍照后所生成的文件
        if ((pictureUri = createPhotoUri(context, null)) != null) {
            // createPhotoUri both builds the target and stores it in pictureUri, which
            // handleActivityResult reads when the camera returns.
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            //指定照片保存路径
            //如果不指定，我们在data中会得到一个缩略图
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, pictureUri);
            System.out.println("---输出路径---" + pictureUri);
            context.startActivityForResult(intent, requestCode);
        } else {
            Toast.makeText(context.getApplicationContext(), "无法保存到相册", Toast.LENGTH_LONG).show();
        }
    }


    private static String copyImageToCache(String picturePath) {
        // Copies into the picture selector folder only when cropFileName is set and the source
        // holds at least one byte; otherwise the original path is returned unchanged.
        if (!TextUtils.isEmpty(cropFileName) && !TextUtils.isEmpty(picturePath)) {
            File file = new File(picturePath);
            if (file.exists() && file.length() >= 1) {
                File newFile = new File(PictureDirs.getPictureSelectorDir() + cropFileName);
                FileUtils2.copyFile(file.getPath(), newFile.getPath());
                return newFile.getPath();
            }
        }
        return picturePath;
    }

    /**
     * 处理返回值
     *
     * @param activity    上下文
     * @param requestCode 请求码
     * @param resultCode  结果码
     * @param data        返回data
     * @param aspectX     给调用系统裁剪界面需要裁剪的参数
     * @param aspectY     给调用系统裁剪界面需要裁剪的参数
     * @param outputX     给调用系统裁剪界面需要裁剪的参数
     * @param outputY     给调用系统裁剪界面需要裁剪的参数
     * @return 返回处理过的图片地址
     */
    public static String handleActivityResult(Activity activity, int requestCode, int resultCode, Intent data, boolean crop, int aspectX, int aspectY, int outputX,
                                              int outputY, int setVal) {
        String pictureUrl = null;

        // Only RESULT_OK is handled; any other result code returns null.
        switch (resultCode) {
            case Activity.RESULT_OK:

                switch (requestCode) {
                    case 1004: // 拍照
                        Uri _pictureUri = pictureUri;
                        // With crop on, the crop screen starts with request code 19 and this call
                        // returns null; the path comes later from the 19 branch.
                        if (crop) {
                            Intent intent = PhotoPicker.buildCropIntent(_pictureUri, aspectX, aspectY, outputX, outputY);
                            activity.startActivityForResult(intent, 19);
                        } else {
                            if (scopedStorage) {
                                pictureUrl = FileUtils2.getFilePathFromUri(activity, _pictureUri);
                            } else {
                                // Off scoped storage, the path comes from tempFile rather than the
                                // URI, because the camera wrote to that file.
                                pictureUrl = tempFile.getAbsolutePath();
                            }
                        }
                        break;
                    case 1003: // 相册
                        // The gallery result carries the chosen image URI in data, so request 1003
                        // needs a non-null intent.
                        Uri mImageCaptureUri = data.getData();
                        if (crop) {
                            Intent intent = PhotoPicker.buildCropIntent(mImageCaptureUri, aspectX, aspectY, outputX, outputY);
                            activity.startActivityForResult(intent, 19);
                        } else {
                            pictureUrl = copyImageToCache(FileUtils2.getFilePathFromUri(activity, data.getData()));
                        }
                        break;
                    case 19: // 裁剪
                        // The path comes from the cropUri set by the buildCropIntent call that
                        // started this crop.
                        pictureUrl = new File(cropUri.getPath()).getAbsolutePath();
                        PhotoPicker.loadCapturedBitmap(activity);
                        break;
                    default:
                        break;
                }
                break;
        }
        return pictureUrl;
    }
}
