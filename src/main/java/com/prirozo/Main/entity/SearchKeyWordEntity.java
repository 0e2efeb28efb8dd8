/*
 * Pairs a long uid with a search keyword. The only constructor sets both, and the setters can
 * replace either one afterwards.
 */
package com.prirozo.Main.entity;

/**
 * 搜索关键字的实体类
 *
 */
public class SearchKeyWordEntity {
	long uid;
	String keyword;

	public SearchKeyWordEntity(long uid, String keyword) {
		super();
		this.uid = uid;
		this.keyword = keyword;
	}

	public String getKeyword() {
		return keyword;
	}

	public long getUid() {
		return uid;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public void setUid(long uid) {
		this.uid = uid;
	}
}
