/*
 * Runs on the loader's pool thread. It decodes an image already saved under Settings.cacheDir,
 * stores a soft reference to it in the loader's map under its URL, and posts the result, possibly
 * null, to the handler for the callback.
 */
package com.sylerel.android.air.tools;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.SoftReference;

class LocalThumbnailTask implements Runnable {

	final ThumbnailLoader owner;
	private final String url;
	private final int sampleMode;
	private final Handler handler;
	private final String fileName;
	private final int reqWidth;
	private final int reqHeight;

	LocalThumbnailTask(ThumbnailLoader photoLoader, String url,
			int sampleMode, String fileName, int reqWidth, int reqHeight, Handler handler) 
	{
		owner = photoLoader;
		this.url = url;
		this.sampleMode = sampleMode;
		this.fileName = fileName;
		this.reqWidth = reqWidth;
		this.reqHeight = reqHeight;
		this.handler = handler;
	}

	public void run() 
	{
		String path= null;
		Bitmap bitmap = null;

		// Keeps the part from the slash that ends "/sd/", e.g. ".../sd/a/b.jpg" gives "/a/b.jpg".
		path = url.substring(url.indexOf("/sd/") + 3);
		
		// Mode 0 decodes the saved thumbnail at full size; other modes scale the .tmp file toward
		// reqWidth*reqHeight pixels.
		if (sampleMode == 0)
		{
		    bitmap = ThumbnailLoader.loadLocalBitmap(Settings.cacheDir + path + fileName + "_Thumbnail.tmp", sampleMode);
		}
		else
		{
		    bitmap = ThumbnailLoader.loadScaledLocal(Settings.cacheDir + path + fileName + ".tmp", reqWidth, reqHeight);
		}
	
		// cache bitmap
		owner.cache.put(url, new SoftReference(bitmap));
	
		// return on the main thread
		Message msg = handler.obtainMessage(0, bitmap);
		handler.sendMessage(msg);		
	}
	
}
