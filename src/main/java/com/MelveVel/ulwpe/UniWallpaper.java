/*
 * Runs a frame loop for a live wallpaper whose scene comes from a context that a subclass
 * supplies. A size change flags a refresh and restarts the engine. Start then asks the subclass
 * for a context, wires gestures to it and runs redraw. Redraw advances behaviours, layers, random
 * objects and objects by the elapsed milliseconds, draws layers and objects in z order, and
 * reposts itself on the shared handler. Screen size, mode, refresh flag, draw start time, handler
 * and context live on the service, so every engine reads and writes the same values.
 */
package com.MelveVel.ulwpe;

import android.graphics.Canvas;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.MelveVel.ulwpe.Configuration.ConfigurationReader;
import com.MelveVel.ulwpe.Objects.ObjectsManager;
import com.MelveVel.ulwpe.Objects.WallpaperObject;

import java.io.IOException;
import java.util.Arrays;

/**
 * Base class for wallpapers whose scene is read from a configuration file.
 */
public abstract class UniWallpaper extends WallpaperService {
	
	public static final int STOPPED = 0;
	public static final int RUNNING = 1;
	
	public static final int SCREEN_MODE__PORTRAIT = 0;
	public static final int SCREEN_MODE__LANDSCAPE = 1;
	
	private int screenWidth;
	private int screenHeight;
	
	private int screenMode;
	
	public int getScreenMode() {
		return screenMode;
	}

	private void setScreenMode(int screenMode) {
		this.screenMode = screenMode;
	}

	public int getScreenWidth() {
		return screenWidth;
	}

	public void setScreenWidth(int screenWidth) {
		this.screenWidth = screenWidth;
	}

	public int getScreenHeight() {
		return screenHeight;
	}

	public void setScreenHeight(int screenHeight) {
		this.screenHeight = screenHeight;
	}

	/**
	 * Bound to the looper of the thread that constructs the service, so reposted frames run on
	 * that thread.
	 */
	protected Handler handler = new Handler();

	protected int state;
	
	public int getState() {
		return state;
	}
	
	/**
	 * Set by onSurfaceChanged and cleared once start or a subclass has rebuilt the context.
	 */
	protected boolean refreshConfiguration = false;
	
	protected boolean refreshConfiguration() {
		return refreshConfiguration;
	}

	protected void setRefreshConfiguration(boolean refreshConfiguration) {
		this.refreshConfiguration = refreshConfiguration;
	}
	
	/**
	 * Zero means there was no previous frame, so the next redraw uses a dt of zero.
	 */
	protected long drawStartTime;

	public long getDrawStartTime() {
		return drawStartTime;
	}

	public void setDrawStartTime(long drawStartTime) {
		this.drawStartTime = drawStartTime;
	}

	protected GestureDetector gestureDetector;

	public GestureDetector getGestureDetector() {
		return gestureDetector;
	}

	public void setGestureDetector(GestureDetector gestureDetector) {
		this.gestureDetector = gestureDetector;
	}
	
	protected abstract UniWallpaperContext createAndConfigureWallpaperContext();
	
	public void setState(int state) {
		this.state = state;
	}

	public Handler getHandler() {
		return handler;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	@Override
	public Engine onCreateEngine() {
		return new WallpaperEngine();
	}
	
	/**
	 * Drives one drawing loop per engine: start schedules redraw, redraw reposts itself while the
	 * engine's own state is RUNNING, and stop cancels it.
	 */
	private class WallpaperEngine extends Engine {
		
		/**
		 * Shadows the service's state field; start, stop and redraw inside the engine all read and
		 * write this one.
		 */
		private int state;
		
		public int getState() {
			return state;
		}
		
		public void setState(int state) {
			this.state = state;
		}
		
		private Runnable drawTask = new Runnable() {
			public void run() {
				redraw();
			}
		};
		
		/**
		 * Cancels any pending frame before running one directly, so at most one loop is queued on
		 * the handler. Resetting the draw start time makes the first frame's dt zero.
		 */
		private void start() {
			Log.i("WALLAPER", "START");
			if (refreshConfiguration()) {
				setWallpaperContext(createAndConfigureWallpaperContext());
				setGestureDetector(new GestureDetector(getWallpaperContext().getGestureListener()));
				setRefreshConfiguration(false);
			}
			
			getHandler().removeCallbacks(drawTask);
			setState(RUNNING);
			setDrawStartTime(0);
			drawTask.run();
		}

		private void stop() {
			Log.i("WALLAPER", "STOP");
			getHandler().removeCallbacks(drawTask);
			setState(STOPPED);
		}

		@Override
		public void onVisibilityChanged(boolean active) {
			if (active) {
				start();
			} else {
				stop();
			}
		}

		public WallpaperEngine() {
			setTouchEventsEnabled(true);
		}
		
		/**
		 * Uses the detector that start creates when a refresh is pending.
		 */
		@Override
		public void onTouchEvent(MotionEvent e) {
			getGestureDetector().onTouchEvent(e);
		}

		/**
		 * Records the new size and mode, flags a refresh and restarts, so start builds a context
		 * for the new size.
		 */
		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format,
				int width, int height) {
			Log.i("WALLAPER onSurfaceChanged", "width: " + width + ", height: " + height);
			setScreenWidth(width);
			setScreenHeight(height);
			setRefreshConfiguration(true);
			// A square surface counts as landscape.
			setScreenMode(width<height ? SCREEN_MODE__PORTRAIT : SCREEN_MODE__LANDSCAPE);
			stop();
			start();
		}

		private void redraw() {
			long startDrawTime = System.currentTimeMillis();
			int dt = 0;
			if (getDrawStartTime() > 0) {
				dt = (int) (startDrawTime - getDrawStartTime());
			}
			setDrawStartTime(startDrawTime);
			
			SurfaceHolder surfaceHolder = getSurfaceHolder();
			// When no canvas is available the frame is skipped, but the loop is still rescheduled
			// below.
			Canvas c = surfaceHolder.lockCanvas();
			if (c != null) {
				UniWallpaperContext wc = getWallpaperContext();
				// Every manager is advanced before anything is drawn, so all drawing sees the same
				// time step.
				wc.getWallpaperBehaviours().dt(dt);
				wc.getLayers().dt(dt);
				wc.getRandomObjects().dt(dt);
				ObjectsManager objManager = wc.getObjectsManager();
				objManager.dt(dt);
				// Shifts drawing by the context position so the visible window starts at posX,
				// posY of the scene.
				c.translate(-getWallpaperContext().getPosX(), - getWallpaperContext().getPosY());
				
				Integer[] layersZIndexes = new Integer[wc.getLayers().getLayersToZIndex().size()];
				layersZIndexes = wc.getLayers().getLayersToZIndex().keySet().toArray(layersZIndexes);
				Arrays.sort(layersZIndexes);
				
				Integer[] objectsZIndexes = new Integer[objManager.getObjectsToZindex().size()];
				objectsZIndexes = objManager.getObjectsToZindex().keySet().toArray(objectsZIndexes);
				Arrays.sort(objectsZIndexes);
				
				// merge layers and objects by ascending z-index; layers win ties
				int posLayers = 0;
				int posObjects = 0;
				// For example, layers at 0 and 2 and objects at 1 and 2 draw as layer 0, objects
				// 1, layer 2, objects 2.
				while (posLayers < layersZIndexes.length || posObjects < objectsZIndexes.length) {
					if (posLayers < layersZIndexes.length && (objectsZIndexes.length == posObjects || layersZIndexes[posLayers] <= objectsZIndexes[posObjects])) {
						wc.getLayers().getLayersToZIndex().get(layersZIndexes[posLayers++]).draw(dt, c);
					} else if (posObjects < objectsZIndexes.length) {
						
						for (WallpaperObject obj : objManager.getObjectsToZindex().get(objectsZIndexes[posObjects]).values()) {
							obj.draw(dt, c);
						}
						posObjects++;
					}
				}
				
				surfaceHolder.unlockCanvasAndPost(c);
			}
			
			// With frameDuration 60, a 20 ms draw waits 40 ms, while a 50 ms draw waits max(10,
			// 30) = 30 ms.
			int duration = (int) (System.currentTimeMillis() - startDrawTime);
			if (getState() == RUNNING) {
				// running
				getHandler().postDelayed(drawTask, Math.max(frameDuration - duration, frameRefreshMinIterval));
			}
		}
	}
	
	/**
	 * Target milliseconds per frame and the shortest wait between frames; subclasses may change
	 * both.
	 */
	protected int frameDuration = 100;
	protected int frameRefreshMinIterval = 30;
	
	/**
	 * A missing or unreadable asset surfaces as IllegalArgumentException. Centring uses the width
	 * and height the context holds after reading.
	 */
	protected UniWallpaperContext createWallpaperContextFromConfigurationFile(String configurationFilePath) {
		UniWallpaperContext wc = new UniWallpaperContext(this);
		try {
			new ConfigurationReader(wc, this).readConfigurationFromAssetsFile(configurationFilePath);
		} catch (IOException e) {
			e.printStackTrace();
			throw new IllegalArgumentException("Configuration file not exists");
		}
		wc.centerWallpaper();
		return wc;
	}
	
	protected UniWallpaperContext wallpaperContext;

	public UniWallpaperContext getWallpaperContext() {
		return wallpaperContext;
	}

	public int getFrameDuration() {
		return frameDuration;
	}

	public void setFrameDuration(int frameDuration) {
		this.frameDuration = frameDuration;
	}

	public int getFrameRefreshMinIterval() {
		return frameRefreshMinIterval;
	}

	public void setFrameRefreshMinIterval(int frameRefreshMinIterval) {
		this.frameRefreshMinIterval = frameRefreshMinIterval;
	}

	
	public void setWallpaperContext(UniWallpaperContext wallpaperContext) {
		this.wallpaperContext = wallpaperContext;
	}
	
}
