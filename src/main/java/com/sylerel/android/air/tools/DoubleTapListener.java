/*
 * Handles a double tap on the gallery's selected ZoomImageView and records that view as
 * gallery.selectedImage. A tap within the image's vertical extent zooms back to the fit scale over
 * 200 ms when the image is larger than that. Otherwise it zooms in toward the tapped point.
 */
package com.sylerel.android.air.tools;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.sylerel.android.aircard.ZoomActivity;

class DoubleTapListener extends android.view.GestureDetector.SimpleOnGestureListener
{

    final MyGallery gallery;

    DoubleTapListener(MyGallery gallery)
    {
        this.gallery = gallery;
    }

    public boolean onDoubleTap(MotionEvent event)
    {
        View view = gallery.getSelectedView();
        if (view instanceof ZoomImageView)
        {
            gallery.selectedImage = (ZoomImageView)view;
            float values[] = new float[9];
            Matrix matrix = gallery.selectedImage.getImageMatrix();
            matrix.getValues(values);
            float width = gallery.selectedImage.getCurrentScale() * (float)gallery.selectedImage.getImageWidth();
            float height = gallery.selectedImage.getCurrentScale() * (float)gallery.selectedImage.getImageHeight();
            RectF bounds = new RectF(0.0F, 0.0F, width, height);
            matrix.mapRect(bounds);
            int x = (int)event.getX();
            int y = (int)event.getY();
            // Only the vertical position is tested, against the mapped top plus the scaled height.
            // x is used only as the zoom point.
            if ((float)y >= bounds.top && (float)y <= bounds.top + height)
                if ((int)(gallery.selectedImage.getCurrentScale() * 1000F) > (int)(gallery.selectedImage.getFitScale() * 1000F))
                    gallery.selectedImage.animateZoom(gallery.selectedImage.getFitScale(), ZoomActivity.screenWidth / 2, ZoomActivity.screenHeight / 2, 200F);
                else
                    gallery.selectedImage.scaleAroundPoint(8F, x, y);
        }
        // The tap is consumed even when it falls outside the image.
        return true;
    }
}
