// Stand-in for the old Facebook SDK's session class (a sign-in service that is not rebuilt here):
// authorizing asks no server and reports completion at once.
package com.facebook.a;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class e {
    final String appId;

    public e(String appId) {
        this.appId = appId;
    }

    public void a(Activity activity, String[] permissions, g listener) {
        listener.a(new Bundle());
    }

    public void a(int requestCode, int resultCode, Intent data) {
    }
}
