/*
 * Exposes sdesc and title through getters only; nothing in this class assigns either field.
 */
package com.prirozo.Main.entity;

public class HtmlDataEntity {
	private String sdesc;
	private String title;

	public String getSdesc() {
		return sdesc;
	}

	public String getTitle() {
		return title;
	}
}
