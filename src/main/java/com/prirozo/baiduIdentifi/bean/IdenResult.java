/*
 * Exposes three strings through getters only; nothing here assigns them, so each stays null unless
 * filled from outside.
 */
package com.prirozo.baiduIdentifi.bean;

/**
 * 一条识别结果: 名称(Base64编码), 可信度, 以及可链接到条目的 keycode
 */
public class IdenResult {

    private String name;
    private String score;
    private String keycode;

    public String getName() {
        return name;
    }

    public String getScore() {
        return score;
    }

    public String getKeycode() {
        return keycode;
    }
}
