/*
 * Orders FileProperties by name, ignoring case. Sorting remoteFiles this way matches the order of
 * screenFiles, which lets CheckListUpdateRunnable compare the two lists index by index.
 */
package com.sylerel.android.aircard;

import java.util.Comparator;

class RemoteFileNameComparator implements Comparator{
    final CheckListUpdateRunnable owner;
    
    RemoteFileNameComparator(final CheckListUpdateRunnable updater) {
        this.owner = updater;
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        // Sort by file name
        
        FileProperties fArg0 = (FileProperties)lhs;
        FileProperties fArg1 = (FileProperties)rhs;
        
        return fArg0.getName().compareToIgnoreCase(fArg1.getName());
    }
}
