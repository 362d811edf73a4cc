/*
 * Handles keys pressed while the selection dialog is open. The back key leaves share-selection
 * mode, resets the selected count, dismisses the progress dialog and redraws the photo grid
 * without selection.
 */
package com.sylerel.android.aircard;

import android.content.DialogInterface;
import android.view.KeyEvent;

class BackKeyDismissListener implements DialogInterface.OnKeyListener {
    final PhotosActivity activity;
    
    BackKeyDismissListener(final PhotosActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        boolean ret = false;
        
        if(event.getKeyCode() == KeyEvent.KEYCODE_BACK)
        {
            activity.shareSelectionMode = false;
            activity.selectCounter = 0;
            activity.progressDialog.dismiss();
            activity.photoAdapter.setSelectionMode(false);
            activity.photoAdapter.notifyDataSetChanged();
            
            // Returning true consumes the back key, so the dialog does not handle it again. Every
            // other key returns false and keeps its default handling.
            ret = true;
        }
        
        return ret;
    }
}
