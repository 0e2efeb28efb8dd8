/*
 * Read-only holder of a folder's sid, title and scount: it has getters only and no constructor or
 * setters.
 */
package com.prirozo.easyLearn.entity;

/**
 * 收藏夹/错题本目录：目录编号 sid、标题与题目数 scount
 */
public class ELFavsDirEntity {
	int sid;
	String title;
	int scount;

	public int getSid() {
		return sid;
	}
	public String getTitle() {
		return title;
	}
	public int getScount() {
		return scount;
	}
}
