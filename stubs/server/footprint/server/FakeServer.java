// Stand-in for the app's REST backend: an in-memory server on the loopback address that answers every
// endpoint the app calls with {"code":0,"msg":"...","data":...}. Tests start it in-process; the start
// command runs main().
package footprint.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FakeServer {

    interface Handler {
        Object handle(Request r);
    }

    /** A refused request: answered with this non-zero code and message. */
    static class Refused extends RuntimeException {
        final int code;

        Refused(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    static Refused refuse(String msg) {
        return new Refused(1, msg);
    }

    static class Part {
        String name;
        String filename;
        String contentType;
        byte[] bytes;
    }

    /** One request: its parameters (query, form or multipart text parts), uploaded files and reply extras. */
    static class Request {
        final Store store;
        final Map<String, String> params = new HashMap<>();
        final Map<String, Part> files = new HashMap<>();
        final Map<String, Object> top = new LinkedHashMap<>();

        Request(Store store) {
            this.store = store;
        }

        String get(String key) {
            String v = params.get(key);
            return v == null || v.trim().isEmpty() ? null : v.trim();
        }

        String need(String key, String msg) {
            String v = get(key);
            if (v == null) {
                throw refuse(msg);
            }
            return v;
        }

        int num(String key, int def) {
            String v = get(key);
            return v == null ? def : Integer.parseInt(v);
        }

        Store.User user() {
            Integer id = store.tokens.get(get("token"));
            if (id == null) {
                throw new Refused(120, "登录已失效，请重新登录");
            }
            return store.users.get(id);
        }
    }

    final Store store = new Store();
    private final HttpServer http;
    private final Map<String, Handler> routes = new HashMap<>();
    private final Gson gson = new GsonBuilder().serializeNulls().create();

    private FakeServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        store.base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        AccountApi.register(this);
        ClassApi.register(this);
        EvaluateApi.register(this);
        MessageApi.register(this);
    }

    /** Starts on 127.0.0.1 at the given port (0 = a free one). */
    public static FakeServer start(int port) throws IOException {
        FakeServer server = new FakeServer(port);
        server.http.start();
        return server;
    }

    /** "http://127.0.0.1:PORT/" */
    public String baseUrl() {
        return store.base;
    }

    public void stop() {
        http.stop(0);
    }

    /** The last SMS code sent to this phone, or null. */
    public synchronized String codeFor(String phone) {
        return store.codes.get(phone);
    }

    /** The reminders kept for a message ("time name" each), oldest first. */
    public synchronized java.util.List<String> remindersOf(int messageId) {
        return store.messages.stream().filter(m -> m.id == messageId).findFirst()
                .map(m -> (java.util.List<String>) new java.util.ArrayList<>(m.reminders)).orElse(null);
    }

    public static void main(String[] args) throws IOException {
        FakeServer server = start(Integer.getInteger("footprint.server.port", 0));
        System.out.println(server.baseUrl());
    }

    void route(String method, String path, Handler handler) {
        routes.put(method + " " + path, handler);
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod();
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            if ("GET".equals(method) && path.startsWith("file/")) {
                serveFile(ex, path.substring(5));
                return;
            }
            Handler handler = routes.get(method + " " + path);
            if (handler == null) {
                send(ex, 404, "application/json;charset=UTF-8", json(404, "接口不存在"));
                return;
            }
            Request r = parse(ex);
            Map<String, Object> reply;
            synchronized (this) {
                try {
                    Object data = handler.handle(r);
                    reply = envelope(0, "成功");
                    reply.put("data", data);
                    reply.putAll(r.top);
                } catch (Refused e) {
                    reply = envelope(e.code, e.getMessage());
                } catch (NumberFormatException | JsonParseException | IllegalStateException e) {
                    reply = envelope(1, "参数格式错误");
                }
            }
            send(ex, 200, "application/json;charset=UTF-8", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "application/json;charset=UTF-8", json(500, "服务器内部错误"));
        } finally {
            ex.close();
        }
    }

    private synchronized void serveFile(HttpExchange ex, String key) throws IOException {
        Store.Upload upload = store.uploads.get(key);
        if (upload == null) {
            send(ex, 404, "application/json;charset=UTF-8", json(404, "文件不存在"));
        } else {
            send(ex, 200, upload.contentType, upload.bytes);
        }
    }

    private static Map<String, Object> envelope(int code, String msg) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("code", code);
        reply.put("msg", msg);
        return reply;
    }

    private byte[] json(int code, String msg) {
        return gson.toJson(envelope(code, msg)).getBytes(StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private Request parse(HttpExchange ex) throws IOException {
        Request r = new Request(store);
        form(ex.getRequestURI().getRawQuery(), r.params);
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(type == null ? "" : type);
        if (type != null && type.startsWith("multipart/form-data") && boundary.find()) {
            for (Part part : multipart(body, boundary.group(1))) {
                if (part.filename == null) {
                    r.params.put(part.name, new String(part.bytes, StandardCharsets.UTF_8));
                } else {
                    r.files.put(part.name, part);
                }
            }
        } else {
            form(new String(body, StandardCharsets.UTF_8), r.params);
        }
        return r;
    }

    private static void form(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }

    private static Iterable<Part> multipart(byte[] body, String boundary) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        Pattern name = Pattern.compile("[;\\s]name=\"([^\"]*)\"");
        Pattern filename = Pattern.compile("filename=\"([^\"]*)\"");
        java.util.List<Part> parts = new java.util.ArrayList<>();
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length + 2;
            int next = indexOf(body, delim, start);
            int headEnd = indexOf(body, blank, start);
            if (next < 0 || headEnd < 0 || headEnd > next) {
                break;
            }
            Part part = new Part();
            for (String line : new String(body, start, headEnd - start, StandardCharsets.UTF_8).split("\r\n")) {
                String lower = line.toLowerCase();
                if (lower.startsWith("content-disposition:")) {
                    Matcher m = name.matcher(line);
                    part.name = m.find() ? m.group(1) : null;
                    m = filename.matcher(line);
                    part.filename = m.find() ? m.group(1) : null;
                } else if (lower.startsWith("content-type:")) {
                    part.contentType = line.substring(13).trim();
                }
            }
            part.bytes = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
            if (part.name != null) {
                parts.add(part);
            }
            pos = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
