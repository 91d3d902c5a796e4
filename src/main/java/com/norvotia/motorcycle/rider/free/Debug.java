/*
 * Holds the shared log tag and the string keys that MainActivity and PushNotification use for
 * intent extras and saved preferences, and wraps info, warning and error logging under that single
 * tag.
 */
package com.norvotia.motorcycle.rider.free;

import android.util.Log;

public class Debug {

	final public static String TAG = "Unity android";
	final public static String PhysicalKey = "PowerStrength";
    final public static String TitleKey = "GameTitle";
    final public static String LeaveGameForLongTimeKey = "LeaveGameForLongTimeKey";
    final public static String LeaveGameForOneDayKey = "LeaveGameForOneDayKey";
    final public static String PowerStrengthPs = "PowerStrengthPs";
	
	public static void Log(String msg)
	{
		Log.i(TAG, msg);
	}

	public static void Warning(String msg)
	{
		Log.w(TAG, msg);
	}
	
	public static void Error(String msg)
	{
		Log.e(TAG, msg);
	}
	
}
