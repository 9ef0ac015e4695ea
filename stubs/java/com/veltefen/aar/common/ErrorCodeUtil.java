// Stand-in for the eID reader module's error table, com.veltefen.aar.common.ErrorCodeUtil (part of
// the vendor's module that is not in the tree): the codes for which the screen shows its service
// dialog are those meaning the reading service could not be reached.
package com.veltefen.aar.common;

import com.veltefen.idocr.sdk.VelteFenSE;

public class ErrorCodeUtil {

    public static boolean needShowDialog(String errorCode) {
        return String.valueOf(VelteFenSE.ERROR_NO_SERVICE).equals(errorCode);
    }
}
