/*
 * An immutable-by-convention row of five strings, one privilege item and four member-level values,
 * filled once through the constructor but still open to change through setters.
 */
package com.prirozo.Me.entity;

public class GradeDescEntity {
	
	private String privilegeitem;
	private String regmember;
	private String monmember;
	private String seamember;
	private String yearmember;
	/**
	 * This is the only constructor, so every caller must pass all five values. Since all five are
	 * Strings, passing them in a different order still compiles and silently fills the wrong
	 * fields.
	 */
	public GradeDescEntity(String privilegeitem, String regmember,
			String monmember, String seamember, String yearmember) {
		super();
		this.privilegeitem = privilegeitem;
		this.regmember = regmember;
		this.monmember = monmember;
		this.seamember = seamember;
		this.yearmember = yearmember;
	}
	public String getMonmember() {
		return monmember;
	}
	public String getPrivilegeitem() {
		return privilegeitem;
	}
	public String getRegmember() {
		return regmember;
	}
	public String getSeamember() {
		return seamember;
	}
	public String getYearmember() {
		return yearmember;
	}
	public void setMonmember(String monmember) {
		this.monmember = monmember;
	}
	public void setPrivilegeitem(String privilegeitem) {
		this.privilegeitem = privilegeitem;
	}
	public void setRegmember(String regmember) {
		this.regmember = regmember;
	}
	public void setSeamember(String seamember) {
		this.seamember = seamember;
	}
	public void setYearmember(String yearmember) {
		this.yearmember = yearmember;
	}
	
	
	
	

	
}
