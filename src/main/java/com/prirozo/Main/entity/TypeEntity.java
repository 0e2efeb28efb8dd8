package com.prirozo.Main.entity;

/**
 * 
 * 分类实体类
 * 
 */
public class TypeEntity {
    /**
     * Used for the city, type and date filter lists in TrainingEntity.
     */
    public String tcode;// 分类码
    public String tname;// 分类名称
}
