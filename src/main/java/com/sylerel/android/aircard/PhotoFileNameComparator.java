/*
 * Orders FileProperties by name ignoring case, so A.jpg sorts before b.jpg. The raw Comparator
 * casts both arguments, so any other type throws ClassCastException.
 */
package com.sylerel.android.aircard;

import java.util.Comparator;

class PhotoFileNameComparator implements Comparator
{
        final PhotoFoldersActivity activity;
        
        PhotoFileNameComparator( PhotoFoldersActivity acti )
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
