/*
 * Keeps one shared eid SDK instance: initEid builds it through the factory, stores it in the
 * static field and returns it, and the read activity uses that field.
 */
package com.veltefen.aar;

import com.veltefen.idocr.sdk.VelteFenSE;
import com.veltefen.idocr.sdk.VelteFenSEFactory;
import com.veltefen.idocr.sdk.bean.VeltefenInitParams;
import com.veltefen.idocr.sdk.listener.OnEidInitListener;

public class EidReadCardSdkManager {

    public static VelteFenSE eid;

    public static VelteFenSE initEid(VeltefenInitParams veltefenInitParams, OnEidInitListener eidInitListener) {
        eid = VelteFenSEFactory.getVelteFenSE(veltefenInitParams, eidInitListener);
        return eid;
    }
}
