/*
 * Mutable tile state: suggestion is the tile's character, and using starts false, so every new
 * tile is free.
 */
package com.prirozo.Repository.entity;

/**
 * One tile of the letter pool; using is true while the tile sits in an answer slot.
 */
public class Suggestion {
	private char suggestion;
	private boolean using = false;

	public char getSuggestion() {
		return suggestion;
	}

	public void setSuggestion(char suggestion) {
		this.suggestion = suggestion;
	}

	public boolean getUsing() {
		return using;
	}

	public void setUsing(boolean using) {
		this.using = using;
	}
}
