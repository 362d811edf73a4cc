/*
 * Deletes files and directory trees named by path strings, and collects paths in pendingFiles
 * through addItem. deleteDirectory removes children depth first and stops at the first failure,
 * leaving the remaining entries and the directory itself in place. It returns true only when the
 * directory itself was removed.
 */
package com.sylerel.android.air.tools;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileDeleter
{
	
	List pendingFiles = new ArrayList();
	
	public FileDeleter()
	{
	}
	/**
	 * Records the path of a file in dir, as a transfer into it is stopped.
	 */
	public void addItem(String dir, String name)
	{
		pendingFiles.add(new File(dir, name).getPath());
	}
	
	public boolean deleteFileOrDirectory(String path)
	{
		File file = new File(path);
		if (file.isDirectory())
			return deleteDirectory(path);
		else
			return file.delete();
	}
	
	public boolean deleteChildFile(String dir, String name){
		File file = new File(dir, name);
		if (file.isDirectory())
			return deleteDirectory(file.getPath());
		else
			return file.delete();
	}

	public boolean deleteFile(String path)
	{
		boolean deleted = false;
		File file = new File(path);
		// Reports true whenever an existing regular file was found, whatever delete returns.
		if (file.isFile() && file.exists())
		{
			file.delete();
			deleted = true;
		}
		return deleted;
	}
	
	public boolean deleteDirectory(String path)
	{
		boolean result = false;
		if (!path.endsWith(File.separator))
			path = path + File.separator;
		File file = new File(path);
		if (file.exists() && file.isDirectory())
		{
			File children[] = file.listFiles();
			boolean deleted = true;
			for (int i = 0; i < children.length; i++)
			{
				if (children[i].isFile())
					deleted = deleteFile(children[i].getAbsolutePath());
				else
					deleted = deleteDirectory(children[i].getAbsolutePath());
				if (!deleted)
					break;
			}
			
			// The directory is deleted only after every child was removed.
			if (deleted && file.delete())
				result = true;
				
			return result;
		}
		return result;
	}
}
