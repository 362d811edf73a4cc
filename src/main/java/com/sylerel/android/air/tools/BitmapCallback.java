/*
 * Receives a decoded bitmap, which may be null, along with the URL it was requested under.
 */
package com.sylerel.android.air.tools;

import android.graphics.Bitmap;

public interface BitmapCallback {

	void onBitmapLoaded(Bitmap bitmap, String url);
}
