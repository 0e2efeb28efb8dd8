/*
 * Pairs a name dname with a pid and an int flag isparentid. The flag has package access and is 0
 * until set.
 */
package com.prirozo.Books.entity;

public class BookDirEntity {
    private String dname, pid;
    int isparentid;
    public String getDname() {
        return dname;
    }

    public int getIsparentid() {
        return isparentid;

    }

    public String getPid() {
        return pid;
    }

    public void setDname(String dname) {
        this.dname = dname;
    }

    public void setIsparentid(int isparentid) {
        this.isparentid = isparentid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }
}
