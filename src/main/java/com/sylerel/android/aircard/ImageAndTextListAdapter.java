/*
 * Grid adapter that shows each FileProperties as an image with its name, recycling cells through
 * an ImageAndTextViewHolder kept in the view's tag. Images come from AsyncImageLoader: a drawable
 * it returns at once is shown, otherwise a placeholder and spinner stay until DrawableLoadCallback
 * handles the load. In selection mode each cell shows a check box restored from the static
 * checkedItems map keyed by position. Both the constructor and setSelectionMode start that map
 * empty.
 */
package com.sylerel.android.aircard;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sylerel.android.air.tools.AsyncImageLoader;

import java.util.HashMap;
import java.util.List;

public class ImageAndTextListAdapter extends ArrayAdapter{
	private AsyncImageLoader imageLoader;
	static HashMap checkedItems; 
	private Boolean selectionMode;
	GridView gridView;

	public ImageAndTextListAdapter(Activity activity, List imageAndTexts, GridView gridView, Boolean selectionMode) {
		super(activity, 0, imageAndTexts);
		this.gridView = gridView;
		checkedItems = new HashMap();
		imageLoader = new AsyncImageLoader();
		this.selectionMode = selectionMode;
	}
	
	public static HashMap getCheckedItems() {
		return checkedItems;
	}
    
    public FileProperties getFileProperties(int position) {
        return (FileProperties) super.getItem(position);
    }
    
    // Switching the mode clears all checked items.
    public Boolean setSelectionMode(Boolean selectionMode) {
    	this.selectionMode = selectionMode;
    	checkedItems = new HashMap();
    	return this.selectionMode;
    }

    public void setItemChecked(int position, Boolean isChecked) {
    	// getView treats any non-null entry as ticked, so storing false still shows a checked box.
    	checkedItems.put(position, isChecked);
    }

    @Override
    public Object getItem(int position) {
    	return getFileProperties(position);
    }
    
	public View getView(final int position, View convertView, ViewGroup parent) {
    	ImageAndTextViewHolder holderV;
    	Activity activity = (Activity)getContext();

        if (convertView == null){
        	convertView = activity.getLayoutInflater().inflate(R.layout.griditem_checkbox, null);
        	holderV = new ImageAndTextViewHolder(this, convertView);
        	convertView.setTag(holderV);
        }
        else{
        	holderV = (ImageAndTextViewHolder) convertView.getTag();
        }
       
        final FileProperties elementItem =  getFileProperties(position);
        
        CheckBox checkBox = holderV.getCheckBox();
        if(selectionMode) {
        	checkBox.setVisibility(View.VISIBLE);
        	// A recycled cell still carries the listener for its old position, so a new one is
        	// attached before setChecked, which calls it when the state changes.
        	checkBox.setOnCheckedChangeListener(new ItemCheckListener(this, position));
        	checkBox.setChecked((checkedItems.get(position) != null) ? true : false);
        }
        else
        	checkBox.setVisibility(View.GONE);

        String imagePath = elementItem.getPath();
        // The file size, as a string, is passed as the image version, e.g. 20480 bytes gives
        // "20480".
        String imageVersion = Long.toString(elementItem.getSize());
        
        ImageView imageView = holderV.getImageView();
        // Reset on every bind, so a recycled view's tag always names the path it is now showing.
        imageView.setTag(imagePath);
        ProgressBar progressBar = holderV.getProgressBar();
        Drawable cachedImage = imageLoader.loadImage(imagePath, imageVersion, 0, 0, 0, new DrawableLoadCallback(this, progressBar));
                
        // Show a placeholder with a spinner until the image has loaded
        if(cachedImage == null) {
        	imageView.setImageResource(R.drawable.icon_photo);
        	progressBar.setVisibility(View.VISIBLE);
        }
        else {
			imageView.setImageDrawable(cachedImage);
			progressBar.setVisibility(View.GONE);
        }

        TextView fileName = holderV.getTextView();
        fileName.setText(elementItem.getName());
        
        return convertView;
    }
}
