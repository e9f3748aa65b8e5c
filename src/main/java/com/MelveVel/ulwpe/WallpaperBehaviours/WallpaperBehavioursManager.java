package com.MelveVel.ulwpe.WallpaperBehaviours;

import com.MelveVel.ulwpe.UniWallpaperContext;
import com.MelveVel.ulwpe.utils.Point2D;

/**
 * Glides the window after a fling: it moves by the speed (px/s), which slows until it stops.
 */
public class WallpaperBehavioursManager {
	private static final float FRICTION = 3;

	private UniWallpaperContext context;
	private Point2D speed = new Point2D(0, 0);

	public WallpaperBehavioursManager(UniWallpaperContext context) {
		this.context = context;
	}

	public void setSpeed(Point2D speed) {
		this.speed = speed;
	}

	public void dt(int dt) {
		float t = dt / 1000f;
		// The move is cut to whole pixels. At 60 ms a step, under about 17 px/s the window no
		// longer moves.
		context.movePositionBy((int) (speed.getX() * t), (int) (speed.getY() * t));
		// At 60 ms the speed keeps 0.82 of itself each step. A step of 1/3 s or more stops it at
		// once.
		float slow = Math.max(0, 1 - FRICTION * t);
		speed.setX(speed.getX() * slow);
		speed.setY(speed.getY() * slow);
	}
}
