/*
 * Indexes objects by z-index and then by id. It listens to each added object's z-index changes so
 * that it can move the object to its new group. Adding inserts the object and then registers the
 * listener, while removing drops the listener first. Two objects with the same id in one group
 * replace each other.
 */
package com.MelveVel.ulwpe.Objects;

import com.MelveVel.ulwpe.UniWallpaperContext;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps the objects grouped by z-index, in the order they were added, and keeps the groups right
 * when an object's z-index changes.
 */
public class ObjectsManager implements WallpaperObject.WallpaperZIndexChangedListener {
	private Map<Integer, Map<String, WallpaperObject>> objectsToZindex = new HashMap<Integer, Map<String, WallpaperObject>>();

	public ObjectsManager(UniWallpaperContext context) {
	}

	public Map<Integer, Map<String, WallpaperObject>> getObjectsToZindex() {
		return objectsToZindex;
	}

	public void addObject(WallpaperObject obj) {
		put(obj, obj.getZIndex());
		obj.setZIndexChangedListener(this);
	}

	public void removeObject(WallpaperObject obj) {
		obj.setZIndexChangedListener(null);
		remove(obj, obj.getZIndex());
	}

	public void wallpaperObjectZIndexChanged(WallpaperObject obj, int oldZIndex, int newZIndex) {
		remove(obj, oldZIndex);
		put(obj, newZIndex);
	}

	private void put(WallpaperObject obj, int zindex) {
		Map<String, WallpaperObject> group = objectsToZindex.get(zindex);
		if (group == null) {
			group = new LinkedHashMap<String, WallpaperObject>();
			objectsToZindex.put(zindex, group);
		}
		group.put(obj.getId(), obj);
	}

	private void remove(WallpaperObject obj, int zindex) {
		Map<String, WallpaperObject> group = objectsToZindex.get(zindex);
		// The group is dropped only when this removal found the object and left the group empty,
		// so no empty groups remain.
		if (group != null && group.remove(obj.getId()) != null && group.isEmpty())
			objectsToZindex.remove(zindex);
	}

	/**
	 * Ticks each object in each group once per call.
	 */
	public void dt(int dt) {
		for (Map<String, WallpaperObject> group : objectsToZindex.values())
			for (WallpaperObject obj : group.values())
				obj.dt(dt);
	}
}
