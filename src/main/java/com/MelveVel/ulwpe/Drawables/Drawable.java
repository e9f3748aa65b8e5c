package com.MelveVel.ulwpe.Drawables;

import android.graphics.Bitmap;

/**
 * Something that gives a bitmap for each frame; dt is the time in ms since the previous call.
 */
public abstract class Drawable {
	private String id;

	public Drawable(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public abstract Bitmap getBitmap(int dt);

	/**
	 * Gives a drawable under newId; readObject takes one for each object.
	 */
	public abstract Drawable clone(String newId);
}
