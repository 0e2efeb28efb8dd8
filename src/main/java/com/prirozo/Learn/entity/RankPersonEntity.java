/*
 * Read-only pair of displayname and loginname strings, with getters and no setters.
 */
package com.prirozo.Learn.entity;

public class RankPersonEntity {

    private String displayname;
    private String loginname;


    public String getDisplayname() {
        return displayname;
    }

    public String getLoginname() {
        return loginname;
    }

}
