/*
 * Holds one diseasesinfo row, filled setter by setter in column order by
 * DatabaseHelperMedicine.GetMedicineList. Because the fields are public, direct assignment and the
 * setters have the same effect.
 */
package com.prirozo.Common;

public class MedicineListMid {
	/**
	 * Filled from the parentid column, which GetMedicineList filters on with its uid argument.
	 */
	public int parentid;

	public int subid;

	/**
	 * diaid and dianame form the pair that GetMidGroupBy collapses to one row per distinct
	 * combination.
	 */
	public int diaid;

	public String dianame;

	public int typingid;

	public String typingname;

	public String clinical;

	public String therapy;

	public String prescription;

	public int getParentid() {
		return parentid;
	}

	public void setParentid(int parentid) {
		this.parentid = parentid;
	}

	public int getSubid() {
		return subid;
	}

	public void setSubid(int subid) {
		this.subid = subid;
	}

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

	public int getTypingid() {
		return typingid;
	}

	public void setTypingid(int typingid) {
		this.typingid = typingid;
	}

	public String getTypingname() {
		return typingname;
	}

	public void setTypingname(String typingname) {
		this.typingname = typingname;
	}

	public String getClinical() {
		return clinical;
	}

	public void setClinical(String clinical) {
		this.clinical = clinical;
	}

	public String getTherapy() {
		return therapy;
	}

	public void setTherapy(String therapy) {
		this.therapy = therapy;
	}

	public String getPrescription() {
		return prescription;
	}

	public void setPrescription(String prescription) {
		this.prescription = prescription;
	}
}
