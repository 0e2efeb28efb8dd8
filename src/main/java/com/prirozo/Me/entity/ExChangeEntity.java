/*
 * A plain mutable holder for one exchange record: a handful of text fields and integer counters,
 * each reached only through its own getter and setter. There is no constructor and no validation,
 * so a new instance has every String field null and every int field zero until a setter runs, and
 * any value, negative or empty included, is stored as given.
 */
package com.prirozo.Me.entity;

public class ExChangeEntity {
	/**
	 * An int left unset reads as 0, so a caller cannot tell an unset field from a real zero.
	 */
	private int bonus;
	private String exchangenumber;
	private String exchangetype;
	private String imid;
	private int installments;
	private String networkname;
	private int places;
	private String telphone;
	private String username;
	public int getBonus() {
		return bonus;
	}
	public String getExchangenumber() {
		return exchangenumber;
	}
	public String getExchangetype() {
		return exchangetype;
	}
	public String getImid() {
		return imid;
	}
	public int getInstallments() {
		return installments;
	}
	public String getNetworkname() {
		return networkname;
	}
	public int getPlaces() {
		return places;
	}
	public String getTelphone() {
		return telphone;
	}
	public String getUsername() {
		return username;
	}
	public void setBonus(int bonus) {
		this.bonus = bonus;
	}
	public void setExchangenumber(String exchangenumber) {
		this.exchangenumber = exchangenumber;
	}
	public void setExchangetype(String exchangetype) {
		this.exchangetype = exchangetype;
	}
	public void setImid(String imid) {
		this.imid = imid;
	}
	public void setInstallments(int installments) {
		this.installments = installments;
	}
	public void setNetworkname(String networkname) {
		this.networkname = networkname;
	}
	public void setPlaces(int places) {
		this.places = places;
	}
	public void setTelphone(String telphone) {
		this.telphone = telphone;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	
	
}
