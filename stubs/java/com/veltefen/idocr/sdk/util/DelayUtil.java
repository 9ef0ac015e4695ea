// Stand-in for the vendor eID SDK's latency probe, com.veltefen.idocr.sdk.util.DelayUtil (not served
// here). The probe times round trips to the vendor's cloud; that server is not on this host, so
// the probe reports at once that it could not reach it.
package com.veltefen.idocr.sdk.util;

import com.veltefen.idocr.sdk.VelteFenSE;
import com.veltefen.idocr.sdk.listener.OnGetDelayListener;

public class DelayUtil {

    public static void getDelayTime(int count, OnGetDelayListener listener) {
        listener.onFailed(VelteFenSE.ERROR_NO_SERVICE);
    }
}
