/*
 * Course list item built through its only constructor, which sets cid, cname and itype. cimg has
 * no setter and is not set there, so it stays null.
 */
package com.prirozo.Learn.entity;

public class CourseListEntity {

    private int cid;
    private String cimg;
    private String cname;
    private int itype;
    
    public  CourseListEntity(int cid,String cname,int itype){
    	this.cid=cid;
    	this.cname=cname;
    	this.itype=itype;
    }

    public int getCid() {
        return cid;
    }

    public String getCimg() {
        return cimg;
    }

    public String getCname() {
        return cname;
    }



    public int getItype() {
		return itype;
	}

}
