/*
 * Rebuilds FileProperties objects from a Parcel for Android's Parcelable mechanism. The name,
 * path, size and last-modified time are read in that order, which must match the order in which
 * they were written.
 */
package com.sylerel.android.aircard;

import android.os.Parcel;
import android.os.Parcelable;

class FilePropertiesCreator implements Parcelable.Creator 
{

	public FileProperties readFileProperties(Parcel source) {
		FileProperties file = new FileProperties();
		file.name = source.readString();
		file.path = source.readString();
		file.size = source.readLong();
		file.lastModified = source.readLong();
		return file;
	}

	public FileProperties[] newFilePropertiesArray(int size) {
		return new FileProperties[size];
	}


	/**
	 * The raw Creator interface returns Object, so these overrides delegate to the typed helpers
	 * above.
	 */
	@Override
	public Object createFromParcel(Parcel source) 
	{
		return readFileProperties(source);
	}


	@Override
	public Object[] newArray(int size) 
	{
		return newFilePropertiesArray(size);
	}

}
