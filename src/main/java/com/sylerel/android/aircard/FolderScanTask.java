/*
 * Walks the card's folder listing depth first. Each folder's text is fetched through
 * activity.httpFetcher and its lines are parsed into subfolders and image files. A folder holding
 * images is appended to activity.pendingList and published before its subfolders are scanned.
 * Publishing runs updateProgress on the UI thread, which rewrites the summary from folderCount and
 * photoCount and refreshes the grid adapter. Clearing activity.loading stops the walk at the next
 * line read.
 */
package com.sylerel.android.aircard;

import android.os.AsyncTask;
import android.view.View;
import android.widget.BaseAdapter;

import com.sylerel.android.air.tools.TransferStatus;

import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Scans a remote folder tree in the background and publishes each folder that holds photos as soon
 * as it is found. Started from PhotoFoldersConnectRunnable with a single root FolderProperties.
 */
class FolderScanTask extends AsyncTask < FolderProperties, FolderProperties, Integer >
{

	final PhotoFoldersActivity activity;
	private int folderCount = 0;
	private int photoCount = 0;
	
	FolderScanTask(final PhotoFoldersActivity activity){
		this.activity = activity;
	}
	
	/**
	 * Returns WIFI_CONNECTE_SUCCESSED when this folder and all its subfolders were read,
	 * WIFI_CONNECTED_FAIL_2 on a fetch or parse exception, and null when loading was cleared. Any
	 * non-success result from a subfolder is returned at once, and its later siblings are not
	 * scanned.
	 */
	private Object scanFolder(final FolderProperties folder){

		Object status;
		List<FileProperties> albums = new ArrayList<FileProperties>();
        List<FileProperties> photos = new ArrayList<FileProperties>();
        String path = folder.getPath();

        try{
        	String results = activity.httpFetcher.fetchText(path);
        	String[] resultArray = results.split("\n");
        	for (int index = 0; index < resultArray.length; index++)
        	{
        		if(!activity.loading)
        			return null;
        		
        		if(resultArray[index].equals("<filelist>") || resultArray[index].equals("</filelist>"))
        			continue;
        		
				// Fields are cut by position around their markers: for a line such as name="a.jpg"
				// size="5" date="..." type="0", the name runs from two characters past "name" to
				// two before the last "size", and size, date and type are taken the same way.
				String fileName = resultArray[index].substring(resultArray[index].indexOf("name")+6, resultArray[index].lastIndexOf("size")-2);
				// With no dot, lastIndexOf gives -1 and the whole name becomes the extension, so
				// README yields readme and matches no image type.
				String filePostfix = fileName.substring(fileName.lastIndexOf(".")+1, fileName.length()).toLowerCase();
				String fdsize=resultArray[index].substring(resultArray[index].lastIndexOf("size")+6, resultArray[index].lastIndexOf("date")-2);
				// A size or type that is not a number throws here and ends the whole folder with
				// WIFI_CONNECTED_FAIL_2.
				Long fileSize =Long.parseLong(fdsize);		
				
				String fdDate=resultArray[index].substring(resultArray[index].lastIndexOf("date")+6, resultArray[index].lastIndexOf("type")-2);
				String str=resultArray[index].substring(resultArray[index].lastIndexOf("type")+6, resultArray[index].lastIndexOf("\""));
				Boolean isDir = false;
				if(Integer.valueOf(str).intValue()>0)
				{
					isDir=true;
				}
				else
				{
					isDir=false;
				}

				Date fileDate = null;
				try{
					fileDate = new SimpleDateFormat("MMM dd HH:mm:ss yyyy", Locale.US).parse(fdDate);
				}catch(ParseException error){
					// An entry whose date doesn't parse is skipped on its own, without failing the
					// folder.
					continue;
				}
				
				if(fileName.startsWith(".", 0) ||
				   fileName.startsWith("$", 0))
					continue;
				
				// URLEncoder writes spaces as +, which are turned into %20, so My Pics becomes
				// My%20Pics.
				String URLEncode = URLEncoder.encode(fileName, "UTF-8").replaceAll("\\+", "%20");
				
				String filePath = path + URLEncode;
				if(isDir)
				{
					// The trailing slash lets the subfolder's own scan append child names straight
					// onto this path.
					filePath = filePath + "/";
					FileProperties album = new FileProperties(fileName, filePath, fileSize, fileDate.getTime(), isDir);
					albums.add(album);
				}
				else if(filePostfix.equals("jpg") ||
						filePostfix.equals("jpeg") ||
						filePostfix.equals("bmp") ||
						filePostfix.equals("png") ||
						filePostfix.equals("gif"))
				{
					filePath = filePath.replace("wifi_filelist", "thumbNail_android");
	
					FileProperties photo = new FileProperties(fileName, filePath, fileSize, fileDate.getTime(), isDir);
					photos.add(photo);
					photoCount += 1;
				}
        	}
        	
        	// Sorting comes before the cover is picked, so the cover is the first photo in
        	// PhotoNameComparator's order.
        	Collections.sort(albums, new FolderNameComparator(this));
            Collections.sort(photos, new PhotoNameComparator(this));
            
            if(photos.size() > 0){
            	folder.coverPath = photos.get(0).getPath(); //first photo as thumb nail picture
            	folder.count = photos.size();
                activity.pendingList.add(folder);
                folderCount += 1;
                publishProgress(new FolderProperties[]{folder});
            }

            for(int index = 0; index < albums.size(); index += 1){
            	if(!albums.get(index).directory){
            		continue;
            	}
            			
        		FolderProperties subAlbum = new FolderProperties(albums.get(index).getName(),
								                                 albums.get(index).getPath(),
								                                 "",			//cover (thumbnail) photo
								                                 albums.get(index).getSize(),
								                                 albums.get(index).getDate(),
								                                 albums.get(index).isDirectory());
        		
        		status = scanFolder(subAlbum);
        		if(status != TransferStatus.WIFI_CONNECTE_SUCCESSED)
        			return status;
            }
            status = TransferStatus.WIFI_CONNECTE_SUCCESSED;
            
        }catch(Exception fetchException){
        	fetchException.printStackTrace();
        	status = TransferStatus.WIFI_CONNECTED_FAIL_2;
        }
        

        return status;
		
	}
	
	private void logStep(final String message){
	}
	
	/**
	 * paused stays true and the pending retryTask is removed for the length of the scan.
	 * PhotoFoldersUpdateCheckRunnable does nothing while paused is true, and onScanFinished clears
	 * it and reposts retryTask.
	 */
	protected Void scanFolders(FolderProperties... params) {
		folderCount = 0;
		photoCount = 0;

		//scanning folder
		activity.paused = true;
		activity.workerHandler.removeCallbacks(activity.retryTask);

		scanFolder(params[0]);

		return null;
		
	}
	
	protected void onScanFinished(Void result){
		logStep("onPostExecute");
		activity.progressBar.setVisibility(View.INVISIBLE);
		activity.paused = false;

		activity.workerHandler.postDelayed(activity.retryTask, 5000);
	}
	
	protected void updateProgress(FolderProperties... params){
		BaseAdapter adapter = (BaseAdapter)activity.gridView.getAdapter();
		
		// With 3 folders and 42 photos found so far, the summary reads - 3 albums, 42 photos -.
		activity.summaryText = String.format("- %d %s, %d %s -",
				                               folderCount, "albums",
				                               photoCount, "photos");
		activity.summaryView.setText(activity.summaryText);
		adapter.notifyDataSetChanged();
	}

    @Override
    protected Integer doInBackground(FolderProperties... params)
    {
        scanFolders(params);
        return null;
    }

	@Override
	protected void onPostExecute(Integer res) {
		// The scan's result is ignored, so onScanFinished runs the same way after success, failure
		// or a stop.
		onScanFinished(null);
	}

	@Override
	protected void onProgressUpdate(FolderProperties... values) {
		updateProgress(values);
	}

}
