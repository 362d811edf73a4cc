/*
 * Downloads one remote file for MoviesActivity on a background thread and saves it in the
 * activity's current directory. params[0] is the file's listing URL and params[1] the local file
 * name. The listing path is rewritten into a direct file URL, the save path is kept inside the
 * current directory, and bytes are copied in 1 KB chunks. Progress goes to the UI handler as
 * message 9, completion as message 10 and failure as message 12; the result string is always null.
 */
package com.sylerel.android.aircard;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

class MoviesFileDownloadTask extends AsyncTask<String, Integer, String>
{
    final MoviesActivity activity;

    MoviesFileDownloadTask(MoviesActivity parentActivity) {
        this.activity = parentActivity;
    }

    /**
     * Returns null on every path; the outcome reaches the UI only through handler messages.
     */
    protected String downloadFile(String... params)
    {
        File savePath = null;
        FileOutputStream fos = null;
        try {
            // Construct URL for downloading
            String btsUrl = params[0].toString().replace("cgi-bin/wifi_filelist?fn=/mnt/", "/");
            URL fileUrl = new URL(btsUrl);
            HttpURLConnection conn = (HttpURLConnection)fileUrl.openConnection();
            conn.connect();

            // Get file size
            int fileLength = conn.getContentLength();

            // Download the file
            savePath = new File(this.activity.getCurrentDir(), params[1]);
            // Both paths are canonicalised before comparing, so a name such as "../x" resolves
            // above the directory, fails the prefix test and ends the task with no message at all.
            String basePath = new File(this.activity.getCurrentDir(), "").getCanonicalPath();
            // The trailing separator stops a sibling from matching, e.g. base "/sdcard/dl" gives
            // prefix "/sdcard/dl/", which "/sdcard/dl2/x" does not start with.
            String basePrefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            if (!savePath.getCanonicalPath().startsWith(basePrefix)) {
                conn.disconnect();
                return null;
            }
            fos = new FileOutputStream(savePath);
            InputStream is = conn.getInputStream();

            byte[] buffer = new byte[1024];
            int bytesRead;
            int lastProgress = 0;
            long totalBytesRead = 0;
            int fileIndex = 0;

            while ((bytesRead = is.read(buffer)) > 0) {
                totalBytesRead += bytesRead;
                fos.write(buffer, 0, bytesRead);

                // A reply without a length (-1) counts what has arrived as the whole.
                int newProgress = (int)(totalBytesRead * 100L / Math.max(fileLength, totalBytesRead));
                // Example: with fileLength 4096, 1024 bytes gives 25 percent. With -1, the first
                // chunk already gives 100 and no further messages follow. A message goes out only
                // when the whole percentage changes.
                if (lastProgress != newProgress) {
                    // Find the index of the currently downloading file
                    for (int i = 0; i < this.activity.selectedFiles.size(); i++) {
                        String fileName = this.activity.selectedFiles.get(i).getPath();
                        if (fileName.equals(params[0].toString())) {
                            fileIndex = i;
                            break;
                        }
                    }

                    // Stop if the download was cancelled
                    if (this.activity.downloadStates.get(fileIndex) == 100) {
                        break;
                    }

                    // Update progress on UI
                    lastProgress = newProgress;
                    Message progressMsg = Message.obtain();
                    progressMsg.what = 9;
                    progressMsg.arg1 = fileIndex;
                    progressMsg.arg2 = lastProgress;
                    this.activity.uiHandler.sendMessage(progressMsg);
                }
            }

            // Close streams
            is.close();
            fos.close();

            // Notify media scanner if download completed
            if (lastProgress == 100) {
                Intent scanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE",
                        Uri.fromFile(savePath));
                this.activity.sendBroadcast(scanIntent);

                Message completedMsg = Message.obtain();
                completedMsg.what = 10;
                this.activity.uiHandler.sendMessage(completedMsg);
            }
        } catch (Exception e) {
            // A failed download is reported with message 12, and what it wrote removed.
            if (fos != null)
                savePath.delete();
            // fos is set only after the output file has been opened, so a failure before that
            // deletes nothing. Every exception reaches the user as message 12.
            this.activity.uiHandler.sendEmptyMessage(12);
            return null;
        }

        return null;
    }

    /**
     * Empty hook run on the UI thread after the download; it receives the always-null result.
     */
    protected void onDownloadResult(String result) {
    }

    @Override
    protected String doInBackground(String... params)
    {
        return downloadFile(params);
    }

    @Override
    protected void onPostExecute(String result)
    {
        onDownloadResult(result);
    }

    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();
    }
}
