/*
 * Mutable record of a number, a status and a selection flag.
 */
package com.prirozo.Learn.entity;

public class TaskPositionEntity {
	private int number;
	private int status;
	/**
	 * isSelected starts false and changes only through setSelected; number and status start at 0.
	 */
	private boolean isSelected = false;

	public int getNumber() {
		return number;
	}

	public int getStatus() {
		return status;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public void setStatus(int status) {
		this.status = status;
	}

}
