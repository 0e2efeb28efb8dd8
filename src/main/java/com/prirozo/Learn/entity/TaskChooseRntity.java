/*
 * Read-only holder for one task chapter: eight strings plus caldata, couseimg and an examlist of
 * ExamList questions.
 */
package com.prirozo.Learn.entity;

import java.util.List;

public class TaskChooseRntity {

	private String isstudied;
	private String learnexp;
	private String operation;
	private String recordpath;
	private String recordtimes;
	private String title;
	private String translation;
	private String original;
	private List<CourseCalendarChapterEntity> caldata;
	private List<CourseImageChapterEntity> couseimg;
	private List<ExamList> examlist;

	public List<CourseCalendarChapterEntity> getCaldata() {
		return caldata;
	}

	public List<CourseImageChapterEntity> getCouseimg() {
		return couseimg;
	}

	/**
	 * getExamlist returns the items as stored; their question and answer text stays encoded until
	 * decodString is called on each ExamList, and nothing in this class calls it.
	 */
	public List<ExamList> getExamlist() {
		return examlist;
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

	public String getOriginal() {
		return original;
	}

	public String getRecordpath() {
		return recordpath;
	}

	public String getRecordtimes() {
		return recordtimes;
	}

	public String getTitle() {
		return title;
	}

	public String getTranslation() {
		return translation;
	}

}
