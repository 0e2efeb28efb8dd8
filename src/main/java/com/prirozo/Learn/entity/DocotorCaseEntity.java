/*
 * Read-only holder for a case chapter: thirteen String fields and a caldata list of
 * CourseCalendarChapterEntity. It shares annotation, isstudied, learnexp, operation, tasks, title,
 * translation and caldata with CourseChapterEntity, but it has no image list or recording fields.
 */
package com.prirozo.Learn.entity;

import java.util.List;

public class DocotorCaseEntity {

    private String annotation;
    private String diagnosis;
    private String doctororders;
    private String dose;
    private String governinglaw;
    private String isstudied;
    private String learnexp;
    private String operation;
    private String prescription;
    private String squaregroup;
    private String tasks;
    private String title;
    private String translation;
    /**
     * caldata is the only collection here; getCaldata hands back the stored reference, or null
     * when nothing set it.
     */
    private List<CourseCalendarChapterEntity> caldata;

    public String getAnnotation() {
        return annotation;
    }

    public List<CourseCalendarChapterEntity> getCaldata() {
        return caldata;
    }

    public String getDiagnosis() {
        return diagnosis;
    }

    public String getDoctororders() {
        return doctororders;
    }

    public String getDose() {
        return dose;
    }

    public String getGoverninglaw() {
        return governinglaw;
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

    public String getPrescription() {
        return prescription;
    }

    public String getSquaregroup() {
        return squaregroup;
    }

    public String getTasks() {
        return tasks;
    }

    public String getTitle() {
        return title;
    }

    public String getTranslation() {
        return translation;
    }

}
