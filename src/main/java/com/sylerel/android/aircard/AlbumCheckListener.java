package com.sylerel.android.aircard;

import android.widget.CompoundButton;

class AlbumCheckListener implements CompoundButton.OnCheckedChangeListener
{
	private final int position;
	final LocalAlbumListAdapter adapter;

	AlbumCheckListener(LocalAlbumListAdapter localalbumlistadapter, int i)
	{
		this.adapter = localalbumlistadapter;
		this.position = i;
	}

	@Override
	public void onCheckedChanged(CompoundButton compoundbutton, boolean flag)
	{
		if (flag)
		{
			LocalAlbumListAdapter.checkedItems.put(this.position, flag);
			return;
		}
		else
		{
			LocalAlbumListAdapter.checkedItems.remove(Integer.valueOf(this.position));
			return;
		}
	}
}
