/*
 * Holds one image URL, read through its getter; nothing here sets it.
 */
package com.prirozo.Asked.entity;

/**
 * 帖子的一张图片
 */
public class AskReplyImgEntity {
	private String imgurl;

	public String getImgurl() {
		return imgurl;
	}
}
