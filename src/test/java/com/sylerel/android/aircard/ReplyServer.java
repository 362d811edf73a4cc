package com.sylerel.android.aircard;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * Gives every request on 127.0.0.1 one fixed HTTP reply, as networks deliver it and the stand-in
 * devices never do: the body only after a pause, or cut off halfway by a reset connection. Keeps
 * the last request, one char a byte.
 */
final class ReplyServer implements AutoCloseable {
    private final ServerSocket socket;
    /**
     * volatile because the accept thread writes it and the test thread reads it after the reply.
     */
    volatile String lastRequest;

    ReplyServer(String head, byte[] body, boolean resetHalfway) throws IOException {
        // Port 0 takes any free port, and address() reports it. Up to 16 connections can wait
        // while one is being answered.
        socket = new ServerSocket(0, 16, InetAddress.getByName("127.0.0.1"));
        Thread accept = new Thread(() -> {
            // close() makes accept throw, the catch below absorbs it, and this check then ends the
            // thread.
            while (!socket.isClosed()) {
                try (Socket client = socket.accept()) {
                    lastRequest = request(client.getInputStream());
                    OutputStream out = client.getOutputStream();
                    out.write(head.getBytes(StandardCharsets.ISO_8859_1));
                    out.flush();
                    // The pause makes the body arrive after the head, so a client that reads only
                    // what is there at first gets no body.
                    Thread.sleep(300);
                    // With resetHalfway a 10 byte body sends 5 bytes, because the halving uses
                    // integer division.
                    out.write(body, 0, resetHalfway ? body.length / 2 : body.length);
                    out.flush();
                    if (resetHalfway) {
                        Thread.sleep(100);
                        // A zero linger makes the close at the end of the try send a reset instead
                        // of a normal end.
                        client.setSoLinger(true, 0);
                    }
                } catch (IOException | InterruptedException e) {
                    // a broken request ends only that connection
                }
            }
        });
        accept.setDaemon(true);
        accept.start();
    }

    /** A 200 reply with the body's length. */
    static String head(byte[] body) {
        return "HTTP/1.1 200 OK\r\nContent-Length: " + body.length + "\r\nConnection: close\r\n\r\n";
    }

    String address() {
        return "127.0.0.1:" + socket.getLocalPort();
    }

    @Override
    public void close() throws IOException {
        socket.close();
    }

    private static String request(InputStream in) throws IOException {
        ByteArrayOutputStream read = new ByteArrayOutputStream();
        // Reads one byte at a time until the blank line, so no body byte is taken with the head.
        // If the stream ends first, the loop stops with whatever has arrived.
        while (!read.toString(StandardCharsets.ISO_8859_1).endsWith("\r\n\r\n")) {
            int b = in.read();
            if (b < 0) {
                break;
            }
            read.write(b);
        }
        String head = read.toString(StandardCharsets.ISO_8859_1);
        int at = head.toLowerCase().indexOf("content-length:");
        // 15 is the length of "content-length:", so the number runs from there to the line end.
        // "Content-Length: 12\r\n" gives 12, and a head with no such line reads no body.
        int length = at < 0 ? 0 : Integer.parseInt(head.substring(at + 15, head.indexOf("\r\n", at)).trim());
        return head + new String(in.readNBytes(length), StandardCharsets.ISO_8859_1);
    }
}
