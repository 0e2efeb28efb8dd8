/*
 * Reads the display size in the constructor and derives tile sizes and margins as fixed fractions
 * of the screen width.
 */
package com.prirozo.Repository.widget;

import android.annotation.SuppressLint;
import android.graphics.Point;
import android.view.Display;

public class DimensionCalculator 
{
	/**
	 * Static, so every instance shares whatever size the most recent constructor call measured.
	 */
	private static int screenHeight;
	private static int screenWidth;

	@SuppressLint("NewApi")
	public DimensionCalculator(Display display, Point size) 
	{
		try 
		{
			display.getSize(size);
			screenHeight = size.y;
			screenWidth = size.x;
		} catch (java.lang.NoSuchMethodError e) 
		{
			// Fallback for platforms where Display.getSize does not exist and the call throws
			// NoSuchMethodError.
			screenHeight = display.getHeight();
			screenWidth = display.getWidth();
		}
	}

	public int solutionDimensions() 
	{
		// Example: a 720-pixel-wide screen gives (int) 64.8 = 64 pixels here, and 7 for the margin
		// methods.
		return (int) (screenWidth * 0.09);
	}

	public int solutionMargins() 
	{
		return (int) (screenWidth * 0.01);
	}

	public int suggestionDimensions() 
	{
		return (int) (screenWidth * 0.09);
	}

	public int suggestionMargins() 
	{
		return (int) (screenWidth * 0.01);
	}
}
