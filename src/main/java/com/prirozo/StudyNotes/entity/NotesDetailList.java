/*
 * Getters only, so fields are set by reflection-based parsing or same-package code; createdt stays
 * a raw string and is never parsed here.
 */
package com.prirozo.StudyNotes.entity;

/**
 * 笔记明细：标题、内容为 Base64
 */
public class NotesDetailList {
	private int sid;
	private int nid;
	private String title;
	private String content;
	private String createdt;

	public int getSid() {
		return sid;
	}

	public int getNid() {
		return nid;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getCreatedt() {
		return createdt;
	}
}
