/*
 * Shows the photos listed by a remote device's HTTP file-list service in a grid, and moves them
 * between that device and the phone. onCreate reads the list URL, address and mode from the
 * intent, starts a worker HandlerThread and posts the connecting task. The loaders parse the
 * device's list line by line into FileProperties entries whose path is a thumbnail URL, and
 * refreshScreenList copies those entries into the grid. The options menu drives everything else:
 * selection for downloads into a local folder picked from storage, sharing by email or Facebook,
 * uploads of photos found under DCIM, and a one-time sync walk of the whole remote tree.
 * currentState, the paused flag and the two selection flags are shared by the menu methods, the
 * lifecycle callbacks and the posted tasks, and they decide which actions are allowed.
 */
package com.sylerel.android.aircard;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sylerel.android.air.tools.FileDeleter;
import com.sylerel.android.air.tools.Settings;
import com.sylerel.android.air.tools.TransferStatus;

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

/**
 * Every dialog here is built on the context from getParent(), so this activity must run inside a
 * parent activity.
 */
public class PhotosActivity extends ActionBarActivity { 
		
	/**
	 * This is the only list created up front. The loaders append to it, and refreshScreenList
	 * copies it into screenFiles. The other lists start null, and each method that appends to one
	 * needs that list assigned first.
	 */
	List<FileProperties> remoteFiles = new ArrayList<FileProperties>();
	List<FileProperties> thumbnailTempFiles = null;
	List<FileProperties> screenFiles = null;
	List<FileProperties> folderList = null;
	List<FileProperties> downloadList = null;  
	List<FileProperties> selectedList = null;  
	List<FileProperties> localPhotos = null; 
	List<FileProperties> uploadList = null;
	/**
	 * Holds one progress value per entry of downloadList or uploadList, in the same order. Each
	 * entry starts at 0 when the transfer list is built.
	 */
	List<Integer> progressList = null;
	
	
    DownloadFileListProgressBarAdapter downloadAdapter;
    AlertDialog alertDialog;
    ImageAndTextListAdapter photoAdapter;
    ProgressDialog progressDialog;    
    public int photoCount = 0;    

    TextView titleView;
    TextView countView;
    ProgressBar progressBar;
        
    GridView gridView = null;
    
    /**
     * Decides which menu actions are allowed and whether onResume queues a refresh or a retry.
     */
    TransferStatus currentState = TransferStatus.NONE;
    int selectCounter = 0;
    HapiClient syncBox = new HapiClient();
    
    Handler mainHandler;
    Handler workHandler;
    
    Boolean selectionMode = false;
    Boolean shareSelectionMode = false;
    Boolean syncStarted = false;
    Boolean autoScroll = true;
    Boolean paused = false;
    
    /**
     * The top of the local folder picker. loadFolderList adds no back entry here, so browsing
     * cannot go above it.
     */
    String externalRoot = Environment.getExternalStorageDirectory().getPath();
    String ipAddress = "";  
    String sdPath = "mnt/sd";
    /**
     * Built while ipAddress is still empty. onCreate replaces it with the PATH extra before any
     * list is loaded from it. With sdPath mnt/sd, the pattern ends in
     * cgi-bin/wifi_filelist?fn=/mnt/sd/.
     */
    String rootUrl = String.format("http://%s/cgi-bin/wifi_filelist?fn=/%s/", ipAddress, sdPath);
    
    private String sdRoot = "/sd";
    private String remotePath = sdRoot;
    String currentFolder = externalRoot;
    private String defaultSaveDir = externalRoot + "/DCIM/examplevendor";
    private String saveDir = defaultSaveDir;
    
    String emailTempDir = externalRoot + "/examplevendor/temp/Email";
    String facebookTempDir = externalRoot + "/examplevendor/temp/Facebook";
    /**
     * Formatted once at construction, so it reads - 0 photos - until refreshScreenList rewrites
     * it.
     */
    String countLabel = String.format("- %d photos -", photoCount);
    
    private WifiStateReceiver ipReceiver;  
    
    private HandlerThread workerThread;
    /**
     * Taken from the WIFIMODE extra. In the menus, a value of 4 adds the sync item, and 2 or 3
     * adds the second share target.
     */
    int wifiMode = 0;
    
    FileDeleter fileDeleter = new FileDeleter();
    /**
     * Each task is built with this activity and posted to workHandler. onDestroy and onPause refer
     * to these same instances when removing them.
     */
    private Runnable refreshTask = new PhotosRefreshRunnable(this);
    Runnable connectingTask = new ConnectingMessageRunnable(this);
    Runnable loadListTask = new LoadFileListRunnable(this);
    Runnable retryTask = new CheckListUpdateRunnable(this);
    
    /**
     * Downloads the file list at url and appends one entry per visible image file to screenFiles.
     * It returns WIFI_CONNECTE_SUCCESSED or WIFI_CONNECTED_FAIL_2. screenFiles starts null, so it
     * must be assigned before this is called. Entries are added while the stream is read, so a
     * failure partway keeps the entries already added.
     */
    Object loadThumbnailList(String url) {
        
        InputStream respondInputStream;
        
        try {
            URL mURL = new URL(url);
            
            HttpURLConnection con = (HttpURLConnection) mURL.openConnection();
            // Both timeouts are 5000 ms. A slow device raises SocketTimeoutException, which is an
            // IOException and so ends in WIFI_CONNECTED_FAIL_2.
            con.setReadTimeout(5000);
            con.setConnectTimeout(5000);
            // getResponseCode already opens the connection and sends the request, so the connect
            // call after it adds nothing.
            con.getResponseCode();
            con.connect();
            
            respondInputStream = con.getInputStream();
            if (respondInputStream != null) {
                InputStreamReader inputStreamReader = new InputStreamReader(respondInputStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    
                    // Every line other than the two wrapper tags is read as one entry.
                    if ((!line.equals("<filelist>")) && (!line.equals("</filelist>"))) {
                       
                                final String n = "name";
                                final String s = "size";
                                final String d = "date";
                                final String t = "type";
                                
                                // Each value starts 6 characters after its key, skipping the key
                                // plus =" . It ends 2 characters before the next key, dropping the
                                // closing quote and the space. For name="a b.jpg" size="10"
                                // date="..." type="0" this gives a b.jpg, 10, the date text and 0.
                                // A line without these keys throws an unchecked exception, which
                                // is not caught in this method.
                                String filename = line.substring(line.indexOf(n)+6, line.lastIndexOf(s) - 2);
                                
                                Long filesize = Long.parseLong(line.substring(line.lastIndexOf(s)+6, line.lastIndexOf(d) - 2));
                                String datestring = line.substring(line.lastIndexOf(d)+6, line.lastIndexOf(t) - 2);
                                // The type value runs to the last double quote on the line. 0
                                // marks a file, and any other number marks a directory.
                                int typevalue = Integer.valueOf(line.substring(line.lastIndexOf(t)+6, line.lastIndexOf("\"")));
                                
                                Boolean isadir = false;                          
                                if (typevalue == 0) 
                                    isadir = false;
                                else
                                    isadir = true;
                        
                                Date timestamp;  
                                try {  
                                    // The pattern expects a three-letter month, day, time and
                                    // four-digit year. Locale.US keeps month names in English
                                    // whatever the phone's language is.
                                    SimpleDateFormat someFormat = new SimpleDateFormat("MMM dd HH:mm:ss yyyy", Locale.US);  
                                    timestamp = someFormat.parse(datestring);
                                } catch (ParseException e) {  
                                     // An entry whose date does not parse is dropped, and reading
                                     // moves on to the next line.
                                     continue;  
                                }  
                    
                                // Names that start with a dot are skipped.
                                if (!filename.startsWith(".", 0)) {                             
                                    // The extension is the text after the last dot, lowercased, so
                                    // IMG.JPG gives jpg. A name with no dot uses the whole name.
                                    String extension = filename.substring(filename.lastIndexOf(".") + 1).toLowerCase();
                                    // Only files with one of five image extensions are kept.
                                    // Directories are never listed by this method.
                                    if (!isadir && (extension.equals("jpg") || extension.equals("jpeg") || extension.equals("bmp") || extension.equals("png") || extension.equals("gif"))) {
                                        // The thumbnail address is the list address with the
                                        // script and path prefix swapped. For example,
                                        // .../cgi-bin/wifi_filelist?fn=/mnt/sd/ becomes
                                        // .../cgi-bin/thumbNail_android?fn=/www/sd/.
                                        String thumbnailUrl = url.replace("/wifi_filelist?fn=/mnt/","/thumbNail_android?fn=/www/");
                                        // URLEncoder writes spaces as +, so they are turned into
                                        // %20 for the path. For example, my pic.jpg becomes
                                        // my%20pic.jpg.
                                        String encodedFileName = URLEncoder.encode(filename, "UTF-8").replaceAll("\\+", "%20");
                                    
                                        thumbnailUrl  += encodedFileName;
                                                                         
                                        // The stored path is the thumbnail URL, and the date is
                                        // kept as milliseconds since the epoch.
                                        screenFiles.add(new FileProperties(filename, thumbnailUrl, filesize, timestamp.getTime(), isadir));

                                    }
                                }
                                 
                            }        
                }
                // close the input stream
                respondInputStream.close();
                con.disconnect();
            }
            else {
                // Every failure path, including a malformed URL and any I/O error, reports the
                // same WIFI_CONNECTED_FAIL_2 status.
                return TransferStatus.WIFI_CONNECTED_FAIL_2;
            }

        } catch (MalformedURLException e) {
            return TransferStatus.WIFI_CONNECTED_FAIL_2;
        } catch (IOException e) {
            return TransferStatus.WIFI_CONNECTED_FAIL_2;
        }
        
        return TransferStatus.WIFI_CONNECTE_SUCCESSED;
    }
         
    /**
     * Replaces the grid's adapter with a fresh ImageAndTextListAdapter over filelist and attaches
     * new click and scroll listeners, so any earlier adapter state is dropped. checkin is passed
     * straight to the adapter.
     */
    void bindGridAdapter(List filelist, Boolean checkin) {
        
        Log.d("PhotosActivity","filelist.size() = " + filelist.size());           
            
        // An empty list would give a selection of -1, so the selection is set only when there is
        // at least one item. The grid then aims at the last photo.
        if(filelist.size() > 0) {
            gridView.setSelection(filelist.size() - 1);
        }       
            
        Log.d("PhotosActivity","gridView.getLastVisiblePosition() == " + gridView.getLastVisiblePosition());
         
        photoAdapter = new ImageAndTextListAdapter(this, filelist, gridView, checkin);         
        gridView.setAdapter(photoAdapter);
        gridView.setOnItemClickListener(new PhotoItemClickListener(this));         
        gridView.setOnScrollListener(new ScrollEndListener(this));
        gridView.refreshDrawableState();
        
    } 
    
    /**
     * Uses the same parsing and filtering as loadThumbnailList, but appends to remoteFiles, which
     * exists from construction. Nothing here clears remoteFiles, so repeated calls keep appending.
     */
    Object loadRemoteList(String url) {
        
        InputStream respondInputStream;
        
        try {
            URL mURL = new URL(url);
            
            HttpURLConnection con = (HttpURLConnection) mURL.openConnection();
            con.setReadTimeout(5000);
            con.setConnectTimeout(5000);
            con.getResponseCode();
            con.connect();
            
            respondInputStream = con.getInputStream();
            if (respondInputStream != null) {
                InputStreamReader inputStreamReader = new InputStreamReader(respondInputStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    
                    if ((!line.equals("<filelist>")) && (!line.equals("</filelist>"))) {
                       
                                final String n = "name";
                                final String s = "size";
                                final String d = "date";
                                final String t = "type";
                                
                                
                                String filename = line.substring(line.indexOf(n)+6, line.lastIndexOf(s) - 2);
                                Long filesize = Long.parseLong(line.substring(line.lastIndexOf(s)+6, line.lastIndexOf(d) - 2));
                                String datestring = line.substring(line.lastIndexOf(d)+6, line.lastIndexOf(t) - 2);
                                      
                                int typevalue = Integer.valueOf(line.substring(line.lastIndexOf(t)+6, line.lastIndexOf("\"")));
                                
                                Boolean isadir = false;                          
                                if (typevalue == 0) 
                                    isadir = false;
                                else
                                    isadir = true;
                        
                                // The value stays null only on the path that continues, so the
                                // getTime call below always has a parsed date.
                                Date timestamp = null;  
                                try {  
                                    SimpleDateFormat someFormat = new SimpleDateFormat("MMM dd HH:mm:ss yyyy", Locale.US);  
                                    timestamp = someFormat.parse(datestring);
                                } catch (ParseException e) {  
                                     // As in loadThumbnailList, an entry whose date fails to parse
                                     // is skipped.
                                     continue;  
                                }  
                    
                                
                                if (!filename.startsWith(".", 0)) {                             
                        
                                    String extension = filename.substring(filename.lastIndexOf(".") + 1).toLowerCase();
                                    if (!isadir && (extension.equals("jpg") || extension.equals("jpeg") || extension.equals("bmp") || extension.equals("png") || extension.equals("gif"))) {     
                                        String encodedFileName = URLEncoder.encode(filename, "UTF-8").replaceAll("\\+", "%20");                                    
                                            
                                        // The encoded name is appended to the thumbnail form of
                                        // the list URL, as in loadThumbnailList.
                                        String thumbnailUrl = url.replace("/wifi_filelist?fn=/mnt/","/thumbNail_android?fn=/www/");                                    
                                        thumbnailUrl  += encodedFileName;
                                                                              
                                        remoteFiles.add(new FileProperties(filename, thumbnailUrl, filesize, timestamp.getTime(), isadir));                                          
                                    }
                                    
                                }
                                 
                            }        
                }
                // close the input stream
                respondInputStream.close();
                con.disconnect();
            }
            else {
                return TransferStatus.WIFI_CONNECTED_FAIL_2;
            }

        } catch (MalformedURLException e) {
            return TransferStatus.WIFI_CONNECTED_FAIL_2;
        } catch (IOException e) {
            return TransferStatus.WIFI_CONNECTED_FAIL_2;
        }
        
        return TransferStatus.WIFI_CONNECTE_SUCCESSED;
    }  
    
    
    /**
     * Fills a new folderList with the subfolders of mypath for the folder picker and records
     * mypath as the current folder. Files are left out; only readable, non-hidden directories are
     * listed, in the order listFiles returns them.
     */
    final void loadFolderList(String mypath) {
                  
        setCurrentFolder(mypath);
        folderList = new ArrayList<FileProperties>();

        File file = new File(mypath);
        // null when the folder is gone or storage is unavailable: then only "back" is offered
        File list[] = file.listFiles();
        if (list == null)
            list = new File[0];
        
        if (!mypath.equals(externalRoot)) {
            // The back entry carries the parent path with null size, date and directory flag. Any
            // code reading these entries must allow nulls on this one.
            folderList.add(new FileProperties("back", file.getParent(), null, null, null));
        }
        
        for (int i = 0; i < list.length; i++) {
           
            File readFile = list[i];
            
            if (readFile.canRead() && !readFile.isHidden()) {
                if (readFile.isDirectory()) {                    
                    folderList.add(new FileProperties(readFile.getName(), readFile.getPath(), readFile.length(), readFile.lastModified(), readFile.isDirectory()));                                    
                }
            }
        }
    }
    
    private void setCurrentFolder(String mypath) {
        currentFolder = mypath;
    }
    
    
    /**
     * Returns true when the path already exists or when mkdirs creates it along with any missing
     * parents. Returns false when creation fails. The callers here ignore the result.
     */
    final boolean ensureDirectory(String dirname) {
             
        File dir = new File (dirname);
        boolean result = false;
        
        if (dir.exists())
            result = true;
        else {
            result = dir.mkdirs();
        }
        
        
        return result;
    }
    
    /**
     * Walks mycurrentfolder recursively and appends every readable, non-hidden file whose name
     * contains _Thumbnail.tmp to thumbnailTempFiles. That list starts null and must be assigned
     * first. A missing folder yields no entries instead of an exception.
     */
    final void collectThumbnailTemps(String mycurrentfolder) {

        File file = new File(mycurrentfolder);
        File list[] = file.listFiles();
        if (list == null)
            list = new File[0];
             
                
        for (int i = 0; i < list.length; i++) {
           
            File readFile = list[i];
            
            if (readFile.canRead() && !readFile.isHidden()) {
                String filename = readFile.getName();
                if (readFile.isDirectory()) {                    
                    // Subfolders are searched depth-first, before the remaining entries of this
                    // folder.
                    collectThumbnailTemps(readFile.getPath());
                }
                else {
                    if (readFile.isFile()) {
                        if (filename.contains("_Thumbnail.tmp"))
                            thumbnailTempFiles.add(new FileProperties(readFile.getName(), readFile.getPath(), readFile.length(), readFile.lastModified(), readFile.isDirectory()));                 
                               
                    }
                }
            }
        }
    }

    /**
     * Appends every readable, non-hidden image file below mycurrentfolder to localPhotos,
     * depth-first. Positions in localPhotos become the row positions of the pick dialog, which
     * prepareUpload relies on.
     */
    private void collectLocalPhotos(String mycurrentfolder) {

        File file = new File(mycurrentfolder);
        // null when the folder is missing, such as a phone without DCIM
        File list[] = file.listFiles();
        if (list == null)
            list = new File[0];
        
        for (int i = 0; i < list.length; i++) {
           
            File readFile = list[i];
            
            // Computed for every entry, directories included, but used only for files.
            String extension = readFile.getName().substring(readFile.getName().lastIndexOf(".") + 1).toLowerCase();
            if (readFile.canRead() && !readFile.isHidden() && readFile.isDirectory()) {                    
                collectLocalPhotos(readFile.getPath());
            }
            else {
                if (readFile.canRead() && !readFile.isHidden() && !readFile.isDirectory()) {

                    if (extension.equals("jpg") || extension.equals("jpeg") || extension.equals("bmp") || extension.equals("png") || extension.equals("gif"))                       
                        localPhotos.add(new FileProperties(readFile.getName(), readFile.getPath(), readFile.length(), readFile.lastModified(), readFile.isDirectory()));                 
                    
                }
            }
        }
    }
    
    // Walks the remote folder tree and collects the download URLs of all files
    private Object fetchRemoteTree(String url) {
        // The recursion builds each subfolder URL by appending the encoded folder name and a
        // slash. The first failing level returns its status straight up, and downloadList keeps
        // whatever it already holds.
        InputStream respondInputStream;
        
        try {
            URL mURL = new URL(url);
            
            HttpURLConnection con = (HttpURLConnection) mURL.openConnection();
            con.setReadTimeout(5000);
            con.setConnectTimeout(5000);
            con.getResponseCode();
            con.connect();
            
            respondInputStream = con.getInputStream();
            if (respondInputStream != null) {
                InputStreamReader inputStreamReader = new InputStreamReader(respondInputStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    
                    if ((!line.equals("<filelist>")) && (!line.equals("</filelist>"))) {
                       
                                final String n = "name";
                                final String s = "size";
                                final String d = "date";
                                final String t = "type";
                                
                                String filename = line.substring(line.indexOf(n)+6, line.lastIndexOf(s) - 2);
                                Long filesize = Long.parseLong(line.substring(line.lastIndexOf(s)+6, line.lastIndexOf(d) - 2));
                                String datestring = line.substring(line.lastIndexOf(d)+6, line.lastIndexOf(t) - 2);
                                      
                                int typevalue = Integer.valueOf(line.substring(line.lastIndexOf(t)+6, line.lastIndexOf("\"")));
                                Boolean isadir = false;
                                
                                
                                if (typevalue == 0) 
                                    isadir = false;
                                else
                                    isadir = true;
                        
                                Date timestamp;  
                                try {  
                                    SimpleDateFormat someFormat = new SimpleDateFormat("MMM dd HH:mm:ss yyyy", Locale.US);  
                                    timestamp = someFormat.parse(datestring);
                                } catch (ParseException e) {  
                                     continue;  
                                }  
                    
                                // Dot names are skipped before the directory check, so hidden
                                // folders are never entered.
                                if (!filename.startsWith(".", 0)) {                             
                        
                                    if (isadir) {
                                        
                                        String encodedFileName = URLEncoder.encode(filename, "UTF-8").replaceAll("\\+", "%20");
                                        
                                            
                                        // For a folder DCIM under ...fn=/mnt/sd/, the next request
                                        // is ...fn=/mnt/sd/DCIM/.
                                        Object status = fetchRemoteTree(url + encodedFileName + "/");
                                        if (status != TransferStatus.WIFI_CONNECTE_SUCCESSED)
                                            return status;
                                    }
                                    else {
                                        // Download addresses drop the script part. For example,
                                        // .../cgi-bin/wifi_filelist?fn=/mnt/sd/DCIM/ becomes
                                        // .../sd/DCIM/, and the encoded file name is appended to
                                        // that.
                                        String filepath = url.replace("/cgi-bin/wifi_filelist?fn=/mnt/","/");
                                        String encodedFileName = URLEncoder.encode(filename, "UTF-8").replaceAll("\\+", "%20");
                                        filepath += encodedFileName;
                                        
                                        // Unlike the grid loaders, this keeps every file type, not
                                        // only images.
                                        downloadList.add(new FileProperties(filename, filepath, filesize, timestamp.getTime(), isadir));                 
                                        
                                    }
                                    
                                }
                                 
                            }        
                }
                // close the input stream
                respondInputStream.close();
                con.disconnect();
            }
            else {
                return TransferStatus.WIFI_CONNECTED_FAIL_2;
            }

        } catch (MalformedURLException e) {
            return TransferStatus.WIFI_CONNECTED_FAIL_2;
        } catch (IOException e) {
            return TransferStatus.WIFI_CONNECTED_FAIL_2;
        }
        
        return TransferStatus.WIFI_CONNECTE_SUCCESSED;
    }
    
    /**
     * Copies remoteFiles into screenFiles in order and then updates the grid and photo count.
     * paused is checked before each item. When it is true, the copy stops early, leaving a partial
     * screenFiles and the old count label.
     */
    final void refreshScreenList() {
        Log.d("PhotosActivity","updateScreenList");
                            
        screenFiles.clear();
        
        for (int i = 0; i < remoteFiles.size(); i++) {
                        
            if (paused)
                return;
            else
                screenFiles.add(i, remoteFiles.get(i));
        }
 
        if (autoScroll) {
            // With autoScroll on, the grid moves to the last item. Otherwise the adapter is told
            // its data changed, so it redraws in place.
            gridView.setSelection(screenFiles.size() - 1);
            gridView.refreshDrawableState();
        }
        else
            ((BaseAdapter) gridView.getAdapter()).notifyDataSetChanged();
        
        // The count comes from remoteFiles. For example, 12 entries give - 12 photos -.
        countLabel = String.format("- %d photos -", remoteFiles.size());
        countView.setText(countLabel);
        
    }
    
    /**
     * Shows folderList as a clickable list, so loadFolderList must run first, as case 3 of
     * onOptionsItemSelected does. Each listener receives the activity, so folder navigation,
     * starting the download, creating a folder and cancelling all act on its fields.
     */
    final void showFolderPicker() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.getParent());
        builder.setTitle(getResources().getText(R.string.str_select_folder).toString())                  
               .setAdapter(new FileListAdapter(this, folderList), new FolderClickListener(this))
               .setPositiveButton(getResources().getText(R.string.str_ok).toString(), new StartDownloadClickListener(this))
               .setNeutralButton(getResources().getText(R.string.str_create_folder).toString(), new NewFolderClickListener(this))
               .setNegativeButton(getResources().getText(R.string.str_cancel).toString(), new FolderPickerCancelListener(this))
               .create()
               .show();
    }
    
    final void showCreateFolderDialog() {            
        LayoutInflater inflater = LayoutInflater.from(this);
        // The same inflated view is given to the dialog and to CreateFolderListener.
        final View v = inflater.inflate(R.layout.createfolder, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(this.getParent());
        builder.setMessage(getResources().getText(R.string.str_create_folder).toString())                  
               .setView(v)
               .setPositiveButton(getResources().getText(R.string.str_ok).toString(),new CreateFolderListener(this, v))
               .setNegativeButton(getResources().getText(R.string.str_cancel).toString(), new CancelClickListener(this))
               .show();
    }
    
    final String getCurrentFolder() {
        return currentFolder;
    }
   
   /**
    * Creates saveDir if needed, then starts one ImageDownloadTask per downloadList entry with its
    * URL and name. The progress dialog is shown afterwards over the same list, so the tasks may
    * already be running when downloadAdapter is built.
    */
   final void downloadSelected() {
       
       ensureDirectory(saveDir);
       
       for (int i = 0; i < downloadList.size(); i++)
           new ImageDownloadTask(this).execute(downloadList.get(i).getPath(), downloadList.get(i).getName());
               
       showDownloadDialog();
   }
    
   private void showDownloadDialog() {
       
       // downloadList and progressList are shown side by side, so they must have equal length.
       // Case 3 of onOptionsItemSelected fills them together.
       downloadAdapter = new DownloadFileListProgressBarAdapter(this, downloadList, progressList);
       
       AlertDialog.Builder builder = new AlertDialog.Builder(this.getParent());
       builder.setTitle(getResources().getText(R.string.str_download).toString())  
              .setCancelable(false)
              .setOnKeyListener(new DialogSearchKeyListener(this))
              .setAdapter(downloadAdapter, new DismissClickListener(this))                  
              .setNegativeButton(getResources().getText(R.string.str_cancel).toString(), new DownloadCancelListener(this));
              
       // Stored in the field, replacing any earlier dialog reference.
       alertDialog = builder.create();
       alertDialog.show(); 
       
   }
   
   /**
    * Walks localPhotos by position. For each row checked in FileListCheckBoxAdapter, it adds the
    * photo to uploadList with progress 0 and starts a FileUploadTask for it at once. The dialog is
    * shown only when at least one photo was picked; with none, both new lists stay empty.
    */
   final void prepareUpload() {

       uploadList = new ArrayList<FileProperties>();
       progressList = new ArrayList<Integer>();     
       
       for (int i = 0; i < localPhotos.size(); i++)     
       {
           // Checked rows are looked up by position through a static getter, so the positions must
           // match localPhotos.
           if (FileListCheckBoxAdapter.getCheckedItems().get(i) != null) {
               uploadList.add(localPhotos.get(i));
               progressList.add(0);
	           new FileUploadTask(this).execute(localPhotos.get(i).getPath(), localPhotos.get(i).getName());               
           }
       }

       if (uploadList.size() > 0)
           showUploadDialog();         
   }
   
   final String getRemoteRoot() {
       return remotePath;
   }
   
   private void showUploadDialog() {

       // The upload dialog reuses the downloadAdapter field and adapter type, pairing uploadList
       // with progressList.
       downloadAdapter = new DownloadFileListProgressBarAdapter(this, uploadList, progressList);
       
       AlertDialog.Builder builder = new AlertDialog.Builder(this.getParent());
       builder.setTitle(getResources().getText(R.string.str_upload).toString())  
              .setCancelable(false)
              .setOnKeyListener(new DialogSearchKeyListener(this))
              .setAdapter(downloadAdapter, new NoOpClickListener(this))                  
              .setNegativeButton(getResources().getText(R.string.str_cancel).toString(), new UploadCancelListener(this));
              
       alertDialog = builder.create();
       alertDialog.show(); 
       
   }

   /**
    * Scans DCIM on external storage into localPhotos, which the caller must have reset. It then
    * shows a dialog that combines a custom grid view with a checkbox list of those photos. The
    * local gridView hides the field of the same name. The grid's click listener is attached after
    * the dialog is shown.
    */
   private void showPickPhotosDialog() {
       
       collectLocalPhotos(Environment.getExternalStorageDirectory().getPath() + "/DCIM");
       
       LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
       
       View dialogContent = inflater.inflate(R.layout.categorydialog, null);

       //Setup the grid view
       GridView gridView = (GridView)dialogContent.findViewById(R.id.gridview);
       gridView.setAdapter(new ImageAdapter(this));

       //Create the builder for the dialog
       AlertDialog.Builder builder = new AlertDialog.Builder(this.getParent());
       //Set the content view
       builder.setView(dialogContent);
               
       builder.setTitle(getResources().getText(R.string.str_pick_photos).toString())
              .setAdapter(new FileListCheckBoxAdapter(this, localPhotos),new UploadPickedPhotosListener(this))          
              .setPositiveButton(getResources().getText(R.string.str_ok).toString(), new OkClickListener(this))
              .setNegativeButton(getResources().getText(R.string.str_cancel).toString(), new PickPhotosCancelListener(this))
              .create()    
              .show();    
       
       //Setup the click listener
       gridView.setOnItemClickListener(new ItemClickToastListener(this));
  
  }
   
  
   /**
    * Runs once per activity, because syncStarted blocks repeats. It first collects every remote
    * file into a new downloadList, then logs in and creates the sync folder through HapiClient.
    * SaveFileListRunnable starts on a new thread only after that, so the list is complete before
    * the thread begins.
    */
   private void startSync() {
       if (!syncStarted) {
           downloadList = new ArrayList<FileProperties>();           
           
           fetchRemoteTree(rootUrl);
           
           syncBox.login("admin", "PASSWORD_PLACEHOLDER");           
           syncBox.makeDirectory("ExampleVendorSync", "1");

           syncStarted = true;
           new Thread(new SaveFileListRunnable(this)).start();
       }
   }

   
    
    /**
     * Expects the launching intent to carry the extras PATH, IP and WIFIMODE; without extras,
     * getExtras returns null and reading them throws. Work is split between a PhotosHandler on the
     * main looper and a plain Handler on the PhotosThread HandlerThread. All loading starts from
     * connectingTask, posted to the worker.
     */
    @Override    
    public void onCreate(Bundle savedInstanceState) { 
 
        Log.d("PhotosActivity", "onCreate");
        super.onCreate(savedInstanceState);
        
        getSupportActionBar().setTitle("");
        

        Bundle extras = getIntent().getExtras();
        rootUrl = extras.getString("PATH");
        ipAddress = extras.getString("IP");
        wifiMode = extras.getInt("WIFIMODE");
        
        Log.d("PhotosActivity","rooturl = " + rootUrl);


        Looper mainLooper = Looper.myLooper();
        
        // The cache directory is created before any task is posted, so it exists when the first
        // task runs.
        ensureDirectory(Settings.cacheDir);
    
        mainHandler = new PhotosHandler(this, mainLooper);        
        
        // getLooper blocks until the thread's looper is ready, so workHandler can be used right
        // away.
        workerThread = new HandlerThread("PhotosThread");
        workerThread.start();
        Looper workerLooper = workerThread.getLooper();
        workHandler= new Handler(workerLooper);
        
        selectionMode = false;
        shareSelectionMode = false;
        selectCounter = 0;
        paused = false;
        // The state is set before connectingTask is posted, so the first task sees UPDATE_SCREEN.
        currentState = TransferStatus.UPDATE_SCREEN;

        workHandler.post(connectingTask);

    }
    
    /**
     * Item ids are matched in onOptionsItemSelected: 1 is refresh, 6 share, 3 download and 7 sync.
     * Sync is offered only when wifiMode is 4. onPrepareOptionsMenu rebuilds these same items
     * outside the selection modes.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(0, 1, 0, R.string.str_refresh);
        menu.add(0, 6, 0, R.string.str_share);
        menu.add(0, 3, 0, R.string.str_download);
        
        if (wifiMode == 4)
        	menu.add(0, 7, 0, R.string.str_g_connect_sync);
        
        return true;
    }
    
    /**
     * Clears everything queued on the main handler by passing a null token and drops the worker
     * tasks. It then quits the worker looper so PhotosThread ends; messages still queued there are
     * not run after quit.
     */
    @Override
    protected void onDestroy() { 
        super.onDestroy();
        
        Log.d("PhotosActivity", "onDestroy");
           
        if (mainHandler != null)
        	mainHandler.removeCallbacksAndMessages(null);
        
        if (workHandler != null) {        
	        workHandler.removeCallbacksAndMessages(loadListTask);
	        workHandler.removeCallbacksAndMessages(refreshTask);
	        workHandler.removeCallbacksAndMessages(connectingTask);
	        workHandler.removeCallbacksAndMessages(retryTask);
        }

        if (workerThread != null)
        	workerThread.quit();
        
    }   
    
    /**
     * Only the back key is handled here. All other keys go to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) { 
    	
    	boolean result = false;
    	
     
        switch(keyCode) {
            case KeyEvent.KEYCODE_BACK:
  
                // Back leaves the selection mode; otherwise it is not consumed here
                if (selectionMode || shareSelectionMode) {
                    selectCounter = 0;
                    selectionMode = false;
                    shareSelectionMode = false;
                    // photoAdapter exists here, because both selection modes are switched on only
                    // through calls on it.
                    photoAdapter.setSelectionMode(false);
                    photoAdapter.notifyDataSetChanged();
                    result = true;
                }
                               
               break;
            default:
            	result = super.onKeyDown(keyCode, event);
            	break;
        } 
        
        return result;
    }
    
    
    /**
     * Group 0 holds the normal and selection-mode items. Group 1 holds the share targets that
     * onPrepareOptionsMenu adds in share mode. Every path returns true, so the item is always
     * reported as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
      
        switch (item.getGroupId()) {
        case 0:

            switch (item.getItemId()) {
	            case 1:
	    
		            // Refresh is ignored while connecting. paused is raised before the task is
		            // queued, and refreshScreenList stops copying while it is true.
		            if (currentState != TransferStatus.WIFI_CONNECTING) {
		            	
		            	paused = true;
		                workHandler.post(refreshTask);
		            }
		            break;
		            
	            case 3:     
	            	// Download takes two presses. The first turns on selection mode; the second
	            	// collects the checked items and opens the folder picker.
	            	if (selectionMode) {
				        downloadList = new ArrayList<FileProperties>();    
				        progressList = new ArrayList<Integer>();     
				        
				        for (int i = 0; i < screenFiles.size(); i++)     
				        {
				            // Checks are read by grid position from the adapter's static table,
				            // matching screenFiles indices. A null entry means unchecked.
				            if (ImageAndTextListAdapter.getCheckedItems().get(i) != null) {
				                downloadList.add(screenFiles.get(i));
				                progressList.add(0);
				            }  
				        }
				        
				        // With nothing checked, nothing happens and selection mode stays on.
				        if (downloadList.size() > 0) {
				            loadFolderList(currentFolder);
				            showFolderPicker();  
				        }
	            	}
	            	else {
	            		
	            		// Selection mode is not entered while connecting, after either connection
	            		// failure, or with an empty grid.
	            		if (currentState != TransferStatus.WIFI_CONNECTING && currentState != TransferStatus.WIFI_CONNECTED_FAIL_1 && currentState != TransferStatus.WIFI_CONNECTED_FAIL_2) {
	            			if (screenFiles.size() > 0) {
		            			selectionMode = true;
		            			photoAdapter.setSelectionMode(true);
		            			photoAdapter.notifyDataSetChanged();
	            			}
	            		}
	            	}
	            	break;
	            	
	            // Share uses the same grid checkboxes but sets shareSelectionMode, so
	            // onPrepareOptionsMenu switches to the share target items.
	            case 6: 
	            	
	            	if (currentState != TransferStatus.WIFI_CONNECTING && currentState != TransferStatus.WIFI_CONNECTED_FAIL_1 && currentState != TransferStatus.WIFI_CONNECTED_FAIL_2) {
            			if (screenFiles.size() > 0) {	            	
		            		shareSelectionMode = true;
		            		photoAdapter.setSelectionMode(true);
		            		photoAdapter.notifyDataSetChanged();
		            	}
	            	}
	            	break;
	            	
	            case 2: //import photos to upload
	            	
	                // Uploads are offered only after a successful connection or in UPDATE_IGNORE.
	                // localPhotos is reset so the scan does not append to an old list.
	                if ((currentState == TransferStatus.WIFI_CONNECTE_SUCCESSED) || ((currentState == TransferStatus.UPDATE_IGNORE))) {
	                    localPhotos = new ArrayList<FileProperties>();
		            	showPickPhotosDialog();
	                }
		            
	            	break;
	            	
	            case 7:
	            	
	            	startSync();
	            	
	            	break;
	            	
	            case 4:
	            	
	            	// Select all marks every grid position as checked, then redraws.
	            	for (int i = 0; i < screenFiles.size(); i++) {
	            		photoAdapter.setItemChecked(i, true);
	            	}
	            	
	            	photoAdapter.notifyDataSetChanged();
	            	
	            	break;
            	
            }

            break;     

        case 1 :
        
            // The group 1 item id picks the target: 0 sends each selected file to a task tagged
            // EMAIL, and 1 to a task tagged FACEBOOK.
            selectedList = new ArrayList<FileProperties>();            
                           
            for (int i = 0; i < screenFiles.size(); i++)     
            {
                if (ImageAndTextListAdapter.getCheckedItems().get(i) != null) {             
                
                    selectedList.add(screenFiles.get(i));
                
                }
            }
            
            if (selectedList.size() > 0) {        
                // Each share counts its own downloads from 0.
                selectCounter = 0;
                // The progress dialog can be cancelled and is shown before the tasks start. One
                // SharedFileDownloadTask runs per selected file.
                progressDialog = new ProgressDialog(this.getParent());
                progressDialog.setCancelable(true);
                progressDialog.setMessage(getString(R.string.str_connecting_pls_wait));
                progressDialog.setOnKeyListener(new BackKeyDismissListener(this));
                progressDialog.show();
                
                switch (item.getItemId()) {
	                case 0:
	                        
	                    for (int i = 0; i < selectedList.size(); i++) {
	                        new SharedFileDownloadTask(this).execute(selectedList.get(i).getPath(), selectedList.get(i).getName(), "EMAIL");
	                    }
	                        
	                    break;        
	                        
	                case 1 :
	                     
	                    for (int i = 0; i < selectedList.size(); i++) {
	                        new SharedFileDownloadTask(this).execute(selectedList.get(i).getPath(), selectedList.get(i).getName(), "FACEBOOK");
	                    }
	                     
	                    break;                   
                }
            }
            
            break;     
        }
                
        return true;
    }    
  
    /**
     * Raising paused stops refreshScreenList mid-copy, and the pending retry is dropped. onResume
     * posts it again when the state is still UPDATE_IGNORE.
     */
    @Override
    protected void onPause() {
 
        Log.d("PhotosActivity", "onPause");
        paused = true;
        
        workHandler.removeCallbacks(retryTask);
        super.onPause();
    }
    
    /**
     * Called before each menu display; it rebuilds the menu from scratch for the current mode.
     * Share mode shows the group 1 targets: email always, and the second target only for wifiMode
     * 2 or 3. Selection mode shows download and select all, or nothing during
     * UPDATE_DIALOG_PROGRESS. Otherwise the normal items return.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        if (shareSelectionMode) {
            menu.clear();
            menu.add(1, 0, 0, R.string.str_email);
            if (wifiMode == 3 || wifiMode == 2)
                menu.add(1, 1, 0, R.string.str_facebook);
        }
        else 
        	if (selectionMode) {
            menu.clear();
            
            if (currentState != TransferStatus.UPDATE_DIALOG_PROGRESS) {           
            
                menu.add(0, 3, 0, R.string.str_download);
                menu.add(0, 4, 0, R.string.str_select_all);
            }
        }
        else {
            menu.clear();        
            menu.add(0, 1, 0, R.string.str_refresh);
            menu.add(0, 6, 0, R.string.str_share);
            menu.add(0, 3, 0, R.string.str_download);
            
            if (wifiMode == 4)
            	menu.add(0, 7, 0, R.string.str_g_connect_sync);
        }
        return true;
    }
  
    /**
     * Queues refreshTask unless the state is connecting, connected or UPDATE_IGNORE, so after a
     * failure state the refresh task is queued again on return. In UPDATE_IGNORE, a retry is
     * scheduled 5000 ms later instead. paused is cleared last.
     */
    @Override
    protected void onResume() {
 
        Log.d("PhotosActivity", "onResume");
        super.onResume();
          
        if (currentState != TransferStatus.WIFI_CONNECTING && currentState != TransferStatus.WIFI_CONNECTE_SUCCESSED && currentState != TransferStatus.UPDATE_IGNORE) {
            Log.d("PhotosActivity", "onResume runMain current_state =" + currentState);
            workHandler.post(refreshTask);
        }
        
        if (currentState == TransferStatus.UPDATE_IGNORE)
            workHandler.postDelayed(retryTask, 5000);        
        
        paused = false;
    } 
    
    /**
     * A new receiver is registered on each start, and onStop unregisters that same field, so the
     * two calls must stay paired. Unregistering a receiver that was never registered throws
     * IllegalArgumentException.
     */
    @Override
    protected void onStart() {
        super.onStart();
        // Listen for IP check broadcasts
        ipReceiver = new WifiStateReceiver(this); 
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ClientI IP Check Service");
        registerReceiver(ipReceiver, intentFilter);
    }
    @Override
    protected void onStop() {
        unregisterReceiver(ipReceiver);
        super.onStop();
    }
    


}
