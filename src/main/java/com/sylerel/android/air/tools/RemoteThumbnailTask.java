/*
 * Runs on the loader's pool thread and gets the bitmap through fetchThumbnail, which reuses or
 * downloads the cache file. It then caches a soft reference under the original URL and posts the
 * result, possibly null, to the handler.
 */
package com.sylerel.android.air.tools;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.SoftReference;

class RemoteThumbnailTask implements Runnable {

	final ThumbnailLoader owner;
	private final String url;
	private final String fileName;
	private final int sampleMode;
	private final Handler handler;
	private final int reqWidth;
	private final int reqHeight;

	RemoteThumbnailTask(ThumbnailLoader photoLoader, String url,
			String fileName, int sampleMode, int reqWidth, int reqHeight, Handler handler) 
	{
		owner = photoLoader;
		this.url = url;
		this.fileName = fileName;
		this.sampleMode = sampleMode;
		this.reqWidth = reqWidth;
		this.reqHeight = reqHeight;
		this.handler = handler;
	}

	public void run() {
		
		Bitmap bitmap = ThumbnailLoader.fetchThumbnail(url, fileName, sampleMode, reqWidth, reqHeight);
		// A failed mode 0 thumbnail is retried with the thumbnail script prefix removed from the
		// URL, in mode 2, which downloads again and samples to about 200x200 pixels.
		if (bitmap == null && sampleMode == 0) {
			bitmap = ThumbnailLoader.fetchThumbnail(url.replace("/cgi-bin/thumbNail_android?fn=/www/", "/"), fileName, 2, reqWidth, reqHeight);
		}

		owner.cache.put(url, new SoftReference(bitmap));
		
		Message msg = handler.obtainMessage(0, bitmap);
		handler.sendMessage(msg);
	}
	
}
