/*
 * Read-only holder for seven String fields plus a list of MoneyEntity entries, each reached
 * through a getter.
 */
package com.prirozo.Learn.entity;

import java.util.List;

public class ActiveSigningEntity {

    private String deadlinetime;
    private String duration;
    private String endtime;
    private String rstatus;
    private String sdesc;
    private String starttime;
    private String title;
    /**
     * getMoney returns this list reference itself, so a caller that edits it edits this object; it
     * is null if never filled.
     */
    private List<MoneyEntity> money;

    public String getDeadlinetime() {
        return deadlinetime;
    }

    public String getDuration() {
        return duration;
    }

    public String getEndtime() {
        return endtime;
    }

    public String getRstatus() {
        return rstatus;
    }

    public String getSdesc() {
        return sdesc;
    }

    public String getStarttime() {
        return starttime;
    }

    public String getTitle() {
        return title;
    }

    public List<MoneyEntity> getMoney() {
        return money;
    }
}
