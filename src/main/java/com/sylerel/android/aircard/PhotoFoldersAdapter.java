/*
 * Binds each FolderProperties album to a grid cell that shows its cover thumbnail, its name and,
 * when the adapter is selectable, a checkbox. Cells are recycled through a PhotoFolderViewHolder
 * kept as the view tag. Thumbnails come from AsyncImageLoader, with ThumbnailLoadCallback handling
 * ones that arrive later. Checked positions live in a static map that all instances share.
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

import com.sylerel.android.air.tools.AsyncImageLoader;

import java.util.HashMap;
import java.util.List;

public class PhotoFoldersAdapter extends ArrayAdapter {
    /**
     * Static and replaced by every constructor call, so only the newest adapter's selections
     * survive. A non-null value under a position's Integer key means that position is checked.
     */
    static HashMap checkedItems;
    GridView gridView;
    private AsyncImageLoader thumbnailLoader;
    private Boolean selectable;

    public PhotoFoldersAdapter(Activity context, List items, GridView gridView, Boolean selectable) {
        // Resource id 0 is passed because getView inflates its own layout.
        super(context, 0, items);
        this.gridView = gridView;
        checkedItems = new HashMap();
        this.thumbnailLoader = new AsyncImageLoader();
        this.selectable = selectable;
    }

    public FolderProperties getFolder(int position) {
        return (FolderProperties) super.getItem(position);
    }

    @Override
    public Object getItem(int position) {
        // Narrowed to FolderProperties; an item of any other type throws ClassCastException.
        return getFolder(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Activity activity = (Activity) getContext();
        View view;
        PhotoFolderViewHolder viewHolder;

        // Recycled views reuse the holder from their tag; only new views are inflated.
        if (convertView == null) {
            view = activity.getLayoutInflater().inflate(R.layout.photo_folder_griditem, null);
            viewHolder = new PhotoFolderViewHolder(this, view);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (PhotoFolderViewHolder) view.getTag();
        }

        FolderProperties folder = getFolder(position);

        if (this.selectable.booleanValue()) {
            CheckBox checkBox = viewHolder.getCheckBox();
            // The listener is replaced before setChecked, so restoring a recycled box's state is
            // reported for this position and not for the row the view showed before.
            checkBox.setOnCheckedChangeListener(new PhotoCheckChangeListener(this, position));
            checkBox.setChecked(checkedItems.get(Integer.valueOf(position)) != null);
        }

        String imagePath = folder.getCoverPath();
        String folderSize = Long.toString(folder.getSize().longValue());
        ImageView imageView = viewHolder.getImageView();
        // The tags are built from the cover path, so when a recycled cell is bound to another
        // folder, its image and spinner tags change as well.
        imageView.setTag(imagePath + "ImageView");
        ProgressBar progressBar = viewHolder.getProgressBar();
        progressBar.setTag(imagePath + "ProgressBar");

        Drawable drawable = this.thumbnailLoader.loadImage(imagePath, folderSize, 0, 0, 0, new ThumbnailLoadCallback(this));

        // null means the thumbnail is not ready yet, so the placeholder icon and the spinner stay
        // until it arrives.
        if (drawable == null) {
            imageView.setImageResource(R.drawable.icon_photo);
            progressBar.setVisibility(View.VISIBLE);
        } else {
            imageView.setImageDrawable(drawable);
            progressBar.setVisibility(View.GONE);
        }

        viewHolder.getTextView().setText(folder.getName());

        return view;
    }
}
