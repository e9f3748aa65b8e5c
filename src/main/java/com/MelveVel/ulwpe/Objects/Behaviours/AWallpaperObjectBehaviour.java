package com.MelveVel.ulwpe.Objects.Behaviours;

import com.MelveVel.ulwpe.Objects.WallpaperObject;

/**
 * One step of an object's behaviour; returning true stops the object's later behaviours for this
 * tick.
 */
public abstract class AWallpaperObjectBehaviour {

	public abstract boolean dt(WallpaperObject obj, int dt);

	/**
	 * Each clone of an object takes a clone of each of its behaviours.
	 */
	public abstract AWallpaperObjectBehaviour clone();
}
