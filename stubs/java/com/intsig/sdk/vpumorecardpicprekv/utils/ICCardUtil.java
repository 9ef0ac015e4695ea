// Stand-in for the IntSig card OCR SDK's com.intsig.sdk.vpumorecardpicprekv.utils.ICCardUtil (a
// vendor SDK with native code, not served here): it only holds which card the next recognition
// is for.
package com.intsig.sdk.vpumorecardpicprekv.utils;

public final class ICCardUtil {
    public enum RecognizerType { bank_card, id_card }

    private static RecognizerType recognizerType = RecognizerType.id_card;

    private ICCardUtil() {
    }

    public static void setRecognizerType(RecognizerType type) {
        recognizerType = type;
    }

    public static RecognizerType getRecognizerType() {
        return recognizerType;
    }
}
