/*
 * Compares two FileProperties by name without regard to case. This gives FolderScanTask an order
 * such as "alpha", "Beta", "gamma".
 */
package com.sylerel.android.aircard;

import java.util.Comparator;

class FolderNameComparator implements Comparator{
	final FolderScanTask owner;
	
	FolderNameComparator(final FolderScanTask scanTask){
		this.owner = scanTask;
	}

	@Override
	public int compare(Object lhs, Object rhs) {
		// Sort by file name
		
		FileProperties fArg0 = (FileProperties)lhs;
		FileProperties fArg1 = (FileProperties)rhs;
		
		return fArg0.getName().compareToIgnoreCase(fArg1.getName());
	}
}
