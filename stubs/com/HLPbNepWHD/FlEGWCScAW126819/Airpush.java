// Stand-in for the Airpush ad SDK, which no registry serves: it keeps the calls the wallpaper
// makes and shows no ads.
package com.HLPbNepWHD.FlEGWCScAW126819;

import android.content.Context;
import android.util.Log;

public class Airpush {

	public Airpush(Context context) {
	}

	public void startPushNotification(boolean test) {
		Log.i("Airpush", "stand-in: no push notification ads");
	}

	public void startIconAd() {
		Log.i("Airpush", "stand-in: no icon ad");
	}
}
