/*
 * Plain mutable holder with no logic; filled, answer and tag are set independently, so callers
 * must update them together to keep a slot consistent.
 */
package com.prirozo.Repository.entity;

/**
 * One answer slot of a letter-tile puzzle: the character it expects, the character placed in it,
 * and the index of the suggestion tile that was placed (-1 when empty).
 */
public class Solution {
	/**
	 * Public as well as having accessors, so it can change without going through setFilled.
	 */
	public boolean filled = false;
	private char solution;
	private char answer = ' ';
	/**
	 * Can be set but has no getter here.
	 */
	private int row;
	private int tag = -1;

	public char getSolution() {
		return solution;
	}

	public void setSolution(char solution) {
		this.solution = solution;
	}

	public char getAnswer() {
		return answer;
	}

	public void setAnswer(char answer) {
		this.answer = answer;
	}

	public void setRow(int row) {
		this.row = row;
	}

	public boolean isFilled() {
		return filled;
	}

	public void setFilled(boolean filled) {
		this.filled = filled;
	}

	public int getTag() {
		return tag;
	}

	public void setTag(int tag) {
		this.tag = tag;
	}
}
