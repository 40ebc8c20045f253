package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Stand-in for every server the app reaches over http:// (its backend, the user service, the TV
 * and guide sites, the streams, the film, subtitle and playlist sites). None of them can be
 * reached from here, so this one server answers for all of them from plain files kept under
 * stubs/www/HOST/PATH; a query string may select a file of its own ("PATH?QUERY"). The JVM is
 * pointed at it as its http proxy (http.proxyHost/http.proxyPort), so the app's URLs stay as they
 * are. A file ".status" in a folder answers that status code for everything below it (the user
 * service that always refuses); a missing file answers 404. Text goes out with charset=utf-8,
 * Range is honoured, and each request is logged with its method, URL and status. https:// goes
 * to it too, and its tunnels are closed, so no request leaves this machine.
 */
public class StubServer {
    private final Path root;
    private HttpServer server;

    public StubServer(Path root) {
        this.root = root;
    }

    /** The folder stubs/www of this project, wherever the JVM was started from within it. */
    public static Path defaultRoot() {
        Path dir = Paths.get("").toAbsolutePath();
        while (dir != null && !Files.isDirectory(dir.resolve("stubs/www"))) {
            dir = dir.getParent();
        }
        return dir == null ? Paths.get("stubs/www") : dir.resolve("stubs/www");
    }

    /** Starts on a free port and points the JVM's http proxy at it. */
    public int start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.setExecutor(java.util.concurrent.Executors.newFixedThreadPool(4));
        server.start();
        int port = server.getAddress().getPort();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        System.setProperty("http.nonProxyHosts", "");
        // https can't be answered here: the server closes its tunnels, so nothing leaves this machine
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(port));
        return port;
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
        }
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
    }

    private void handle(HttpExchange ex) throws IOException {
        URI uri = ex.getRequestURI();
        String host = uri.getHost() != null ? uri.getHost() : ex.getRequestHeaders().getFirst("Host");
        if (host != null && host.contains(":")) {
            host = host.substring(0, host.indexOf(':'));
        }
        if (host != null && host.startsWith("www.")) {
            host = host.substring(4);
        }
        String path = uri.getRawPath() == null || uri.getRawPath().isEmpty() ? "/" : uri.getRawPath();
        String url = "http://" + host + path + (uri.getRawQuery() != null ? "?" + uri.getRawQuery() : "");
        int status;
        try {
            status = answer(ex, host, java.net.URLDecoder.decode(path.replace("+", "%2B"), "UTF-8"), uri.getRawQuery());
        } catch (IOException | RuntimeException e) {
            status = -1;
        } finally {
            ex.close();
        }
        System.out.println("stub-server: " + ex.getRequestMethod() + " " + url + " -> " + status);
    }

    private int answer(HttpExchange ex, String host, String path, String query) throws IOException {
        Path hostDir = root.resolve(host == null ? "_" : host).normalize();
        Path file = hostDir.resolve(path.substring(1)).normalize();
        if (!file.startsWith(hostDir)) {
            return send(ex, 403, null, null);
        }
        for (Path dir = file; dir != null && dir.startsWith(hostDir); dir = dir.getParent()) {
            Path status = dir.resolve(".status");
            if (Files.isRegularFile(status)) {
                return send(ex, Integer.parseInt(new String(Files.readAllBytes(status)).trim()), null, null);
            }
        }
        if (query != null && Files.isRegularFile(Paths.get(file + "?" + query))) {
            file = Paths.get(file + "?" + query);
        } else if (Files.isDirectory(file)) {
            file = file.resolve("index.html");
        }
        if (!Files.isRegularFile(file)) {
            return send(ex, 404, "not found".getBytes(StandardCharsets.UTF_8), "text/plain; charset=utf-8");
        }
        byte[] body = Files.readAllBytes(file);
        String type = contentType(file.getFileName().toString(), body);
        String range = ex.getRequestHeaders().getFirst("Range");
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        if (range != null && range.startsWith("bytes=")) {
            String[] r = range.substring(6).split("-", -1);
            long start = r[0].isEmpty() ? body.length - Long.parseLong(r[1]) : Long.parseLong(r[0]);
            long end = r[0].isEmpty() || r[1].isEmpty() ? body.length - 1 : Math.min(Long.parseLong(r[1]), body.length - 1);
            if (start >= body.length || start > end) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + body.length);
                return send(ex, 416, null, null);
            }
            ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + body.length);
            byte[] part = java.util.Arrays.copyOfRange(body, (int) start, (int) end + 1);
            return send(ex, 206, part, type);
        }
        return send(ex, 200, body, type);
    }

    private static int send(HttpExchange ex, int status, byte[] body, String type) throws IOException {
        if (type != null) {
            ex.getResponseHeaders().set("Content-Type", type);
        }
        boolean head = "HEAD".equals(ex.getRequestMethod());
        if (body == null || head) {
            ex.sendResponseHeaders(status, -1);
        } else {
            ex.sendResponseHeaders(status, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
        return status;
    }

    private static String contentType(String name, byte[] body) {
        String n = name.contains("?") ? name.substring(0, name.indexOf('?')) : name;
        String ext = n.contains(".") ? n.substring(n.lastIndexOf('.') + 1).toLowerCase() : "";
        switch (ext) {
            case "html": case "php": return "text/html; charset=utf-8";
            case "json": return "application/json; charset=utf-8";
            case "m3u8": return "application/vnd.apple.mpegurl";
            case "m3u": return "audio/x-mpegurl; charset=utf-8";
            case "srt": case "txt": return "text/plain; charset=utf-8";
            case "png": return "image/png";
            case "jpg": case "jpeg": return "image/jpeg";
            case "ts": return "video/mp2t";
            case "mp4": return "video/mp4";
            case "mp3": return "audio/mpeg";
            case "aac": return "audio/aac";
            case "mkv": return "video/x-matroska";
            default:
                for (byte b : body) {
                    if (b == 0) {
                        return "application/octet-stream";
                    }
                }
                return "text/plain; charset=utf-8";
        }
    }

    /** Runs the server alone until killed: java stubserver.StubServer [port is printed]. */
    public static void main(String[] args) throws Exception {
        int port = new StubServer(defaultRoot()).start();
        System.out.println("stub-server: listening on 127.0.0.1:" + port);
        Thread.currentThread().join();
    }
}
