package com.sylerel.android.air.tools;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.sylerel.android.aircard.ZoomActivity;

class DoubleTapListener extends android.view.GestureDetector.SimpleOnGestureListener
{

    final MyGallery gallery;

    DoubleTapListener(MyGallery mygallery)
    {
        gallery = mygallery;
    }

    public boolean onDoubleTap(MotionEvent motionevent)
    {
        View view = gallery.getSelectedView();
        if (view instanceof ZoomImageView)
        {
            gallery.selectedImage = (ZoomImageView)view;
            float af[] = new float[9];
            Matrix matrix = gallery.selectedImage.getImageMatrix();
            matrix.getValues(af);
            float f = gallery.selectedImage.getCurrentScale() * (float)gallery.selectedImage.getImageWidth();
            float f1 = gallery.selectedImage.getCurrentScale() * (float)gallery.selectedImage.getImageHeight();
            RectF rectf = new RectF(0.0F, 0.0F, f, f1);
            matrix.mapRect(rectf);
            int i = (int)motionevent.getX();
            int j = (int)motionevent.getY();
            // Only taps within the image's vertical extent act. Scales are compared at 1/1000
            // precision so float noise is not taken as zoomed in. Past fit, the image animates
            // back to fit over 200 ms; otherwise it zooms toward 8, which zoomToPoint clamps to
            // maxScale.
            if ((float)j >= rectf.top && (float)j <= rectf.top + f1)
                if ((int)(gallery.selectedImage.getCurrentScale() * 1000F) > (int)(gallery.selectedImage.getFitScale() * 1000F))
                    gallery.selectedImage.animateZoom(gallery.selectedImage.getFitScale(), ZoomActivity.screenWidth / 2, ZoomActivity.screenHeight / 2, 200F);
                else
                    gallery.selectedImage.scaleAroundPoint(8F, i, j);
        }
        // Consumes every double tap, even one that misses the image.
        return true;
    }
}
