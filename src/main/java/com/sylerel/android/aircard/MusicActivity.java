/*
 * Lists the audio files served by a networked card's HTTP file-list service, plays them with one
 * MediaPlayer, and downloads the checked ones into a chosen local folder. Network work runs on a
 * private HandlerThread through workerHandler, and results are delivered to uiHandler on the main
 * looper. fetchWebFileList walks the remote folders recursively and fills webFiles, and
 * currentIndex selects the entry that playTrack shows and plays. A download copies the checked
 * rows into selectedFiles and a parallel downloadProgress list, then opens a local folder picker
 * built from localFiles. A separate main-thread handler drives seek bar and clock updates every
 * 500 ms.
 */
package com.sylerel.android.aircard;

import android.app.AlertDialog;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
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
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SeekBar;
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

@SuppressWarnings({ "unchecked", "unused", "rawtypes" })
public class MusicActivity extends ActionBarActivity {

	ListView fileListView;
	Handler uiHandler;
	Handler workerHandler;
	List<FileProperties> localFiles = new ArrayList();
	WebFileListCheckBoxAdapter webFileAdapter;
	List<FileProperties> selectedFiles = new ArrayList();
	// Parallel to selectedFiles: one progress entry per selected file, starting at 0, shared with
	// the download dialog's adapter.
	List<Integer> downloadProgress = null;
	DownloadFileListProgressBarAdapter downloadAdapter;
	String ipAddress  = "";
	String sdPath = "mnt/sd";
	// Built once when the object is constructed, so later changes to ipAddress or sdPath do not
	// update it.
	String baseUrl = String.format("http://%s/cgi-bin/wifi_filelist?fn=/%s/", ipAddress, sdPath);
	AlertDialog downloadDialog;
	
	public MediaPlayer mediaPlayer = new MediaPlayer();
	public int currentIndex;
	public boolean isPaused = false;
	public ImageButton pauseButton, prevButton, nextButton, stopButton, repeatButton;
	public TextView totalTimeView, currentTimeView, musicNameView;
	public SeekBar seekBar;
	TextView titleView;
	List<FileProperties> webFiles = new ArrayList();
	private HandlerThread workerThread;
	private MusicWifiReceiver receiver;
	SharedPreferences prefs;
	public boolean repeatAll = true;
	public boolean pausedBySeek = false;
	private String repeatPrefKey = "music_repeat_on_off";
	
	// onCreate sets this to 1, and while it is 1 the Refresh menu item does nothing; onResume also
	// skips a refresh when it is 1 or 4.
	int state = 0;
	int itemsChecked = 0;
	int wifiMode = 0;
	// Root of local folder browsing; loadLocalFolder offers no "back" entry at this path.
	String sdCardPath = Environment.getExternalStorageDirectory().getPath();
	String currentFolder = sdCardPath;
	
	Runnable refreshRunnable = new MusicRefreshRunnable(this);

	Runnable connectingRunnable = new MusicConnectingMessageTask(this);

	Runnable fetchListRunnable = new MusicCheckConnectionTask(this);
	
	//keeps progressbar in sync with playing media
	Handler handler = new Handler();
	private Runnable progressRunnable = new MusicProgressUpdater(this);
	
	AdapterView.OnItemClickListener itemClickListener = new MusicItemClickListener(this);
	private SeekBar.OnSeekBarChangeListener seekListener = new MusicSeekBarListener(this);
	private View.OnClickListener pauseClickListener = new MusicPlayClickListener(this);
	private View.OnClickListener nextClickListener  = new MusicNextClickListener(this);
	private View.OnClickListener prevClickListener  = new MusicPreviousClickListener(this);
	private View.OnClickListener stopClickListener  = new MusicStopClickListener(this);
	private View.OnClickListener repeatClickListener = new MusicRepeatClickListener(this);

	// Returns 4 after the whole listing was read and 3 on a malformed URL or any I/O failure, with
	// a 5 s connect and read timeout. Matching audio files are appended to webFiles, so callers
	// must clear the list first if they want a fresh listing. Each subfolder is fetched by a
	// recursive call on the extended URL.
	int fetchWebFileList(String urlString) {
		String link = urlString;
		Message message = Message.obtain();
		int responseCode;
		
		try {
			URL url = new URL(link);
			HttpURLConnection httpConnection = (HttpURLConnection) url.openConnection();
			httpConnection.setReadTimeout(5*1000);
			httpConnection.setConnectTimeout(5*1000);
			// getResponseCode already opens the connection and sends the request, so the later
			// connect() does nothing further.
			httpConnection.getResponseCode();
			
			httpConnection.connect();
			InputStream inputStream = httpConnection.getInputStream();
			
			if(inputStream != null) {
				InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
				BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
				String fileString;
				String filenameEncoded;
				int isDirectory;
				boolean isDir;
				Date date;
				
				// Every line except the wrapper tags is one entry; the offsets assume attributes
				// laid out as name="..." size="..." date="..." type="...".
				while((fileString = bufferedReader.readLine()) != null) {
					if (!fileString.equals("<filelist>") && !fileString.equals("</filelist>")) {
						// +6 skips the key plus the two characters after it, and -2 backs over the
						// quote and space before the next key, e.g. name="a.mp3" size= yields
						// a.mp3.
						final String fileName = fileString.substring(fileString.indexOf("name")+6,fileString.lastIndexOf("size")-2);
						final Long fileSize = Long.parseLong(fileString.substring(fileString.lastIndexOf("size")+6,fileString.lastIndexOf("date")-2));
						final String lastMod = fileString.substring(fileString.lastIndexOf("date")+6,fileString.lastIndexOf("type")-2);
						isDirectory = Integer.valueOf(fileString.substring(fileString.lastIndexOf("type")+6,fileString.lastIndexOf("\"")));
						// Any non-zero type value marks a directory.
						isDir = isDirectory == 0 ? false : true;
						
				        SimpleDateFormat sdf = new SimpleDateFormat("MMM dd HH:mm:ss yyyy",Locale.US);
				        try {
							date = sdf.parse(lastMod);			
						} catch (ParseException e) {
							// An entry whose date does not match the "MMM dd HH:mm:ss yyyy"
							// pattern in US locale is dropped entirely, even if it is a folder.
							continue;
						}
						
						// Names starting with a dot are skipped, so hidden files and folders are
						// never listed or descended into.
						if(!fileName.startsWith(".", 0)) {
							// Text after the last dot, lowercased; a name with no dot yields the
							// whole name, which then fails every extension test.
							final String fileExt = fileName.substring(fileName.lastIndexOf(".")+1,fileName.length()).toLowerCase();
							if (isDir) {
								// URLEncoder turns spaces into '+', so these are rewritten to %20
								// for use in a path, e.g. "My Song" becomes My%20Song.
								filenameEncoded = URLEncoder.encode(fileName,"UTF-8").replaceAll("\\+", "%20");
								fetchWebFileList(urlString + filenameEncoded + "/");
							} else if (fileExt.equals("mp3")  || fileExt.equals("aac")  || fileExt.equals("ogg")  || fileExt.equals("mid")  || fileExt.equals("mxmf") || 
									fileExt.equals("rtttl")||     fileExt.equals("rtx")  || fileExt.equals("ota")  || fileExt.equals("imy") || fileExt.equals("wav")  || 
									fileExt.equals("m4a") ||      fileExt.equals("aif")  || fileExt.equals("aifc") || fileExt.equals("aiff")|| fileExt.equals("xmf"))	{
								filenameEncoded = URLEncoder.encode(fileName,"UTF-8").replaceAll("\\+", "%20");
								// The stored path is the full list URL plus the encoded name;
								// playTrack and the download tasks consume it.
								webFiles.add(new FileProperties(fileName, urlString + filenameEncoded, fileSize, date.getTime(),isDir));
							}
						} 
					}
				}
			}
			else {
				message.what = 3;
			}

			inputStream.close();				
			httpConnection.disconnect();
			responseCode = 4;
		} catch (MalformedURLException ex) {
			ex.printStackTrace();
			responseCode = 3;
		} catch (IOException ex) {
			ex.printStackTrace();
			responseCode = 3;
		}
		
		return responseCode;
	}

	// Replaces the adapter on each call, so the checkbox adapter is rebuilt over the given list.
	void showWebFileList(List webFiles) {
		webFileAdapter = new WebFileListCheckBoxAdapter(this,webFiles);
		fileListView.setAdapter(webFileAdapter);
	}
	

	// commit() writes synchronously on the calling thread.
	void saveRepeatSetting(boolean value) {
		SharedPreferences.Editor ed = prefs.edit();
		ed.putBoolean(repeatPrefKey, value);
		ed.commit();
	}

	// True if the folder already exists or mkdirs created it along with any missing parents.
	boolean ensureDirectory(String dir) {
		File dirObj = new File(dir);
		return dirObj.exists() || dirObj.mkdirs();
	}

	// Rebuilds localFiles as a new list holding only readable, non-hidden subfolders of dir; plain
	// files are never added. A "back" entry pointing at the parent comes first unless dir is the
	// storage root.
	final void loadLocalFolder(String dir) {
		setCurrentFolder(dir);
		File currentDir;
		File[] children;
		localFiles = new ArrayList();
		currentDir = new File(dir);
		children = currentDir.listFiles();
		// null when the folder is gone or storage is unavailable: then only "back" is offered
		if (children == null)
			children = new File[0];
		
		if(!dir.equals(sdCardPath)) {
            localFiles.add(new FileProperties("back", currentDir.getParent(),null,null,null));
		}
		
		for (int i = 0; i < children.length; i++) {
			File child = children[i];
			
			if(!child.canRead()) {
				continue;
			} 
			
			if (child.isHidden()) {
				continue;
			}
			
			if (!child.isDirectory()) {
				continue;
			}
	
			localFiles.add(new FileProperties(child.getName(), child.getPath(), child.length(), child.lastModified(), child.isDirectory()));
		}
	}

	private void setCurrentFolder(String folder) {
		currentFolder = folder;
	}

	// The title comes from webFiles at currentIndex, not from trackPath, so callers must set
	// currentIndex to match the path they pass.
	final void playTrack(String trackPath) {
		try {
			musicNameView.setText(webFiles.get(currentIndex).getName());
			mediaPlayer.reset();
			mediaPlayer.setDataSource(trackPath.replace("/cgi-bin/wifi_filelist?fn=/mnt/", "/"));
			// prepare() is synchronous and blocks the calling thread until the stream is ready.
			mediaPlayer.prepare();
			isPaused = false;
			mediaPlayer.start();
			// The seek bar range is the duration in milliseconds, the same unit updateProgress
			// feeds to setProgress.
			seekBar.setMax(mediaPlayer.getDuration());
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// The list is bound to localFiles, so loadLocalFolder must run before this to show the current
	// folder.
	final void showFolderPicker() {
		new AlertDialog.Builder(this)
				.setTitle(getResources().getText(R.string.str_select_folder).toString())
				.setAdapter(new FileListAdapter(this,localFiles), new MusicDirectoryClickListener(this))
				.setPositiveButton(getResources().getText(R.string.str_ok).toString(), new MusicStartDownloadClickListener(this))
				.setNeutralButton(getResources().getText(R.string.str_create_folder).toString(), new MusicNewFolderClickListener(this))
				.setNegativeButton(getResources().getText(R.string.str_cancel).toString(), new MusicFolderPickerCancelListener(this))
				.create().show();
	}
	
	final void showCreateFolderDialog() {
		// The inflated view is handed to the OK listener so it can read what the user typed.
		View view = LayoutInflater.from(this).inflate(R.layout.createfolder, null);
		new AlertDialog.Builder(this)
		    .setMessage(getResources().getText(R.string.str_create_folder).toString())
			.setView(view)
			.setPositiveButton(getResources().getText(R.string.str_ok).toString(), new MusicCreateFolderClickListener(this,view))
			.setNegativeButton(getResources().getText(R.string.str_cancel).toString(), new MusicCreateFolderCancelListener(this)).show();	
	}
	
	final String getCurrentFolder() {
		return currentFolder;
	}
	
	// Starts one FileDownloadTask per selected file with its URL and name, then shows the progress
	// dialog over the same selectedFiles.
	final void startDownloads() {
		for (int i = 0; i < selectedFiles.size(); i++) {
			new FileDownloadTask(this).execute(new String[]{selectedFiles.get(i).getPath(), selectedFiles.get(i).getName()});
		}
		showDownloadDialog();
	}
	
	private void showDownloadDialog() {
		// The dialog cannot be dismissed by touching outside or by back; the key listener and the
		// Cancel button handle leaving it.
		downloadAdapter = new DownloadFileListProgressBarAdapter(this, selectedFiles, downloadProgress);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getText(R.string.str_download).toString())
			.setCancelable(false)
			.setOnKeyListener(new MusicDialogKeyListener(this))
			.setAdapter(downloadAdapter, new MusicDialogDismissListener(this))
			.setNegativeButton(getResources().getText(R.string.str_cancel).toString(), new MusicDownloadCancelListener(this));
		downloadDialog = builder.create();
		downloadDialog.show();
	}
	
	final void updatePlayPauseIcon() {
		// Shows the play icon whenever nothing is playing, including when the player is null.
		if (mediaPlayer == null || !mediaPlayer.isPlaying()) {
			pauseButton.setImageResource(R.drawable.play_select);
		} else {
			pauseButton.setImageResource(R.drawable.pause_select);
		}	
	}

	// Does nothing unless the player is playing. Milliseconds are split into minutes and seconds,
	// e.g. 185000 ms gives 3 min 5 s, shown as "03:05".
	final void updateProgress() {
		if(mediaPlayer.isPlaying()) {
			int duration = mediaPlayer.getDuration();
			int durationMinute = (duration/60000);
			int durationSecond = (duration%60000)/1000;
			int currentPosition = mediaPlayer.getCurrentPosition();
			Integer currentPositionMinute = currentPosition/60000;
			Integer currentPositionSecond = (currentPosition%60000)/1000;
			
			String currentPositionTime = formatTime(currentPositionMinute, currentPositionSecond);
			String totalTimeText = formatTime(durationMinute, durationSecond);

			if((currentPositionMinute > durationMinute) && (currentPositionSecond > durationSecond)){
				Integer.valueOf(durationMinute);
				Integer.valueOf(durationSecond);
			}
			
			currentTimeView.setText(currentPositionTime); //From start to trackplayed time
			totalTimeView.setText(totalTimeText);
			seekBar.setProgress(mediaPlayer.getCurrentPosition());
		}
	}

	//adjust time position for different lengths
	String formatTime(Integer minutes, Integer seconds) {
		// Pads minutes and seconds to two digits each, e.g. 12 and 7 give "12:07"; minutes of 100
		// or more are printed in full.
		String time;
		if (minutes < 10 && seconds < 10) {
			time = "0" + minutes.toString() + ":0" + seconds.toString();
		} else if (minutes < 10) {
			time = "0" + minutes.toString() + ":" + seconds.toString();
		} else if (seconds < 10) {
			time = minutes.toString() + ":" + "0" + seconds.toString();
		} else {
			time = minutes.toString() + ":" + seconds.toString();
		}
		
		return time;
	}
	
	// Looks up the player controls by id, sets the repeat icon from repeatAll, and attaches the
	// shared listeners. The track title is set only if a listing is already loaded.
	void bindViews() {
		pauseButton = (ImageButton)findViewById(R.id.pause);
		prevButton = (ImageButton)findViewById(R.id.prev);
		nextButton = (ImageButton)findViewById(R.id.next);
		stopButton = (ImageButton)findViewById(R.id.stop);
		repeatButton = (ImageButton)findViewById(R.id.repeat);
		if (repeatAll) {
			repeatButton.setImageResource(R.drawable.repeat_all);
		} else {
			repeatButton.setImageResource(R.drawable.repeat_off);			
		}

		totalTimeView = (TextView)findViewById(R.id.totaltime);
		currentTimeView = (TextView)findViewById(R.id.currenttime);
		musicNameView = (TextView)findViewById(R.id.musicname);
		if(webFiles.size() > 0) {
			musicNameView.setText(webFiles.get(currentIndex).getName());
		}
		seekBar = (SeekBar)findViewById(R.id.musicseekbar);
		
		prevButton.setOnClickListener(prevClickListener);
		pauseButton.setOnClickListener(pauseClickListener);
		nextButton.setOnClickListener(nextClickListener);
		stopButton.setOnClickListener(stopClickListener);
		repeatButton.setOnClickListener(repeatClickListener);
		seekBar.setOnSeekBarChangeListener(seekListener);
	}
	
	// Removing any pending update first keeps at most one progress callback queued.
	void scheduleProgressUpdate() {
		handler.removeCallbacks(progressRunnable);
		handler.postDelayed(progressRunnable, 500);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle("");
        currentIndex = 0;
		// Messages from the worker thread are handled on the main thread through this handler.
		uiHandler = new MusicMessageHandler(this, Looper.myLooper());
		workerThread = new HandlerThread("MusicThread");
		workerThread.start();
		workerHandler = new Handler(workerThread.getLooper());
		prefs = getSharedPreferences("aircard.pref", Context.MODE_PRIVATE);
		// On first run the default of repeat all is stored, so later launches always read a saved
		// value.
		if (prefs.contains(repeatPrefKey)) {
			repeatAll = prefs.getBoolean(repeatPrefKey, true);
		} else {
			saveRepeatSetting(repeatAll);
		}
		
		// Marks the initial connection as under way, which blocks Refresh and the onResume refresh
		// until state changes.
		state = 1;
		workerHandler.post(connectingRunnable);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Both items are in group Menu.NONE, which is group 0, the only group
		// onOptionsItemSelected handles itself.
		menu.add(Menu.NONE, 1, Menu.NONE, R.string.str_refresh);
		menu.add(Menu.NONE, 2, Menu.NONE, R.string.str_download);
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		if (uiHandler != null) {
			uiHandler.removeCallbacksAndMessages(null);
		}
		if (workerHandler != null) {
			workerHandler.removeCallbacksAndMessages(fetchListRunnable);
			workerHandler.removeCallbacksAndMessages(refreshRunnable);
			workerHandler.removeCallbacksAndMessages(connectingRunnable);
		}
		if (handler != null) {
			handler.removeCallbacks(progressRunnable);
		}
		if (workerThread != null) {
			// quit() stops the worker looper and drops work still queued on it; the player is
			// released last.
			workerThread.quit();
		}
		
		mediaPlayer.release();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		switch(keyCode){
		// Back is intercepted and asks for confirmation; returning true consumes the key.
		case KeyEvent.KEYCODE_BACK:
			new AlertDialog.Builder(MusicActivity.this)			    
				.setMessage(getResources().getText(R.string.str_leave).toString())
				.setPositiveButton(getResources().getText(R.string.str_ok).toString(), new MusicExitClickListener(this))
				.setNegativeButton(getResources().getText(R.string.str_cancel).toString(), new MusicCancelClickListener(this)).show();
			return true;
		}
		return super.onKeyDown(keyCode, msg);		
	}

	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		
		switch (item.getGroupId()) {
		case 0:
			switch (item.getItemId()) {
			case 1: //Refresh
				if (state != 1) {
					if (mediaPlayer.isPlaying()) {
						// A playing track is reset and the index goes back to the first entry
						// before the listing is reloaded.
						mediaPlayer.reset();	
						currentIndex = 0;						
					}
					workerHandler.post(refreshRunnable);
				}
				break;
			case 2: //Download
				selectedFiles = new ArrayList();
				downloadProgress = new ArrayList();
				for (int i = 0; i < webFiles.size(); i++) {
					// The static checked-items map is read by list position; a non-null entry
					// means the row at i is checked.
					if (WebFileListCheckBoxAdapter.getCheckedItems().get(i) != null) {
						downloadProgress.add(0);
						// A copy of each checked entry is made, so later changes to webFiles do
						// not touch the download list.
						selectedFiles.add(new FileProperties(webFiles.get(i).getName(), webFiles.get(i).getPath(), webFiles.get(i).getSize(), webFiles.get(i).getDate(), webFiles.get(i).isDirectory()));
					}
				}
				
				// The folder picker opens only if at least one row was checked; otherwise the menu
				// item does nothing.
				if(selectedFiles.size() > 0) {
					loadLocalFolder(currentFolder);
					showFolderPicker();
				}
				break;
			}
			break;	            
		default:
			result = super.onOptionsItemSelected(item);
		}
			
		return result;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Resuming reloads the listing unless the state is 1 or 4.
		if (state != 1 && state != 4) {
			workerHandler.post(refreshRunnable);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The receiver is registered here and unregistered in onStop, so it is only active while
		// the activity is visible.
		receiver = new MusicWifiReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("ClientI IP Check Service");
		this.registerReceiver(receiver, filter);
	}

	@Override
	protected void onStop() {
		this.unregisterReceiver(receiver);
		super.onStop();
	}
}
