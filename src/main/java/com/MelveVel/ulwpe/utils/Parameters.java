package com.MelveVel.ulwpe.utils;

import java.util.HashMap;

/**
 * Named values attached to an object or a context.
 */
public class Parameters extends HashMap<String, Object> {
}
