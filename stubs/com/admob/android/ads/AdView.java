package com.admob.android.ads;

import android.content.Context;
import android.graphics.Canvas;
import android.util.Log;
import android.view.View;

/**
 * Stand-in for the AdMob ad view: the ad service can't be had here. It draws a plain grey banner
 * and logs each request for a fresh ad.
 */
public class AdView extends View {
	private static final String TAG = "AdView";

	public AdView(Context context) {
		super(context);
	}

	public void requestFreshAd() {
		Log.i(TAG, "requestFreshAd");
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawRGB(96, 96, 96);
	}
}
