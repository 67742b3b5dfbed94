// Part of the stand-in web API server: reads multipart/form-data uploads.
package server;

import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Text parts go to req.params, file parts (those with a filename) to req.files. */
final class Multipart {

    private Multipart() {
    }

    static void parse(byte[] body, String contentType, StubServer.Req req) {
        Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType);
        if (!m.find()) {
            return;
        }
        // ISO-8859-1 keeps one char per byte, so offsets stay byte offsets
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + m.group(1);
        int pos = text.indexOf(delimiter);
        while (pos >= 0) {
            int start = pos + delimiter.length();
            if (text.startsWith("--", start)) {
                break;
            }
            int headersEnd = text.indexOf("\r\n\r\n", start);
            int next = text.indexOf("\r\n" + delimiter, headersEnd < 0 ? start : headersEnd);
            if (headersEnd < 0 || next < 0) {
                break;
            }
            String headers = text.substring(start, headersEnd);
            byte[] content = text.substring(headersEnd + 4, next).getBytes(StandardCharsets.ISO_8859_1);
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            String partName = name.find() ? name.group(1) : "part";
            if (file.find()) {
                req.files.put(partName + "/" + file.group(1), content);
            } else {
                StubServer.put(req.params, partName,
                        new JsonPrimitive(new String(content, StandardCharsets.UTF_8)));
            }
            pos = next + 2;
        }
    }
}
