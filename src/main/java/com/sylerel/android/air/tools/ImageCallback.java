package com.sylerel.android.air.tools;

import android.graphics.drawable.Drawable;

public interface ImageCallback
{

    /**
     * url is the URL given to loadImage, and drawable may be null.
     */
    public abstract void onImageLoaded(Drawable drawable, String url);
}
