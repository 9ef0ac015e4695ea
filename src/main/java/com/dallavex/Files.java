/*
 * Reads, writes, checks and deletes files in the app's private storage through the Context given
 * to the constructor.
 */
package com.dallavex;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class Files {
	private Context context;
	public Files(Context context){
		this.context=context;
	}
	  public boolean deleteFile(String fileName){
		  return this.context.deleteFile(fileName);
	  }
	  public boolean fileExists(String fileName) {
	        String path = this.context.getFilesDir().getAbsolutePath() + "/";
	        File file = new File(path + fileName);
	        return file.exists();
	    }
	  public int readFile(String fileName,byte[] buf) throws IOException {
	        int i = 0;
	        // Reads one byte at a time until end of file. buf must be at least as long as the
	        // file, and the return value is the number of bytes read.
	        FileInputStream in = this.context.openFileInput(fileName);
	        while (true) {
	            int value = in.read();
	            if (value == -1) {
	                break;
	            }
	            buf[i] = (byte) value;
	            i++;
	        }
	        in.close();
	        return i;
	    }
	 public void writeFile(String fileName, byte[] buf, int iBufOffSet, int iLen,boolean isAppend) throws IOException {
		        int nMode;
		        FileOutputStream out;
		        if (isAppend) {
		            // 32768 is Context.MODE_APPEND and 0 is Context.MODE_PRIVATE, which truncates.
		            nMode =  32768;
		        } else {
		            nMode =  0;
		        }
		        out = this.context.openFileOutput(fileName, nMode);
		        // Copies the iLen bytes from iBufOffSet into a fresh array, so only that slice is
		        // written.
		        byte[] bTemp = new byte[iLen];
		        ByteUtils.copyBytes(bTemp, 0, buf, iBufOffSet, iLen);
		        try {
		            out.write(bTemp);
		            out.close();
		        } catch (IOException e) {
		            Log.w("\ufffd\ufffd\u0434\ufffd\u013c\ufffd\ufffd\ufffd\ufffd\ufffd", e.getMessage());
		            throw e;
		        } finally {
		            out.close( );
		        }
		    }
}
