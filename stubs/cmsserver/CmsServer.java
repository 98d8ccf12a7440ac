// Stand-in for the CMS HTTP API that the app talks to, which cannot be had here: a small HTTP server
// on the JDK's com.sun.net.httpserver that answers the app's API paths from the site data in
// data/ (see Site). The app keeps its own absolute URLs (http://m.api.newsapp.example/v2/...,
// http://m.api.cdn.example/v2/...); useAsProxy() makes this server the JVM's HTTP proxy, so every
// plain-http request lands here and is answered by its path.
//
// System properties: cms.data = directory of the data files (default stubs/cmsserver/data under
// the working directory); cms.template = home template number put into the start data (2 tab,
// 3 grid, 4 card, 5 five, other sliding), overriding the data file.
package cmsserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class CmsServer {

    /** One API call as the app sent it: api path (after /v2/), module key, all parameters. */
    static final class Request {
        final String api;
        final String key;
        final Map<String, String> params;

        Request(String api, String key, Map<String, String> params) {
            this.api = api;
            this.key = key;
            this.params = params;
        }

        String param(String name) {
            String value = params.get(name);
            return value == null ? "" : value.trim();
        }

        int intParam(String name, int orElse) {
            try {
                return Integer.parseInt(param(name));
            } catch (NumberFormatException e) {
                return orElse;
            }
        }
    }

    /** A refusal: answered as {"state":false,"error":..,"message":..,"code":..,"data":{}}. */
    static final class Refusal extends Exception {
        final int code;

        Refusal(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** Computes the object put under data.<module key>. */
    interface Handler {
        Object answer(Request request) throws Refusal;
    }

    private final Site site;
    private final Map<String, Handler> handlers = new HashMap<String, Handler>();
    private final HttpServer http;
    private final ExecutorService executor;

    private CmsServer(int port) throws IOException {
        site = Site.load(dataDir());
        site.register(handlers);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        executor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "cms-server");
                t.setDaemon(true);
                return t;
            }
        });
        http.setExecutor(executor);
        http.start();
    }

    /** Starts the server on a free loopback port. */
    public static CmsServer start() throws IOException {
        return start(0);
    }

    /** Starts the server on the given loopback port (0 = a free one). */
    public static CmsServer start(int port) throws IOException {
        return new CmsServer(port);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** Routes every plain-http request of this JVM (the app's own host names) to this server. */
    public void useAsProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port()));
        System.clearProperty("http.nonProxyHosts");
    }

    /** Stops the server; drops the proxy setting if it points here. */
    public void stop() {
        if (String.valueOf(port()).equals(System.getProperty("http.proxyPort"))
                && "127.0.0.1".equals(System.getProperty("http.proxyHost"))) {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
        http.stop(0);
        executor.shutdownNow();
    }

    /** The verification code this site last sent by SMS to the mobile number (null if none). */
    public String smsCode(String mobile) {
        synchronized (site) {
            return site.smsCode(mobile);
        }
    }

    /** The behaviour records that the app posted to its log host, oldest first. */
    public List<Map<String, Object>> logRecords() {
        synchronized (site) {
            return site.logRecords();
        }
    }

    private static File dataDir() {
        String dir = System.getProperty("cms.data");
        if (dir == null || dir.isEmpty()) {
            dir = "stubs/cmsserver/data";
        }
        return new File(dir).getAbsoluteFile();
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            URI uri = exchange.getRequestURI();
            String path = uri.getRawPath() == null ? "/" : decode(uri.getRawPath());
            if (path.contains("/img/") && (path.endsWith(".png") || path.endsWith(".jpg") || path.endsWith(".jpeg"))) {
                send(exchange, 200, "image/png", png(path));
                return;
            }
            String api = path.startsWith("/v2/") ? path.substring(4) : path.substring(1);
            while (api.endsWith("/")) {
                api = api.substring(0, api.length() - 1);
            }
            Map<String, String> params = new LinkedHashMap<String, String>();
            parseForm(uri.getRawQuery(), params);
            if ("POST".equalsIgnoreCase(exchange.getRequestMethod())) {
                String type = exchange.getRequestHeaders().getFirst("Content-Type");
                if (type == null || type.startsWith("application/x-www-form-urlencoded")) {
                    parseForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), params);
                }
            }
            String modules = params.get("modules");
            String key = modules == null ? "" : modules.split(":", 2)[0];
            Handler handler = handlers.get(api + " " + key);
            if (handler == null) {
                sendJson(exchange, 404, refusal(404, "No such API: " + api + " modules=" + modules));
                return;
            }
            Object payload;
            try {
                synchronized (site) {
                    payload = handler.answer(new Request(api, key, params));
                }
            } catch (Refusal refusal) {
                sendJson(exchange, 200, refusal(refusal.code, refusal.getMessage()));
                return;
            }
            Map<String, Object> data = new LinkedHashMap<String, Object>();
            data.put(key, payload == null ? new LinkedHashMap<String, Object>() : payload);
            Map<String, Object> body = new LinkedHashMap<String, Object>();
            body.put("state", Boolean.TRUE);
            body.put("data", data);
            sendJson(exchange, 200, body);
        } catch (RuntimeException e) {
            sendJson(exchange, 500, refusal(500, "Server error: " + e));
        } finally {
            exchange.close();
        }
    }

    private static Map<String, Object> refusal(int code, String text) {
        Map<String, Object> body = new LinkedHashMap<String, Object>();
        body.put("state", Boolean.FALSE);
        body.put("error", text);
        body.put("message", text);
        body.put("code", code);
        body.put("data", new LinkedHashMap<String, Object>());
        return body;
    }

    private static void sendJson(HttpExchange exchange, int status, Object body) throws IOException {
        send(exchange, status, "application/json; charset=utf-8", Json.write(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        // no kept-alive connections: each request goes to the proxy set at the time, when useAsProxy moves it
        exchange.getResponseHeaders().set("Connection", "close");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = decode(eq < 0 ? pair : pair.substring(0, eq));
            String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
            into.put(name, value);
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** A 160x90 PNG of one colour taken from the image path, so each picture looks different. */
    static byte[] png(String path) {
        int width = 160;
        int height = 90;
        int hash = path.hashCode();
        byte r = (byte) (0x40 + ((hash >> 16) & 0x7f));
        byte g = (byte) (0x40 + ((hash >> 8) & 0x7f));
        byte b = (byte) (0x40 + (hash & 0x7f));
        byte[] raw = new byte[height * (1 + width * 3)];
        int i = 0;
        for (int y = 0; y < height; y++) {
            raw[i++] = 0;
            for (int x = 0; x < width; x++) {
                raw[i++] = r;
                raw[i++] = g;
                raw[i++] = b;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        while (!deflater.finished()) {
            idat.write(buffer, 0, deflater.deflate(buffer));
        }
        deflater.end();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, 0, 8);
        byte[] header = {0, 0, 0, 0, 0, 0, 0, 0, 8, 2, 0, 0, 0};
        putInt(header, 0, width);
        putInt(header, 4, height);
        chunk(out, "IHDR", header);
        chunk(out, "IDAT", idat.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] length = new byte[4];
        putInt(length, 0, data.length);
        out.write(length, 0, 4);
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        out.write(typeBytes, 0, 4);
        out.write(data, 0, data.length);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        byte[] crcBytes = new byte[4];
        putInt(crcBytes, 0, (int) crc.getValue());
        out.write(crcBytes, 0, 4);
    }

    private static void putInt(byte[] to, int at, int value) {
        to[at] = (byte) (value >>> 24);
        to[at + 1] = (byte) (value >>> 16);
        to[at + 2] = (byte) (value >>> 8);
        to[at + 3] = (byte) value;
    }

    /** Runs the server alone: java cmsserver.CmsServer [port]; prints the port it listens on. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        CmsServer server = start(port);
        System.out.println("CMS stand-in listening on 127.0.0.1:" + server.port()
                + " (use it as the HTTP proxy: -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + server.port() + ")");
    }
}
