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
	
	/**
	 * For a path that is not a directory, this returns File.delete's result, which is false when
	 * the path is missing.
	 */
	public boolean deleteFileOrDirectory(String s)
	{
		File file = new File(s);
		if (file.isDirectory())
			return deleteDirectory(s);
		else
			return file.delete();
	}
	
	public boolean deleteChildFile(String s, String s1){
		File file = new File(s, s1);
		if (file.isDirectory())
			return deleteDirectory(file.getPath());
		else
			return file.delete();
	}

	/**
	 * Returns true for any existing regular file, whatever delete() returns.
	 */
	public boolean deleteFile(String s)
	{
		boolean flag = false;
		File file = new File(s);
		if (file.isFile() && file.exists())
		{
			file.delete();
			flag = true;
		}
		return flag;
	}
	
	/**
	 * Deletes depth-first and stops at the first failed child, leaving the remaining entries in
	 * place. Returns false when the path is not an existing directory.
	 */
	public boolean deleteDirectory(String s)
	{
		boolean result = false;
		if (!s.endsWith(File.separator))
			s = (new StringBuilder(String.valueOf(s))).append(File.separator).toString();
		File file = new File(s);
		if (file.exists() && file.isDirectory())
		{
			File afile[] = file.listFiles();
			boolean flag = true;
			for (int i = 0; i < afile.length; i++)
			{
				if (afile[i].isFile())
					flag = deleteFile(afile[i].getAbsolutePath());
				else
					flag = deleteDirectory(afile[i].getAbsolutePath());
				if (!flag)
					break;
			}
			
			if (flag && file.delete())
				result = true;
				
			return result;
		}
		return result;
	}
}
