/*
 * Holds one name and its page pid; the fields are public and also have getters.
 */
package com.prirozo.Common.utils;

/**
 * 中药名称与其详情页pid，用于正文中的关键字链接
 */
public class LinkDataEntity {
    public String title;
    public String pid;

    public String getTitle() {
        return title;
    }

    public String getPid() {
        return pid;
    }
}
