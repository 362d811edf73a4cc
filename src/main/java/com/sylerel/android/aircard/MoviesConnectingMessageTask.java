/*
 * Posts message 1 to MoviesActivity's UI handler, which swaps in the progress layout with the
 * "connecting, please wait" text.
 */
package com.sylerel.android.aircard;

import android.os.Message;

class MoviesConnectingMessageTask implements Runnable
{
    final MoviesActivity activity;

    MoviesConnectingMessageTask(MoviesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Message msg = Message.obtain();
        msg.what = 1;
        this.activity.uiHandler.sendMessage(msg);
    }
}
