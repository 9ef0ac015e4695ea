/*
 * Holds static scratch buffers and a Files helper that init builds from a Context; init must run
 * before that helper exists.
 */
package com.dallavex;

import android.content.Context;

public class Common {
	private static byte[] bufferA = new byte[32];
	private static byte[] bufferB = new byte[32];
	private static byte[] bufferC = new byte[32];
	private static byte[] bufferD = new byte[32];
	private static byte[] bufferE = new byte[36];
	private static final byte[] key = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
	private static byte[] fileBuffer= new byte[40000];
	private static Context context;
	private static Files files;
	/**
	 * The constructor ignores its argument; only init stores the Context.
	 */
	public  Common(Context context1) {
	}
	public static void init(Context context1){
		context=context1;
		files=new Files(context);
	}

}
