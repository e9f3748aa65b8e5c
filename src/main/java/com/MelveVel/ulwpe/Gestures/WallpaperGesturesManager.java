package com.MelveVel.ulwpe.Gestures;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.MelveVel.ulwpe.UniWallpaperContext;
import com.MelveVel.ulwpe.utils.Point2D;

/**
 * A drag scrolls the window across the wallpaper area, a fling lets it glide on, and a new touch
 * stops the glide.
 */
public class WallpaperGesturesManager implements GestureDetector.OnGestureListener {
	private UniWallpaperContext context;

	public WallpaperGesturesManager(UniWallpaperContext context) {
		this.context = context;
	}

	public boolean onDown(MotionEvent e) {
		context.getWallpaperBehaviours().setSpeed(new Point2D(0, 0));
		// Returning true claims the gesture, so the detector goes on to report scroll and fling.
		return true;
	}

	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		// distanceX is the previous minus the current x, so dragging left moves the window right.
		// For example, a drag from 400 to 300 moves 480 to 580. Fractions are cut.
		context.movePositionBy((int) distanceX, (int) distanceY);
		return true;
	}

	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// The fling's velocity follows the finger, while the window moves against it.
		context.getWallpaperBehaviours().setSpeed(new Point2D(-velocityX, -velocityY));
		return true;
	}

	public void onShowPress(MotionEvent e) {
	}

	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	public void onLongPress(MotionEvent e) {
	}
}
