// Stand-in for the eID reader module's byte helper, com.veltefen.aar.common.ByteUtil (part of the
// vendor's module that is not in the tree).
package com.veltefen.aar.common;

public class ByteUtil {

    /** Lower-case hex, two digits a byte: {0x00, 0xA4} gives "00a4". */
    public static String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(Character.forDigit((b >> 4) & 0x0F, 16)).append(Character.forDigit(b & 0x0F, 16));
        }
        return sb.toString();
    }
}
