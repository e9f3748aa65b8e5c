package com.MelveVel.SweetHeartLiveWallpaper;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.MelveVel.ulwpe.Drawables.Animation;
import com.MelveVel.ulwpe.UniWallpaperContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Starts the wallpaper as Android's wallpaper host does and prints, frame by frame, the window's
 * position and what the frame drew: mvn -q test -Dtest=WallpaperHost -Dsize=480x800
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.MelveVel")
public class WallpaperHost {

	/**
	 * The system's part: creates the engine, grants it a surface of the given size and shows it.
	 */
	public static WallpaperService.Engine start(Wallpaper wallpaper, int width, int height) throws Exception {
		WallpaperService.Engine engine = wallpaper.onCreateEngine();
		// The flag is private to WallpaperService.Engine, so it is set by reflection.
		Field drawingAllowed = WallpaperService.Engine.class.getDeclaredField("mDrawingAllowed");
		drawingAllowed.setAccessible(true);
		drawingAllowed.setBoolean(engine, true);
		// The surface size is the screen size the wallpaper works with; 800 x 480 and 480 x 800
		// give different areas.
		engine.onSurfaceChanged(engine.getSurfaceHolder(), PixelFormat.RGBA_8888, width, height);
		// Becoming visible starts the frame loop; hiding stops it.
		engine.onVisibilityChanged(true);
		return engine;
	}

	/**
	 * Names each animation's frames after it, so that what a frame draws tells them apart.
	 */
	public static void nameFrames(UniWallpaperContext wc, String... ids) {
		for (String id : ids) {
			List<Bitmap> frames = ((Animation) wc.getDrawablesManager().getDrawable(id)).getFrames();
			for (int i = 0; i < frames.size(); i++)
				Shadows.shadowOf(frames.get(i)).setDescription(id + " frame " + i);
		}
	}

	/**
	 * All that has been drawn on the surface so far.
	 */
	public static String drawn(SurfaceHolder holder) {
		// Each lockCanvas is paired with unlockCanvasAndPost. The description grows over the whole
		// run.
		Canvas canvas = holder.lockCanvas();
		String description = Shadows.shadowOf(canvas).getDescription();
		holder.unlockCanvasAndPost(canvas);
		return description;
	}

	public static void touch(WallpaperService.Engine engine, long downTime, int action, float x) {
		// Only x varies; y stays at 400, so drags are horizontal.
		MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, 400, 0);
		engine.onTouchEvent(event);
		event.recycle();
	}

	@Test
	public void run() throws Exception {
		String[] size = System.getProperty("size", "480x800").split("x");
		Wallpaper wallpaper = Robolectric.setupService(Wallpaper.class);
		WallpaperService.Engine engine = start(wallpaper, Integer.parseInt(size[0]), Integer.parseInt(size[1]));
		UniWallpaperContext wc = wallpaper.getWallpaperContext();
		nameFrames(wc, "sky", "hills", "moon", "flower", "heart");
		// Marks how far the description reached, so each line prints only what that frame added.
		int described = drawn(engine.getSurfaceHolder()).length();
		long downTime = 0;
		for (int frame = 1; frame <= 40; frame++) {
			// A slow drag to the left on frames 5 to 12, a fling to the right on frames 20 to 22.
			if (frame == 5 || frame == 20) {
				downTime = SystemClock.uptimeMillis();
				touch(engine, downTime, MotionEvent.ACTION_DOWN, frame == 5 ? 400 : 100);
			} else if (frame > 5 && frame < 12) {
				// 15 px a frame: 385 on frame 6, down to 310 on frame 11, where the finger lifts.
				touch(engine, downTime, MotionEvent.ACTION_MOVE, 400 - 15 * (frame - 5));
			} else if (frame == 12) {
				touch(engine, downTime, MotionEvent.ACTION_UP, 310);
			} else if (frame == 21 || frame == 22) {
				// 150 px a frame to the right: 250, then up at 400.
				touch(engine, downTime, frame == 21 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP, 100 + 150 * (frame - 20));
			}
			// Advances the clock by one frame duration.
			ShadowLooper.idleMainLooper(wallpaper.getFrameDuration(), TimeUnit.MILLISECONDS);
			String description = drawn(engine.getSurfaceHolder());
			System.out.println("frame " + frame + ", window at " + wc.getPosX() + "," + wc.getPosY() + ":" + description.substring(described));
			described = description.length();
		}
	}
}
