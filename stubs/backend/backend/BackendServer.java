/*
 * Stand-in for the app's own backend, which can't be had here: a small HTTP server answering the
 * calls of com.velrevia.api.Api that the app makes, in the {"code": .., "result": ..} shape of
 * WrappedResponseModel. It keeps devices and accounts in memory and reads the plans from
 * stubs/products.json (system property "backend.products"). No purchase is ever confirmed, so
 * every device stays on the free plan, product_free.
 *
 * Start: java backend.BackendServer PORT (the app's api_base_url names port 8089 on this machine).
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BackendServer {
    private static final String FREE_PLAN = "product_free";

    private final Gson gson = new Gson();
    private final List<Map<String, String>> products;
    /** deviceId to its record: id, packageName */
    private final Map<String, Map<String, String>> devices = new HashMap<>();
    /** deviceId to the accounts it added: accountId to username */
    private final Map<String, Map<String, String>> accounts = new HashMap<>();

    private BackendServer(List<Map<String, String>> products) {
        this.products = products;
    }

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]));
        System.out.println("backend listening on 127.0.0.1:" + args[0]);
    }

    public static HttpServer start(int port) throws IOException {
        String path = System.getProperty("backend.products", "stubs/products.json");
        List<Map<String, String>> products = new Gson().fromJson(
                new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8),
                new TypeToken<List<Map<String, String>>>() { }.getType());
        final BackendServer backend = new BackendServer(products);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                backend.handle(exchange);
            }
        });
        server.start();
        return server;
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = readForm(exchange.getRequestBody());
        String deviceId = form.get("deviceId");
        Map<String, Object> reply;
        switch (exchange.getRequestURI().getPath()) {
            case "/client/sync.php":
                if (!devices.containsKey(deviceId)) {
                    Map<String, String> device = new HashMap<>();
                    device.put("id", String.valueOf(devices.size() + 1));
                    devices.put(deviceId, device);
                }
                devices.get(deviceId).put("packageName", form.get("packageName"));
                reply = reply(200, "ok");
                break;
            case "/client/info.php":
                reply = devices.containsKey(deviceId) ? reply(200, clientInfo(devices.get(deviceId))) : reply(404, null);
                break;
            case "/product/products_sub.php":
                reply = reply(200, products);
                break;
            case "/product/product_bought.php":
                reply = reply(400, "purchase not confirmed");
                break;
            case "/account/add.php":
                if (!accounts.containsKey(deviceId)) {
                    accounts.put(deviceId, new HashMap<String, String>());
                }
                accounts.get(deviceId).put(form.get("accountId"), form.get("username"));
                reply = reply(200, "ok");
                break;
            default:
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
        }
        byte[] body = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private Map<String, String> clientInfo(Map<String, String> device) {
        Map<String, String> plan = null;
        for (Map<String, String> product : products) {
            if (FREE_PLAN.equals(product.get("product_key"))) {
                plan = product;
            }
        }
        Map<String, String> info = new HashMap<>();
        info.put("id", device.get("id"));
        info.put("product_key", FREE_PLAN);
        info.put("product_name", plan.get("product_name"));
        info.put("product_icon_url", plan.get("icon_url"));
        return info;
    }

    private static Map<String, Object> reply(int code, Object result) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("code", code);
        reply.put("result", result);
        return reply;
    }

    private static Map<String, String> readForm(InputStream in) throws IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
            raw.write(buffer, 0, n);
        }
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(raw.toByteArray(), StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }
}
