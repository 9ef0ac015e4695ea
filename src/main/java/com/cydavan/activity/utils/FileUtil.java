/*
 * Reads a whole file into a byte array and splits a byte array into chunks of boxed bytes.
 * readFileBytes returns null for a missing, empty or unreadable file. splitIntoChunks keeps the
 * byte order, and only the last chunk can be shorter than chunkSize.
 */
package com.cydavan.activity.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FileUtil {
    public static byte[] readFileBytes(String filePath) {
        File file = new File(filePath);
        if (!file.exists()) {
            return null;
        }
        try (FileInputStream inputStream = new FileInputStream(file)) {
            if (inputStream.getChannel().size() == 0) {
                return null;
            } else {
                //一次读取
                byte[] fileData = new byte[inputStream.available()];
                inputStream.read(fileData);
                return fileData;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static ArrayList<List<Byte>> splitIntoChunks(byte[] source, int chunkSize) {
        // Ceiling division: 10 bytes with a chunkSize of 4 give 3 chunks of 4, 4 and 2 bytes. An
        // empty source gives an empty list, and a chunkSize of 0 throws ArithmeticException.
        int chunkCount = source.length % chunkSize == 0 ? source.length / chunkSize : source.length / chunkSize + 1;
        ArrayList<List<Byte>> chunks = new ArrayList<List<Byte>>();
        for (int i = 0; i < chunkCount; i++) {
            int startIndex = i * chunkSize;
            List<Byte> sub = new ArrayList<Byte>();
            int j = 0; //表示本次取值循环的次数
            // The startIndex check stops the last chunk at the end of the source.
            while (j < chunkSize && startIndex < source.length) {
                sub.add(source[startIndex]);
                startIndex++;
                j++;
            }
            chunks.add(sub);
        }

        return chunks;
    }
}
