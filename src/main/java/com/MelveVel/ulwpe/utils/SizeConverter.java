package com.MelveVel.ulwpe.utils;

import android.content.Context;

/**
 * Turns a configuration size into pixels: "N%" of the screen's width (x) or height (y), "Ndp" by
 * the display density, and a bare number as pixels.
 */
public class SizeConverter {
	private float density;
	private int screenWidth;
	private int screenHeight;

	public SizeConverter(Context context, int screenWidth, int screenHeight) {
		this.density = context.getResources().getDisplayMetrics().density;
		this.screenWidth = screenWidth;
		this.screenHeight = screenHeight;
	}

	public int convertX(String size) {
		return convert(size, screenWidth);
	}

	public int convertY(String size) {
		return convert(size, screenHeight);
	}

	private int convert(String size, int screenSize) {
		// Surrounding spaces are allowed.
		size = size.trim();
		if (size.endsWith("%")) {
			// Percent is of the screen, not the area: "50%" of 480 is 240.
			return (int) (Float.parseFloat(size.substring(0, size.length() - 1)) * screenSize / 100);
		}
		if (size.endsWith("dp")) {
			// "10dp" at density 1.5 is 15.
			return (int) (Float.parseFloat(size.substring(0, size.length() - 2)) * density);
		}
		// Bare numbers are cut to whole pixels. Any other suffix throws NumberFormatException.
		return (int) Float.parseFloat(size);
	}
}
