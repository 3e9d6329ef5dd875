// Stand-in for the app's content server, which can't be had: a small HTTP server on 127.0.0.1
// that answers the Retrofit service com.norsalix.art.request.RequestManager from the data set in
// stubs/content-server (categories, tasks, banners, hot words, badges and each picture's files).
package com.norsalix.contentserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public final class ContentServer {
    private final File dataDir;
    private final Gson gson = new Gson();
    private HttpServer server;

    public ContentServer(File dataDir) {
        this.dataDir = dataDir;
    }

    /** Starts on a free port of 127.0.0.1 and returns the base URL to give RequestManager. */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        return baseUrl();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String[] parts = uri.getPath().substring(1).split("/");
        try {
            if (parts.length == 1 && parts[0].equals("categories")) {
                sendJson(exchange, read("categories.json"));
            } else if (parts.length == 1 && parts[0].equals("banners")) {
                sendJson(exchange, withUrls(read("banners.json").getAsJsonArray(), "imgUrl"));
            } else if (parts.length == 1 && parts[0].equals("events")) {
                sendJson(exchange, events());
            } else if (parts.length == 1 && parts[0].equals("hotwords")) {
                sendJson(exchange, read("hotwords.json"));
            } else if (parts.length == 1 && parts[0].equals("badges")) {
                JsonObject result = new JsonObject();
                result.add("data", read("badges.json"));
                sendJson(exchange, result);
            } else if (parts.length == 3 && parts[0].equals("categories") && parts[2].equals("tasks")) {
                sendJson(exchange, tasksOf(parts[1], query(uri)));
            } else if (parts.length == 3 && parts[0].equals("files")) {
                File file = new File(dataDir, "pictures/" + parts[1] + "/" + parts[2]);
                if (!file.isFile() || !file.getCanonicalPath().startsWith(dataDir.getCanonicalPath())) {
                    send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    String type = parts[2].endsWith(".png") ? "image/png" : "image/svg+xml";
                    send(exchange, 200, type, Files.readAllBytes(file.toPath()));
                }
            } else {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(exchange, 400, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** A page of the category's tasks, in the order of tasks.json, with the URLs of their files. */
    private JsonArray tasksOf(String category, Map<String, String> query) throws IOException {
        int page = Integer.parseInt(query.getOrDefault("page", "0"));
        int size = Integer.parseInt(query.getOrDefault("size", "20"));
        JsonArray inCategory = new JsonArray();
        for (JsonElement task : read("tasks.json").getAsJsonArray()) {
            if (task.getAsJsonObject().getAsJsonArray("categories").contains(gson.toJsonTree(category))) {
                inCategory.add(task);
            }
        }
        JsonArray result = new JsonArray();
        for (int i = page * size; i < Math.min(inCategory.size(), (page + 1) * size); i++) {
            JsonObject task = inCategory.get(i).getAsJsonObject().deepCopy();
            task.remove("categories");
            task.addProperty("preview", baseUrl() + "files/" + task.get("id").getAsString() + "/preview.png");
            result.add(task);
        }
        return result;
    }

    /**
     * The events of events.json, banners as URLs; a card event's data also carries the event's id
     * and dates, and its pictures (resList, by task id) as the tasks with their preview URLs. A theme
     * event's pictures (tasks: id and what the event adds, such as unlockType) come the same way.
     */
    private JsonArray events() throws IOException {
        Map<String, JsonObject> tasks = new HashMap<>();
        for (JsonElement task : read("tasks.json").getAsJsonArray()) {
            tasks.put(task.getAsJsonObject().get("id").getAsString(), task.getAsJsonObject());
        }
        JsonArray events = withUrls(read("events.json").getAsJsonArray(), "banner");
        for (JsonElement element : events) {
            JsonObject event = element.getAsJsonObject();
            if (event.has("tasks")) {
                JsonArray pictures = new JsonArray();
                for (JsonElement ref : event.getAsJsonArray("tasks")) {
                    JsonObject task = tasks.get(ref.getAsJsonObject().get("id").getAsString()).deepCopy();
                    task.remove("categories");
                    ref.getAsJsonObject().entrySet().forEach(e -> task.add(e.getKey(), e.getValue()));
                    task.addProperty("preview", baseUrl() + "files/" + task.get("id").getAsString() + "/preview.png");
                    pictures.add(task);
                }
                event.add("tasks", pictures);
            }
            if (!event.has("card")) {
                continue;
            }
            JsonObject card = event.getAsJsonObject("card");
            for (String key : new String[]{"id", "startAt", "endAt"}) {
                card.add(key, event.get(key));
            }
            JsonArray pictures = new JsonArray();
            for (JsonElement id : card.getAsJsonArray("resList")) {
                JsonObject task = tasks.get(id.getAsString()).deepCopy();
                task.remove("categories");
                task.addProperty("preview", baseUrl() + "files/" + id.getAsString() + "/preview.png");
                pictures.add(task);
            }
            card.add("resList", pictures);
        }
        return events;
    }

    /** Banner images are named by file (under key); they are served with the pictures. */
    private JsonArray withUrls(JsonArray banners, String key) {
        for (JsonElement banner : banners) {
            JsonObject object = banner.getAsJsonObject();
            if (object.has(key)) {
                object.addProperty(key, baseUrl() + "files/" + object.get(key).getAsString());
            }
        }
        return banners;
    }

    private JsonElement read(String name) throws IOException {
        try (Reader reader = new FileReader(new File(dataDir, name), StandardCharsets.UTF_8)) {
            return gson.fromJson(reader, JsonElement.class);
        }
    }

    private static Map<String, String> query(URI uri) {
        Map<String, String> map = new HashMap<>();
        if (uri.getQuery() != null) {
            for (String pair : uri.getQuery().split("&")) {
                String[] kv = pair.split("=", 2);
                map.put(kv[0], kv.length > 1 ? kv[1] : "");
            }
        }
        return map;
    }

    private void sendJson(HttpExchange exchange, JsonElement json) throws IOException {
        send(exchange, 200, "application/json; charset=utf-8", gson.toJson(json).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Runs the server by itself: java ... ContentServer [dataDir] prints its base URL. */
    public static void main(String[] args) throws IOException {
        ContentServer server = new ContentServer(new File(args.length > 0 ? args[0] : "stubs/content-server"));
        System.out.println(server.start());
    }
}
