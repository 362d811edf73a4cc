/*
 * Delivers a loaded drawable, carried in message.obj, to an ImageCallback on the thread whose
 * Looper the handler was bound to, together with the URL captured when it was built.
 */
package com.sylerel.android.air.tools;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

class CallbackHandler extends Handler
{

    final AsyncImageLoader imageLoader;
    private final ImageCallback callback;
    private final String url;

    CallbackHandler(AsyncImageLoader imageLoader, ImageCallback callback, String url)
    {
        super();
        this.imageLoader = imageLoader;
        this.callback = callback;
        this.url = url;
    }

    public void handleMessage(Message message)
    {
        callback.onImageLoaded((Drawable)message.obj, url);
    }
}
