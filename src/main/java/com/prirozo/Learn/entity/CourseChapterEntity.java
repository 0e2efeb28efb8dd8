/*
 * Read-only holder for one chapter's text fields plus two lists: caldata of
 * CourseCalendarChapterEntity and couseimg of CourseImageChapterEntity. TaskPreEntity,
 * TaskChooseRntity and TaskPointEntity repeat much of this same field set with small differences.
 */
package com.prirozo.Learn.entity;

import java.util.List;

public class CourseChapterEntity {

    private String annotation;
    /**
     * Fields such as isstudied and recordtimes are Strings rather than numbers, so any numeric use
     * needs parsing by the caller; nothing here converts them.
     */
    private String isstudied;
    private String learnexp;
    private String operation;
    private String recordpath;
    private String recordtimes;
    private String studyrecordtimes;
    private String tasks;
    private String taskurl;
    private String title;
    private String translation;
    /**
     * Both list getters return the stored list references, so edits through them change this
     * object, and they return null when unset.
     */
    private List<CourseCalendarChapterEntity> caldata;
    private List<CourseImageChapterEntity> couseimg;

    public String getAnnotation() {
        return annotation;
    }

    public List<CourseCalendarChapterEntity> getCaldata() {
        return caldata;
    }

    public List<CourseImageChapterEntity> getCouseimg() {
        return couseimg;
    }

    public String getIsstudied() {
        return isstudied;
    }

    public String getLearnexp() {
        return learnexp;
    }

    public String getOperation() {
        return operation;
    }

    public String getRecordpath() {
        return recordpath;
    }

    public String getRecordtimes() {
        return recordtimes;
    }

    public String getStudyrecordtimes() {
        return studyrecordtimes;
    }

    public String getTasks() {
        return tasks;
    }

    public String getTaskurl() {
        return taskurl;
    }

    public String getTitle() {
        return title;
    }

    public String getTranslation() {
        return translation;
    }

}
