/*
 * Wraps one list item view and looks up its text, image, progress bar and check box by id the
 * first time each is requested, keeping the results in fields. The image view and the progress bar
 * are linked: getImageView also caches the bar.
 */
package com.sylerel.android.aircard;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

public class ImageAndTextViewHolder
{
	private CheckBox checkBox;
    private ImageView imageView;
    private TextView textView;
    private View itemView;
	private ProgressBar progressBar;
	final ImageAndTextListAdapter adapter;

    public ImageAndTextViewHolder(ImageAndTextListAdapter adapter, View view)
	{
    	this.adapter = adapter;
		this.itemView = view;
    }

    public TextView getTextView()
	{
    	if (this.textView == null)
    		this.textView = (TextView)this.itemView.findViewById(R.id.text);
    	return this.textView;
    }

    public ImageView getImageView()
	{
    	if (this.imageView == null)
		{
    		this.imageView = (ImageView)this.itemView.findViewById(R.id.image);
    		// Finding the bar here means that after getImageView, getProgressBar returns this
    		// cached bar without a lookup.
    		this.progressBar = (ProgressBar)this.itemView.findViewById(R.id.progressbar);
    	}
    	return this.imageView;
    }

    public ProgressBar getProgressBar()
	{
    	// The test is on imageView, not progressBar, so until getImageView has run, every call
    	// repeats the progress bar lookup.
    	if (this.imageView == null)
    		this.progressBar = (ProgressBar)this.itemView.findViewById(R.id.progressbar);
    	return this.progressBar;
    }

    public CheckBox getCheckBox()
	{
    	if (this.checkBox == null)
    		this.checkBox = (CheckBox)this.itemView.findViewById(R.id.checkBox);
    	return this.checkBox;
    }
}
