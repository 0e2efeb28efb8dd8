/*
 * Read-only holder for one task point: nine strings, answer and answerimg among them, plus the
 * shared caldata and couseimg lists.
 */
package com.prirozo.Learn.entity;

import java.util.List;

public class TaskPointEntity {

	/**
	 * answer is a plain String with no decoding step in this class, unlike ExamList, whose answer
	 * changes only after decodString runs.
	 */
	private String answer;
	private String imgurl;
	private String indications;
	private String isstudied;
	private String learnexp;
	private String operation;
	private String tips;
	private String title;
	private String answerimg;
	private List<CourseCalendarChapterEntity> caldata;
	private List<CourseImageChapterEntity> couseimg;

	public String getAnswer() {
		return answer;
	}

	public String getAnswerimg() {
		return answerimg;
	}

	public List<CourseCalendarChapterEntity> getCaldata() {
		return caldata;
	}

	public List<CourseImageChapterEntity> getCouseimg() {
		return couseimg;
	}

	public String getImgurl() {
		return imgurl;
	}

	public String getIndications() {
		return indications;
	}

	public String getIsstudied() {
		return isstudied;
	}

	public String getLearnexp() {
		return learnexp;
	}

	public String getOperation() {
		return operation;
	}

	public String getTips() {
		return tips;
	}

	public String getTitle() {
		return title;
	}

}
