// Replacement of the speech engine's service look-up, on this machine under the app's server setting:
// the entry hosts' "entry_param_config" gives the evaluation hosts of an application (appKey), the
// HTTP DNS servers ("<dns ip>/<account>/d?host=") resolve a host to its addresses, and each address
// answers "healthy_check" with OK while it is up. Applications, hosts and the addresses that are up
// come from data/speech.json; an unknown application or address is not found.
package replacement;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import com.sun.net.httpserver.HttpServer;

import java.nio.charset.StandardCharsets;

final class SpeechLookupService {
    private final JsonObject data = ReplacementServer.data("speech.json");

    void register(HttpServer server) {
        for (JsonElement host : data.getAsJsonArray("entryHosts")) {
            server.createContext("/" + host.getAsString() + "/entry_param_config", exchange -> {
                JsonArray endpoints = data.getAsJsonObject("applications")
                        .getAsJsonArray(new ReplacementServer.Request(exchange).params.get("application_id"));
                JsonObject ginger = new JsonObject();
                ginger.add("wssEndpoints", endpoints);
                JsonObject answer = new JsonObject();
                answer.add("gingerEndpoints", ginger);
                answer(exchange, endpoints == null ? 404 : 200, answer.toString());
            });
        }
        for (JsonElement dns : data.getAsJsonArray("dnsServers")) {
            server.createContext("/" + dns.getAsString() + "/", exchange -> {
                String host = new ReplacementServer.Request(exchange).params.get("host");
                JsonArray ips = host == null ? null : data.getAsJsonObject("hosts").getAsJsonArray(host);
                JsonObject answer = new JsonObject();
                answer.addProperty("host", host);
                answer.add("ips", ips == null ? new JsonArray() : ips);
                answer(exchange, exchange.getRequestURI().getPath().endsWith("/d") ? 200 : 404, answer.toString());
            });
        }
        for (java.util.Map.Entry<String, JsonElement> host : data.getAsJsonObject("hosts").entrySet()) {
            for (JsonElement ip : host.getValue().getAsJsonArray()) {
                server.createContext("/" + ip.getAsString() + "/healthy_check", exchange -> {
                    boolean up = data.getAsJsonArray("healthy").contains(ip);
                    answer(exchange, up ? 200 : 503, up ? "OK" : "DOWN");
                });
            }
        }
    }

    private static void answer(com.sun.net.httpserver.HttpExchange exchange, int status, String body) throws java.io.IOException {
        ReplacementServer.send(exchange, status, status == 200 && body.startsWith("{") ? "application/json" : "text/plain",
                body.getBytes(StandardCharsets.UTF_8));
    }
}
