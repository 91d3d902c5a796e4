/*
 * Bridges the Unity game to the ad SDK, the Adjust tracker and the reminder service. The public
 * methods wrap SDKAgent calls, and ad and exit results go back through UnitySendMessage to the
 * "Global" object. The ad callbacks read _customVal, which ShowVideo and the three-argument
 * ShowInterstitial set just before showing an ad, so the value tells which kind of ad finished.
 * Lifecycle events are forwarded to SDKAgent. Pausing the activity or confirming exit starts
 * PushNotification with the notification texts held here, unless it is already running.
 */
package com.norvotia.motorcycle.rider.free;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.sportsgame.stgm.AdListener;
import com.sportsgame.stgm.ExitListener;
import com.sportsgame.stgm.SDKAgent;
import com.sportsgame.stgm.TaskActiveListener;
import com.sportsgame.stgm.ads.model.AdBase;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

public class MainActivity extends UnityPlayerActivity {

	static String PKG = "com.norvotia.motorcycle.rider.free";
	/**
	 * Routes the next ad callback: -1 until set, 1000 plus an id after ShowVideo, or the raw value
	 * given to the three-argument ShowInterstitial; it keeps its value after a callback.
	 */
	int _customVal = -1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	Toast.makeText(this, "\n"+"更多游戏访问arcadehub.example", Toast.LENGTH_LONG).show();
    	Toast.makeText(this, "\n"+"更多游戏访问arcadehub.example", Toast.LENGTH_LONG).show();
    	Toast.makeText(this, "\n"+"更多游戏访问arcadehub.example", Toast.LENGTH_LONG).show();
    	Toast.makeText(this, "\n"+"更多游戏访问arcadehub.example", Toast.LENGTH_LONG).show();
    	Toast.makeText(this, "\n"+"更多游戏访问arcadehub.example", Toast.LENGTH_LONG).show();
        super.onCreate(savedInstanceState);
        // 加载广告配置
		SDKAgent.onLoadAds(this);
        //初始化任务激活对象
        SDKAgent.setTaskActivedListener(new TaskActiveListener() {
            @Override
            public void onReward(Context context, int id) {
            }
        });
        SDKAgent.setAdListener(new AdListener() {
            @Override
            public void onAdClosed(AdBase adBase) {
                //广告被关闭的时候回调，参数为被关闭的广告对象
                Log.d("motor", "java:onAdClosed");
                // Sends _customVal unchanged, so after ShowVideo(3) Unity receives "1003" here,
                // because only onRewarded strips the offset.
                UnityPlayer.UnitySendMessage("Global", "InterstitialClosed", "" + _customVal);
            }

            @Override
            public void onRewarded(AdBase adBase) {
                //视频或插屏广告成功播放完成时触发
                //_customVal >= 2000 为礼包，>= 1000 为视频，其余为插屏
                Log.d("motor", "java:onRewarded:" + _customVal);
                // Ranges are tested from the top down: 2005 reaches GiftPlayedCallback with "5",
                // 1003 reaches VedioPlayedCallback with "3", and 7 or the initial -1 goes to
                // InterstitialPlayedCallback unchanged.
                if (_customVal >= 2000) {
                    UnityPlayer.UnitySendMessage("Global", "GiftPlayedCallback", "" + (_customVal - 2000));
                } else if (_customVal >= 1000) {
                    UnityPlayer.UnitySendMessage("Global", "VedioPlayedCallback", "" + (_customVal - 1000));
                } else {
                    UnityPlayer.UnitySendMessage("Global", "InterstitialPlayedCallback", "" + _customVal);
                }
            }

            @Override
            public void onAdNoFound(AdBase adBase) {

            }

            @Override
            public void onAdLoadSucceeded(AdBase adBase) {
            }

            @Override
            public void onAdError(AdBase adBase, String msg, Exception e) {

            }
        });
        SDKAgent.onCreate(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SDKAgent.onResume(this);
    }

    @Override
    protected void onPause() {
    	// SDKAgent pauses before the Unity player, and OpenService runs last so the reminder
    	// service is started each time the game leaves the foreground.
    	SDKAgent.onPause(this);
        super.onPause();
		OpenService();        
    }

    @Override
    protected void onDestroy() {
        SDKAgent.onDestroy(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    
    public void ShowInterstitial()
    {
        // Uses the fixed place id "main" and leaves _customVal as it was, so its callback follows
        // whatever value the last ad set.
        SDKAgent.showInterstitial("main");
    }
    
    /**
     * callbackValue goes only into _customVal for the Unity callbacks, while customValue goes to
     * the SDK; a callbackValue of 1000 or more would be routed as a video or gift.
     */
    public void ShowInterstitial(String placeId, int customValue, int callbackValue)
    {
    	_customVal = callbackValue;
        SDKAgent.showInterstitial(placeId, customValue);
    }
    /**
     * Unlike the three-argument form, this leaves _customVal unchanged.
     */
    public void ShowInterstitial(String placeId, int customValue)
    {
        SDKAgent.showInterstitial(placeId, customValue);
    }
    
    public void ShowBanner(int position, String placeId) {
        Log.d("ShowBanner", "ShowBanner");
        SDKAgent.showBanner(this, position);
    }
    
    public void HideBanner() {
        SDKAgent.hideBanner(this);
    }
    
    public boolean HasBanner() {
        return true;
    }
    
    public void ShowVideo(int playedCallback, String placeId) {
    	// Offsets the id by 1000 so onRewarded picks the video branch: ShowVideo(4) stores 1004
    	// and Unity receives "4"; an id of 1000 or more would reach the gift branch instead.
    	_customVal = 1000 + playedCallback;
        SDKAgent.showVideo(placeId);
    }

    public boolean HasVideo(String placeId) {
        return SDKAgent.hasVideo(placeId);
    }

    public void ShowMore(String placeId) {
        SDKAgent.showMore();
    }

    public boolean HasMore(String placeId) {
        return SDKAgent.hasMore();
    }

    public void ShowNative(int x, int y, int w, int h, String placeId) {
        SDKAgent.showNative(this, x, y, w, h, placeId);
    }

    public boolean HasNative(String placeId) {
        return SDKAgent.hasNative(placeId);
    }

    public void HideNative() {
        SDKAgent.hideNative(this);
    }

    public boolean HasInterstitial(String placeId) {
        return SDKAgent.hasInterstitial(placeId);
    }
    
    /**
     * Unity gets "1" on confirmed exit and "0" on cancel; only the exit path starts the reminder
     * service first.
     */
    public void ShowExit() {
        SDKAgent.showExit(this, new ExitListener() {
            @Override
            public void onExit() {
            	OpenService();
                // 退出
                UnityPlayer.UnitySendMessage("Global", "ExitCallback", "1");
            }

            @Override
            public void onNo() {
                // 取消退出
                UnityPlayer.UnitySendMessage("Global", "ExitCallback", "0");
            }
        });
    }
    
    public void SetLevel(int level) {
        SDKAgent.setLevel(level);
    }
    
    /**
     * Each call builds a new event from the token and passes it to Adjust at once.
     */
    public void TrackAdjustEvent(String eventToken) {
    	AdjustEvent adjustEvent = new AdjustEvent(eventToken);
	    Adjust.trackEvent(adjustEvent);
    }
    
    public boolean CheckCtrl(String ctrlName) {
    	return SDKAgent.getCheckCtrl(ctrlName);
    }
    
    private void StopService() {
		Debug.Log("Stop service");
		ActivityManager manager = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
		for(ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE))
		{
			if(PKG.equals(service.service.getClassName()))
			{
				Intent stopIntent = new Intent(MainActivity.this, PushNotification.class);
				stopService(stopIntent);
				break;
			}
		}
    }
    
    /**
     * Default notification texts; SetNotificationText replaces them and OpenService copies them
     * into the service intent.
     */
    String mTitle = "测试";
    String mLeaveGameForLongTime = "Leval Game Long Time";
    String mLeaveGameForOneDay = "Leval Game One Day";
    
    /**
     * Only updates fields: a service that is already running keeps the texts it was started with,
     * because OpenService does not start it again.
     */
    public void SetNotificationText(String title, String leaveGameForLongTime, String leaveGameForOneDay)
    {
    	mTitle = title;
    	mLeaveGameForLongTime = leaveGameForLongTime;
    	mLeaveGameForOneDay = leaveGameForOneDay;
    }
    
	private void OpenService() {
		Debug.Log("Open service");
		boolean isServiceWorked = false;
		ActivityManager manager = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
		// Compares the full class name of each running service visible to the app with this
		// package's PushNotification.
		for(ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE))
		{
			String serviceName = PKG + ".PushNotification";
			if(serviceName.equals(service.service.getClassName()))
			{
				isServiceWorked = true;
				break;
			}
		}
		// Skipping the start when a match is found keeps each pause from resetting the running
		// MessageThread and its absence counter.
		if(!isServiceWorked)
		{
			Intent serviceIntent = new Intent(MainActivity.this, PushNotification.class);
			// These three extras are read back in PushNotification.onStartCommand; no PhysicalKey
			// extra is added, so getInt there returns 0.
			serviceIntent.putExtra(Debug.TitleKey, mTitle);
			serviceIntent.putExtra(Debug.LeaveGameForLongTimeKey, mLeaveGameForLongTime);
			serviceIntent.putExtra(Debug.LeaveGameForOneDayKey, mLeaveGameForOneDay);
			serviceIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startService(serviceIntent);
		}
	}
}
