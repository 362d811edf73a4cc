/*
 * Binds FileProperties entries to file_row views, recycling rows through a WebFileViewHolder
 * stored in the row tag. The six icon bitmaps are decoded once in the constructor and shared by
 * every row. An entry named exactly "back" becomes a navigation row. For other names, "%20"
 * becomes a space before the name is shown. Its extension is then matched against fixed audio,
 * video, image and pdf lists, with a generic file icon as fallback.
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
import android.widget.TextView;

import java.util.List;

/**
 * List adapter for file names. Each row's icon is chosen by the lowercase extension.
 */
public class WebFileListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List files;
	private Bitmap fileIcon;
	private Bitmap backIcon;
	private Bitmap audioIcon;
	private Bitmap videoIcon;
	private Bitmap imageIcon;
	private Bitmap pdfIcon;

	public WebFileListAdapter(Context context, List files) {
		this.inflater = LayoutInflater.from(context);
		this.files = files;
		this.fileIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_file);
		this.backIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_back);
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
		WebFileViewHolder holder = null;
		// Only a new row is inflated and given a holder; a reused row already carries one in its
		// tag.
		if (row == null) {
			row = inflater.inflate(R.layout.file_row, null);
			holder = new WebFileViewHolder(this);
			holder.title = (TextView) row.findViewById(R.id.text);
			holder.icon = (ImageView) row.findViewById(R.id.icon);
			row.setTag(holder);
		} else {
			holder = (WebFileViewHolder) row.getTag();
		}
		// Any exception, such as a non-FileProperties element or a null name, is printed and the
		// row is returned as bound so far; a reused row may then keep its earlier text and icon.
		try {
			// The match is exact and case-sensitive, so "Back" is treated as an ordinary file.
			if (((FileProperties) files.get(position)).getName().equals("back")) {
				holder.title.setText("Back to ..");
				holder.icon.setImageBitmap(backIcon);
			} else {
				String text = ((FileProperties) files.get(position)).getName()
						.replaceAll("%20", " ");
				holder.title.setText(text);
				// The extension is the text after the last dot: "My%20Song.MP3" becomes "My
				// Song.MP3" and then "mp3", the audio icon. A name with no dot, such as "README",
				// yields "readme" and the file icon.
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
					// Anything unmatched, including the empty extension left by a trailing dot,
					// gets the generic icon.
					holder.icon.setImageBitmap(fileIcon);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return row;
	}
}
