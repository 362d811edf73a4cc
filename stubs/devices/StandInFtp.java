// Part of the stand-in card (see StandInCard): a minimal FTP server on port 21 that takes the
// empty login the app sends and stores uploads (STOR /sd/<name>) into the served folder.
package devices;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

class StandInFtp {
    private final File root;
    private final ServerSocket server;

    StandInFtp(File root, String address) throws IOException {
        this.root = root;
        server = new ServerSocket(21, 16, InetAddress.getByName(address));
        Thread accept = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket client = server.accept();
                    new Thread(() -> session(client)).start();
                } catch (IOException e) {
                    return;
                }
            }
        });
        accept.setDaemon(true);
        accept.start();
    }

    void stop() {
        try {
            server.close();
        } catch (IOException e) {
            // already closed
        }
    }

    private void session(Socket client) {
        ServerSocket passive = null;
        try (Socket control = client;
             BufferedReader in = new BufferedReader(new InputStreamReader(control.getInputStream(), StandardCharsets.UTF_8));
             PrintWriter out = new PrintWriter(control.getOutputStream(), true)) {
            reply(out, "220 stand-in card ready");
            String line;
            boolean loggedIn = false;
            while ((line = in.readLine()) != null) {
                String command = line.split(" ", 2)[0].toUpperCase();
                String argument = line.length() > command.length() ? line.substring(command.length() + 1) : "";
                switch (command) {
                    case "USER": reply(out, "331 password please"); break;
                    // The password is never checked: any PASS, even an empty one, logs in, whereas
                    // an FTP server normally verifies it before replying 230.
                    case "PASS": loggedIn = true; reply(out, "230 logged in"); break;
                    // The TYPE argument is ignored and STOR always copies the bytes unchanged, so
                    // an ASCII-type upload gets none of the line-ending conversion that FTP
                    // defines for that type.
                    case "TYPE": reply(out, "200 type set"); break;
                    case "PASV":
                        passive = new ServerSocket(0, 1, control.getLocalAddress());
                        int port = passive.getLocalPort();
                        reply(out, "227 Entering Passive Mode (" + control.getLocalAddress().getHostAddress().replace('.', ',')
                            + "," + (port >> 8) + "," + (port & 0xff) + ")");
                        break;
                    case "STOR":
                        if (!loggedIn || passive == null) {
                            reply(out, "425 no login or data connection");
                            break;
                        }
                        File target = target(argument);
                        reply(out, "150 receiving " + target.getName());
                        try (Socket data = passive.accept(); InputStream stream = data.getInputStream()) {
                            Files.copy(stream, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
                        }
                        passive.close();
                        passive = null;
                        reply(out, "226 stored");
                        break;
                    case "QUIT": reply(out, "221 bye"); return;
                    // Only passive uploads are served; PORT, RETR, NOOP and the other commands of
                    // FTP's minimum set get 502 here.
                    default: reply(out, "502 not implemented");
                }
            }
        } catch (IOException e) {
            // the app closed the session
        } finally {
            if (passive != null) {
                try {
                    passive.close();
                } catch (IOException e) {
                    // already closed
                }
            }
        }
    }

    /** The file a STOR path names: the app sends /sd/<name>, its name's UTF-8 bytes one char a byte. */
    private File target(String path) throws IOException {
        String name = path.replaceFirst("^/?sd/", "");
        if (name.chars().allMatch(c -> c < 256)) {
            name = new String(name.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
        }
        File file = new File(root, name).getCanonicalFile();
        if (!file.toPath().startsWith(root.toPath())) {
            throw new IOException("outside the card: " + path);
        }
        return file;
    }

    private static void reply(PrintWriter out, String text) {
        out.print(text + "\r\n");
        out.flush();
    }
}
