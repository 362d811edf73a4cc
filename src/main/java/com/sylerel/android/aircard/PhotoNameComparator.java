/*
 * Compares two FileProperties by name, ignoring case, so FolderScanTask can list photos
 * alphabetically regardless of capitals.
 */
package com.sylerel.android.aircard;

import java.util.Comparator;

class PhotoNameComparator implements Comparator{
	final FolderScanTask scanTask;
	
	PhotoNameComparator(final FolderScanTask scanTask){
		this.scanTask = scanTask;
	}

	@Override
	public int compare(Object lhs, Object rhs) {
		// Sort by file name
		
		FileProperties fArg0 = (FileProperties)lhs;
		FileProperties fArg1 = (FileProperties)rhs;
		
		return fArg0.getName().compareToIgnoreCase(fArg1.getName());
	}
}
