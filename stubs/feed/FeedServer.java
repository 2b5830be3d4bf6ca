/*
 * Stand-in for the feed server (http://feed.example/json/), which can't be had here. It serves
 * PostsByCat.aspx as {"All Posts": [...]} and news.aspx as {"News": [...]} from a data file,
 * ten entries a page by index (1 is the first), posts filtered by catgid = cat_id when cat_id is
 * sent. The app reaches it as its HTTP proxy (http.proxyHost/http.proxyPort), so it reads the
 * path and query of the absolute URI that it is sent.
 */
package feed;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FeedServer {

    private static final int PAGE_SIZE = 10;

    private final HttpServer server;
    /** The query of the last request, as it was sent. */
    public volatile String lastQuery;

    public FeedServer(Path data) throws Exception {
        JSONObject feed = new JSONObject(new String(Files.readAllBytes(data), StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/json/", exchange -> {
            try {
                URI uri = exchange.getRequestURI();
                lastQuery = uri.getRawQuery();
                String key = uri.getPath().endsWith("/PostsByCat.aspx") ? "All Posts"
                        : uri.getPath().endsWith("/news.aspx") ? "News" : null;
                if (key == null) {
                    exchange.sendResponseHeaders(404, -1);
                    return;
                }
                Map<String, String> query = parseQuery(lastQuery);
                String category = query.get("cat_id");
                int skip = (Integer.parseInt(query.getOrDefault("index", "1")) - 1) * PAGE_SIZE;
                JSONArray all = feed.getJSONArray(key);
                JSONArray page = new JSONArray();
                for (int i = 0, matched = 0; i < all.length() && page.length() < PAGE_SIZE; i++) {
                    JSONObject entry = all.getJSONObject(i);
                    if ((category == null || category.equals(entry.optString("catgid"))) && matched++ >= skip) {
                        page.put(entry);
                    }
                }
                byte[] body = new JSONObject().put(key, page).toString().getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json");
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            } catch (Exception e) {
                exchange.sendResponseHeaders(400, -1);
            } finally {
                exchange.close();
            }
        });
        server.start();
    }

    private static Map<String, String> parseQuery(String rawQuery) throws IOException {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                String[] nameValue = pair.split("=", 2);
                query.put(URLDecoder.decode(nameValue[0], "UTF-8"),
                        nameValue.length > 1 ? URLDecoder.decode(nameValue[1], "UTF-8") : "");
            }
        }
        return query;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }
}
