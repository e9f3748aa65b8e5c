/*
 * Whether an object is drawn. An invisible object draws nothing at all.
 */
package com.MelveVel.ulwpe.utils;

public enum EVisibilityType {
	VISIBLE, INVISIBLE
}
