/*
 * Runs ApkUpdater.downloadFile off the main thread, using the handler, URL and flag captured by
 * the listener; any exception is discarded, so on failure the thread simply ends.
 */
package com.cydavan.activity.utils.updateApp;

class DownloadThread extends Thread {

    final UpdateClickListener listener;

    DownloadThread(UpdateClickListener updateClickListener) {
        listener = updateClickListener;
    }

    @Override
    public void run() {
        try {
            listener.owner.downloadFile(listener.handler, listener.downloadUrl, listener.forceUpdate);
        } catch (Exception e) {
            // 下载异常在此忽略
        }
    }
}
