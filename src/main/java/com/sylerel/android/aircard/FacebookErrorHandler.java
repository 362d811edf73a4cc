package com.sylerel.android.aircard;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

/**
 * Shared failure handling for Facebook callbacks: every error overload only prints its stack
 * trace, and subclasses supply the success overload.
 */
public abstract class FacebookErrorHandler implements com.facebook.a.c
{

  final FacebookActivity activity;

    public FacebookErrorHandler(FacebookActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void a(FileNotFoundException e, Object state)
    {
        e.printStackTrace();
    }

    @Override
    public void a(IOException e, Object state)
    {
        e.printStackTrace();
    }

    @Override
    public void a(MalformedURLException e, Object state)
    {
        e.printStackTrace();

    }

}
