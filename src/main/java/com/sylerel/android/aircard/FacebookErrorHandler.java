/*
 * Base listener for asynchronous Facebook requests that prints the stack trace for file-not-found,
 * I/O and malformed-URL failures. Completion and any other callbacks are left to subclasses.
 */
package com.sylerel.android.aircard;

import com.facebook.android.AsyncFacebookRunner;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

public abstract class FacebookErrorHandler implements AsyncFacebookRunner.RequestListener
{

  final FacebookActivity activity;

    public FacebookErrorHandler(FacebookActivity activity)
    {
        this.activity = activity;
    }

    /**
     * None of these handlers reads the state argument or reports the failure to the activity.
     */
    @Override
    public void onFileNotFoundException(FileNotFoundException e, Object state)
    {
        e.printStackTrace();
    }

    @Override
    public void onIOException(IOException e, Object state)
    {
        e.printStackTrace();
    }

    @Override
    public void onMalformedURLException(MalformedURLException e, Object state)
    {
        e.printStackTrace();

    }

}
