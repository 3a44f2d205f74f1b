package com.ralvalor.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Backend stand-in for the app's server, which can't be had: the API under /api/ (the paths of
 * CommonService, LoginService, image upload and the log upload), the H5 pages the app opens, the
 * uploaded files and generated cover images. Loopback only; state lives in {@link Store}, seeded
 * from seed.json beside this file. Point the app at it with -Dmediaconvergence.server=URL.
 */
public final class BackendServer {

    /** The query parameters CommonParamsInterceptor adds to every request. */
    static final List<String> SHARED_PARAMS = Arrays.asList("app_version", "terminal", "device_id", "device_name",
        "os_version", "custom_id", "platform", "_rand", "sid", "uid", "log_type", "log_version");

    private static final Pattern RESIZE = Pattern.compile("w/(\\d+)/h/(\\d+)");

    /** One part of a multipart body. */
    static final class Part {
        final String filename;
        final String contentType;
        final byte[] data;

        Part(String filename, String contentType, byte[] data) {
            this.filename = filename;
            this.contentType = contentType;
            this.data = data;
        }
    }

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Store store;
    private final List<String> requests = new CopyOnWriteArrayList<>();

    private BackendServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        String seed;
        try (InputStream in = BackendServer.class.getResourceAsStream("seed.json")) {
            if (in == null) {
                throw new IOException("seed.json is not on the classpath");
            }
            seed = new String(readAll(in), StandardCharsets.UTF_8);
        }
        seed = seed.replace("{server}", url());
        store = new Store(new JsonParser().parse(seed).getAsJsonObject(), url());
        server.createContext("/", this::handle);
        server.setExecutor(executor);
    }

    /** Starts a stand-in on 127.0.0.1; port 0 takes any free port. */
    public static BackendServer start(int port) throws IOException {
        BackendServer backend = new BackendServer(port);
        backend.server.start();
        return backend;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The value for the mediaconvergence.server setting: http://127.0.0.1:PORT. */
    public String url() {
        return "http://127.0.0.1:" + port();
    }

    /** The last SMS code sent to this mobile and not yet used (also printed on the output). */
    public String sentCode(String mobile) {
        synchronized (store) {
            return store.sentCode(mobile);
        }
    }

    /** The tracking events received through the log upload, oldest first. */
    public List<JsonObject> events() {
        synchronized (store) {
            return new ArrayList<>(store.events);
        }
    }

    /** The path and query of every request received, oldest first. */
    public List<String> requests() {
        return new ArrayList<>(requests);
    }

    public static void main(String[] args) throws IOException {
        BackendServer backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Backend stand-in on " + backend.url() + " (API " + backend.url() + "/api/)");
        System.out.println("Point the app at it with -Dmediaconvergence.server=" + backend.url());
    }

    private void handle(HttpExchange exchange) throws IOException {
        requests.add(exchange.getRequestURI().toString());
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> params = new LinkedHashMap<>();
            decodeForm(exchange.getRequestURI().getRawQuery(), params);
            if (path.startsWith("/api/")) {
                api(exchange, path.substring("/api/".length()), params);
            } else if (path.startsWith("/files/")) {
                Part file;
                synchronized (store) {
                    file = store.files.get(path.substring(1));
                }
                if (file == null) {
                    send(exchange, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(exchange, 200, fileType(file), file.data);
                }
            } else if (path.startsWith("/media/")) {
                media(exchange, path.substring("/media/".length()));
            } else {
                String page;
                synchronized (store) {
                    page = store.page(path, params);
                }
                send(exchange, page == null ? 404 : 200, "text/html; charset=utf-8",
                    (page == null ? "<!DOCTYPE html><html><body><h1>404</h1></body></html>" : page).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException | IOException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    /** Answers an API path in the envelope GsonConverterFactory reads: {"code":0,"message":"ok","data":{...}}. */
    private void api(HttpExchange exchange, String path, Map<String, String> params) throws IOException {
        byte[] body = readAll(exchange.getRequestBody());
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        JsonElement json = null;
        Map<String, Part> parts = null;
        if (type.startsWith("application/x-www-form-urlencoded")) {
            decodeForm(new String(body, StandardCharsets.UTF_8), params);
        } else if (type.startsWith("application/json")) {
            try {
                json = new JsonParser().parse(new String(body, StandardCharsets.UTF_8));
            } catch (RuntimeException e) {
                json = null;
            }
        } else if (type.startsWith("multipart/form-data")) {
            parts = multipart(body, boundary(type), params);
        }
        String session = cookie(exchange.getRequestHeaders().getFirst("Cookie"), "session");
        String client = params.containsKey("device_id") ? params.get("device_id") : session != null ? session : exchange.getRemoteAddress().getAddress().getHostAddress();
        Store.Call call = new Store.Call(params, session, client, json, parts);
        JsonObject reply = new JsonObject();
        int status = 200;
        try {
            JsonObject data;
            synchronized (store) {
                data = store.answer(path, call);
            }
            if (data == null) {
                status = 404;
                throw new Store.Failure(Store.NOT_FOUND, "没有这个接口: " + path);
            }
            reply.addProperty("code", 0);
            reply.addProperty("message", "ok");
            reply.add("data", data);
        } catch (Store.Failure failure) {
            reply.addProperty("code", failure.code);
            reply.addProperty("message", failure.getMessage());
            reply.add("data", new JsonObject());
        }
        for (String setCookie : call.setCookies) {
            exchange.getResponseHeaders().add("Set-Cookie", setCookie);
        }
        send(exchange, status, "application/json; charset=utf-8", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    /** A plain generated picture for the seed's cover and avatar paths, sized by an imageView2 w/h suffix. */
    private void media(HttpExchange exchange, String name) throws IOException {
        String format = name.endsWith(".png") ? "png" : name.endsWith(".jpg") || name.endsWith(".jpeg") ? "jpg" : null;
        if (format == null) {
            send(exchange, 404, "text/plain; charset=utf-8", "no such media here".getBytes(StandardCharsets.UTF_8));
            return;
        }
        int width = 640, height = 360;
        Matcher size = RESIZE.matcher(String.valueOf(exchange.getRequestURI().getRawQuery()));
        if (size.find()) {
            width = Math.max(1, Math.min(2000, Integer.parseInt(size.group(1))));
            height = Math.max(1, Math.min(2000, Integer.parseInt(size.group(2))));
        } else if (name.startsWith("avatar")) {
            width = height = 200;
        }
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        Color color = Color.getHSBColor((name.hashCode() & 0xffff) / 65536f, 0.45f, 0.85f);
        g.setColor(color);
        g.fillRect(0, 0, width, height);
        g.setColor(color.darker());
        g.fillRect(0, height * 2 / 3, width, height - height * 2 / 3);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, format, out);
        send(exchange, 200, "png".equals(format) ? "image/png" : "image/jpeg", out.toByteArray());
    }

    private static String fileType(Part file) throws IOException {
        if (!file.contentType.contains("*")) {
            return file.contentType;
        }
        String guessed = URLConnection.guessContentTypeFromStream(new ByteArrayInputStream(file.data));
        return guessed != null ? guessed : "application/octet-stream";
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            exchange.getResponseBody().write(body);
        }
    }

    private static void decodeForm(String text, Map<String, String> into) throws IOException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    private static String cookie(String header, String name) {
        if (header == null) {
            return null;
        }
        for (String pair : header.split(";")) {
            String[] kv = pair.trim().split("=", 2);
            if (kv.length == 2 && kv[0].equals(name) && !kv[1].isEmpty()) {
                return kv[1];
            }
        }
        return null;
    }

    private static String boundary(String contentType) {
        for (String param : contentType.split(";")) {
            String p = param.trim();
            if (p.startsWith("boundary=")) {
                return p.substring("boundary=".length()).replace("\"", "");
            }
        }
        return "";
    }

    /** Splits a multipart/form-data body; parts without a filename are plain fields and go to params. */
    private static Map<String, Part> multipart(byte[] body, String boundary, Map<String, String> params) {
        Map<String, Part> parts = new HashMap<>();
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delimiter, 0);
        while (at >= 0 && !boundary.isEmpty()) {
            int start = at + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2;
            int next = indexOf(body, delimiter, start);
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (next < 0 || headerEnd < 0 || headerEnd > next) {
                break;
            }
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            byte[] data = Arrays.copyOfRange(body, headerEnd + 4, Math.max(headerEnd + 4, next - 2));
            String name = headerValue(headers, "name");
            String filename = headerValue(headers, "filename");
            Matcher type = Pattern.compile("(?i)Content-Type:\\s*([^\\r\\n]+)").matcher(headers);
            if (name != null && filename == null) {
                params.put(name, new String(data, StandardCharsets.UTF_8));
            } else if (name != null) {
                parts.put(name, new Part(filename, type.find() ? type.group(1).trim() : "application/octet-stream", data));
            }
            at = next;
        }
        return parts;
    }

    private static String headerValue(String headers, String key) {
        Matcher m = Pattern.compile("[;\\s]" + key + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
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

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
