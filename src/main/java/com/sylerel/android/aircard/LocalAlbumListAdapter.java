/*
 * Lists file entries as rows with the file name, a checkbox and a fixed photo icon. Rows are
 * reused through an AlbumViewHolder kept in each view's tag. Checked state lives in a static map
 * keyed by list position: a non-null value means checked. Each row's checkbox gets an
 * AlbumCheckListener bound to its position.
 */
package com.sylerel.android.aircard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class LocalAlbumListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List files;
	/**
	 * The map is static, so all instances share it. Each constructor call replaces it, which drops
	 * checks made through any earlier adapter.
	 */
	static HashMap checkedItems;
	
	public LocalAlbumListAdapter(Context context, List files) {
		inflater = LayoutInflater.from(context);
		this.files = files;
		checkedItems = new HashMap();
	}
	
	public int getCount() {
		return files.size();
	}

	public Object getItem(int position) {
		// Returns only the entry's name, not its FileProperties.
		return ((FileProperties) files.get(position)).getName();
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View v, ViewGroup parent) {
		
		File file = new File(((FileProperties) files.get(position)).getPath());
		
		AlbumViewHolder holder;
		
		if (v == null) {
			v = inflater.inflate(R.layout.file_row_checkbox, null);
			holder = new AlbumViewHolder(this);
			holder.textView = (TextView) v.findViewById(R.id.text);
			holder.imageView = (ImageView) v.findViewById(R.id.icon);
			holder.checkBox = (CheckBox) v.findViewById(R.id.checkBox);
			v.setTag(holder);
		} else {
			holder = (AlbumViewHolder) v.getTag();
		}

		holder.textView.setText(file.getName());

		// The listener is replaced before setChecked. If the recycled checkbox then changes state,
		// the callback fires for this position rather than the row the view showed before.
		holder.checkBox.setOnCheckedChangeListener(new AlbumCheckListener(this, position)); 

		// The int position is autoboxed to an Integer key, so the map's entries must use Integer
		// keys for this lookup to match.
		holder.checkBox.setChecked(checkedItems.get(position) != null);

		holder.imageView.setTag(((FileProperties) files.get(position)).getPath());
		// Every row shows the same generic icon. The tag keeps the file path for whoever reads the
		// view later.
		holder.imageView.setImageResource(R.drawable.icon_photo);

		return v;
	}
}
