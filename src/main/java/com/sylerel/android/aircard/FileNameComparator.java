/*
 * Orders FileProperties entries by name, ignoring case, so "b.jpg" sorts after "A.jpg".
 * LoadFileListRunnable uses it to sort screenFiles.
 */
package com.sylerel.android.aircard;

import java.util.Comparator;

class FileNameComparator implements Comparator{
    final LoadFileListRunnable owner;
    
    FileNameComparator(final LoadFileListRunnable runnable) {
        this.owner = runnable;
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        // Sort by file name
        
        FileProperties fArg0 = (FileProperties)lhs;
        FileProperties fArg1 = (FileProperties)rhs;
        
        return fArg0.getName().compareToIgnoreCase(fArg1.getName());
    }
}
