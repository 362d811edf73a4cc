/*
 * List adapter for picking local files: each row is built from the FileProperties path, and
 * folders are detected by asking the file system through File.isDirectory. The "back" entry and
 * folders are drawn without a check box. Other files get an extension-based icon, or for images
 * the bitmap ThumbnailLoader.loadScaledLocal returns for 25 by 25, plus a check box bound to
 * FileCheckBoxListener for that position. Ticked rows are tracked in the static checkedItems map,
 * which each constructor replaces and getCheckedItems exposes.
 */
package com.sylerel.android.aircard;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylerel.android.air.tools.ThumbnailLoader;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class FileListCheckBoxAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List fileList;
	static HashMap checkedItems;
	private Bitmap folderIcon, fileIcon, musicIcon, videoIcon, imageIcon, pdfIcon, backIcon;

	public FileListCheckBoxAdapter(Context context, List fileList) {
		inflater = LayoutInflater.from(context);
		this.fileList = fileList;
		checkedItems = new HashMap();
		
		backIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_back);
		folderIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_folder);
		fileIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_file);
		musicIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_music);
		videoIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_vedio);
		imageIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_image);
		pdfIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_pdf);
	}
	
	/**
	 * Returns the live map, not a copy; a reference taken before a new adapter is built keeps
	 * pointing at the old map.
	 */
	public static HashMap getCheckedItems() {
		return checkedItems;
	}
	
	@Override
	public int getCount() {
		return fileList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the entry's name String, unlike getView, which works from the path.
		return ((FileProperties)fileList.get(position)).getName();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Built per call; isDirectory is false for a path that no longer exists, so a removed
		// folder is drawn as a plain file row.
		File file = new File(((FileProperties)fileList.get(position)).getPath());
		FileCheckBoxHolder holder;
		
		// The "back" entry and folders get no check box
		if(((FileProperties)fileList.get(position)).getName().equals("back") || file.isDirectory()) {
			convertView = inflater.inflate(R.layout.file_row,null);
			holder = new FileCheckBoxHolder(this);
			holder.title = (TextView)convertView.findViewById(R.id.text);
			holder.icon = (ImageView)convertView.findViewById(R.id.icon);
			holder.checkBox = (CheckBox)convertView.findViewById(R.id.checkBox);
			convertView.setTag(holder);
			
			if(((FileProperties)fileList.get(position)).getName().equals("back")) {
				holder.title.setText("Back to ..");
				holder.icon.setImageBitmap(backIcon);
			}
			else {
				// The title is the last segment of the path, e.g. "/sdcard/DCIM" shows "DCIM", not
				// the value of FileProperties.getName().
				holder.title.setText(file.getName());
				if(file.isDirectory())
					holder.icon.setImageBitmap(folderIcon);
			}
		}
		else {
			convertView = inflater.inflate(R.layout.file_row_checkbox,null);
			holder = new FileCheckBoxHolder(this);
			holder.title = (TextView)convertView.findViewById(R.id.text);
			holder.icon = (ImageView)convertView.findViewById(R.id.icon);
			holder.checkBox = (CheckBox)convertView.findViewById(R.id.checkBox);
			convertView.setTag(holder);
			holder.title.setText(file.getName());

			String fileName = file.getName();
			// No dot means the whole lowercased name is the extension, e.g. "Makefile" gives
			// "makefile" and the generic icon.
			String extension = fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length()).toLowerCase();
			
			if(extension.equals("mp3") || extension.equals("aac") || extension.equals("ogg")
					|| extension.equals("mid") || extension.equals("mxmf") || extension.equals("rtttl")
					|| extension.equals("rtx") || extension.equals("ota") || extension.equals("imy")
					|| extension.equals("wav") || extension.equals("m4a") || extension.equals("aif")
					|| extension.equals("aifc") || extension.equals("aiff") || extension.equals("xmf")){
				holder.icon.setImageBitmap(musicIcon);
			}else if(extension.equals("3gp") || extension.equals("mp4") || extension.equals("avi")
					|| extension.equals("wmv") || extension.equals("mpg") || extension.equals("mpeg")
					|| extension.equals("vob") || extension.equals("divx") || extension.equals("flv")
					|| extension.equals("f4v") || extension.equals("mkv") || extension.equals("xvid")
					|| extension.equals("avc") || extension.equals("264") || extension.equals("mov")
					|| extension.equals("m4v") || extension.equals("mts") || extension.equals("m2ts")
					|| extension.equals("rmvb") || extension.equals("3gpp") || extension.equals("3gpp2")){
				holder.icon.setImageBitmap(videoIcon);
			}else if(extension.equals("jpg") || extension.equals("gif") || extension.equals("png")
					|| extension.equals("jpeg")|| extension.equals("bmp")){
				Bitmap thumbnail;
				// Called on every getView for an image row, since rows are inflated fresh each
				// time.
				thumbnail = ThumbnailLoader.loadScaledLocal(file.getPath(), 25, 25);
				holder.icon.setImageBitmap(thumbnail);
			}
			else if(extension.equals("pdf")){
				holder.icon.setImageBitmap(pdfIcon);
			}
			else{
				holder.icon.setImageBitmap(fileIcon);
			}
			// Attached before setChecked, which calls the listener when the state changes, so
			// restoring a ticked row notifies FileCheckBoxListener for this position.
			holder.checkBox.setOnCheckedChangeListener(new FileCheckBoxListener(this, position));
			// Any non-null value, even false, shows the box ticked.
			holder.checkBox.setChecked((checkedItems.get(position) != null) ? true : false);
		}
		return convertView;
	}
}
