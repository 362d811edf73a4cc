/*
 * Uploads one local file to the device on a background thread and reports progress to the
 * activity's mainHandler. uploadFile logs in at activity.ipAddress, configures the session and
 * copies the file in 20 KB chunks to getRemoteRoot() under the file's own name. Each change in the
 * whole percent sends UPDATE_PROGRESSBAR with the file's position in uploadList and the percent.
 * Reaching 100 sends UPDATE_DIALOG_PROGRESS, and any exception, a refused login included, sends
 * TRANSFER_FAILED. The task reads the activity's uploadList and progressList directly.
 */
package com.sylerel.android.aircard;

import android.os.AsyncTask;
import android.os.Message;

import com.sylerel.android.air.tools.RemoteSession;
import com.sylerel.android.air.tools.TransferStatus;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

class FileUploadTask extends
    AsyncTask<String, Void, String> {

    protected void onResult(String result) {
    }

    /**
     * params[0] is the local path, and it is also the key matched against each FileProperties path
     * in uploadList. The method returns null in every case, so results reach the UI only through
     * mainHandler messages.
     */
    protected String uploadFile(String... params) {
        try {
            RemoteSession session = new RemoteSession();
            if (session.login(activity.ipAddress)) {
                File selectedFile = new File(params[0].toString());
                String fileName = selectedFile.getName();

                session.configure();
                long totalSize = selectedFile.length();
                InputStream in = new BufferedInputStream(new FileInputStream(
                    selectedFile));

                // The remote path is the remote root, then "/", then the local file name only.
                // Example: "/storage/DCIM/a.jpg" goes to root + "/a.jpg".
                OutputStream os = session
                    .openOutputStream(activity.getRemoteRoot() + "/" + fileName);

                byte data[] = new byte[20 * 1024];
                long total = 0;
                int progress = 0;
                int count = 0;
                int page = 0;

                while ((count = in.read(data)) > 0) {
                    total += count;
                    os.write(data, 0, count);

                    // Only a change of the integer percent enters this block. Example: a totalSize
                    // of 409600 with a total of 102400 gives 25.
                    if (progress != (int) ((total * 100) / totalSize)) {
                        // Find the list position of this upload; keep the last one if not found
                        for (int i = 0; i < activity.uploadList.size(); i++) {
                            FileProperties fps = activity.uploadList.get(i);
                            if (fps.getPath().equals(params[0].toString())) {
                                page = i;
                                break;
                            }
                        }

                        // If the activity already holds 100 for this position, copying stops at
                        // once and no more progress messages are sent.
                        if (activity.progressList.get(page) == 100) {
                            break;
                        }

                        progress = (int) ((total * 100) / totalSize);
                        Message msg = Message.obtain();
                        msg.obj = TransferStatus.UPDATE_PROGRESSBAR;
                        msg.arg1 = page;
                        msg.arg2 = progress;
                        activity.mainHandler.sendMessage(msg);
                    }
                }
                in.close();
                os.close();

                // progress reaches 100 only when the loop counts the final chunk. An early break
                // leaves it lower, so no completion message is sent.
                if (progress == 100) {
                    Message msg = Message.obtain();
                    msg.obj = TransferStatus.UPDATE_DIALOG_PROGRESS;
                    activity.mainHandler.sendMessage(msg);
                }
            } else {
                // A refused login fails the upload like any other error below.
                throw new IOException("FTP login refused");
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The dialog stays for Cancel, and the user is told.
            activity.mainHandler.obtainMessage(0, TransferStatus.TRANSFER_FAILED).sendToTarget();
        }
        return null;
    }

    @Override
    protected String doInBackground(String... params) {
        // Runs on the AsyncTask worker thread, which keeps network and file I/O off the UI thread.
        return this.uploadFile(params);
    }

    @Override
    protected void onPostExecute(String result) {
        // onResult is an empty protected hook run on the UI thread with the null result.
        // Subclasses may override it.
        this.onResult(result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    final PhotosActivity activity;

    FileUploadTask(PhotosActivity activity) {
        super();
        this.activity = activity;

    }
}
