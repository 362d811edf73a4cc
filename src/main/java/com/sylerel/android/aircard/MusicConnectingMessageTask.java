/*
 * Posts message 1 to MusicActivity's UI handler, the code its tasks use for the connecting state.
 */
package com.sylerel.android.aircard;

import android.os.Message;

class MusicConnectingMessageTask implements Runnable
{
    final MusicActivity activity;

    MusicConnectingMessageTask(MusicActivity parentActivity) {
        this.activity = parentActivity;
    }

    @Override
    public void run() {
        Message msg = Message.obtain();
        msg.what = 1;
        this.activity.uiHandler.sendMessage(msg);
    }
}
