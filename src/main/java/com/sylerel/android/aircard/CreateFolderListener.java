/*
 * Runs when the create-folder dialog's button is pressed. It makes a folder under the current
 * folder, named from the dialog's text field, and toasts success or failure. It then reloads the
 * folder list and reopens the folder picker.
 */
package com.sylerel.android.aircard;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

class CreateFolderListener implements DialogInterface.OnClickListener {
    final PhotosActivity activity;
    private final View view;
    
    CreateFolderListener(final PhotosActivity activity, final View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        EditText newFolder = (EditText)view.findViewById(R.id.et_creatfolder);
        // The typed name is appended after a slash with no checks. An empty field gives the
        // current folder path followed by a lone slash.
        boolean res = activity.ensureDirectory(activity.getCurrentFolder() + "/" + newFolder.getText().toString());
        if(res) {
            Toast.makeText(activity, R.string.str_success, Toast.LENGTH_LONG).show();
        }
        else {
            Toast.makeText(activity, R.string.str_fail, Toast.LENGTH_LONG).show();
        }
        // The reload and reopen run on both outcomes, so the user returns to the picker either
        // way.
        activity.loadFolderList(activity.currentFolder);
        activity.showFolderPicker();
    }
};
