/*
 * Rebuilds FolderProperties objects from a Parcel for Android's Parcelable mechanism. The name,
 * path, parent path, size and last-modified time are read in that order, which must match the
 * write order exactly.
 */
package com.sylerel.android.aircard;

import android.os.Parcel;
import android.os.Parcelable;

class FolderPropertiesCreator implements Parcelable.Creator
{

	public FolderProperties readFolderProperties(Parcel source)
	{
		FolderProperties folder = new FolderProperties();
		folder.name = source.readString();
		folder.path = source.readString();
		folder.parentPath = source.readString();
		folder.size = source.readLong();
		folder.lastModified = source.readLong();
		return folder;
	}


	public FolderProperties[] newFolderPropertiesArray(int size)
	{
		return new FolderProperties[size];
	}


	/**
	 * The raw Creator interface returns Object, so these overrides delegate to the typed helpers
	 * above.
	 */
	@Override
	public Object createFromParcel(Parcel source)
	{
		return readFolderProperties(source);
	}


	@Override
	public Object[] newArray(int size)
	{
		return newFolderPropertiesArray(size);
	}

}
