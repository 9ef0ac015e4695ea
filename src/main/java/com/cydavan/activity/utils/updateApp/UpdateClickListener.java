/*
 * Click handler for the update popup's button. It dismisses the popup, opens the forced or
 * optional progress dialog, then starts a DownloadThread. Its fields carry the popup's arguments
 * to that thread.
 */
package com.cydavan.activity.utils.updateApp;

import android.os.Handler;
import android.view.View;
import android.widget.PopupWindow;

class UpdateClickListener implements View.OnClickListener {

    final PopupWindow popupWindow;
    final Boolean forceUpdate;
    final Handler handler;
    final String downloadUrl;

    final ApkUpdater owner;

    UpdateClickListener(ApkUpdater owner, PopupWindow popupWindow, Boolean forceUpdate, Handler handler, String url) {
        this.owner = owner;
        this.popupWindow = popupWindow;
        this.forceUpdate = forceUpdate;
        this.handler = handler;
        this.downloadUrl = url;
    }

    @Override
    public void onClick(View v) {
        popupWindow.dismiss(); // 点击按钮后关闭PopupWindow
        // The dialog is shown before the thread starts, so its static progress views exist by the
        // time progress messages begin arriving.
        if (forceUpdate) {
            // 展示下载进度对话框
            owner.showConstraintDialog();
        } else {
            owner.showGeneralDialog();
        }

        // 开始下载
        owner.downloadThread = new DownloadThread(UpdateClickListener.this);
        owner.downloadThread.start();
    }
}
