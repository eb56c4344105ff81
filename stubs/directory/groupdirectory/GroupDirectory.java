// Stand-in for the group directory server (AddGroupQuery.php, FetchGroupsQuery.php under /gfw/),
// which can't be had here: the JDK's HTTP server on a free local port, keeping its groups in memory.
// The app reaches it unchanged through the http.proxyHost and http.proxyPort settings.
package groupdirectory;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupDirectory {

    private final Map<String, List<Map<String, String>>> mGroups = new HashMap<>();
    private HttpServer mServer;

    /** Starts the directory and points this JVM's http requests at it. */
    public void start() throws IOException {
        mServer = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        mServer.createContext("/gfw/AddGroupQuery.php", exchange -> {
            Map<String, String> form = readForm(exchange);
            Map<String, String> group = new HashMap<>();
            for (String key : new String[] {"groupname", "language", "country", "grouplink"}) {
                group.put(key, form.get(key));
            }
            synchronized (mGroups) {
                mGroups.computeIfAbsent(form.get("category"), c -> new ArrayList<>()).add(group);
            }
            reply(exchange, "Your group has been added.");
        });
        mServer.createContext("/gfw/FetchGroupsQuery.php", exchange -> {
            String category = readForm(exchange).get("category");
            synchronized (mGroups) {
                reply(exchange, new JSONArray(mGroups.getOrDefault(category, new ArrayList<>())).toString());
            }
        });
        mServer.start();
        System.setProperty("http.proxyHost", "localhost");
        System.setProperty("http.proxyPort", String.valueOf(mServer.getAddress().getPort()));
    }

    public void stop() {
        mServer.stop(0);
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    private static Map<String, String> readForm(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            String[] keyValue = pair.split("=", 2);
            if (keyValue.length == 2) {
                form.put(URLDecoder.decode(keyValue[0], StandardCharsets.UTF_8),
                        URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static void reply(HttpExchange exchange, String text) throws IOException {
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(body);
        }
    }
}
