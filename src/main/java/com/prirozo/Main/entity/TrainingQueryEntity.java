/*
 * Search-result row with public fields; unlike in TrainingDetailEntity, trid here is an int, not a
 * String.
 */
package com.prirozo.Main.entity;

/**
 * 
 * 讲座实训搜索实体类
 * 
 */
public class TrainingQueryEntity {
    public int trid;
    public String imgurl;// 封面图
    public String title;
    public String publish;
    public String address;
    public String pubdate;
}
