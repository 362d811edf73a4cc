// Stand-in for the old Facebook SDK's session class (a sign-in service that is not rebuilt here):
// authorizing asks no server and reports completion at once.
package com.facebook.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class Facebook {
    final String appId;

    public Facebook(String appId) {
        this.appId = appId;
    }

    /**
     * Completes at once with an empty Bundle, unlike the SDK, which first shows a sign-in dialog
     * or app and reports later.
     */
    public void authorize(Activity activity, String[] permissions, DialogListener listener) {
        listener.onComplete(new Bundle());
    }

    public void authorizeCallback(int requestCode, int resultCode, Intent data) {
    }

    // The sign-in listener.
    public interface DialogListener {
        void onComplete(Bundle values);

        void onFacebookError(FacebookError error);

        void onError(DialogError error);

        void onCancel();
    }
}
