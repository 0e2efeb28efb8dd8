/*
 * Holds an sid and a cname, readable only; nothing here sets them.
 */
package com.prirozo.Books.entity;

public class ChildType {
    private String sid;
    private String cname;

    public String getCname() {
        return cname;
    }

    public String getSid() {
        return sid;
    }
}
