/*
 * Shared constants: QQ and WX app identifiers, a main activity class name, and eleven result-state
 * codes where A through K map to 1 through 11. QQ_appId, QQ_appKey and MAIN are not final, so any
 * code can reassign them at runtime.
 */
package com.bridevio.expert.service;

public class UpdateState {
	public static String QQ_appId = "YOUR_QQ_APP_ID";
	public static String QQ_appKey = "YOUR_QQ_APP_KEY";

	public static final String WX_appId = "YOUR_WX_APP_ID";
	public static final String WX_appSecret = "YOUR_WX_APP_SECRET";
	
	public static String MAIN = "com.redmany.activity.MainActivity";

	public static final int RESULT_STATE_K = 11;
	public static final int RESULT_STATE_J = 10;
	public static final int RESULT_STATE_I = 9;
	public static final int RESULT_STATE_H = 8;
	public static final int RESULT_STATE_G = 7;
	public static final int RESULT_STATE_F = 6;
	public static final int RESULT_STATE_E = 5;
	public static final int RESULT_STATE_D = 4;
	public static final int RESULT_STATE_C = 3;
	public static final int RESULT_STATE_B = 2;
	public static final int RESULT_STATE_A = 1;
}
