/*
 * Downloads one selected photo into a temporary share folder on a background thread. params hold
 * the thumbnail URL, the file name, and "EMAIL" or another value that selects facebookTempDir. The
 * remote subfolder after "sd" is recreated under the chosen root. Copying stops early if the
 * activity leaves share mode. Each attempt sends one mainHandler message: UPDATE_EMAIL_DOWNLOAD or
 * UPDATE_FACEBOOK_DOWNLOAD when the streams close normally, or TRANSFER_FAILED on any exception.
 * PhotosHandler counts or handles these.
 */
package com.sylerel.android.aircard;

import android.os.AsyncTask;
import android.os.Message;

import com.sylerel.android.air.tools.TransferStatus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

class SharedFileDownloadTask extends
    AsyncTask<String, Void, String> {

    protected void onResult(String result) {
    }

    protected String downloadSharedFile(String... params) {
        FileOutputStream fos = null;
        File sdFile = null;
        try {
            // Same rewrite as the single download: the thumbnail CGI prefix becomes "/", so the
            // URL addresses the file path directly.
            String URLString = params[0].toString().replace("/cgi-bin/thumbNail_android?fn=/www/", "/");
            URL url = new URL(URLString);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.connect();

            String subFolder = checkedSubPath(
                URLString.substring(URLString.indexOf("sd") + 2, URLString.lastIndexOf("/")));
            // The name must pass the same check as the single download, or the task fails before
            // any file is opened.
            String fileName = checkedFileName(params[1]);
            if (params[2].toString().equals("EMAIL")) {
                String shareFolder = activity.emailTempDir + subFolder;
                // The folder is prepared before FileOutputStream opens the file inside it.
                activity.ensureDirectory(shareFolder);
                sdFile = new File(shareFolder, fileName);
            } else {
                String shareFolder = activity.facebookTempDir + subFolder;
                activity.ensureDirectory(shareFolder);
                sdFile = new File(shareFolder, fileName);
            }
            // Unlike the single download, an existing file with this name is truncated and
            // rewritten.
            fos = new FileOutputStream(sdFile);
            InputStream is = connection.getInputStream();
            byte data[] = new byte[20 * 1024];
            int count = 0;

            while ((count = is.read(data)) > 0) {
                // Stop as soon as sharing has been cancelled
                if (activity.shareSelectionMode == false) {
                    // A break still closes both streams and sends the normal message. The handler,
                    // now out of share mode, then deletes the copies.
                    break;
                }

                fos.write(data, 0, count);
            }
            is.close();
            fos.close();
        } catch (Exception e) {
            // The share must not go out with this file missing or cut short: what was written is
            // removed and the failure reported instead of the download.
            if (fos != null)
                sdFile.delete();
            activity.mainHandler.obtainMessage(0, TransferStatus.TRANSFER_FAILED).sendToTarget();
            return null;
        }

        // Sent after every finished attempt, so PhotosHandler's counter advances once per task.
        Message msg = Message.obtain();
        // Any params[2] other than "EMAIL" is reported as the facebook share, matching the folder
        // chosen above.
        if (params[2].toString().equals("EMAIL")) {
            msg.obj = TransferStatus.UPDATE_EMAIL_DOWNLOAD;
        } else {
            msg.obj = TransferStatus.UPDATE_FACEBOOK_DOWNLOAD;
        }
        activity.mainHandler.sendMessage(msg);
        return null;
    }

    /**
     * Splits on '/' and throws IOException for any segment exactly "..". Example: "/DCIM/../x" is
     * rejected and "/DCIM/x" is returned unchanged.
     */
    private static String checkedSubPath(String path) throws IOException {
        for (String part : path.split("/")) {
            if (part.equals("..")) {
                throw new IOException("Invalid folder: " + path);
            }
        }
        return path;
    }

    /**
     * Rejects a name containing '/' or the platform separator, or equal to "." or "..". Otherwise
     * the name is returned unchanged.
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
        try {
            // Downloads are staggered by 500 ms each, on this worker thread, not the UI's.
            Thread.sleep(500);
        } catch (InterruptedException e1) {
            // An interrupted sleep is only logged, and the download still runs.
            e1.printStackTrace();
        }
        return this.downloadSharedFile(params);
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

    SharedFileDownloadTask(PhotosActivity activity) {
        super();
        this.activity = activity;

    }
}
