/*
 * A mutable holder for one price-list entry: two description strings, a unit string, and three
 * integer values. It has no constructor and no checks, so unset fields stay null or zero.
 */
package com.prirozo.Me.entity;

public class MePriceList {
	private String descr;
	private String descr1;
	private int kvalue;
	private int price;
	private int puid;
	private String unit;
	public String getDescr() {
		return descr;
	}
	public String getDescr1() {
		return descr1;
	}
	public int getKvalue() {
		return kvalue;
	}
	public int getPrice() {
		return price;
	}
	public int getPuid() {
		return puid;
	}
	public String getUnit() {
		return unit;
	}
	public void setDescr(String descr) {
		this.descr = descr;
	}
	public void setDescr1(String descr1) {
		this.descr1 = descr1;
	}
	public void setKvalue(int kvalue) {
		this.kvalue = kvalue;
	}
	public void setPrice(int price) {
		this.price = price;
	}
	public void setPuid(int puid) {
		this.puid = puid;
	}
	public void setUnit(String unit) {
		this.unit = unit;
	}
	
}
