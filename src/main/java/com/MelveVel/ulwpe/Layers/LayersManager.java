package com.MelveVel.ulwpe.Layers;

import com.MelveVel.ulwpe.UniWallpaperContext;

import java.util.HashMap;
import java.util.Map;

public class LayersManager {
	private UniWallpaperContext context;
	private Map<String, Layer> layersToID = new HashMap<String, Layer>();
	private Map<Integer, Layer> layersToZIndex = new HashMap<Integer, Layer>();

	public LayersManager(UniWallpaperContext context) {
		this.context = context;
	}

	public Map<String, Layer> getLayersToID() {
		return layersToID;
	}

	public Map<Integer, Layer> getLayersToZIndex() {
		return layersToZIndex;
	}

	public void addLayer(Layer layer) {
		layersToID.put(layer.getId(), layer);
		// Only one layer is kept per z-index here. Both layers stay in the id map and are still
		// positioned by dt.
		layersToZIndex.put(layer.getZIndex(), layer);
	}

	/**
	 * With parallax, a layer narrower than the area moves with the window, so that it crosses the
	 * screen in proportion: at the area's left edge it shows its left edge, at the right its right.
	 */
	public void dt(int dt) {
		if (!context.isParallaxEffectEnabled())
			return;
		for (Layer layer : layersToID.values()) {
			// The guard keeps the divisor above zero. For example, area 1440, screen 480, layer
			// 720 and window at 960 give 960 × 720 / 960 = 720.
			if (context.getWidth() > context.getScreenWidth())
				layer.setPositionX((float) context.getPosX() * (context.getWidth() - layer.getWidth()) / (context.getWidth() - context.getScreenWidth()));
			if (context.getHeight() > context.getScreenHeight())
				layer.setPositionY((float) context.getPosY() * (context.getHeight() - layer.getHeight()) / (context.getHeight() - context.getScreenHeight()));
		}
	}
}
