/*
 * Stand-in for the presence server, which is another program that this project does not have.
 * It answers the GET requests of server.Request on the port of config.json ("serveur" -> "port"),
 * on all local addresses, with its results in response headers. The active users are kept in
 * memory (pseudo -> address and port); the logins are asked of controller.DataBase.
 *
 * Start it from the project's root after the build:
 *     java -cp target/chat-1.0.jar stubs/PresenceServer.java
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import config.ConfLoad;
import controller.DataBase;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class PresenceServer {
    // pseudo -> {address, port} of the active users
    private static final Map<String, String[]> actifs = new LinkedHashMap<>();

    public static void main(String[] args) throws IOException {
        int port = ConfLoad.load().getsConf().getPortServer();
        HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/", PresenceServer::handle);
        server.start();
        System.out.println("Presence server listening on port " + port);
    }

    private static synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, String> q = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] kv = pair.split("=", 2);
            q.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        Map<String, String> headers = new HashMap<>();
        String type = q.getOrDefault("type", "");
        switch (type) {
            case "loginExiste":
                headers.put("result", "" + DataBase.getInstance().loginExiste(q.get("login")));
                break;
            case "estActif":
                String pseudo = DataBase.getInstance().getPseudoFromLogin(q.get("login"));
                headers.put("result", "" + (pseudo != null && actifs.containsKey(pseudo)));
                break;
            case "pseudoOK":
                headers.put("result", "" + !actifs.containsKey(q.get("pseudo")));
                break;
            case "addUser":
                actifs.put(q.get("pseudo"), new String[] {q.get("adr"), q.get("port")});
                break;
            case "deconnexion":
                actifs.remove(q.get("pseudo"));
                break;
            case "pseudoChanged":
                String[] user = actifs.remove(q.get("pseudoVieux"));
                if (user != null) {
                    actifs.put(q.get("pseudo"), user);
                }
                break;
            case "getUser":
                String[] found = actifs.get(q.get("pseudo"));
                if (found == null) {
                    answer(exchange, 404, headers);
                    return;
                }
                headers.put("address", found[0]);
                headers.put("port", found[1]);
                break;
            case "actifs":
                headers.put("actifs", String.join(" ", actifs.keySet()));
                break;
            default:
                answer(exchange, 400, headers);
                return;
        }
        answer(exchange, 200, headers);
    }

    private static void answer(HttpExchange exchange, int code, Map<String, String> headers) throws IOException {
        headers.forEach(exchange.getResponseHeaders()::set);
        exchange.sendResponseHeaders(code, -1);
        exchange.close();
    }
}
