/*
 * Read-only holder for three strings and a list of CourseListEntity items. No code in this class
 * assigns the fields, so each getter returns null until something outside fills them.
 */
package com.prirozo.Learn.entity;

import java.util.List;

public class ActiceMainEntity {

    private String prid;
    private String dailymessage;
    private String homeimg;
    private List<CourseListEntity> courselist;


    public List<CourseListEntity> getCourselist() {
        return courselist;
    }

    public String getDailymessage() {
        return dailymessage;
    }

    public String getHomeimg() {
        return homeimg;
    }



    public String getPrid() {
        return prid;
    }
}
