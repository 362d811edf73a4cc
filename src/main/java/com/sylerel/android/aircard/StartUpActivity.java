/*
 * Shows the startup layout and starts a SplashWaitThread given this activity; running and the 2000
 * splashDelay are package-visible fields on it.
 */
package com.sylerel.android.aircard;

import android.app.Activity;
import android.os.Bundle;

public class StartUpActivity extends Activity {

	boolean running = true;
	int splashDelay = 2000;
	
	@Override
	public void onCreate(Bundle curSavedInstanceState){
		super.onCreate(curSavedInstanceState);
		setContentView(R.layout.startup);
		new SplashWaitThread(this).start();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
}
