/*
 * Builds the shuffled list of letter tiles a player picks from. The first constructor adds each
 * non-space character of the solution and then pads the list to 20 with random characters from a
 * string resource. The second constructor instead takes the first character of each of the first
 * 20 strings in a list.
 */
package com.prirozo.Repository.widget;

import android.content.Context;

import com.prirozo.Repository.entity.Suggestion;
import com.prirozo.riddles.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class SuggestionController
{
	private static final int SUM_REMOVE = 3;
	private static final int MAX = 16;
	public ArrayList<Suggestion> data = new ArrayList<Suggestion>();
	char[] listData;
	char[] listRC;
	Boolean[] hidden;
	Context context;
	Random random = new Random();

	/**
	 * Example: the solution "AB CD" gives 4 letter tiles plus 16 random fillers, 20 in total.
	 */
	public SuggestionController(Context context, String solution)
	{
		String strRC=context.getString(R.string.charword);
		random = new Random();
		data = new ArrayList<Suggestion>();
		char[] character_solution = solution.toCharArray();
		for (char character : character_solution)
		{
			this.context = context;
			if (character != ' ')
				addSuggestion(character);
		}
		generateExtraSuggestions(strRC);
		randomizeOrder();
	}
	
	/**
	 * Needs at least 20 entries in tops, otherwise get throws IndexOutOfBoundsException; no filler
	 * characters are added and context is not stored.
	 */
	public SuggestionController(Context context, String solution,
			List<String> tops) {
		for (int i = 0; i < 20; i++) {
			String str = tops.get(i);
			addSuggestion(str.charAt(0));
		}
		randomizeOrder();
	}

	private void addSuggestion(char character)
	{
		Suggestion suggestion = new Suggestion();
		suggestion.setSuggestion(character);
		suggestion.setUsing(false);
		data.add(suggestion);
	}

	private void generateExtraSuggestions(String strRC) {

		// If the solution already has 20 or more letters, count is zero or negative, so no filler
		// is added and the list keeps every letter.
		int i = 0, count = 20 - data.size();
			// Generate a position within the defined size.
			// Get a character in that position and add it to the character
			// list.
		for (i = 0; i < count; i++)
			addSuggestion(strRC.charAt(random.nextInt(strRC.length())));		
	}

	private void randomizeOrder()
	{
		// Collections.shuffle uses its own random source, not the random field.
		Collections.shuffle(data);
	}
}
