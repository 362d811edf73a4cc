// Stand-in for the old Facebook SDK's request listener (a sign-in service that is not rebuilt here).
package com.facebook.a;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

public interface c {
    void a(String response, Object state);

    void a(IOException e, Object state);

    void a(FileNotFoundException e, Object state);

    void a(MalformedURLException e, Object state);
}
