/*
 * Read-only pair of string totals, mtotal and rtotal, with getters only.
 */
package com.prirozo.Learn.entity;

public class RankEntity {

    private String mtotal;
    private String rtotal;

    public String getMtotal() {
        return mtotal;
    }

    public String getRtotal() {
        return rtotal;
    }

}
