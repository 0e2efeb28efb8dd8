/*
 * One directory node as parsed by Gson in ELSubTwoDirActivity from the response's "data" array.
 * That activity reads did, isvip, isfinish, slevel, tlevel and title.
 */
package com.prirozo.easyLearn.entity;

public class ELDirEntity {
	int did;//有子节点，表示子集目录编号，用于继续查询下级目录，若为空，则表示当前目录为最底层目录，用将此目录下所有问题进行为您测试 
	int isexistsub;//是否存在有下级 0没有子节点，1表示有子节点 
	int isfinish;//是否完成，0是未完成，1是已完成 
	int isvip;//是否会员专属，0是免费 1是收费 
	int parentid;//当前目录的父层级目录ID 
	int slevel;//完成的等级个数 
	/**
	 * The activity passes this through PublicUtil.mCryptDecrypt before it shows it or forwards it.
	 */
	String title;//目录名称 
	/**
	 * Shown with slevel as "slevel/tlevel". For example, 3 and 10 display "3/10".
	 */
	int tlevel;//最大的等级个数 
	
	public int getDid() {
		return did;
	}
	public int getIsexistsub() {
		return isexistsub;
	}
	public int getIsfinish() {
		return isfinish;
	}
	public int getIsvip() {
		return isvip;
	}
	public int getParentid() {
		return parentid;
	}
	public int getSlevel() {
		return slevel;
	}
	public String getTitle() {
		return title;
	}
	public int getTlevel() {
		return tlevel;
	}
	public void setDid(int did) {
		this.did = did;
	}
	public void setIsexistsub(int isexistsub) {
		this.isexistsub = isexistsub;
	}
	public void setIsfinish(int isfinish) {
		this.isfinish = isfinish;
	}
	public void setIsvip(int isvip) {
		this.isvip = isvip;
	}
	public void setParentid(int parentid) {
		this.parentid = parentid;
	}
	public void setSlevel(int slevel) {
		this.slevel = slevel;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setTlevel(int tlevel) {
		this.tlevel = tlevel;
	}
	
}
