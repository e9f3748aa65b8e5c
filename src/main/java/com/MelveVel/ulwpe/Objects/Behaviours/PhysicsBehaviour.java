package com.MelveVel.ulwpe.Objects.Behaviours;

import com.MelveVel.ulwpe.Objects.WallpaperObject;
import com.MelveVel.ulwpe.utils.Point2D;

/**
 * Moves an object by its speed (px/s), which gains the world's gravity (px/s²) and is slowed by
 * the object's airResistance / weight.
 */
public class PhysicsBehaviour extends AWallpaperObjectBehaviour {

	@Override
	public boolean dt(WallpaperObject obj, int dt) {
		float t = dt / 1000f;
		Point2D gravity = obj.getContext().getWorld().getGravity();
		Point2D speed = obj.getSpeed();
		// Clamped at 0, a long step stops the object rather than reversing it. Speed −150, gravity
		// −40, 0.5 s and 0.2 / 1 give (−170) × 0.9 = −153.
		float slow = Math.max(0, 1 - obj.getAirResistance() / obj.getWeight() * t);
		speed.setX((speed.getX() + gravity.getX() * t) * slow);
		speed.setY((speed.getY() + gravity.getY() * t) * slow);
		// The move uses the speed already updated for this step: −153 × 0.5 = −76.5.
		obj.movePositionBy(speed.getX() * t, speed.getY() * t);
		return false;
	}

	@Override
	public PhysicsBehaviour clone() {
		// No state is held, so a new instance is an exact copy.
		return new PhysicsBehaviour();
	}
}
