/*
 * Caches the child views of one photo grid cell. Each view is looked up in the cell's base view on
 * its first request and reused after that.
 */
package com.sylerel.android.aircard;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

public class PhotoFolderViewHolder {
    
	private TextView textView;
    private ImageView imageView;    
    private ProgressBar progressBar;
    private CheckBox checkBox;
    final PhotoFoldersAdapter adapter;
    
    /**
     * Every getter searches this view. A null result from findViewById is not cached, so a missing
     * id is searched again on each call.
     */
    private View view;
    
    /**
     * The base view must be the inflated cell layout holding the text, image, progressbar and
     * checkBox ids.
     */
    public PhotoFolderViewHolder(final PhotoFoldersAdapter adapter, View base) {
        this.adapter = adapter;
    	this.view = base;
    }
    
    public TextView getTextView() {
        
        if (textView == null) {
        	textView = (TextView) view.findViewById(R.id.text);
        }
        
        return textView;
        
    }
    
    public ImageView getImageView() {
        
        if (imageView == null) {
        	imageView = (ImageView) view.findViewById(R.id.image);
        }
        
        return imageView;
        
    }
    
    public ProgressBar getProgressBar() {
        
        if (progressBar == null) {
        	progressBar = (ProgressBar) view.findViewById(R.id.progressbar);
        }
        
        return progressBar;
        
    }
    
    /**
     * The checkbox follows the same lazy lookup as the other getters. The adapter uses it to show
     * or hide selection per cell.
     */
    public CheckBox getCheckBox(){	
        if (checkBox == null) {
        	checkBox = (CheckBox) view.findViewById(R.id.checkBox);
        }
        
        return checkBox;
    }
}
