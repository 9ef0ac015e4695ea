// Stand-in for the vendor eID SDK's read-result listener (com.veltefen.idocr.sdk, not served here).
package com.veltefen.idocr.sdk.listener;

import com.veltefen.idocr.sdk.bean.VeltefenResult;

public interface OnGetResultListener {
    void onSuccess(VeltefenResult result);

    void onFailed(int errorCode, String errorDesc);
}
