/*
 * Read-only course summary with three strings, an int pressnumber and two lists of
 * CourseSigleItemEntity.
 */
package com.prirozo.Learn.entity;

import java.util.List;

public class CourseListItemEntity {

    private String cdesc;
    private String cimg;
    private String cname;
    /**
     * learned and tobelearning share one element type; nothing in this class keeps an item from
     * appearing in both.
     */
    private List<CourseSigleItemEntity> learned;
    private int pressnumber;
    private List<CourseSigleItemEntity> tobelearning;


    public String getCdesc() {
        return cdesc;
    }

    public String getCimg() {
        return cimg;
    }

    public String getCname() {
        return cname;
    }

    public List<CourseSigleItemEntity> getLearned() {
        return learned;
    }

    public int getPressnumber() {
        return pressnumber;
    }

    public List<CourseSigleItemEntity> getTobelearning() {
        return tobelearning;
    }


}
