/*
 * One option row of a question that pairs left and right content with their sequence numbers. A
 * value of 1 in isanswer marks the answer.
 */
package com.prirozo.easyLearn.entity;

public class ELSubContentEntity {
	int isanswer;//是否是答案 1表示答案 
	String leftcontent;//左边菜单内容 
	int leftseqno;//左边菜单序号 
	/**
	 * These hold the right-hand content and sequence number that go with leftcontent and
	 * leftseqno.
	 */
	String rightcontent;
	int rightseqno;
	
	public int getIsanswer() {
		return isanswer;
	}
	public String getLeftcontent() {
		return leftcontent;
	}
	public int getLeftseqno() {
		return leftseqno;
	}
	public String getRightcontent() {
		return rightcontent;
	}
	public int getRightseqno() {
		return rightseqno;
	}
	public void setIsanswer(int isanswer) {
		this.isanswer = isanswer;
	}
	public void setLeftcontent(String leftcontent) {
		this.leftcontent = leftcontent;
	}
	public void setLeftseqno(int leftseqno) {
		this.leftseqno = leftseqno;
	}
	public void setRightcontent(String rightcontent) {
		this.rightcontent = rightcontent;
	}
	public void setRightseqno(int rightseqno) {
		this.rightseqno = rightseqno;
	}
	
}
