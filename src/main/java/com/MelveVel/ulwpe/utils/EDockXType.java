/*
 * Horizontal docking inside the parent. NONE uses the object's own x position.
 */
package com.MelveVel.ulwpe.utils;

public enum EDockXType {
	NONE, LEFT, CENTER, RIGHT
}
