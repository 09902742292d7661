// Replacement of the servers the app calls, serving on this machine at the address of the app's server
// setting (system property app.server, e.g. http://localhost:18765). Runs and tests start it (the
// host example does). Static files come from stubs/replacement/www, where "${server}" in a text file
// stands for the server's own address; each service the app calls has its handler here.
package replacement;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;

public final class ReplacementServer {
    private static HttpServer server;
    private static String address;

    private ReplacementServer() {
    }

    /** Starts serving at the app's server setting; returns that address, or null when it is unset. */
    public static synchronized String start() throws IOException {
        address = System.getProperty("app.server");
        if (address == null || server != null) {
            return address;
        }
        try {
            server = HttpServer.create(new InetSocketAddress("localhost", URI.create(address).getPort()), 0);
        } catch (BindException e) {
            return address; // already served, by this program's other copy in this process
        }
        server.createContext("/", ReplacementServer::serveFile);
        server.start();
        return address;
    }

    private static void serveFile(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try (InputStream in = path.contains("..") ? null : ReplacementServer.class.getResourceAsStream("www" + path)) {
            if (in == null) {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            in.transferTo(body);
            String type = path.endsWith(".json") ? "application/json" : path.endsWith(".js") ? "application/javascript"
                    : path.endsWith(".html") ? "text/html" : null;
            byte[] bytes = type == null ? body.toByteArray()
                    : body.toString(StandardCharsets.UTF_8).replace("${server}", address).getBytes(StandardCharsets.UTF_8);
            send(exchange, 200, type == null ? "application/octet-stream" : type + "; charset=utf-8", bytes);
        }
    }

    static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
