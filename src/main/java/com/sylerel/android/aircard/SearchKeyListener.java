/*
 * Consumes the search key on a dialog and passes every other key on. The switch has a single case,
 * so it behaves like a direct comparison with KEYCODE_SEARCH.
 */
package com.sylerel.android.aircard;

import android.content.DialogInterface;
import android.view.KeyEvent;

class SearchKeyListener implements DialogInterface.OnKeyListener {
    final PhotosActivity activity;
    
    SearchKeyListener(final PhotosActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        boolean ret = false;
        switch(keyCode)
        {
            case  KeyEvent.KEYCODE_SEARCH:
            {
                
                ret = true;
            }
        }
        return ret;
    }
}
