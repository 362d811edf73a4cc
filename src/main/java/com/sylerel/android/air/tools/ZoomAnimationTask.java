/*
 * Steps a linear zoom by one frame per run. The scale is startScale plus scaleStep times the
 * milliseconds since startTime, capped at duration, and is applied around the pivot. The task
 * re-posts itself to the view's handler until duration has passed, so the last run lands on
 * startScale + scaleStep*duration.
 */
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

    ZoomAnimationTask(ZoomImageView view, float duration, long startTime, float startScale, float scaleStep, float pivotX, float pivotY)
    {
        super();
        this.view = view;
        this.duration = duration;
        this.startTime = startTime;
        this.startScale = startScale;
        this.scaleStep = scaleStep;
        this.pivotX = pivotX;
        this.pivotY = pivotY;
    }

    public void run()
    {
        long now = System.currentTimeMillis();
        float elapsed = Math.min(duration, now - startTime);
        float scale = startScale + scaleStep * elapsed;
        view.zoomToPoint(scale, pivotX, pivotY);
        if (elapsed < duration)
            view.handler.post(this);
    }
}
