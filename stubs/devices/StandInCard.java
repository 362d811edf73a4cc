// Stand-in for the Wi-Fi SD card, a device that can't be had here: serves a real folder as the
// card's SD card over HTTP (port 80) and FTP (port 21) on one loopback address, answering what the
// app asks of the card. Run: java -cp <test class path> devices.StandInCard <folder> [address].
package devices;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import javax.imageio.ImageIO;

public class StandInCard {
    static final String DEFAULT_CONFIG = "WIFISSID : WiFiCard\nChannel : 6\nHost WPA2 Switch : \n"
        + "Host WPA2 Key Backup : 12345678\nAuto WiFi Mode : Enable\nAP_ACCOUNT : 0\n[FTP]\n";

    public final File root;
    public final String address;
    /** The settings text the card keeps: a plain default, then what post_config.cgi was sent. */
    public volatile String config = DEFAULT_CONFIG;
    /** Whether kcard_client_start.pl has switched the card to client mode. */
    public volatile boolean clientMode;
    private final HttpServer http;
    private final StandInFtp ftp;

    public StandInCard(File root, String address) throws IOException {
        this.root = root.getCanonicalFile();
        this.address = address;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName(address), 80), 16);
        http.createContext("/", this::handle);
        http.start();
        ftp = new StandInFtp(this.root, address);
    }

    public void stop() {
        http.stop(0);
        ftp.stop();
    }

    public static void main(String[] args) throws IOException {
        StandInCard card = new StandInCard(new File(args[0]), args.length > 1 ? args[1] : "127.0.0.2");
        System.out.println("Stand-in card serving " + card.root + " at " + card.address + " (HTTP 80, FTP 21)");
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            URI uri = exchange.getRequestURI();
            // "//sd/x" reads as authority "sd" and path "/x"
            String path = ((uri.getScheme() == null && uri.getRawAuthority() != null ? "/" + uri.getRawAuthority() : "")
                + uri.getRawPath()).replaceAll("^/+", "/");
            String query = uri.getRawQuery();
            String fn = query != null && query.startsWith("fn=")
                ? URLDecoder.decode(query.substring(3), StandardCharsets.UTF_8) : null;
            if (path.equals("/cgi-bin/wifi_filelist") && fn != null && fn.startsWith("/mnt/sd")) {
                send(exchange, 200, listing(resolve(fn.substring(7))), "text/xml");
            } else if (path.equals("/cgi-bin/thumbNail_android") && fn != null) {
                send(exchange, 200, thumbnail(resolve(fn.replaceFirst("^/(www|mnt)/sd", ""))), "image/jpeg");
            } else if (path.startsWith("/sd/")) {
                File file = resolve(URLDecoder.decode(path.substring(3).replace("+", "%2B"), StandardCharsets.UTF_8));
                send(exchange, 200, Files.readAllBytes(file.toPath()), "application/octet-stream");
            } else if (path.equals("/cgi-bin/get_config.pl")) {
                send(exchange, 200, config.getBytes(StandardCharsets.UTF_8), "text/plain");
            } else if (path.equals("/cgi-bin/post_config.cgi") && exchange.getRequestMethod().equals("POST")) {
                String part = Multipart.part(exchange.getRequestHeaders().getFirst("Content-Type"),
                    exchange.getRequestBody().readAllBytes(), "userfile");
                if (part == null) {
                    send(exchange, 400, new byte[0], "text/plain");
                } else {
                    config = part;
                    send(exchange, 200, "OK".getBytes(StandardCharsets.UTF_8), "text/plain");
                }
            } else if (path.equals("/cgi-bin/kcard_client_start.pl")) {
                clientMode = true;
                send(exchange, 200, "OK".getBytes(StandardCharsets.UTF_8), "text/plain");
            } else {
                send(exchange, 404, new byte[0], "text/plain");
            }
        } catch (IOException | RuntimeException e) {
            send(exchange, 404, new byte[0], "text/plain");
        }
    }

    /** A file or folder of the card; nothing outside the served folder. */
    File resolve(String cardPath) throws IOException {
        File file = new File(root, cardPath).getCanonicalFile();
        if (!file.toPath().startsWith(root.toPath()) || !file.exists()) {
            throw new IOException("no such card path: " + cardPath);
        }
        return file;
    }

    static byte[] listing(File folder) throws IOException {
        File[] children = folder.listFiles();
        if (children == null) {
            throw new IOException("not a folder: " + folder);
        }
        Arrays.sort(children);
        SimpleDateFormat format = new SimpleDateFormat("MMM dd HH:mm:ss yyyy", Locale.US);
        StringBuilder text = new StringBuilder("<filelist>\n");
        for (File child : children) {
            text.append("<file name=\"").append(child.getName())
                .append("\" size=\"").append(child.isDirectory() ? 0 : child.length())
                .append("\" date=\"").append(format.format(new Date(child.lastModified())))
                .append("\" type=\"").append(child.isDirectory() ? 1 : 0).append("\"/>\n");
        }
        return text.append("</filelist>\n").toString().getBytes(StandardCharsets.UTF_8);
    }

    /** A small JPEG made from the photo, at most 160 pixels on its longer side. */
    static byte[] thumbnail(File photo) throws IOException {
        BufferedImage image = ImageIO.read(photo);
        if (image == null) {
            throw new IOException("not an image: " + photo);
        }
        double scale = Math.min(1.0, 160.0 / Math.max(image.getWidth(), image.getHeight()));
        int width = Math.max(1, (int) (image.getWidth() * scale));
        int height = Math.max(1, (int) (image.getHeight() * scale));
        BufferedImage small = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = small.createGraphics();
        graphics.drawImage(image, 0, 0, width, height, null);
        graphics.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(small, "jpg", out);
        return out.toByteArray();
    }

    static void send(HttpExchange exchange, int status, byte[] body, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
