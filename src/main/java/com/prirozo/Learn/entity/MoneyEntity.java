/*
 * Read-only trio of strings: acid, freegold and money. ActiveSigningEntity keeps a list of them,
 * and no numeric parsing happens here.
 */
package com.prirozo.Learn.entity;

public class MoneyEntity {

    private String acid;
    private String freegold;
    private String money;

    public String getAcid() {
        return acid;
    }

    public String getFreegold() {
        return freegold;
    }

    public String getMoney() {
        return money;
    }
}
