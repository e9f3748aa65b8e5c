/*
 * Unit tests of the engine's rules under Robolectric. They cover where an object is drawn for each
 * draw point, dock and attachment, and how an animation picks frames. They also cover behaviours
 * and clones, how the window is kept in the area, frame pacing, and how sizes and configuration
 * attributes are read. Most tests build the scene from the phone configuration through
 * WallpaperTest.scene, so the expected numbers assume a 1440 × 800 area on a 480 × 800 screen.
 */
package com.MelveVel.ulwpe;

import static com.MelveVel.SweetHeartLiveWallpaper.WallpaperHost.start;
import static com.MelveVel.ulwpe.WallpaperTest.frames;
import static com.MelveVel.ulwpe.WallpaperTest.scene;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;

import com.MelveVel.SweetHeartLiveWallpaper.Wallpaper;
import com.MelveVel.ulwpe.Drawables.Animation;
import com.MelveVel.ulwpe.Drawables.Drawable;
import com.MelveVel.ulwpe.Layers.Layer;
import com.MelveVel.ulwpe.Objects.Behaviours.AWallpaperObjectBehaviour;
import com.MelveVel.ulwpe.Objects.Behaviours.PhysicsBehaviour;
import com.MelveVel.ulwpe.Objects.WallpaperObject;
import com.MelveVel.ulwpe.utils.EAttachedToType;
import com.MelveVel.ulwpe.utils.EDockXType;
import com.MelveVel.ulwpe.utils.EDockYType;
import com.MelveVel.ulwpe.utils.EDrawPointType;
import com.MelveVel.ulwpe.utils.EVisibilityType;
import com.MelveVel.ulwpe.utils.SizeConverter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.MelveVel")
public class WallpaperRulesTest {

	/**
	 * Three blank 40 × 20 bitmaps, which the assertions tell apart by identity.
	 */
	private List<Bitmap> frames = Arrays.asList(box(), box(), box());

	private static Bitmap box() {
		return Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
	}

	/**
	 * Draws onto a fresh canvas with dt 0 and returns Robolectric's text description, which ends
	 * with the draw position.
	 */
	private static String drawn(WallpaperObject obj) {
		Canvas canvas = new Canvas();
		obj.draw(0, canvas);
		return Shadows.shadowOf(canvas).getDescription();
	}

	@Test
	public void objectPlacement() {
		UniWallpaperContext wc = scene(480, 800);
		WallpaperObject obj = new WallpaperObject("box", wc);
		obj.setDrawable(new Animation("box", frames, 100));
		obj.setAttachedToType(EAttachedToType.WALLPAPER);
		obj.setPositionX(100);
		obj.setPositionY(100);
		assertTrue(drawn(obj).endsWith(" at (100,100)"));
		obj.setDrawPointType(EDrawPointType.CENTER_CENTER);
		// The centre draw point shifts by half the box: 100 − 40/2 = 80 and 100 − 20/2 = 90.
		assertTrue(drawn(obj).endsWith(" at (80,90)"));
		obj.setDrawPointType(EDrawPointType.RIGHT_BOTTOM);
		// The right-bottom draw point shifts by the whole box: 100 − 40 = 60 and 100 − 20 = 80.
		assertTrue(drawn(obj).endsWith(" at (60,80)"));
		// Docking aligns inside the parent, here the 1440 x 800 area, and ignores the position.
		obj.setDockX(EDockXType.CENTER);
		obj.setDockY(EDockYType.BOTTOM);
		// Centred, x is (1440 − 40) / 2 = 700. At the bottom, y is 800 − 20 = 780.
		assertTrue(drawn(obj).endsWith(" at (700,780)"));
		obj.setDockX(EDockXType.RIGHT);
		obj.setDockY(EDockYType.CENTER);
		// At the right, x is 1440 − 40 = 1400. Centred, y is (800 − 20) / 2 = 390.
		assertTrue(drawn(obj).endsWith(" at (1400,390)"));
		// The hills layer is 720 x 240 at 50,560; the window is 480 wide at 480,0.
		obj.setDockY(EDockYType.NONE);
		obj.setDrawPointType(EDrawPointType.LEFT_TOP);
		obj.setAttachedToType(EAttachedToType.LAYER);
		obj.setAttachedToId("hills");
		wc.getLayers().getLayersToID().get("hills").setPositionX(50);
		// The layer's x is 50, and docking right in it adds 720 − 40, giving 730. y is the layer's
		// 560 plus the position's 100, giving 660.
		assertTrue(drawn(obj).endsWith(" at (730,660)"));
		obj.setAttachedToType(EAttachedToType.SCREEN);
		// On the screen, the window's x of 480 plus 480 − 40 gives 920, and the window's y of 0
		// plus 100 gives 100.
		assertTrue(drawn(obj).endsWith(" at (920,100)"));
		obj.setVisibility(EVisibilityType.INVISIBLE);
		assertEquals("", drawn(obj));
		// Rotated by 90 degrees the box is 20 x 40, and aligns by that size.
		obj.setVisibility(EVisibilityType.VISIBLE);
		obj.setAttachedToType(EAttachedToType.WALLPAPER);
		obj.setDockX(EDockXType.NONE);
		obj.setDrawPointType(EDrawPointType.RIGHT_BOTTOM);
		obj.setRotateAngle(90);
		String drawn = drawn(obj);
		// Right-bottom on the rotated 20 × 40 box gives 100 − 20 = 80 and 100 − 40 = 60.
		assertTrue(drawn, drawn.contains("rotate 90") && drawn.endsWith(" at (80,60)"));
	}

	@Test
	public void animationFrames() {
		Animation animation = new Animation("box", frames, 100);
		animation.setStartFrame(2);
		assertSame(frames.get(2), animation.getBitmap(0));
		// 250 ms at 100 ms a frame moves two frames on from frame 2, which wraps to frame 1 of
		// three.
		assertSame(frames.get(1), animation.getBitmap(250));
		// A clone starts from frame 0 with its own clock, whatever the original's start frame or
		// elapsed time.
		assertSame(frames.get(0), animation.clone("copy").getBitmap(0));
		assertSame(frames.get(2), animation.getBitmap(-1000));
		assertSame(frames.get(0), animation.getBitmap(100));
	}

	@Test
	public void behavioursAndClones() {
		WallpaperObject obj = new WallpaperObject("box", scene(480, 800));
		obj.setDrawable(new Animation("box", frames, 100));
		// Returning true stops the later physics behaviour, so the object stays put.
		AWallpaperObjectBehaviour stop = new AWallpaperObjectBehaviour() {
			public boolean dt(WallpaperObject obj, int dt) {
				return true;
			}

			public AWallpaperObjectBehaviour clone() {
				return this;
			}
		};
		obj.addBehaviour(stop);
		obj.addBehaviour(new PhysicsBehaviour());
		obj.setSpeed(10, 0);
		obj.dt(1000);
		assertEquals(0, obj.getPositionX(), 0);
		obj.removeBehaviour(stop);
		obj.dt(1000);
		// One second at 10 px/s moves x from 0 to 10.
		assertEquals(10, obj.getPositionX(), 0.001);
		// Moves the original's animation 150 ms on, to frame 1.
		obj.getBitmap(150);
		WallpaperObject copy = obj.clone("copy");
		assertEquals(1, copy.getBehaviours().size());
		// The clone has only physics, since stop was removed, and gets a new instance of it.
		assertNotSame(obj.getBehaviours().get(0), copy.getBehaviours().get(0));
		assertSame(frames.get(0), copy.getBitmap(0));
		assertSame(frames.get(1), obj.getBitmap(0));
		// Position and speed are not carried into the clone.
		assertEquals(0, copy.getPositionX(), 0);
		assertEquals(0, copy.getSpeed().getX(), 0);
	}

	@Test
	public void windowIsCentredAndKeptInsideTheArea() {
		UniWallpaperContext wc = scene(480, 800);
		// The window starts centred: (1440 − 480) / 2 = 480.
		assertEquals(480, wc.getPosX());
		wc.setPosition(-5, 5);
		// Negative values clamp to 0, and y stays 0 because the area is as tall as the screen.
		assertEquals(0, wc.getPosX());
		assertEquals(0, wc.getPosY());
		wc.movePositionBy(5000, 0);
		// x is capped at 1440 − 480 = 960.
		assertEquals(960, wc.getPosX());
		wc.setWidth(400);
		wc.setPosition(0, 0);
		// With the area narrower than the screen, the cap 400 − 480 = −80 applies after the lower
		// bound, so x becomes −80.
		assertEquals(-80, wc.getPosX());
	}

	@Test
	public void framePacing() throws Exception {
		Wallpaper wallpaper = Robolectric.setupService(Wallpaper.class);
		start(wallpaper, 480, 800);
		// A layer whose drawing takes 20 ms and counts the frames.
		int[] frameCount = {0};
		Drawable slow = new Drawable("slow") {
			public Bitmap getBitmap(int dt) {
				frameCount[0]++;
				SystemClock.sleep(20);
				return frames.get(0);
			}

			public Drawable clone(String newId) {
				return this;
			}
		};
		// The layer is 1 × 1 at z-index 5.
		wallpaper.getWallpaperContext().getLayers().addLayer(new Layer("slow", slow, 1, 1, 5));
		frames(1);
		// The counter is reset after the warm-up frame, so only the timed run counts.
		frameCount[0] = 0;
		// 1200 ms
		frames(20);
		// Twenty draws in 1200 ms means the 20 ms draw fits inside each 60 ms frame.
		assertEquals(20, frameCount[0]);
		wallpaper.setFrameRefreshMinIterval(100);
		frames(1);
		frameCount[0] = 0;
		// 1200 ms
		frames(20);
		// Ten draws in 1200 ms means 120 ms a frame: the 100 ms minimum interval plus the 20 ms
		// that drawing takes.
		assertEquals(10, frameCount[0]);
	}

	@Test
	@Config(qualifiers = "hdpi")
	public void sizesAndConfigurationAttributes() {
		// hdpi gives a density of 1.5.
		SizeConverter sizes = new SizeConverter(RuntimeEnvironment.getApplication(), 480, 800);
		// 50% of the 480 px width is 240, and 50% of the 800 px height is 400.
		assertEquals(240, sizes.convertX("50%"));
		assertEquals(400, sizes.convertY("50%"));
		// 10dp × 1.5 = 15, and a bare number is already pixels.
		assertEquals(15, sizes.convertX("10dp"));
		assertEquals(7, sizes.convertY("7"));
		UniWallpaperContext wc = scene(480, 800);
		Map<String, WallpaperObject> objects = wc.getObjectsManager().getObjectsToZindex().get(2);
		WallpaperObject moon = objects.get("moon");
		assertEquals(EAttachedToType.SCREEN, moon.getAttachedToType());
		assertEquals(EDockXType.RIGHT, moon.getDockX());
		assertEquals(EDrawPointType.LEFT_TOP, moon.getDrawPointType());
		assertEquals(2, moon.getScaleY(), 0);
		// Each object gets its own copy of the drawable.
		assertNotSame(wc.getDrawablesManager().getDrawable("moon"), moon.getDrawable());
		WallpaperObject flower = objects.get("flower");
		assertEquals(EDrawPointType.CENTER_CENTER, flower.getDrawPointType());
		assertEquals(EDockXType.NONE, flower.getDockX());
		assertEquals(240, flower.getPositionX(), 0);
		// One 500 ms tick spawns the first heart, heart_0.
		wc.getRandomObjects().dt(500);
		WallpaperObject heart = wc.getObjectsManager().getObjectsToZindex().get(3).get("heart_0");
		assertEquals(EAttachedToType.WALLPAPER, heart.getAttachedToType());
		// The reader sets visibility only when the attribute is present, so here it stays null.
		assertEquals(null, heart.getVisibility());
	}
}
