package com.sylerel.android.air.tools;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

class BitmapHandler extends Handler {

	/**
	 * Call back for photo fetch
	 */
	private final BitmapCallback callback;
	private final String url;
	final ThumbnailLoader owner;

	/**
	 * Constructor
	 * 
	 * @param loader
	 *            The loader that created this handler
	 * @param bitmapCallback
	 *            Callback to receive notification after a bitmap was loaded.
	 * @param url
	 *            Key of the requested bitmap
	 */
	BitmapHandler(ThumbnailLoader loader, BitmapCallback bitmapCallback, String url) {
		// The handler binds to the Looper of the constructing thread, so the loader must be called
		// from a thread that has one.
		super();
		this.owner = loader;
		this.callback = bitmapCallback;
		this.url = url;
	}

	@Override
	public void handleMessage(Message message) {
		// The bitmap is null when loading failed.
		Bitmap bitmap = (Bitmap)message.obj;
		callback.onBitmapLoaded(bitmap, url);
	}

}
