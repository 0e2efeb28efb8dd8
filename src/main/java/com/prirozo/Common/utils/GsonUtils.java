/*
 * Converts objects to and from JSON through one shared Gson; passing a Type lets callers read
 * generic types such as lists.
 */
package com.prirozo.Common.utils;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * JSON 与对象互转
 */
public class GsonUtils {
	private static final Gson gson = new Gson();

	public static String parseObjToString(Object obj) {
		return gson.toJson(obj);
	}

	public static <T> T parseObject(String json, Type type) {
		return gson.fromJson(json, type);
	}
}
