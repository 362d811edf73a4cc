/*
 * Full-screen viewer for one image. onCreate reads the IMAGEPATH extra, hides the title and sets
 * fullscreen. onResume binds a ZoomAdapter for that path to the gallery and stores the screen size
 * in static fields. onTouch tracks the distance between the first two pointers; once that distance
 * changes by more than 5 pixels, it resizes the selected view around a 480 by 854 base.
 */
package com.sylerel.android.aircard;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.Gallery;
import android.widget.TextView;

import com.sylerel.android.air.tools.MyGallery;

public class ZoomActivity extends ActionBarActivity implements View.OnTouchListener {
	private MyGallery gallery;
	private String imagePath;

	private TextView barText;

	float lastDistance = 0;
	float currentDistance = 0;
	boolean zooming = false;
	float scale = 1;

	public static int screenWidth;
	public static int screenHeight;

	/**
	 * Valid only with two pointers down; for points (0,0) and (30,40) it returns 50.
	 */
	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before the action bar or the content view is set up,
		// or the call throws; with no title there is no action bar to title.
		supportRequestWindowFeature(Window.FEATURE_NO_TITLE);

		// The starting intent must carry extras, or getExtras returns null and the next line
		// throws.
		final Bundle bundle = this.getIntent().getExtras();
		imagePath = bundle.getString("IMAGEPATH");
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.gallery);
	}

	@Override
	protected void onResume() {
		super.onResume();

		barText = (TextView) findViewById(R.id.tv_bar);
		barText.setVisibility(View.INVISIBLE);

		gallery = (MyGallery) findViewById(R.id.gallery);
		gallery.setVerticalFadingEdgeEnabled(false);
		gallery.setHorizontalFadingEdgeEnabled(false);
		gallery.setAdapter(new ZoomAdapter(imagePath, this));
		screenWidth = this.getWindow().getWindowManager().getDefaultDisplay()
				.getWidth();
		screenHeight = this.getWindow().getWindowManager().getDefaultDisplay()
				.getHeight();

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Masking drops the pointer index, so a second or later finger going down or up still
		// matches.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_POINTER_DOWN:
			lastDistance = spacing(event);
			// Zooming starts only when the fingers are more than 5 pixels apart.
			if (lastDistance > 5f) {
				zooming = true;
			}
			break;

		case MotionEvent.ACTION_POINTER_UP:
			zooming = false;
			break;

		case MotionEvent.ACTION_MOVE:
			if (zooming) {
				currentDistance = spacing(event);
				if (currentDistance < 5f)
					break;
				// If the distance goes from lastDistance 100 to currentDistance 185.4, deltadis is
				// 85.4 and value is 0.1, so scale 1 becomes 1.1, giving a 528 by 939 view.
				float deltadis = currentDistance - lastDistance;
				if (deltadis != 0) {
					if (Math.abs(deltadis) > 5) {
						// scale step relative to a 480x854 reference size
						float value = deltadis / 854f;
						ScaleAnimation zoomAnimation = new ScaleAnimation(
								scale, scale + value, scale, scale + value,
								Animation.RELATIVE_TO_SELF, 0.5f,
								Animation.RELATIVE_TO_SELF, 0.5f);
						zoomAnimation.setDuration(500);
						zoomAnimation.setFillAfter(true);
						zoomAnimation.setFillEnabled(true);
						zoomAnimation.setInterpolator(new LinearInterpolator());
						scale += value;
						gallery.getSelectedView().setLayoutParams(
								new Gallery.LayoutParams((int) (480f * scale),
										(int) (scale * 854f)));
						// The baseline moves only when a step is applied, so small moves add up
						// until they pass 5 pixels.
						lastDistance = currentDistance;
					}
					// Any change in distance consumes the event, even one too small to rescale.
					return true;
				}
			}
			break;
		}
		return false;
	}
}
