package com.sylerel.android.air.tools;

import java.io.IOException;
import java.io.OutputStream;
import java.net.SocketException;
import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;

public class RemoteSession
{

    public FTPClient client;

    public RemoteSession()
    {
        client = new FTPClient();
    }

    public void disconnect()
    {
        // Acts only when client.isConnected() is true. An IOException while closing is printed and
        // swallowed.
        if (client.isConnected())
            try
            {
                client.disconnect();
                return;
            }
            catch (IOException ioexception)
            {
                ioexception.printStackTrace();
            }
    }

    /**
     * Returns true only when both checks pass; any other outcome, socket and I/O errors included,
     * disconnects and returns false.
     */
    public boolean login(String host)
    {
        try
        {
            client.connect(host);
            client.setControlEncoding("UTF-8");
            if (FTPReply.isPositiveCompletion(client.getReplyCode()))
            {
                if (client.login("", ""))
                    return true;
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
        disconnect();
        return false;
    }

    public OutputStream openOutputStream(String path)
    {
        OutputStream outputstream = null;
        try
        {
            // Each UTF-8 byte becomes one ISO-8859-1 char, so the name reaches storeFileStream as its raw
            // UTF-8 bytes. Returns null on IOException.
            outputstream = client.storeFileStream(new String(path.getBytes("UTF-8"), "iso-8859-1"));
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
            client.setFileType(FTP.BINARY_FILE_TYPE);
            client.enterLocalPassiveMode();
            client.setDataTimeout(10);
            client.setBufferSize(1024);
            client.setControlEncoding("UTF-8");
        }
        catch (IOException ioexception)
        {
            // The first IOException skips the remaining calls and disconnects.
            disconnect();
        }
    }
}
