/* Part of the replacement API server (see ApiServer): the calls for the banner, orders, declarations and reward terms. */
package server;

import static server.ApiServer.text;

import com.bridevio.expert.tool.http.service.HttpUrl;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import javax.imageio.ImageIO;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Orders belong to a store (sstore_id). A worker of the store (join_store_status "2") sees its
 * orders and declares those with order_status "1" together with co-workers, who are the store's
 * workers: its users, and the workers without an account listed under "order_coworkers".
 */
final class OrderCalls {

    private static final int PAGE_SIZE = 10;

    private static final Map<String, String> STATUS_TEXT = Map.of(
            "0", "审核未通过", "1", "待报单", "2", "审核中", "3", "审核通过");

    private OrderCalls() {
    }

    static void register(ApiServer server) {
        server.add(HttpUrl.Shuffling, request -> shuffling(server, request));
        server.add(HttpUrl.Getorder, request -> getorder(server, request));
        server.add(HttpUrl.GetorderDetails, request -> details(server, request));
        server.add(HttpUrl.DeclarationApply, request -> declare(server, request));
        server.add(HttpUrl.Reward, request -> server.list("rewards").get(0));
        for (JsonElement banner : server.list("shufflings")) {
            JsonObject item = banner.getAsJsonObject();
            server.add(item.get("img_url").getAsString(), request -> picture(Integer.parseInt(item.get("color").getAsString(), 16)));
        }
    }

    /** A banner's picture: a JPEG of the banner's colour, served at its img_url. */
    private static byte[] picture(int rgb) {
        BufferedImage image = new BufferedImage(640, 213, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(new Color(rgb));
        graphics.fillRect(0, 0, image.getWidth(), image.getHeight());
        graphics.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "jpg", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    /** The banners, with their pictures' and web pages' addresses on this server. */
    private static Object shuffling(ApiServer server, ApiServer.Request request) throws ApiServer.ApiError {
        server.signedIn(request);
        JsonArray banners = new JsonArray();
        for (JsonElement element : server.list("shufflings")) {
            JsonObject banner = new JsonObject();
            banner.addProperty("img_url", HttpUrl.HTTP_SERVER + element.getAsJsonObject().get("img_url").getAsString());
            JsonObject action = element.getAsJsonObject().getAsJsonObject("action").deepCopy();
            if (text(action, "type").equals("web")) {
                action.addProperty("target", HttpUrl.HTTP_SERVER + text(action, "target"));
            }
            banner.add("action", action);
            banners.add(banner);
        }
        return banners;
    }

    /**
     * A page of the store's orders, newest first, with the user's points and the count of orders
     * still to declare. page_count_note is the number of pages: the app asks for its next page while
     * that page is at most it.
     */
    private static Object getorder(ApiServer server, ApiServer.Request request) throws ApiServer.ApiError {
        JsonObject user = server.signedIn(request);
        List<JsonObject> orders = storeOrders(server, store(user));
        int page;
        try {
            page = Integer.parseInt(request.param("page"));
        } catch (NumberFormatException e) {
            throw new ApiServer.ApiError("1", "参数不对：page");
        }
        orders.sort(Comparator.comparing((JsonObject order) -> Long.parseLong(order.get("order_time").getAsString())).reversed());
        JsonArray list = new JsonArray();
        int untreated = 0;
        for (int i = 0; i < orders.size(); i++) {
            JsonObject order = orders.get(i);
            if (order.get("order_status").getAsString().equals("1")) {
                untreated++;
            }
            if (page >= 1 && i >= (page - 1) * PAGE_SIZE && i < page * PAGE_SIZE) {
                list.add(row(order));
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("order_list", list);
        answer.addProperty("integration", text(user, "integration"));
        answer.addProperty("untreated_count", String.valueOf(untreated));
        answer.addProperty("page_count_note", String.valueOf((orders.size() + PAGE_SIZE - 1) / PAGE_SIZE));
        return answer;
    }

    private static JsonObject row(JsonObject order) {
        JsonObject info = new JsonObject();
        info.addProperty("order_id", order.get("order_id").getAsString());
        info.addProperty("order_status", order.get("order_status").getAsString());
        info.addProperty("order_status_formated", STATUS_TEXT.get(order.get("order_status").getAsString()));
        info.addProperty("order_time", order.get("order_time").getAsString());
        JsonObject buyer = new JsonObject();
        buyer.addProperty("car_no", order.get("car_no").getAsString());
        buyer.addProperty("buyer_phone", order.get("buyer_phone").getAsString());
        buyer.addProperty("buyer_portrait", order.get("buyer_portrait").getAsString());
        JsonObject row = new JsonObject();
        row.addProperty("goods_name", order.get("goods_name").getAsString());
        row.add("order_info", info);
        row.add("buyer_info", buyer);
        return row;
    }

    /** One order of the user's store, with the store's workers to choose from and those who did it. */
    private static Object details(ApiServer server, ApiServer.Request request) throws ApiServer.ApiError {
        JsonObject user = server.signedIn(request);
        JsonObject order = storeOrder(server, user, request.param("id"));
        JsonObject answer = new JsonObject();
        for (String key : new String[] {"order_type", "order_status", "status_formated", "car_no", "add_time",
                "order_time", "buyer_phone", "buyer_portrait", "goods_name", "order_comment", "opt_name"}) {
            answer.addProperty(key, order.get(key).getAsString());
        }
        answer.addProperty("order_status_formated", STATUS_TEXT.get(order.get("order_status").getAsString()));
        answer.add("get_yid_info", workers(server, order.get("sstore_id").getAsString()));
        JsonArray done = new JsonArray();
        for (JsonElement worker : workers(server, order.get("sstore_id").getAsString())) {
            if (order.getAsJsonArray("works_ids").contains(worker.getAsJsonObject().get("user_id"))) {
                done.add(worker);
            }
        }
        answer.add("yid_info", done);
        return answer;
    }

    /**
     * Declares an order still to declare, with co-workers of its store within the limits the app
     * shows (a "fix" order 1 to 5, others 2 to 15, exactly 2 when the store has 2 workers) and the id
     * of its uploaded photo. The order then waits for review.
     */
    private static Object declare(ApiServer server, ApiServer.Request request) throws ApiServer.ApiError {
        JsonObject user = server.signedIn(request);
        JsonObject order = storeOrder(server, user, request.param("order_id"));
        if (!order.get("order_status").getAsString().equals("1")) {
            throw new ApiServer.ApiError("99", "该订单已报单");
        }
        JsonArray workers = workers(server, order.get("sstore_id").getAsString());
        Set<String> candidates = new HashSet<>();
        for (JsonElement worker : workers) {
            candidates.add(worker.getAsJsonObject().get("user_id").getAsString());
        }
        Set<String> chosen = new HashSet<>();
        JsonArray ids = new JsonArray();
        for (String id : request.param("works_ids").split("\\|")) {
            if (!candidates.contains(id) || !chosen.add(id)) {
                throw new ApiServer.ApiError("99", "共事人员不是本店师傅");
            }
            ids.add(id);
        }
        int less = order.get("order_type").getAsString().equals("fix") ? 1 : 2;
        int more = order.get("order_type").getAsString().equals("fix") ? 5 : 15;
        if (workers.size() == 2) {
            less = 2;
            more = 2;
        }
        if (chosen.size() < less || chosen.size() > more) {
            throw new ApiServer.ApiError("99", "共事人数应为" + less + "到" + more + "人");
        }
        String imgId = request.param("img_id");
        server.uploadedPicture(imgId);
        order.add("works_ids", ids);
        order.addProperty("img_id", imgId);
        order.addProperty("work_desc", request.params.getOrDefault("work_desc", ""));
        order.addProperty("opt_name", text(user, "real_name"));
        order.addProperty("order_status", "2");
        return null;
    }

    /** The store the user works in; refused while the user has not joined one. */
    private static String store(JsonObject user) throws ApiServer.ApiError {
        if (!text(user, "join_store_status").equals("2")) {
            throw new ApiServer.ApiError("99", "您还没加入门店，请先加入门店");
        }
        return user.get("sstore_id").getAsString();
    }

    private static List<JsonObject> storeOrders(ApiServer server, String storeId) {
        List<JsonObject> orders = new ArrayList<>();
        for (JsonElement element : server.list("orders")) {
            if (element.getAsJsonObject().get("sstore_id").getAsString().equals(storeId)) {
                orders.add(element.getAsJsonObject());
            }
        }
        return orders;
    }

    private static JsonObject storeOrder(ApiServer server, JsonObject user, String orderId) throws ApiServer.ApiError {
        JsonObject order = server.find("orders", "order_id", orderId);
        if (order == null || !order.get("sstore_id").getAsString().equals(store(user))) {
            throw new ApiServer.ApiError("99", "订单不存在");
        }
        return order;
    }

    /** The store's workers: users who joined it, then the workers without an account. */
    private static JsonArray workers(ApiServer server, String storeId) {
        JsonArray workers = new JsonArray();
        List<JsonElement> all = new ArrayList<>();
        for (JsonElement user : server.list("users")) {
            JsonObject u = user.getAsJsonObject();
            if (text(u, "join_store_status").equals("2") && text(u, "sstore_id").equals(storeId)) {
                all.add(u);
            }
        }
        for (JsonElement worker : server.list("order_coworkers")) {
            if (worker.getAsJsonObject().get("sstore_id").getAsString().equals(storeId)) {
                all.add(worker);
            }
        }
        for (JsonElement element : all) {
            JsonObject worker = new JsonObject();
            for (String key : new String[] {"user_id", "real_name", "user_name"}) {
                worker.addProperty(key, element.getAsJsonObject().get(key).getAsString());
            }
            workers.add(worker);
        }
        return workers;
    }
}
