// Part of the stand-in server (see StandInServer): a parsed HTTP request (query, url-encoded form,
// multipart parts, caller's uid) and the reply helpers the handlers use.
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

final class Http {
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private Http() {
    }

    /** One multipart part: a text value, or a file with its name and bytes. */
    static final class Part {
        final String name;
        final String fileName;
        final String contentType;
        final byte[] data;

        Part(String name, String fileName, String contentType, byte[] data) {
            this.name = name;
            this.fileName = fileName;
            this.contentType = contentType;
            this.data = data;
        }

        String text() {
            return new String(data, StandardCharsets.UTF_8);
        }
    }

    static final class Req {
        final HttpExchange ex;
        final String method;
        /** The path below the handler's root, without a leading slash ("posts/12"). */
        final String path;
        final Map<String, String> query;
        final Map<String, String> form = new LinkedHashMap<>();
        final Map<String, Part> parts = new LinkedHashMap<>();
        final byte[] body;

        Req(HttpExchange ex, String path) throws IOException {
            this.ex = ex;
            this.method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
            this.path = path;
            this.query = parseUrlEncoded(ex.getRequestURI().getRawQuery());
            this.body = readAll(ex.getRequestBody());
            String type = header("Content-Type");
            if (type != null) {
                String lower = type.toLowerCase(Locale.ROOT);
                if (lower.startsWith("application/x-www-form-urlencoded")) {
                    form.putAll(parseUrlEncoded(new String(body, StandardCharsets.UTF_8)));
                } else if (lower.startsWith("multipart/")) {
                    parseMultipart(type);
                }
            }
        }

        String header(String name) {
            return ex.getRequestHeaders().getFirst(name);
        }

        /** A form field, a multipart text part or a query value, in that order; "" when absent. */
        String param(String name) {
            String v = form.get(name);
            if (v == null && parts.containsKey(name) && parts.get(name).fileName == null) {
                v = parts.get(name).text();
            }
            if (v == null) {
                v = query.get(name);
            }
            return v == null ? "" : v;
        }

        int intParam(String name, int otherwise) {
            try {
                return Integer.parseInt(param(name).trim());
            } catch (NumberFormatException e) {
                return otherwise;
            }
        }

        /** Both clients send the uid as a header (the two use different names); the home one also as ?uid=. */
        String uid() {
            String uid = header("DentalPocketsSecretServer");
            if (uid == null || uid.isEmpty()) {
                uid = header("DentalPocketsSecurityServer");
            }
            if (uid == null || uid.isEmpty()) {
                uid = query.get("uid");
            }
            return uid == null ? "" : uid.trim();
        }

        private void parseMultipart(String contentType) {
            String boundary = null;
            for (String piece : contentType.split(";")) {
                String p = piece.trim();
                if (p.toLowerCase(Locale.ROOT).startsWith("boundary=")) {
                    boundary = p.substring(9).replace("\"", "");
                }
            }
            if (boundary == null) {
                return;
            }
            byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            int pos = indexOf(body, delimiter, 0);
            while (pos >= 0) {
                int start = pos + delimiter.length;
                if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                    break;
                }
                start += 2; // CRLF after the boundary
                int next = indexOf(body, delimiter, start);
                if (next < 0) {
                    break;
                }
                int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                if (headerEnd < 0 || headerEnd > next) {
                    break;
                }
                String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
                int dataStart = headerEnd + 4;
                int dataEnd = next - 2; // CRLF before the next boundary
                byte[] data = new byte[Math.max(0, dataEnd - dataStart)];
                System.arraycopy(body, dataStart, data, 0, data.length);
                String name = null;
                String fileName = null;
                String type = null;
                for (String line : headers.split("\r\n")) {
                    String lower = line.toLowerCase(Locale.ROOT);
                    if (lower.startsWith("content-disposition:")) {
                        name = attribute(line, "name");
                        fileName = attribute(line, "filename");
                    } else if (lower.startsWith("content-type:")) {
                        type = line.substring(13).trim();
                    }
                }
                if (name != null) {
                    parts.put(name, new Part(name, fileName, type, data));
                }
                pos = next;
            }
        }

        private static String attribute(String header, String key) {
            for (String piece : header.split(";")) {
                String p = piece.trim();
                if (p.startsWith(key + "=")) {
                    return p.substring(key.length() + 1).replace("\"", "");
                }
            }
            return null;
        }
    }

    static Map<String, String> parseUrlEncoded(String raw) {
        Map<String, String> out = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return out;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            out.putIfAbsent(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return out;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    static void send(HttpExchange ex, int status, String contentType, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        if ("HEAD".equalsIgnoreCase(ex.getRequestMethod())) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(data.length));
            ex.sendResponseHeaders(status, -1);
            ex.close();
            return;
        }
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }

    static void json(HttpExchange ex, int status, Object body) throws IOException {
        send(ex, status, "application/json; charset=UTF-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    static void text(HttpExchange ex, int status, String body) throws IOException {
        send(ex, status, "text/plain; charset=UTF-8", body.getBytes(StandardCharsets.UTF_8));
    }

    static void html(HttpExchange ex, int status, String body) throws IOException {
        send(ex, status, "text/html; charset=UTF-8", body.getBytes(StandardCharsets.UTF_8));
    }

    /** {"result":"200","valid":"200",...}: the envelope most home-API models read. */
    static Map<String, Object> ok() {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("result", "200");
        m.put("valid", "200");
        return m;
    }

    static Map<String, Object> ok(Object data) {
        Map<String, Object> m = ok();
        m.put("data", data);
        return m;
    }

    /** The envelope for a caller the server does not know: result fine, valid refused. */
    static Map<String, Object> unknownUser() {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("result", "200");
        m.put("valid", "401");
        m.put("message", "Unknown user");
        return m;
    }

    static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return m;
    }
}
