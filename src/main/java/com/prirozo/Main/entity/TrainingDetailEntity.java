/*
 * Holds one lecture or training entry as public fields with no accessors or checks, so any code
 * can read or overwrite them directly.
 */
package com.prirozo.Main.entity;

public class TrainingDetailEntity {
    public String trid;// 讲座、实训id
    public String title;// 讲座、实训标题
    public String publish;// 发布人或发布机构名称
    public String address;// 讲座、实训地址
    public String pubdate;
    public String imgurl;// 封面图
    public int ilike;// 点赞数量
    public int readnumber;
    public String detail;
}
