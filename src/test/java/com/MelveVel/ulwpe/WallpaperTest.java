/*
 * End-to-end tests of the wallpaper service under Robolectric. They cover the manifest entry the
 * picker reads, choosing a configuration by orientation, draw order by z-index, animation timing
 * and random hearts. They also cover physics, drag and fling scrolling, parallax, pausing when
 * hidden, and the error for a missing file. scene builds a context without an engine, and frames
 * advances the main looper by a number of 60 ms frames.
 */
package com.MelveVel.ulwpe;

import static com.MelveVel.SweetHeartLiveWallpaper.WallpaperHost.drawn;
import static com.MelveVel.SweetHeartLiveWallpaper.WallpaperHost.nameFrames;
import static com.MelveVel.SweetHeartLiveWallpaper.WallpaperHost.start;
import static com.MelveVel.SweetHeartLiveWallpaper.WallpaperHost.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.WallpaperInfo;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;

import com.MelveVel.SweetHeartLiveWallpaper.Wallpaper;
import com.MelveVel.ulwpe.Drawables.Animation;
import com.MelveVel.ulwpe.Objects.WallpaperObject;
import com.MelveVel.ulwpe.utils.Point2D;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.Map;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.MelveVel")
public class WallpaperTest {

	/**
	 * The scene the configuration file gives for a screen of this size, without an engine.
	 */
	static UniWallpaperContext scene(int width, int height) {
		// The screen size is set before the context is created, because sizes in the configuration
		// are converted against it.
		Wallpaper wallpaper = Robolectric.setupService(Wallpaper.class);
		wallpaper.setScreenWidth(width);
		wallpaper.setScreenHeight(height);
		return wallpaper.createWallpaperContextFromConfigurationFile("configuration_phone.xml");
	}

	static void frames(int count) {
		// Runs every frame callback due within count × 60 ms of looper time.
		ShadowLooper.idleMainLooper(60L * count, TimeUnit.MILLISECONDS);
	}

	@Test
	public void serviceIsListedForTheWallpaperPicker() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		PackageManager pm = context.getPackageManager();
		// Takes the first service that answers the wallpaper intent. It must require
		// BIND_WALLPAPER so that only the system can bind it.
		ResolveInfo service = pm.queryIntentServices(new Intent(WallpaperService.SERVICE_INTERFACE), PackageManager.GET_META_DATA).get(0);
		assertEquals(Wallpaper.class.getName(), service.serviceInfo.name);
		assertEquals(Manifest.permission.BIND_WALLPAPER, service.serviceInfo.permission);
		WallpaperInfo info = new WallpaperInfo(context, service);
		assertEquals("Sweet Heart Live Wallpaper", info.loadLabel(pm).toString());
		assertTrue(info.loadDescription(pm).toString().startsWith("Hearts rise"));
		assertNotNull(info.loadThumbnail(pm));
	}

	@Test
	public void orientationPicksTheConfigurationAndFramesDrawInZOrder() throws Exception {
		Wallpaper wallpaper = Robolectric.setupService(Wallpaper.class);
		start(wallpaper, 800, 480);
		// A landscape 800 × 480 screen gives a 1600 wide area, and restarting in portrait builds
		// the 1440 wide one.
		assertEquals(1600, wallpaper.getWallpaperContext().getWidth());
		WallpaperService.Engine engine = start(wallpaper, 480, 800);
		UniWallpaperContext wc = wallpaper.getWallpaperContext();
		assertEquals(1440, wc.getWidth());
		nameFrames(wc, "sky", "hills", "moon", "flower", "heart");
		// The first heart joins after 500 ms.
		frames(9);
		String frame = drawn(engine.getSurfaceHolder());
		// Keeps only the last frame, which begins at the last "sky".
		frame = frame.substring(frame.lastIndexOf("sky"));
		// (?s) lets .* cross line breaks, so the pattern checks only the order of the drawn items.
		assertTrue(frame, frame.matches("(?s)sky.*\nhills.*\nmoon.*\nflower.*\nheart frame.*"));
		// A layer is drawn before objects of the same z-index, and an object moves with its
		// z-index.
		Map<String, WallpaperObject> group = wc.getObjectsManager().getObjectsToZindex().get(2);
		group.get("moon").setZIndex(1);
		group.get("flower").setZIndex(0);
		frames(1);
		frame = drawn(engine.getSurfaceHolder());
		frame = frame.substring(frame.lastIndexOf("sky"));
		// After regrouping, flower draws right after the sky and moon right after the hills.
		assertTrue(frame, frame.matches("(?s)sky.*\nflower.*\nhills.*\nmoon.*\nheart frame.*"));
	}

	@Test
	public void animationStepsThroughItsFrames() {
		Animation heart = (Animation) scene(480, 800).getDrawablesManager().getDrawable("heart");
		assertSame(heart.getFrames().get(0), heart.getBitmap(0));
		assertSame(heart.getFrames().get(1), heart.getBitmap(200));
		// Each call adds its dt to the animation's clock, so this call lands at 450 ms.
		assertSame(heart.getFrames().get(0), heart.getBitmap(250));
	}

	@Test
	public void randomObjectsSpawnAndRecycle() {
		UniWallpaperContext wc = scene(480, 800);
		// Each 500 ms tick spawns a heart. With 12 allowed alive, the thirteenth spawn removes
		// heart_0.
		for (int i = 0; i < 13; i++)
			wc.getRandomObjects().dt(500);
		Map<String, WallpaperObject> hearts = wc.getObjectsManager().getObjectsToZindex().get(3);
		assertEquals(12, hearts.size());
		assertFalse(hearts.containsKey("heart_0"));
		WallpaperObject heart = hearts.get("heart_12");
		// y comes from the template, and x is a random fraction of the 1440 wide area.
		assertEquals(800, heart.getPositionY(), 0);
		assertTrue(heart.getPositionX() >= 0 && heart.getPositionX() <= 1440);
		assertEquals(-150, heart.getSpeed().getY(), 0.001);
		assertNotEquals(hearts.get("heart_11").getPositionX(), heart.getPositionX());
	}

	@Test
	public void physicsBehaviourMovesAnObject() {
		UniWallpaperContext wc = scene(480, 800);
		wc.getRandomObjects().dt(500);
		WallpaperObject heart = wc.getObjectsManager().getObjectsToZindex().get(3).get("heart_0");
		// Speed -150 gains gravity -40 over 0.5 s and is slowed by 0.2 / 1 per s.
		heart.dt(500);
		// (−150 + −40 × 0.5) × (1 − 0.2 / 1 × 0.5) = −170 × 0.9 = −153, and y then moves by −153 ×
		// 0.5 = −76.5.
		assertEquals(-153, heart.getSpeed().getY(), 0.001);
		assertEquals(800 - 76.5, heart.getPositionY(), 0.001);
	}

	@Test
	public void dragScrollsTheWindowAndFlingGlides() throws Exception {
		Wallpaper wallpaper = Robolectric.setupService(Wallpaper.class);
		WallpaperService.Engine engine = start(wallpaper, 480, 800);
		UniWallpaperContext wc = wallpaper.getWallpaperContext();
		long downTime = SystemClock.uptimeMillis();
		touch(engine, downTime, MotionEvent.ACTION_DOWN, 400);
		frames(1);
		touch(engine, downTime, MotionEvent.ACTION_MOVE, 300);
		// Dragging the finger 100 px left moves the window 100 px right, from 480 to 580.
		assertEquals(580, wc.getPosX());
		frames(1);
		touch(engine, downTime, MotionEvent.ACTION_MOVE, 250);
		touch(engine, downTime, MotionEvent.ACTION_UP, 250);
		assertEquals(630, wc.getPosX());
		frames(1);
		int glided = wc.getPosX();
		frames(1);
		// The fling is leftward, so its negated velocity glides the window further right.
		assertTrue(glided > 630 && wc.getPosX() > glided);
		// The moon stays at the screen's right edge while the window glides.
		String frame = drawn(engine.getSurfaceHolder());
		// The screen-attached moon keeps the same screen x while the window moves.
		assertTrue(frame.substring(frame.lastIndexOf("with filter")).startsWith("with filter at (416,0)"));
		// A touch stops the glide; a glide slows until it stops.
		touch(engine, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 250);
		glided = wc.getPosX();
		frames(2);
		assertEquals(glided, wc.getPosX());
		wc.getWallpaperBehaviours().setSpeed(new Point2D(-1000, 0));
		// Each tick keeps 1 − 3 × dt/1000 of the speed, which is 0.82 for 60 ms, and moves by the
		// speed times t, truncated to whole pixels. Once that move is under one pixel the window
		// stays put, and 40 frames is well past that point.
		frames(40);
		glided = wc.getPosX();
		frames(1);
		// glided > 0 shows the glide stopped by friction, not at the area's left edge.
		assertTrue(glided > 0 && wc.getPosX() == glided);
	}

	@Test
	public void parallaxMovesTheSmallerLayer() {
		UniWallpaperContext wc = scene(480, 800);
		wc.setPosition(960, 0);
		wc.getLayers().dt(0);
		// 960 × (1440 − 720) / (1440 − 480) = 720 for the hills, while the full-width sky gets 960
		// × 0 / 960 = 0.
		assertEquals(720, wc.getLayers().getLayersToID().get("hills").getPositionX(), 0);
		assertEquals(0, wc.getLayers().getLayersToID().get("sky").getPositionX(), 0);
		wc.setParallaxEffectEnabled(false);
		wc.setPosition(0, 0);
		wc.getLayers().dt(0);
		// With parallax off, dt returns at once, so the hills keep 720 though the window is back
		// at 0.
		assertEquals(720, wc.getLayers().getLayersToID().get("hills").getPositionX(), 0);
	}

	@Test
	public void hidingStopsTheFrameLoop() throws Exception {
		Wallpaper wallpaper = Robolectric.setupService(Wallpaper.class);
		WallpaperService.Engine home = start(wallpaper, 480, 800);
		// Two engines from one service, of which only the second is hidden.
		WallpaperService.Engine engine = start(wallpaper, 480, 800);
		engine.onVisibilityChanged(false);
		frames(2);
		String drawn = drawn(engine.getSurfaceHolder());
		String homeDrawn = drawn(home.getSurfaceHolder());
		frames(5);
		assertEquals(drawn, drawn(engine.getSurfaceHolder()));
		assertNotEquals(homeDrawn, drawn(home.getSurfaceHolder()));
	}

	@Test
	public void missingConfigurationFileIsAnIllegalArgument() {
		Wallpaper wallpaper = Robolectric.setupService(Wallpaper.class);
		// The test expects a missing asset to surface from the service as
		// IllegalArgumentException.
		assertThrows(IllegalArgumentException.class, () -> wallpaper.createWallpaperContextFromConfigurationFile("missing.xml"));
	}
}
