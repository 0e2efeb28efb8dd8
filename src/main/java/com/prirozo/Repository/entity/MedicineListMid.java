/*
 * Holds one diagnosis-linked record with the ids diaid, parentid, subid and typingid, the names
 * dianame and typingname, and the free-text fields clinical, prescription and therapy. The class
 * comment's sample shows these text fields can run to several hundred characters, so they are not
 * limited to short values.
 */
package com.prirozo.Repository.entity;

public class MedicineListMid {

    /**
     * clinical : 活血化瘀。用于因气滞血瘀痛经。症见下腹任脉循行部位疼痛为甚，月事或先或后，或正常，量或多或少，经色暗有血块，血块排出不畅，兼有嗳气不舒等症，或经行泣血，或经闭，或产后恶露不尽，或少腹在产后宿血，痛有定处，拒按，舌质紫暗或边紫，脉弦。
     * diaid : 67
     * dianame : 不育症
     * keyword :
     * parentid : 3
     * prescription : 宫寒不孕、带下清稀、阴寒阳痿、早泄等。症见月经不调或痛经，带下清稀或经前腰部酸痛，少腹冷，性欲减退或阳痿、早泄等，舌质淡，苔薄白，脉沉迟。 本方重用苦温走泄之吴茱萸为君暖肝温中，散寒下气。辅以肉桂配吴茱萸温肝散寒，温通下焦。配伍流浸膏助君药散寒之功，与吴茱萸、肉桂合而驱逐下焦虚寒之邪。少佐杞子滋补肝肾，当归、赤芍、木香理气活血，炒延胡、香附行气止痛病例分析：本方主要用于肝脉虚寒之月经不调、痛经、带下清稀、腰部酸疼等症，临床提示本方重用吴茱萸并加肉桂散寒理气以奏效。随症加减，经少腹胀痛加栗皮、黄芪、泽兰；月经后期，加泽兰、黄芪。炒延胡、香附行气止痛，用于肝脉虚寒，月经不调，痛经，带下清稀，腰部酸痛。
     * subid : 2
     * therapy : 所有对症治疗为术。
     * typingid : 2
     * typingname : 中药方剂
     */

    public String clinical;
    /**
     * diaid and dianame pair an id with its name, the same two fields the group-by holder carries;
     * typingid and typingname form a second id-name pair.
     */
    public int diaid;
    public String dianame;
    /**
     * keyword is empty in the sample, so an empty string is a possible value, alongside null
     * before any setter runs.
     */
    public String keyword;
    public int parentid;
    public String prescription;
    public int subid;
    public String therapy;
    public int typingid;
    public String typingname;

    public String getClinical() {
        return clinical;
    }

    public int getDiaid() {
        return diaid;
    }

    public String getDianame() {
        return dianame;
    }

    public String getKeyword() {
        return keyword;
    }

    public int getParentid() {
        return parentid;
    }

    public String getPrescription() {
        return prescription;
    }

    public int getSubid() {
        return subid;
    }

    public String getTherapy() {
        return therapy;
    }

    public int getTypingid() {
        return typingid;
    }

    public String getTypingname() {
        return typingname;
    }

    public void setClinical(String clinical) {
        this.clinical = clinical;
    }

    public void setDiaid(int diaid) {
        this.diaid = diaid;
    }

    public void setDianame(String dianame) {
        this.dianame = dianame;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setParentid(int parentid) {
        this.parentid = parentid;
    }

    public void setPrescription(String prescription) {
        this.prescription = prescription;
    }

    public void setSubid(int subid) {
        this.subid = subid;
    }

    public void setTherapy(String therapy) {
        this.therapy = therapy;
    }

    public void setTypingid(int typingid) {
        this.typingid = typingid;
    }

    public void setTypingname(String typingname) {
        this.typingname = typingname;
    }
}
