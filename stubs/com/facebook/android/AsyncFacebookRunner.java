// Stand-in for the old Facebook SDK's request runner (a sign-in service that is not rebuilt here):
// it sends nothing and logs the request it was given.
package com.facebook.android;

import android.os.Bundle;
import android.util.Log;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

public class AsyncFacebookRunner {
    final Facebook session;

    public AsyncFacebookRunner(Facebook session) {
        this.session = session;
    }

    /**
     * Only logs the request and never calls the listener, unlike the SDK, which sends it to the
     * Graph API on a background thread and reports through the listener.
     */
    public void request(String graphPath, Bundle parameters, String httpMethod, RequestListener listener, Object state) {
        StringBuilder text = new StringBuilder(httpMethod).append(' ').append(graphPath);
        for (String key : parameters.keySet()) {
            Object value = parameters.get(key);
            text.append(' ').append(key).append('=')
                .append(value instanceof byte[] ? ((byte[]) value).length + " bytes" : value);
        }
        Log.i("FacebookStandIn", text.toString());
    }

    // The request listener.
    public interface RequestListener {
        void onComplete(String response, Object state);

        void onIOException(IOException e, Object state);

        void onFileNotFoundException(FileNotFoundException e, Object state);

        void onMalformedURLException(MalformedURLException e, Object state);
    }
}
