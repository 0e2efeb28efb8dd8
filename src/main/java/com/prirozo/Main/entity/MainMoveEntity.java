/*
 * Pairs an int id, mId, with a title string. The empty constructor leaves them 0 and null, and the
 * two-argument constructor sets both.
 */
package com.prirozo.Main.entity;

/**
 * 中医诗词名句实体
 *
 */
public class MainMoveEntity {

	private int mId;
	private String title;
	
	public MainMoveEntity(){
		
	}
	
	public MainMoveEntity(int id,String itemTitle){
		this.mId=id;
		this.title=itemTitle;
	}

	public String getTitle() {
		return title;
	}

	public int getmId() {
		return mId;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setmId(int mId) {
		this.mId = mId;
	}
}
