package com.admob.android.ads;

import android.util.Log;

import java.util.Arrays;

/**
 * Stand-in for the AdMob ad manager: the ad service can't be had here. It only logs the test
 * devices it is given.
 */
public class AdManager {
	public static void setTestDevices(String[] devices) {
		Log.i("AdManager", "setTestDevices " + Arrays.toString(devices));
	}
}
