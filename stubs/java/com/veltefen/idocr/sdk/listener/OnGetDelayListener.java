// Stand-in for the vendor eID SDK's latency listener (com.veltefen.idocr.sdk, not served here).
package com.veltefen.idocr.sdk.listener;

public interface OnGetDelayListener {
    void onSuccess(long delay);

    void onFailed(int errorCode);
}
