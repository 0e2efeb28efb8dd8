package com.prirozo.Common.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用入口：保存打开的界面、登录凭据和各界面之间传递的内存标志
 */
public class App extends Application {
	private static App instance;
	private final List<Activity> activities = new ArrayList<Activity>();
	private String token;
	private String userId;
	private boolean notifyEnabled, soundOn, nightMode, wxInstalled, vibrateOn, loggedIn, debugMode,
			vipActive, eLDayListChanged, askListLoaded;

	public static App getInstance() {
		return instance;
	}

	public static App n() {
		return instance;
	}

	public static Context getAppContext() {
		return instance.getApplicationContext();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).build();
		ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
				.defaultDisplayImageOptions(options).build());
		registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
			public void onActivityCreated(Activity activity, Bundle state) {
				activities.add(activity);
			}

			public void onActivityDestroyed(Activity activity) {
				activities.remove(activity);
			}

			public void onActivityStarted(Activity activity) {
			}

			public void onActivityResumed(Activity activity) {
			}

			public void onActivityPaused(Activity activity) {
			}

			public void onActivityStopped(Activity activity) {
			}

			public void onActivitySaveInstanceState(Activity activity, Bundle state) {
			}
		});
	}

	public List<Activity> getActivities() {
		return activities;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	/** 微信 openid；取值方法不叫 getUserId，因 ContextWrapper 已有同名的 int getUserId() */
	public String getOpenId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public boolean isNotifyEnabled() {
		return notifyEnabled;
	}

	public void setNotifyEnabled(boolean notifyEnabled) {
		this.notifyEnabled = notifyEnabled;
	}

	public boolean isSoundOn() {
		return soundOn;
	}

	public void setSoundOn(boolean soundOn) {
		this.soundOn = soundOn;
	}

	public boolean isNightMode() {
		return nightMode;
	}

	public void setNightMode(boolean nightMode) {
		this.nightMode = nightMode;
	}

	public boolean isWxInstalled() {
		return wxInstalled;
	}

	public void setWxInstalled(boolean wxInstalled) {
		this.wxInstalled = wxInstalled;
	}

	public boolean isVibrateOn() {
		return vibrateOn;
	}

	public void setVibrateOn(boolean vibrateOn) {
		this.vibrateOn = vibrateOn;
	}

	public boolean isLoggedIn() {
		return loggedIn;
	}

	public void setLoggedIn(boolean loggedIn) {
		this.loggedIn = loggedIn;
	}

	public boolean isDebugMode() {
		return debugMode;
	}

	public boolean isVipActive() {
		return vipActive;
	}

	public void setVipActive(boolean vipActive) {
		this.vipActive = vipActive;
	}

	public boolean isELDayListChanged() {
		return eLDayListChanged;
	}

	public void setELDayListChanged(boolean changed) {
		this.eLDayListChanged = changed;
	}

	public boolean isAskListLoaded() {
		return askListLoaded;
	}

	public void setAskListLoaded(boolean askListLoaded) {
		this.askListLoaded = askListLoaded;
	}
}
