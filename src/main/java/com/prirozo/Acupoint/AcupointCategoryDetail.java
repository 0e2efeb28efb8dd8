/*
 * Plain holder for one meridian's detail text. It is filled through setters named after the fields
 * and read through getters with other names.
 */
package com.prirozo.Acupoint;

/**
 * 经络详情: 名称、当令时辰、循行、病候、腧穴、主治, 以及易学针灸的关卡进度
 */
public class AcupointCategoryDetail {
	private int pid;
	private String title;
	private String titletime;
	private int currentlevel;
	private int totallevel;
	private String meridian;
	private String illness;
	private String meridianS;
	private String indication;

	public void setPid(int pid) {
		this.pid = pid;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitletime(String titletime) {
		this.titletime = titletime;
	}

	public void setCurrentlevel(int currentlevel) {
		this.currentlevel = currentlevel;
	}

	public void setTotallevel(int totallevel) {
		this.totallevel = totallevel;
	}

	public void setMeridian(String meridian) {
		this.meridian = meridian;
	}

	public void setIllness(String illness) {
		this.illness = illness;
	}

	public void setMeridianS(String meridianS) {
		this.meridianS = meridianS;
	}

	public void setIndication(String indication) {
		this.indication = indication;
	}

	/**
	 * getName returns title.
	 */
	public String getName() {
		return title;
	}

	/**
	 * getWhen returns titletime, the meridian's hour.
	 */
	public String getWhen() {
		return titletime;
	}

	public String getMeridian() {
		return meridian;
	}

	/**
	 * getSyndrome returns illness.
	 */
	public String getSyndrome() {
		return illness;
	}

	/**
	 * Returns meridianS, not meridian: getMeridian and getMeridians read two different fields.
	 */
	public String getMeridians() {
		return meridianS;
	}

	public String getIndication() {
		return indication;
	}
}
