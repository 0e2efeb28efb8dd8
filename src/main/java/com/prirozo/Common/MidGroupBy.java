/*
 * Plain holder pairing an int diaid with a String dianame, exposed both as public fields and
 * through accessors.
 */
package com.prirozo.Common;

public class MidGroupBy {

	public int getDiaid() {
		return diaid;
	}

	public void setDiaid(int diaid) {
		this.diaid = diaid;
	}

	public String getDianame() {
		return dianame;
	}

	public void setDianame(String dianame) {
		this.dianame = dianame;
	}
	
	public int diaid;

	
	public String dianame;
}
