/*
 * Holds one day's task record: date, id, a progress count against a target, completion and reward
 * flags, and the gold reward. DayTaskManager creates these through _define, stores lists of them
 * as JSON and sorts them with compareTo.
 */
package com.prirozo.Main.entity;

public class DayTaskEntity implements Comparable{

	
	/*
	 *功能描述: 每日任务实体类
	 */
	
	/**
	 * 任务日期
	 */
	private String taskday;
	
	/**
	 * 任务ID
	 */
	private int ta_id;
	
	/**
	 * 已完成开始值
	 */
	private int finishstart;
	
	/**
	 * 已完成结束值
	 */
	private int finishend;
	
	/**
	 * 是否完成（0：未完成，1完成）
	 */
	private int isfinish;
	
	/**
	 * 完成奖励，免费金币
	 */
	private int freegold;
	
	/**
	 * 任务名
	 */
	private String ta_name;
	
	/**
	 * 领取奖励（0未领取，1已领取,2不能领取（vip免费））
	 */
	private int isReceive;
	
	/**
	 * 二级页面完成状态（0：未完成，1完成）
	 */
	private int twostatus;
	

	/**
	 * 
	 * 功能描述:初始化每日任务
	 * @param taskday 日期
	 * @param ta_id 任务ID
	 * @param finishstart 任务进度开始值
	 * @param finishend 任务进度结束值
	 * @param isfinish 是否完成
	 * @param freegold 奖励的免费金币
	 * @param ta_name 任务名称
	 * @param isReceive 是否已领取
	 * @param twostatus 二级页面完成状态
	 * @return
	 */
	public static DayTaskEntity _define(String taskday, int ta_id,
			int finishstart, int finishend, int isfinish, int freegold,
			String ta_name, int isReceive,int twostatus) {
		// Copies all nine arguments onto a new instance through the setters. No value is checked,
		// so finishstart may start above finishend.
		DayTaskEntity entity = new DayTaskEntity();
		entity.setTaskday(taskday);
		entity.setTa_id(ta_id);
		entity.setFinishstart(finishstart);
		entity.setFinishend(finishend);
		entity.setIsfinish(isfinish);
		entity.setFreegold(freegold);
		entity.setTa_name(ta_name);
		entity.setIsReceive(isReceive);
		entity.setTwostatus(twostatus);
		return entity;
	}

	
	public int getFinishend() {
		return finishend;
	}

	public void setFinishend(int finishend) {
		this.finishend = finishend;
	}

	public int getFinishstart() {
		return finishstart;
	}

	public void setFinishstart(int finishstart) {
		this.finishstart = finishstart;
	}

	public int getFreegold() {
		return freegold;
	}

	public void setFreegold(int freegold) {
		this.freegold = freegold;
	}

	public int getIsfinish() {
		return isfinish;
	}

	public void setIsfinish(int isfinish) {
		this.isfinish = isfinish;
	}

	public int getTa_id() {
		return ta_id;
	}

	public void setTa_id(int ta_id) {
		this.ta_id = ta_id;
	}

	public String getTa_name() {
		return ta_name;
	}

	public void setTa_name(String ta_name) {
		this.ta_name = ta_name;
	}

	public String getTaskday() {
		return taskday;
	}

	public void setTaskday(String taskday) {
		this.taskday = taskday;
	}

	public int getIsReceive() {
		return isReceive;
	}

	public void setIsReceive(int isReceive) {
		this.isReceive = isReceive;
	}

	public int getTwostatus() {
		return twostatus;
	}
    public void setTwostatus(int twostatus) {
		this.twostatus = twostatus;
	}

	/**
	 * Orders by isfinish first, then by ta_id, both ascending, so with isfinish values 0 and 1,
	 * unfinished tasks come before finished ones. An unfinished task 18 against a finished task 11
	 * returns -1, so 18 sorts first. Two unfinished tasks 12 and 14 return -1, so 12 comes first.
	 * Equal isfinish and ta_id give 0 whatever the date. Passing anything but a DayTaskEntity
	 * throws ClassCastException at the cast.
	 */
	@Override
	public int compareTo(Object another) {
		DayTaskEntity other = (DayTaskEntity) another;
		int getIsfinish=other.getIsfinish();
		int getTa_id=other.getTa_id();
		if (this.isfinish==getIsfinish) {
			if (this.ta_id>getTa_id) {
				return 1;
			}else {
				if (this.ta_id<getTa_id) {
					return -1;
				}else {
					 return 0;//相等为0
				}
			}
	        
	    } else if (this.isfinish > getIsfinish) {
            return 1; //大于为1
        } else {
            return -1; //小于为-1
        } 
	}
		
	
}
