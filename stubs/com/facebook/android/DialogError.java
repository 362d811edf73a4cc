// Stand-in for the old Facebook SDK's dialog error (a sign-in service that is not rebuilt here).
package com.facebook.android;

public class DialogError extends Exception {
    /**
     * Keeps only a message, unlike the SDK's dialog error, which also holds an error code and the
     * failing URL.
     */
    public DialogError(String message) {
        super(message);
    }
}
