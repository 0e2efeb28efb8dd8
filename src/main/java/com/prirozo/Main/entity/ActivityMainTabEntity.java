/*
 * Holds one bottom tab's label, image resource id and a flag read through isChangeColor. It has
 * only getters and setters, and its fields start null, zero and false.
 */
package com.prirozo.Main.entity;

/**
 * 
 * 功能描述:MainActivity底部TabGruop的实体类，用于存储TAB的图片和文字、式否上下变换
 *
 */
public class ActivityMainTabEntity {
	private String  tabName;
	public String getTabName() {
		return tabName;
	}
	public void setTabName(String tabName) {
		this.tabName = tabName;
	}
	public int getTabImageID() {
		return tabImageID;
	}
	public void setTabImageID(int tabImageID) {
		this.tabImageID = tabImageID;
	}
	public boolean isChangeColor() {
		return isChangeColor;
	}
	public void setIsChangeColor(boolean isChangeColor) {
		this.isChangeColor = isChangeColor;
	}
	private int tabImageID;
	private boolean isChangeColor;
}
