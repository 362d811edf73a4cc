/*
 * Browses a remote card's file listing over HTTP, keeps only video entries and downloads the
 * chosen ones into a local folder. Network work runs on the "MoviesThread" HandlerThread through
 * workerHandler, and uiHandler runs on the looper that onCreate runs on. The state field gates
 * refreshes: onCreate sets it to 1 before posting the connect task, and fetchFileList returns 4 on
 * success or 3 on failure. To download, the user picks Download, checked entries are copied into
 * selectedFiles, a folder picker lists subfolders of currentDir, and startDownloads launches one
 * MoviesFileDownloadTask per file and shows a progress dialog.
 */
package com.sylerel.android.aircard;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.v7.app.ActionBarActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MoviesActivity extends ActionBarActivity {
	
	/**
	 * fetchFileList only appends to this list, including from its recursive calls into subfolders,
	 * so nothing here clears it between fetches.
	 */
	List<FileProperties> remoteFiles = new ArrayList();
    List<FileProperties> localFiles = new ArrayList();
    /**
     * This list is rebuilt each time Download is chosen. downloadStates runs parallel to it,
     * holding one 0 per selected file.
     */
    List<FileProperties> selectedFiles = new ArrayList();
    TextView statusText;
    private MoviesAircardReceiver ipCheckReceiver;
    Handler uiHandler;
    Handler workerHandler;
    private HandlerThread workerThread;
    AlertDialog dialog;
    DownloadFileListProgressBarAdapter downloadAdapter;
    WebFileListCheckBoxAdapter fileListAdapter;
    List<Integer> downloadStates = null;
    int wifiMode = 0;
    
    String host = "";
    String rootPath = "mnt/sd";
    /**
     * The URL is formatted once, when the field is initialised, from the values host and rootPath
     * have at that moment. Later assignments to host do not change it.
     */
    String listUrlFormat = String.format("http://%s/cgi-bin/wifi_filelist?fn=/%s/", host, rootPath);
    
    /**
     * onCreate sets 1 before connecting. The refresh menu skips work while it is 1, and onResume
     * skips it while it is 1 or 4.
     */
    int state = 0;
    /**
     * listDirectory omits the "back" entry only when it is listing exactly this path.
     */
    String rootDir = Environment.getExternalStorageDirectory().getPath();
    String currentDir = rootDir;
    
    Runnable connectingTask = new MoviesConnectingMessageTask(this);
    Runnable fetchListTask = new MoviesCheckConnectionTask(this);
    Runnable refreshTask = new RefreshTask(this);
    ListView  listView;
    
    AdapterView.OnItemClickListener itemClickListener = new MoviesItemClickListener(this);

    /**
     * Parses a line-based listing in which each line between <filelist> and </filelist> carries
     * name, size, date and type attributes. It recurses into directories and adds video files to
     * remoteFiles. It returns 4 on success and 3 on a malformed URL or any IOException.
     */
    int fetchFileList(String urlString)
    {
    	int state;
    	Message msg = Message.obtain();
        try{
            URL url = new URL(urlString);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            // A connect or read that exceeds 5 seconds throws SocketTimeoutException, an
            // IOException, so the method returns 3.
            urlConnection.setReadTimeout(5000);
            urlConnection.setConnectTimeout(5000);
            urlConnection.getResponseCode();
            urlConnection.connect();
             
            InputStream inStream = urlConnection.getInputStream();
            if(inStream != null){
                //create a buffer...
                InputStreamReader inputStream = new InputStreamReader(inStream);
                BufferedReader bReader = new BufferedReader(inputStream);
                String line = "";
                 
                while((line = bReader.readLine()) != null){
                	if (!line.equals("<filelist>") && !line.equals("</filelist>")) {                
                		// name="xxx" size="yyy" date="MMM dd HH:mm:ss yyyy" type="zzz"
                		String name = line.substring(line.indexOf("name") + 6, line.lastIndexOf("size") - 2);
                		// The +6 skips `size="` and the -2 drops the `" ` before the next key, so
                		// `size="2048" date=` yields "2048". Using lastIndexOf keeps this working
                		// when a name contains words like size or type, because the real keys
                		// always follow the name.
                		Long size = Long.parseLong(line.substring(line.lastIndexOf("size") + 6, line.lastIndexOf("date") - 2));
                		String dateStr = line.substring(line.lastIndexOf("date") + 6, line.lastIndexOf("type") - 2);
                		
                		// 0=File, otherwise Directory
                		int type = Integer.valueOf(line.substring(line.lastIndexOf("type") + 6, line.lastIndexOf("\""))).intValue();
                		
                		boolean typeBool;
                		if (type == 0)
                			typeBool = false;
                		else
                			typeBool = true;
                		
                		// Parse the time string
                		Date date;
                		try {
                			// Locale.US lets English month abbreviations parse whatever the device
                			// locale is.
                			date = new SimpleDateFormat("MMM dd HH:mm:ss yyyy", Locale.US).parse(dateStr);
                		// Invalid file, skip it
                		} catch (ParseException e) {
                			continue;
                		}
                		
                		// Skip hidden entries
                		if (!name.startsWith(".", 0)) {
	                		// Takes the text after the last dot in lower case, so "Clip.MP4" gives
	                		// "mp4". With no dot, lastIndexOf returns -1 and the whole name is
	                		// used, so "README" gives "readme" and matches no video extension.
	                		String ext = name.substring(name.lastIndexOf(".") + 1, name.length()).toLowerCase();
	                		if (typeBool) {
	                			// URLEncoder uses form encoding, which turns spaces into '+'.
	                			// Replacing those with %20 makes "My Clip" become "My%20Clip",
	                			// which is valid in a URL path.
	                			String path = URLEncoder.encode(name, "UTF-8").replaceAll("\\+", "%20");
	                			
	                			// The nested result is ignored. A subfolder that fails returns 3
	                			// on its own but does not change this call's result, and entries
	                			// it already added stay in remoteFiles.
	                			fetchFileList(urlString + path + "/");
	                			
	                		// Keep if ext matches
	                		} else if (ext.equals("3gp") || ext.equals("mp4") || ext.equals("avi") || ext.equals("wmv") || ext.equals("mpg") || ext.equals("mpeg") || ext.equals("vob") || ext.equals("divx") || ext.equals("flv") || ext.equals("f4v") || ext.equals("mkv") || ext.equals("xvid") || ext.equals("avc") || ext.equals("264") || ext.equals("mov") || ext.equals("m4v") || ext.equals("mts") || ext.equals("m2ts") || ext.equals("rmvb") || ext.equals("3gpp") || ext.equals("3gpp2")) {
	                			// The file URL is the current listing URL with the encoded name
	                			// appended.
	                			String path = urlString + URLEncoder.encode(name, "UTF-8").replaceAll("\\+", "%20");
	
	                			// Fill in the data structure
	                			FileProperties properties = new FileProperties(name, path, size, date.getTime(), typeBool);
	                			remoteFiles.add(properties);
	                		}
                		}
                	}
                }
            } else
                msg.what = 3;

            inStream.close();
            urlConnection.disconnect();
            
            state = 4;
        } catch(MalformedURLException e){
            e.printStackTrace();
            state = 3;
        } catch(IOException e) {
        	e.printStackTrace();
            state = 3;
        }
        return state;
    }
    
    void showFileList(List files) {
    	fileListAdapter = new WebFileListCheckBoxAdapter(this, files);
    	listView.setAdapter(fileListAdapter);
    }
    
    void openFile(String file) {
    	String actionString = android.content.Intent.ACTION_VIEW;
    	Intent intent = new Intent();
    
    	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    	intent.setAction(actionString);
    	
    	String url = file.replace("/cgi-bin/wifi_filelist?fn=/mnt/", "/");
    	Uri uri = Uri.parse(url);
    	// A generic video MIME type lets any installed video player offer to open the stream.
    	String type = "video/*";
    	
    	intent.setDataAndType(uri, type);
    	startActivity(intent);
    }
    
    /**
     * Returns true when the path already exists or mkdirs creates it with any missing parents. It
     * returns false only when creation fails.
     */
    final boolean ensureDirectory(String dir) {
    	File folder = new File(dir);
    	boolean exists = folder.exists();
    	if (!exists)
    		exists = folder.mkdirs();
    	
    	return exists;
    }
    
    /**
     * Rebuilds localFiles from readable, non-hidden subdirectories only. Below rootDir a "back"
     * entry pointing at the parent comes first. A folder that cannot be listed lists nothing.
     */
    final void listDirectory(String dir) {
    	setCurrentDir(dir);
    	// A new list is assigned rather than the old one cleared, so an adapter built on the
    	// previous list keeps showing the old contents.
    	localFiles = new ArrayList();
    	File file = new File(dir);
    	File[] files = file.listFiles();
    	if (files == null)
    		files = new File[0];
    	if (!dir.equals(rootDir))
    		localFiles.add(new FileProperties("back", file.getParent(), null, null, null));
    	for (int i = 0; i < files.length; i++) {
    		file = files[i];
    		if (file.canRead())
	    		if (!file.isHidden()) {
	    			if (file.isDirectory())
	    				localFiles.add(new FileProperties(file.getName(), file.getPath(), file.length(), file.lastModified(), file.isDirectory()));
	    		}
    	}
    }
    
    private void setCurrentDir(String newDir) {
    	currentDir = newDir;
    }
    
    /**
     * The FileListAdapter wraps the localFiles list as it is at call time. After listDirectory
     * swaps in a new list, a fresh picker must be shown to display it.
     */
    final void showFolderPicker() {
		new AlertDialog.Builder(this).setTitle(getResources().getText(R.string.str_select_folder).toString()).setAdapter(new FileListAdapter(this, localFiles), new MoviesDirectoryClickListener(this)).setPositiveButton(getResources().getText(R.string.str_ok).toString(), new MoviesStartDownloadClickListener(this)).setNeutralButton(getResources().getText(R.string.str_create_folder).toString(), new MoviesNewFolderClickListener(this)).setNegativeButton(getResources().getText(R.string.str_cancel).toString(), new MoviesFolderPickerCancelListener(this)).create().show();
    }
    
    final void showCreateFolderDialog() {
    	LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.createfolder, null);
		// The same inflated view goes to MoviesCreateFolderClickListener, so that listener works
		// with this dialog's own content.
		new AlertDialog.Builder(this).setMessage(getResources().getText(R.string.str_create_folder).toString()).setView(view).setPositiveButton(getResources().getText(R.string.str_ok).toString(), new MoviesCreateFolderClickListener(this, view)).setNegativeButton(getResources().getText(R.string.str_cancel).toString(), new MoviesDialogClickListener(this)).show();
    }
    
    final String getCurrentDir() {
    	return currentDir;
    }
   
    final void startDownloads() {
    	for (int i = 0; i < selectedFiles.size(); i++) {
            // Each selected file gets its own task, started with the remote path and the file
            // name. All tasks are started before the progress dialog appears.
            new MoviesFileDownloadTask(this).execute(selectedFiles.get(i).getPath(), selectedFiles.get(i).getName()); 
    	}
    	
    	showDownloadDialog();
    }
    
    private void showDownloadDialog() {
    	downloadAdapter = new DownloadFileListProgressBarAdapter(this, selectedFiles, downloadStates);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Because setCancelable is false, a plain back press cannot dismiss the dialog. It closes
		// only through the Cancel button, the item listener or whatever MoviesDialogKeyListener
		// does.
		builder
			.setTitle(getResources().getText(R.string.str_download).toString())
			.setCancelable(false)
			.setOnKeyListener(new MoviesDialogKeyListener(this))
			.setAdapter(downloadAdapter, new MoviesDialogDismissListener(this))
			.setNegativeButton(getResources().getText(R.string.str_cancel).toString(),
					new MoviesDownloadCancelListener(this));
		
		dialog = builder.create();
		dialog.show();
    }

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		getSupportActionBar().setTitle("");
		
        // onCreate runs on the main thread, so uiHandler delivers its messages on the UI thread.
        Looper looper = Looper.myLooper();
		uiHandler = new MoviesMessageHandler(this, looper);
		workerThread = new HandlerThread("MoviesThread");
        workerThread.start();
        // Tasks posted here run on the background thread, which keeps the blocking HTTP calls in
        // fetchFileList off the main thread.
        workerHandler = new Handler(workerThread.getLooper());

        // onResume runs right after onCreate. Setting 1 here makes it skip posting refreshTask, so
        // the first connect is not doubled.
        state = 1;
        workerHandler.post(connectingTask);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		
		// Group 0 with item ids 1 (refresh) and 2 (download) is exactly what onOptionsItemSelected
		// matches.
		menu.add(0, 1, 0, R.string.str_refresh);
		menu.add(0, 2, 0, R.string.str_download);
		return true;
	}

	protected void onDestroy() {
        super.onDestroy();
        
        if (uiHandler != null) {
        	// A null token removes every pending callback and message on the UI handler.
        	uiHandler.removeCallbacksAndMessages(null);
        }	
        
        if (workerHandler != null) {
        	workerHandler.removeCallbacksAndMessages(fetchListTask);
        	workerHandler.removeCallbacksAndMessages(refreshTask);
        	workerHandler.removeCallbacksAndMessages(connectingTask);
        }
        
        if (workerThread != null) {
        	// quit() ends the worker looper, so anything still queued on workerHandler is dropped.
        	workerThread.quit();
        }
        
    }
	
	@Override  
	public boolean onKeyDown(int keyCode, KeyEvent event) { 
    	switch (keyCode) {  
    	case KeyEvent.KEYCODE_BACK: 
    		// Ask the user if they want to quit 
    		AlertDialog.Builder builder = new AlertDialog.Builder(this); 
    		// The dialog only asks; BACK is consumed here, and the dialog's OK leaves.
    		builder.setMessage(getResources().getText(R.string.str_leave).toString()) 
    				.setPositiveButton(getResources().getText(R.string.str_ok).toString(), new MoviesExitClickListener(this)) 
    				.setNegativeButton(getResources().getText(R.string.str_cancel).toString(), new MoviesCancelClickListener(this)) 
    				.show(); 
    		return true; 
    	} 
    	return super.onKeyDown(keyCode, event); 
    } 

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getGroupId()) {
		case 0:
			switch (item.getItemId()) {
				case 1:
					// Refresh is skipped while state is 1, the value set when the connect task is
					// posted.
					if (state != 1)
						workerHandler.post(refreshTask);
					break;
				case 2:
					selectedFiles = new ArrayList();
					downloadStates = new ArrayList();
					// Get the selected files from the checkbox adapter
					for (int i = 0; i < remoteFiles.size(); i++) {
						// Checked positions are matched against remoteFiles indices. This is
						// correct only when the checkbox list shows remoteFiles in the same order.
						if (WebFileListCheckBoxAdapter.getCheckedItems().get(i) != null) {
							selectedFiles.add(new FileProperties(remoteFiles.get(i).getName(), 
									remoteFiles.get(i).getPath(), 
									remoteFiles.get(i).getSize(), 
									remoteFiles.get(i).getDate(), 
									remoteFiles.get(i).isDirectory()));
							downloadStates.add(0);
						}
					}
					
					// Show folder picker if needed
					if (selectedFiles.size() > 0) {
						// currentDir persists between downloads, so the picker reopens at the
						// folder chosen last time.
						listDirectory(currentDir);
						showFolderPicker();
					}
					
					break;
				default:
					break;
			}
			break;
		default:
			return super.onOptionsItemSelected(item);				
		}
		return true;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// A refresh is posted on resume unless state is 1 or 4.
		if (state != 1 && state != 4)
			workerHandler.post(refreshTask);
		
	}

	@Override
	protected void onStart() {
		super.onStart();
		// A new receiver is registered on each start and unregistered in onStop, so registrations
		// stay paired. The action string must match the broadcaster's exactly.
		ipCheckReceiver = new MoviesAircardReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("ClientI IP Check Service");
		registerReceiver(ipCheckReceiver, filter);
	}

	@Override
	protected void onStop() {
		unregisterReceiver(ipCheckReceiver);
		super.onStop();
	}
    
    
}
