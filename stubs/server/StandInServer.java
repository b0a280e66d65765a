// Stand-in for the app-list, stat-upload and collector servers: it does their work for tests and for
// starting the app without them. Answers come from the catalogue file and from the requests.
// Run with the JDK alone:  java stubs/server/StandInServer.java <port> <catalogue file>
// Icons are served from the "icons" directory next to the catalogue file. Runs until killed.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.*;
import java.net.*;
import java.nio.ByteBuffer;
import java.nio.charset.*;
import java.nio.file.*;
import java.security.MessageDigest;
import java.util.*;
import java.util.zip.GZIPInputStream;
import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Main fills the static rows, iconDir and port fields once, before the server starts. After that,
 * handle and the per-route methods only read them. A request is routed on its raw path and method,
 * and every reply goes through send.
 */
public class StandInServer {
    // One catalogue row; the columns are: kind title rate downloadTotal fileSize versionName icon packageName.
    record Row(int kind, String title, String rate, String downloadTotal, long fileSize,
               String versionName, String icon, String packageName) {}

    /**
     * Catalogue rows in file order. rankList filters these by kind and pages through them, so the
     * file order is the order the client sees.
     */
    static final List<Row> rows = new ArrayList<>();
    static Path iconDir;
    static int port;

    public static void main(String[] args) throws Exception {
        if (args.length != 2) { System.err.println("usage: java StandInServer.java <port> <catalogue file>"); System.exit(2); }
        port = Integer.parseInt(args[0]);
        Path catalogue = Path.of(args[1]).toAbsolutePath();
        List<String> lines = Files.readAllLines(catalogue, UTF_8);
        // Blank lines are skipped. The split limit of -1 keeps trailing empty columns. For
        // example, "1\tA\t4.5\t10k\t2048\t1.0\t\tcom.x" yields 8 fields with an empty icon, where
        // a plain split would drop empty fields at the end.
        for (int i = 1; i < lines.size(); i++) { // line 1 names the columns
            if (lines.get(i).isBlank()) continue;
            String[] f = lines.get(i).split("\t", -1);
            if (f.length != 8) throw new IllegalArgumentException("catalogue line " + (i + 1) + ": need 8 columns");
            // Kind and fileSize are trimmed before parsing, but the text columns are kept exactly
            // as written. A non-numeric value throws NumberFormatException, which stops startup.
            rows.add(new Row(Integer.parseInt(f[0].trim()), f[1], f[2], f[3], Long.parseLong(f[4].trim()), f[5], f[6].trim(), f[7]));
        }
        iconDir = catalogue.getParent().resolve("icons");
        // The server binds to the loopback address only, so clients on other hosts cannot reach
        // it.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", StandInServer::handle);
        server.start();
        System.out.println("StandInServer on http://127.0.0.1:" + port + " with " + rows.size() + " catalogue rows, icons in " + iconDir);
    }

    /**
     * True when the two characters after index i exist before end and are both hex digits. For
     * example, "%4" at the end of the string or "%zz" returns false, and decode then keeps the '%'
     * literally.
     */
    static boolean isEscape(String s, int i, int end) {
        return i + 2 < end && Character.digit(s.charAt(i + 1), 16) >= 0 && Character.digit(s.charAt(i + 2), 16) >= 0;
    }

    static void handle(HttpExchange ex) throws IOException {
        // The raw path keeps escapes such as %2F undecoded, so routing compares exactly what the
        // client sent.
        String method = ex.getRequestMethod(), path = ex.getRequestURI().getRawPath();
        System.out.println(method + " " + ex.getRequestURI());
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        try {
            // The request body is read in full before routing, for every method, even when the
            // chosen route ignores it.
            byte[] body = ex.getRequestBody().readAllBytes();
            boolean get = method.equals("GET"), post = method.equals("POST");
            if (path.equals("/rank/rankListByType") && (get || post)) rankList(ex, q);
            else if (path.startsWith("/icons/") && get) icon(ex, path.substring("/icons/".length()));
            else if (path.equals("/stat/visit") && post) statVisit(ex, q, body);
            else if (path.equals("/collect") && post) collect(ex, body);
            else send(ex, 404, "text/plain", "not found".getBytes(UTF_8));
        } catch (RuntimeException e) {
            // Only RuntimeExceptions become a 500 reply. An IOException from the handlers
            // propagates to HttpServer.
            e.printStackTrace();
            send(ex, 500, "text/plain", ("error: " + e).getBytes(UTF_8));
        }
    }

    static void rankList(HttpExchange ex, Map<String, String> q) throws IOException {
        int kind, page, size;
        try { // a missing parameter is null here and fails like a bad number
            kind = Integer.parseInt(q.get("categoryType").trim());
            page = Integer.parseInt(q.get("p").trim());
            size = Integer.parseInt(q.get("size").trim());
        } catch (RuntimeException e) {
            kind = page = size = -1;
        }
        // Accepted values are kind 0 or 1 and page and size of at least 1. Anything else,
        // including a missing or non-numeric parameter, gets a 400 reply.
        if ((kind != 0 && kind != 1) || page < 1 || size < 1) { sendJson(ex, 400, "{\"code\":400}"); return; }
        // Icon URLs are built from the request's Host header, so they point back at whatever
        // address the client used. Without that header, they fall back to loopback plus the
        // listening port.
        String host = ex.getRequestHeaders().getFirst("Host");
        if (host == null || host.isBlank()) host = "127.0.0.1:" + port;
        final int k = kind;
        List<Row> ofKind = rows.stream().filter(r -> r.kind() == k).toList();
        // The offset is computed as a long so a large page times size cannot overflow int. For
        // example, p=3 and size=10 give from=20, so rows 20 to 29 of this kind are listed, clipped
        // to the list length. A from past the end yields an empty apps array.
        long from = (long) (page - 1) * size;
        StringJoiner apps = new StringJoiner(",", "{\"code\":200,\"data\":{\"apps\":[", "]}}");
        for (long i = from; i < Math.min(from + size, ofKind.size()); i++) {
            Row r = ofKind.get((int) i);
            // fileSize goes out as a JSON string, not a number. An empty icon column stays ""
            // instead of becoming a URL.
            apps.add("{\"title\":" + json(r.title()) + ",\"rate\":" + json(r.rate())
                    + ",\"downloadTotal\":" + json(r.downloadTotal()) + ",\"fileSize\":" + json(Long.toString(r.fileSize()))
                    + ",\"versionName\":" + json(r.versionName())
                    + ",\"icon\":" + json(r.icon().isEmpty() ? "" : "http://" + host + "/icons/" + r.icon())
                    + ",\"packageName\":" + json(r.packageName()) + "}");
        }
        ex.getResponseHeaders().set("Cache-Control", "max-age=60");
        sendJson(ex, 200, apps.toString());
    }

    static void icon(HttpExchange ex, String name) throws IOException {
        // The pattern allows a single file name that cannot start with '.' and has no '/'. That
        // keeps the resolved path a direct child of iconDir. Every file served gets the image/png
        // type, whatever its contents.
        boolean ok = name.matches("[A-Za-z0-9_-][A-Za-z0-9._-]*") && Files.isRegularFile(iconDir.resolve(name));
        if (ok) send(ex, 200, "image/png", Files.readAllBytes(iconDir.resolve(name)));
        else send(ex, 404, "text/plain", "not found".getBytes(UTF_8));
    }

    /**
     * The postMd5 query value must equal the MD5 of the raw body, compared ignoring case and
     * surrounding spaces. With gzip=2, the body is gunzipped before parsing. Any mismatch, parse
     * failure, or missing "header" or "logs" key gets a 400 reply.
     */
    static void statVisit(HttpExchange ex, Map<String, String> q, byte[] body) throws IOException {
        String md5 = q.get("postMd5");
        Map<String, String> obj = null;
        if (md5 != null && md5.trim().equalsIgnoreCase(md5Hex(body))) {
            try (InputStream in = "2".equals(q.get("gzip")) ? new GZIPInputStream(new ByteArrayInputStream(body)) : new ByteArrayInputStream(body)) {
                obj = new FlatJson(new String(in.readAllBytes(), UTF_8)).parse();
            } catch (IOException | IllegalArgumentException e) {
                System.out.println("stat/visit: bad body: " + e);
            }
        } else {
            System.out.println("stat/visit: postMd5 " + md5 + " is not the body's md5 " + md5Hex(body));
        }
        if (obj != null && !(obj.containsKey("header") && obj.containsKey("logs"))) {
            System.out.println("stat/visit: bad body: no \"header\" or no \"logs\" in " + obj.keySet());
            obj = null;
        }
        if (obj == null) { sendJson(ex, 400, "{\"code\":400}"); return; }
        System.out.println("stat/visit: header=" + obj.get("header") + " logs=" + obj.get("logs"));
        sendJson(ex, 200, "{\"code\":200}");
    }

    static void collect(HttpExchange ex, byte[] body) throws IOException {
        // An empty body is the only rejection. Any other body gets 200 "ok". The body is printed
        // as text only when it is valid UTF-8 with no control characters besides tab, LF and CR.
        // Otherwise it is reported as binary.
        if (body.length == 0) { send(ex, 400, "text/plain", "empty body".getBytes(UTF_8)); return; }
        String text = null;
        try {
            text = UTF_8.newDecoder().onMalformedInput(CodingErrorAction.REPORT).decode(ByteBuffer.wrap(body)).toString();
            if (text.chars().anyMatch(c -> c < ' ' && c != '\t' && c != '\n' && c != '\r')) text = null;
        } catch (CharacterCodingException e) { /* not text */ }
        System.out.println("collect: " + body.length + " bytes" + (text == null ? " (binary)" : ": " + text));
        send(ex, 200, "text/plain", "ok".getBytes(UTF_8));
    }

    // name=value pairs; values may not be URL-encoded, so decode leniently: only well-formed %XX
    // escapes are decoded (as UTF-8 bytes), everything else is kept as it is.
    static Map<String, String> query(String raw) {
        Map<String, String> m = new HashMap<>();
        // Empty pairs, such as those from "&&", are skipped. putIfAbsent makes the first
        // occurrence of a name win. A pair without '=' gets the value "". For example, "a=1&a=2&b"
        // gives a=1 and b="".
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (!pair.isEmpty()) m.putIfAbsent(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
        return m;
    }

    static String decode(String s) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); i++) {
            // Each %XX escape is written as one raw byte and every other character as its UTF-8
            // bytes, and the whole buffer is decoded as UTF-8 at the end. So "%C3%A9" becomes é,
            // while '+' stays '+' rather than becoming a space.
            if (s.charAt(i) == '%' && isEscape(s, i, s.length())) {
                out.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
                i += 2;
            } else {
                out.writeBytes(String.valueOf(s.charAt(i)).getBytes(UTF_8));
            }
        }
        return out.toString(UTF_8);
    }

    static String json(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') sb.append('\\').append(c);
            else if (c < ' ' || c == 0x2028 || c == 0x2029) sb.append(String.format("\\u%04x", (int) c));
            else sb.append(c);
        }
        return sb.append('"').toString();
    }

    static String md5Hex(byte[] b) {
        // Produces the digest as lowercase hex, which is why statVisit compares it ignoring case.
        try { return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(b)); }
        catch (java.security.NoSuchAlgorithmException e) { throw new IllegalStateException(e); }
    }

    static void sendJson(HttpExchange ex, int status, String body) throws IOException {
        send(ex, status, "application/json; charset=utf-8", body.getBytes(UTF_8));
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("Connection", "close");
        // HttpExchange takes a length of -1 to mean no response body, so an empty body sends
        // headers only.
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) ex.getResponseBody().write(body);
        ex.close();
    }

    // Tiny parser for a flat JSON object whose values are all strings, e.g. {"header":"..","logs":".."}.
    static class FlatJson {
        final String s;
        int i;
        FlatJson(String s) { this.s = s; }

        /**
         * Accepts only an object whose values are strings, such as {"a":"b"}. A number or nested
         * value fails at expect('"'). For a repeated key, the last value wins. An empty {} gives
         * an empty map.
         */
        Map<String, String> parse() {
            Map<String, String> m = new HashMap<>();
            expect('{');
            if (peek() == '}') i++;
            else {
                // The "++i > 0" part consumes the comma and is always true, so the loop continues
                // with the next key.
                do { String key = string(); expect(':'); m.put(key, string()); } while (peek() == ',' && ++i > 0);
                expect('}');
            }
            // Trailing whitespace is allowed, but any other text after the closing brace is
            // rejected.
            if (peek() != 0) throw new IllegalArgumentException("text after the object at " + i);
            return m;
        }

        char peek() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
            // Skips whitespace and returns the character 0 at the end of input, which callers
            // treat as "nothing left".
            return i < s.length() ? s.charAt(i) : 0;
        }
        void expect(char c) {
            if (peek() != c) throw new IllegalArgumentException("expected '" + c + "' at " + i);
            i++;
        }

        String string() {
            expect('"');
            StringBuilder sb = new StringBuilder();
            while (true) {
                // Reaching the end of the text before a closing quote is an error.
                if (i + 1 > s.length()) throw new IllegalArgumentException("unterminated string");
                char c = s.charAt(i++);
                if (c == '"') return sb.toString();
                if (c != '\\') { sb.append(c); continue; }
                char e = i < s.length() ? s.charAt(i++) : 0;
                int at = "\"\\/bfnrt".indexOf(e);
                if (at >= 0) sb.append("\"\\/\b\f\n\r\t".charAt(at));
                else if (e == 'u' && i + 4 <= s.length() && s.substring(i, i + 4).matches("[0-9A-Fa-f]{4}")) {
                    sb.append((char) Integer.parseInt(s.substring(i, i + 4), 16));
                    i += 4;
                } else throw new IllegalArgumentException("bad escape at " + (i - 1));
            }
        }
    }
}
