package com.sylerel.android.air.tools;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.SoftReference;

class NetworkLoadTask
    implements Runnable
{

    final AsyncImageLoader loader;
    private final int maxHeight;
    private final int maxWidth;
    private final int mode;
    private final String suffix;
    private final Handler resultHandler;
    private final String url;

    NetworkLoadTask(AsyncImageLoader loader, String url, String suffix, int mode, int maxWidth, int maxHeight, Handler resultHandler)
    {
        this.loader = loader;
        this.url = url;
        this.suffix = suffix;
        this.mode = mode;
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
        this.resultHandler = resultHandler;
    }

    public void run()
    {
        Drawable drawable = AsyncImageLoader.downloadAndDecode(url, suffix, mode, maxWidth, maxHeight);
        // Null comes only from a path outside the cache or an I/O error. On a mode 0
        // miss, the thumbnail CGI prefix is stripped and the file itself is fetched in mode 2.
        if (drawable == null && mode == 0)
            drawable = AsyncImageLoader.downloadAndDecode(url.replace("/cgi-bin/thumbNail_android?fn=/www/", "/"), suffix, 2, maxWidth, maxHeight);
        // Null results are cached and delivered too, and loadImage treats them as misses.
        loader.cache.put(url, new SoftReference(drawable));
        Message message = resultHandler.obtainMessage(0, drawable);
        resultHandler.sendMessage(message);
    }
}
