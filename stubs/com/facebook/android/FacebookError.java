// Stand-in for the old Facebook SDK's service error (a sign-in service that is not rebuilt here).
package com.facebook.android;

public class FacebookError extends Exception {
    /**
     * Keeps only a message, unlike the SDK's error, which also holds an error type and code.
     */
    public FacebookError(String message) {
        super(message);
    }
}
