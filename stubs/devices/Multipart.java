// Part of the device stand-ins (see StandInCard, StandInSyncBox): reads one part of a
// multipart/form-data body.
package devices;

import java.nio.charset.StandardCharsets;

final class Multipart {
    private Multipart() {
    }

    /** The named part's content as ISO-8859-1 text (one char a byte), or null when it is missing. */
    static String part(String contentType, byte[] body, String name) {
        if (contentType == null || !contentType.contains("boundary=")) {
            return null;
        }
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9).trim();
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0 || !part.substring(0, headerEnd).contains("name=\"" + name + "\"")) {
                continue;
            }
            String content = part.substring(headerEnd + 4);
            return content.endsWith("\r\n") ? content.substring(0, content.length() - 2) : content;
        }
        return null;
    }

    /** The file name that the named part was sent under, or null. */
    static String fileName(String contentType, byte[] body, String name) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int at = text.indexOf("name=\"" + name + "\"; filename=\"");
        if (at < 0) {
            return null;
        }
        int start = at + name.length() + 19;
        return new String(text.substring(start, text.indexOf('"', start)).getBytes(StandardCharsets.ISO_8859_1),
            StandardCharsets.UTF_8);
    }
}
