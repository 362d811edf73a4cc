/*
 * Waits in 100 ms steps until splashDelay milliseconds have counted while the activity runs. It
 * then finishes the activity and opens the tab host activity.
 */
package com.sylerel.android.aircard;

import android.content.Intent;

class SplashWaitThread extends Thread 
{	
	final StartUpActivity activity;

	SplashWaitThread(StartUpActivity act) 
	{
		activity = act;
	}
	
	public void run() 
	{
		int count = 0;
		try 
		{
			while (activity.running && (count < activity.splashDelay)) 
			{
				Thread.sleep(100);
				// A sleep that ends after running turns false is not counted, and the loop then
				// stops early.
				if (activity.running) 
				{
					count += 100;
				}
			}
		} 
		catch (InterruptedException e) 
		{
			// The finally block still runs after this return. An interrupt therefore cuts the wait
			// short but still opens the tab screen.
			return;
		} 
		finally 
		{
			// Back during the splash has already finished the activity: then nothing is opened.
			if (!activity.isFinishing())
			{
				activity.finish();
				Intent intent = new Intent();
				intent.setClass(activity, TabHostActivity.class);
				activity.startActivity(intent);
			}
		}
	}
}
