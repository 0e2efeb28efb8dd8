/*
 * Keeps a persistent click counter in the app's default SharedPreferences under the key
 * ClickCount, which reads as 0 until it is first written.
 */
package com.prirozo.Common;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class Memory {

	private Context context;
	public Memory(Context context){
		this.context=context;
	}
	public int getClickCount(){
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
		int clickCount=settings.getInt("ClickCount", 0);
		return clickCount;
	}
	/**
	 * Reads the current value and stores it plus one, so a count of 4 becomes 5; commit writes
	 * synchronously.
	 */
	public void setClickCount(){
		SharedPreferences settings =PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor=settings.edit();
		int clickCount=getClickCount()+1;		
		editor.putInt("ClickCount", clickCount);	
		editor.commit();
	}
}
