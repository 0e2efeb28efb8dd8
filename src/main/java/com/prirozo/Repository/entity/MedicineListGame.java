/*
 * Holds one prescription entry with an int pid and four text fields: clinical, deputy, rulelaw and
 * title. The class comment's sample shows title holding a full ingredient list with amounts rather
 * than a short name.
 */
package com.prirozo.Repository.entity;

public class MedicineListGame {

    /**
     * pid : 201
     * title : 桃仁二十五克；干生地三钱；红花、赤芍、生甘草各忖半；粉甘草七分
     */

    public String clinical;
    /**
     * All five fields are public, so callers may read or change them without the accessors.
     */
    public String deputy;
    public int pid;
    public String rulelaw;
    public String title;

    public String getClinical() {
        return clinical;
    }

    public String getDeputy() {
        return deputy;
    }

    public int getPid() {
        return pid;
    }

    public String getRulelaw() {
        return rulelaw;
    }

    public String getTitle() {
        return title;
    }


    public void setClinical(String clinical) {
        this.clinical = clinical;
    }

    public void setDeputy(String deputy) {
        this.deputy = deputy;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public void setRulelaw(String rulelaw) {
        this.rulelaw = rulelaw;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
