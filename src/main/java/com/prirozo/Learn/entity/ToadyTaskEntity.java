/*
 * Read-only trio of strings acid, rday and title, reached through getters only.
 */
package com.prirozo.Learn.entity;

public class ToadyTaskEntity {

	private String acid;
	private String rday;
	private String title;

	public String getAcid() {
		return acid;
	}

	public String getRday() {
		return rday;
	}

	public String getTitle() {
		return title;
	}

}
