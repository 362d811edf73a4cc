package com.sylerel.android.air.tools;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

// Referenced classes of package com.sylerel.android.air.tools:
//            AsyncImageLoader, ImageCallback

class CallbackHandler extends Handler
{

    final AsyncImageLoader imageLoader;
    private final ImageCallback callback;
    private final String url;

    CallbackHandler(AsyncImageLoader asyncimageloader, ImageCallback imagecallback, String s)
    {
        super();
        imageLoader = asyncimageloader;
        callback = imagecallback;
        url = s;
    }

    /**
     * Runs on the Looper thread that created this handler. message.obj is null when loading gave
     * nothing.
     */
    public void handleMessage(Message message)
    {
        callback.onImageLoaded((Drawable)message.obj, url);
    }
}
