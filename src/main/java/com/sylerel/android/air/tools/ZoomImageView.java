/*
 * Shows a bitmap through a matrix for pan and zoom. The display matrix is initialMatrix followed
 * by supplementMatrix; only supplementMatrix is changed here, and its x scale is read as the
 * current scale. zoomToPoint clamps a target scale between minScale and maxScale, then fitToBounds
 * shifts the image to center short axes and close gaps on long ones. onDraw runs that correction
 * before each draw. setImageBitmap starts at the scale that fits the screen size held by
 * ZoomActivity, and ZoomAnimationTask runs on handler to animate zooms.
 */
package com.sylerel.android.air.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.sylerel.android.aircard.ZoomActivity;

public class ZoomImageView extends ImageView
{

    private float fitScale;
    protected Matrix initialMatrix;
    protected Matrix supplementMatrix;
    private final Matrix drawMatrix;
    private final float matrixValues[];
    /**
     * The size given to the constructor, used for the fit and minimum scales. fitToBounds uses the
     * bitmap's own size instead.
     */
    private int imageWidth;
    private int imageHeight;
    protected Bitmap bitmap;
    int bitmapWidth;
    int bitmapHeight;
    /**
     * minScale stays 0 until the first getMatrixValueAt call sets it; maxScale is 2.
     */
    float minScale;
    float maxScale;
    protected Handler handler;
    float flingOffset;

    public ZoomImageView(Context context, int imageWidth, int imageHeight)
    {
        super(context);
        initialMatrix = new Matrix();
        supplementMatrix = new Matrix();
        drawMatrix = new Matrix();
        matrixValues = new float[9];
        bitmap = null;
        bitmapWidth = -1;
        bitmapHeight = -1;
        maxScale = 2.0F;
        handler = new Handler();
        flingOffset = 0.0F;
        this.imageHeight = imageHeight;
        this.imageWidth = imageWidth;
        setupScaleType();
    }

    private void computeFitScale()
    {
        // Takes the smaller ratio of screen to image: a 1080x1920 screen with a 2160x1920 image
        // gives min(0.5, 1.0) = 0.5.
        fitScale = Math.min((float)ZoomActivity.screenWidth / (float)imageWidth, (float)ZoomActivity.screenHeight / (float)imageHeight);
    }

    private void setupScaleType()
    {
        setScaleType(android.widget.ImageView.ScaleType.MATRIX);
    }

    public float getFitScale()
    {
        return fitScale;
    }

    protected float getMatrixScaleX(Matrix matrix)
    {
        return getMatrixValueAt(matrix, 0);
    }

    protected float getMatrixValueAt(Matrix matrix, int index)
    {
        matrix.getValues(matrixValues);
        // Every matrix read refreshes minScale from the screen's shorter side. On a 1920x1080
        // landscape screen, an image 1000 high gives 1.08.
        if (ZoomActivity.screenHeight < ZoomActivity.screenWidth)
            minScale = (float)ZoomActivity.screenHeight / (float)imageHeight;
        else
            minScale = (float)ZoomActivity.screenWidth / (float)imageWidth;
        // Index 0 is the x scale of the 3x3 matrix.
        return matrixValues[index];
    }

    protected void zoomToCenter(float scale)
    {
        zoomToPoint(scale, (float)getWidth() / 2.0F, (float)getHeight() / 2.0F);
    }

    public void translateBy(float dx, float dy)
    {
        supplementMatrix.postTranslate(dx, dy);
        setImageMatrix(getDisplayMatrix());
    }

    /**
     * scale is an absolute target scale. After clamping it is divided by the current scale to get
     * the relative factor, so going from 0.5 to 1.0 posts a scale of 2.
     */
    public void zoomToPoint(float scale, float centerX, float centerY)
    {
        if (scale > maxScale)
            scale = maxScale;
        else
        if (scale < minScale)
            scale = minScale;
        scale /= getCurrentScale();
        supplementMatrix.postScale(scale, scale, centerX, centerY);
        setImageMatrix(getDisplayMatrix());
        // Re-centers or closes gaps after the scale moved the image.
        fitToBounds(true, true);
    }

    /**
     * scaleStep is the scale change per millisecond: 1.5 to 0.5 over 200 ms gives -0.005.
     */
    public void animateZoom(float targetScale, float centerX, float centerY, float duration)
    {
        float scaleStep = (targetScale - getCurrentScale()) / duration;
        float startScale = getCurrentScale();
        long startTime = System.currentTimeMillis();
        handler.post(new ZoomAnimationTask(this, duration, startTime, startScale, scaleStep, centerX, centerY));
    }

    /**
     * horizontal and vertical enable the correction on each axis. An axis smaller than the view is
     * centered: a view 800 high with an image 600 high at top 50 shifts down by 50. On a larger
     * axis, a gap at the top or left is closed first, then one at the bottom or right. Uses the
     * bitmap's own size and does nothing without a bitmap.
     */
    protected void fitToBounds(boolean horizontal, boolean vertical)
    {
        float dx = 0.0F;
        float dy = 0.0F;
        if (bitmap != null)
        {
            Matrix matrix = getDisplayMatrix();
            RectF rect = new RectF(0.0F, 0.0F, bitmap.getWidth(), bitmap.getHeight());
            matrix.mapRect(rect);
            float height = rect.height();
            float width = rect.width();
            if (vertical)
            {
                int viewHeight = getHeight();
                if (height < (float)viewHeight)
                    dy = ((float)viewHeight - height) / 2.0F - rect.top;
                else
                if (rect.top > 0.0F)
                    dy = -rect.top;
                else
                if (rect.bottom < (float)viewHeight)
                    dy = (float)getHeight() - rect.bottom;
            }
            if (horizontal)
            {
                int viewWidth = getWidth();
                if (width < (float)viewWidth)
                    dx = ((float)viewWidth - width) / 2.0F - rect.left;
                else
                if (rect.left > 0.0F)
                    dx = -rect.left;
                else
                if (rect.right < (float)viewWidth)
                    dx = (float)viewWidth - rect.right;
            }
            translateBy(dx, dy);
            setImageMatrix(getDisplayMatrix());
        }
    }

    public int getImageWidth()
    {
        return imageWidth;
    }

    public void fling(float distance, float duration)
    {
        flingOffset = 0.0F;
        long startTime = System.currentTimeMillis();
        handler.post(new ScrollRunnable(this, duration, startTime, distance / duration));
    }

    /**
     * First moves the tapped point to the view's center, then scales around that center, so the
     * tapped spot ends up centered.
     */
    protected void scaleAroundPoint(float scale, float x, float y)
    {
        float centerX = (float)getWidth() / 2.0F;
        float centerY = (float)getHeight() / 2.0F;
        translateAndUpdate(centerX - x, centerY - y);
        zoomToPoint(scale, centerX, centerY);
    }

    public int getImageHeight()
    {
        return imageHeight;
    }

    protected void translateAndUpdate(float dx, float dy)
    {
        translateBy(dx, dy);
        setImageMatrix(getDisplayMatrix());
    }

    /**
     * On each axis where the scaled image is smaller than the screen, shifts by half the spare
     * space. A 1080-wide screen and a 900-wide image at scale 1 shift 90 right. The shift is added
     * to any existing translation.
     */
    public void centerInView()
    {
        float width = (float)imageWidth * getCurrentScale();
        float height = (float)imageHeight * getCurrentScale();
        float spareWidth = (float)ZoomActivity.screenWidth - width;
        float spareHeight = (float)ZoomActivity.screenHeight - height;
        float dx;
        float dy;
        if (spareWidth > 0.0F)
            dx = spareWidth / 2.0F;
        else
            dx = 0.0F;
        if (spareHeight > 0.0F)
            dy = spareHeight / 2.0F;
        else
            dy = 0.0F;
        translateBy(dx, dy);
        setImageMatrix(getDisplayMatrix());
    }

    public float getCurrentScale()
    {
        // Only supplementMatrix is read, so any scale in initialMatrix is not included.
        return getMatrixScaleX(supplementMatrix);
    }

    protected Matrix getDisplayMatrix()
    {
        // Returns the same reused instance each time, which the next call overwrites.
        drawMatrix.set(initialMatrix);
        drawMatrix.postConcat(supplementMatrix);
        return drawMatrix;
    }

    protected void onDraw(Canvas canvas)
    {
        float width = getCurrentScale() * (float)imageWidth;
        float height = getCurrentScale() * (float)imageHeight;
        // When the image is wider than the screen, only vertical correction runs, so a horizontal
        // pan is kept.
        if (width > (float)ZoomActivity.screenWidth)
            fitToBounds(false, true);
        else
            fitToBounds(true, true);
        super.onDraw(canvas);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Tracking lets onKeyUp recognize a completed press.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
        {
            event.startTracking();
            return true;
        } else
        {
            return super.onKeyDown(keyCode, event);
        }
    }

    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        // Back zooms to scale 1 only when the image is enlarged past 1; otherwise the key is
        // passed on.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.isTracking() && !event.isCanceled() && getCurrentScale() > 1.0F)
        {
            zoomToCenter(1.0F);
            return true;
        } else
        {
            return super.onKeyUp(keyCode, event);
        }
    }

    public void setImageBitmap(Bitmap bitmap)
    {
        super.setImageBitmap(bitmap);
        this.bitmap = bitmap;
        // fitScale must be computed before the zoom below, which targets it.
        computeFitScale();
        zoomToPoint(fitScale, (float)ZoomActivity.screenWidth / 2.0F, (float)ZoomActivity.screenHeight / 2.0F);
        centerInView();
    }
}
