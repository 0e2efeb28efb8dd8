/*
 * Read-only holder for eight String fields and one int, reached through getters only.
 */
package com.prirozo.Learn.entity;

public class ActivieOtherEntity {

	private String duration;
	private String endtime;
	private String rstatus;
	private String sdesc;
	private String starttime;
	private String title;
	private String groupid;
	private String studentid;
	/**
	 * isentry is the only numeric field; as a primitive int it reads 0 when unset, while the
	 * String fields read null.
	 */
	private int isentry;

	public String getDuration() {
		return duration;
	}

	public String getEndtime() {
		return endtime;
	}

	public String getRstatus() {
		return rstatus;
	}

	public String getSdesc() {
		return sdesc;
	}

	public String getStarttime() {
		return starttime;
	}

	public String getTitle() {
		return title;
	}

	public String getGroupid() {
		return groupid;
	}

	public String getStudentid() {
		return studentid;
	}

	public int getIsentry() {
		return isentry;
	}
}
