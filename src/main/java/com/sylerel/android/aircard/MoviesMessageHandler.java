/*
 * Dispatcher on MoviesActivity's UI thread. The tasks, the receiver and the downloader post
 * integer codes here, and each code swaps layouts, updates progress, reports a result or restarts
 * the refresh. Codes 1 to 3 show status screens, 4 shows the remote list, 9 updates one row's
 * progress, 10 closes out a finished batch, 11 re-queues the refresh and 12 reports a failure.
 * After handling, the code is stored in the activity's state, except when code 10 returns early.
 */
package com.sylerel.android.aircard;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

class MoviesMessageHandler extends Handler
{
    final MoviesActivity activity;

    /**
     * Constructor - stores reference to parent Activity
     * @param parentActivity the enclosing Activity instance
     * @param looper the message looper to use
     */
    public MoviesMessageHandler(MoviesActivity parentActivity, Looper looper) {
        // The looper decides which thread runs handleMessage, and the layout and view calls below
        // need the UI thread's looper.
        super(looper);
        // persist reference to the enclosing Activity instance
        this.activity = parentActivity;
    }

    /**
     * Update download progress on the UI
     * @param fileIndex the index of the file being downloaded
     * @param progress the current progress percentage
     */
    private void updateProgress(int fileIndex, int progress) {
        this.activity.downloadAdapter.updateProgress(fileIndex, progress);
    }

    @Override
    public void handleMessage(Message msg)
    {
        switch(msg.what) {
            case 1:
                // Show the connecting screen
                this.activity.setContentView(R.layout.progressbar);
                // statusText is looked up again after every setContentView, because the earlier
                // view belonged to the layout that was replaced.
                this.activity.statusText = (TextView)this.activity.findViewById(R.id.text);
                this.activity.statusText.setText(R.string.str_connecting_pls_wait);
                break;
            case 2:
                this.activity.setContentView(R.layout.wifi_noconnected);
                this.activity.statusText = (TextView)this.activity.findViewById(R.id.text);
                this.activity.statusText.setText(R.string.str_no_wifi);
                break;
            case 3:
                // Not an Air Card device
                this.activity.setContentView(R.layout.wifi_noconnected);
                this.activity.statusText = (TextView)this.activity.findViewById(R.id.text);
                this.activity.statusText.setText(R.string.str_not_air);
                break;
            case 4:
                this.activity.setContentView(R.layout.movies);
                // The list view and its click listener are bound again each time, because the
                // movies layout is inflated anew.
                this.activity.listView = (ListView)this.activity.findViewById(android.R.id.list);
                this.activity.listView.setOnItemClickListener(this.activity.itemClickListener);
                this.activity.showFileList(this.activity.remoteFiles);
                break;
            case 9:
                // Update the displayed progress bar value
                updateProgress(msg.arg1, msg.arg2);
                break;
            case 10:
                // The dialog and toast wait until every entry in downloadStates is 100. While any
                // entry is not, the method returns before state is updated.
                for (int i = 0; i < this.activity.downloadStates.size(); i++) {
                    if (this.activity.downloadStates.get(i) != 100) {
                        return;
                    }
                }
                this.activity.dialog.dismiss();
                Toast.makeText(this.activity.getApplicationContext(),
                        this.activity.getResources().getText(R.string.str_the_download_is_completed)
                                .toString(),
                        Toast.LENGTH_LONG).show();

                // Refresh the file list
                this.activity.fileListAdapter.clearCheckedItems();
                this.activity.fileListAdapter.notifyDataSetChanged();
                break;
            case 11:
                // Handle IP address change
                this.activity.workerHandler.post(this.activity.refreshTask);
                break;
            case 12:
                // A download failed
                Toast.makeText(this.activity.getApplicationContext(),
                        this.activity.getResources().getText(R.string.str_fail).toString(),
                        Toast.LENGTH_LONG).show();
                break;
        }
        // Codes with no case are still recorded, e.g. code 5 leaves the screen as it is but sets
        // state to 5.
        this.activity.state = msg.what;
    }
}
