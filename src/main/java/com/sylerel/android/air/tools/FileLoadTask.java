package com.sylerel.android.air.tools;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.SoftReference;

// Referenced classes of package com.sylerel.android.air.tools:
//            AsyncImageLoader, Settings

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

    FileLoadTask(AsyncImageLoader asyncimageloader, String s, int i, String s1, int j, int k, Handler handler)
    {
        loader = asyncimageloader;
        url = s;
        mode = i;
        suffix = s1;
        maxWidth = j;
        maxHeight = k;
        resultHandler = handler;
    }

    /**
     * Runs only when loadImage found a non-empty cached file. Mode 0 reads the _Thumbnail file at
     * full size. Every other mode reads the plain .tmp file, sampled toward maxWidth times
     * maxHeight pixels.
     */
    public void run()
    {
        Drawable drawable = null;
        String s = url.substring(3 + url.indexOf("/sd/"));
        if (mode == 0)
            drawable = AsyncImageLoader.loadLocalDrawable((new StringBuilder(String.valueOf(Settings.cacheDir))).append(s).append(suffix).append("_Thumbnail").append(".tmp").toString(), mode);
        else
            drawable = AsyncImageLoader.loadSampledDrawable((new StringBuilder(String.valueOf(Settings.cacheDir))).append(s).append(suffix).append(".tmp").toString(), maxWidth, maxHeight);
        // Keyed by the URL passed to loadImage, so the next request for it hits the cache.
        loader.cache.put(url, new SoftReference(drawable));
        Message message = resultHandler.obtainMessage(0, drawable);
        resultHandler.sendMessage(message);
    }
}
