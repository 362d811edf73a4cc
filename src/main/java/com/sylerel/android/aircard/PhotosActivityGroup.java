/*
 * Hosts PhotoFoldersActivity inside one window and keeps a stack of the content views it has
 * shown. replaceView pushes a view and shows it. goBack pops one and restarts the folder activity,
 * or asks before leaving when only the first view is left. Menu creation, menu selection and the
 * Back key are forwarded to the current child activity, and Back falls through to goBack when the
 * child does not handle it.
 */
package com.sylerel.android.aircard;

import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import java.util.ArrayList;

public class PhotosActivityGroup extends ActivityGroup {
    /**
     * Set in onCreate so that other classes can reach the running group.
     */
    public static PhotosActivityGroup instance;
    /**
     * Stack of the content views shown so far; the last entry is the one on screen.
     */
    private ArrayList history;
    public AlertDialog exitDialog;

    public void goBack() {
        Log.d("PhotosActivityGroup", "back ");
        Log.d("PhotosActivityGroup", "history.size() = " + this.history.size());

        // With two or more entries, the top one is popped and the one below is shown. The current
        // child is then destroyed and PhotoFoldersActivity is started again under the same id.
        if (this.history.size() > 1) {
            this.history.remove(this.history.size() - 1);
            View previousView = (View) this.history.get(this.history.size() - 1);
            this.setContentView(previousView);
            this.getLocalActivityManager().destroyActivity(this.getLocalActivityManager().getCurrentId(), true);
            this.getLocalActivityManager().startActivity("PhotoFoldersActivity",
                    new Intent(this, PhotoFoldersActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
            Log.d("PhotosActivityGroup", "getLocalActivityManager().getCurrentId() = " +
                    this.getLocalActivityManager().getCurrentId());
        } else {
            Log.d("PhotosActivityGroup", "finish ");
            // With one entry left, Back asks for confirmation: OK runs GroupFinishListener and
            // Cancel runs DialogDismissListener.
            this.exitDialog = new AlertDialog.Builder(this)
                    .setMessage(this.getResources().getText(R.string.str_leave).toString())
                    .setPositiveButton(this.getResources().getText(R.string.str_ok).toString(),
                            new GroupFinishListener(this))
                    .setNegativeButton(this.getResources().getText(R.string.str_cancel).toString(),
                            new DialogDismissListener(this))
                    .create();

            if (!this.exitDialog.isShowing()) {
                Log.d("PhotosActivityGroup", "!alertDialog.isShowing() ");
                this.exitDialog.show();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.history = new ArrayList();
        instance = this;
        // The child's decor view becomes the first history entry, which goBack never pops.
        View main = this.getLocalActivityManager().startActivity("PhotoFoldersActivity",
                new Intent(this, PhotoFoldersActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
        this.replaceView(main);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        Log.d("PhotosActivityGroup", "onCreateOptionsMenu");
        // Clearing first means the current child starts from an empty menu, so earlier items do
        // not pile up.
        menu.clear();
        return this.getLocalActivityManager().getCurrentActivity().onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.d("PhotosActivityGroup", "onKeyDown ");

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back is always consumed here. goBack runs only when the child's dispatchKeyEvent
                // returns false, which PhotoFoldersActivity does for Back.
                if (!this.getLocalActivityManager().getCurrentActivity().dispatchKeyEvent(event)) {
                    this.goBack();
                    return true;
                }
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        Log.d("PhotosActivityGroup", "onMenuItemSelected ");
        // Selections go to the current child activity so its own menu handling runs, such as the
        // folder refresh.
        return this.getLocalActivityManager().getCurrentActivity().onMenuItemSelected(featureId, item);
    }

    /**
     * Every replacement is pushed onto history, and goBack relies on at least one entry being
     * there.
     */
    public void replaceView(View view) {
        this.history.add(view);
        this.setContentView(view);
    }
}
