/*
 * List adapter for browsing files: each FileProperties becomes a row, where the "back" entry and
 * directories are drawn without a check box and plain files get an extension-based icon and a
 * check box. Tick state lives in the static checkedItems map keyed by row position, which each new
 * adapter replaces with an empty map. Every drawn file row restores its box from that map and gets
 * a FileCheckListener bound to its position, and getView inflates a fresh row on each call.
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

import java.util.HashMap;
import java.util.List;

public class FileListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List fileList;
	/**
	 * Keys are boxed Integer row positions; the map is shared by every instance of the adapter.
	 */
	static HashMap checkedItems;
	private Bitmap folderIcon, fileIcon, musicIcon, videoIcon, imageIcon, pdfIcon, backIcon;

	public FileListAdapter(Context context, List fileList) {
		inflater = LayoutInflater.from(context);
		this.fileList = fileList;
		checkedItems = new HashMap();;
		
		backIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_back);
		folderIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_folder);
		fileIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_file);
		musicIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_music);
		videoIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_vedio);
		imageIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_image);
		pdfIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_pdf);
	}
	
	@Override
	public int getCount() {
		return fileList.size();
	}

	@Override
	public Object getItem(int position) {
		return fileList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row position doubles as the ID, so IDs do not follow an entry when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FileListViewHolder holder;
		// The "back" entry and folders get no check box
		if(((FileProperties)fileList.get(position)).getName().equals("back") || ((FileProperties)fileList.get(position)).isDirectory()) {
			convertView = inflater.inflate(R.layout.file_row,null);
			holder = new FileListViewHolder(this);
			holder.title = (TextView)convertView.findViewById(R.id.text);
			holder.icon = (ImageView)convertView.findViewById(R.id.icon);
			holder.checkBox = (CheckBox)convertView.findViewById(R.id.checkBox);
			convertView.setTag(holder);
			
			if(((FileProperties)fileList.get(position)).getName().equals("back")) {
				holder.title.setText("Back to ..");
				holder.icon.setImageBitmap(backIcon);
			}
			else {
				holder.title.setText(((FileProperties)fileList.get(position)).getName());
				if(((FileProperties)fileList.get(position)).isDirectory())
					holder.icon.setImageBitmap(folderIcon);
			}
		}
		else {
			convertView = inflater.inflate(R.layout.file_row_checkbox,null);
			holder = new FileListViewHolder(this);
			holder.title = (TextView)convertView.findViewById(R.id.text);
			holder.icon = (ImageView)convertView.findViewById(R.id.icon);
			holder.checkBox = (CheckBox)convertView.findViewById(R.id.checkBox);
			convertView.setTag(holder);
			holder.title.setText(((FileProperties)fileList.get(position)).getName());

			String fileName = ((FileProperties)fileList.get(position)).getName();
			// Example: "Photo.JPG" yields "jpg"; a name with no dot yields the whole lowercased
			// name, which matches no category unless it equals one, e.g. a file named "pdf".
			String extension = fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length()).toLowerCase();
			
			// Checked in order audio, video, image, pdf; anything unmatched gets the generic file
			// icon.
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
				holder.icon.setImageBitmap(imageIcon);
			}
			else if(extension.equals("pdf")){
				holder.icon.setImageBitmap(pdfIcon);
			}
			else{
				holder.icon.setImageBitmap(fileIcon);
			}
			// The listener goes on before setChecked because setChecked calls it when the state
			// changes, so restoring a ticked row also notifies FileCheckListener for this
			// position.
			holder.checkBox.setOnCheckedChangeListener(new FileCheckListener(this, position));

			// Any non-null value counts as ticked, even false; only an absent key leaves the box
			// clear.
			holder.checkBox.setChecked((checkedItems.get(position) != null) ? true : false);
		}
		return convertView;
	}
}
