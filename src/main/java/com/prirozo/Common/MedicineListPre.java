/*
 * Plain data holder for one prescription record: a numeric uid and subuid plus five text fields
 * (name, effect, indications, treatment points and songdecision). The fields are public and each
 * getter or setter only reads or writes its own field. Direct field access and the accessors
 * therefore share the same state, with no checks and with Java's zero and null as defaults.
 */
package com.prirozo.Common;

public class MedicineListPre {

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}
	public int getSubuid() {
		return subuid;
	}

	public void setSubuid(int subuid) {
		this.subuid = subuid;
	}

	public String getPrescriptionname() {
		return prescriptionname;
	}

	public void setPrescriptionname(String prescriptionname) {
		this.prescriptionname = prescriptionname;
	}

	public String getEffect() {
		return effect;
	}

	public void setEffect(String effect) {
		this.effect = effect;
	}

	public String getIndications() {
		return indications;
	}

	public void setIndications(String indications) {
		this.indications = indications;
	}

	public String getTreatmentpoints() {
		return treatmentpoints;
	}

	public void setTreatmentpoints(String treatmentpoints) {
		this.treatmentpoints = treatmentpoints;
	}

	public String getSongdecision() {
		return songdecision;
	}

	public void setSongdecision(String songdecision) {
		this.songdecision = songdecision;
	}


	public int uid;
	public int subuid;
	public String prescriptionname;
	public String effect;
	public String indications;
	public String treatmentpoints;
	public String songdecision;
}
