/*
 * Stores ifunction, three int ids and four title strings as one record. The only constructor takes
 * all eight values, so every instance starts fully assigned. Setters can still change any field
 * later, and nothing keeps ids and titles consistent with each other.
 */
package com.prirozo.Main.entity;

/**
 * 学习路径实体
 *
 */
public class LearningTrackEntity {
	private int ifunction;
	private int iOneID;
	private int iTwoID;
	private int iThreeID;
	private String sOneTitle;
	private String sTwoTitle;
	private String sThreeTitle;
	private String sFourTitle;
	/**
	 * Order matters. The three ints after ifunction go to iOneID, iTwoID and iThreeID in that
	 * order, and the four strings go to sOneTitle through sFourTitle. Swapping two arguments of
	 * the same type still compiles but stores them in the wrong fields.
	 */
	public LearningTrackEntity(int ifunction, int iOneID, int iTwoID,
			int iThreeID, String sOneTitle, String sTwoTitle,
			String sThreeTitle, String sFourTitle) {
		super();
		this.ifunction = ifunction;
		this.iOneID = iOneID;
		this.iTwoID = iTwoID;
		this.iThreeID = iThreeID;
		this.sOneTitle = sOneTitle;
		this.sTwoTitle = sTwoTitle;
		this.sThreeTitle = sThreeTitle;
		this.sFourTitle = sFourTitle;
	}
	public int getIfunction() {
		return ifunction;
	}
	/**
	 * Accessor names keep each field's lower-case prefix, as in getiOneID or getsOneTitle, so
	 * callers must use these exact spellings.
	 */
	public int getiOneID() {
		return iOneID;
	}
	public int getiThreeID() {
		return iThreeID;
	}
	public int getiTwoID() {
		return iTwoID;
	}
	public String getsFourTitle() {
		return sFourTitle;
	}
	public String getsOneTitle() {
		return sOneTitle;
	}
	public String getsThreeTitle() {
		return sThreeTitle;
	}
	public String getsTwoTitle() {
		return sTwoTitle;
	}
	public void setIfunction(int ifunction) {
		this.ifunction = ifunction;
	}
	public void setiOneID(int iOneID) {
		this.iOneID = iOneID;
	}
	public void setiThreeID(int iThreeID) {
		this.iThreeID = iThreeID;
	}
	public void setiTwoID(int iTwoID) {
		this.iTwoID = iTwoID;
	}
	public void setsFourTitle(String sFourTitle) {
		this.sFourTitle = sFourTitle;
	}
	public void setsOneTitle(String sOneTitle) {
		this.sOneTitle = sOneTitle;
	}
	public void setsThreeTitle(String sThreeTitle) {
		this.sThreeTitle = sThreeTitle;
	}
	public void setsTwoTitle(String sTwoTitle) {
		this.sTwoTitle = sTwoTitle;
	}
}
