/*
 * Checks DimensionCalculator's tile and margin sizes on a fixed 360dp-wide, 640dp-high xxhdpi
 * screen, for both the solution and the suggestion rows.
 */
package com.prirozo.Repository.widget;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Point;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class DimensionCalculatorTest {

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void letterTilesTakeNinePercentOfTheScreenWidthWithOnePercentMargins() {
        WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        DimensionCalculator calc = new DimensionCalculator(wm.getDefaultDisplay(), new Point());
        // The expected values fit a width of 1080 px (360dp at xxhdpi's 3x): 9% is 97.2 and 1% is
        // 10.8, each taken down to whole pixels.
        assertEquals(97, calc.solutionDimensions());
        assertEquals(10, calc.solutionMargins());
        assertEquals(97, calc.suggestionDimensions());
        assertEquals(10, calc.suggestionMargins());
    }
}
