/*
 * Toggles repeatAll for MusicActivity, changes the repeat button image to match and stores the new
 * value through saveRepeatSetting. The completion listener reads this flag and starts again from
 * the first track at the end of the list only when it is true.
 */
package com.sylerel.android.aircard;

import android.view.View;

class MusicRepeatClickListener implements View.OnClickListener
{
    final MusicActivity activity;

    /**
     * Constructor - stores reference to parent Activity
     * @param parentActivity the enclosing Activity instance
     */
    MusicRepeatClickListener(MusicActivity parentActivity) {
        // persist reference to the enclosing Activity instance
        this.activity = parentActivity;
    }

    @Override
    public void onClick(View v) {
        if (this.activity.repeatAll) {
            this.activity.repeatAll = false;
            this.activity.repeatButton.setImageResource(R.drawable.repeat_off);
        }
        else {
            this.activity.repeatAll = true;
            this.activity.repeatButton.setImageResource(R.drawable.repeat_all);
        }

        this.activity.saveRepeatSetting(this.activity.repeatAll);
    }
}
