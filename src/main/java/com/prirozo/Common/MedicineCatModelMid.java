/*
 * Holds one diseases row as read by DatabaseHelperMedicine: did, dname and isbuy, as public fields
 * with getters and setters.
 */
package com.prirozo.Common;

public class MedicineCatModelMid {

	public int did;

	public int isbuy;

	public String dname;

	public int getDid() {
		return did;
	}

	public void setDid(int did) {
		this.did = did;
	}

	public int getIsbuy() {
		return isbuy;
	}

	public void setIsbuy(int isbuy) {
		this.isbuy = isbuy;
	}

	public String getDname() {
		return dname;
	}

	public void setDname(String dname) {
		this.dname = dname;
	}

}
