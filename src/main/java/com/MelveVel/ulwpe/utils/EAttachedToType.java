/*
 * What an object's position is relative to: the area, a layer, or the screen.
 */
package com.MelveVel.ulwpe.utils;

public enum EAttachedToType {
	WALLPAPER, LAYER, SCREEN
}
