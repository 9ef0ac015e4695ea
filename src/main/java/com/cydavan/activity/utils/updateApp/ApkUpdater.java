/*
 * Runs an in-app update. showUpdatePopup shows a full-screen popup and stores the Context that
 * every other method reads, so it must run first. downloadFile streams the APK into the app's
 * external files directory and posts percentage progress to the caller's Handler. When it finishes
 * it posts to the class's own Handler, which either dismisses the stored progress dialog and shows
 * a toast, or starts the package installer on apkFile.
 */
package com.cydavan.activity.utils.updateApp;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.cydavan.common.utils.IoUtils;
import com.cydavan.common.utils.LogUtils3;
import com.cydavan.sugarApp.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ApkUpdater {
    /**
     * Interrupted by the general dialog's cancel callback, so it must be set before that dialog
     * can be cancelled.
     */
    Thread downloadThread;
    /**
     * Written by downloadFile and read by installApk, so installation targets the file from the
     * latest download.
     */
    File apkFile;
    /**
     * Holds the dialog from whichever show method ran last. The failure message dismisses it, so a
     * dialog must be shown before a download can fail.
     */
    Dialog downloadDialog;
    private Context context;
    private static ApkUpdater instance;
    /**
     * Reset at the start of each download. lastPercent limits progress messages to one per
     * whole-percent change.
     */
    private long totalSize, downloadedSize, lastPercent;

    private ApkUpdater() {
    }


    /**
     * Bound to the looper of the thread that built the singleton. what 100 carries a String to
     * toast after closing the dialog. what 200 marks a finished download and starts installation.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 100:
                    String msgObj = (String) msg.obj;
                    downloadDialog.dismiss();
                    Toast.makeText(context, msgObj, Toast.LENGTH_SHORT).show();
                    break;
                case 200:
                    String dirPath = context.getExternalFilesDir("") + "/apk";
                    String fileName = "/dmop.apk";

                    String apkPath = dirPath + fileName;  // 需要与上面拼接上的路径一致
                    installApk();
                    break;
            }
        }
    };

    /**
     * Sends progress to the given handler with what 8 for optional updates and 9 for forced ones,
     * and msg.obj holds the percent as a Long. The final result goes to this.handler instead. The
     * network and file I/O blocks, so this call belongs off the main thread.
     */
    final void downloadFile(Handler handler, String downUrl, Boolean forceUpdate) {

        String dirPath = context.getExternalFilesDir("") + "/apk";
        String fileName = "/dmop.apk";

        String apkPath = dirPath + fileName;

        // Resolves to the same apk folder that dirPath names, so apkPath lands inside it.
        File dir = context.getExternalFilesDir("/apk/");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        System.out.println("----apkPath----" + apkPath);

        apkFile = new File(apkPath);
        // Removing an older copy leaves the file holding only this download's bytes.
        if (apkFile.exists()) {
            apkFile.delete();
        }

        FileOutputStream fos = null;
        InputStream inputStream = null;

        try {
            // 重置下载进度
            downloadedSize = 0;
            lastPercent = 0;

            URL url = new URL(downUrl);

            // 打开连接
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            // A connect or read that stalls past five seconds throws and goes to the failure
            // branch.
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);

            // 获取文件大小
            totalSize = connection.getContentLength();
            // getContentLength gives -1 when the length is unknown or too large for an int. In
            // that case the raw header is parsed as a long.
            if (totalSize <= 0) {
                String length = connection.getHeaderField("Content-Length");
                if (!TextUtils.isEmpty(length)) {
                    totalSize = Long.parseLong(length);
                }
            }

            inputStream = connection.getInputStream();

            // 将从网络获取的数据写入到本地文件中
            fos = new FileOutputStream(apkFile);

            int length;
            byte[] buffer = new byte[1024];

            while ((length = inputStream.read(buffer)) != -1) {
                fos.write(buffer, 0, length);

                // 累计下载
                downloadedSize += length;
                // Gives the whole percent of the known size. For example, 20,480 bytes of
                // 2,000,000 gives 2,048,000 / 2,000,000 = 1.
                int percent = (int) (downloadedSize * 100 / totalSize);

                // Sending only on a change of whole percent keeps the 1 KB read loop from flooding
                // the UI thread with messages.
                if (lastPercent != percent) {
                    System.out.println("--------\u66f4\u65b0\u8fdb\u5ea6--=---------" + percent);
                    // 数据写入文件的同时,发送消息,更新UI
                    lastPercent = percent;
                    Message msg = new Message();
                    msg.obj = lastPercent;

                    if (!forceUpdate) {
                        msg.what = 8;
                    } else {
                        msg.what = 9;
                    }
                    handler.sendMessage(msg);
                }

            }

            // Reached only when the stream ends without an exception.
            Message msg = this.handler.obtainMessage();
            msg.what = 200;
            this.handler.sendMessage(msg);
        } catch (Exception e) {
            LogUtils3.INSTANCE.logError(("DownFile: " + e.toString()));
            // Deleting the partial file means installApk's exists check rejects it.
            apkFile.delete();
            this.handler.obtainMessage(100, "下载失败，请重试").sendToTarget();
        } finally {
            // Both streams are closed on success and on failure.
            IoUtils.closeQuietly(fos);
            IoUtils.closeQuietly(inputStream);
        }
    }


    /**
     * Forced-update progress dialog: neither the back key nor outside touches close it.
     */
    final void showConstraintDialog() {
        ConstraintDownloadDialog downloadDialog = new ConstraintDownloadDialog(context);
        this.downloadDialog = downloadDialog;
        downloadDialog.setCanceledOnTouchOutside(false);
        downloadDialog.setCancelable(false);
        downloadDialog.show();
    }

    final void showGeneralDialog() {
        GeneralDownloadDialog downloadDialog = new GeneralDownloadDialog(context);
        this.downloadDialog = downloadDialog;
        // Cancelling closes the dialog, waits half a second, then interrupts the thread held in
        // downloadThread.
        downloadDialog.setCallback(new GeneralDownloadDialog.CancelCallback() {
            @Override
            public void onCancel() {
                downloadDialog.dismiss();
                try {
                    Thread.sleep(500);
                    downloadThread.interrupt();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
        downloadDialog.setCancelable(false);
        downloadDialog.show();
    }

    /**
     * 单例
     */
    public static ApkUpdater getInstance() {
        // Lazily creates one shared instance. The first caller's thread decides the looper of the
        // internal Handler.
        if (instance == null) {
            instance = new ApkUpdater();
        }
        return instance;
    }

    /**
     * 安装apk
     */
    private void installApk() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (apkFile != null && apkFile.exists()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//在Android 7.0以上安装需要兼容
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Uri apkUri = FileProvider.getUriForFile(
                        context,
                        context.getPackageName() + ".fileProvider",
                        apkFile
                );
                intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            } else {
                intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }

            // Starting only when some activity resolves the intent avoids
            // ActivityNotFoundException.
            if (context.getPackageManager().queryIntentActivities(intent, 0).size() > 0) {
                context.startActivity(intent);
            }
        }
    }


    /**
     * 版本更新弹出框
     *
     * @param context:       上下文
     * @param view:          需要的位置的view
     * @param handler：      处理器
     * @param updateMessage: 更新提示信息
     */
    public PopupWindow showUpdatePopup(Context context, View view, Handler handler, String updateMessage, Boolean forceUpdate, String downloadUrl) {

        LogUtils3.INSTANCE.logInfo("downApk:   " + downloadUrl);
        // Stored for the downloader, the dialogs and the installer, which all read this field.
        this.context = context;

        // 获取自定义布局文件的视图
        View popupView = LayoutInflater.from(context).inflate(R.layout.upapp_popup_layout, null, false);

        // 创建全屏的PopupWindow实例
        PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

        // 设置PopupWindow的内容
        TextView tvMessage = popupView.findViewById(net.garrilor.kt.R.id.tv_message);
        // Lets long release notes scroll. The message is rendered as HTML markup.
        tvMessage.setMovementMethod(ScrollingMovementMethod.getInstance());
        if (!TextUtils.isEmpty(updateMessage)) {
            tvMessage.setText(Html.fromHtml(updateMessage));
        }

        Button btnUp = popupView.findViewById(R.id.btn_up);
        TextView btnNotUp = popupView.findViewById(R.id.btn_not_up);
        btnNotUp.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        // 强制更新的话 取消按钮不显示
        if (forceUpdate) {
            // INVISIBLE rather than GONE keeps the link's space, so the layout does not shift.
            btnNotUp.setVisibility(View.INVISIBLE);
        } else {
            btnNotUp.setVisibility(View.VISIBLE);
        }

        // The update button's behaviour lives in UpdateClickListener, which receives this updater,
        // the popup, the force flag, the caller's handler and the URL.
        btnUp.setOnClickListener(new UpdateClickListener(this, popupWindow, forceUpdate, handler, downloadUrl));
        // This link is visible only for optional updates, and clicking it closes the popup.
        btnNotUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ("0".equals(forceUpdate)) {
                    System.exit(0);
                }
                popupWindow.dismiss();
            }
        });

        // 拦截根View的返回键
        popupView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                // Consuming every back-key event stops the back button from dismissing the popup,
                // for forced and optional updates alike.
                if (i == KeyEvent.KEYCODE_BACK) {
                    // 返回键事件已被处理
                    return true;
                }
                return false;
            }
        });
        popupView.setFocusable(true);
        // Turns off the window focus that the constructor enabled, while the content view stays
        // focusable.
        popupWindow.setFocusable(false);

        popupWindow.setBackgroundDrawable(new ColorDrawable(0));

        popupWindow.setOutsideTouchable(false);
        popupWindow.setTouchable(true);
        popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
        // Replaces the transparent ColorDrawable set above, so this BitmapDrawable is the
        // background actually used.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0); // 居中显示PopupWindow

        // Returned so the caller can dismiss the popup itself.
        return popupWindow;
    }

}
