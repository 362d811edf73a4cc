// Stand-in for the sync box, a device that can't be had here: answers the app's /hapi/* requests
// over HTTP (port 80) on one loopback address, keeping the folders it is asked to make, under a
// real folder, and the files uploaded into them. Folder id "1" is that folder itself.
// Run: java -cp <test class path> devices.StandInSyncBox <folder> [address].
package devices;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class StandInSyncBox {
    public final File root;
    /** Folder ids and the folders they name; "1" is the root. */
    final Map<String, File> folders = new LinkedHashMap<>();
    private final Map<String, String> parents = new LinkedHashMap<>();
    private final String session = UUID.randomUUID().toString().replace("-", "");
    private final ServerSocket server;

    public StandInSyncBox(File root, String address) throws IOException {
        this.root = root.getCanonicalFile();
        folders.put("1", this.root);
        server = new ServerSocket(80, 16, InetAddress.getByName(address));
        Thread accept = new Thread(() -> {
            while (!server.isClosed()) {
                try (Socket client = server.accept()) {
                    serve(client);
                } catch (IOException e) {
                    // a broken request ends only that connection
                }
            }
        });
        accept.setDaemon(true);
        accept.start();
    }

    public void stop() throws IOException {
        server.close();
    }

    public static void main(String[] args) throws IOException {
        StandInSyncBox box = new StandInSyncBox(new File(args[0]), args.length > 1 ? args[1] : "127.0.0.1");
        System.out.println("Stand-in sync box keeping " + box.root + " at " + box.server.getInetAddress().getHostAddress() + " (HTTP 80)");
    }

    private void serve(Socket client) throws IOException {
        InputStream in = client.getInputStream();
        String head = readHead(in);
        String[] lines = head.split("\r\n");
        String path = lines[0].split(" ")[1];
        int length = 0;
        String contentType = null;
        String cookie = null;
        for (String line : lines) {
            String lower = line.toLowerCase();
            // The body is read only by Content-Length, so a chunked body, which HTTP allows
            // without that header, is read here as empty.
            if (lower.startsWith("content-length:")) length = Integer.parseInt(line.substring(15).trim());
            if (lower.startsWith("content-type:")) contentType = line.substring(13).trim();
            if (lower.startsWith("cookie:")) cookie = line.substring(7).trim();
        }
        byte[] body = in.readNBytes(length);
        String extraHeader = "";
        String reply;
        if (path.equals("/hapi/auth/session")) {
            Map<String, String> form = form(body);
            boolean known = "admin".equals(form.get("username")) && form.get("password") != null;
            extraHeader = known ? "Set-Cookie: session=" + session + "; Path=/\r\n" : "";
            reply = result(known ? 0 : 1, "");
        } else if (!("session=" + session).equals(cookie)) {
            reply = result(2, "");
        } else if (path.equals("/hapi/file/mkdir")) {
            Map<String, String> form = form(body);
            reply = result(mkdir(form.get("dest_dir_id"), form.get("dest_dirname")) ? 0 : 3, "");
        } else if (path.equals("/hapi/file/search")) {
            String parent = form(body).get("parent_id");
            StringBuilder files = new StringBuilder();
            for (Map.Entry<String, String> entry : parents.entrySet()) {
                if (entry.getValue().equals(parent)) {
                    String relative = root.toPath().relativize(folders.get(entry.getKey()).toPath()).toString();
                    files.append(files.length() == 0 ? "" : ", ").append("{\"path\":\"/").append(relative)
                        .append("\",\"file_id\":\"").append(entry.getKey()).append("\",\"parent_id\":\"")
                        .append(parent).append("\"}");
                }
            }
            reply = result(folders.containsKey(parent) ? 0 : 4, ", \"files\": [" + files + "]");
        } else if (path.equals("/hapi/file/upload")) {
            File folder = folders.get(Multipart.part(contentType, body, "dest_dir_id"));
            String name = Multipart.fileName(contentType, body, "fname");
            String content = Multipart.part(contentType, body, "fname");
            if (folder == null || name == null || content == null || name.contains("/")) {
                reply = result(5, "");
            } else {
                Files.write(new File(folder, name).toPath(), content.getBytes(StandardCharsets.ISO_8859_1));
                reply = result(0, "");
            }
        } else {
            reply = result(6, "");
        }
        byte[] replyBody = reply.getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream response = new ByteArrayOutputStream();
        // HTTP/1.1 keeps connections open by default, but this reply sets Connection: close and
        // the accept loop closes the socket after serve, so each request needs its own connection.
        response.write(("HTTP/1.1 200 OK\r\nContent-Type: application/json\r\n" + extraHeader
            + "Content-Length: " + replyBody.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        response.write(replyBody);
        OutputStream out = client.getOutputStream();
        out.write(response.toByteArray());
        out.flush();
    }

    private boolean mkdir(String parentId, String name) {
        File parent = folders.get(parentId);
        if (parent == null || name == null || name.isEmpty() || name.contains("/") || name.startsWith(".")) {
            return false;
        }
        File folder = new File(parent, name);
        for (Map.Entry<String, File> entry : folders.entrySet()) {
            if (entry.getValue().equals(folder)) {
                return true;
            }
        }
        if (!folder.isDirectory() && !folder.mkdirs()) {
            return false;
        }
        String id = UUID.randomUUID().toString().replace("-", "");
        folders.put(id, folder);
        parents.put(id, parentId);
        return true;
    }

    private static String result(int code, String more) {
        return "{\"error_code\": " + code + ", \"error_string\": \"" + (code == 0 ? "" : "failed") + "\"" + more + "}";
    }

    private static Map<String, String> form(byte[] body) {
        Map<String, String> values = new LinkedHashMap<>();
        for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
            int at = pair.indexOf('=');
            if (at > 0) {
                values.put(pair.substring(0, at), URLDecoder.decode(pair.substring(at + 1), StandardCharsets.UTF_8));
            }
        }
        return values;
    }

    private static String readHead(InputStream in) throws IOException {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) >= 0) {
            head.write(b);
            byte[] bytes = head.toByteArray();
            int n = bytes.length;
            if (n >= 4 && bytes[n - 4] == '\r' && bytes[n - 3] == '\n' && bytes[n - 2] == '\r' && bytes[n - 1] == '\n') {
                break;
            }
        }
        return head.toString(StandardCharsets.ISO_8859_1);
    }
}
