/*
 * Mutable holder with the same four fields as the battle-history entity, comperesults and
 * installments as ints and imid and username as strings, exposed only through getters and setters.
 */
package com.prirozo.Repository.entity;

public class LastDataEntity {

    /**
     * comperesults : 1
     * installments : 1
     */

    private int comperesults;
    /**
     * The class comment gives sample values only for the two int fields; imid and username stay
     * null until they are set.
     */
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
