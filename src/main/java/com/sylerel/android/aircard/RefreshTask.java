/*
 * Starts a refresh: it gives the activity a fresh empty remote file list, then queues the
 * connecting task and the list-fetch task on the worker handler, which runs them in that order.
 */
package com.sylerel.android.aircard;

import java.util.ArrayList;

class RefreshTask implements Runnable
{
	final MoviesActivity activity;

	RefreshTask(MoviesActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void run()
	{
		this.activity.remoteFiles = new ArrayList();
		this.activity.workerHandler.post(this.activity.connectingTask);
		this.activity.workerHandler.post(this.activity.fetchListTask);
	}
}
