/* Part of the replacement API server (see ApiServer): the calls for the feed, news, school, standards, help, about, letters and events. */
package server;

import static server.ApiServer.text;
import static server.ApiServer.DAY;
import static server.ApiServer.MINUTE;
import static server.ApiServer.date;
import static server.ApiServer.page;

import com.bridevio.expert.tool.http.service.HttpUrl;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

final class ContentCalls {

    /** Rows per page of the paged lists (for News: days per page). */
    static final int PAGE_SIZE = 5;
    static final int NEWS_DAYS_PER_PAGE = 2;
    /** Where the article pages are served: ARTICLES + id + ".html". */
    static final String ARTICLES = "articles/";


    private ContentCalls() {
    }

    static void register(ApiServer server) {
        server.add(HttpUrl.Dynamic, request -> dynamic(server, request));
        server.add(HttpUrl.News, request -> news(server, request));
        server.add(HttpUrl.School, request -> school(server, request));
        server.add(HttpUrl.StudySearch, request -> studySearch(server, request));
        server.add(HttpUrl.Standard, request -> standard(server, request));
        server.add(HttpUrl.Instructions, request -> instructions(server, request));
        server.add(HttpUrl.About, request -> about(server));
        server.add(HttpUrl.NoticeList, request -> noticeList(server, request));
        server.add(HttpUrl.SetSead, request -> setRead(server, request));
        server.add(HttpUrl.EventIndex, request -> eventIndex(server, request));
        server.add(HttpUrl.EventInfo, request -> eventInfo(server, request));
        server.add(HttpUrl.EventAdd, request -> eventAdd(server, request));
        server.add(HttpUrl.EventResult, request -> eventResult(server, request));
    }

    // ---- articles: feed, news, school, standards, about ----

    /** The address of an article's page on this server. */
    static String articleUrl(String id) {
        return HttpUrl.HTTP_SERVER + ARTICLES + id + ".html";
    }

    /** The HTML page of the article at path (ARTICLES + id + ".html"); null when there is none. */
    static String articlePage(ApiServer server, String path) {
        if (!path.startsWith(ARTICLES) || !path.endsWith(".html")) {
            return null;
        }
        JsonObject article = server.find("articles", "id", path.substring(ARTICLES.length(), path.length() - 5));
        if (article == null) {
            return null;
        }
        String title = escape(text(article, "title"));
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"><title>" + title + "</title>"
                + "<script>function detectDevice(device) { document.body.className = device; }</script></head>"
                + "<body><h1>" + title + "</h1><p>" + date(DAY, text(article, "add_time"))
                + "</p>" + text(article, "content") + "</body></html>";
    }

    /** The feed: rows linking to an in-app list (redirect_type "2") or an article page ("1"); page_count is the number of pages. */
    private static Object dynamic(ApiServer server, ApiServer.Request request) throws ApiServer.ApiError {
        List<JsonObject> rows = objects(server.list("dynamics"), row -> true);
        JsonArray data = new JsonArray();
        for (JsonObject row : page(rows, request, PAGE_SIZE)) {
            JsonObject item = new JsonObject();
            item.addProperty("show_big_img", text(row, "show_big_img"));
            item.addProperty("title", text(row, "title"));
            item.addProperty("img_url", text(row, "img_url"));
            item.addProperty("redirect_type", text(row, "redirect_type"));
            item.addProperty("redirect_url", text(row, "redirect_type").equals("1")
                    ? articleUrl(text(row, "article")) : text(row, "redirect_url"));
            data.add(item);
        }
        JsonObject answer = new JsonObject();
        // The app asks for more while its next page is at most page_count, the number of pages.
        answer.addProperty("page_count", String.valueOf(pages(rows.size(), PAGE_SIZE)));
        answer.add("data", data);
        return answer;
    }

    /** News, newest day first, grouped by day and paged by days. */
    private static Object news(ApiServer server, ApiServer.Request request) throws ApiServer.ApiError {
        Map<String, JsonArray> days = new LinkedHashMap<>();
        for (JsonObject article : articles(server, "news", article -> true)) {
            days.computeIfAbsent(date(DAY, text(article, "add_time")),
                    day -> new JsonArray()).add(row(article, false));
        }
        JsonArray data = new JsonArray();
        for (Map.Entry<String, JsonArray> day : page(new ArrayList<>(days.entrySet()), request, NEWS_DAYS_PER_PAGE)) {
            JsonObject group = new JsonObject();
            group.addProperty("upd_date", day.getKey());
            group.add("news", day.getValue());
            data.add(group);
        }
        JsonObject answer = new JsonObject();
        answer.add("data", data);
        return answer;
    }

    /** School articles, filtered by category_id and column_id when given, with the choices of both filters ("全部" clears one). */
    private static Object school(ApiServer server, ApiServer.Request request) throws ApiServer.ApiError {
        String category = request.params.getOrDefault("category_id", "");
        String column = request.params.getOrDefault("column_id", "");
        List<JsonObject> articles = articles(server, "school", article ->
                (category.isEmpty() || text(article, "category_id").equals(category))
                        && (column.isEmpty() || text(article, "column_id").equals(column)));
        JsonObject answer = rows(page(articles, request, PAGE_SIZE), true);
        answer.add("categories", choices(server.list("school_categories"), "cate_name"));
        answer.add("columns", choices(server.list("school_columns"), "column_name"));
        return answer;
    }

    /** School articles whose title or keywords (brands, subjects) hold the keyword. */
    private static Object studySearch(ApiServer server, ApiServer.Request request) throws ApiServer.ApiError {
        String keyword = request.param("keyword").trim().toLowerCase();
        List<JsonObject> articles = articles(server, "school", article ->
                text(article, "title").toLowerCase().contains(keyword) || text(article, "keywords").toLowerCase().contains(keyword));
        return rows(page(articles, request, PAGE_SIZE), false);
    }

    private static Object standard(ApiServer server, ApiServer.Request request) throws ApiServer.ApiError {
        return rows(page(articles(server, "standard", article -> true), request, PAGE_SIZE), false);
    }

    /** About: an array whose first element is the address of the about page. */
    private static Object about(ApiServer server) throws ApiServer.ApiError {
        JsonArray answer = new JsonArray();
        for (JsonObject article : articles(server, "about", article -> true)) {
            answer.add(articleUrl(text(article, "id")));
        }
        if (answer.isEmpty()) {
            throw new ApiServer.ApiError("1", "暂无内容");
        }
        return answer;
    }

    /** The help pages, newest first, with their HTML. */
    private static Object instructions(ApiServer server, ApiServer.Request request) throws ApiServer.ApiError {
        List<JsonObject> rows = newestFirst(objects(server.list("instructions"), row -> true), "add_time");
        JsonArray data = new JsonArray();
        for (JsonObject row : page(rows, request, PAGE_SIZE)) {
            JsonObject item = new JsonObject();
            item.addProperty("title", text(row, "title"));
            item.addProperty("addtime_formated", date(DAY, text(row, "add_time")));
            item.addProperty("content", text(row, "content"));
            data.add(item);
        }
        JsonObject answer = new JsonObject();
        answer.add("data", data);
        return answer;
    }

    // ---- letters ----

    /** The signed-in user's letters, newest first, with their read state. */
    private static Object noticeList(ApiServer server, ApiServer.Request request) throws ApiServer.ApiError {
        String userId = text(server.signedIn(request), "user_id");
        List<JsonObject> letters = newestFirst(objects(server.list("notices"), letter -> text(letter, "user_id").equals(userId)), "add_time");
        JsonArray data = new JsonArray();
        for (JsonObject letter : page(letters, request, PAGE_SIZE)) {
            JsonObject item = new JsonObject();
            item.addProperty("id", text(letter, "id"));
            item.addProperty("subject", text(letter, "title"));
            item.addProperty("dateline", text(letter, "add_time"));
            item.addProperty("dateline_format", date(MINUTE, text(letter, "add_time")));
            item.addProperty("content", text(letter, "content"));
            item.addProperty("had_read", text(letter, "is_read").equals("1"));
            data.add(item);
        }
        JsonObject answer = new JsonObject();
        answer.add("data", data);
        return answer;
    }

    /** Marks one of the signed-in user's letters read. */
    private static Object setRead(ApiServer server, ApiServer.Request request) throws ApiServer.ApiError {
        String userId = text(server.signedIn(request), "user_id");
        JsonObject letter = server.find("notices", "id", request.param("id"));
        if (letter == null || !text(letter, "user_id").equals(userId)) {
            throw new ApiServer.ApiError("1", "站内信不存在");
        }
        letter.addProperty("is_read", "1");
        return null;
    }

    // ---- events ----

    /** All events, latest first. */
    private static Object eventIndex(ApiServer server, ApiServer.Request request) throws ApiServer.ApiError {
        server.signedIn(request);
        JsonArray answer = new JsonArray();
        for (JsonObject event : newestFirst(objects(server.list("events"), event -> true), "start_time")) {
            JsonObject item = new JsonObject();
            item.addProperty("id", text(event, "id"));
            item.addProperty("b_time", date(DAY, text(event, "start_time")));
            item.addProperty("title", text(event, "title"));
            item.addProperty("cnt", text(event, "summary"));
            item.addProperty("url", text(event, "img_url"));
            answer.add(item);
        }
        return answer;
    }

    /**
     * One event, its places, its notes as escaped HTML (the app turns the entities back), and the
     * user's sign-up status: "100" none yet, else the sign-up's "101" under review, "102" refused,
     * "103" accepted.
     */
    private static Object eventInfo(ApiServer server, ApiServer.Request request) throws ApiServer.ApiError {
        JsonObject user = server.signedIn(request);
        JsonObject event = event(server, request);
        JsonObject signUp = signUp(server, event, user);
        JsonObject answer = new JsonObject();
        answer.addProperty("title", text(event, "title"));
        answer.addProperty("url", text(event, "img_url"));
        answer.addProperty("start_time", text(event, "start_time"));
        answer.addProperty("end_time", text(event, "end_time"));
        answer.addProperty("all_count", text(event, "all_count"));
        answer.addProperty("join_count", text(event, "join_count"));
        answer.addProperty("event_attension", escape(text(event, "content")));
        JsonObject status = new JsonObject();
        status.addProperty("code", signUp == null ? "100" : text(signUp, "status"));
        answer.add("status", status);
        return answer;
    }

    /** Signs the user up while the event is open and has places, once, if verified and in a store. */
    private static Object eventAdd(ApiServer server, ApiServer.Request request) throws ApiServer.ApiError {
        JsonObject user = server.signedIn(request);
        JsonObject event = event(server, request);
        if (Long.parseLong(text(event, "end_time")) <= Instant.now().getEpochSecond()) {
            throw new ApiServer.ApiError("1", "活动已结束");
        }
        if (!text(user, "id_audit_status").equals("1")) {
            throw new ApiServer.ApiError("1", "认证通过后才可参加活动");
        }
        if (!text(user, "join_store_status").equals("2")) {
            throw new ApiServer.ApiError("1", "绑定门店后才可参加活动");
        }
        if (signUp(server, event, user) != null) {
            throw new ApiServer.ApiError("1", "您已报名该活动");
        }
        int joined = Integer.parseInt(text(event, "join_count"));
        if (joined >= Integer.parseInt(text(event, "all_count"))) {
            throw new ApiServer.ApiError("1", "名额已满");
        }
        JsonArray signUps = server.list("event_signups");
        JsonObject signUp = new JsonObject();
        signUp.addProperty("id", String.valueOf(signUps.size() + 1));
        signUp.addProperty("event_id", text(event, "id"));
        signUp.addProperty("user_id", text(user, "user_id"));
        signUp.addProperty("status", "101");
        signUp.addProperty("reason", "");
        signUp.addProperty("add_time", String.valueOf(Instant.now().getEpochSecond()));
        signUps.add(signUp);
        event.addProperty("join_count", String.valueOf(joined + 1));
        return null;
    }

    /** The state of the user's sign-up, as a message. */
    private static Object eventResult(ApiServer server, ApiServer.Request request) throws ApiServer.ApiError {
        JsonObject user = server.signedIn(request);
        JsonObject signUp = signUp(server, event(server, request), user);
        if (signUp == null) {
            throw new ApiServer.ApiError("1", "您还没有报名该活动");
        }
        String msg;
        switch (text(signUp, "status")) {
            case "102":
                msg = "很抱歉，您的报名未通过审核：" + text(signUp, "reason");
                break;
            case "103":
                msg = "恭喜您，报名已通过审核，请按时参加活动";
                break;
            default:
                msg = "您的报名已提交，正在审核中，请耐心等待";
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("msg", msg);
        return answer;
    }

    private static JsonObject event(ApiServer server, ApiServer.Request request) throws ApiServer.ApiError {
        JsonObject event = server.find("events", "id", request.param("id"));
        if (event == null) {
            throw new ApiServer.ApiError("1", "活动不存在");
        }
        return event;
    }

    private static JsonObject signUp(ApiServer server, JsonObject event, JsonObject user) {
        for (JsonObject signUp : objects(server.list("event_signups"), signUp -> text(signUp, "event_id").equals(text(event, "id"))
                && text(signUp, "user_id").equals(text(user, "user_id")))) {
            return signUp;
        }
        return null;
    }

    // ---- helpers ----

    /** The articles of a section that pass the test, newest first. */
    private static List<JsonObject> articles(ApiServer server, String section, Predicate<JsonObject> test) {
        return newestFirst(objects(server.list("articles"), article -> text(article, "section").equals(section) && test.test(article)), "add_time");
    }

    /** A list answer {"data": rows} of articles; big marks the rows the seed shows with a big picture. */
    private static JsonObject rows(List<JsonObject> articles, boolean big) {
        JsonArray data = new JsonArray();
        for (JsonObject article : articles) {
            data.add(row(article, big));
        }
        JsonObject answer = new JsonObject();
        answer.add("data", data);
        return answer;
    }

    private static JsonObject row(JsonObject article, boolean big) {
        JsonObject row = new JsonObject();
        if (big) {
            row.addProperty("show_big_img", text(article, "show_big_img"));
        }
        row.addProperty("title", text(article, "title"));
        row.addProperty("img_url", text(article, "img_url"));
        row.addProperty("url", articleUrl(text(article, "id")));
        return row;
    }

    /** A filter's choices with "全部" (id "") first, which clears it. */
    private static JsonArray choices(JsonArray kind, String nameKey) {
        JsonArray choices = new JsonArray();
        JsonObject all = new JsonObject();
        all.addProperty("id", "");
        all.addProperty(nameKey, "全部");
        choices.add(all);
        for (JsonElement choice : kind) {
            choices.add(choice.deepCopy());
        }
        return choices;
    }

    private static int pages(int count, int size) {
        return (count + size - 1) / size;
    }

    private static List<JsonObject> objects(JsonArray kind, Predicate<JsonObject> test) {
        List<JsonObject> objects = new ArrayList<>();
        for (JsonElement element : kind) {
            if (test.test(element.getAsJsonObject())) {
                objects.add(element.getAsJsonObject());
            }
        }
        return objects;
    }

    private static List<JsonObject> newestFirst(List<JsonObject> objects, String timeKey) {
        objects.sort(Comparator.comparingLong((JsonObject object) -> Long.parseLong(text(object, timeKey))).reversed());
        return objects;
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
