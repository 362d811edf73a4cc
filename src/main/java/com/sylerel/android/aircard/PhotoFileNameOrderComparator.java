/*
 * Orders FileProperties by name ignoring case, the same test PhotoFileNameComparator makes. Both
 * arguments are cast, so other objects throw, and names that differ only in case compare as 0.
 */
package com.sylerel.android.aircard;

import java.util.Comparator;

class PhotoFileNameOrderComparator implements Comparator
{
        final PhotoFoldersActivity activity;
        
        PhotoFileNameOrderComparator( PhotoFoldersActivity acti )
        {
                activity = acti;    
        }
        
    @Override
    public int compare(Object object1, Object object2) {
            FileProperties vf1 = (FileProperties) object1;  
            FileProperties vf2 = (FileProperties) object2;  
            return vf1.getName().compareToIgnoreCase(vf2.getName());
    }
    
}
