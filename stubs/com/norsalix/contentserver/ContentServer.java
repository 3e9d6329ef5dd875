// Stand-in for the app's content server, which can't be had: a small HTTP server on 127.0.0.1
// that answers the Retrofit service com.norsalix.art.request.RequestManager from the data set in
// stubs/content-server (categories, tasks, banners, themes, hot words, badges and each picture's files).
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
            } else if (parts.length == 1 && parts[0].equals("search")) {
                sendJson(exchange, search(query(uri).getOrDefault("keyword", "")));
            } else if (parts.length == 1 && parts[0].equals("badges")) {
                JsonObject result = new JsonObject();
                result.add("data", read("badges.json"));
                sendJson(exchange, result);
            } else if (parts.length == 2 && parts[0].equals("themes")) {
                JsonObject theme = theme(parts[1]);
                if (theme == null) {
                    send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    sendJson(exchange, theme);
                }
            } else if (parts.length == 3 && parts[0].equals("categories") && parts[2].equals("tasks")) {
                sendJson(exchange, tasksOf(parts[1], query(uri)));
            } else if (parts.length == 3 && parts[0].equals("tasks") && parts[2].equals("recommend")) {
                sendJson(exchange, recommendedFor(parts[1]));
            } else if (parts.length == 3 && parts[0].equals("files")) {
                File file = new File(dataDir, "pictures/" + parts[1] + "/" + parts[2]);
                if (!file.isFile() || !file.getCanonicalPath().startsWith(dataDir.getCanonicalPath())) {
                    send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    String type = parts[2].endsWith(".png") ? "image/png" : parts[2].endsWith(".gif") ? "image/gif" : "image/svg+xml";
                    send(exchange, 200, type, Files.readAllBytes(file.toPath()));
                }
            } else {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(exchange, 400, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The tasks sharing a category with the given one, itself left out, with the URLs of their files. */
    private JsonArray recommendedFor(String id) throws IOException {
        JsonArray all = read("tasks.json").getAsJsonArray();
        JsonArray categories = new JsonArray();
        for (JsonElement task : all) {
            if (task.getAsJsonObject().get("id").getAsString().equals(id)) {
                categories = task.getAsJsonObject().getAsJsonArray("categories");
            }
        }
        JsonArray result = new JsonArray();
        for (JsonElement element : all) {
            JsonObject task = element.getAsJsonObject().deepCopy();
            boolean shared = false;
            for (JsonElement category : task.getAsJsonArray("categories")) {
                shared |= categories.contains(category);
            }
            if (shared && !task.get("id").getAsString().equals(id)) {
                task.remove("categories");
                task.addProperty("preview", baseUrl() + "files/" + task.get("id").getAsString() + "/preview.png");
                result.add(task);
            }
        }
        return result;
    }

    /**
     * A page of the category's tasks, in the order of tasks.json, with the URLs of their files; a task
     * list that the library doesn't show (an event's, under "lists") is answered the same way.
     */
    private JsonArray tasksOf(String category, Map<String, String> query) throws IOException {
        int page = Integer.parseInt(query.getOrDefault("page", "0"));
        int size = Integer.parseInt(query.getOrDefault("size", "20"));
        JsonArray inCategory = new JsonArray();
        for (JsonElement task : read("tasks.json").getAsJsonArray()) {
            JsonObject object = task.getAsJsonObject();
            if (object.getAsJsonArray("categories").contains(gson.toJsonTree(category))
                    || object.has("lists") && object.getAsJsonArray("lists").contains(gson.toJsonTree(category))) {
                inCategory.add(task);
            }
        }
        JsonArray result = new JsonArray();
        for (int i = page * size; i < Math.min(inCategory.size(), (page + 1) * size); i++) {
            JsonObject task = inCategory.get(i).getAsJsonObject().deepCopy();
            task.remove("categories");
            task.addProperty("preview", baseUrl() + "files/" + task.get("id").getAsString() + "/preview.png");
            task.addProperty("previewFinish", baseUrl() + "files/" + task.get("id").getAsString() + "/finished.png");
            result.add(task);
        }
        return result;
    }

    /**
     * The pictures whose name (id) holds the keyword or whose tags or categories equal it, ignoring
     * case; and, as recommends, the other pictures that share a category with them, or all the
     * library's pictures (those in a category) when none matched. An empty keyword matches none.
     */
    private JsonObject search(String keyword) throws IOException {
        String word = keyword.trim().toLowerCase(java.util.Locale.ROOT);
        JsonArray results = new JsonArray();
        JsonArray recommends = new JsonArray();
        java.util.Set<JsonElement> categories = new java.util.HashSet<>();
        JsonArray all = read("tasks.json").getAsJsonArray();
        for (JsonElement element : all) {
            JsonObject task = element.getAsJsonObject();
            java.util.List<String> labels = new java.util.ArrayList<>();
            for (String key : new String[]{"tags", "categories"}) {
                if (task.has(key)) {
                    task.getAsJsonArray(key).forEach(label -> labels.add(label.getAsString().toLowerCase(java.util.Locale.ROOT)));
                }
            }
            if (!word.isEmpty() && (task.get("id").getAsString().toLowerCase(java.util.Locale.ROOT).contains(word) || labels.contains(word))) {
                results.add(brief(task));
                task.getAsJsonArray("categories").forEach(categories::add);
            }
        }
        for (JsonElement element : all) {
            JsonObject task = element.getAsJsonObject();
            boolean shared = false;
            for (JsonElement category : task.getAsJsonArray("categories")) {
                shared |= categories.contains(category);
            }
            boolean listed = task.getAsJsonArray("categories").size() > 0;
            if (!results.contains(brief(task)) && (results.isEmpty() ? listed : shared)) {
                recommends.add(brief(task));
            }
        }
        JsonObject result = new JsonObject();
        result.add("results", results);
        result.add("recommends", recommends);
        return result;
    }

    /** A task as the app receives it: without its categories, with its preview URL. */
    private JsonObject brief(JsonObject task) {
        JsonObject brief = task.deepCopy();
        brief.remove("categories");
        brief.addProperty("preview", baseUrl() + "files/" + task.get("id").getAsString() + "/preview.png");
        return brief;
    }

    /**
     * The events of events.json, banners as URLs; a card event's data also carries the event's id
     * and dates, and its pictures (resList, by task id) as the tasks with their preview URLs.
     * The events of events.json, banners as URLs; a card or puzzle event's data also carries the
     * event's id and dates, its pictures (resList, by task id) as the tasks with their preview and
     * finished-preview URLs, and its artwork (a puzzle event's file names) as URLs.
     * A theme event's pictures (tasks: id and what the event adds, such as unlockType) come the same way.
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
            String kind = event.has("card") ? "card" : event.has("puzzle") ? "puzzle" : null;
            if (kind == null) {
                continue;
            }
            JsonObject card = event.getAsJsonObject(kind);
            for (String key : new java.util.ArrayList<>(card.keySet())) {
                if (key.startsWith("puzzle")) {
                    card.addProperty(key, baseUrl() + "files/" + card.get(key).getAsString());
                }
            }
            for (String key : new String[]{"id", "startAt", "endAt"}) {
                card.add(key, event.get(key));
            }
            JsonArray pictures = new JsonArray();
            for (JsonElement id : card.getAsJsonArray("resList")) {
                JsonObject task = tasks.get(id.getAsString()).deepCopy();
                task.remove("categories");
                task.addProperty("preview", baseUrl() + "files/" + id.getAsString() + "/preview.png");
                task.addProperty("previewFinish", baseUrl() + "files/" + id.getAsString() + "/finished.png");
                pictures.add(task);
            }
            card.add("resList", pictures);
        }
        return events;
    }

    /** The theme of themes.json under key, its banner as a URL and its pictures (tasks, by id) as the tasks. */
    private JsonObject theme(String key) throws IOException {
        Map<String, JsonObject> tasks = new HashMap<>();
        for (JsonElement task : read("tasks.json").getAsJsonArray()) {
            tasks.put(task.getAsJsonObject().get("id").getAsString(), task.getAsJsonObject());
        }
        for (JsonElement element : withUrls(read("themes.json").getAsJsonArray(), "bannerImage")) {
            JsonObject theme = element.getAsJsonObject();
            if (!theme.get("key").getAsString().equals(key)) {
                continue;
            }
            JsonArray pictures = new JsonArray();
            for (JsonElement id : theme.getAsJsonArray("tasks")) {
                JsonObject task = tasks.get(id.getAsString()).deepCopy();
                task.remove("categories");
                task.addProperty("preview", baseUrl() + "files/" + id.getAsString() + "/preview.png");
                pictures.add(task);
            }
            theme.add("tasks", pictures);
            return theme;
        }
        return null;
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
