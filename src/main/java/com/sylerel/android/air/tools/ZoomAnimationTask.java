package com.sylerel.android.air.tools;

class ZoomAnimationTask
    implements Runnable
{

    private final float duration;
    private final float pivotX;
    private final float pivotY;
    private final long startTime;
    private final float startScale;
    private final float scaleStep;
    final ZoomImageView view;

    ZoomAnimationTask(ZoomImageView zoomimageview, float f, long l, float f1, float f2, float f3, float f4)
    {
        super();
        view = zoomimageview;
        duration = f;
        startTime = l;
        startScale = f1;
        scaleStep = f2;
        pivotX = f3;
        pivotY = f4;
    }

    /**
     * Elapsed time is capped at duration, so the last frame lands on the target. The task reposts
     * itself until then, and zoomToPoint clamps each frame.
     */
    public void run()
    {
        long l = System.currentTimeMillis();
        float f = Math.min(duration, l - startTime);
        float f1 = startScale + scaleStep * f;
        view.zoomToPoint(f1, pivotX, pivotY);
        if (f < duration)
            view.handler.post(this);
    }
}
