// Replacement of the servers the app calls, serving on this machine at the address of the app's server
// setting (system property app.server, e.g. http://localhost:18765). Runs and tests start it (the
// host example does). Static files come from stubs/replacement/www, where "${server}" in a text file
// stands for the server's own address; each service the app calls has its handler here.
package replacement;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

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
        new WrongQuestionService().register(server);
        new SpeechLookupService().register(server);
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
            String range = exchange.getRequestHeaders().getFirst("Range");
            exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
            exchange.getResponseHeaders().set("Last-Modified", "Sun, 13 Dec 2026 00:00:00 GMT");
            if (type == null && range != null && range.matches("bytes=\\d+-\\d*")) {
                // a part of a binary file, as the app's ranged downloads ask for it
                long start = Long.parseLong(range.substring(6, range.indexOf('-')));
                String last = range.substring(range.indexOf('-') + 1);
                long end = Math.min(last.isEmpty() ? bytes.length - 1 : Long.parseLong(last), bytes.length - 1);
                exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + bytes.length);
                send(exchange, 206, "application/octet-stream", java.util.Arrays.copyOfRange(bytes, (int) start, (int) end + 1));
                return;
            }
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

    /** The address the server answers at, as the app's setting gives it. */
    static String address() {
        return address;
    }

    static JsonObject data(String name) {
        return JsonParser.parseReader(new InputStreamReader(ReplacementServer.class.getResourceAsStream("data/" + name),
                StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** A request as the services read it: its headers, query, form or JSON body, and raw body. */
    static final class Request {
        final HttpExchange exchange;
        final Map<String, String> params = new HashMap<>();
        final byte[] body;

        Request(HttpExchange exchange) throws IOException {
            this.exchange = exchange;
            body = exchange.getRequestBody().readAllBytes();
            parse(exchange.getRequestURI().getRawQuery());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parse(new String(body, StandardCharsets.UTF_8));
            }
        }

        private void parse(String encoded) {
            if (encoded == null || encoded.isEmpty()) {
                return;
            }
            for (String pair : encoded.split("&")) {
                String[] kv = pair.split("=", 2);
                params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }

        String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        /** A multipart/form-data body: each part's bytes by its name. */
        Map<String, byte[]> multipart() {
            Map<String, byte[]> parts = new HashMap<>();
            String type = header("Content-Type");
            if (type == null || !type.contains("boundary=")) {
                return parts;
            }
            byte[] boundary = ("--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
            String all = new String(body, StandardCharsets.ISO_8859_1);
            String mark = new String(boundary, StandardCharsets.ISO_8859_1);
            for (String part : all.split(java.util.regex.Pattern.quote(mark))) {
                int head = part.indexOf("\r\n\r\n");
                int name = part.indexOf("name=\"");
                if (head < 0 || name < 0 || name > head) {
                    continue;
                }
                String content = part.substring(head + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
                parts.put(part.substring(name + 6, part.indexOf('"', name + 6)), content.getBytes(StandardCharsets.ISO_8859_1));
            }
            return parts;
        }

        JsonObject json() {
            return JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    interface Service {
        JsonObject answer(Request request) throws IOException;
    }

    /** Answers requests to this path with the service's JSON; one request at a time, so a service may keep state. */
    static void route(HttpServer server, String path, Service service) {
        server.createContext(path, exchange -> {
            JsonObject answer;
            synchronized (ReplacementServer.class) {
                answer = service.answer(new Request(exchange));
            }
            send(exchange, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
        });
    }
}
