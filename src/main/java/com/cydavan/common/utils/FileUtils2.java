/*
 * File helpers for folders, copies, turning a Uri into a readable path, and Base64 in both
 * directions. copyFile and getFilePathFromUri both feed copy, which writes a stream to a file and
 * leaves closing that stream to its caller. Read failures are printed and become false, null or
 * "".
 */
package com.cydavan.common.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils2 {

    /** Makes the folder and its parents if missing. */
    public static boolean createDirectory(String path) {
        File dir = new File(path);
        // isDirectory is checked first because mkdirs returns false for a folder that already
        // exists; the result is also false when a plain file holds the path.
        return dir.isDirectory() || dir.mkdirs();
    }

    /** The shared external storage root. */
    public static String getStorageRoot() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /** Copies a file; false when the source can't be read or the target written. */
    public static boolean copyFile(String from, String to) {
        InputStream in = null;
        try {
            in = new FileInputStream(from);
            // A target that can't be opened throws FileNotFoundException from copy, which is
            // caught here as an IOException.
            return copy(in, new File(to));
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            IoUtils.closeQuietly(in);
        }
    }

    /**
     * The file path behind a file: or content: uri. A content uri with no readable file path
     * (scoped storage) is copied into the cache folder and that copy's path is returned; null when
     * it can't be read.
     */
    public static String getFilePathFromUri(Context context, Uri uri) {
        if (uri == null) return null;
        if ("file".equals(uri.getScheme())) return uri.getPath();
        // Asks the provider for the DATA column; the path is kept only if this app can actually
        // read that file.
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                String path = cursor.getString(0);
                if (path != null && new File(path).canRead()) return path;
            }
        } catch (Exception ignored) {
            // no DATA column: copied below
        }
        InputStream in = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            if (in == null) return null;
            // The copy is named by the current time in milliseconds plus ".jpg", whatever the
            // content type.
            File copy = new File(context.getCacheDir(), System.currentTimeMillis() + ".jpg");
            return copy(in, copy) ? copy.getAbsolutePath() : null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            IoUtils.closeQuietly(in);
        }
    }

    /** The file's bytes as Base64 (no line breaks); "" when it can't be read. */
    public static String encodeFileToBase64(String path) {
        InputStream in = null;
        try {
            File file = new File(path);
            // A missing file has length 0, and then FileInputStream throws, so the result is "".
            byte[] bytes = new byte[(int) file.length()];
            in = new FileInputStream(file);
            int read = 0;
            // read may return fewer bytes than asked, so this loops until the array is full or the
            // stream ends; only the bytes read are encoded.
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                if (n < 0) break;
                read += n;
            }
            return Base64.encodeToString(bytes, 0, read, Base64.NO_WRAP);
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        } finally {
            IoUtils.closeQuietly(in);
        }
    }

    /** Decodes a Base64 image; null when it isn't one. */
    public static Bitmap base64ToBitmap(String base64) {
        try {
            // Base64.decode throws IllegalArgumentException on bad padding; bytes that are not an
            // image make decodeByteArray return null.
            byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static boolean copy(InputStream in, File to) throws IOException {
        File parent = to.getParentFile();
        // The result of mkdirs is ignored: if the folder still isn't there, FileOutputStream
        // throws.
        if (parent != null) parent.mkdirs();
        OutputStream out = new FileOutputStream(to);
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
            // Returns true or throws; it never returns false.
            return true;
        } finally {
            IoUtils.closeQuietly(out);
        }
    }
}
