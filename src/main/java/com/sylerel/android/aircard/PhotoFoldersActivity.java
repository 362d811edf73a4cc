/*
 * Browses the photo folders on a card over HTTP and shows them as an album grid. Network work runs
 * on a HandlerThread through workerHandler, and uiHandler wraps the main looper for results.
 * parseFolderList walks the card's listing depth-first and fills albumList and photoCount, which
 * showAlbums then hands to a grid adapter. The loading and paused flags are written from the UI
 * and read by the walk on the worker, so cancelLoading and onPause can stop it at its next listing
 * line. loadStatus decides whether refresh and onResume restart loadFoldersTask, and onDestroy
 * stops the worker.
 */
package com.sylerel.android.aircard;

import android.app.AlertDialog;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sylerel.android.air.tools.FileDeleter;
import com.sylerel.android.air.tools.HttpTextFetcher;
import com.sylerel.android.air.tools.Settings;
import com.sylerel.android.air.tools.TransferStatus;

import java.io.File;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class PhotoFoldersActivity extends ActionBarActivity {
    DownloadFileListProgressBarAdapter downloadAdapter;
    AlertDialog downloadDialog;
    private PhotoFoldersWifiReceiver wifiReceiver;
    TextView titleView;
    TextView summaryView;
    ProgressBar progressBar;
    private HandlerThread workerThread;
    Handler uiHandler;
    Handler workerHandler;
    List<FolderProperties> albumList = new ArrayList<>();
    List<FolderProperties> pendingList = null;
    private List photoList = null;
    List progressList = null;
    String hostAddress = "";
    String rootPath = "mnt/sd";
    /**
     * Formatted once when the instance is built, so later changes to hostAddress or rootPath do
     * not change this string.
     */
    String listUrlFormat = String.format("http://%s/cgi-bin/wifi_filelist?fn=/%s/", hostAddress, rootPath);
    /**
     * Starts as "- 0 albums, 0 photos -"; the counts are fixed when the string is formatted and
     * are not updated from the fields.
     */
    String summaryText = String.format("- %d albums, %d photos -", 0, 0);
    public int photoCount = 0;
    public int albumCount = 0;
    GridView gridView = null;
    TransferStatus loadStatus = TransferStatus.NONE;
    String storageDir = Environment.getExternalStorageDirectory().getPath();
    private String storagePath = storageDir;
    private FileDeleter fileDeleter = new FileDeleter();
    HttpTextFetcher httpFetcher = new HttpTextFetcher();
    FolderScanTask scanTask = new FolderScanTask(this);
    /**
     * loading and paused are read by parseFolderList on the worker thread and written from the UI
     * thread; either flag stopping the walk makes it return null.
     */
    Boolean loading = false;
    Boolean showPhotos = false;
    Boolean autoScroll = true;
    Boolean paused = false;
    int wifiMode = 0;
    /**
     * All four runnables are posted to workerHandler, and onDestroy and onPause name them when
     * clearing the worker queue.
     */
    Runnable loadFoldersTask = new PhotoFoldersMainRunnable(this);
    Runnable connectingTask = new PhotoFoldersViewRunnable(this);
    Runnable connectTask = new PhotoFoldersConnectRunnable(this);
    Runnable retryTask = new PhotoFoldersUpdateCheckRunnable(this);

    // Walks the folder listing recursively, collecting every folder that contains photos.
    Object parseFolderList(FolderProperties folder) {
        Object status;
        List folders = new ArrayList();
        List files = new ArrayList();
        // Child URLs are formed by appending encoded names to this path, which is why directory
        // paths are stored with a trailing slash below.
        String folderUrl = folder.getPath();

        try {
            // The whole listing is fetched in one blocking request and split into lines; apart
            // from the filelist wrapper lines, every line is one entry.
            String jsonData = this.httpFetcher.fetchText(folderUrl);
            String[] lines = jsonData.split("\n");

            for (int i = 0; i < lines.length; ++i) {
                // Checked on every line, so cancelLoading or onPause ends the walk quickly; null
                // means aborted and is distinct from any TransferStatus.
                if (!this.loading || this.paused) {
                    return null;
                }

                if (!lines[i].equals("<filelist>") && !lines[i].equals("</filelist>")) {
                    // Each entry line carries name, size, date and type attributes in that order
                    String fileName = lines[i].substring(lines[i].indexOf("name") + 6,
                            lines[i].lastIndexOf("size") - 2);
                    // The extension is the text after the last dot, lower-cased: "IMG_01.JPG"
                    // gives "jpg". A name with no dot yields the whole name, which matches no
                    // photo type.
                    String fileExt = fileName.substring(fileName.lastIndexOf(".") + 1,
                            fileName.length()).toLowerCase();
                    // Each value starts 6 characters past its key, skipping the key, '=' and the
                    // opening quote, and ends 2 characters before the next key, dropping the
                    // closing quote and the space. A malformed line throws, and the whole walk
                    // then fails with WIFI_CONNECTED_FAIL_2.
                    Long fileSize = Long.parseLong(lines[i].substring(lines[i].lastIndexOf("size") +
                            6, lines[i].lastIndexOf("date") - 2));
                    String fileDate = lines[i].substring(lines[i].lastIndexOf("date") + 6, lines[i].lastIndexOf("type") - 2);
                    // The type value runs up to the line's last quote; any number above 0 marks a
                    // directory.
                    Boolean isDirectory = Integer.valueOf(lines[i].substring(lines[i].lastIndexOf("type") + 6,
                            lines[i].lastIndexOf("\""))).intValue() > 0;
                    Date lastModified;

                    try {
                        // Dates must match this US-English pattern. An entry whose date does not
                        // parse is dropped, even if it is a folder or a photo.
                        SimpleDateFormat dateFormat = new SimpleDateFormat("MMM dd HH:mm:ss yyyy",
                                Locale.US);
                        lastModified = dateFormat.parse(fileDate);
                    } catch (ParseException e) {
                        continue;
                    }

                    // Skip hidden and system entries
                    if (fileName.startsWith(".", 0) || fileName.startsWith("$", 0)) {
                        continue;
                    }

                    // URLEncoder turns spaces into "+", and the next line replaces them with "%20"
                    // for use in a path: "My Pic.jpg" becomes "My%20Pic.jpg".
                    String encodedName = URLEncoder.encode(fileName, "UTF-8");
                    encodedName = encodedName.replaceAll("\\+", "%20");
                    String fullPath = folderUrl + encodedName;

                    if (isDirectory) {
                        String dirPath = fullPath + "/";
                        folders.add(new FileProperties(fileName, dirPath, fileSize, lastModified.getTime(), isDirectory));
                    } else if (fileExt.equals("jpg") || fileExt.equals("jpeg") || fileExt.equals("bmp") ||
                            fileExt.equals("png") || fileExt.equals("gif")) {
                        // A photo stores a thumbnail URL, made by swapping the listing CGI name
                        // for the thumbnail CGI in the same URL. Only these five types increase
                        // photoCount.
                        String thumbPath = fullPath.replace("wifi_filelist", "thumbNail_android");
                        files.add(new FileProperties(fileName, thumbPath, fileSize, lastModified.getTime(), isDirectory));
                        this.photoCount++;
                    }
                }
            }

            // Because sorting comes before the cover is picked, the cover is the first photo in
            // PhotoFileNameOrderComparator order, and subfolders are visited in
            // PhotoFileNameComparator order.
            Collections.sort(folders, new PhotoFileNameComparator(this));
            Collections.sort(files, new PhotoFileNameOrderComparator(this));

            // Only folders that hold at least one photo become albums. A folder is added before
            // its subfolders are walked, so albumList ends up in depth-first pre-order.
            if (files.size() > 0) {
                folder.coverPath = ((FileProperties) files.get(0)).getPath();
                this.albumList.add(folder);
            }

            for (int j = 0; j < folders.size(); ++j) {
                if (((FileProperties) folders.get(j)).directory) {
                    FolderProperties subFolder = new FolderProperties(((FileProperties) folders.get(j)).getName(),
                            ((FileProperties) folders.get(j)).getPath(),
                            "",
                            ((FileProperties) folders.get(j)).getSize(),
                            ((FileProperties) folders.get(j)).getDate(),
                            ((FileProperties) folders.get(j)).isDirectory());
                    // Recursion depth follows the card's folder nesting. The first subfolder that
                    // fails or is aborted ends the walk, and its status is passed straight up, so
                    // later siblings are not visited.
                    status = parseFolderList(subFolder);

                    if (status != TransferStatus.WIFI_CONNECTE_SUCCESSED) {
                        return status;
                    }
                }
            }

            status = TransferStatus.WIFI_CONNECTE_SUCCESSED;
        } catch (Exception e) {
            e.printStackTrace();
            // Any fetch, encoding, number or substring failure at any depth ends up here.
            status = TransferStatus.WIFI_CONNECTED_FAIL_2;
        }

        return status;
    }

    /**
     * Installs a new adapter and new listeners on every call. The adapter constructor resets the
     * shared checked-item map, so earlier selections are lost. This touches views, so it must run
     * on the main thread.
     */
    void showAlbums(List items) {
        this.gridView.setAdapter(new PhotoFoldersAdapter(this, items, this.gridView, this.showPhotos));
        this.gridView.setOnItemClickListener(new PhotoFoldersItemClickListener(this));
        this.gridView.setOnScrollListener(new PhotoFoldersScrollListener(this));
        this.gridView.refreshDrawableState();
    }

    private boolean ensureDirectory(String path) {
        File dir = new File(path);
        // Returns true if the directory already exists or mkdirs creates it; onCreate ignores the
        // result.
        return dir.exists() || dir.mkdirs();
    }

    /**
     * Clearing loading stops any parseFolderList walk at its next line check, and cancel(true)
     * also interrupts the scan task. Nothing happens once the task has finished.
     */
    private void cancelLoading() {
        if (this.scanTask.getStatus() != AsyncTask.Status.FINISHED) {
            this.loading = false;
            this.scanTask.cancel(true);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        Log.d("PhotoFoldersActivity", "dispatchKeyEvent = " + event);
        // Logging only; the event still reaches onKeyDown, whose result PhotosActivityGroup reads
        // when it forwards Back here.
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getSupportActionBar().setTitle("");
        Looper mainLooper = Looper.myLooper();
        ensureDirectory(Settings.cacheDir);
        // uiHandler runs on the main looper and workerHandler on the new PhotosAlbumThread, so
        // network work posted to workerHandler stays off the UI thread.
        this.uiHandler = new PhotoFoldersMessageHandler(this, mainLooper);
        this.workerThread = new HandlerThread("PhotosAlbumThread");
        this.workerThread.start();
        this.workerHandler = new Handler(this.workerThread.getLooper());
        this.paused = false;
        // Starting as WIFI_CONNECTING blocks the refresh item and the onResume reload until
        // loadStatus changes.
        this.loadStatus = TransferStatus.WIFI_CONNECTING;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        Log.d("PhotoFoldersActivity", "onCreateOptionsMenu");
        // onOptionsItemSelected treats group 0, item 1 as refresh.
        menu.add(0, 1, 0, R.string.str_refresh);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Queued UI messages are cleared before the worker looper quits; quitting drops whatever
        // the worker has not yet run.
        if (this.uiHandler != null) {
            this.uiHandler.removeCallbacksAndMessages(null);
        }

        if (this.workerHandler != null) {
            this.workerHandler.removeCallbacksAndMessages(this.connectTask);
            this.workerHandler.removeCallbacksAndMessages(this.loadFoldersTask);
            this.workerHandler.removeCallbacksAndMessages(this.connectingTask);
            this.workerHandler.removeCallbacksAndMessages(this.retryTask);
        }

        if (this.workerThread != null) {
            this.workerThread.quit();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.d("PhotoFoldersActivity", "onKeyDown keyCod = " + keyCode);

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Returning false for Back tells PhotosActivityGroup that the key was not handled,
                // so the group calls goBack.
                return false;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.d("PhotoFoldersActivity", "onOptionsItemSelected");

        switch (item.getGroupId()) {
            case 0:
                switch (item.getItemId()) {
                    case 1:
                        // Refresh is ignored while connecting. Otherwise any running scan is
                        // cancelled, pendingList is reset to empty and a fresh load is queued on
                        // the worker.
                        if (this.loadStatus != TransferStatus.WIFI_CONNECTING) {
                            cancelLoading();
                            this.pendingList = new ArrayList();
                            new ArrayList();
                            this.workerHandler.post(this.loadFoldersTask);
                        }
                }
        }

        return true;
    }

    @Override
    protected void onPause() {
        // Setting paused makes an active parseFolderList return null at its next line.
        this.paused = true;
        this.workerHandler.removeCallbacksAndMessages(this.retryTask);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A reload is queued only for states other than connecting, success and UPDATE_IGNORE. For
        // example, after a failed load, coming back to the screen retries the load.
        if (this.loadStatus != TransferStatus.WIFI_CONNECTING && this.loadStatus != TransferStatus.WIFI_CONNECTE_SUCCESSED &&
                this.loadStatus != TransferStatus.UPDATE_IGNORE) {
            cancelLoading();
            this.workerHandler.post(this.loadFoldersTask);
        }

        if (this.loadStatus == TransferStatus.UPDATE_IGNORE) {
            // With UPDATE_IGNORE, retryTask is scheduled 5 seconds later instead, and onPause
            // removes it.
            this.workerHandler.postDelayed(this.retryTask, 5000L);
        }

        // paused is cleared last, after any reload has been queued.
        this.paused = false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The receiver gets the IP-check broadcast only between onStart and onStop, where it is
        // unregistered.
        this.wifiReceiver = new PhotoFoldersWifiReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("ClientI IP Check Service");
        registerReceiver(this.wifiReceiver, filter);
    }

    @Override
    protected void onStop() {
        unregisterReceiver(this.wifiReceiver);
        super.onStop();
    }
}
