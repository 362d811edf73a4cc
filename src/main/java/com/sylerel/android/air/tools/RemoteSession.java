package com.sylerel.android.air.tools;

import java.io.IOException;
import java.io.OutputStream;
import java.net.SocketException;

public class RemoteSession
{

    public a.a.a.a.a.b client;

    public RemoteSession()
    {
        client = new a.a.a.a.a.b();
    }

    public void disconnect()
    {
        // Acts only when client.c() is true. An IOException while closing is printed and
        // swallowed.
        if (client.c())
            try
            {
                client.b();
                return;
            }
            catch (IOException ioexception)
            {
                ioexception.printStackTrace();
            }
    }

    /**
     * Returns true only when both checks pass, and a failed second check disconnects. Socket and
     * I/O errors return false without disconnecting.
     */
    public boolean login(String s)
    {
        try
        {
            client.a(s);
            client.b("UTF-8");
            if (a.a.a.a.a.g.b(client.h()))
            {
                if (client.e("", ""))
                    return true;
                disconnect();
            }
        }
        catch (SocketException socketexception)
        {
            socketexception.printStackTrace();
        }
        catch (IOException ioexception)
        {
            ioexception.printStackTrace();
        }
        return false;
    }

    public OutputStream openOutputStream(String s)
    {
        OutputStream outputstream = null;
        try
        {
            // Each UTF-8 byte becomes one ISO-8859-1 char, so the name reaches client.h as its raw
            // UTF-8 bytes. Returns null on IOException.
            outputstream = client.h(new String(s.getBytes("UTF-8"), "iso-8859-1"));
        }
        catch (IOException ioexception)
        {
        }
        return outputstream;
    }

    public void configure()
    {
        try
        {
            client.d(2);
            client.o();
            client.e(10);
            client.f(1024);
            client.b("UTF-8");
        }
        catch (IOException ioexception)
        {
            // The first IOException skips the remaining calls and disconnects.
            disconnect();
        }
    }
}
