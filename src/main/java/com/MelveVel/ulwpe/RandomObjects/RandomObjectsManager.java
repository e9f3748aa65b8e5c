/*
 * Each registered template keeps its own timer, a counter for clone ids and a queue of live
 * clones, oldest first. On each tick dt is added to the timer. When the timer reaches the
 * interval, one interval is subtracted and one clone spawns, so a template spawns at most one
 * clone per tick.
 */
package com.MelveVel.ulwpe.RandomObjects;

import com.MelveVel.ulwpe.Objects.WallpaperObject;
import com.MelveVel.ulwpe.UniWallpaperContext;
import com.MelveVel.ulwpe.utils.Point2D;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

/**
 * Every interval (ms) a random object puts a clone of its template at a random x inside the
 * wallpaper area; once count clones are alive, the oldest makes room for the new one.
 */
public class RandomObjectsManager {

	private static class RandomObject {
		private WallpaperObject template;
		private int interval;
		private int count;
		private int time;
		private int created;
		private LinkedList<WallpaperObject> alive = new LinkedList<WallpaperObject>();
	}

	private UniWallpaperContext context;
	private List<RandomObject> randomObjects = new ArrayList<RandomObject>();
	private Random random = new Random();

	public RandomObjectsManager(UniWallpaperContext context) {
		this.context = context;
	}

	public void addRandomObject(WallpaperObject template, int interval, int count) {
		RandomObject ro = new RandomObject();
		ro.template = template;
		ro.interval = interval;
		ro.count = count;
		randomObjects.add(ro);
	}

	public void dt(int dt) {
		for (RandomObject ro : randomObjects) {
			ro.time += dt;
			if (ro.time < ro.interval)
				continue;
			// Keeps the overshoot. For example, with a 500 ms interval and two 300 ms ticks the
			// timer reaches 600, a clone spawns and 100 ms carries over.
			ro.time -= ro.interval;
			if (ro.alive.size() >= ro.count)
				context.getObjectsManager().removeObject(ro.alive.removeFirst());
			// The counter never resets, so ids run heart_0, heart_1 and so on even after old
			// clones are removed.
			WallpaperObject obj = ro.template.clone(ro.template.getId() + "_" + ro.created++);
			obj.setPositionX(random.nextFloat() * context.getWidth());
			// The clone starts with position and speed 0, as the rules test shows, so both are set
			// here. The speed is a new point, so clones don't share it.
			obj.setPositionY(ro.template.getPositionY());
			obj.setSpeed(new Point2D(ro.template.getSpeed().getX(), ro.template.getSpeed().getY()));
			ro.alive.add(obj);
			context.getObjectsManager().addObject(obj);
		}
	}
}
