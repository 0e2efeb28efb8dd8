/*
 * Has no setters or constructor, so only reflection-based deserialization fills its fields, and
 * the getters return the stored strings unchanged.
 */
package com.prirozo.Course.entity;

/**
 * One small tool as the server sends it: title and content stay encoded (TextDecoder) until shown.
 */
public class SmallToolsEntity {
	private int uid;
	private String title;
	private String content;
	public int getUid() {
		return uid;
	}
	public String getTitle() {
		return title;
	}
	public String getContent() {
		return content;
	}
}
