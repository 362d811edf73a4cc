/*
 * Cancel handler of the music folder picker; it keeps only a MusicActivity reference.
 */
package com.sylerel.android.aircard;

import android.content.DialogInterface;

class MusicFolderPickerCancelListener implements DialogInterface.OnClickListener
{
    final MusicActivity activity;

    /**
     * Constructor - stores reference to parent Activity
     * @param parentActivity the enclosing Activity instance
     */
    MusicFolderPickerCancelListener(MusicActivity parentActivity) {
        // persist reference to the enclosing Activity instance
        this.activity = parentActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
		// Unchecks every web file; without the redraw that follows, the old check marks would stay
		// on screen.
		this.activity.webFileAdapter.clearCheckedItems();
		this.activity.webFileAdapter.notifyDataSetChanged(); // Refresh list.
    }
}
