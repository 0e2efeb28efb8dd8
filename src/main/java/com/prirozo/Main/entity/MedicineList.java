/*
 * Carries one medicine record as five ints and seventeen text fields, and implements Parcelable so
 * the record can travel between Android components. writeToParcel flattens the fields in a fixed
 * order. The protected Parcel constructor, reached through CREATOR, reads them back in that same
 * order, so the two methods must change together. The no-argument constructor and the setters
 * serve code that builds records directly.
 */
package com.prirozo.Main.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 药材名列表Entity
 *
 */
public class MedicineList implements Parcelable {
	int pid;
	int catid;
	int subcatid;
	String title;
	String meridian;
	String effect;
	String clinical;
	String dosage;
	String precautions;
	String ssource;
	String origin;
	String alias;
	String processing;
	String identify;
	String ingredients;
	String compatibility;
	String pharmacology;
	String prescription;
	String prename;
	String details;
	int seqno;
	int status;

	/**
	 * Leaves every int at 0 and every string at null until the setters fill them.
	 */
	public MedicineList() {
		super();
	}

	/**
	 * Reads values in the order writeToParcel writes them: pid, catid and subcatid; then the
	 * seventeen strings from title to details; then seqno and status. A Parcel has no field names.
	 * If one of the two methods adds, drops or moves a field, every later read shifts. For
	 * example, an extra string written before details would be read into details, and seqno would
	 * be read from the wrong position.
	 */
	protected MedicineList(Parcel in) {
		pid = in.readInt();
		catid = in.readInt();
		subcatid = in.readInt();
		title = in.readString();
		meridian = in.readString();
		effect = in.readString();
		clinical = in.readString();
		dosage = in.readString();
		precautions = in.readString();
		ssource = in.readString();
		origin = in.readString();
		alias = in.readString();
		processing = in.readString();
		identify = in.readString();
		ingredients = in.readString();
		compatibility = in.readString();
		pharmacology = in.readString();
		prescription = in.readString();
		prename = in.readString();
		details = in.readString();
		// seqno and status come after all the strings, so new fields added at the end of both
		// methods leave earlier positions unchanged.
		seqno=in.readInt();
		status=in.readInt();
	}

	/**
	 * Returns 0 because no field holds a file descriptor, which is the only special content this
	 * bitmask reports.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	public String getAlias() {
		return alias;
	}

	public int getCatid() {
		return catid;
	}

	public String getClinical() {
		return clinical;
	}

	public String getCompatibility() {
		return compatibility;
	}

	public String getDetails() {
		return details;
	}

	public String getDosage() {
		return dosage;
	}

	public String getEffect() {
		return effect;
	}

	public String getIdentify() {
		return identify;
	}

	public String getIngredients() {
		return ingredients;
	}

	public String getMeridian() {
		return meridian;
	}

	public String getOrigin() {
		return origin;
	}

	public String getPharmacology() {
		return pharmacology;
	}

	public int getPid() {
		return pid;
	}

	public String getPrecautions() {
		return precautions;
	}

	public String getPrename() {
		return prename;
	}

	public String getPrescription() {
		return prescription;
	}

	public String getProcessing() {
		return processing;
	}

	public int getSeqno() {
		return seqno;
	}

	public String getSsource() {
		return ssource;
	}

	public int getStatus() {
		return status;
	}

	public int getSubcatid() {
		return subcatid;
	}

	public String getTitle() {
		return title;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public void setCatid(int catid) {
		this.catid = catid;
	}

	public void setClinical(String clinical) {
		this.clinical = clinical;
	}

	public void setCompatibility(String compatibility) {
		this.compatibility = compatibility;
	}

	public void setDetails(String details) {
		this.details = details;
	}

	public void setDosage(String dosage) {
		this.dosage = dosage;
	}

	public void setEffect(String effect) {
		this.effect = effect;
	}

	public void setIdentify(String identify) {
		this.identify = identify;
	}

	public void setIngredients(String ingredients) {
		this.ingredients = ingredients;
	}

	public void setMeridian(String meridian) {
		this.meridian = meridian;
	}

	public void setOrigin(String origin) {
		this.origin = origin;
	}

	public void setPharmacology(String pharmacology) {
		this.pharmacology = pharmacology;
	}

	public void setPid(int pid) {
		this.pid = pid;
	}

	public void setPrecautions(String precautions) {
		this.precautions = precautions;
	}

	public void setPrename(String prename) {
		this.prename = prename;
	}

	public void setPrescription(String prescription) {
		this.prescription = prescription;
	}

	public void setProcessing(String processing) {
		this.processing = processing;
	}

	public void setSeqno(int seqno) {
		this.seqno = seqno;
	}

	public void setSsource(String ssource) {
		this.ssource = ssource;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setSubcatid(int subcatid) {
		this.subcatid = subcatid;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Android looks up this public static CREATOR on a Parcelable type. createFromParcel rebuilds
	 * one record, and newArray allocates a typed array when records are unparceled in bulk.
	 */
	public static final Creator<MedicineList> CREATOR = new Creator<MedicineList>() {
		@Override
		public MedicineList createFromParcel(Parcel in) {
			return new MedicineList(in);
		}

		@Override
		public MedicineList[] newArray(int size) {
			// Returns an array of nulls of the requested length for the caller to fill.
			return new MedicineList[size];
		}
	};

	/**
	 * writeString accepts null and readString returns it as null, so unset strings come back as
	 * null.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(pid);
		dest.writeInt(catid);
		dest.writeInt(subcatid);
		dest.writeString(title);
		dest.writeString(meridian);
		dest.writeString(effect);
		dest.writeString(clinical);
		dest.writeString(dosage);
		dest.writeString(precautions);
		dest.writeString(ssource);
		dest.writeString(origin);
		dest.writeString(alias);
		dest.writeString(processing);
		dest.writeString(identify);
		dest.writeString(ingredients);
		dest.writeString(compatibility);
		dest.writeString(pharmacology);
		dest.writeString(prescription);
		dest.writeString(prename);
		dest.writeString(details);
		dest.writeInt(seqno);
		dest.writeInt(status);
	}
}
