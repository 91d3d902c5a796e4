/*
 * Runs as a started service that reminds the player to come back. onStartCommand loads the title
 * and two reminder texts from the start intent or, if reading it throws, from saved preferences,
 * then replaces any MessageThread with a new one. The thread wakes every 20 minutes, adds that
 * time to an absence counter and one point to a strength value capped at 20, and within two daily
 * time windows posts a notification. onTaskRemoved saves the values the restart path reads back,
 * and onDestroy stops the thread.
 */
package com.norvotia.motorcycle.rider.free;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import java.util.Calendar;

public class PushNotification extends Service{
	
	private NotificationCompat.Builder notifyBuilder;
	/**
	 * volatile because onStartCommand and onDestroy replace or stop the thread from the main
	 * thread while it runs on its own.
	 */
	private volatile MessageThread messageThread = null;
	
	private Intent messageIntent = null;
	private PendingIntent messagePendingIntent = null;
	/**
	 * Every notification uses this id, so a new one replaces the previous one instead of stacking.
	 */
	private int messageNotificationID = 1000;
	private NotificationManager messageNotificationManager = null;
	private int mPhysicalStrength = 0;
	/**
	 * Minutes from midnight: 11:30 to 14:00 and 18:00 to 22:00, with both ends excluded by AtTime.
	 */
	private final int startTime1 = 11 * 60 + 30;
	private final int endTime1 = 14 * 60;
	private final int startTime2 = 18 * 60;
	private final int endTime2 = 22 * 60;
	/**
	 * 86400 seconds, reached after 72 ticks of 20 minutes.
	 */
	private final int wholeSecondOfDay = 24 * 60 * 60;  
	private final int twentyMinuteInSecond = 20 * 60;												
	private String mTitle = "";
	private String mLeaveGameForLongTime = "";
	private String mLeaveGameForOneDay = "";
	private int mLeaveTimeInSeconds = 0;
	/**
	 * Limits the long-absence text to one notice per start.
	 */
	private boolean mPhysicalNoticed = false;
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Debug.Log("Service-PushNotification start.");
		messageNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		
		// Each start resets the absence counter, ends the running MessageThread and creates a new one.
		mLeaveTimeInSeconds = 0;
		mPhysicalNoticed = false;
		
		// Each notification ends up with this pending intent, because SendNotification sets it as
		// the content intent last.
		messageIntent = new Intent(PushNotification.this, MainActivity.class);
		messagePendingIntent = PendingIntent.getActivity(
			PushNotification.this, 
			0, 
			messageIntent, 0
		);
		try
		{
			// Any exception, such as a null intent or null extras, switches all four values to the
			// saved copies; a missing string extra gives null without throwing.
			mPhysicalStrength = intent.getExtras().getInt(Debug.PhysicalKey);
			Debug.Log("Fetch physical : " + mPhysicalStrength);
			mTitle = intent.getExtras().getString(Debug.TitleKey);
			mLeaveGameForOneDay = intent.getExtras().getString(Debug.LeaveGameForOneDayKey);
			mLeaveGameForLongTime = intent.getExtras().getString(Debug.LeaveGameForLongTimeKey);
		}
		catch(Exception e)
		{
			// 服务被系统重启时没有 intent 参数，从保存的设置中恢复
			SharedPreferences settings = getSharedPreferences(Debug.PowerStrengthPs, Context.MODE_PRIVATE);
			// Falls back to -1 and the text "null" when nothing was saved.
			mPhysicalStrength = settings.getInt(Debug.PhysicalKey, -1);
			mTitle = settings.getString(Debug.TitleKey, "null");
			mLeaveGameForOneDay = settings.getString(Debug.LeaveGameForOneDayKey, "null");
			mLeaveGameForLongTime = settings.getString(Debug.LeaveGameForLongTimeKey, "null");
			
			Debug.Log("restart service. feich params : " + mPhysicalStrength + " , " + mTitle + " , " + mLeaveGameForOneDay + " , " +  mLeaveGameForLongTime);
		}
		if(messageThread != null)
		{
			// The flag is cleared before the interrupt because run() catches the
			// InterruptedException and only isRunning ends its loop.
			messageThread.isRunning = false;
			messageThread.interrupt();
		}
		messageThread = new MessageThread();
		messageThread.isRunning = true;
		messageThread.start();
        
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onTaskRemoved(Intent rootIntent) {
		Debug.Log("Task remove");
		SharedPreferences settings = getSharedPreferences(Debug.PowerStrengthPs, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt(Debug.PhysicalKey, mPhysicalStrength);
		editor.putString(Debug.TitleKey, mTitle);
		editor.putString(Debug.LeaveGameForOneDayKey, mLeaveGameForOneDay);
		editor.putString(Debug.LeaveGameForLongTimeKey, mLeaveGameForLongTime);
		editor.commit();
	}
	
	@Override
	public void onDestroy() {
		Debug.Log("service destroy");
		messageThread.isRunning = false;
		if(messageThread != null)
		{
			messageThread.interrupt();
		}
		super.onDestroy();
	}
	
	class MessageThread extends Thread {
		
		public boolean isRunning = true;

		@Override
		public void run() {
			while(isRunning) {
				try {
					// Sleeps 1,200,000 ms; an interrupt during the sleep throws, skips the rest of
					// the cycle and lands in the catch below.
					Thread.sleep(twentyMinuteInSecond * 1000);
					Thread.yield();
					mLeaveTimeInSeconds += twentyMinuteInSecond;
					// Strength is capped at 20, so 20 + 1 becomes 20 again.
					mPhysicalStrength += 1;
					if(mPhysicalStrength > 20)
						mPhysicalStrength = 20;
					Debug.Log("Physical + 1, now : " + mPhysicalStrength);
					if(AtTime()) {
						// The 45-minute check runs first, but matches once a start and keeps the
						// counter, so a whole day away still reaches the one-day text, which resets
						// it. For example, after three ticks (3600 s) inside a window, the
						// long-absence text is sent.
						if(OutOfFortyFiveMinutes() && !mPhysicalNoticed) {
							SendNotification(mLeaveGameForLongTime);
							mPhysicalNoticed = true;
						} else if(OutOfTheDay()) {
							SendNotification(mLeaveGameForOneDay);
							mLeaveTimeInSeconds = 0;
						}
					}
					// An interrupt that arrives after the sleep is turned into an exception here;
					// after the catch, isRunning decides whether to loop again.
					if(Thread.currentThread().isInterrupted() == true)
					{
						Debug.Log("Stopped by destroy");
						throw new InterruptedException("Stopped by destroy");
					}
				}catch(Exception e) {
					e.printStackTrace();
				}
			}
		}
		
		/**
		 * The per-call pendingIntent is later overridden by messagePendingIntent, so a tap opens
		 * MainActivity through the intent built in onStartCommand.
		 */
		private void SendNotification(String contentText) {
			Intent notifyIntent = new Intent(getApplicationContext(), MainActivity.class);
			PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), (int)System.currentTimeMillis(), notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT); 
			notifyBuilder = new NotificationCompat.Builder(
				PushNotification.this
			).setSmallIcon(R.drawable.app_icon).setContentIntent(pendingIntent)
			.setContentTitle(mTitle)
			.setContentText(contentText)
			.setWhen(System.currentTimeMillis())
			.setTicker(contentText)
			.setOngoing(false)
			.setDefaults(NotificationCompat.DEFAULT_ALL)
			.setNumber(1)
			.setContentIntent(messagePendingIntent);
			messageNotificationManager.notify(messageNotificationID,notifyBuilder.build());
		}
		
		private boolean AtTime() {
			Calendar cal = Calendar.getInstance();
			// At 12:15 this gives 735, inside 690 to 840; exactly 690 at 11:30 is excluded by the
			// strict comparison.
			int currentTime = cal.get(Calendar.HOUR_OF_DAY) * 60 + cal.get(Calendar.MINUTE);
			return (currentTime > startTime1 && currentTime < endTime1 || (currentTime > startTime2 && currentTime < endTime2));
		}
		
		/**
		 * The counter is reset here only after the one-day text is sent, so ticks outside the
		 * windows keep adding to it.
		 */
		private boolean OutOfTheDay() {
			return mLeaveTimeInSeconds >= wholeSecondOfDay;
		}
		
		private boolean OutOfFortyFiveMinutes() {
			return mLeaveTimeInSeconds >= 45 * 60;
		}
	}

}
