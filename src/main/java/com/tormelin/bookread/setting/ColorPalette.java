/*
 * Maps an int color to its position in a fixed twelve-entry RGB table by linear search.
 */
package com.tormelin.bookread.setting;

import android.graphics.Color;

public class ColorPalette {
	
	private static final int[] PALETTE = new int[]{
		
		Color.rgb(0, 0, 0),
		Color.rgb(17, 37, 186),
		Color.rgb(20, 71, 100),
		Color.rgb(22, 143, 219),
		Color.rgb(51, 0, 0),
		Color.rgb(82, 116, 32),
		Color.rgb(112, 186, 6),
		Color.rgb(127, 26, 242),
		Color.rgb(153, 153, 153),
		Color.rgb(205, 1, 1),
		Color.rgb(209, 26, 203),
		Color.rgb(255, 255, 255),
	};
	
	public static int indexOfColor(int color) {
		for (int i = 0 ; i < PALETTE.length ; i++) {
			if (color == PALETTE[i]) return i;
		}
		// A color with no exact match, including one whose alpha is not opaque, falls back to
		// index 0, the black entry.
		return 0;
	}

}
