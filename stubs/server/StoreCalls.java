/* Part of the replacement API server (see ApiServer): the calls for the user's info, stores, joining, clocking in, reviews, red packets and store services. */
package server;

import static server.ApiServer.text;
import static server.ApiServer.page;

import com.bridevio.expert.tool.http.service.HttpUrl;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Kinds of things: "stores" (store_id, store_name, store_address, store_logo, store_code — what its
 * QR code holds —, latitude, longitude, the three scores, and join_review: the owner's answer to
 * applications, "2" accepts and "3" refuses; without it applications wait), "clock_records",
 * "reviews", "red_packets" and "store_services" (each with its store_id). A user's membership is on
 * the user: join_store_status ("0" none, "1" applied, "2" member, "3" refused) and sstore_id.
 */
final class StoreCalls {

    /** The profile keys Info answers besides unread_notice. */
    private static final String[] INFO_KEYS = {"user_id", "phone_mob", "user_name", "real_name", "email", "gender",
        "birthday", "id_audit_status", "auth_reason", "idcard", "idcar_photo", "clothes_size", "shoe_size",
        "work_age_trans", "work_type_trans", "isset_cashpwd", "join_store_status", "bank_status", "portrait"};
    private static final int PAGE_SIZE = 10;
    /** How far from the store, in metres, a clock-in may be made. */
    private static final double CLOCK_RANGE = 500;
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd", Locale.ROOT);
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HH:mm:ss", Locale.ROOT);

    private StoreCalls() {
    }

    static void register(ApiServer server) {
        server.add(HttpUrl.Info, request -> info(server, request));
        server.add(HttpUrl.Stores_Info, request -> storeInfo(server, request));
        server.add(HttpUrl.NearbySstores, request -> nearby(server, request));
        server.add(HttpUrl.JoinSstore, request -> join(server, request));
        server.add(HttpUrl.Cancel_JoinSstore, request -> cancelJoin(server, request));
        server.add(HttpUrl.RecordStaff, request -> clock(server, request));
        server.add(HttpUrl.SstoreWorker, request -> clockRecords(server, request));
        server.add(HttpUrl.SstoreWorkerAction, request -> leave(server, request));
        server.add(HttpUrl.Evaluation, request -> reviews(server, request));
        server.add(HttpUrl.RedPacket_list, request -> redPackets(server, request));
        server.add(HttpUrl.Stores_services_list, request -> services(server, request));
    }

    /** The user's profile and the number of their unread letters. */
    private static Object info(ApiServer server, ApiServer.Request request) throws ApiServer.ApiError {
        JsonObject user = server.signedIn(request);
        joinStatus(server, user);
        JsonObject answer = new JsonObject();
        for (String key : INFO_KEYS) {
            answer.addProperty(key, text(user, key));
        }
        int unread = 0;
        for (JsonElement element : server.list("notices")) {
            JsonObject notice = element.getAsJsonObject();
            if (text(notice, "user_id").equals(text(user, "user_id")) && text(notice, "is_read").equals("0")) {
                unread++;
            }
        }
        answer.addProperty("unread_notice", String.valueOf(unread));
        return answer;
    }

    /** The store the user belongs to, has applied to or was refused by. */
    private static Object storeInfo(ApiServer server, ApiServer.Request request) throws ApiServer.ApiError {
        JsonObject user = server.signedIn(request);
        JsonObject store = joinStatus(server, user).equals("0") ? null : server.find("stores", "store_id", text(user, "sstore_id"));
        if (store == null) {
            throw new ApiServer.ApiError("1", "您还没加入门店");
        }
        JsonObject answer = new JsonObject();
        for (String key : new String[] {"store_id", "store_name", "store_logo", "store_address", "store_code",
            "stores_environment", "stores_attitude", "stores_technology"}) {
            answer.addProperty(key, text(store, key));
        }
        return answer;
    }

    /** Stores nearest to the given point first, whose name or address holds the keywords. */
    private static Object nearby(ApiServer server, ApiServer.Request request) throws ApiServer.ApiError {
        server.signedIn(request);
        double latitude = number(request, "latitude");
        double longitude = number(request, "longitude");
        String keywords = request.params.getOrDefault("keywords", "").trim();
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : server.list("stores")) {
            JsonObject store = element.getAsJsonObject();
            if (text(store, "store_name").contains(keywords) || text(store, "store_address").contains(keywords)) {
                JsonObject row = new JsonObject();
                row.addProperty("store_id", text(store, "store_id"));
                row.addProperty("store_name", text(store, "store_name"));
                row.addProperty("store_address", text(store, "store_address"));
                row.addProperty("store_distance", String.valueOf(Math.round(distance(store, latitude, longitude))));
                row.addProperty("store_logo", text(store, "store_logo"));
                found.add(row);
            }
        }
        found.sort(Comparator.comparingLong(row -> Long.parseLong(text(row, "store_distance"))));
        JsonObject answer = new JsonObject();
        answer.add("store_list", server.gson.toJsonTree(page(found, request, (int) number(request, "num"))));
        return answer;
    }

    /** Applies to join the store named by sstore_id or by the code of its QR code (store_code). */
    private static Object join(ApiServer server, ApiServer.Request request) throws ApiServer.ApiError {
        JsonObject user = server.signedIn(request);
        String code = request.params.get("store_code");
        JsonObject store = code != null && !code.isEmpty() ? server.find("stores", "store_code", code)
                : server.find("stores", "store_id", request.param("sstore_id"));
        if (store == null) {
            throw new ApiServer.ApiError("1", code != null && !code.isEmpty() ? "这不是门店的二维码" : "门店不存在");
        }
        String status = joinStatus(server, user);
        if (status.equals("2")) {
            throw new ApiServer.ApiError("1", "您已加入门店，请先解除绑定");
        }
        if (status.equals("1")) {
            throw new ApiServer.ApiError("1", "您加入门店的申请正在审核中，请先取消申请");
        }
        user.addProperty("join_store_status", "1");
        user.addProperty("sstore_id", text(store, "store_id"));
        JsonObject answer = new JsonObject();
        answer.addProperty("sstore_id", text(store, "store_id"));
        answer.addProperty("sstore_name", text(store, "store_name"));
        return answer;
    }

    /** Withdraws the user's waiting application. */
    private static Object cancelJoin(ApiServer server, ApiServer.Request request) throws ApiServer.ApiError {
        JsonObject user = server.signedIn(request);
        String storeId = request.params.get("sstore_id");
        if (!joinStatus(server, user).equals("1")
                || storeId != null && !storeId.isEmpty() && !storeId.equals(text(user, "sstore_id"))) {
            throw new ApiServer.ApiError("1", "没有待审核的申请");
        }
        user.addProperty("join_store_status", "0");
        user.addProperty("sstore_id", "");
        return null;
    }

    /** Clocks the member in (type "1") or out ("0") where they stand, which must be at the store. */
    private static Object clock(ApiServer server, ApiServer.Request request) throws ApiServer.ApiError {
        JsonObject user = server.signedIn(request);
        JsonObject store = memberStore(server, user, request.param("sstore_id"));
        String type = request.param("type");
        if (!type.equals("1") && !type.equals("0")) {
            throw new ApiServer.ApiError("1", "参数不对：type");
        }
        if (distance(store, number(request, "latitude"), number(request, "longitude")) > CLOCK_RANGE) {
            throw new ApiServer.ApiError("1", "您不在门店附近，不能打卡");
        }
        JsonObject record = new JsonObject();
        record.addProperty("user_id", text(user, "user_id"));
        record.addProperty("store_id", text(store, "store_id"));
        record.addProperty("type", type);
        record.addProperty("time", String.valueOf(Instant.now().getEpochSecond()));
        server.list("clock_records").add(record);
        return null;
    }

    /** The member's clock records at the store in this week, this month or last month, newest first, by day. */
    private static Object clockRecords(ApiServer server, ApiServer.Request request) throws ApiServer.ApiError {
        JsonObject user = server.signedIn(request);
        JsonObject store = memberStore(server, user, request.param("sstore_id"));
        ZoneId zone = ZoneId.systemDefault();
        LocalDate today = LocalDate.now(zone);
        LocalDate from;
        LocalDate until = today.plusDays(1);
        switch (request.param("date_time")) {
        case "week":
            from = today.with(DayOfWeek.MONDAY);
            break;
        case "month":
            from = today.withDayOfMonth(1);
            break;
        case "last_month":
            until = today.withDayOfMonth(1);
            from = until.minusMonths(1);
            break;
        default:
            throw new ApiServer.ApiError("1", "参数不对：date_time");
        }
        long start = from.atStartOfDay(zone).toEpochSecond();
        long end = until.atStartOfDay(zone).toEpochSecond();
        List<JsonObject> records = new ArrayList<>();
        for (JsonElement element : server.list("clock_records")) {
            JsonObject record = element.getAsJsonObject();
            long time = Long.parseLong(text(record, "time"));
            if (text(record, "user_id").equals(text(user, "user_id")) && text(record, "store_id").equals(text(store, "store_id"))
                    && time >= start && time < end) {
                records.add(0, record);
            }
        }
        JsonObject days = new JsonObject();
        for (JsonElement element : page(records, request, PAGE_SIZE)) {
            JsonObject record = element.getAsJsonObject();
            Instant time = Instant.ofEpochSecond(Long.parseLong(text(record, "time")));
            String day = DATE.format(time.atZone(zone));
            if (!days.has(day)) {
                days.add(day, new JsonArray());
            }
            JsonObject row = new JsonObject();
            row.addProperty("time_formated", day + " " + TIME.format(time.atZone(zone)));
            row.addProperty("type_formated", text(record, "type").equals("1") ? "上班打卡" : "下班打卡");
            days.getAsJsonArray(day).add(row);
        }
        JsonObject answer = new JsonObject();
        if (days.size() == 0) {
            answer.addProperty("page", "");
        } else {
            answer.add("page", days);
        }
        return answer;
    }

    /** Leaves the store, once the login password is given. */
    private static Object leave(ApiServer server, ApiServer.Request request) throws ApiServer.ApiError {
        JsonObject user = server.signedIn(request);
        if (!request.param("pwd").equals(text(user, "password"))) {
            throw new ApiServer.ApiError("1", "登录密码不对");
        }
        memberStore(server, user, request.param("sstore_id"));
        user.addProperty("join_store_status", "0");
        user.addProperty("sstore_id", "");
        return null;
    }

    /** The reviews of the member's store, newest first, with their summary. */
    private static Object reviews(ApiServer server, ApiServer.Request request) throws ApiServer.ApiError {
        JsonObject user = server.signedIn(request);
        JsonObject store = memberStore(server, user, null);
        List<JsonObject> reviews = ofStore(server, "reviews", store, "order_time");
        int good = 0;
        int general = 0;
        int bad = 0;
        double sum = 0;
        for (JsonObject review : reviews) {
            double average = Double.parseDouble(text(review.getAsJsonObject("score"), "average"));
            sum += average;
            if (average >= 4) {
                good++;
            } else if (average >= 3) {
                general++;
            } else {
                bad++;
            }
        }
        JsonArray rows = new JsonArray();
        for (JsonElement element : page(reviews, request, PAGE_SIZE)) {
            JsonObject review = element.getAsJsonObject();
            JsonObject row = new JsonObject();
            for (String key : new String[] {"car_no", "goods_name", "order_time", "order_comment"}) {
                row.addProperty(key, text(review, key));
            }
            JsonObject score = new JsonObject();
            for (String key : new String[] {"service_attitude", "store_environment", "technical_level"}) {
                score.addProperty(key, text(review.getAsJsonObject("score"), key));
            }
            row.add("score", score);
            rows.add(row);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("average", String.format(Locale.ROOT, "%.1f", reviews.isEmpty() ? 0 : sum / reviews.size()));
        answer.addProperty("good_comment", String.valueOf(good));
        answer.addProperty("general_comment", String.valueOf(general));
        answer.addProperty("bad_comment", String.valueOf(bad));
        answer.addProperty("count", String.valueOf(reviews.size()));
        answer.add("data", rows);
        return answer;
    }

    /** The red packets of the member's store, newest first. */
    private static Object redPackets(ApiServer server, ApiServer.Request request) throws ApiServer.ApiError {
        JsonObject user = server.signedIn(request);
        List<JsonObject> packets = ofStore(server, "red_packets", memberStore(server, user, null), "bonus_time");
        JsonArray rows = new JsonArray();
        for (JsonElement element : page(packets, request, PAGE_SIZE)) {
            JsonObject packet = element.getAsJsonObject();
            JsonObject row = new JsonObject();
            for (String key : new String[] {"bonus_id", "bonus_time", "bonus_total_price", "bonus_line_price",
                "bonus_total_num", "bonus_line_num", "description"}) {
                row.addProperty(key, text(packet, key));
            }
            rows.add(row);
        }
        JsonObject answer = new JsonObject();
        answer.add("bonus_list", rows);
        return answer;
    }

    /** The services of the member's store, grouped by their type in the order they come. */
    private static Object services(ApiServer server, ApiServer.Request request) throws ApiServer.ApiError {
        JsonObject store = memberStore(server, server.signedIn(request), null);
        JsonArray groups = new JsonArray();
        JsonObject byType = new JsonObject();
        for (JsonObject service : ofStore(server, "store_services", store, null)) {
            String type = text(service, "service_type_name");
            if (!byType.has(type)) {
                JsonObject group = new JsonObject();
                group.addProperty("service_type_name", type);
                group.add("service_list", new JsonArray());
                byType.add(type, group);
                groups.add(group);
            }
            JsonObject row = new JsonObject();
            for (String key : new String[] {"service_name", "service_price", "service_content", "service_photo"}) {
                row.addProperty(key, text(service, key));
            }
            byType.getAsJsonObject(type).getAsJsonArray("service_list").add(row);
        }
        return groups;
    }

    /**
     * The user's join status, after the store's owner has answered a waiting application as the
     * store's join_review says.
     */
    private static String joinStatus(ApiServer server, JsonObject user) {
        if (text(user, "join_store_status").equals("1")) {
            JsonObject store = server.find("stores", "store_id", text(user, "sstore_id"));
            String review = store == null ? "" : text(store, "join_review");
            if (review.equals("2") || review.equals("3")) {
                user.addProperty("join_store_status", review);
            }
        }
        return text(user, "join_store_status");
    }

    /** The store the user is a member of, which must be the one named when a store is named. */
    private static JsonObject memberStore(ApiServer server, JsonObject user, String storeId) throws ApiServer.ApiError {
        JsonObject store = joinStatus(server, user).equals("2") ? server.find("stores", "store_id", text(user, "sstore_id")) : null;
        if (store == null || storeId != null && !storeId.equals(text(store, "store_id"))) {
            throw new ApiServer.ApiError("1", "您还不是该门店的员工");
        }
        return store;
    }

    /** The things of that kind belonging to the store, newest first by the time field when one is named. */
    private static List<JsonObject> ofStore(ApiServer server, String kind, JsonObject store, String timeField) {
        List<JsonObject> things = new ArrayList<>();
        for (JsonElement element : server.list(kind)) {
            if (text(element.getAsJsonObject(), "store_id").equals(text(store, "store_id"))) {
                things.add(element.getAsJsonObject());
            }
        }
        if (timeField != null) {
            things.sort(Comparator.comparingLong((JsonObject thing) -> Long.parseLong(text(thing, timeField))).reversed());
        }
        return things;
    }

    private static double number(ApiServer.Request request, String name) throws ApiServer.ApiError {
        try {
            return Double.parseDouble(request.param(name));
        } catch (NumberFormatException e) {
            throw new ApiServer.ApiError("1", "参数不对：" + name);
        }
    }

    /** Metres from the point to the store. */
    private static double distance(JsonObject store, double latitude, double longitude) {
        double lat1 = Math.toRadians(latitude);
        double lat2 = Math.toRadians(Double.parseDouble(text(store, "latitude")));
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(Double.parseDouble(text(store, "longitude")) - longitude);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
