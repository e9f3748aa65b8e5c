/*
 * Vertical docking inside the parent. NONE uses the object's own y position.
 */
package com.MelveVel.ulwpe.utils;

public enum EDockYType {
	NONE, TOP, CENTER, BOTTOM
}
