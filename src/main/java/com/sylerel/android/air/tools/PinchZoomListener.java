package com.sylerel.android.air.tools;

import android.view.MotionEvent;
import android.view.View;

class PinchZoomListener
    implements android.view.View.OnTouchListener
{

    float initialDistance;
    final MyGallery gallery;
    float startScale;

    PinchZoomListener(MyGallery mygallery)
    {
        gallery = mygallery;
    }

    /**
     * Always returns false, so the gallery still handles the event.
     */
    public boolean onTouch(View view, MotionEvent motionevent)
    {
        View view1 = gallery.getSelectedView();
        if (!(view1 instanceof ZoomImageView))
        {
            boolean flag = false;
            return flag;
        }
        gallery.selectedImage = (ZoomImageView)view1;
        // Action 0 is ACTION_DOWN: a new gesture clears the baseline and records the starting
        // scale.
        if (motionevent.getAction() == 0)
        {
            initialDistance = 0.0F;
            startScale = gallery.selectedImage.getCurrentScale();
        }
        if (motionevent.getAction() == 2 && motionevent.getPointerCount() == 2)
        {
            float f = motionevent.getX(0) - motionevent.getX(1);
            float f1 = motionevent.getY(0) - motionevent.getY(1);
            float f2 = (float)Math.sqrt(f * f + f1 * f1);
            System.out.println((new StringBuilder("value:")).append(f2).toString());
            // The first two-finger move only sets the baseline distance. Later moves scale by the
            // ratio, so 200 to 300 px from a scale of 1.0 gives 1.5.
            if (initialDistance == 0.0F)
            {
                initialDistance = f2;
            } else
            {
                float f3 = f2 / initialDistance;
                // f plus the second pointer's x equals the first pointer's x, so the zoom pivots
                // on the first finger.
                gallery.selectedImage.zoomToPoint(f3 * startScale, f + motionevent.getX(1), f1 + motionevent.getY(1));
            }
        }
        boolean flag = false;
        return flag;
    }
}
