/*
 * Groups a total string, three TypeEntity lists and a list of TrainingDetailEntity items. All
 * fields are public and start null.
 */
package com.prirozo.Main.entity;

import java.util.List;

/**
 * 
 * 讲座实训列表实体类
 * 
 */
public class TrainingEntity {
    public String total;
    public List<TypeEntity> arrcity;// 讲座、实训所属自然城市
    public List<TypeEntity> arrtype;// 讲座、实训类别
    public List<TypeEntity> arrdate;// 讲座、实训举行日期
    public List<TrainingDetailEntity> arrdetail;// 讲座、实训数据实体
}
