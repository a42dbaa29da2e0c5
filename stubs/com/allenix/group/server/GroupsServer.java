// Stand-in for the app's groups server, which can't be reached here: an HTTP server on 127.0.0.1 that
// answers get_groups.php?id=N with the groups of category N in groups.json beside this file, [] for none.
package com.allenix.group.server;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupsServer {

    public static InetSocketAddress start() throws IOException, JSONException {
        JSONObject groups = new JSONObject(new String(Files.readAllBytes(
                Paths.get("stubs/com/allenix/group/server/groups.json")), StandardCharsets.UTF_8));
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/apps/Scripts/WhatsappLinks/get_groups.php", exchange -> {
            String query = exchange.getRequestURI().getQuery();
            JSONArray list = groups.optJSONArray(query == null ? "" : query.replaceFirst("^id=", ""));
            byte[] body = (list == null ? "[]" : list.toString()).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return server.getAddress();
    }
}
