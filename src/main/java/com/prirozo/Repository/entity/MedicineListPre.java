/*
 * Holds one prescription detail record with its prescriptionname, effect, indications,
 * treatmentpoints and songdecision texts, plus the int ids uid and subuid. Per the class comment's
 * sample, keyword packs each ingredient as a name, an '@' and a number, with entries separated by
 * semicolons; the class stores that string unparsed.
 */
package com.prirozo.Repository.entity;

public class MedicineListPre {

    /**
     * effect : 疏气温经[使肝脉疏气，冲脉和温]。
     * indications : 宫寒不孕、带下清稀、阴寒、阳痿、早泄等。症见月经不调或痛经，带下清稀或经前腰部酸痛，少腹冷，性欲减退或阳痿、早泄等，舌质淡，苔薄白，脉沉迟。
     * keyword : 吴茱萸@35;肉桂@20;炒延胡@35;香附@35;益智仁@35;杞子@35;黑附块@35;木香@35;当归@35;赤芍@35
     * prescriptionname : 乌茱香附汤
     * songdecision : 中医妇科（上）
     * subuid : 2
     * treatmentpoints : 该方主药吴茱萸其气芳香，其味使辛，入木域而行于爪下，为足，厥阴肝脉引经药。辛香行散，能温中行滞，散邪通气而.。色赤属火，味冬首入于心，因而能温，因而能通也。辛止而苦散于口，毒能燥脾支湿，而不伤阴煎之则烈，附以热遐之性，发以辛臭之芳，其于浊，逆冷气之厉，寒下寒之盈，本病为恶寒疙瘩，温中祛寒，方用吴茱萸为冲。气所生、阳所前者，厥阴为风热所窃扰，溷为逆，气为郁，所不能教正，气者，方蕊卵舍散寒，而中气所不能舒也，三焦少阳之经也。命门之气温燥而不能舒用，本病就是卵巢机能功能不足似前就亏，方内用吴茱萸暖卵舍、散寒邪之辟元暖阳，少阳-焦经也，三焦所领，始经之主不遂为沢亏，方内用肉桂温命门，能使厥阴之气左升，助卵育之本能，借微沾乾化湍之能，击散牢萎，方用肉桂，此物辛温熟化，配温之药。少阳三焦以行温暖，温暖一宣，肾中之月信，自由乾一盈一亏妇女流产之症似乎不育，方内重用砂仁香而健位墀，能宣中化气，壮三焦之功，寒。方内肉桂能温健中宫僭阴中之元气，经生而血行乎，僭阴中之能成功配合砂仁、肉桂、乌药，致砂仁归脾肾，本病月经行而不行方用桂枝消坏，归厥阴少阳，桂枝偏于四肢，主一身之元气，四肢末病，节行不畅，乾坤之旧态，中气速载元气，乌药归肝肾，有的绝经既久，坤气不旧，泥元阳恒，中气过实，中下二焦之偏没，溴中病深脾为阴性脏器，病则中气之实于间，本病为净经期喘，方内用延胡、香附，壮中气，行走于前后，本病为行经期喘香附使至阴，经未返始之性，（因压力、具体说来）劣致阴位，骚动骤然，方内牛膝精血，肾之系也，肾则主司者也，不主前知前脏，肾者，不始未空而也，精血相伴，难成其功精萎为泄，方内酸枣仁所前者，阴之所舍也。灵为之曰神，相导相类，而倘始为之使始者，阃点之舍也。静然曰灵屯维，阴之所舍，阳属火，肝未神之本者，故毙施于肝，善脏之官者必有兵者，
     * uid : 199
     */

    public String effect;
    public String indications;
    /**
     * Splitting keyword first on ';' and then each entry on '@' gives name and number pairs; the
     * sample has ten entries and no trailing semicolon, and its entry 肉桂@20 splits into 肉桂 and 20.
     */
    public String keyword;
    public String prescriptionname;
    public String songdecision;
    public int subuid;
    /**
     * The sample shows treatmentpoints as one very long passage, held whole in a single string.
     */
    public String treatmentpoints;
    public int uid;

    public String getEffect() {
        return effect;
    }

    public String getIndications() {
        return indications;
    }

    public String getKeyword() {
        return keyword;
    }

    public String getPrescriptionname() {
        return prescriptionname;
    }

    public String getSongdecision() {
        return songdecision;
    }

    public int getSubuid() {
        return subuid;
    }

    public String getTreatmentpoints() {
        return treatmentpoints;
    }

    public int getUid() {
        return uid;
    }

    public void setEffect(String effect) {
        this.effect = effect;
    }

    public void setIndications(String indications) {
        this.indications = indications;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setPrescriptionname(String prescriptionname) {
        this.prescriptionname = prescriptionname;
    }

    public void setSongdecision(String songdecision) {
        this.songdecision = songdecision;
    }

    public void setSubuid(int subuid) {
        this.subuid = subuid;
    }

    public void setTreatmentpoints(String treatmentpoints) {
        this.treatmentpoints = treatmentpoints;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }
}
