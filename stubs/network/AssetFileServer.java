/*
 * Stand-in for the remote asset hosts the app downloads frames, PIP frames and masks, stickers and
 * backgrounds from (https://assets.example, https://cdn.example, https://frames.example,
 * https://storage.googleapis.com/photog: placeholders, not reachable). It serves the files of one
 * folder over plain HTTP on 127.0.0.1, the URL path being the file's path under the folder.
 * Point the app at it with System.setProperty("photog.assetHost", server.getBaseUrl()) (read by
 * NetworkUtils.assetUrl). By hand: java network.AssetFileServer FOLDER [PORT].
 */
package network;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class AssetFileServer implements Closeable {
    private final File root;
    private final HttpServer server;

    /** Serves root on a free loopback port. */
    public AssetFileServer(File root) throws IOException {
        this(root, 0);
    }

    public AssetFileServer(File root, int port) throws IOException {
        this.root = root.getCanonicalFile();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Scheme, host and port, e.g. http://127.0.0.1:41234 (no trailing slash). */
    public String getBaseUrl() {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort();
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = URLDecoder.decode(exchange.getRequestURI().getRawPath(), StandardCharsets.UTF_8.name());
            File file = new File(root, path).getCanonicalFile();
            boolean inside = file.toPath().startsWith(root.toPath());
            if (!inside || !file.isFile() || !"GET".equals(exchange.getRequestMethod())) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            String type = Files.probeContentType(file.toPath());
            exchange.getResponseHeaders().set("Content-Type", type != null ? type : "application/octet-stream");
            exchange.sendResponseHeaders(200, file.length());
            try (OutputStream out = exchange.getResponseBody()) {
                Files.copy(file.toPath(), out);
            }
        } finally {
            exchange.close();
        }
    }

    public static void main(String[] args) throws IOException {
        AssetFileServer server = new AssetFileServer(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 0);
        System.out.println("Serving " + server.root + " at " + server.getBaseUrl());
    }
}
