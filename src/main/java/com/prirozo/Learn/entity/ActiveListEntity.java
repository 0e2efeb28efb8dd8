/*
 * Read-only holder for nine String fields describing one list entry, all private and reachable
 * through getters only.
 */
package com.prirozo.Learn.entity;

public class ActiveListEntity {

	/**
	 * Every field, ids and times included, is a String; nothing here parses or checks them, and
	 * each stays null until filled from outside this class.
	 */
	private String acid;
	private String astatus;
	private String deadlinetime;
	private String endtime;
	private String imid;
	private String listimg;
	private String rstatus;
	private String rstatusid;
	private String title;

	public String getAcid() {
		return acid;
	}

	public String getAstatus() {
		return astatus;
	}

	public String getDeadlinetime() {
		return deadlinetime;
	}

	public String getEndtime() {
		return endtime;
	}

	public String getImid() {
		return imid;
	}

	public String getListimg() {
		return listimg;
	}

	public String getRstatus() {
		return rstatus;
	}

	public String getRstatusid() {
		return rstatusid;
	}

	public String getTitle() {
		return title;
	}

}
