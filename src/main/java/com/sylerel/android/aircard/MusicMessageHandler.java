/*
 * Runs on the looper it is given and turns message codes into screen changes on MusicActivity.
 * Each code is recorded in activity.state after the switch, including codes it does not handle.
 * Code 10 is the exception: while any download is unfinished it returns early and leaves state as
 * it was.
 */
package com.sylerel.android.aircard;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Maps message codes to screens: 1 connecting, 2 no Wi-Fi, 3 str_not_air, 4 music list, 9 row
 * progress, 10 download check, 11 refresh, 12 a failed download.
 */
class MusicMessageHandler extends Handler
{
    final MusicActivity activity;
    
    public MusicMessageHandler(MusicActivity acti, Looper looper)
    {
        super(looper);
        activity = acti;
    }
    
	private void updateProgress(int arg1,int arg2 )
	{
		activity.downloadAdapter.updateProgress(arg1, arg2);
	}
	
	@Override
	public void handleMessage(Message msg) 
	{
		switch(msg.what)
		{
		case 1:
			// Each screen case calls setContentView first, because the views looked up next belong
			// to the new layout.
			activity.setContentView(R.layout.progressbar);
			activity.titleView = (TextView) activity.findViewById(R.id.text);
			activity.titleView.setText(R.string.str_connecting_pls_wait);
			break;
		case 2:
			activity.setContentView(R.layout.wifi_noconnected);
			activity.titleView = (TextView) activity.findViewById(R.id.text);
			activity.titleView.setText(R.string.str_no_wifi);
			break;
		case 3:
			activity.setContentView(R.layout.wifi_noconnected);
			activity.titleView = (TextView) activity.findViewById(R.id.text);
			activity.titleView.setText(R.string.str_not_air);
			break;
		case 4:
			activity.setContentView(R.layout.music);
			activity.fileListView = (ListView)activity.findViewById(android.R.id.list);
			activity.fileListView.setOnItemClickListener(activity.itemClickListener);
	        // The click listener is attached to the fresh list before the web files are shown, and
	        // then bindViews and scheduleProgressUpdate run against that layout.
	        activity.showWebFileList( activity.webFiles );
	        activity.bindViews();
	        activity.scheduleProgressUpdate();
			break;
		case 9:
			updateProgress(msg.arg1, msg.arg2);
			break;
		case 10:
			// With rows at 100, 100 and 57 this returns at the third row and the dialog stays
			// open. Only when all rows are 100 is the dialog dismissed and the checks cleared.
			for (int x = 0; x < activity.downloadProgress.size(); x++) {
				if (activity.downloadProgress.get(x) != 100) {
					return;
				}
			}

			activity.downloadDialog.dismiss();
			Toast.makeText(
					activity.getApplicationContext(),
					activity.getResources().getText(
							R.string.str_the_download_is_completed)
							.toString(), Toast.LENGTH_LONG).show();
			activity.webFileAdapter.clearCheckedItems();
			activity.webFileAdapter.notifyDataSetChanged();
			break;
		case 11:
			// The reload is posted to workerHandler rather than run in this handler.
			activity.workerHandler.post( activity.refreshRunnable );
			break;
		case 12:
			Toast.makeText(activity.getApplicationContext(),
					activity.getResources().getText(R.string.str_fail).toString(), Toast.LENGTH_LONG).show();
			break;
		}
		
		activity.state = msg.what;
	}
}
