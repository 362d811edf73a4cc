// Stand-in for the old Facebook SDK's dialog error (a sign-in service that is not rebuilt here).
package com.facebook.a;

public class d extends Exception {
    public d(String message) {
        super(message);
    }
}
