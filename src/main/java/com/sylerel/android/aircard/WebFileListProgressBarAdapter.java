/*
 * Lists FileProperties names with an extension icon and a progress bar per row. progresses is a
 * parallel list: its element at index i is the percentage shown for file i. Both lists are held by
 * reference, so later changes show up on the next bind. Every bind inflates a new row and holder
 * rather than reusing the convert view.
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

import java.util.List;

public class WebFileListProgressBarAdapter extends BaseAdapter{

	private LayoutInflater inflater;
	private List files;
	private Bitmap defaultIcon;
	private Bitmap audioIcon;
	private Bitmap videoIcon;
	private Bitmap imageIcon;
	private Bitmap pdfIcon;
	/**
	 * Must hold Integer elements and be at least as long as files, or getView throws on the cast,
	 * the unboxing or the index.
	 */
	private List progresses;

	public WebFileListProgressBarAdapter(Context context, List files, List progresses) {
		this.inflater = LayoutInflater.from(context);
		this.files = files;
		this.progresses = progresses;
		this.defaultIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_file);
		this.audioIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_music);
		this.videoIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_vedio);
		this.imageIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_image);
		this.pdfIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_pdf);
	}
	
	@Override
	public int getCount() {
		return files.size();
	}

	@Override
	public Object getItem(int position) {
		return files.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View row, ViewGroup parent) {

		row = inflater.inflate(R.layout.file_row_progressbar, null);
		WebFileProgressHolder holder = new WebFileProgressHolder(this);
		holder.title = (TextView) row.findViewById(R.id.text);
		holder.icon = (ImageView) row.findViewById(R.id.icon);
		holder.progressBar = (ProgressBar) row.findViewById(R.id.progressBar);
		row.setTag(holder);

		// Each "%20" turns into a space before display and before the extension lookup.
		String text = ((FileProperties)files.get(position)).getName().replaceAll("%20"," ");
		holder.title.setText(text);

		// A name without a dot makes the whole lowercased name the suffix, which falls through to
		// the default icon unless it equals a listed extension.
		String suffix = text.substring(text.lastIndexOf(".")+1,text.length()).toLowerCase();
		if (suffix.equals("mp3") || suffix.equals("aac") || suffix.equals("ogg") || suffix.equals("mid") 
				|| suffix.equals("mxmf") || suffix.equals("rtttl") || suffix.equals("rtx") || suffix.equals("ota") 
				|| suffix.equals("imy") || suffix.equals("wav") || suffix.equals("m4a") || suffix.equals("aif")
				|| suffix.equals("aifc") || suffix.equals("aiff") || suffix.equals("xmf")) {
			holder.icon.setImageBitmap(audioIcon);
		} else if (suffix.equals("3gp") || suffix.equals("mp4") || suffix.equals("avi") || suffix.equals("wmv") 
				|| suffix.equals("mpg") || suffix.equals("mpeg") || suffix.equals("vob") || suffix.equals("divx")
				|| suffix.equals("flv") || suffix.equals("f4v") || suffix.equals("mkv") || suffix.equals("xvid") 
				|| suffix.equals("avc") || suffix.equals("264") || suffix.equals("mov") || suffix.equals("m4v")
				|| suffix.equals("mts") || suffix.equals("m2ts") || suffix.equals("rmvb") || suffix.equals("3gpp")
				|| suffix.equals("3gpp2")){
			holder.icon.setImageBitmap(videoIcon);
		} else if (suffix.equals("jpg") || suffix.equals("gif") || suffix.equals("png") || suffix.equals("jpeg") 
				|| suffix.equals("bmp")) {
			holder.icon.setImageBitmap(imageIcon);
		} else if (suffix.equals("pdf")) {
			holder.icon.setImageBitmap(pdfIcon);
		} else {
			holder.icon.setImageBitmap(defaultIcon);
		}
		
		// Shown on every row, whatever its progress value.
		holder.progressBar.setVisibility(View.VISIBLE);
		// With a maximum of 100 the value reads as a percent: if progresses.get(2) is 45, the
		// third row's bar fills to 45 of 100.
		holder.progressBar.setMax(100);
		holder.progressBar.setProgress((Integer)progresses.get(position));
		
		
		return row;
	}
}
