/*
 * Read-only holder for thirteen String fields and an imglist of ImageListEntity. Times, flags and
 * counts are all Strings, so any comparison or arithmetic needs parsing by the caller.
 */
package com.prirozo.Learn.entity;

import java.util.List;

public class WriteLogEntity {

    /**
     * starttime and endtime are kept as raw strings; nothing here parses them or checks that one
     * comes before the other.
     */
    private String endtime;
    private String isjoin;
    private String isshare;
    private String iswrite;
    private String learnexp;
    private String operation;
    private String recordcounttimes;
    private String recordpath;
    private String recordtimes;
    private String starttime;
    private String tasks;
    private String title;
    private String voiceorvideo;
    /**
     * imglist is the only list here; getImglist returns the stored reference, so edits to it
     * change this object.
     */
    private List<ImageListEntity> imglist;

    public String getEndtime() {
        return endtime;
    }

    public List<ImageListEntity> getImglist() {
        return imglist;
    }

    public String getIsjoin() {
        return isjoin;
    }

    public String getIsshare() {
        return isshare;
    }

    public String getIswrite() {
        return iswrite;
    }

    public String getLearnexp() {
        return learnexp;
    }

    public String getOperation() {
        return operation;
    }

    public String getRecordcounttimes() {
        return recordcounttimes;
    }

    public String getRecordpath() {
        return recordpath;
    }

    public String getRecordtimes() {
        return recordtimes;
    }

    public String getStarttime() {
        return starttime;
    }

    public String getTasks() {
        return tasks;
    }

    public String getTitle() {
        return title;
    }

    public String getVoiceorvideo() {
        return voiceorvideo;
    }

}
