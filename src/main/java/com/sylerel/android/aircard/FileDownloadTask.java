/*
 * Downloads one file from the card in the background. params[0] is its list URL and params[1] the
 * local name, written into the activity's current folder. While bytes arrive it sends message 9
 * with the row index from activity.selectedFiles and the whole percent. On reaching 100 it has the
 * media scanner index the file and sends 10, and any exception sends 12, the codes
 * MusicMessageHandler switches on.
 */
package com.sylerel.android.aircard;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

class FileDownloadTask extends AsyncTask <String, Void, String>
{
		final MusicActivity activity;
		
		FileDownloadTask(MusicActivity acti)
		{
			activity = acti;
		}

		protected String downloadFile(String... param) {

			File trackFile = null;
			FileOutputStream out = null;
			try {
				String findStr = "cgi-bin/wifi_filelist?fn=/mnt/";
				String fixUrl = param[0].toString();
				// The list query is swapped for a slash so the file is fetched by its path: a URL
				// ending in cgi-bin/wifi_filelist?fn=/mnt/sd/a.mp3 ends in //sd/a.mp3 afterwards.
				fixUrl = fixUrl.replace(findStr, "/");

				URL url = new URL(fixUrl);

				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();

				Message msg;

				conn.connect();
				int getLength = conn.getContentLength();

				trackFile = new File(activity.getCurrentFolder(), param[1]);
				File baseFolder = new File(String.valueOf(activity.getCurrentFolder()));
				// Names that resolve outside the current folder, such as ../x, are refused before
				// any local file is opened.
				if (!isInsideFolder(baseFolder, trackFile)) {
					conn.disconnect();
					throw new IOException("Invalid file name: " + param[1]);
				}

				out = new FileOutputStream(trackFile);

				int buffer;
				byte[] bs = new byte[1024];
				InputStream in = conn.getInputStream();

				// index of the file in the selection; keeps the last match when not found
				int counter = 0;
				int progress = 0;
				long recv = 0;

				while ((buffer = in.read(bs)) > 0) {
					recv += buffer;
					out.write(bs, 0, buffer);

					// Messages go out only when the whole percentage changes, so there are at most
					// about 101 per file. A reply without a length (-1) counts what has arrived as
					// the whole.
					if (progress != (int) (recv * 100 / Math.max(getLength, recv))) {
						for (int i = 0; i < activity.selectedFiles.size(); i++) {
							if (activity.selectedFiles.get(i).getPath().equals(param[0].toString())) {
								counter = i;
								break;
							}
						}
						// If this row already shows 100 the read loop stops, and progress keeps
						// the last value sent, so the scan and message 10 below follow only if it
						// had already reached 100.
						if (activity.downloadProgress.get(counter) != 100) {
							progress = (int) (recv * 100 / Math.max(getLength, recv));

							msg = Message.obtain();
							msg.what = 9;
							msg.arg1 = counter;
							msg.arg2 = progress;
							activity.uiHandler.sendMessage(msg);

						} else
							break;
					}
				}

				in.close();
				out.close();

				if( progress == 100 ) {
					activity.sendBroadcast( new Intent( Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
							Uri.fromFile( trackFile )));
					msg = Message.obtain();
					msg.what = 10;
					activity.uiHandler.sendMessage(msg);
				}

			} catch (Exception e) {
				// A failed download is reported with message 12, and what it wrote removed.
				if (out != null)
					trackFile.delete();
				activity.uiHandler.sendEmptyMessage(12);
			}
			return null;
		}

		/**
		 * Canonical paths are compared with a trailing separator, so /a/bc does not count as
		 * inside /a/b, and a target equal to the base, as an empty name gives, is rejected.
		 */
		private static boolean isInsideFolder(File base, File target) throws IOException {
			String basePath = base.getCanonicalPath();
			String targetPath = target.getCanonicalPath();
			String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
			return targetPath.startsWith(prefix);
		}

		protected void onResult(String res) {

		}

		@Override
		protected String doInBackground(String... params) {
			return downloadFile(params);
		}

		@Override
		protected void onPostExecute(String result) {
			onResult(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
	}
