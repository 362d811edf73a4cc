/*
 * Backs a download list: row i shows entry i of fileList as a FileProperties with an icon chosen
 * by file extension, and a progress bar filled from entry i of progressList, so the two lists must
 * stay index-aligned. updateProgress changes one entry and refreshes the list, while getView
 * inflates a new row on every call and reads both lists by position.
 */
package com.sylerel.android.aircard;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

public class DownloadFileListProgressBarAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List fileList;
	/**
	 * Integer percentages for the progress bars, read against a maximum of 100; getView and
	 * updateProgress cast entries to Integer.
	 */
	private List progressList;
	/**
	 * Static and replaced with an empty map by each constructor, so all instances share whichever
	 * map was made last.
	 */
	static HashMap checkedItems;
	private Bitmap folderIcon;
	private Bitmap fileIcon;
	private Bitmap musicIcon;
	private Bitmap videoIcon;
	private Bitmap imageIcon;
	private Bitmap pdfIcon;

	public DownloadFileListProgressBarAdapter(Context context, List fileList, List progressList) {
		inflater = LayoutInflater.from(context);
		this.fileList = fileList;
		this.progressList = progressList;
		checkedItems = new HashMap();;
		
		// Icons are decoded once per adapter, so getView only assigns ready bitmaps.
		folderIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_folder);
		fileIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_file);
		musicIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_music);
		videoIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_vedio);
		imageIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_image);
		pdfIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_pdf);
	}
	
	// A finished download (100) keeps its progress.
	public void updateProgress(int position, int progress) {
		// Example: after 100 is stored, a later call with 40 leaves 100 in place, but the list is
		// still refreshed.
		if((Integer)progressList.get(position) != 100) {
			progressList.set(position, progress);
			
		}
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		
		// The row count comes from fileList, so progressList needs at least as many entries or
		// getView fails on a missing index.
		return fileList.size();
	}

	@Override
	public Object getItem(int position) {
		return fileList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		DownloadItemHolder holder;
		convertView = inflater.inflate(R.layout.file_row_progressbar,null);
		holder = new DownloadItemHolder(this);
		holder.titleView = (TextView)convertView.findViewById(R.id.text);
		holder.thumbView = (ImageView)convertView.findViewById(R.id.icon);
		holder.loadingBar = (ProgressBar) convertView.findViewById(R.id.progressBar);
		convertView.setTag(holder);
		
		// Encoded spaces are restored before display and before the extension lookup, e.g.
		// "My%20Song.MP3" shows as "My Song.MP3" and yields "mp3".
		String fileName = ((FileProperties)fileList.get(position)).getName().replaceAll("%20"," ");
		holder.titleView.setText(fileName);
		// With no dot, lastIndexOf gives -1, so the whole name becomes the extension: "README"
		// gives "readme" and the generic icon, while "a." gives an empty extension.
		String extension = fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length()).toLowerCase();
		// Categories are tested in order audio, video, image, pdf; anything else falls through to
		// the generic file icon.
		if(extension.equals("mp3") || extension.equals("aac") || extension.equals("ogg")
				|| extension.equals("mid") || extension.equals("mxmf") || extension.equals("rtttl")
				|| extension.equals("rtx") || extension.equals("ota") || extension.equals("imy")
				|| extension.equals("wav") || extension.equals("m4a") || extension.equals("aif")
				|| extension.equals("aifc") || extension.equals("aiff") || extension.equals("xmf")){
			holder.thumbView.setImageBitmap(musicIcon);
		}else if(extension.equals("3gp") || extension.equals("mp4") || extension.equals("avi")
				|| extension.equals("wmv") || extension.equals("mpg") || extension.equals("mpeg")
				|| extension.equals("vob") || extension.equals("divx") || extension.equals("flv")
				|| extension.equals("f4v") || extension.equals("mkv") || extension.equals("xvid")
				|| extension.equals("avc") || extension.equals("264") || extension.equals("mov")
				|| extension.equals("m4v") || extension.equals("mts") || extension.equals("m2ts")
				|| extension.equals("rmvb") || extension.equals("3gpp") || extension.equals("3gpp2")){
			holder.thumbView.setImageBitmap(videoIcon);
		}else if(extension.equals("jpg") || extension.equals("gif") || extension.equals("png")
				|| extension.equals("jpeg")|| extension.equals("bmp")){
			holder.thumbView.setImageBitmap(imageIcon);
		}
		else if(extension.equals("pdf")){
			holder.thumbView.setImageBitmap(pdfIcon);
		}
		else{
			holder.thumbView.setImageBitmap(fileIcon);
		}
		holder.loadingBar.setVisibility(View.VISIBLE);
		holder.loadingBar.setMax(100);
		holder.loadingBar.setProgress((Integer)progressList.get(position));
		return convertView;
	}
	
}
