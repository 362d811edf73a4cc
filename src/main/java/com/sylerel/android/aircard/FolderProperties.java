/*
 * Adds a parent path, a cover path and a count to the file entry, and parcels its own field order,
 * with parentPath placed between path and size. Neither constructor sets coverPath or count; only
 * coverPath has a getter here.
 */
package com.sylerel.android.aircard;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An album: a card folder with its parent, the photo shown as its cover and its photo count.
 */
public class FolderProperties extends FileProperties
{
	/**
	 * Hides the parent's CREATOR, so a FolderProperties is read back through
	 * FolderPropertiesCreator rather than as a plain FileProperties.
	 */
	public static final Parcelable.Creator CREATOR = new FolderPropertiesCreator();
	String parentPath;
	String coverPath;
	int count;

	public FolderProperties()
	{
	}

	public FolderProperties(String name, String path, String parentPath, Long size, Long date, Boolean isDirectory)
	{
		super(name, path, size, date, isDirectory);
		this.parentPath = parentPath;
	}

	public String getCoverPath()
	{
		return coverPath;
	}

	/**
	 * Writes name, path, parentPath, size and lastModified in the order FolderPropertiesCreator
	 * reads them.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(name);
		dest.writeString(path);
		dest.writeString(parentPath);
		dest.writeLong(size);
		dest.writeLong(lastModified);
	}
}
