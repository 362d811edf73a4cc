/*
 * Parcelable value holder for one entry. It is filled through the constructor, or directly by
 * package code, and read through getters. writeToParcel and FilePropertiesCreator must agree on
 * the order of the fields.
 */
package com.sylerel.android.aircard;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One entry of a card or phone folder. The "back" entry of the folder pickers has no size, date
 * or type.
 */
public class FileProperties implements Parcelable
{
	/**
	 * Android finds this raw-typed creator by its CREATOR name when it reads a FileProperties back
	 * from a parcel.
	 */
	public static final Parcelable.Creator CREATOR = new FilePropertiesCreator();
	String name;
	String path;
	Long size;
	Long lastModified;
	Boolean directory;

	/**
	 * Leaves every field null.
	 */
	public FileProperties()
	{
	}

	public FileProperties(String name, String path, Long size, Long date, Boolean isDirectory)
	{
		this.name = name;
		this.path = path;
		this.size = size;
		this.lastModified = date;
		this.directory = isDirectory;
	}

	public String getName()
	{
		return name;
	}

	public String getPath()
	{
		return path;
	}

	public Long getSize()
	{
		return size;
	}

	public Long getDate()
	{
		return lastModified;
	}

	public Boolean isDirectory()
	{
		return directory;
	}

	@Override
	public int describeContents()
	{
		// No file descriptors are written, so the flag mask is 0.
		return 0;
	}

	/**
	 * Writes name, path, size and lastModified in the order FilePropertiesCreator reads them.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(name);
		dest.writeString(path);
		dest.writeLong(size);
		dest.writeLong(lastModified);
	}
}
