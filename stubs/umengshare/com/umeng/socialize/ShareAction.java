// Stand-in for Umeng share (com.umeng.socialize, not served by any registry): the share board (a
// list dialog of the platforms) and the share itself, sent to the platform's client app.
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

public class ShareAction {
    private final Activity activity;
    private SHARE_MEDIA platform;
    private SHARE_MEDIA[] displayList = new SHARE_MEDIA[0];
    private String text;
    private UMWeb web;
    private UMShareListener callback;
    private ShareBoardlistener boardListener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        displayList = list;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public ShareAction setShareboardclickCallback(ShareBoardlistener listener) {
        boardListener = listener;
        return this;
    }

    /** Shows the share board; a tap goes to the board listener, or else shares on that platform. */
    public void open() {
        // The board is a plain list dialog of labels, whereas Umeng shows its own share panel with
        // platform icons.
        String[] names = new String[displayList.length];
        for (int i = 0; i < names.length; i++) names[i] = displayList[i].getShowWord();
        new AlertDialog.Builder(activity).setTitle("分享到").setItems(names, (dialog, which) -> {
            SHARE_MEDIA chosen = displayList[which];
            if (boardListener != null) boardListener.onclick(new SnsPlatform(chosen), chosen);
            else setPlatform(chosen).share();
        }).show();
    }

    public void share() {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .setPackage(platform.getClientPackage());
        // The page is flattened to plain text and its thumbnail is dropped, whereas Umeng sends it
        // to the platform as a link card with title, description and picture.
        send.putExtra(Intent.EXTRA_TEXT, web != null ? web.toText() : text);
        if (text != null) send.putExtra(Intent.EXTRA_SUBJECT, text);
        UMShareAPI.get(activity).start(activity, send, platform, callback);
    }
}
