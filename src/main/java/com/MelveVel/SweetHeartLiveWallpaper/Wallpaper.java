/*
 * Supplies the scene context, caching it in a static field shared by every instance; it is
 * rebuilt, with the ad calls rerun, only when nothing is cached or a refresh is flagged.
 */
package com.MelveVel.SweetHeartLiveWallpaper;

import com.MelveVel.ulwpe.UniWallpaper;
import com.MelveVel.ulwpe.UniWallpaperContext;
import com.HLPbNepWHD.FlEGWCScAW126819.Airpush;

public class Wallpaper extends UniWallpaper {

	private static UniWallpaperContext staticWallpaperContext;
	
	@Override
	protected UniWallpaperContext createAndConfigureWallpaperContext() {
		if (staticWallpaperContext == null || refreshConfiguration()) {
			
			Airpush airpush = new Airpush(this);
			airpush.startPushNotification(false);
			airpush.startIconAd();
			
			// A width below the height picks the phone file; anything else picks the tablet file.
			staticWallpaperContext = createWallpaperContextFromConfigurationFile(this.getScreenMode() == SCREEN_MODE__PORTRAIT ? "configuration_phone.xml" : "configuration_tablet.xml");
			setFrameDuration(60);
			setRefreshConfiguration(false);
		}
		return staticWallpaperContext;
	}


}
