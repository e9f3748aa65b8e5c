/*
 * A mutable pair of floats for positions, speeds and gravity. Setters change it in place, so
 * shared instances change together.
 */
package com.MelveVel.ulwpe.utils;

public class Point2D {
	private float x;
	private float y;

	public Point2D(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public float getX() {
		return x;
	}

	public void setX(float x) {
		this.x = x;
	}

	public float getY() {
		return y;
	}

	public void setY(float y) {
		this.y = y;
	}
}
