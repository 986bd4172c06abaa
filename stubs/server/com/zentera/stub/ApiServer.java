/*
 * Stand-in for the app's API server (Config.BASE_URL_LIVE / BASE_URL_TEST), which can't be had
 * here. It is written from the app's callers in com.zentera.trytry.net and the beans they parse.
 * Its state lives in memory, loaded at start from a JSON data file (stubs/server/data.json by
 * default); every answer is computed from that state and the request. SMS codes are printed on
 * the console instead of being sent. Payments are never made by a channel: only markPaid, a call
 * of the tests' own, pays an order.
 *
 * Run alone: java -cp <test classes>:<classes>:<gson> com.zentera.stub.ApiServer [data.json] [port]
 */
package com.zentera.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanbevan.common.utils.IDCardUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves the app's API from memory. handle unpacks each request, route dispatches it under the
 * object's lock, and every answer is a {code, msg, data} map that Gson writes out. The public test
 * methods lock the same monitor, so a test's change and a request never interleave. Order state
 * moves only through setStatus, which appends one history entry per change.
 */
public class ApiServer {
    /** Order statuses, as MineActivity reads them; 0 and 12 are not shown there. */
    public static final int UNPAID = 0, WAIT_SEND = 1, IN_USE = 5, WAIT_PICKUP = 7, CANCELLED = 12, COMPLETE = 13;

    /**
     * The class has an implicit no-argument constructor, so Gson runs these initializers and a key
     * the data file leaves out keeps its default here.
     */
    static class Data {
        Map<String, String> config = new LinkedHashMap<>();
        String bannerImg;
        /**
         * submit adds this to the current epoch second to get an order's expireTime; 900 is
         * fifteen minutes.
         */
        long payWindowSeconds = 900;
        List<Product> products = new ArrayList<>();
        List<String> invitationCodes = new ArrayList<>();
        List<Account> accounts = new ArrayList<>();
        List<Order> orders = new ArrayList<>();
    }

    static class Product {
        String productId, productName, brandName, brandNameCn, brandNameEn;
        String retailPrice, ownPrice, ownPriceTips = "", avaliableTime = "";
        /**
         * stock is reserved by submit and given back by cancel; both listings show isAvailable as
         * stock > 0.
         */
        int stock, isIdentified, duration;
        /**
         * An order's orderAmount is postage + amount + deposit. For example 10 + 0 + 500 gives
         * 510, which the payment charge sends as 51000 cents.
         */
        float postage, amount, deposit;
        List<String> imgUrlList = new ArrayList<>();
        List<String> detailImgUrlList = new ArrayList<>();
        List<Map<String, String>> extraInfoList = new ArrayList<>();
    }

    static class Account {
        /**
         * token stays null until login, and account(token) matches only a non-empty token, so an
         * account from the data file is unreachable until it logs in.
         */
        String mobile, token, name = "", idCardNo = "";
        boolean invited, verified;
        /**
         * -1 until verify sets 0 or 1 from the ID card number.
         */
        int gender = -1;
    }

    public static class Order {
        public long orderNo;
        public String mobile, productId, receiverName, receiverMobile, receiverAddress;
        String orderTips = "", outOfDateTips = "";
        public int status, orderWarn;
        float orderAmount;
        /**
         * Epoch seconds, not milliseconds.
         */
        long expireTime;
        /**
         * Append-only history, oldest first. The logistics action shows it newest first, and
         * orderBean shows only its last entry.
         */
        List<Map<String, String>> logistics = new ArrayList<>();
    }

    /** An answer other than HTTP 200. */
    static class HttpError extends Exception {
        /**
         * Sent as the HTTP status, always with an empty body.
         */
        final int status;

        HttpError(int status) {
            this.status = status;
        }
    }

    /**
     * Eleven digits: a 1, then 3 to 9, then nine more.
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * serializeNulls keeps "data": null in ok(null) answers instead of dropping the key.
     */
    private final Gson gson = new GsonBuilder().serializeNulls().create();
    private final SecureRandom random = new SecureRandom();
    /**
     * One pending code per number. A new send replaces the old one, and a successful login removes
     * it, so each code works once.
     */
    private final Map<String, String> smsCodes = new LinkedHashMap<>();
    private final Data data;
    private HttpServer http;
    /**
     * Floor for new order numbers; the constructor raises it past every loaded order.
     */
    private long nextOrderNo = 200270000001L;

    public ApiServer(String dataFile) throws IOException {
        try (Reader reader = Files.newBufferedReader(Paths.get(dataFile), StandardCharsets.UTF_8)) {
            data = gson.fromJson(reader, Data.class);
        }
        // For example, loaded orders up to 200270000005 make the next one 200270000006; with no
        // orders the floor stays.
        for (Order order : data.orders) {
            nextOrderNo = Math.max(nextOrderNo, order.orderNo + 1);
        }
    }

    /** Starts on 127.0.0.1 at the given port (0: a free one); answers the base URL to give the app. */
    public String start(int port) throws IOException {
        // Bound to the loopback address only; backlog 0 lets the system choose.
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/api/v1/", this::handle);
        http.start();
        // Reads the port actually bound, so a start with port 0 still returns a usable URL.
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/api/v1/";
    }

    public void stop() {
        http.stop(0);
    }

    /** The test's own payment: the order is paid as if its channel had confirmed it. */
    public synchronized void markPaid(long orderNo) {
        Order order = findOrder(orderNo);
        // An unknown number, or an order already past unpaid, is left untouched, so a repeated
        // call does nothing.
        if (order != null && order.status == UNPAID) {
            setStatus(order, WAIT_SEND, "支付成功，等待发货");
        }
    }

    /** The test's own stand-in for the warehouse: moves an order on, as the back office would. */
    public synchronized void setOrderStatus(long orderNo, int status, int orderWarn, String entry) {
        Order order = findOrder(orderNo);
        // No transition check here: any status can be set, and the entry is appended to the
        // history like any other change.
        order.orderWarn = orderWarn;
        setStatus(order, status, entry);
    }

    public synchronized Order lastOrder() {
        // Orders are appended on submit, so this is the most recently submitted order, or the last
        // loaded one; null when there are none.
        return data.orders.isEmpty() ? null : data.orders.get(data.orders.size() - 1);
    }

    public synchronized int stock(String productId) {
        return findProduct(productId).stock;
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String body;
        try {
            // For example, "/api/v1/orders/42/cancel" becomes "orders/42/cancel".
            String path = exchange.getRequestURI().getRawPath().substring("/api/v1/".length());
            String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // Query and form body are joined with "&". A missing query becomes the text "null",
            // which never starts with "data=" and so is skipped.
            JsonObject params = params(exchange.getRequestURI().getRawQuery() + "&" + form);
            // The header value is compared with the token as it is, with no scheme prefix removed.
            String token = exchange.getRequestHeaders().getFirst("Authorization");
            // Parsing runs outside the lock; only routing and serializing hold it, the same
            // monitor as the synchronized test methods.
            synchronized (this) {
                body = gson.toJson(route(exchange.getRequestMethod(), path, params, token));
            }
        } catch (HttpError e) {
            status = e.status;
            body = "";
        } catch (RuntimeException e) {
            status = 400;
            body = "";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        // A length of -1 tells HttpServer there is no body; otherwise the exact byte count is
        // sent.
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** "data" comes in the query, or in the form body (login); the app URL-encodes its JSON, then Retrofit encodes it again. */
    private static JsonObject params(String rawQuery) {
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                // The first "data=" pair wins. Two decodes are needed because the app's %7B is
                // sent as %257B: the first decode gives %7B, the second gives {.
                if (pair.startsWith("data=")) {
                    String once = URLDecoder.decode(pair.substring(5), StandardCharsets.UTF_8);
                    return new JsonParser().parse(URLDecoder.decode(once, StandardCharsets.UTF_8)).getAsJsonObject();
                }
            }
        }
        // No data pair gives an empty object, so every param lookup then yields "".
        return new JsonObject();
    }

    private static String param(JsonObject params, String name) {
        // A missing or null field gives "", so callers compare strings without null checks.
        return params.has(name) && !params.get(name).isJsonNull() ? params.get(name).getAsString() : "";
    }

    /**
     * The public routes are checked first: version, config, the product list and detail, SMS and
     * login. Every later path needs a valid token or gets 401, even a path that would otherwise be
     * 404.
     */
    private Map<String, Object> route(String method, String path, JsonObject params, String token) throws HttpError {
        String[] parts = path.split("/");
        boolean get = "GET".equals(method);
        if (get && path.equals("system/version")) {
            return ok(new LinkedHashMap<>());
        } else if (get && path.equals("config/query")) {
            return ok(data.config);
        } else if (get && path.equals("products")) {
            return products(params);
        } else if (get && parts.length == 2 && parts[0].equals("products")) {
            return ok(details(product(parts[1])));
        } else if (!get && path.equals("auths/sms_codes")) {
            return sendSmsCode(param(params, "mobile"));
        } else if (!get && path.equals("accounts/login")) {
            return login(param(params, "mobile"), param(params, "code"));
        }
        Account account = account(token);
        if (!get && path.equals("accounts/invitation_codes")) {
            // Codes are checked against the data file's list and are not used up, so one code can
            // invite many accounts.
            if (!data.invitationCodes.contains(param(params, "invitationCode"))) {
                return answer(400, "邀请码无效", null);
            }
            account.invited = true;
            return ok(null);
        } else if (!get && path.equals("accounts/identity_cards")) {
            return verify(account, param(params, "name"), param(params, "idCardNo"));
        } else if (get && path.equals("accounts/me")) {
            Map<String, Object> me = new LinkedHashMap<>();
            me.put("name", account.name);
            me.put("mobile", account.mobile);
            me.put("idCardNo", account.idCardNo);
            // activated mirrors verified as 1 or 0.
            me.put("activated", account.verified ? 1 : 0);
            me.put("gender", account.gender);
            return ok(me);
        } else if (!get && path.equals("orders/preview")) {
            Product product = product(param(params, "productId"));
            // refuse runs before the stock check, so an unverified user gets 403 even for a
            // sold-out product. Preview only reads and never touches stock.
            Map<String, Object> refused = refuse(account);
            if (refused != null) {
                return refused;
            }
            if (product.stock <= 0) {
                // Sold out answers 409 here, while submit answers 412 for the same case.
                return answer(409, "商品已被抢光", null);
            }
            Map<String, Object> money = new LinkedHashMap<>();
            money.put("duration", product.duration);
            money.put("postage", product.postage);
            money.put("amount", product.amount);
            money.put("deposit", product.deposit);
            return ok(money);
        } else if (!get && path.equals("orders")) {
            return submit(account, params);
        } else if (get && path.equals("orders")) {
            List<Map<String, Object>> orders = new ArrayList<>();
            // Walking backward lists the user's newest orders first.
            for (int i = data.orders.size() - 1; i >= 0; i--) {
                if (data.orders.get(i).mobile.equals(account.mobile)) {
                    orders.add(orderBean(data.orders.get(i)));
                }
            }
            Map<String, Object> list = new LinkedHashMap<>();
            list.put("orders", orders);
            return ok(list);
        } else if (parts.length == 3 && parts[0].equals("orders")) {
            // "orders/{no}/{action}"; ownOrder gives 404 for another user's order as for a missing
            // one.
            return orderAction(method, ownOrder(account, parts[1]), parts[2], param(params, "channel"));
        }
        throw new HttpError(404);
    }

    private Map<String, Object> products(JsonObject params) {
        // Zero-based pages, with a negative page treated as 0. For example, page 1 with size 20
        // yields items 20 to 39, fewer at the end of the list.
        long page = params.has("currentPage") ? params.get("currentPage").getAsLong() : 0;
        long size = params.has("pageSize") ? params.get("pageSize").getAsLong() : 20;
        List<Map<String, Object>> list = new ArrayList<>();
        for (long i = Math.max(0, page) * size; i < data.products.size() && list.size() < size; i++) {
            Product p = data.products.get((int) i);
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("productId", p.productId);
            info.put("productName", p.productName);
            info.put("imgUrl", firstImage(p));
            info.put("isAvailable", p.stock > 0 ? 1 : 0);
            info.put("retailPrice", p.retailPrice);
            info.put("ownPrice", p.ownPrice);
            info.put("avaliableTime", p.avaliableTime);
            info.put("brandName", p.brandName);
            info.put("brandNameCn", p.brandNameCn);
            info.put("brandNameEn", p.brandNameEn);
            list.add(info);
        }
        Map<String, Object> page0 = new LinkedHashMap<>();
        // The banner is sent with every page, not only the first.
        page0.put("bannerImg", data.bannerImg);
        page0.put("productList", list);
        return ok(page0);
    }

    private Map<String, Object> details(Product p) {
        Map<String, Object> details = new LinkedHashMap<>();
        details.put("imgUrlList", p.imgUrlList);
        details.put("isAvailable", p.stock > 0 ? 1 : 0);
        details.put("brandName", p.brandName);
        details.put("productId", p.productId);
        details.put("ownPrice", p.ownPrice);
        details.put("ownPriceTips", p.ownPriceTips);
        details.put("retailPrice", p.retailPrice);
        details.put("productName", p.productName);
        details.put("isIdentified", p.isIdentified);
        details.put("extraInfoList", p.extraInfoList);
        details.put("detailImgUrlList", p.detailImgUrlList);
        return details;
    }

    private Map<String, Object> sendSmsCode(String mobile) {
        if (!MOBILE.matcher(mobile).matches()) {
            return answer(400, "手机号格式不正确", null);
        }
        // Four digits, zero-padded: 0000 to 9999.
        String code = String.format("%04d", random.nextInt(10000));
        smsCodes.put(mobile, code);
        // Printed instead of sent; tests read it through lastSmsCode.
        System.out.println("[stub SMS] code for " + mobile + ": " + code);
        return ok(null);
    }

    /** The SMS code that the server last sent to this number: what the user reads on the phone. */
    public synchronized String lastSmsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    private Map<String, Object> login(String mobile, String code) {
        // Fails both for a wrong code and when no code is pending for the number.
        if (code.isEmpty() || !code.equals(smsCodes.get(mobile))) {
            return answer(400, "验证码错误", null);
        }
        smsCodes.remove(mobile);
        Account account = null;
        // If the number appears twice, the last match is used.
        for (Account a : data.accounts) {
            if (a.mobile.equals(mobile)) {
                account = a;
            }
        }
        // A new number becomes an account that still needs both the invitation and verification.
        if (account == null) {
            account = new Account();
            account.mobile = mobile;
            data.accounts.add(account);
        }
        // Each login issues a new token, so the account's previous token stops working.
        account.token = UUID.randomUUID().toString();
        Map<String, Object> login = new LinkedHashMap<>();
        login.put("token", account.token);
        login.put("needInvitation", account.invited ? 0 : 1);
        login.put("needVerification", account.verified ? 0 : 1);
        return ok(login);
    }

    private Map<String, Object> verify(Account account, String name, String idCardNo) {
        // On failure the account is left unchanged.
        if (name.trim().isEmpty() || !IDCardUtils.isValidate18Idcard(idCardNo)) {
            return answer(400, "身份信息有误，请核对后重试", null);
        }
        account.name = name.trim();
        // Upper-casing stores a trailing x as X.
        account.idCardNo = idCardNo.toUpperCase();
        // The seventeenth character sets gender: an odd digit gives 1, an even one gives 0. For
        // example, 3 gives 1 and 4 gives 0.
        account.gender = (idCardNo.charAt(16) - '0') % 2 == 1 ? 1 : 0;
        account.verified = true;
        return ok(null);
    }

    /** 403 while the account still needs a step, 409 while it has an open order; else null. */
    private Map<String, Object> refuse(Account account) {
        // Missing steps are reported before open orders, and the data map says which steps remain.
        if (!account.invited || !account.verified) {
            Map<String, Object> need = new LinkedHashMap<>();
            need.put("needInvitation", account.invited ? 0 : 1);
            need.put("needVerification", account.verified ? 0 : 1);
            return answer(403, "请先完成邀请码和实名认证", need);
        }
        for (Order order : data.orders) {
            // Any status other than cancelled or complete counts as open, which keeps each account
            // to one open order.
            if (order.mobile.equals(account.mobile) && order.status != CANCELLED && order.status != COMPLETE) {
                return answer(409, "您有进行中的订单，完成后才能再次预约", null);
            }
        }
        return null;
    }

    private Map<String, Object> submit(Account account, JsonObject params) throws HttpError {
        // The product is resolved first, so an unknown id gives 404 even for an unverified
        // account.
        Product product = product(param(params, "productId"));
        Map<String, Object> refused = refuse(account);
        if (refused != null) {
            return refused;
        }
        if (product.stock <= 0) {
            return answer(412, "手慢了，商品已被抢光，订单已取消", null);
        }
        // Stock is reserved at submit, not at payment.
        product.stock--;
        Order order = new Order();
        order.orderNo = nextOrderNo++;
        order.mobile = account.mobile;
        order.productId = product.productId;
        order.receiverName = param(params, "receiverName");
        order.receiverMobile = param(params, "receiverMobile");
        order.receiverAddress = param(params, "receiverAddress");
        order.orderAmount = product.postage + product.amount + product.deposit;
        long now = System.currentTimeMillis() / 1000;
        order.expireTime = now + data.payWindowSeconds;
        data.orders.add(order);
        setStatus(order, UNPAID, "订单已提交");
        // A free order skips payment. It goes straight to WAIT_SEND with two history entries.
        if (order.orderAmount == 0f) {
            setStatus(order, WAIT_SEND, "订单已确认，等待发货");
        }
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("orderAmount", order.orderAmount);
        bean.put("orderNo", order.orderNo);
        Map<String, Object> submitted = new LinkedHashMap<>();
        submitted.put("order", bean);
        submitted.put("expireTime", order.expireTime);
        // expireTime minus currentTime is the seconds left to pay, 900 by default.
        submitted.put("currentTime", now);
        return ok(submitted);
    }

    private Map<String, Object> orderAction(String method, Order order, String action, String channel) throws HttpError {
        Product product = findProduct(order.productId);
        if (action.equals("payment") && "GET".equals(method)) {
            Map<String, Object> result = new LinkedHashMap<>();
            // 1 for any status past unpaid except cancelled; 0 otherwise.
            result.put("paymentStatus", order.status != UNPAID && order.status != CANCELLED ? 1 : 0);
            return ok(result);
        } else if (action.equals("payment")) {
            if (order.status != UNPAID) {
                return answer(409, "订单当前不可支付", null);
            }
            JsonObject credential = new JsonObject();
            // Only a credential URL keyed by the channel is built here. No payment follows; only
            // markPaid moves the order on.
            credential.addProperty(channel, "https://pay.example/" + channel + "/" + order.orderNo);
            JsonObject charge = new JsonObject();
            charge.addProperty("id", "ch_" + UUID.randomUUID().toString().replace("-", ""));
            charge.addProperty("order", String.valueOf(order.orderNo));
            charge.addProperty("channel", channel);
            // Converts to cents with rounding; for example, 510.0 becomes 51000.
            charge.addProperty("amount", Math.round(order.orderAmount * 100));
            charge.add("credential", credential);
            Map<String, Object> result = new LinkedHashMap<>();
            // The charge is sent as a JSON string inside the answer, not as a nested object.
            result.put("charge", charge.toString());
            return ok(result);
        } else if (action.equals("cancel")) {
            // Cancel is allowed while unpaid or waiting to ship; it returns the reserved unit to
            // stock.
            if (order.status != UNPAID && order.status != WAIT_SEND) {
                return answer(409, "订单当前不可取消", null);
            }
            product.stock++;
            setStatus(order, CANCELLED, "订单已取消");
            return ok(null);
        } else if (action.equals("return")) {
            // Return is allowed only from IN_USE and moves the order to WAIT_PICKUP.
            if (order.status != IN_USE) {
                return answer(409, "订单当前不可归还", null);
            }
            setStatus(order, WAIT_PICKUP, "已申请归还，等待快递员取件");
            return ok(null);
        } else if (action.equals("logistics")) {
            Map<String, Object> logistics = new LinkedHashMap<>();
            logistics.put("productId", product.productId);
            logistics.put("productImgUrl", firstImage(product));
            logistics.put("productName", product.productName);
            // Reversing a copy keeps the stored history oldest-first.
            List<Map<String, String>> items = new ArrayList<>(order.logistics);
            java.util.Collections.reverse(items);
            logistics.put("logisticsItemList", items);
            return ok(logistics);
        }
        throw new HttpError(404);
    }

    private Map<String, Object> orderBean(Order order) {
        Product product = findProduct(order.productId);
        // With no history yet, both latest fields come out as "".
        Map<String, String> latest = order.logistics.isEmpty() ? new LinkedHashMap<>()
                : order.logistics.get(order.logistics.size() - 1);
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("imgUrl", firstImage(product));
        bean.put("orderNo", order.orderNo);
        bean.put("latestLogisticsStatus", latest.getOrDefault("logisticsStatus", ""));
        bean.put("latestLogisticsStatusTime", latest.getOrDefault("logisticsStatusTime", ""));
        bean.put("orderStatus", order.status);
        bean.put("orderTips", order.orderTips);
        bean.put("orderWarn", order.orderWarn);
        bean.put("outOfDateTips", order.outOfDateTips);
        bean.put("productId", product.productId);
        bean.put("productName", product.productName);
        // The return button text appears only while the order is in use.
        bean.put("returnBtText", order.status == IN_USE ? "归还" : "");
        return bean;
    }

    private void setStatus(Order order, int status, String entry) {
        order.status = status;
        Map<String, String> item = new LinkedHashMap<>();
        item.put("logisticsStatus", entry);
        // A new formatter on each call, using the JVM's default time zone.
        item.put("logisticsStatusTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        order.logistics.add(item);
    }

    private Account account(String token) throws HttpError {
        for (Account a : data.accounts) {
            // A null or empty token never matches, so it gives 401.
            if (token != null && !token.isEmpty() && token.equals(a.token)) {
                return a;
            }
        }
        throw new HttpError(401);
    }

    private static String firstImage(Product product) {
        // "" when the product has no images.
        return product.imgUrlList.isEmpty() ? "" : product.imgUrlList.get(0);
    }

    private Product findProduct(String productId) {
        for (Product p : data.products) {
            if (p.productId.equals(productId)) {
                return p;
            }
        }
        return null;
    }

    private Product product(String productId) throws HttpError {
        Product p = findProduct(productId);
        if (p == null) {
            throw new HttpError(404);
        }
        return p;
    }

    private Order findOrder(long orderNo) {
        for (Order o : data.orders) {
            if (o.orderNo == orderNo) {
                return o;
            }
        }
        return null;
    }

    private Order ownOrder(Account account, String orderNo) throws HttpError {
        // Only all-digit numbers are looked up, so "12a" gives 404. A digit string too long for a
        // long makes parseLong throw, which becomes 400.
        Matcher digits = Pattern.compile("\\d+").matcher(orderNo);
        Order order = digits.matches() ? findOrder(Long.parseLong(orderNo)) : null;
        if (order == null || !order.mobile.equals(account.mobile)) {
            throw new HttpError(404);
        }
        return order;
    }

    private static Map<String, Object> ok(Object payload) {
        return answer(0, "success", payload);
    }

    /**
     * code 0 means success. A failure puts an HTTP-like number in code, while the HTTP status
     * stays 200.
     */
    private static Map<String, Object> answer(int code, String msg, Object payload) {
        Map<String, Object> response = new LinkedHashMap<>();
        response.put("code", code);
        response.put("msg", msg);
        response.put("data", payload);
        return response;
    }

    public static void main(String[] args) throws Exception {
        // Defaults are stubs/server/data.json and port 8080.
        ApiServer server = new ApiServer(args.length > 0 ? args[0] : "stubs/server/data.json");
        System.out.println("API stand-in at " + server.start(args.length > 1 ? Integer.parseInt(args[1]) : 8080));
    }
}
