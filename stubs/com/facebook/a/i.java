// Stand-in for the old Facebook SDK's service error (a sign-in service that is not rebuilt here).
package com.facebook.a;

public class i extends Exception {
    public i(String message) {
        super(message);
    }
}
