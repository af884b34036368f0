package com.xg.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

/**
 * Stand-in for the game's order server, which is not to be had here: an HTTP server on a loopback
 * port that keeps its orders in memory. It checks the gateway sign of each request, creates orders
 * with their order_Sign, and verifies receipts. It stands in for billing too, so an order is paid
 * only when the run or test that plays the buyer calls {@link #markPaid}.
 */
public class OrderServer {
    private final String appKey;
    private final String appSecret;
    private final HttpServer server;
    private final AtomicInteger nextOrder = new AtomicInteger(1000);
    private final Map<String, JSONObject> orders = new ConcurrentHashMap<String, JSONObject>();
    private final Set<String> paid = ConcurrentHashMap.newKeySet();

    /** Serves on the loopback port, checking signs with the app's key and secret. */
    public OrderServer(int port, String appKey, String appSecret, String createPath, String verifyPath)
            throws IOException {
        this.appKey = appKey;
        this.appSecret = appSecret;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(createPath, new Endpoint() {
            String answer(JSONObject req) throws Exception {
                for (String field : new String[] {"user_id", "goods_id", "goods_price", "goods_number"}) {
                    if (!req.has(field)) {
                        return null;
                    }
                }
                String orderId = String.valueOf(nextOrder.incrementAndGet());
                orders.put(orderId, req);
                String sign = md5(md5(req.getString("user_id") + "|" + orderId + "|"
                        + req.optString("channel_id")).substring(0, 10));
                return new JSONObject().put("order_id", orderId).put("order_Sign", sign).toString();
            }
        });
        server.createContext(verifyPath, new Endpoint() {
            String answer(JSONObject req) throws Exception {
                JSONObject receipt = new JSONObject(new String(
                        Base64.getDecoder().decode(req.getString("receipt")), StandardCharsets.UTF_8));
                JSONObject order = orders.get(receipt.getString("order_id"));
                if (order == null || !order.getString("user_id").equals(req.getString("user_id"))) {
                    return null;
                }
                boolean ok = paid.contains(receipt.getString("order_id"));
                return new JSONObject().put("message", ok ? "success" : "unpaid").toString();
            }
        });
        server.start();
    }

    /** The buyer has paid this order. */
    public void markPaid(String orderId) {
        paid.add(orderId);
    }

    /** A JSON endpoint: 403 for a wrong app key or sign, 400 for a request it can't answer. */
    private abstract class Endpoint implements HttpHandler {
        abstract String answer(JSONObject request) throws Exception;

        @Override
        public void handle(HttpExchange exchange) throws IOException {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            int status = 403;
            String answer = "";
            try {
                String sign = md5(appKey + appSecret + body).substring(8, 24);
                if (appKey.equals(exchange.getRequestHeaders().getFirst("app_key"))
                        && sign.equals(exchange.getRequestHeaders().getFirst("sign"))) {
                    answer = answer(new JSONObject(body));
                    status = answer == null ? 400 : 200;
                }
            } catch (Exception e) {
                status = 400;
            }
            byte[] out = (answer == null ? "" : answer).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
            exchange.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
            OutputStream os = exchange.getResponseBody();
            os.write(out);
            os.close();
        }
    }

    static String md5(String s) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
