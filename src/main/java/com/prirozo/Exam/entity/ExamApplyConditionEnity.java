/*
 * Package-private fields with getters only; the detail string is returned unchanged, still as
 * HTML.
 */
package com.prirozo.Exam.entity;

/**
 * 报考条件：编号、标题与详情（HTML）
 */
public class ExamApplyConditionEnity {
	int uid;
	String title;
	String detail;

	public int getUid() {
		return uid;
	}
	public String getTitle() {
		return title;
	}
	public String getDetail() {
		return detail;
	}
}
