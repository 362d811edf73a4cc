/*
 * Lets gestures on the selected ZoomImageView zoom and pan it inside a platform Gallery. Each
 * touch goes to a GestureDetector with a DoubleTapListener and then to the Gallery's own handling.
 * A PinchZoomListener is also set as the touch listener. isZoomed decides onScroll and onFling:
 * while the picture is scaled past its fit scale, the gesture moves the image and the Gallery
 * stays on the same photo. selectedImage is set from outside and must be the selected view before
 * any gesture reaches the image.
 */
package com.sylerel.android.air.tools;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * The full-size photo gallery. Pinch and double tap zoom the selected ZoomImageView; while it is
 * zoomed past its fit scale, drags pan it and flings scroll it instead of switching photos.
 */
public class MyGallery extends Gallery
{
    public ZoomImageView selectedImage;
    private final GestureDetector gestureDetector;

    public MyGallery(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new DoubleTapListener(this));
        setOnTouchListener(new PinchZoomListener(this));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // The detector's result is ignored so that the Gallery always gets the same event too,
        // which keeps its scroll and fling callbacks running.
        gestureDetector.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    private boolean isZoomed()
    {
        // Both scales are compared in truncated thousandths, so tiny float differences don't count
        // as zoomed. For example, current 1.0004 and fit 1.0 both give 1000, so the picture is not
        // zoomed.
        return selectedImage != null && selectedImage == getSelectedView()
            && (int)(selectedImage.getCurrentScale() * 1000F) > (int)(selectedImage.getFitScale() * 1000F);
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
    {
        if (isZoomed())
        {
            // The scroll distance is the previous position minus the new one, so it is negated to
            // move the image with the finger.
            selectedImage.translateBy(-distanceX, -distanceY);
            return true;
        }
        return super.onScroll(e1, e2, distanceX, distanceY);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
    {
        if (isZoomed())
        {
            // Only the vertical speed, cut to 30%, goes to the image; the horizontal speed is
            // dropped.
            selectedImage.fling(velocityY * 0.3F, 300F);
            return true;
        }
        return super.onFling(e1, e2, velocityX, velocityY);
    }
}
