// Stand-in for Umeng share (com.umeng.socialize, not served by any registry): the platforms the app
// offers, each with its label and the package of the client app that carries the share.
package com.umeng.socialize.bean;

/**
 * Only four platforms here, whereas Umeng's enum also lists Sina Weibo, Facebook and many more.
 */
public enum SHARE_MEDIA {
    QQ("QQ", "com.tencent.mobileqq"),
    QZONE("QQ空间", "com.tencent.mobileqq"),
    WEIXIN("微信", "com.tencent.mm"),
    WEIXIN_CIRCLE("微信朋友圈", "com.tencent.mm");

    private final String showWord;
    private final String clientPackage;

    SHARE_MEDIA(String showWord, String clientPackage) {
        this.showWord = showWord;
        this.clientPackage = clientPackage;
    }

    public String getShowWord() {
        return showWord;
    }

    public String getClientPackage() {
        return clientPackage;
    }
}
