/*
 * Runs on the given looper and turns TransferStatus messages from the transfer tasks into changes
 * on PhotosActivity. The status travels in msg.obj. Only UPDATE_PROGRESSBAR uses arg1 and arg2, as
 * list position and percent. Connection states swap layouts and rebind the activity's view fields.
 * The success state, UPDATE_SCREEN and UPDATE_IGNORE post retryTask on workHandler 5000 ms ahead.
 * Transfer states update progress rows, close the transfer dialog once every entry reaches 100,
 * start a share once each selected file has reported, or delete temporary copies. Every case
 * except an early return stores its status in currentState.
 */
package com.sylerel.android.aircard;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.sylerel.android.air.tools.TransferStatus;

import java.util.ArrayList;

class PhotosHandler extends Handler {

    /**
     * The handler changes views, so the looper passed in must be the UI thread's looper.
     */
    public PhotosHandler(PhotosActivity activity, Looper looper) {
        super(looper);
        this.activity = activity;
    }

    /**
     * page is a position in the adapter's list and value is a percent from 0 to 100, as sent by
     * the transfer tasks.
     */
    private void updateProgress(int page, int value) {
        activity.downloadAdapter.updateProgress(page, value);
    }

    /**
     * Splits on '/' and returns true if any segment is exactly "..". Empty segments from leading
     * or doubled slashes do not match. Example: "/DCIM/../x" gives true and "/DCIM/..x" gives
     * false.
     */
    private static boolean hasParentSegment(String path) {
        for (String part : path.split("/")) {
            if (part.equals(".."))
                return true;
        }
        return false;
    }

    @Override
    public void handleMessage(Message msg) {
        // A non-TransferStatus obj throws ClassCastException here, and a null obj throws
        // NullPointerException at the switch.
        final TransferStatus status = (TransferStatus) (msg.obj);

        switch (status) {
        case WIFI_CONNECTING: {
            // Each layout swap fetches titleView again, because the views of the previous layout
            // are gone.
            activity.setContentView(R.layout.progressbar);
            activity.titleView = (TextView) activity.findViewById(R.id.text);
            activity.titleView.setText(R.string.str_connecting_pls_wait);
            break;
        }
        case WIFI_CONNECTED_FAIL_1: {
            activity.setContentView(R.layout.wifi_noconnected);
            activity.titleView = (TextView) activity.findViewById(R.id.text);
            activity.titleView.setText(R.string.str_no_wifi);
            break;
        }
        // Same layout as the first failure state; only the message string differs.
        case WIFI_CONNECTED_FAIL_2: {
            activity.setContentView(R.layout.wifi_noconnected);
            activity.titleView = (TextView) activity.findViewById(R.id.text);
            activity.titleView.setText(R.string.str_not_air);
            break;
        }
        // Builds the photo grid from screenFiles, shows their count, clears paused and starts the
        // 5-second retryTask schedule.
        case WIFI_CONNECTE_SUCCESSED: {
            activity.setContentView(R.layout.photos);
            activity.gridView = (GridView) activity
                .findViewById(R.id.gridview);
            activity.countView = (TextView) activity
                .findViewById(R.id.tvTotalItem);
            activity.progressBar = (ProgressBar) activity
                .findViewById(R.id.pbPhotoScan);
            activity.progressBar.setVisibility(View.INVISIBLE);

            activity.photoCount = activity.screenFiles.size();
            // Example: 12 entries in screenFiles give "- 12 photos -".
            activity.countLabel = String.format("- %d photos -",
                activity.photoCount);

            Typeface face = Typeface.createFromAsset(activity.getAssets(),
                "fonts/ChalkboardSE.ttc");
            activity.countView.setTypeface(face);
            activity.countView.setText(activity.countLabel);

            // Binds screenFiles with false as the second argument.
            activity.bindGridAdapter(activity.screenFiles, false);
            activity.paused = false;
            activity.workHandler.postDelayed(activity.retryTask, 5000);
            break;
        }
        case UPDATE_PROGRESSBAR: {
            // arg1 is the list position and arg2 the percent, as set by FileUploadTask and
            // ImageDownloadTask.
            updateProgress(msg.arg1, msg.arg2);
            break;
        }
        case UPDATE_DIALOG_PROGRESS: {
            // Wait until every transfer has reached 100%
            for (int i = 0; i < activity.progressList.size(); i++) {
                // Any entry below 100 leaves the dialog open. Each transfer that finishes sends
                // this message again, so the last one closes the dialog.
                if (activity.progressList.get(i) != 100)
                    return;
            }

            activity.alertDialog.dismiss();
            // selectionMode picks the toast. When true it shows the download message and also
            // clears selectionMode and selectCounter; when false it shows the upload message.
            if (activity.selectionMode) {
                Toast.makeText(
                    activity.getApplicationContext(),
                    activity.getResources().getText(
                        R.string.str_the_download_is_completed)
                        .toString(), Toast.LENGTH_LONG).show();
                activity.selectionMode = false;
                activity.selectCounter = 0;
            } else {
                Toast.makeText(
                    activity.getApplicationContext(),
                    activity.getResources().getText(
                        R.string.str_the_upload_is_completed).toString(),
                    Toast.LENGTH_LONG).show();
            }
            // The grid leaves selection mode and redraws, whichever toast was shown.
            activity.photoAdapter.setSelectionMode(false);
            activity.photoAdapter.notifyDataSetChanged();
            break;
        }
        case UPDATE_EMAIL_DOWNLOAD: {
            // In share mode each message counts one finished file. Otherwise the share was
            // dropped, and the local copy of every selected file is deleted.
            if (activity.shareSelectionMode)
                activity.selectCounter++;
            else {
                for (int i = 0; i < activity.selectedList.size(); i++) {
                    String photoURL = activity.selectedList.get(i).getPath();
                    String relativePath = photoURL.substring(photoURL.indexOf("sd") + 2);
                    // A path with a ".." segment is skipped, so deletion stays under emailTempDir.
                    if (hasParentSegment(relativePath))
                        continue;
                    String localPath = activity.emailTempDir + relativePath;
                    activity.fileDeleter.deleteFile(localPath);
                }
            }

            // The share starts only after one message has arrived for every selected file; a failed
            // download sends TRANSFER_FAILED instead.
            if (activity.selectCounter == activity.selectedList.size()
                && activity.shareSelectionMode) {

                // The progress dialog closes before the send intent starts, whether or not an app
                // accepts the intent.
                activity.progressDialog.dismiss();

                // ACTION_SEND_MULTIPLE carries every local URI under EXTRA_STREAM, and the whole
                // set is typed "text/plain".
                Intent res = new Intent(
                    android.content.Intent.ACTION_SEND_MULTIPLE);
                ArrayList<Uri> attachments = new ArrayList<Uri>();

                for (int i = 0; i < activity.selectedList.size(); i++) {
                    // Each entry's local copy lies in emailTempDir; the entry keeps its remote URL.
                    String localPath = activity.selectedList
                        .get(i)
                        .getPath()
                        .replace(
                            "http://"
                                + activity.ipAddress
                                + "/cgi-bin/thumbNail_android?fn=/www/sd",
                            activity.emailTempDir);
                    // The attachment URI is the directory of the local path plus getName().
                    // Example: "/tmp/DCIM/a.jpg" with name "a.jpg" gives "/tmp/DCIM/a.jpg".
                    attachments
                        .add(Uri.parse(localPath
                            .substring(
                                0,
                                localPath
                                    .lastIndexOf("/") + 1)
                            + activity.selectedList.get(i).getName()));
                }
                res.putParcelableArrayListExtra(Intent.EXTRA_STREAM,
                    attachments);
                res.setType("text/plain");
                activity.startActivity(res);
            }
            break;
        }

        case UPDATE_FACEBOOK_DOWNLOAD: {

            // Same counting and cleanup as the email case, but rooted at facebookTempDir.
            if (activity.shareSelectionMode)
                activity.selectCounter++;
            else {
                for (int i = 0; i < activity.selectedList.size(); i++) {
                    String photoURL = activity.selectedList.get(i).getPath();
                    String relativePath = photoURL.substring(photoURL.indexOf("sd") + 2);
                    // A path with a ".." segment is skipped, so deletion stays under
                    // facebookTempDir.
                    if (hasParentSegment(relativePath))
                        continue;
                    String localPath = activity.facebookTempDir + relativePath;
                    activity.fileDeleter.deleteFile(localPath);
                }
            }

            // Runs once every selected file has reported. The local URIs go to
            // FacebookActivity under "FACEBOOKFILEPROPERTIES".
            if (activity.selectCounter == activity.selectedList.size()
                && activity.shareSelectionMode) {
                activity.progressDialog.dismiss();

                Intent res = new Intent();
                res.setClass(activity, FacebookActivity.class);
                res.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                res.setAction(Intent.ACTION_VIEW);
                ArrayList<Uri> attachments = new ArrayList<Uri>();

                // Local paths are built exactly as in the email case, with facebookTempDir as the
                // root.
                for (int i = 0; i < activity.selectedList.size(); i++) {
                    String localPath = activity.selectedList
                        .get(i)
                        .getPath()
                        .replace(
                            "http://"
                                + activity.ipAddress
                                + "/cgi-bin/thumbNail_android?fn=/www/sd",
                            activity.facebookTempDir);
                    attachments
                        .add(Uri.parse(localPath
                            .substring(
                                0,
                                localPath
                                    .lastIndexOf("/") + 1)
                            + activity.selectedList.get(i).getName()));
                }
                res.putParcelableArrayListExtra("FACEBOOKFILEPROPERTIES",
                    attachments);
                activity.startActivity(res);
            }
            break;
        }
        case TRANSFER_FAILED: {
            // A download, upload or share copy failed. A share waiting for it, its progress dialog
            // up, is dropped as Back drops it, and the copies that still arrive are deleted.
            if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
                // Clearing shareSelectionMode also makes each running SharedFileDownloadTask stop
                // at its next chunk.
                activity.shareSelectionMode = false;
                activity.progressDialog.dismiss();
                activity.photoAdapter.setSelectionMode(false);
                activity.photoAdapter.notifyDataSetChanged();
            }
            // The failure toast is shown for every failure, whether or not a share was waiting.
            Toast.makeText(activity.getApplicationContext(),
                activity.getResources().getText(R.string.str_fail).toString(), Toast.LENGTH_LONG).show();
            break;
        }
        case UPDATE_SCREEN: {
            // Refreshes the screen list, then schedules the next retryTask run 5000 ms ahead.
            activity.refreshScreenList();
            activity.workHandler.postDelayed(activity.retryTask, 5000);
            break;
        }
        case UPDATE_SCREEN_BACK_TO_ALBUM: {
            PhotosActivityGroup.instance.goBack();
            break;
        }
        case UPDATE_IGNORE: {
            // There is no break here, so control falls into default, which only breaks.
            activity.workHandler.postDelayed(activity.retryTask, 5000);
        }
        default:
            break;
        }
        // Records the last status handled. UPDATE_DIALOG_PROGRESS skips this when it returns
        // early.
        activity.currentState = status;
    }

    final PhotosActivity activity;
}
