// Stand-in for the vendor eID SDK's factory, com.veltefen.idocr.sdk.VelteFenSEFactory (not served
// here). It returns the reader at once and reports the init on the main thread afterwards, as an
// SDK that starts in the background does: success when the parameters are complete, else their
// error code.
package com.veltefen.idocr.sdk;

import android.os.Handler;
import android.os.Looper;

import com.veltefen.idocr.sdk.bean.VeltefenInitParams;
import com.veltefen.idocr.sdk.listener.OnEidInitListener;

public class VelteFenSEFactory {

    public static VelteFenSE getVelteFenSE(VeltefenInitParams params, final OnEidInitListener listener) {
        final int error = params.check();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (error == 0) {
                    listener.onSuccess();
                } else {
                    listener.onFailed(error);
                }
            }
        });
        return new VelteFenSE(params);
    }
}
