package com.sylerel.android.aircard;

import android.widget.CompoundButton;

class ItemCheckListener implements CompoundButton.OnCheckedChangeListener
{
	private final int position;
	final ImageAndTextListAdapter adapter;

	ItemCheckListener(ImageAndTextListAdapter imageandtextlistadapter, int i)
	{
		this.adapter = imageandtextlistadapter;
		this.position = i;
	}

	@Override
	public void onCheckedChanged(CompoundButton compoundbutton, boolean flag)
	{
		if (flag)
		{
			ImageAndTextListAdapter.checkedItems.put(this.position, flag);
			return;  
		}
		else
		{
			ImageAndTextListAdapter.checkedItems.remove(Integer.valueOf(this.position));
			return;
		}
	}
}
