// Stand-in for the vendor eID SDK's read result (com.veltefen.idocr.sdk, not served here), passed
// back to the app as a Serializable extra.
package com.veltefen.idocr.sdk.bean;

import java.io.Serializable;

public class VeltefenResult implements Serializable {
    IdentityBean identity;

    public IdentityBean getIdentity() {
        return identity;
    }

    @Override
    public String toString() {
        return "VeltefenResult{identity=" + (identity == null ? null : identity.getIdnum()) + "}";
    }
}
