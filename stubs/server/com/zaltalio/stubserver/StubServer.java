// Stand-in for the app's server, which can't be had here: a small working replacement for
// POST public/api.php (the JSON body's "route" tells the calls apart) and
// GET fetch_notification.php, on the JDK's HTTP server and Gson. It listens on 127.0.0.1, keeps
// its state in memory, seeds it from stubs/server/seed.json, and serves only the routes and
// fields that the app sends and reads. Alone: StubServer [port] [seed file] (see README.md).
package com.zaltalio.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class StubServer {
    /** History dates are Indian dates, as the app's history filters are. */
    private static final ZoneId IST = ZoneId.of("Asia/Kolkata");
    private static final DateTimeFormatter YMD = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    private static final DateTimeFormatter DMY = DateTimeFormatter.ofPattern("dd-MM-yyyy");
    private static final DateTimeFormatter HM = DateTimeFormatter.ofPattern("HH:mm");

    private final HttpServer http;
    private final Path seedFile;
    private JsonObject seed;
    private final Map<String, JsonObject> users = new LinkedHashMap<>();
    private final List<JsonObject> bids = new ArrayList<>();
    private final List<JsonObject> dehliBids = new ArrayList<>();
    private final List<JsonObject> transactions = new ArrayList<>();
    private final List<JsonObject> notifications = new ArrayList<>();
    private final Map<String, List<JsonObject>> rounds = new HashMap<>();
    private int nextId;

    private StubServer(int port, Path seedFile) throws IOException {
        this.seedFile = seedFile;
        reset();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/public/api.php", ex -> answer(ex, api(ex)));
        http.createContext("/fetch_notification.php", ex -> answer(ex, notifications(ex)));
        http.start();
    }

    public static StubServer start(int port, Path seedFile) throws IOException {
        return new StubServer(port, seedFile);
    }

    public static void main(String[] args) throws IOException {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
                Paths.get(args.length > 1 ? args[1] : "stubs/server/seed.json"));
        System.out.println("Stand-in server at " + server.url());
    }

    /** The address to give the app's setting, e.g. http://127.0.0.1:8080/. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /** The push token that updateToken stored for the user; no route reads it back. */
    public synchronized String pushToken(String userId) {
        JsonObject u = users.get(userId);
        return u == null ? null : str(u, "token");
    }

    /** Forgets every change and loads the seed file again. */
    public synchronized void reset() throws IOException {
        seed = JsonParser.parseString(Files.readString(seedFile)).getAsJsonObject();
        users.clear();
        bids.clear();
        dehliBids.clear();
        transactions.clear();
        notifications.clear();
        rounds.clear();
        nextId = 1000;
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject().deepCopy();
            users.put(str(u, "id"), u);
        }
        for (JsonElement e : seed.getAsJsonArray("bids")) bids.add(bidRow(e.getAsJsonObject(), true));
        for (JsonElement e : seed.getAsJsonArray("dehli_bids")) dehliBids.add(bidRow(e.getAsJsonObject(), false));
        for (JsonElement e : seed.getAsJsonArray("transactions")) {
            JsonObject t = e.getAsJsonObject();
            transactions.add(transaction(str(t, "user"), str(t, "type"), t.get("amount").getAsInt(),
                    str(t, "remark"), str(t, "status"), daysAgo(t), "TX" + nextId++));
        }
        for (JsonElement e : seed.getAsJsonArray("notifications")) {
            JsonObject n = e.getAsJsonObject().deepCopy();
            n.addProperty("date", daysAgo(n).format(DMY));
            n.addProperty("read", false);
            notifications.add(n);
        }
        for (Map.Entry<String, JsonElement> game : seed.getAsJsonObject("rounds").entrySet()) {
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement e : game.getValue().getAsJsonArray()) {
                JsonObject r = e.getAsJsonObject().deepCopy();
                r.addProperty("roundId", "R" + nextId++);
                r.addProperty("status", r.get("isWin").getAsBoolean() ? "won" : "lost");
                r.addProperty("createdAt", daysAgo(r).format(YMD) + " 10:30:00");
                list.add(r);
            }
            rounds.put(game.getKey(), list);
        }
    }

    // ------------------------------------------------------------------ public/api.php

    private synchronized JsonObject api(HttpExchange ex) throws IOException {
        JsonObject req;
        try {
            req = JsonParser.parseString(new String(ex.getRequestBody().readAllBytes(),
                    StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
            return reply("error", "Invalid request");
        }
        String route = str(req, "route");
        switch (route) {
            case "get_app_controller_data": {
                JsonArray list = new JsonArray();
                list.add(seed.getAsJsonObject("settings"));
                return ok(list);
            }
            case "register": return register(req, ex);
            case "login": return login(req, ex);
            case "getUserProfile": {
                JsonObject u = users.get(str(req, "userId"));
                if (u == null) return reply("error", "User not found");
                JsonObject data = new JsonObject();
                data.addProperty("name", str(u, "name"));
                data.addProperty("mob", str(u, "mobile"));
                data.addProperty("coin", String.valueOf(balance(u)));
                data.addProperty("refcode", str(u, "refcode"));
                return ok(data);
            }
            case "updateToken": {
                JsonObject u = users.get(str(req, "userId"));
                if (u == null) return reply("error", "User not found");
                u.addProperty("token", str(req, "token"));
                return ok(null);
            }
            case "get_market_data": return ok(markets("bombay_markets", true, null));
            case "get_single_market_data": {
                JsonArray one = markets("bombay_markets", true, str(req, "market_id"));
                return one.size() == 0 ? reply("error", "Market not found") : ok(one);
            }
            case "dehliGames": return ok(markets("delhi_markets", false, null));
            case "save_game": return saveGame(req);
            case "save_dehli_game": return saveDehliGame(req);
            case "getBids": return history(bids, req);
            case "dehli_bid_his": return history(dehliBids, req);
            case "dragontiger":
            case "sevenupdown": return arcade(route, req);
            case "witdhrawrequest": return withdraw(req);
            case "getTransaction": return transactions(req);
            case "pluscoin": return deposit(req);
            case "updateMpin": {
                JsonObject u = users.get(str(req, "userId"));
                if (u == null) return reply("error", "User not found");
                if (!str(req, "mpin").matches("\\d{4}")) return reply("error", "M-PIN must be 4 digits");
                u.addProperty("mpin", str(req, "mpin"));
                return reply("success", "M-PIN updated successfully");
            }
            default: return reply("error", "Unknown route: " + route);
        }
    }

    private JsonObject register(JsonObject req, HttpExchange ex) {
        String mobile = str(req, "mobile");
        if (str(req, "name").isEmpty() || mobile.isEmpty() || str(req, "password").isEmpty()
                || str(req, "mpin").isEmpty()) {
            return reply("error", "Please fill all details");
        }
        if (byMobile(mobile) != null) return reply("error", "Mobile number is already registered");
        JsonObject u = new JsonObject();
        String id = String.valueOf(nextId++);
        u.addProperty("id", id);
        u.addProperty("name", str(req, "name"));
        u.addProperty("mobile", mobile);
        u.addProperty("password", str(req, "password"));
        u.addProperty("mpin", str(req, "mpin"));
        u.addProperty("refcode", "KG" + id);
        u.addProperty("agent_code", str(req, "agent_code"));
        u.addProperty("status", "1");
        u.addProperty("reason", "");
        u.addProperty("balance", 0);
        // A friend's referral code credits both sides with the bonuses that the settings name.
        JsonObject referrer = byRefcode(str(req, "refcode"));
        if (referrer != null) {
            JsonObject settings = seed.getAsJsonObject("settings");
            u.addProperty("referred_by", str(referrer, "id"));
            u.addProperty("balance", Integer.parseInt(str(settings, "ref_receiver_bonus")));
            referrer.addProperty("balance", balance(referrer) + Integer.parseInt(str(settings, "ref_sender_bonus")));
        }
        users.put(id, u);
        return ok(sessionData(u, ex));
    }

    private JsonObject login(JsonObject req, HttpExchange ex) {
        JsonObject u = byMobile(str(req, "mobile"));
        if (u == null || !str(u, "password").equals(str(req, "password"))) {
            return reply("error", "Invalid mobile number or password");
        }
        JsonObject data = sessionData(u, ex);
        data.addProperty("ipaddstatus", str(u, "status"));
        data.addProperty("ipaddreson", str(u, "reason"));
        return ok(data);
    }

    private JsonObject sessionData(JsonObject u, HttpExchange ex) {
        String token = UUID.randomUUID().toString();
        u.addProperty("auth_token", token);
        JsonObject data = new JsonObject();
        data.addProperty("user_id", str(u, "id"));
        data.addProperty("ipadd", ex.getRemoteAddress().getAddress().getHostAddress());
        data.addProperty("auth_token", token);
        data.addProperty("refcode", str(u, "refcode"));
        data.addProperty("name", str(u, "name"));
        return data;
    }

    /**
     * A market's state follows its times against this machine's clock: betting runs until the
     * close time, and the open session only until the open time.
     */
    private JsonArray markets(String key, boolean bombay, String onlyId) {
        JsonArray out = new JsonArray();
        LocalTime now = LocalTime.now();
        for (JsonElement e : seed.getAsJsonArray(key)) {
            JsonObject m = e.getAsJsonObject();
            if (onlyId != null && !onlyId.equals(str(m, "id"))) continue;
            boolean holiday = m.has("holiday") && m.get("holiday").getAsBoolean();
            boolean running = !holiday && now.isBefore(LocalTime.parse(str(m, "close"), HM));
            JsonObject row = new JsonObject();
            row.addProperty("marketid", str(m, "id"));
            row.addProperty("mname", str(m, "name"));
            row.addProperty("mstarttime", str(m, "open"));
            row.addProperty("mclosetime", str(m, "close"));
            row.addProperty("result", str(m, "result"));
            row.addProperty("mstatus", holiday ? "2" : running ? "1" : "0");
            if (bombay) {
                row.addProperty("is_op_cl", now.isBefore(LocalTime.parse(str(m, "open"), HM)) ? "1" : "2");
            } else {
                row.addProperty("result_time", str(m, "result_time"));
                row.addProperty("yesresult", str(m, "yesresult"));
                row.addProperty("play_status", running ? "1" : "0");
            }
            out.add(row);
        }
        return out;
    }

    private String marketName(String key, String id, String fallback) {
        for (JsonElement e : seed.getAsJsonArray(key)) {
            if (id.equals(str(e.getAsJsonObject(), "id"))) return str(e.getAsJsonObject(), "name");
        }
        return fallback;
    }

    private JsonObject saveGame(JsonObject req) {
        JsonObject u = users.get(str(req, "userId"));
        if (u == null) return reply("error", "User not found");
        JsonArray entries = req.has("bids") ? req.getAsJsonArray("bids") : new JsonArray();
        int total = 0;
        for (JsonElement e : entries) total += e.getAsJsonObject().get("points").getAsInt();
        if (entries.size() == 0 || total <= 0) return reply("error", "No bids to place");
        if (total > balance(u)) return reply("error", "Insufficient balance. Please add funds.");
        u.addProperty("balance", balance(u) - total);
        String market = marketName("bombay_markets", str(req, "market_id"), str(req, "market_name"));
        for (JsonElement e : entries) {
            JsonObject b = e.getAsJsonObject();
            bids.add(0, newBid(str(u, "id"), market, str(b, "openClose"), str(b, "gameType"),
                    str(b, "digits"), b.get("points").getAsInt()));
        }
        return reply("success", "Game Played successfully");
    }

    /** The Delhi tabs post raw JSON; success is status "1" there. */
    private JsonObject saveDehliGame(JsonObject req) {
        JsonObject u = users.get(str(req, "u_id"));
        if (u == null) return reply("0", "User not found");
        JsonArray game = req.has("game") ? req.getAsJsonArray("game") : new JsonArray();
        int total = 0;
        for (JsonElement e : game) total += e.getAsJsonObject().get("coinValue").getAsInt();
        if (game.size() == 0 || total <= 0) return reply("0", "No bids to place");
        if (total > balance(u)) return reply("0", "Insufficient balance. Please add funds.");
        u.addProperty("balance", balance(u) - total);
        String market = marketName("delhi_markets", str(req, "m_id"), "");
        for (JsonElement e : game) {
            JsonObject g = e.getAsJsonObject();
            dehliBids.add(0, newBid(str(u, "id"), market, "", str(g, "category"), str(g, "number"),
                    g.get("coinValue").getAsInt()));
        }
        return reply("1", "Bid placed successfully");
    }

    private JsonObject newBid(String user, String market, String openClose, String type, String number, int amount) {
        JsonObject b = new JsonObject();
        b.addProperty("user", user);
        b.addProperty("market", market);
        b.addProperty("open_close", openClose);
        b.addProperty("game_type", type);
        b.addProperty("number", number);
        b.addProperty("amount", amount);
        b.addProperty("result", "pending");
        b.addProperty("days_ago", 0);
        JsonObject row = bidRow(b, true);
        row.addProperty("game_time", LocalTime.now(IST).format(HM));
        return row;
    }

    /** A stored bid in the shape the history screens read. */
    private JsonObject bidRow(JsonObject b, boolean bombay) {
        String result = str(b, "result");
        LocalDate date = daysAgo(b);
        JsonObject row = new JsonObject();
        row.addProperty("user_id", str(b, "user"));
        row.addProperty("game_id", String.valueOf(nextId++));
        row.addProperty("market_name", str(b, "market"));
        if (bombay) row.addProperty("open_close", str(b, "open_close"));
        row.addProperty("game_type", str(b, "game_type"));
        row.addProperty("game_number", str(b, "number"));
        row.addProperty("bet_amount", String.valueOf(b.get("amount").getAsInt()));
        row.addProperty("game_date", date.format(YMD));
        row.addProperty("formatted_date", date.format(DMY));
        row.addProperty("game_time", "10:30");
        row.addProperty("is_win", "won".equals(result) ? "1" : "0");
        row.addProperty("result_status", "won".equals(result) ? "1" : "lost".equals(result) ? "2" : "0");
        row.addProperty("win_value", b.has("win_value") ? b.get("win_value").getAsString() : "0");
        row.addProperty("market_result", str(b, "market_result"));
        return row;
    }

    private JsonObject history(List<JsonObject> rows, JsonObject req) {
        String outcome = "1".equals(str(req, "is_win")) ? "won" : str(req, "outcome");
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject row : rows) {
            if (!str(row, "user_id").equals(str(req, "userId"))) continue;
            if ("won".equals(outcome) && !"1".equals(str(row, "is_win"))) continue;
            if ("lost".equals(outcome) && !"2".equals(str(row, "result_status"))) continue;
            mine.add(row);
        }
        return page(mine, req, "game_date");
    }

    /** Keeps the rows dated inside from_date..to_date and answers one page with the total. */
    private JsonObject page(List<JsonObject> rows, JsonObject req, String dateKey) {
        String from = str(req, "from_date");
        String to = str(req, "to_date");
        List<JsonObject> kept = new ArrayList<>();
        for (JsonObject row : rows) {
            String date = str(row, dateKey);
            if ((from.isEmpty() || date.compareTo(from) >= 0) && (to.isEmpty() || date.compareTo(to) <= 0)) kept.add(row);
        }
        int limit = req.has("limit") ? Math.max(1, req.get("limit").getAsInt()) : 100;
        int page = req.has("page") ? Math.max(1, req.get("page").getAsInt()) : 1;
        JsonArray data = new JsonArray();
        for (int i = (page - 1) * limit; i < Math.min(kept.size(), page * limit); i++) data.add(kept.get(i));
        JsonObject res = ok(data);
        res.addProperty("total", kept.size());
        return res;
    }

    private JsonObject arcade(String route, JsonObject req) {
        String user = str(req, "userId");
        if (!users.containsKey(user)) return reply("error", "User not found");
        JsonArray history = new JsonArray();
        for (JsonObject r : rounds.getOrDefault(route, new ArrayList<>())) {
            if (!user.equals(str(r, "user"))) continue;
            JsonObject item = r.deepCopy();
            item.remove("user");
            item.remove("days_ago");
            history.add(item);
        }
        JsonObject res = reply("success", "OK");
        if ("dragontiger".equals(route)) {
            res.add("userHistory", history);
        } else {
            JsonObject data = new JsonObject();
            data.add("userHistory", history);
            res.add("data", data);
        }
        return res;
    }

    private JsonObject withdraw(JsonObject req) {
        JsonObject u = users.get(str(req, "userId"));
        if (u == null) return reply("error", "User not found");
        int amount;
        try {
            amount = Integer.parseInt(str(req, "withdraw_value"));
        } catch (NumberFormatException e) {
            return reply("error", "Enter a valid amount");
        }
        if (amount <= 0) return reply("error", "Enter a valid amount");
        if (amount > balance(u)) return reply("error", "Insufficient balance");
        u.addProperty("balance", balance(u) - amount);
        String id = "WD" + nextId++;
        transactions.add(0, transaction(str(u, "id"), "2", amount, str(req, "wid_details"), "Pending",
                LocalDate.now(IST), id));
        JsonObject data = new JsonObject();
        data.addProperty("transaction_id", id);
        data.addProperty("withdraw_value", amount);
        data.addProperty("new_balance", balance(u));
        data.addProperty("platform", "android");
        data.addProperty("tr_status", "Pending");
        return ok(data);
    }

    private JsonObject deposit(JsonObject req) {
        JsonObject u = users.get(str(req, "userId"));
        if (u == null) return reply("error", "User not found");
        int amount;
        try {
            amount = Integer.parseInt(str(req, "deposit_value"));
        } catch (NumberFormatException e) {
            return reply("error", "Enter a valid amount");
        }
        if (amount <= 0) return reply("error", "Enter a valid amount");
        u.addProperty("balance", balance(u) + amount);
        transactions.add(0, transaction(str(u, "id"), "1", amount, str(req, "deposit_remark"), "Success",
                LocalDate.now(IST), str(req, "ext").isEmpty() ? "DP" + nextId++ : str(req, "ext")));
        return reply("success", "Deposit added");
    }

    private JsonObject transaction(String user, String type, int amount, String remark, String status,
                                   LocalDate date, String id) {
        JsonObject t = new JsonObject();
        t.addProperty("user_id", user);
        t.addProperty("tr_type", type);
        t.addProperty("transaction_type", "2".equals(type) ? "Withdraw" : "Deposit");
        t.addProperty("transaction_value", String.valueOf(amount));
        t.addProperty("transaction_remark", remark);
        t.addProperty("transaction_status", status);
        t.addProperty("transaction_id", id);
        t.addProperty("tr_date", date.format(YMD));
        t.addProperty("formatted_date", date.format(DMY));
        t.addProperty("tr_time", LocalTime.now(IST).format(HM));
        return t;
    }

    /** All of the user's transactions, or one type when tr_type is given ("2": withdrawals). */
    private JsonObject transactions(JsonObject req) {
        String type = str(req, "tr_type");
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject t : transactions) {
            if (str(t, "user_id").equals(str(req, "userId")) && (type.isEmpty() || type.equals(str(t, "tr_type")))) {
                mine.add(t);
            }
        }
        return page(mine, req, "tr_date");
    }

    // ------------------------------------------------------------------ fetch_notification.php

    /** action=count answers the unread count; action=list the user's notifications, then marks them read. */
    private synchronized JsonObject notifications(HttpExchange ex) {
        Map<String, String> query = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        String user = query.getOrDefault("userId", "");
        String action = query.getOrDefault("action", "");
        JsonArray list = new JsonArray();
        int unread = 0;
        for (JsonObject n : notifications) {
            if (!user.equals(str(n, "user"))) continue;
            if (!n.get("read").getAsBoolean()) unread++;
            JsonObject item = new JsonObject();
            item.addProperty("title", str(n, "title"));
            item.addProperty("message", str(n, "message"));
            item.addProperty("date", str(n, "date"));
            list.add(item);
            if ("list".equals(action)) n.addProperty("read", true);
        }
        if ("count".equals(action)) {
            JsonObject res = new JsonObject();
            res.addProperty("unread", unread);
            return res;
        }
        return "list".equals(action) ? ok(list) : reply("error", "Unknown action");
    }

    // ------------------------------------------------------------------ helpers

    private JsonObject byMobile(String mobile) {
        for (JsonObject u : users.values()) if (str(u, "mobile").equals(mobile)) return u;
        return null;
    }

    private JsonObject byRefcode(String code) {
        for (JsonObject u : users.values()) if (!code.isEmpty() && str(u, "refcode").equalsIgnoreCase(code)) return u;
        return null;
    }

    private static int balance(JsonObject u) {
        return u.get("balance").getAsInt();
    }

    private static LocalDate daysAgo(JsonObject o) {
        return LocalDate.now(IST).minusDays(o.has("days_ago") ? o.get("days_ago").getAsInt() : 0);
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static JsonObject ok(JsonElement data) {
        JsonObject res = reply("success", "OK");
        if (data != null) res.add("data", data);
        return res;
    }

    private static JsonObject reply(String status, String message) {
        JsonObject res = new JsonObject();
        res.addProperty("status", status);
        res.addProperty("message", message);
        return res;
    }

    private static void answer(HttpExchange ex, JsonObject body) throws IOException {
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
