/*
 * Screen that takes a parcelable list from the intent extra "FACEBOOKFILEPROPERTIES" and starts
 * Facebook SDK authorization in onCreate with email, read, publish and photo permissions, with
 * FacebookUploadCallback as the listener. uploadPhoto sends raw image bytes as an asynchronous
 * request whose reply goes to FacebookJsonCallback, and showUploadResult turns a success flag into
 * a long toast. Login results must pass through onActivityResult to the SDK, and onDestroy removes
 * the temporary folder.
 */
package com.sylerel.android.aircard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Toast;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.Facebook;
import com.sylerel.android.air.tools.Settings;
import com.sylerel.android.air.tools.FileDeleter;
import com.sylerel.android.air.tools.ScaledBitmapDecoder;

import java.util.ArrayList;

public class FacebookActivity extends Activity {
	private Facebook facebook = new Facebook(Settings.deviceId);
	ArrayList photoUris = null;
	ScaledBitmapDecoder bitmapDecoder = new ScaledBitmapDecoder();
	/**
	 * The folder PhotosActivity downloads the shared photos into; the whole folder is deleted in
	 * onDestroy.
	 */
	private String tempDir = Environment.getExternalStorageDirectory().getPath() + "/examplevendor/temp/Facebook";
	private FileDeleter tempFileCleaner = new FileDeleter();
	
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_facebook);
			
		photoUris = new ArrayList();
		Bundle bundle = getIntent().getExtras();
		photoUris = bundle.getParcelableArrayList("FACEBOOKFILEPROPERTIES");
		facebook.authorize(this, new String[]{"email", "publish_stream", "read_stream", "user_photos"}, 
				new FacebookUploadCallback(this));
	}
	
	final void showUploadResult(boolean result) {
		if(result)
			Toast.makeText(getApplicationContext(), getResources().getText(R.string.str_the_upload_is_completed).toString(), Toast.LENGTH_LONG).show();
		else
			Toast.makeText(getApplicationContext(), getResources().getText(R.string.str_fail).toString(), Toast.LENGTH_LONG).show();
	}
	
	public void uploadPhoto(String facebookId, String localIpAddress, final byte[] phototByte) {
		Bundle bundle = new Bundle();
		try {
			bundle.putString("method", "photos.upload");
			bundle.putByteArray("picture", phototByte);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		// AsyncFacebookRunner performs the request off the calling thread, so uploadPhoto returns
		// before the upload finishes.
		new AsyncFacebookRunner(facebook).request(
				null, 
				bundle, 
				"POST", 
				new FacebookJsonCallback(this), 
				null);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
	    super.onActivityResult(requestCode, resultCode, data);

	    // Without this hand-off the SDK never learns the result of the login activity started by
	    // authorize.
	    facebook.authorizeCallback(requestCode, resultCode, data);
	}
	
	protected void onDestroy() {
		super.onDestroy();
		tempFileCleaner.deleteFileOrDirectory(tempDir);
	}
}
