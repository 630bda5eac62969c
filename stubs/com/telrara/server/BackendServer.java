// Stands in for the app's backend servers (catalogue, accounts, favourites, configs, media):
// one small HTTP/HTTPS server that answers for every host the app names. The hosts are pointed at
// it by the JVM setting -Djdk.net.hosts.file (this class writes that file) and its certificate is
// trusted through -Djavax.net.ssl.trustStore=stubs/backend/truststore.p12.
package com.telrara.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class BackendServer {
    public static final String SESSION_HEADER = "X-Transmission-Session-Id";
    private static final int[] HTTP_PORTS = {80, 8888};
    private static final int HTTPS_PORT = 443;

    private static BackendServer sInstance;

    private final File mDir;
    private final List<HttpServer> mServers = new ArrayList<>();
    private final List<String> mReceived = Collections.synchronizedList(new ArrayList<String>());
    // uploaded files, served under /uploads/<name> for the server's life
    final Map<String, byte[]> uploads = Collections.synchronizedMap(new LinkedHashMap<String, byte[]>());
    final CatalogueApi catalogue;
    final AccountApi accounts;
    final MediaApi media;
    final DiyApi diy;
    final LwpApi lwp;
    final OldCatalogueApi oldCatalogue;
    private String mAddress;

    private BackendServer(File dir) throws IOException {
        mDir = dir;
        JsonObject data;
        try (Reader reader = Files.newBufferedReader(new File(dir, "catalogue.json").toPath(), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        }
        accounts = new AccountApi(this, data);
        catalogue = new CatalogueApi(this, data);
        media = new MediaApi(dir, data);
        diy = new DiyApi(new File(dir, "diy.json"));
        lwp = new LwpApi(dir);
        oldCatalogue = new OldCatalogueApi(this, dir);
    }

    /**
     * Starts the server once per JVM (later calls return at once) and stops it when the JVM exits.
     * The data folder is the system property backend.dir, default stubs/backend.
     */
    public static synchronized void startOnce() throws Exception {
        if (sInstance != null) {
            return;
        }
        BackendServer server = new BackendServer(new File(System.getProperty("backend.dir", "stubs/backend")));
        server.start();
        sInstance = server;
        Runtime.getRuntime().addShutdownHook(new Thread(BackendServer::stop));
    }

    public static synchronized void stop() {
        if (sInstance != null) {
            for (HttpServer s : sInstance.mServers) {
                s.stop(0);
            }
            sInstance = null;
        }
    }

    /**
     * Requests received so far, each as "METHOD host/path params".
     */
    public static synchronized List<String> received() {
        return sInstance == null ? new ArrayList<String>() : new ArrayList<>(sInstance.mReceived);
    }

    /**
     * The last verification code "sent" to a phone number (there is no SMS here).
     */
    public static synchronized String lastSmsCode(String tel) {
        return sInstance == null ? null : sInstance.accounts.smsCodes.get(tel);
    }

    /**
     * Sets one value of the key/value config that /remote answers (a test's switch, e.g. ad_dialog_enable).
     */
    public static synchronized void kv(String key, String value) {
        sInstance.catalogue.kv(key, value);
    }

    public static void main(String[] args) throws Exception {
        startOnce();
        System.out.println("backend stand-in on " + sInstance.mAddress + " ports 80, 443, 8888");
        Thread.currentThread().join();
    }

    private void start() throws Exception {
        // 127.0.0.1 first; another JVM's server may hold it, then the next loopback address.
        for (int i = 1; i < 64; i++) {
            String address = "127.0.0." + i;
            try {
                bind(address);
                mAddress = address;
                break;
            } catch (BindException e) {
                for (HttpServer s : mServers) {
                    s.stop(0);
                }
                mServers.clear();
            }
        }
        if (mAddress == null) {
            throw new BindException("no free loopback address for ports 80, 443, 8888");
        }
        writeHostsFile();
        for (HttpServer s : mServers) {
            s.start();
        }
    }

    private void bind(String address) throws Exception {
        InetAddress addr = InetAddress.getByAddress(new byte[]{127, 0, 0, (byte) Integer.parseInt(address.substring(8))});
        for (int port : HTTP_PORTS) {
            HttpServer http = HttpServer.create(new InetSocketAddress(addr, port), 50);
            mServers.add(http);
        }
        HttpsServer https = HttpsServer.create(new InetSocketAddress(addr, HTTPS_PORT), 50);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        mServers.add(https);
        for (HttpServer s : mServers) {
            s.createContext("/", this::handle);
            s.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "backend");
                t.setDaemon(true);
                return t;
            }));
        }
    }

    private SSLContext sslContext() throws Exception {
        char[] password = "changeit".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(new File(mDir, "server.p12"))) {
            ks.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, password);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    // The JVM reads this file on each lookup, so the hosts resolve here from now on.
    private void writeHostsFile() throws IOException {
        String hostsFile = System.getProperty("jdk.net.hosts.file");
        if (hostsFile == null) {
            System.err.println("backend: -Djdk.net.hosts.file is not set, the app's hosts do not resolve here");
            return;
        }
        StringBuilder sb = new StringBuilder("127.0.0.1 localhost");
        File hostname = new File("/etc/hostname");
        if (hostname.exists()) {
            sb.append(' ').append(new String(Files.readAllBytes(hostname.toPath()), StandardCharsets.UTF_8).trim());
        }
        sb.append('\n').append(mAddress);
        for (String host : Files.readAllLines(new File(mDir, "hosts.txt").toPath(), StandardCharsets.UTF_8)) {
            if (!host.trim().isEmpty()) {
                sb.append(' ').append(host.trim());
            }
        }
        sb.append('\n');
        File file = new File(hostsFile);
        file.getAbsoluteFile().getParentFile().mkdirs();
        Files.write(file.toPath(), sb.toString().getBytes(StandardCharsets.UTF_8));
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            Req req = new Req(ex);
            mReceived.add(req.method + " " + req.host + req.path + " " + req.params);
            if (!catalogue.handle(req) && !accounts.handle(req) && !media.handle(req) && !diy.handle(req)
                    && !lwp.handle(req) && !oldCatalogue.handle(req) && !serveFile(req)) {
                req.send(404, error(404, "not found"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            byte[] body = ("{\"code\":500,\"msg\":\"" + e + "\"}").getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(500, body.length);
            ex.getResponseBody().write(body);
        } finally {
            ex.close();
        }
    }

    private boolean serveFile(Req req) throws IOException {
        if (req.path.startsWith("/uploads/") && uploads.containsKey(req.path.substring(9))) {
            byte[] body = uploads.get(req.path.substring(9));
            req.ex.getResponseHeaders().set("Content-Type", "image/jpeg");
            req.ex.sendResponseHeaders(200, "HEAD".equals(req.method) ? -1 : body.length);
            if (!"HEAD".equals(req.method)) {
                req.ex.getResponseBody().write(body);
            }
            return true;
        }
        File root = new File(mDir, "static").getCanonicalFile();
        File file = new File(root, req.path).getCanonicalFile();
        if (!file.getPath().startsWith(root.getPath() + File.separator) || !file.isFile()) {
            return false;
        }
        String name = file.getName();
        String type = name.endsWith(".jpg") ? "image/jpeg" : name.endsWith(".mp4") ? "video/mp4"
                : name.endsWith(".html") ? "text/html; charset=utf-8" : "application/octet-stream";
        req.ex.getResponseHeaders().set("Content-Type", type);
        if ("HEAD".equals(req.method)) {
            req.ex.getResponseHeaders().set("Content-Length", String.valueOf(file.length()));
            req.ex.sendResponseHeaders(200, -1);
            return true;
        }
        byte[] body = Files.readAllBytes(file.toPath());
        req.ex.sendResponseHeaders(200, body.length);
        req.ex.getResponseBody().write(body);
        return true;
    }

    static JsonObject error(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        return o;
    }

    /** One request: method, host, path, query and form parameters, uploaded files. */
    static class Req {
        final HttpExchange ex;
        final String method;
        final String host;
        final String path;
        final Map<String, String> params = new LinkedHashMap<>();
        final Map<String, byte[]> files = new LinkedHashMap<>();

        Req(HttpExchange ex) throws IOException {
            this.ex = ex;
            method = ex.getRequestMethod();
            String h = ex.getRequestHeaders().getFirst("Host");
            host = h == null ? "" : h;
            path = ex.getRequestURI().getPath();
            parseQuery(ex.getRequestURI().getRawQuery());
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) {
                parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
            } else if (body.length > 0) {
                parseQuery(new String(body, StandardCharsets.UTF_8));
            }
        }

        String param(String name) {
            String v = params.get(name);
            return v == null ? "" : v.trim();
        }

        int intParam(String name, int def) {
            try {
                return Integer.parseInt(param(name));
            } catch (NumberFormatException e) {
                return def;
            }
        }

        String session() {
            String s = ex.getRequestHeaders().getFirst(SESSION_HEADER);
            return s == null ? "" : s;
        }

        void send(int status, JsonElement json) throws IOException {
            send(status, json, null);
        }

        void send(int status, JsonElement json, String session) throws IOException {
            byte[] body = json.toString().getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            if (session != null) {
                ex.getResponseHeaders().set(SESSION_HEADER, session);
            }
            if ("HEAD".equals(method)) {
                ex.sendResponseHeaders(status, -1);
                return;
            }
            ex.sendResponseHeaders(status, body.length);
            ex.getResponseBody().write(body);
        }

        private void parseQuery(String query) {
            if (query == null) {
                return;
            }
            for (String pair : query.split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int i = pair.indexOf('=');
                String k = i < 0 ? pair : pair.substring(0, i);
                String v = i < 0 ? "" : pair.substring(i + 1);
                try {
                    params.put(URLDecoder.decode(k, "UTF-8").trim(), URLDecoder.decode(v, "UTF-8"));
                } catch (Exception e) {
                    params.put(k.trim(), v);
                }
            }
        }

        private void parseMultipart(byte[] body, String boundary) {
            String text = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : text.split("--" + boundary)) {
                int headEnd = part.indexOf("\r\n\r\n");
                if (headEnd < 0) {
                    continue;
                }
                String head = part.substring(0, headEnd);
                String content = part.substring(headEnd + 4);
                if (content.endsWith("\r\n")) {
                    content = content.substring(0, content.length() - 2);
                }
                int n = head.indexOf("name=\"");
                if (n < 0) {
                    continue;
                }
                String name = head.substring(n + 6, head.indexOf('"', n + 6));
                byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
                if (head.contains("filename=")) {
                    files.put(name, bytes);
                } else {
                    params.put(name, new String(bytes, StandardCharsets.UTF_8));
                }
            }
        }

        private static byte[] readAll(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }
}
