/*
 * Plain holder for a user's name, an imid string, which session they sat and their score. It has
 * only getters and setters, with no validation, and is not Parcelable.
 */
package com.prirozo.Repository.entity;

/**
 * 会考成绩对象
 *
 */
public class CucurrentDataEntity {
	private String username;
	private String imid;
	private int installments;// 第几届
	private int comperesults;// 成绩

	public int getInstallments() {
		return installments;
	}

	public void setInstallments(int installments) {
		this.installments = installments;
	}

	public int getComperesults() {
		return comperesults;
	}

	public void setComperesults(int comperesults) {
		this.comperesults = comperesults;
	}

	public String getImid() {
		return imid;
	}

	public void setImid(String imid) {
		this.imid = imid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

}
