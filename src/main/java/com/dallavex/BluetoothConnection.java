/*
 * Opens a serial-profile RFCOMM connection to one Bluetooth device and exchanges framed byte
 * messages over it. The constructor connects the socket, keeps its streams in static fields and
 * builds a ConnectionThread, whose constructor sets state to 3. readData, receiveMessage and
 * sendData each check for state 3 under the instance lock before using that object's read and
 * write helpers. receiveMessage reads a 7-byte header, takes the body length from it, reads the
 * body and returns it only when the first byte is 0xAA. disconnect resets state to 0 and closes
 * the streams and socket.
 */
package com.dallavex;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Build;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.UUID;

public class BluetoothConnection {
	/**
	 * Static, so every instance shares the device, socket and streams, and the most recent
	 * connection replaces them.
	 */
	private static BluetoothDevice device;
	BluetoothConnection.ConnectionThread activeThread;
	public static BluetoothSocket socket;
	/**
	 * 0 means unusable and 3 means the connection helper exists; readData, receiveMessage and
	 * sendData return without effect unless it is 3.
	 */
	private int state;
	private BluetoothConnection.ConnectionThread readThread;
	/**
	 * Well-known Serial Port Profile service UUID, used for both socket variants.
	 */
	public static UUID sppUuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
	private static InputStream inputStream;
    private static OutputStream outputStream;
    public boolean connected = false;
    BluetoothAdapter adapter = null;
   
    @SuppressLint("NewApi")
	public BluetoothConnection(BluetoothDevice myDevice) throws IOException{
    	
    	BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();  
    	this.adapter = adapter;
    	// With no adapter, or one that is not switched on, the constructor returns early, leaving
    	// state 0 and connected false, so later calls do nothing.
    	if(adapter == null)  
    	{  
    	    return ;   
    	}  
    	if(adapter.getState() != BluetoothAdapter.STATE_ON)  {  
    	    return ;   
    	} 
    	device = myDevice;
    	state = 0;
    
        int version = Build.VERSION.SDK_INT;
        if(device!=null){
        	// Below API 9 only the secure socket is used; from 9 on, the unauthenticated variant
        	// is used.
        	if (version < 9) {
	            socket = device.createRfcommSocketToServiceRecord(sppUuid);
	        } else {
	            socket = device.createInsecureRfcommSocketToServiceRecord(sppUuid);  
	        }  
	        
	        // connect blocks and throws IOException on failure, which leaves the constructor, so
	        // the streams and helper are never set.
	        socket.connect();  
	        inputStream = socket.getInputStream();  
	        outputStream = socket.getOutputStream();
	        if (outputStream != null) {
	        	connected = true;
	        	Log.w("ComShell", "In Connect outStream != null");
	           
	        }else {
	        	connected = false;
	           
	            Log.w("ComShell", "In Connect outStream == null");
	        }
	        if(this.readThread != null) {
	            this.readThread.cancel();
	            this.readThread = null;
	        }
	        
	        // Constructing the helper is what sets state to 3 and enables sending and receiving.
	        readThread = this.new ConnectionThread(socket);
	        readThread.start();
        }
    }
    private class ConnectionThread extends Thread {
        public ConnectionThread(BluetoothSocket paramBluetoothSocket) {
            state = 3;
            
        }
       
        public void cancel() {
        }
        /**
         * Makes a single read of bytes already buffered, so it returns 0 at once when nothing is
         * waiting, and -1 without a stream.
         */
        public int readAvailable (byte[] buffer) throws IOException{
        	if(inputStream == null) {
                return -1;
            }
        	
            int datalen = 0;
            if(inputStream.available() > 0) {
            	Log.w("ComShell", "in read 0");
            	datalen += inputStream.read(buffer);
            }
            
            return datalen;
        }
        /**
         * Polls about every 10 ms until bufflen bytes arrive or paramInt3 ms pass, e.g. bufflen 7
         * with a 500 ms timeout stops at 7 bytes or 500 ms. Each read asks only for len - datalen
         * bytes, so it never goes past the count requested. It returns the partial count on
         * timeout or IOException.
         */
        public int readWithTimeout (byte[] buffer,int bufflen , int paramInt3){
        	int len = bufflen;
            if(inputStream == null) {
                return -1;
            }
            int datalen = 0;
            long times = System.currentTimeMillis();
           while(true) {
        	   if(datalen == len || (System.currentTimeMillis() - times) >= paramInt3) {
        		   break;
        	   }
        	   try {
        		   if(0 < inputStream.available()) { //read data directly only if there is some data inside the input stream
            			datalen += inputStream.read(buffer, datalen , len - datalen);
            	   }
        	   }catch( IOException e){
               	e.printStackTrace();
               	return datalen;
               }
        	   
        	   try {
        		   Thread.sleep(10L);
        	   }catch (InterruptedException e) {
        		   e.printStackTrace();
        	   }
        	   
        	   
               
           }
            return datalen;
        }
        /**
         * Writes the first paramInt2 bytes and flushes, and silently does nothing without an
         * output stream.
         */
        public void write(byte[] paramArrayOfByte, int paramInt2)throws IOException{
            if (BluetoothConnection.outputStream == null)
                return;
            BluetoothConnection.outputStream.write(paramArrayOfByte, 0, paramInt2);
            BluetoothConnection.outputStream.flush();
        }
    }    
    /**
     * Drops up to 1024 already-buffered bytes; receiveMessage uses it to discard data after a bad
     * header.
     */
    public void readData(){
        
        byte[] prenaerry =new byte[1024];
        BluetoothConnection.ConnectionThread performRead;
        try {
        	synchronized (this) {
            	if(state != 3)
            		return ;
                performRead = readThread;
                activeThread = performRead;
            }
            performRead.readAvailable(prenaerry);
            
            
        }catch (Exception e) {
        	Log.w("ComShell", "zz Socket read data failed!");
        }
	   
    }
    
   
    public void disconnect() {
    	connected = false;
    	  closeAll();
        
    }
    /**
     * Resets state to 0 before closing, so the methods that check the state stop using the
     * streams. The streams are static, so this closes them for every instance.
     */
    private void closeAll() {
        if(this.readThread != null) {
            this.readThread.cancel();
            this.readThread = null;
        }
        state = 0;
        if(inputStream != null) {
            try {
            	inputStream.close();
            }
            catch (IOException e) {
                e.printStackTrace();
            }
        }
        if(outputStream != null) {
            try {
            	outputStream.close();
            }
            catch (IOException e) {
                e.printStackTrace();
            }
        }
        if(socket != null) {
            try {
            	socket.close();
            }
            catch (IOException e) {
                e.printStackTrace();
            }
            
           
        }
        
    }
   
    /**
     * paramInt3 is both the buffer size and the frame length cap, and paramInt4 is the timeout in
     * ms for each of the two reads, so the total wait can reach twice that.
     */
    public HashMap<String, Object> receiveMessage(int paramInt3, int paramInt4) {
        int len = 0;
        int headlen = 0;
        int dlen = 0;
        int timeout = paramInt4;
        byte[] receiveData;
        HashMap<String,Object> receiveInfo = new HashMap<>();
        if(socket == null) {
        	Log.w("test", "In ReceiveMessage,mSocket = null");
        	 return receiveInfo;
        }
        if(paramInt3 < 0) {
        	Log.w("ComShell", "ReceiveMessage nLen < 0");
        	return receiveInfo;
        }
        
        receiveData = new byte[paramInt3];
        byte[] prenaerry =new byte[paramInt3];
        
        BluetoothConnection.ConnectionThread localConnectionThread;
        synchronized (this) {
        	if (this.state != 3)
        		return receiveInfo;
            localConnectionThread = this.readThread;
            this.activeThread = localConnectionThread;
        }
        // 7-byte header; bytes 5 and 6 hold the body length
        headlen = localConnectionThread.readWithTimeout(prenaerry,7, timeout);
        if(headlen == 7){
        	// Big-endian body length, capped to fit the buffer. For example, bytes 0x01 and 0x02
        	// give 1*256+2 = 258, and with paramInt3 = 100 this becomes min(258, 93) = 93.
        	dlen=(prenaerry[5] & 0xFF)*256+(prenaerry[6] & 0xFF);
        	dlen = Math.min(dlen, paramInt3 - headlen);
        	System.arraycopy(prenaerry, 0, receiveData, 0, headlen);
        	// The body is read to the start of the scratch array, overwriting the header there,
        	// which was already copied.
        	int bodylen = activeThread.readWithTimeout(prenaerry,dlen, timeout);
        	System.arraycopy(prenaerry, 0, receiveData, headlen, bodylen);
        	headlen+=bodylen;
        }else{
        	// A short header, or -1 with no stream, counts as nothing received.
        	headlen=0;
        }
        len+=headlen;
        
        // A frame is accepted only when it fills paramInt3 or exceeds 0x510 bytes. Otherwise, or
        // when the first byte is wrong, the caller gets an empty map.
        if(len == paramInt3 || len > 0x510){
        	if((receiveData[0] == (byte)0xAA || receiveData[0] == (byte)0xAA || receiveData[0] == (byte)0xAA)){
        		receiveInfo.put("nReadBytes", len);
            	receiveInfo.put("outData", receiveData);
        	}else{
        		 Log.w("ComShell", "\u6570\u636e\u5934\u4e0d\u662fAAAAAA,\u6e05\u7f13\u51b2\u533a");
        		 readData();
        	} 
        }
        return receiveInfo;
    }
   
    /**
     * Returns silently unless state is 3; write errors propagate as IOException.
     */
    public void sendData(byte[] paramArrayOfByte, int datalen)  throws IOException{
        BluetoothConnection.ConnectionThread localConnectionThread;
        synchronized (this) {
        	if (this.state != 3) {
            	return;
            }
            localConnectionThread = this.readThread;
            this.activeThread = localConnectionThread;
        }
        localConnectionThread.write(paramArrayOfByte, datalen);
    }
    
}
