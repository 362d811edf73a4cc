/*
 * Turns two-finger moves on the gallery into zoom on the selected ZoomImageView. ACTION_DOWN
 * clears the baseline distance. The first two-pointer move records the finger distance, and each
 * later one zooms to startScale times the ratio of the current distance to that baseline. It
 * returns false on every path, so the events continue to other handlers.
 */
package com.sylerel.android.air.tools;

import android.view.MotionEvent;
import android.view.View;

class PinchZoomListener
    implements android.view.View.OnTouchListener
{

    float initialDistance;
    final MyGallery gallery;
    float startScale;

    PinchZoomListener(MyGallery gallery)
    {
        this.gallery = gallery;
    }

    public boolean onTouch(View view, MotionEvent event)
    {
        View selected = gallery.getSelectedView();
        // No baseline or selection is changed when the selected view cannot zoom.
        if (!(selected instanceof ZoomImageView))
        {
            return false;
        }
        gallery.selectedImage = (ZoomImageView)selected;
        // A new gesture clears the baseline and records the starting scale.
        if (event.getAction() == MotionEvent.ACTION_DOWN)
        {
            initialDistance = 0.0F;
            startScale = gallery.selectedImage.getCurrentScale();
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE && event.getPointerCount() == 2)
        {
            float dx = event.getX(0) - event.getX(1);
            float dy = event.getY(0) - event.getY(1);
            float distance = (float)Math.sqrt(dx * dx + dy * dy);
            System.out.println("value:" + distance);
            if (initialDistance == 0.0F)
            {
                initialDistance = distance;
            } else
            {
                // Fingers moving from 200 to 300 px apart at a start scale of 0.5 give 1.5 × 0.5 =
                // 0.75.
                float ratio = distance / initialDistance;
                // dx plus the second pointer's x equals the first pointer's x, so the zoom pivots
                // on the first finger.
                gallery.selectedImage.zoomToPoint(ratio * startScale, dx + event.getX(1), dy + event.getY(1));
            }
        }
        return false;
    }
}
