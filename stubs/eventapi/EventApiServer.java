/*
 * Stand-in for the Busan event web APIs, which can't be reached here. A small HTTP server on
 * localhost, at the port of BuildConfig.url_host, that serves the records of stubs/data/<list>.json:
 *   GET /<list>/list?page=N&numOfRows=M   page N of M records; past the last page resultCode 03
 *   GET /<list>/detail?<field>=<value>    the first record whose fields equal every parameter
 * in the shape that BuildConfig's parse settings read: {"response":{"header":{"resultCode":..},
 * "body":{"items":[..]}}} for a page and {"response":{..,"body":{"item":{..}}}} for one record.
 */
package eventapi;

import com.evlevo.art_info_busan.BuildConfig;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EventApiServer {
    private static final String RESULT_OK = "00";
    private static final String RESULT_NO_DATA = "03";

    private final Gson gson = new Gson();
    private final Path dataDir;
    private final HttpServer server;

    public EventApiServer(Path dataDir) throws IOException {
        this.dataDir = dataDir;
        int port = URI.create(BuildConfig.url_host[0]).getPort();
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static EventApiServer start() throws IOException {
        return new EventApiServer(Paths.get("stubs", "data"));
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().substring(1).split("/");
        Path file = dataDir.resolve(path[0] + ".json");
        if (path.length != 2 || !Files.isRegularFile(file)) {
            send(exchange, 404, "{}");
            return;
        }
        List<Map<String, Object>> records;
        try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            records = gson.fromJson(reader, new TypeToken<List<Map<String, Object>>>() {
            }.getType());
        }
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        Map<String, Object> body = new LinkedHashMap<>();
        if (path[1].equals("list")) {
            int page = Integer.parseInt(query.getOrDefault("page", "1"));
            int rows = Integer.parseInt(query.getOrDefault("numOfRows", "10"));
            int from = (page - 1) * rows;
            if (from < records.size()) {
                body.put("items", records.subList(from, Math.min(from + rows, records.size())));
            }
        } else if (path[1].equals("detail")) {
            for (Map<String, Object> record : records) {
                if (record.entrySet().containsAll(query.entrySet())) {
                    body.put("item", record);
                    break;
                }
            }
        } else {
            send(exchange, 404, "{}");
            return;
        }
        Map<String, Object> response = new LinkedHashMap<>();
        response.put("header", Map.of("resultCode", body.isEmpty() ? RESULT_NO_DATA : RESULT_OK));
        response.put("body", body);
        send(exchange, 200, gson.toJson(Map.of("response", response)));
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                String[] nameValue = pair.split("=", 2);
                query.put(URLDecoder.decode(nameValue[0], StandardCharsets.UTF_8), nameValue.length > 1 ? URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8) : "");
            }
        }
        return query;
    }

    private static void send(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
