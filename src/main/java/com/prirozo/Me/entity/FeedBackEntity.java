/*
 * A mutable holder for one feedback entry: three text fields and an integer id, set and read
 * through paired accessors, with no validation and with defaults of null and zero.
 */
package com.prirozo.Me.entity;

public class FeedBackEntity {
	private String contactme;
	private String fcontent;
	private int fid;
	private String imid;
	public String getContactme() {
		return contactme;
	}
	public String getFcontent() {
		return fcontent;
	}
	public int getFid() {
		return fid;
	}
	public String getImid() {
		return imid;
	}
	public void setContactme(String contactme) {
		this.contactme = contactme;
	}
	public void setFcontent(String fcontent) {
		this.fcontent = fcontent;
	}
	public void setFid(int fid) {
		this.fid = fid;
	}
	public void setImid(String imid) {
		this.imid = imid;
	}
	
}
