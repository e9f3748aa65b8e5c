/*
 * Reads the wallpaper's XML configuration from assets in one pull-parser pass and writes what it
 * finds straight into the wallpaper context and its managers. The order of elements matters. A
 * frame joins the last animation opened before it, and a layer or object looks up its drawable by
 * id among the animations already read. An object nested in randomObjects becomes a spawning
 * template with that element's interval and count, not a plain object. Sizes and positions go
 * through the context's size converter, so they depend on the screen size that converter was built
 * with.
 */
package com.MelveVel.ulwpe.Configuration;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Xml;

import com.MelveVel.ulwpe.Drawables.Animation;
import com.MelveVel.ulwpe.Layers.Layer;
import com.MelveVel.ulwpe.Objects.Behaviours.PhysicsBehaviour;
import com.MelveVel.ulwpe.Objects.WallpaperObject;
import com.MelveVel.ulwpe.UniWallpaperContext;
import com.MelveVel.ulwpe.utils.EAttachedToType;
import com.MelveVel.ulwpe.utils.EDockXType;
import com.MelveVel.ulwpe.utils.EDockYType;
import com.MelveVel.ulwpe.utils.EDrawPointType;
import com.MelveVel.ulwpe.utils.EVisibilityType;
import com.MelveVel.ulwpe.utils.Point2D;
import com.MelveVel.ulwpe.utils.SizeConverter;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Fills a wallpaper context from an XML file in assets: the area (wallpaper), animations and
 * their frames, layers, objects and random objects, whose object is the template.
 */
public class ConfigurationReader {
	private UniWallpaperContext wallpaperContext;
	private Context context;

	public ConfigurationReader(UniWallpaperContext wallpaperContext, Context context) {
		this.wallpaperContext = wallpaperContext;
		this.context = context;
	}

	/**
	 * Parser errors are rethrown as IOException, so callers handle one exception type. The asset
	 * stream is closed in the finally block whether parsing succeeds or fails. A missing asset
	 * fails at open, before the try.
	 */
	public void readConfigurationFromAssetsFile(String path) throws IOException {
		InputStream in = context.getAssets().open(path);
		try {
			XmlPullParser p = Xml.newPullParser();
			p.setInput(in, null);
			SizeConverter sc = wallpaperContext.getSizeConverter();
			// Holds the most recent animation element, and each frame element adds to it, so an
			// animation must come before its frames.
			Animation animation = null;
			// A randomObjects start tag sets these. Each object inside that element uses them
			// until the matching end tag clears the flag.
			int interval = 0;
			int count = 0;
			boolean randomObject = false;
			for (int event = p.getEventType(); event != XmlPullParser.END_DOCUMENT; event = p.next()) {
				// This check runs before the start-tag filter below, which would otherwise skip
				// end tags.
				if (event == XmlPullParser.END_TAG && p.getName().equals("randomObjects"))
					randomObject = false;
				if (event != XmlPullParser.START_TAG)
					continue;
				String tag = p.getName();
				if (tag.equals("wallpaper")) {
					// Width and height default to the screen size. For example, "300%" on a 480 px
					// wide screen gives an area 1440 px wide.
					wallpaperContext.setWidth(sc.convertX(get(p, "width", "100%")));
					wallpaperContext.setHeight(sc.convertY(get(p, "height", "100%")));
					wallpaperContext.setParallaxEffectEnabled(Boolean.parseBoolean(get(p, "parallax", "false")));
					wallpaperContext.getWorld().setGravity(new Point2D(getFloat(p, "gravityX", 0), getFloat(p, "gravityY", 0)));
				} else if (tag.equals("animation")) {
					// frameDuration is parsed as a float and then truncated, and it defaults to
					// 100 ms. The frame elements that follow add the frames.
					animation = new Animation(get(p, "id", null), new ArrayList<Bitmap>(), (int) getFloat(p, "frameDuration", 100));
					wallpaperContext.getDrawablesManager().addDrawable(animation);
				} else if (tag.equals("frame")) {
					// src is an asset path. Each decoded bitmap is appended, so frames play in
					// document order.
					InputStream frame = context.getAssets().open(get(p, "src", null));
					List<Bitmap> frames = animation.getFrames();
					frames.add(BitmapFactory.decodeStream(frame));
					frame.close();
					animation.setFrames(frames);
				} else if (tag.equals("layer")) {
					// The drawable id must name an animation read earlier. The layer shares that
					// drawable and does not clone it.
					Layer layer = new Layer(get(p, "id", null), wallpaperContext.getDrawablesManager().getDrawable(get(p, "drawable", null)),
							sc.convertX(get(p, "width", "100%")), sc.convertY(get(p, "height", "100%")), (int) getFloat(p, "zIndex", 0));
					layer.setPositionX(sc.convertX(get(p, "x", "0")));
					layer.setPositionY(sc.convertY(get(p, "y", "0")));
					wallpaperContext.getLayers().addLayer(layer);
				} else if (tag.equals("randomObjects")) {
					// The defaults are a spawn every 1000 ms with one clone alive.
					interval = (int) getFloat(p, "interval", 1000);
					count = (int) getFloat(p, "count", 1);
					randomObject = true;
				} else if (tag.equals("object")) {
					WallpaperObject obj = readObject(p, sc);
					if (randomObject)
						wallpaperContext.getRandomObjects().addRandomObject(obj, interval, count);
					else
						wallpaperContext.getObjectsManager().addObject(obj);
				}
			}
		} catch (XmlPullParserException e) {
			throw new IOException(e);
		} finally {
			in.close();
		}
	}

	/**
	 * Enum attributes take the constant's name; a missing attribute keeps the object's default,
	 * and attachedTo defaults to WALLPAPER.
	 */
	private WallpaperObject readObject(XmlPullParser p, SizeConverter sc) {
		String id = get(p, "id", null);
		WallpaperObject obj = new WallpaperObject(id, wallpaperContext);
		// Each object gets its own copy of the animation, so each keeps its own clock.
		obj.setDrawable(wallpaperContext.getDrawablesManager().getDrawable(get(p, "drawable", null)).clone(id));
		// Each default is the object's current value, turned into text and parsed back, so a
		// missing attribute leaves the value unchanged.
		obj.setZIndex((int) getFloat(p, "zIndex", obj.getZIndex()));
		obj.setAttachedToType(EAttachedToType.valueOf(get(p, "attachedTo", EAttachedToType.WALLPAPER.name())));
		obj.setAttachedToId(get(p, "attachedToId", null));
		obj.setPositionX(sc.convertX(get(p, "x", "0")));
		obj.setPositionY(sc.convertY(get(p, "y", "0")));
		// valueOf needs the exact constant name, such as RIGHT. Any other text throws
		// IllegalArgumentException.
		obj.setDockX(EDockXType.valueOf(get(p, "dockX", obj.getDockX().name())));
		obj.setDockY(EDockYType.valueOf(get(p, "dockY", obj.getDockY().name())));
		obj.setDrawPointType(EDrawPointType.valueOf(get(p, "drawPoint", obj.getDrawPointType().name())));
		String visibility = get(p, "visibility", null);
		if (visibility != null)
			obj.setVisibility(EVisibilityType.valueOf(visibility));
		obj.setScale(getFloat(p, "scale", (float) obj.getScaleX()));
		obj.setRotateAngle(getFloat(p, "rotate", obj.getRotateAngle()));
		obj.setWeight(getFloat(p, "weight", obj.getWeight()));
		obj.setAirResistance(getFloat(p, "airResistance", obj.getAirResistance()));
		obj.setSpeed(getFloat(p, "speed", 0), getFloat(p, "angle", 0));
		// Only the exact value physics adds a behaviour, and any other value is ignored.
		if ("physics".equals(get(p, "behaviour", null)))
			obj.addBehaviour(new PhysicsBehaviour());
		return obj;
	}

	private String get(XmlPullParser p, String name, String defaultValue) {
		String value = p.getAttributeValue(null, name);
		return value == null ? defaultValue : value;
	}

	private float getFloat(XmlPullParser p, String name, float defaultValue) {
		return Float.parseFloat(get(p, name, String.valueOf(defaultValue)));
	}
}
