/*
 * Runs on the loader's executor to decode an image already cached on disk. Mode 0 reads the
 * thumbnail file at full size; any other mode reads the ".tmp" file sampled toward
 * maxWidth*maxHeight pixels. The drawable is stored in the loader's cache under the request URL,
 * then posted to resultHandler as message.obj.
 */
package com.sylerel.android.air.tools;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.SoftReference;

class FileLoadTask
    implements Runnable
{

    final AsyncImageLoader loader;
    private final int maxHeight;
    private final int maxWidth;
    private final int mode;
    private final String suffix;
    private final Handler resultHandler;
    private final String url;

    FileLoadTask(AsyncImageLoader loader, String url, int mode, String suffix, int maxWidth, int maxHeight, Handler resultHandler)
    {
        this.loader = loader;
        this.url = url;
        this.mode = mode;
        this.suffix = suffix;
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
        this.resultHandler = resultHandler;
    }

    public void run()
    {
        Drawable drawable = null;
        String path = url.substring(3 + url.indexOf("/sd/"));
        if (mode == 0)
            drawable = AsyncImageLoader.loadLocalDrawable(Settings.cacheDir + path + suffix + "_Thumbnail.tmp", mode);
        else
            drawable = AsyncImageLoader.loadSampledDrawable(Settings.cacheDir + path + suffix + ".tmp", maxWidth, maxHeight);
        // This happens before the message is sent, so a loadImage call made from the callback
        // already finds the entry.
        loader.cache.put(url, new SoftReference(drawable));
        Message message = resultHandler.obtainMessage(0, drawable);
        resultHandler.sendMessage(message);
    }
}
