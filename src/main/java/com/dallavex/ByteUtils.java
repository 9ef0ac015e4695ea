/*
 * Byte helpers: copying between arrays, hex formatting, and appending text lines to a log file on
 * external storage.
 */
package com.dallavex;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.RandomAccessFile;

public class ByteUtils {
	/**
	 * Forward element-by-element copy with no checks of its own, so out-of-range offsets fail with
	 * the array's index exception.
	 */
	public static void copyBytes(byte[] bDest, int iDestOffSet,byte[] bSrc, int iSrcOffSet, int iLen) {
        for (int i = 0; i < iLen; i++) {
            bDest[i + iDestOffSet] = bSrc[iSrcOffSet + i];
        }
    }
	static String toHexPair(byte b) {
        char[] pair = new char[2];
        // Masking after the shift drops sign extension, so (byte)0xA5 gives 'a' and then '5'.
        pair[0] = Character.forDigit((b >> 4) & 0x0F, 16);
        pair[1] = Character.forDigit(b & 0xf, 16);
        return new String(pair);
    }
	public static String toHexString(byte[] b, int iLength) {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < iLength; i++) {
            buffer.append(toHexPair(b[i]));
        }
        // Uppercases the lowercase digits from toHexPair, so {0xA5, 0x0F} with iLength 2 becomes
        // "A50F".
        return buffer.toString().toUpperCase();
    }
	/**
	 * Appends str plus CRLF at the end of a fixed file, creating the directory and file when
	 * missing. Failures are logged, not thrown.
	 */
	public static void appendToSdLog(String str) {
        String path = "wusdk.txt";
        if (Environment.getExternalStorageState().equals("mounted")) {
            try {
                String path1 = "/mnt/sdcard/";
                File file = new File(path1);
                File file2 = new File("/mnt/sdcard/" + path);
                if (!file.exists()) {
                    Log.d("TestFile", "Create the path:" + path1);
                    file.mkdir();
                }
                if (!file2.exists()) {
                    Log.d("TestFile", "Create the file:" + path);
                    file2.createNewFile();
                }
                RandomAccessFile RAF = new RandomAccessFile(file2, "rw");
                RAF.seek(file2.length());
                RAF.write(str.getBytes());
                RAF.writeBytes("\r\n");
                RAF.close();
            } catch (Exception e) {
                Log.e("TestFile", "Error on writeFilToSD." + e.toString());
            }
        } else {
            Log.d("TestFile", "SD card is not avaiable/writeable right now.");
        }
    }
}
