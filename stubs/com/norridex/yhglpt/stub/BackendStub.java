package com.norridex.yhglpt.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's back end, which can't be had here: a small HTTP server on 127.0.0.1
 * answering the form POSTs that the app sends under ServerUrl.REQUEST_URL, with JSON replies
 * {code, msg, data} ("0000" is success). It works on the orders of orders.json beside it. Tests
 * and the start run it in-process; PayStub, the payment aggregator's stand-in, shares its server.
 */
public class BackendStub {

    private static BackendStub instance;

    private final HttpServer server;
    private final PayStub payStub = new PayStub(this);
    private JsonArray orders;
    private final Map<String, Integer> points = new HashMap<>();
    private final Map<String, String> nextAnswers = new HashMap<>();

    private BackendStub() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        route("/phonehtml/getOrderList", this::getOrderList);
        route("/phonehtml/iosGetOrderByDdh", this::getOrderByDdh);
        route("/phonehtml/batchPay", this::batchPay);
        route("/phonehtml/addIntegral", this::addIntegral);
        route("/pay/aisinopaySmzfGetCodeUrl", payStub::getCodeUrl);
        route("/pay/queryPayResult", payStub::queryPayResult);
        server.start();
        System.setProperty("yhglpt.request_url", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    /**
     * Starts the server once, points the app at it, and loads the orders afresh.
     */
    public static synchronized BackendStub start() throws IOException {
        if (instance == null) {
            instance = new BackendStub();
        }
        instance.load();
        return instance;
    }

    public PayStub pay() {
        return payStub;
    }

    /** The member points that the customer with this taxpayer number holds. */
    public synchronized int points(String nsrsbh) {
        return points.getOrDefault(nsrsbh, 0);
    }

    /**
     * For tests only: the next request to this path gets this raw body instead of its answer, or,
     * if body is null, a connection closed before any reply.
     */
    public synchronized void answerNext(String path, String body) {
        nextAnswers.put(path, body);
    }

    private synchronized void load() {
        orders = JsonParser.parseReader(new InputStreamReader(
                BackendStub.class.getResourceAsStream("orders.json"), StandardCharsets.UTF_8)).getAsJsonArray();
        points.clear();
        nextAnswers.clear();
        payStub.clear();
    }

    interface Action {
        JsonObject answer(Map<String, String> form);
    }

    private void route(String path, Action action) {
        server.createContext(path, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                Map<String, String> form = new HashMap<>();
                for (String pair : body.split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) {
                        form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                                URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                    }
                }
                String reply;
                synchronized (BackendStub.this) {
                    reply = nextAnswers.containsKey(path) ? nextAnswers.remove(path) : action.answer(form).toString();
                }
                if (reply == null) {
                    exchange.close();
                    return;
                }
                byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                exchange.sendResponseHeaders(200, bytes.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(bytes);
                }
            }
        });
    }

    static JsonObject reply(String code, String msg, JsonElement data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("msg", msg);
        if (data != null) {
            reply.add("data", data);
        }
        return reply;
    }

    JsonObject order(String ddh) {
        for (JsonElement order : orders) {
            if (order.getAsJsonObject().get("ddh").getAsString().equals(ddh)) {
                return order.getAsJsonObject();
            }
        }
        return null;
    }

    /** The orders named in a JSON list [{"ddh": ...}], null where one is unknown. */
    private List<JsonObject> orders(String orderList) {
        List<JsonObject> named = new ArrayList<>();
        for (JsonElement item : JsonParser.parseString(orderList).getAsJsonArray()) {
            named.add(order(item.getAsJsonObject().get("ddh").getAsString()));
        }
        return named;
    }

    /** Marks the orders of a JSON list [{"ddh": ...}] paid; false if one is unknown or paid. */
    boolean payOrders(String orderList) {
        List<JsonObject> named = orders(orderList);
        for (JsonObject order : named) {
            if (order == null || order.get("zfzt").getAsInt() != 18) {
                return false;
            }
        }
        for (JsonObject order : named) {
            order.addProperty("zfzt", 20);
        }
        return true;
    }

    private JsonObject getOrderList(Map<String, String> form) {
        int pageIndex = Integer.parseInt(form.get("pageIndex"));
        int pageSize = Integer.parseInt(form.get("pageSize"));
        int zfzt = Integer.parseInt(form.get("zfzt"));
        String khsh = form.getOrDefault("khsh", "");
        String khmc = form.getOrDefault("khmc", "");
        JsonArray page = new JsonArray();
        int matched = 0;
        for (JsonElement element : orders) {
            JsonObject order = element.getAsJsonObject();
            if (order.get("zfzt").getAsInt() == zfzt
                    && order.get("nsrsbh").getAsString().contains(khsh)
                    && order.get("nsrmc").getAsString().contains(khmc)
                    && matched++ / pageSize == pageIndex) {
                page.add(order);
            }
        }
        JsonObject data = new JsonObject();
        data.add("orderList", page);
        return reply("0000", "查询成功", data);
    }

    private JsonObject getOrderByDdh(Map<String, String> form) {
        JsonObject order = order(form.get("ddh"));
        return order == null ? reply("0001", "订单不存在", null) : reply("0000", "查询成功", order);
    }

    private JsonObject batchPay(Map<String, String> form) {
        for (JsonObject order : orders(form.get("order"))) {
            if (order == null || !order.get("nsrsbh").getAsString().equals(form.get("customer_id"))) {
                return reply("0001", "订单不属于该客户", null);
            }
        }
        return payOrders(form.get("order")) ? reply("0000", "支付成功", null) : reply("0002", "订单已支付", null);
    }

    private JsonObject addIntegral(Map<String, String> form) {
        List<JsonObject> named = orders(form.get("order"));
        for (JsonObject order : named) {
            if (order == null || order.get("zfzt").getAsInt() != 20) {
                return reply("0001", "订单未支付", null);
            }
        }
        for (JsonObject order : named) {
            points.merge(order.get("nsrsbh").getAsString(), (int) order.get("fkje").getAsDouble(), Integer::sum);
        }
        return reply("0000", "积分增加成功", null);
    }
}
