/*
 * Holds the gravity vector that physics behaviours read. It starts at zero until the configuration
 * reader replaces it.
 */
package com.MelveVel.ulwpe.World;

import com.MelveVel.ulwpe.UniWallpaperContext;
import com.MelveVel.ulwpe.utils.Point2D;

public class World {
	private Point2D gravity = new Point2D(0, 0);

	public World(UniWallpaperContext context) {
	}

	public Point2D getGravity() {
		return gravity;
	}

	public void setGravity(Point2D gravity) {
		this.gravity = gravity;
	}
}
