// Stand-in for the vendor eID SDK's init listener (com.veltefen.idocr.sdk, not served here).
package com.veltefen.idocr.sdk.listener;

public interface OnEidInitListener {
    void onSuccess();

    void onFailed(int errorCode);
}
