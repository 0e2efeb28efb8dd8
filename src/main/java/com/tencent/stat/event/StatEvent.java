/*
 * Base for statistics events: the constructor captures the timestamp, session index, app key,
 * custom user id, device info, event index, app version and install channel from the context.
 * fillCommonFields writes these into a JSON object under short keys and then hands it to the
 * subclass's buildPayload, and toJsonString turns that object into a string.
 */
package com.tencent.stat.event;

import android.content.Context;

import com.tencent.stat.DeviceInfo;
import com.tencent.stat.DeviceInfoManager;
import com.tencent.stat.StatConfig;
import com.tencent.stat.common.StatCommonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class StatEvent
{
	private  static volatile boolean initialized = false;
  
	protected long timestamp;//发生的时间戳

	protected int sessionIndex;//序号

	protected String appKey = null;

	protected Context context;
	protected DeviceInfo deviceInfo = null;//设备信息
	protected String customUserId = null;//外面的自定义ID
	protected String installChannel = null;//发布频道名
	protected String appVersion = null;//app版本号
	protected int index;//自定义序号,从统计工具类中获取
	protected String mid = null;
  
	StatEvent(Context context, int index)
	{
		this.context = context;
		// Stored in seconds by integer division: 12,345 ms becomes 12.
		this.timestamp = (System.currentTimeMillis() / 1000L);
		this.sessionIndex = index;
		this.appKey = StatConfig.getAppKey(context);
		this.customUserId = StatConfig.getCustomUserId(context);
		this.deviceInfo = DeviceInfoManager.getInstance(context).getDeviceInfo(context);
		this.index = StatCommonUtil.getEventIndex(context);
		this.appVersion = StatCommonUtil.getAppVersion(context);
		this.installChannel = StatConfig.getInstallChannel(context);
	}

	public long getTimestamp()
	{
		return this.timestamp;
	}
  
	public abstract EventType getEventType();
  
	public abstract boolean buildPayload(JSONObject json) throws JSONException;
  
	/**
	 * Returns buildPayload's result, or false if anything throws; fields already written stay in
	 * jsonObj.
	 */
	public boolean fillCommonFields(JSONObject jsonObj)
	{
		try
		{
			StatCommonUtil.jsonPut(jsonObj, "ky", appKey);
			jsonObj.put("et", getEventType().getValue());
			if (deviceInfo != null)
			{
				jsonObj.put("ui", deviceInfo.getImei());
				StatCommonUtil.jsonPut(jsonObj, "mc", deviceInfo.getMac());
				jsonObj.put("ut", deviceInfo.getUserType());
			}
			StatCommonUtil.jsonPut(jsonObj, "cui", customUserId);

			// Session-environment events leave out the app version and channel.
			if (getEventType() != EventType.SESSION_ENV) 
			{
				StatCommonUtil.jsonPut(jsonObj, "av", appVersion);
				StatCommonUtil.jsonPut(jsonObj, "ch", installChannel);
			}

			// Read from StatConfig each time the fields are filled, not taken from the mid field.
			StatCommonUtil.jsonPut(jsonObj, "mid", StatConfig.getMid(context));

			jsonObj.put("idx", this.index);
			jsonObj.put("si", sessionIndex);
			jsonObj.put("ts", timestamp);

			// "ia" is added only for user type 0 when the install state is 1.
			if (deviceInfo != null && deviceInfo.getUserType() == 0)
				if (StatCommonUtil.getInstallState(context) == 1)
					jsonObj.put("ia", 1);
      
			return buildPayload(jsonObj);
		}
		catch (Throwable localThrowable)
		{}
		return false;
	}

	public Context getContext()
	{
		return this.context;
	}
  
	public String toJsonString()
	{
		try
		{
			JSONObject json = new JSONObject();
			// The boolean result is ignored, so a failed payload still yields whatever fields were
			// written; the empty string comes back only when this block itself throws.
			fillCommonFields(json);
			return json.toString();
		}
		catch (Throwable localThrowable)
		{}
		return "";
	}
}
