/*
 * Application singleton that, once onCreate has run, gives global access to itself and the app
 * context, sets up the shared image loader and tracks every live activity. It also holds the login
 * token, the openId and a set of boolean flags that screens set and read to signal each other. All
 * of it lives only in memory, starts as null or false, and is lost when the process ends.
 */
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
	/**
	 * Set in onCreate, so getInstance and getAppContext work only after the application has been
	 * created.
	 */
	private static App instance;
	/**
	 * Activities in creation order, each removed when destroyed, so the list holds exactly those
	 * created and not yet destroyed.
	 */
	private final List<Activity> activities = new ArrayList<Activity>();
	private String token;
	private String openId;
	/**
	 * Each flag is a plain field with no synchronization and no reset other than its setter.
	 */
	private boolean loginChanged, examProgressChanged, inCombinedTraining, askListChanged, eLProgressChanged, loggedIn, debugMode,
			youAskLoaded, eLDayListChanged, askListLoaded;

	public static App getInstance() {
		return instance;
	}

	public static Context getAppContext() {
		return instance.getApplicationContext();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// Memory and disk caching become the default for every display call that passes no options
		// of its own; the loader must be initialised before its first use.
		DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).build();
		ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
				.defaultDisplayImageOptions(options).build());
		// Only creation and destruction matter for the list; the other callbacks are left empty.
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

	/**
	 * Returns the live list itself, not a copy, so changes a caller makes to it change the
	 * tracking.
	 */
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
		return openId;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	public boolean isLoginChanged() {
		return loginChanged;
	}

	public void setLoginChanged(boolean loginChanged) {
		this.loginChanged = loginChanged;
	}

	public boolean isExamProgressChanged() {
		return examProgressChanged;
	}

	public void setExamProgressChanged(boolean examProgressChanged) {
		this.examProgressChanged = examProgressChanged;
	}

	public boolean isInCombinedTraining() {
		return inCombinedTraining;
	}

	public void setInCombinedTraining(boolean inCombinedTraining) {
		this.inCombinedTraining = inCombinedTraining;
	}

	public boolean isAskListChanged() {
		return askListChanged;
	}

	public void setAskListChanged(boolean askListChanged) {
		this.askListChanged = askListChanged;
	}

	public boolean isELProgressChanged() {
		return eLProgressChanged;
	}

	public void setELProgressChanged(boolean eLProgressChanged) {
		this.eLProgressChanged = eLProgressChanged;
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

	public boolean isYouAskLoaded() {
		return youAskLoaded;
	}

	public void setYouAskLoaded(boolean youAskLoaded) {
		this.youAskLoaded = youAskLoaded;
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
