/*
 * Read-only holder for one task entry: eight strings, details among them, plus caldata and
 * couseimg lists.
 */
package com.prirozo.Learn.entity;

import java.util.List;

public class TaskPreEntity {

	private String isstudied;
	private String learnexp;
	private String operation;
	private String recordpath;
	private String recordtimes;
	private String tasks;
	private String title;
	/**
	 * details is the field this class adds to the set it shares with CourseChapterEntity; the
	 * other getters mirror that class's getters.
	 */
	private String details;
	private List<CourseCalendarChapterEntity> caldata;
	private List<CourseImageChapterEntity> couseimg;

	public List<CourseCalendarChapterEntity> getCaldata() {
		return caldata;
	}

	public List<CourseImageChapterEntity> getCouseimg() {
		return couseimg;
	}

	public String getDetails() {
		return details;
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

	public String getRecordpath() {
		return recordpath;
	}

	public String getRecordtimes() {
		return recordtimes;
	}

	public String getTasks() {
		return tasks;
	}

	public String getTitle() {
		return title;
	}

}
