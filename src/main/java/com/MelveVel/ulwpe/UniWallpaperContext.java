/*
 * Holds one scene: the screen size copied from the wallpaper, the scene size, and the top-left
 * corner of the visible window within the scene. It also holds the managers for drawables, world,
 * layers, objects, random objects, behaviours and gestures, each handed this context.
 * movePositionBy and setPosition clamp the window to the scene, while setPosX and setPosY do not.
 */
package com.MelveVel.ulwpe;

import android.content.Context;
import android.util.Log;

import com.MelveVel.ulwpe.Drawables.DrawablesManager;
import com.MelveVel.ulwpe.Gestures.WallpaperGesturesManager;
import com.MelveVel.ulwpe.Layers.LayersManager;
import com.MelveVel.ulwpe.Objects.ObjectsManager;
import com.MelveVel.ulwpe.RandomObjects.RandomObjectsManager;
import com.MelveVel.ulwpe.WallpaperBehaviours.WallpaperBehavioursManager;
import com.MelveVel.ulwpe.World.World;
import com.MelveVel.ulwpe.utils.Parameters;
import com.MelveVel.ulwpe.utils.SizeConverter;

public class UniWallpaperContext {
	
	private int screenWidth;
	private int screenHeight;
	
	/**
	 * Top-left corner of the visible screen within the scene, used to translate the canvas.
	 */
	private int posX;
	private int posY;
	
	/**
	 * Scene size, zero until a setter is called.
	 */
	private int width;
	private int height;
	
	private Context context;
	private DrawablesManager drawablesManager = new DrawablesManager();
	
	private SizeConverter sizeConverter;
	
	/**
	 * Field initialisers run before the constructor body, so these managers receive this while the
	 * screen size is still zero.
	 */
	private World world = new World(this);
	private LayersManager layers = new LayersManager(this);
	private ObjectsManager objects = new ObjectsManager(this);
	private RandomObjectsManager randomObjects = new RandomObjectsManager(this);
	private WallpaperBehavioursManager wallpaperBehaviours = new WallpaperBehavioursManager(this);
	private WallpaperGesturesManager  gestureListener = new WallpaperGesturesManager(this);
	
	private boolean parallaxEffectEnabled;
	
	private Parameters parameters;
	
	public Parameters getParameters() {
		return parameters;
	}

	public void setParameters(Parameters parameters) {
		this.parameters = parameters;
	}

	public WallpaperGesturesManager getGestureListener() {
		return gestureListener;
	}

	/**
	 * Must run after the screen size is copied, since the converter is built from it.
	 */
	private void init() {
		sizeConverter = new SizeConverter(getContext(), getScreenWidth(), getScreenHeight());
	}

	public UniWallpaperContext(UniWallpaper uniWallpaper) {
		this.context = uniWallpaper;
		setScreenWidth(uniWallpaper.getScreenWidth());
		setScreenHeight(uniWallpaper.getScreenHeight());
		Log.i("CREATE CONTEXT", "w: " + getScreenWidth() + ", h: " + getScreenHeight());
		init();
	}

	public WallpaperBehavioursManager getWallpaperBehaviours() {
		return wallpaperBehaviours;
	}

	public LayersManager getLayers() {
		return layers;
	}
	
	public ObjectsManager getObjects() {
		return objects;
	}

	public RandomObjectsManager getRandomObjects() {
		return randomObjects;
	}

	public LayersManager getLayersManager() {
		return layers;
	}
	
	public boolean isParallaxEffectEnabled() {
		return parallaxEffectEnabled;
	}

	public void setParallaxEffectEnabled(boolean parallaxEffectEnabled) {
		this.parallaxEffectEnabled = parallaxEffectEnabled;
	}

	public World getWorld() {
		return world;
	}
	
	public ObjectsManager getObjectsManager() {
		return objects;
	}
	
	/**
	 * A 1000-wide scene on a 480-wide screen gives posX (1000 - 480) / 2 = 260; a scene narrower
	 * than the screen gives a negative value.
	 */
	public void centerWallpaper() {
		setPosX((getWidth() - getScreenWidth())/2);
		setPosY((getHeight() - getScreenHeight())/2);
	}


	public void setScreenWidth(int screenWidth) {
		this.screenWidth = screenWidth;
	}


	public void setScreenHeight(int screenHeight) {
		this.screenHeight = screenHeight;
	}


	public void setSizeConverter(SizeConverter sizeConverter) {
		this.sizeConverter = sizeConverter;
	}


	public Context getContext() {
		return context;
	}


	public DrawablesManager getDrawablesManager() {
		return drawablesManager;
	}


	public SizeConverter getSizeConverter() {
		return sizeConverter;
	}


	public int getScreenWidth() {
		return screenWidth;
	}


	public int getScreenHeight() {
		return screenHeight;
	}

	public int getPosX() {
		return posX;
	}

	public void setPosX(int posX) {
		this.posX = posX;
	}

	public int getPosY() {
		return posY;
	}

	public void setPosY(int posY) {
		this.posY = posY;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}
	
	/**
	 * Offsets are relative to the current position and clamped like setPosition.
	 */
	public void movePositionBy(int x, int y) {
		setPosition(getPosX() + x, getPosY() + y);
	}
	
	/**
	 * With scene width 1000 and screen width 480, x is kept in 0..520, so 600 becomes 520 and -5
	 * becomes 0. If the scene is narrower than the screen, the upper check runs last and the
	 * result is negative.
	 */
	public void setPosition(int newPosX, int newPosY) {
		if (newPosX < 0) {
			newPosX = 0;
		}
		if (newPosX > getWidth() - getScreenWidth()) {
			newPosX = getWidth() - getScreenWidth();
		}
		
		if (newPosY < 0) {
			newPosY = 0;
		}
		if (newPosY > getHeight() - getScreenHeight()) {
			newPosY = getHeight() - getScreenHeight();
		}
		
		setPosX(newPosX);
		setPosY(newPosY);
	}
	
}
