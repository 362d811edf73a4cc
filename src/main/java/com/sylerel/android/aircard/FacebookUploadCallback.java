/*
 * Handles the outcome of a Facebook dialog for FacebookActivity. On completion it decodes every
 * photo URI at a scaled size, compresses each one to JPEG and uploads it, then reports success.
 * Cancel finishes quietly, and both error kinds report failure. Every path ends by finishing the
 * activity.
 */
package com.sylerel.android.aircard;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;

import java.io.ByteArrayOutputStream;

class FacebookUploadCallback implements Facebook.DialogListener {
    final FacebookActivity activity;
    
    FacebookUploadCallback(final FacebookActivity activity) {
        this.activity = activity;
    }

	@Override
	public void onCancel() {
		activity.finish();
	}

	@Override
	public void onComplete(Bundle values) {
		// upload every selected image as a compressed JPEG
		for(int index = 0; index < activity.photoUris.size(); index++) {
	        // Each image is decoded within a 2048 by 2048 limit before compression.
	        Bitmap bitmap = activity.bitmapDecoder.decodeScaled(((Uri) activity.photoUris.get(index)).toString(), 2048, 2048);
			
	        ByteArrayOutputStream bos = new ByteArrayOutputStream();
	        // A quality of 70 out of 100 gives up some detail for a smaller upload.
	        bitmap.compress(Bitmap.CompressFormat.JPEG, 70, bos);
	        byte[] data = bos.toByteArray();
	        
	        activity.uploadPhoto("", "Upload Photo", data);
		}
		// Success is shown once, after the uploads for all URIs have been issued.
		activity.showUploadResult(true);
        activity.finish();
	}

	@Override
	public void onError(DialogError e) {
		activity.showUploadResult(false);
		activity.finish();
	}

	@Override
	public void onFacebookError(FacebookError e) {
		activity.showUploadResult(false);
		activity.finish();
	}
}
