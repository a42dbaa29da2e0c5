// Stand-in for the app's groups server, which can't be reached here: an HTTP server on 127.0.0.1 that
// answers get_groups.php?id=N&page=P with page P (from 0, 10 groups a page) of the groups of category N in
// groups.json beside this file, [] past the last.
package com.allenix.group.server;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupsServer {

    private static final int PAGE_SIZE = 10;

    public static InetSocketAddress start() throws IOException, JSONException {
        JSONObject groups = new JSONObject(new String(Files.readAllBytes(
                Paths.get("stubs/com/allenix/group/server/groups.json")), StandardCharsets.UTF_8));
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/apps/Scripts/WhatsappLinks/get_groups.php", exchange -> {
            Map<String, String> params = new HashMap<>();
            String query = exchange.getRequestURI().getQuery();
            for (String pair : (query == null ? "" : query).split("&"))
                params.put(pair.replaceFirst("=.*", ""), pair.replaceFirst("^[^=]*=?", ""));
            JSONArray list = groups.optJSONArray(params.getOrDefault("id", ""));
            int page = Integer.parseInt(params.getOrDefault("page", "0"));
            JSONArray answer = new JSONArray();
            for (int i = page * PAGE_SIZE; list != null && i < list.length() && i < (page + 1) * PAGE_SIZE; i++)
                answer.put(list.opt(i));
            byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return server.getAddress();
    }
}
