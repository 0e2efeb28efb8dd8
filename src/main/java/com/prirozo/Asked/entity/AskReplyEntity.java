/*
 * Groups a list of AskReplyDetailEntity with a list of AskReplyImgEntity; both stay null until
 * set, and the getters return the stored lists themselves.
 */
package com.prirozo.Asked.entity;

import java.util.List;

public class AskReplyEntity {

	private List<AskReplyDetailEntity> content;
	
	private List<AskReplyImgEntity> imgurllist;

	public List<AskReplyDetailEntity> getContent() {
		return content;
	}

	public List<AskReplyImgEntity> getImgurllist() {
		return imgurllist;
	}

	public void setContent(List<AskReplyDetailEntity> content) {
		this.content = content;
	}

	public void setImgurllist(List<AskReplyImgEntity> imgurllist) {
		this.imgurllist = imgurllist;
	}
}
