// Stand-in for the app's own HTTP server: one request's parameters, read from the query string and the body.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parameters come from the query string and from a form (x-www-form-urlencoded), JSON or
 * multipart/form-data body. A JSON body is also kept whole for its nested parts; its top-level
 * plain values are parameters too. A multipart part with a file name is an upload.
 */
class Request {
    final Map<String, String> params = new HashMap<String, String>();
    final Map<String, byte[]> files = new HashMap<String, byte[]>();
    final Map<String, String> fileNames = new HashMap<String, String>();
    JsonObject json = new JsonObject();
    final String host;
    private String cookieToken;
    /** Set by an endpoint that starts a session (Login). */
    String setCookie;

    Request(HttpExchange ex) throws IOException {
        String h = ex.getRequestHeaders().getFirst("Host");
        host = h != null ? h : "127.0.0.1:" + ex.getLocalAddress().getPort();
        String cookies = ex.getRequestHeaders().getFirst("Cookie");
        if (cookies != null) {
            for (String c : cookies.split(";")) {
                String[] kv = c.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals("token")) cookieToken = kv[1];
            }
        }
        readForm(ex.getRequestURI().getRawQuery());
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        type = type == null ? "" : type;
        if (type.toLowerCase().startsWith("application/json")) {
            JsonObject parsed = BkServer.GSON.fromJson(new String(body, StandardCharsets.UTF_8), JsonObject.class);
            if (parsed != null) json = parsed;
            for (Map.Entry<String, JsonElement> e : json.entrySet()) {
                if (e.getValue().isJsonPrimitive()) params.put(e.getKey(), e.getValue().getAsString());
            }
        } else if (type.toLowerCase().startsWith("multipart/form-data")) {
            readMultipart(body, type);
        } else {
            readForm(new String(body, StandardCharsets.UTF_8));
        }
    }

    /** The parameter, or "" when it was not sent. */
    String p(String key) {
        String v = params.get(key);
        return v == null ? "" : v.trim();
    }

    /** The session token: a token parameter (JSON and multipart bodies carry one) or else the cookie. */
    String token() {
        return !p("token").isEmpty() ? p("token") : cookieToken;
    }

    private void readForm(String form) throws UnsupportedEncodingException {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv[0].isEmpty()) continue;
            params.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
    }

    private static final Pattern NAME = Pattern.compile("[; ]name=\"([^\"]*)\"");
    private static final Pattern FILE_NAME = Pattern.compile("filename=\"([^\"]*)\"");

    /** Bytes are read as ISO-8859-1 text (one char per byte), so file parts come back unchanged. */
    private void readMultipart(byte[] body, String type) {
        String boundary = type.substring(type.indexOf("boundary=") + "boundary=".length()).split(";")[0].replace("\"", "");
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split(Pattern.quote("--" + boundary))) {
            int headEnd = part.indexOf("\r\n\r\n");
            if (headEnd < 0) continue;
            String head = part.substring(0, headEnd);
            String content = part.substring(headEnd + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            Matcher name = NAME.matcher(head);
            if (!name.find()) continue;
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            Matcher fileName = FILE_NAME.matcher(head);
            if (fileName.find()) {
                files.put(name.group(1), bytes);
                fileNames.put(name.group(1), fileName.group(1));
            } else {
                params.put(name.group(1), new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
