/*
 * Plain data holder for a prescription game page: four int fields and ten string fields, with a
 * getter and a setter for each and nothing else.
 */
package com.prirozo.Main.entity;

public class GamePrescriptionDetailEntity {

	/*
	 *功能描述: 游戏方剂页面数据实体
	 */
	
	int pid;
	/**
	 * The fields are package-private, so classes in com.prirozo.Main.entity can read or write them
	 * directly without the accessors.
	 */
	int isvip;
	int isfinish;
	int parentid;
	String  usage;
	String  effect;
	String indication;
	String psource;
	String attending;
	String texture;
	String element;
	String song;
	String imitate;
	String title;
	/**
	 * There is no constructor, so until set, the ints read 0 and the strings null. A caller
	 * reading 0 from isvip or isfinish cannot tell an unset field from one set to 0.
	 */
	public String getAttending() {
		return attending;
	}
	public String getEffect() {
		return effect;
	}
	public String getElement() {
		return element;
	}
	public String getImitate() {
		return imitate;
	}
	public String getIndication() {
		return indication;
	}
	public int getIsfinish() {
		return isfinish;
	}
	public int getIsvip() {
		return isvip;
	}
	public int getParentid() {
		return parentid;
	}
	public int getPid() {
		return pid;
	}
	public String getPsource() {
		return psource;
	}
	public String getSong() {
		return song;
	}
	public String getTexture() {
		return texture;
	}
	public String getTitle() {
		return title;
	}
	public String getUsage() {
		return usage;
	}
	public void setAttending(String attending) {
		this.attending = attending;
	}
	public void setEffect(String effect) {
		this.effect = effect;
	}
	public void setElement(String element) {
		this.element = element;
	}
	public void setImitate(String imitate) {
		this.imitate = imitate;
	}
	public void setIndication(String indication) {
		this.indication = indication;
	}
	public void setIsfinish(int isfinish) {
		this.isfinish = isfinish;
	}
	public void setIsvip(int isvip) {
		this.isvip = isvip;
	}
	public void setParentid(int parentid) {
		this.parentid = parentid;
	}
	public void setPid(int pid) {
		this.pid = pid;
	}
	public void setPsource(String psource) {
		this.psource = psource;
	}
	public void setSong(String song) {
		this.song = song;
	}
	public void setTexture(String texture) {
		this.texture = texture;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setUsage(String usage) {
		this.usage = usage;
	}
	
	 
	
}
