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

/**
 * The display matrix is initialMatrix followed by supplementMatrix. All zoom and pan goes into
 * supplementMatrix, and the current scale is its x scale.
 */
public class ZoomImageView extends ImageView
{

    private float fitScale;
    protected Matrix initialMatrix;
    protected Matrix supplementMatrix;
    private final Matrix drawMatrix;
    private final float matrixValues[];
    private int imageWidth;
    private int imageHeight;
    protected Bitmap bitmap;
    int bitmapWidth;
    int bitmapHeight;
    float minScale;
    float maxScale;
    protected Handler handler;
    float flingOffset;

    public ZoomImageView(Context context, int i, int j)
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
        imageHeight = j;
        imageWidth = i;
        setupScaleType();
    }

    /**
     * Largest scale that shows the whole image on screen. An 800x480 screen with a 1600x1200 image
     * gives min(0.5, 0.4) = 0.4.
     */
    private void computeFitScale()
    {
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

    /**
     * Also refreshes minScale from the shorter screen side on every read. zoomToPoint therefore
     * clamps with the value from the previous read, which is 0 until the first read.
     */
    protected float getMatrixValueAt(Matrix matrix, int i)
    {
        matrix.getValues(matrixValues);
        if (ZoomActivity.screenHeight < ZoomActivity.screenWidth)
            minScale = (float)ZoomActivity.screenHeight / (float)imageHeight;
        else
            minScale = (float)ZoomActivity.screenWidth / (float)imageWidth;
        return matrixValues[i];
    }

    protected void zoomToCenter(float f)
    {
        zoomToPoint(f, (float)getWidth() / 2.0F, (float)getHeight() / 2.0F);
    }

    public void translateBy(float f, float f1)
    {
        supplementMatrix.postTranslate(f, f1);
        setImageMatrix(getDisplayMatrix());
    }

    /**
     * f is an absolute target scale. After clamping it is divided by the current scale to get the
     * relative factor, so going from 0.5 to 1.0 posts a scale of 2.
     */
    public void zoomToPoint(float f, float f1, float f2)
    {
        if (f > maxScale)
            f = maxScale;
        else
        if (f < minScale)
            f = minScale;
        f /= getCurrentScale();
        supplementMatrix.postScale(f, f, f1, f2);
        setImageMatrix(getDisplayMatrix());
        fitToBounds(true, true);
    }

    /**
     * f4 is the scale change per millisecond: 1.5 to 0.5 over 200 ms gives -0.005.
     */
    public void animateZoom(float f, float f1, float f2, float f3)
    {
        float f4 = (f - getCurrentScale()) / f3;
        float f5 = getCurrentScale();
        long l = System.currentTimeMillis();
        handler.post(new ZoomAnimationTask(this, f3, l, f5, f4, f1, f2));
    }

    /**
     * flag enables horizontal correction and flag1 vertical. An axis smaller than the view is
     * centered: a view 800 high with an image 600 high at top 50 shifts down by 50. On a larger
     * axis, a gap at the top or left is closed first, then one at the bottom or right. Uses the
     * bitmap's own size and does nothing without a bitmap.
     */
    protected void fitToBounds(boolean flag, boolean flag1)
    {
        float f = 0.0F;
        float f1 = 0.0F;
        if (bitmap != null)
        {
            Matrix matrix = getDisplayMatrix();
            RectF rectf = new RectF(0.0F, 0.0F, bitmap.getWidth(), bitmap.getHeight());
            matrix.mapRect(rectf);
            float f2 = rectf.height();
            float f3 = rectf.width();
            if (flag1)
            {
                int i = getHeight();
                if (f2 < (float)i)
                    f1 = ((float)i - f2) / 2.0F - rectf.top;
                else
                if (rectf.top > 0.0F)
                    f1 = -rectf.top;
                else
                if (rectf.bottom < (float)i)
                    f1 = (float)getHeight() - rectf.bottom;
            }
            if (flag)
            {
                int j = getWidth();
                if (f3 < (float)j)
                    f = ((float)j - f3) / 2.0F - rectf.left;
                else
                if (rectf.left > 0.0F)
                    f = -rectf.left;
                else
                if (rectf.right < (float)j)
                    f = (float)j - rectf.right;
            }
            translateBy(f, f1);
            setImageMatrix(getDisplayMatrix());
        }
    }

    public int getImageWidth()
    {
        return imageWidth;
    }

    public void fling(float f, float f1)
    {
        flingOffset = 0.0F;
        long l = System.currentTimeMillis();
        handler.post(new ScrollRunnable(this, f1, l, f / f1));
    }

    /**
     * Moves the given point to the view center first, so after zooming about the center that point
     * stays centered.
     */
    protected void scaleAroundPoint(float f, float f1, float f2)
    {
        float f3 = (float)getWidth() / 2.0F;
        float f4 = (float)getHeight() / 2.0F;
        translateAndUpdate(f3 - f1, f4 - f2);
        zoomToPoint(f, f3, f4);
    }

    public int getImageHeight()
    {
        return imageHeight;
    }

    protected void translateAndUpdate(float f, float f1)
    {
        translateBy(f, f1);
        setImageMatrix(getDisplayMatrix());
    }

    /**
     * Shifts by half the spare screen space on each axis, added to the current translation. An
     * image 400 wide on a 480 screen shifts by 40.
     */
    public void centerInView()
    {
        float f = (float)imageWidth * getCurrentScale();
        float f1 = (float)imageHeight * getCurrentScale();
        float f2 = (float)ZoomActivity.screenWidth - f;
        float f3 = (float)ZoomActivity.screenHeight - f1;
        float f4;
        float f5;
        if (f2 > 0.0F)
            f4 = f2 / 2.0F;
        else
            f4 = 0.0F;
        if (f3 > 0.0F)
            f5 = f3 / 2.0F;
        else
            f5 = 0.0F;
        translateBy(f4, f5);
        setImageMatrix(getDisplayMatrix());
    }

    public float getCurrentScale()
    {
        return getMatrixScaleX(supplementMatrix);
    }

    protected Matrix getDisplayMatrix()
    {
        drawMatrix.set(initialMatrix);
        drawMatrix.postConcat(supplementMatrix);
        return drawMatrix;
    }

    /**
     * When the image is wider than the screen, only the vertical axis is corrected and horizontal
     * panning stays where it is.
     */
    protected void onDraw(Canvas canvas)
    {
        float f = getCurrentScale() * (float)imageWidth;
        float f1 = getCurrentScale() * (float)imageHeight;
        if (f > (float)ZoomActivity.screenWidth)
            fitToBounds(false, true);
        else
            fitToBounds(true, true);
        super.onDraw(canvas);
    }

    public boolean onKeyDown(int i, KeyEvent keyevent)
    {
        // Key code 4 is BACK. Tracking lets onKeyUp recognize a completed press.
        if (i == 4 && keyevent.getRepeatCount() == 0)
        {
            keyevent.startTracking();
            return true;
        } else
        {
            return super.onKeyDown(i, keyevent);
        }
    }

    public boolean onKeyUp(int i, KeyEvent keyevent)
    {
        // BACK while zoomed past 1.0 resets the scale to 1.0 and consumes the key.
        if (i == 4 && keyevent.isTracking() && !keyevent.isCanceled() && getCurrentScale() > 1.0F)
        {
            zoomToCenter(1.0F);
            return true;
        } else
        {
            return super.onKeyUp(i, keyevent);
        }
    }

    /**
     * The bitmap is stored before zooming because fitToBounds does nothing without it. The fit
     * scale uses the size given to the constructor, not the bitmap's size.
     */
    public void setImageBitmap(Bitmap bitmap1)
    {
        super.setImageBitmap(bitmap1);
        bitmap = bitmap1;
        computeFitScale();
        zoomToPoint(fitScale, (float)ZoomActivity.screenWidth / 2.0F, (float)ZoomActivity.screenHeight / 2.0F);
        centerInView();
    }
}
