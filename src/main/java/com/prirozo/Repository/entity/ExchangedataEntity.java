/*
 * Plain mutable holder for one row its class comment marks as battle history, with two int fields
 * and two string fields, read and written only through getters and setters and with no
 * serialization of its own.
 */
package com.prirozo.Repository.entity;

/*
* 对战历史
* */
public class ExchangedataEntity {
    /**
     * The int fields default to 0 and the strings to null until a setter runs.
     */
    private int comperesults;
    private String imid;
    private int installments;
    private String username;

    public int getComperesults() {
        return comperesults;
    }

    public String getImid() {
        return imid;
    }

    public int getInstallments() {
        return installments;
    }

    public String getUsername() {
        return username;
    }

    public void setComperesults(int comperesults) {
        this.comperesults = comperesults;
    }

    public void setImid(String imid) {
        this.imid = imid;
    }

    public void setInstallments(int installments) {
        this.installments = installments;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
