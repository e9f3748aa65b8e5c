/*
 * Holds a layer's id, drawable, size, z-index and position within the area. The position starts at
 * 0,0 and is set by the reader and by parallax.
 */
package com.MelveVel.ulwpe.Layers;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.MelveVel.ulwpe.Drawables.Drawable;

/**
 * A drawable stretched over a rectangle of the wallpaper area.
 */
public class Layer {
	private String id;
	private Drawable drawable;
	private float positionX;
	private float positionY;
	private int width;
	private int height;
	private int zindex;

	public Layer(String id, Drawable drawable, int width, int height, int zindex) {
		this.id = id;
		this.drawable = drawable;
		this.width = width;
		this.height = height;
		this.zindex = zindex;
	}

	public String getId() {
		return id;
	}

	public float getPositionX() {
		return positionX;
	}

	public void setPositionX(float positionX) {
		this.positionX = positionX;
	}

	public float getPositionY() {
		return positionY;
	}

	public void setPositionY(float positionY) {
		this.positionY = positionY;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public int getZIndex() {
		return zindex;
	}

	/**
	 * Truncates the position to whole pixels and scales the whole bitmap into width × height. For
	 * example, a 720 × 240 layer at 50,560 fills 50,560 to 770,800. dt goes to the drawable so an
	 * animation advances.
	 */
	public void draw(int dt, Canvas canvas) {
		Bitmap bmp = drawable.getBitmap(dt);
		int x = (int) getPositionX();
		int y = (int) getPositionY();
		canvas.drawBitmap(bmp, null, new Rect(x, y, x + getWidth(), y + getHeight()), null);
	}
}
