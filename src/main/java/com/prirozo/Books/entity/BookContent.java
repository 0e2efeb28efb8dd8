/*
 * Plain data holder for a pid, a dname and a content string, each null until set.
 */
package com.prirozo.Books.entity;

public class BookContent {
    private String pid, dname, content;

    public String getContent() {
        return content;
    }

    public String getDname() {
        return dname;
    }

    public String getPid() {
        return pid;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDname(String dname) {
        this.dname = dname;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }
}
