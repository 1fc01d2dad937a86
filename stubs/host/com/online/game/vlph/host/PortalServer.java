// Stand-in for the game portal (api.game-portal.example:9000, which stubs/hosts maps to this
// machine). GET /getTransferRate answers the product list of stubs/portal-products.json.
// POST /v2/iap_gg checks an IAP request (AtxiRequest.requestIAP): a known product in "receipt",
// and "sign" equal to md5(cpId + uname), cpId coming in the cpId header as HttpUtil sends it.
// It answers response_code > 0, the amount credited, or < 0 with a message.
package com.online.game.vlph.host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;

import org.json.JSONArray;
import org.json.JSONObject;

public class PortalServer {
    public static final int PORT = 9000;
    private static HttpServer server = null;

    public static synchronized void start() throws Exception {
        if (server != null)
            return;
        String products = new String(Files.readAllBytes(Paths.get("stubs/portal-products.json")), StandardCharsets.UTF_8);
        JSONArray list = new JSONObject(products).getJSONArray("list");
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        } catch (BindException e) {
            return; // already serving, from another class loader of this run
        }
        server.createContext("/getTransferRate", exchange -> reply(exchange, products));
        server.createContext("/v2/iap_gg", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            try {
                reply(exchange, iap(list, exchange.getRequestHeaders().getFirst("cpId"), new JSONObject(body)).toString());
            } catch (Exception e) {
                reply(exchange, "{\"response_code\": -99, \"message\": \"Bad request\"}");
            }
        });
        server.start();
    }

    public static synchronized void stop() {
        if (server != null)
            server.stop(0);
        server = null;
    }

    private static JSONObject iap(JSONArray list, String cpId, JSONObject request) throws Exception {
        JSONObject product = null;
        for (int i = 0; i < list.length(); i++) {
            if (list.getJSONObject(i).getString("productId").equals(request.getString("receipt")))
                product = list.getJSONObject(i);
        }
        if (product == null)
            return new JSONObject().put("response_code", -2).put("message", "Unknown product");
        byte[] digest = MessageDigest.getInstance("MD5")
                .digest(((cpId == null ? "" : cpId) + request.getString("uname")).getBytes(StandardCharsets.UTF_8));
        if (!String.format("%032x", new BigInteger(1, digest)).equals(request.getString("sign")))
            return new JSONObject().put("response_code", -1).put("message", "Wrong sign");
        int amount = product.getInt("amount");
        return new JSONObject().put("response_code", amount).put("amount", amount).put("uname", request.getString("uname"));
    }

    private static void reply(HttpExchange exchange, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
