package com.prirozo.Repository.widget;

import android.content.Context;

import com.prirozo.Repository.entity.Solution;
import com.prirozo.Repository.entity.Suggestion;

import java.util.ArrayList;

public class SolutionController 
{
	Context context;
	int count = 0;
	public String solution;
	public ArrayList<Solution> data = new ArrayList<Solution>();
	public Boolean solutionsFull = false, spaceReached = false;
	int space;

	/**
	 * One Solution is created per non-space character. Characters after the first space go to row
	 * 2, and later spaces add no third row. For example, "AB CD" gives A, B on row 1 and C, D on
	 * row 2, with four entries.
	 */
	public SolutionController(Context context, String solution) 
	{
		char[] character_solution = solution.toCharArray();

		count = 0;
		data = new ArrayList<Solution>();
		spaceReached = false;
		solutionsFull = false;
		this.context = context;
		this.solution = solution;
		int length = character_solution.length;

		for (int i = 0; i < length; i++) 
		{
			char character = character_solution[i];
			Solution solution_ = new Solution();

			if (character == ' ') 
			{
				spaceReached = true;
			} 
			else 
			{
				solution_.setRow(spaceReached ? 2 : 1);
				solution_.setSolution(character);
				data.add(solution_);
			}
		}
	}

	// Returns the first available solution box that correspond to the
	// suggestion.
	public int AvailableSolution(SuggestionController suggestionController) 
	{
		// Returns the first unfilled box whose character matches an unused suggestion, or -1 when
		// there is none.
		int length = data.size();
		solutionsFull = true;

		for (int i = 0; i < length; i++) 
		{
			if (data.get(i).filled == false) 
			{
				// If this solution containt is avaiable then look for a
				// suggestion that has it as a solution.
				for (Suggestion suggestion : suggestionController.data) {
					// If the suggestion character is available and it
					// corresponds to the solution character
					// then return its position.
					if (suggestion.getUsing() == false && data.get(i).getSolution() == suggestion.getSuggestion()) {
						solutionsFull = false;
						return i;
					}
				}
			}
		}
		// No solution box can take any of the available suggestions.
		return -1;
	}

	public Boolean checkSolutionsFull() 
	{
		// Only firstOpenSolution's side effect on solutionsFull matters here.
		firstOpenSolution();
		return solutionsFull;
	}

	public int firstOpenSolution() 
	{
		// When every box is filled, this returns data.size(), not a valid index, so callers must
		// range-check the result.
		int i = 0;
		solutionsFull = true;
		for (i = 0; i < data.size(); i++) {
			if (data.get(i).filled == false) {
				solutionsFull = false;
				return i;
			}
		}
		return i;
	}

	public Boolean isAnswerCorrect() 
	{
		// With no boxes, nothing is compared and the result is true.
		Boolean result = true;

		for (Solution solution : data)
			if (solution.getAnswer() != solution.getSolution())
				result = false;

		return result;
	}
}
