// Stand-in for the vendor eID SDK's init parameters (com.veltefen.idocr.sdk, not served here): the
// app's context, its eID app id and the vendor cloud's host, port and environment number.
package com.veltefen.idocr.sdk.bean;

import android.content.Context;

public class VeltefenInitParams {
    final Context context;
    final String appId;
    final String ip;
    final int port;
    final int envCode;

    public VeltefenInitParams(Context context, String appId, String ip, int port, int envCode) {
        this.context = context;
        this.appId = appId;
        this.ip = ip;
        this.port = port;
        this.envCode = envCode;
    }

    /** 0 when the SDK can start with these parameters, else the init error code. */
    public int check() {
        boolean ok = context != null && appId != null && !appId.isEmpty() && ip != null && !ip.isEmpty()
                && port > 0 && port < 65536;
        return ok ? 0 : -10001;
    }
}
