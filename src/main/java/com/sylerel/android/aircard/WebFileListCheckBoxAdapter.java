/*
 * Shows FileProperties names with an extension icon and a checkbox per row, keeping the checked
 * state in a static map keyed by row position. Each constructor call replaces that map, so
 * getCheckedItems reports the selection of the most recently built adapter. Every bind inflates a
 * fresh row, attaches a WebFileCheckListener for that position, then restores the box from the
 * map. Unlike the plain list adapter, no "back" entry is treated specially here.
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

public class WebFileListCheckBoxAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List files;
	private Bitmap fileIcon;
	private Bitmap audioIcon;
	private Bitmap videoIcon;
	private Bitmap imageIcon;
	private Bitmap pdfIcon;
	/**
	 * Keys are boxed row positions, and a position counts as checked whenever its value is
	 * non-null.
	 */
	static HashMap checkedItems;

	public WebFileListCheckBoxAdapter(Context context, List files) {
		this.inflater = LayoutInflater.from(context);
		this.files = files;
		checkedItems = new HashMap();
		this.fileIcon = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.icon_file);
		this.audioIcon = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.icon_music);
		this.videoIcon = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.icon_vedio);
		this.imageIcon = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.icon_image);
		this.pdfIcon = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.icon_pdf);
	}

	/**
	 * Returns the map itself, so callers see later changes to it.
	 */
	public static HashMap getCheckedItems() {
		return checkedItems;
	}

	public void clearCheckedItems() {
		// Swaps in a new empty map; a map obtained earlier from getCheckedItems keeps its old
		// entries.
		checkedItems = new HashMap();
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

		// The convert view is ignored and a new row is inflated each time, so no listener or
		// checked state carries over from another position.
		row = inflater.inflate(R.layout.file_row_checkbox, null);
		WebFileCheckBoxHolder holder = new WebFileCheckBoxHolder(this);
		holder.title = (TextView) row.findViewById(R.id.text);
		holder.icon = (ImageView) row.findViewById(R.id.icon);
		holder.checkBox = (CheckBox) row.findViewById(R.id.checkBox);
		row.setTag(holder);

		String text = ((FileProperties) files.get(position)).getName().replaceAll(
				"%20", " ");
		holder.title.setText(text);

		// Same suffix rule as the plain list: "clip.MKV" gives "mkv", the video icon.
		String suffix = text.substring(text.lastIndexOf(".") + 1,
				text.length()).toLowerCase();
		if (suffix.equals("mp3") || suffix.equals("aac")
				|| suffix.equals("ogg") || suffix.equals("mid")
				|| suffix.equals("mxmf") || suffix.equals("rtttl")
				|| suffix.equals("rtx") || suffix.equals("ota")
				|| suffix.equals("imy") || suffix.equals("wav")
				|| suffix.equals("m4a") || suffix.equals("aif")
				|| suffix.equals("aifc") || suffix.equals("aiff")
				|| suffix.equals("xmf")) {
			holder.icon.setImageBitmap(audioIcon);
		} else if (suffix.equals("3gp") || suffix.equals("mp4")
				|| suffix.equals("avi") || suffix.equals("wmv")
				|| suffix.equals("mpg") || suffix.equals("mpeg")
				|| suffix.equals("vob") || suffix.equals("divx")
				|| suffix.equals("flv") || suffix.equals("f4v")
				|| suffix.equals("mkv") || suffix.equals("xvid")
				|| suffix.equals("avc") || suffix.equals("264")
				|| suffix.equals("mov") || suffix.equals("m4v")
				|| suffix.equals("mts") || suffix.equals("m2ts")
				|| suffix.equals("rmvb") || suffix.equals("3gpp")
				|| suffix.equals("3gpp2")) {
			holder.icon.setImageBitmap(videoIcon);
		} else if (suffix.equals("jpg") || suffix.equals("gif")
				|| suffix.equals("png") || suffix.equals("jpeg")
				|| suffix.equals("bmp")) {
			holder.icon.setImageBitmap(imageIcon);
		} else if (suffix.equals("pdf")) {
			holder.icon.setImageBitmap(pdfIcon);
		} else {
			holder.icon.setImageBitmap(fileIcon);
		}
		holder.checkBox
				.setOnCheckedChangeListener(new WebFileCheckListener(this,
						position));
		// Because the listener is attached first, this restoring setChecked call reaches
		// WebFileCheckListener whenever it changes the box's state.
		holder.checkBox
				.setChecked((checkedItems.get(position) == null ? false
						: true));

		return row;
	}
}
