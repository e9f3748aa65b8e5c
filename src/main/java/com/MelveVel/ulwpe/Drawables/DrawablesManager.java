/*
 * Keeps drawables by id. Adding one with an existing id replaces the earlier one, and an unknown
 * id gives null.
 */
package com.MelveVel.ulwpe.Drawables;

import java.util.HashMap;
import java.util.Map;

public class DrawablesManager {
	private Map<String, Drawable> drawablesToID = new HashMap<String, Drawable>();

	public void addDrawable(Drawable drawable) {
		drawablesToID.put(drawable.getId(), drawable);
	}

	public Drawable getDrawable(String id) {
		return drawablesToID.get(id);
	}
}
