/*
 * Holds one meridian as loaded. The setters are named after the fields, and the getters return the
 * same values under the names the screens use.
 */
package com.prirozo.Acupoint;

import java.util.List;

/**
 * 一条经络: pid 为经络编号, title 为经络名, titletime 为其当令时辰, entries 为其穴位
 */
public class AcupointCategory {
	private int pid;
	private String title;
	private String titletime;
	private List<AcupointEntry> entries;

	public void setPid(int pid) {
		this.pid = pid;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitletime(String titletime) {
		this.titletime = titletime;
	}

	public void setEntries(List<AcupointEntry> entries) {
		this.entries = entries;
	}

	/**
	 * The meridian index is pid itself.
	 */
	public int getMeridianIndex() {
		return pid;
	}

	public String getName() {
		return title;
	}

	public String getTime() {
		return titletime;
	}

	/**
	 * Returns null when setEntries was never called.
	 */
	public List<AcupointEntry> getAcupoints() {
		return entries;
	}
}
