/*
 * Turns each TransferStatus sent to uiHandler into screen changes or worker tasks on
 * PhotoFoldersActivity, and stores it in loadStatus after the switch. Connection statuses swap
 * layouts. UPDATE_SCREEN, REFRASH and finished downloads post loadFoldersTask to rebuild the
 * albums. UPDATE_IGNORE schedules retryTask again.
 */
package com.sylerel.android.aircard;

import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.sylerel.android.air.tools.TransferStatus;

class PhotoFoldersMessageHandler extends Handler
{
    final PhotoFoldersActivity activity;
    
    public PhotoFoldersMessageHandler(PhotoFoldersActivity acti, Looper looper)
    {
        super(looper);
        activity = acti;
    }
    
	private void updateProgress( int index, int progress )
	{
		activity.downloadAdapter.updateProgress( index, progress );
	}
	
	@Override
	public void handleMessage(Message msg) 
	{
		// msg.obj must hold a TransferStatus, because the cast fails on any other object.
		TransferStatus status = (TransferStatus)msg.obj;
		switch( status )
		{
			case WIFI_CONNECTING:
				activity.setContentView(R.layout.progressbar);
				activity.titleView = (TextView) activity.findViewById(R.id.text);
				activity.titleView.setText(R.string.str_connecting_pls_wait);
				break;
			case WIFI_CONNECTED_FAIL_1:
				activity.setContentView(R.layout.wifi_noconnected);
				activity.titleView = (TextView) activity.findViewById(R.id.text);
				activity.titleView.setText(R.string.str_no_wifi);
				break;
			case WIFI_CONNECTED_FAIL_2:
				activity.setContentView(R.layout.wifi_noconnected);
				activity.titleView = (TextView) activity.findViewById(R.id.text);
				activity.titleView.setText(R.string.str_not_air);
				break;
	        case WIFI_CONNECTE_SUCCESSED:
	            // The photos layout is set before its grid, summary and progress bar are looked
	            // up. The bar stays visible until FolderScanTask's end hides it.
	            activity.setContentView(R.layout.photos);
	            activity.gridView = (GridView) activity.findViewById(R.id.gridview);
	            activity.summaryView = (TextView) activity.findViewById( R.id.tvTotalItem );
	            activity.progressBar = (ProgressBar) activity.findViewById( R.id.pbPhotoScan );
	            activity.progressBar.setVisibility( View.VISIBLE );
	            activity.summaryText = String.format("- %d albums, %d photos -", 0, 0);
	            
	            Typeface font = Typeface.createFromAsset(activity.getAssets(), "fonts/ChalkboardSE.ttc");
	            activity.summaryView.setTypeface(font);
	            activity.summaryView.setText(activity.summaryText);
	            
	            // showAlbums is given pendingList, the list FolderScanTask keeps appending to
	            // while it runs.
	            activity.showAlbums( activity.pendingList );
	            break;
			case UPDATE_PROGRESSBAR:
				// arg1 is the row index and arg2 its percent.
				updateProgress(msg.arg1, msg.arg2);
				break;
			case UPDATE_DIALOG_PROGRESS:
			{
				// Closes only when every progressList entry, as an Integer, equals 100; any other
				// returns early, leaving loadStatus as before.
				for ( int x = 0; x < activity.progressList.size(); x++) {
					if (((Integer) activity.progressList.get(x)).intValue() != 100) {
						return;
					}
				}
				
				activity.downloadDialog.dismiss();
				Toast.makeText(
						activity.getApplicationContext(),
						activity.getResources().getText(
								R.string.str_the_download_is_completed)
								.toString(), Toast.LENGTH_LONG).show();
				
				activity.showPhotos = false;
				activity.workerHandler.post( activity.loadFoldersTask );
				break;
			}
			case UPDATE_SCREEN:
			{
                // The card changed: the albums are loaded again as REFRASH does, and the scan's end
                // starts the polling again.
                activity.workerHandler.post( activity.loadFoldersTask );
				break;
			}
			case UPDATE_IGNORE:
			{
                // Polling goes on with the same 5 second delay that FolderScanTask uses when a
                // scan ends.
                activity.workerHandler.postDelayed( activity.retryTask, 5000 );
				break;
			}
			case REFRASH:
			{
			    // REFRASH comes from PhotoFoldersWifiReceiver after a change of card address has
			    // rebuilt listUrlFormat.
			    activity.workerHandler.post( activity.loadFoldersTask );
	              break;
			}
			default:
			    break;
		}
		activity.loadStatus = status;
	}
}
