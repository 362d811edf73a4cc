/*
 * Image viewer fed by the intent: the list under "FILEPROPERTIES" and the start index under
 * "POSITION" go to both a large MyGallery and a thumbnail Gallery, each selected at that index.
 * Selection changes in the large gallery update the "n / total" counter through onItemSelected.
 * Clicks are routed to GalleryItemClickListener, GalleryItemSelectListener and
 * GalleryBarToggleListener.
 */
package com.sylerel.android.aircard;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Display;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.TextView;

import com.sylerel.android.air.tools.MyGallery;

import java.util.ArrayList;
import java.util.HashMap;

public class GalleryActivity extends ActionBarActivity implements AdapterView.OnItemSelectedListener{
	MyGallery mainGallery;
	Gallery thumbnailGallery;
	ArrayList<FileProperties> fileProperties = null;
	private TextView counterView;
	private String counterText;
	private int position;
	/**
	 * Static and set in onCreate from the default display, so readers see the size recorded by the
	 * most recently created instance.
	 */
	public static int screenWidth, screenHeight;
	/**
	 * Static, so the cache outlives any single activity instance.
	 */
	public static HashMap imageCache = new HashMap();
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.gallery);
		
		getSupportActionBar().setTitle("");
		
		fileProperties = new ArrayList();

		Bundle bundle = getIntent().getExtras();
		position = bundle.getInt("POSITION");
		fileProperties = bundle.getParcelableArrayList("FILEPROPERTIES");
		screenWidth = getWindow().getWindowManager().getDefaultDisplay().getWidth();
		screenHeight = getWindow().getWindowManager().getDefaultDisplay().getHeight();

		Display display = getWindow().getWindowManager().getDefaultDisplay();	

		mainGallery = (MyGallery)findViewById(R.id.gallery);
		mainGallery.setVerticalFadingEdgeEnabled(false);
		mainGallery.setHorizontalFadingEdgeEnabled(false);
		mainGallery.setAdapter(new InternetGalleryAdapter(this, fileProperties, display, mainGallery));
		mainGallery.setSelection(position);
		mainGallery.setOnItemSelectedListener(this);
		mainGallery.setOnItemClickListener(new GalleryItemClickListener(this));

		thumbnailGallery = (Gallery)findViewById(R.id.show_gallery);
		thumbnailGallery.setAdapter(new SmallGalleryAdapter(this, fileProperties, display, thumbnailGallery));
		thumbnailGallery.setSelection(position);
		thumbnailGallery.setOnItemClickListener(new GalleryItemSelectListener(this));
		
		counterView = (TextView)findViewById(R.id.tv_bar);
		counterView.setOnClickListener(new GalleryBarToggleListener(this));
		// The counter is one-based: start index 0 of 12 photos shows "1 / 12".
		counterText = String.format("%d / %d", position+1, fileProperties.size());
		counterView.setText(counterText);
	}
	
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// The parameter shadows the field, so the field keeps the starting index from the intent.
		counterText = String.format("%d / %d", position+1, fileProperties.size());
		counterView.setText(counterText);
	}

	public void onNothingSelected(AdapterView<?> parent) {

	}
}
