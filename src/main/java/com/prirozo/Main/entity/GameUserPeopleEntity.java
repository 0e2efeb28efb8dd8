/*
 * Pairs catid with usepepeole, two ints behind plain getters and setters; both stay 0 until set.
 */
package com.prirozo.Main.entity;

/**
 * 做题人数实体
 *
 */
public class GameUserPeopleEntity {

	private int catid;
	private int usepepeole;
	public int getCatid() {
		return catid;
	}
	public int getUsepepeole() {
		return usepepeole;
	}
	public void setCatid(int catid) {
		this.catid = catid;
	}
	public void setUsepepeole(int usepepeole) {
		this.usepepeole = usepepeole;
	}
}
