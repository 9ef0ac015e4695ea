/*
 * Streams an HTTP URL into dir/name on the calling thread and reports to a Handler.
 * downloadPdfFile sends the token header and always sends a what code; downloadFile sends arg1
 * only on success. download gives false for a non-2xx status, a JSON reply or any exception.
 */
package com.cydavan.common.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a file into dir + name on the calling (worker) thread and tells the caller's handler
 * when it is done.
 */
public class DownloadUtils {

    /**
     * A notice attachment: the request carries the user's token, and the handler gets what = 100
     * when the file is on disk, 101 when it could not be had.
     */
    public static void downloadPdfFile(Context context, String url, String token, String fileId,
                                       String dir, String name, Handler handler) {
        // Logs the file id with the outcome, then always sends exactly one of the two codes.
        boolean ok = download(url, token, dir, name);
        LogUtils3.INSTANCE.logInfo("下载文件" + fileId + (ok ? "成功" : "失败"));
        handler.sendEmptyMessage(ok ? 100 : 101);
    }

    /** A plain file: the handler gets arg1 = 99 once the file is on disk. */
    public static void downloadFile(Context context, String url, String dir, String name, Handler handler) {
        // On failure nothing is sent; obtainMessage leaves what at 0, so the handler can tell this
        // message only by arg1.
        if (download(url, null, dir, name)) {
            Message msg = handler.obtainMessage();
            msg.arg1 = 99;
            handler.sendMessage(msg);
        }
    }

    private static boolean download(String url, String token, String dir, String name) {
        // Its result is not checked: a missing folder makes FileOutputStream throw, which the
        // catch below handles.
        FileUtils2.createDirectory(dir);
        File file = new File(dir, name);
        InputStream in = null;
        OutputStream out = null;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            if (token != null) connection.setRequestProperty("token", token);
            // 10 s to connect and 30 s for each read; a timeout lands in the catch.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(30000);
            // Asking for the content type opens the connection.
            String type = connection.getContentType();
            // The server answers a refused download with its JSON reply instead of the file.
            if (connection.getResponseCode() / 100 != 2 || type != null && type.startsWith("application/json")) {
                LogUtils3.INSTANCE.logError("DownFile: " + connection.getResponseCode() + " " + type);
                return false;
            }
            in = connection.getInputStream();
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
            return true;
        } catch (Exception e) {
            LogUtils3.INSTANCE.logError("DownFile: " + e);
            // Removes a partly written file; the refusal branch returns before the file is ever
            // created.
            file.delete();
            return false;
        } finally {
            IoUtils.closeQuietly(out);
            IoUtils.closeQuietly(in);
        }
    }
}
