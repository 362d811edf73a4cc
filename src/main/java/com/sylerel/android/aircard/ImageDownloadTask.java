/*
 * Downloads one photo from the device over HTTP into the activity's current folder, on a
 * background thread. The thumbnail URL in params[0] is rewritten into a direct file path, and the
 * name in params[1] is checked before any file is opened. An existing file is kept and the new
 * copy gets a timestamp suffix. Progress goes to mainHandler as UPDATE_PROGRESSBAR, keyed by the
 * file's position in downloadList. At 100 percent the media scanner is told about the file and
 * UPDATE_DIALOG_PROGRESS is sent. A failure deletes what this task wrote and sends
 * TRANSFER_FAILED.
 */
package com.sylerel.android.aircard;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Message;

import com.sylerel.android.air.tools.TransferStatus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

class ImageDownloadTask extends
    AsyncTask<String, Void, String> {

    protected void onResult(String result) {
    }

    protected String downloadImage(String... params) {
        // fos and sdFile live outside the try so the catch can reach them. A non-null fos means
        // this task opened sdFile itself, so a failure before that point deletes nothing.
        FileOutputStream fos = null;
        File sdFile = null;
        try {
            String URLString = params[0].toString().replace(
                "/cgi-bin/thumbNail_android?fn=/www/", "/");
            URL url = new URL(URLString);
            HttpURLConnection connection = (HttpURLConnection) url
                .openConnection();
            connection.connect();

            // getContentLength gives -1 when the reply has no length. The Math.max in the loop
            // below handles that case.
            int fileLength = connection.getContentLength();

            // A rejected name throws IOException before fos is set, so the catch only reports
            // TRANSFER_FAILED.
            sdFile = new File(activity.getCurrentFolder(), checkedFileName(params[1]));
            if (!sdFile.exists()) {
                fos = new FileOutputStream(sdFile);
            } else {
                // Keep the existing file and save under a timestamped name
                String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
                    .format(new Date());
                // A name without '.' keeps the whole name and gets no extension.
                int dot = params[1].lastIndexOf(".") < 0 ? params[1].length() : params[1].lastIndexOf(".");
                // Example: "a.jpg" with timestamp T becomes "a_T.jpg", and "README" becomes
                // "README_T". Only params[1] is split here; its earlier check stands.
                String sdName = params[1].substring(0, dot);
                String sdExt = params[1].substring(dot);
                sdFile = new File(activity.getCurrentFolder(),
                    sdName + "_" + timeStamp + sdExt);
                fos = new FileOutputStream(sdFile);
            }

            InputStream is = connection.getInputStream();

            byte data[] = new byte[20 * 1024];
            long total = 0;
            int progress = 0;
            int count = 0;
            int page = 0;

            // A percentage message is sent only when the integer percent changes, so there are at
            // most about 101 per file. Example: 51200 of 204800 bytes gives 25. total is a long,
            // so total * 100 cannot overflow here. A reply without a length (-1) counts what has
            // arrived as the whole.
            while ((count = is.read(data)) > 0) {
                total += count;
                fos.write(data, 0, count);
                if (progress != (int) ((total * 100) / Math.max(fileLength, total))) {
                    // Find the list position of this download; keep the last one if not found
                    for (int i = 0; i < activity.downloadList.size(); i++) {
                        FileProperties fps = activity.downloadList.get(i);
                        if (fps.getPath().equals(params[0].toString())) {
                            page = i;
                            break;
                        }
                    }

                    // If the activity already holds 100 for this position, copying stops and
                    // progress stays below 100, so no completion is signalled.
                    if (activity.progressList.get(page) == 100) {
                        break;
                    }

                    progress = (int) ((total * 100) / Math.max(fileLength, total));
                    Message msg = Message.obtain();
                    msg.obj = TransferStatus.UPDATE_PROGRESSBAR;
                    msg.arg1 = page;
                    msg.arg2 = progress;
                    activity.mainHandler.sendMessage(msg);
                }
            }
            is.close();
            fos.close();

            // With an unknown length the first chunk already yields 100. One progress message is
            // sent, and completion follows when the stream ends.
            if (progress == 100) {
                // ACTION_MEDIA_SCANNER_SCAN_FILE asks the platform media scanner to index the new
                // file so it shows up in media apps.
                activity.sendBroadcast(new Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
                        .fromFile(sdFile)));

                Message msg = Message.obtain();
                msg.obj = TransferStatus.UPDATE_DIALOG_PROGRESS;
                activity.mainHandler.sendMessage(msg);
            }
        } catch (Exception e) {
            // A failed download is reported, and what it wrote removed.
            if (fos != null)
                sdFile.delete();
            activity.mainHandler.obtainMessage(0, TransferStatus.TRANSFER_FAILED).sendToTarget();
        }
        return null;
    }

    /**
     * Returns the name unchanged unless it contains '/' or the platform separator, or is exactly
     * "." or "..". Any of those throws IOException, so the download fails instead of writing
     * outside the current folder.
     */
    private static String checkedFileName(String name) throws IOException {
        if (name.indexOf('/') >= 0 || name.indexOf(File.separatorChar) >= 0
            || name.equals(".") || name.equals("..")) {
            throw new IOException("Invalid file name: " + name);
        }
        return name;
    }

    @Override
    protected String doInBackground(String... params) {
        // Runs on the AsyncTask worker thread, so the HTTP read stays off the UI thread.
        return this.downloadImage(params);
    }

    @Override
    protected void onPostExecute(String result) {
        // onResult is an empty protected hook run on the UI thread with the null result.
        this.onResult(result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    final PhotosActivity activity;

    ImageDownloadTask(PhotosActivity activity) {
        super();
        this.activity = activity;
    }
}
