/*
 * Replacement of the app's JSON HTTP server (the real one can't be had): JDK HttpServer plus Gson,
 * in-memory state seeded from seed.json beside this file, on loopback at the port that
 * HttpUrl.HTTP_SERVER names. Every answer is {"errcode", "errmsg", "data"}. Start it on its own
 * with main, or in-process with start(). The calls of each part of the app are in the *Calls
 * classes beside this one; this class holds the state, sign-in and picture uploads.
 */
package server;

import com.bridevio.expert.tool.http.service.HttpUrl;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class ApiServer {

    /** One call of the API: answers the request's data, or throws ApiError. */
    interface Call {
        Object answer(Request request) throws ApiError;
    }

    /** An answer with a non-zero errcode. */
    static class ApiError extends Exception {
        final String errcode;

        ApiError(String errcode, String errmsg) {
            super(errmsg);
            this.errcode = errcode;
        }
    }

    /** A request's method, path, parameters (query and form body together) and uploaded files. */
    static class Request {
        final String method;
        final String path;
        final Map<String, String> params = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();

        Request(String method, String path) {
            this.method = method;
            this.path = path;
        }

        /** A parameter that must be there and not empty. */
        String param(String name) throws ApiError {
            String value = params.get(name);
            if (value == null || value.isEmpty()) {
                throw new ApiError("1", "参数不对：" + name);
            }
            return value;
        }
    }

    private static final String FILES = "files/";

    final Gson gson = new Gson();
    /** The whole state, seeded from seed.json: one array of objects per kind of thing. */
    final JsonObject data;
    private final Map<String, Call> calls = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private HttpServer httpServer;

    public ApiServer() {
        data = JsonParser.parseReader(new InputStreamReader(
                ApiServer.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        add(HttpUrl.Login, this::login);
        add(HttpUrl.UPLOAD_SERVER.substring(HttpUrl.HTTP_SERVER.length()), this::upload);
        AccountCalls.register(this);
        StoreCalls.register(this);
        OrderCalls.register(this);
        ContentCalls.register(this);
        MoneyCalls.register(this);
        CertificateCalls.register(this);
        UpdateCalls.register(this);
    }

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("API server listening at " + HttpUrl.HTTP_SERVER);
    }

    /** Starts a server with the seed data on HttpUrl.HTTP_SERVER's port. */
    public static ApiServer start() throws IOException {
        ApiServer server = new ApiServer();
        URI address = URI.create(HttpUrl.HTTP_SERVER);
        server.httpServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), address.getPort()), 0);
        server.httpServer.createContext("/", server::handle);
        server.httpServer.start();
        return server;
    }

    public void stop() {
        httpServer.stop(0);
    }

    /** Registers a call under its path, an HttpUrl constant. */
    void add(String path, Call call) {
        calls.put(path, call);
    }

    /** The array of one kind of thing in the state (created empty when the seed has none). */
    JsonArray list(String kind) {
        if (!data.has(kind)) {
            data.add(kind, new JsonArray());
        }
        return data.getAsJsonArray(kind);
    }

    /** The object of that kind whose field has that value; null when there is none. */
    JsonObject find(String kind, String field, String value) {
        for (JsonElement element : list(kind)) {
            JsonObject item = element.getAsJsonObject();
            if (item.has(field) && !item.get(field).isJsonNull() && item.get(field).getAsString().equals(value)) {
                return item;
            }
        }
        return null;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceAll("^/+|/+$", "");
        if (exchange.getRequestMethod().equals("GET") && path.startsWith(FILES) && uploads.containsKey(path)) {
            send(exchange, "image/jpeg", uploads.get(path));
            return;
        }
        if (exchange.getRequestMethod().equals("GET") && path.startsWith(ContentCalls.ARTICLES)) {
            String html;
            synchronized (this) {
                html = ContentCalls.articlePage(this, path);
            }
            if (html != null) {
                send(exchange, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
                return;
            }
        }
        Call call = calls.get(path);
        if (call == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        Request request = new Request(exchange.getRequestMethod(), path);
        parseForm(exchange.getRequestURI().getRawQuery(), request.params);
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        byte[] body = readAll(exchange.getRequestBody());
        if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(body, StandardCharsets.UTF_8), request.params);
        } else if (contentType != null && contentType.startsWith("multipart/form-data")) {
            parseMultipart(body, contentType.substring(contentType.indexOf("boundary=") + 9), request);
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        try {
            Object answerData;
            synchronized (this) {
                answerData = call.answer(request);
            }
            if (answerData instanceof byte[]) {
                send(exchange, "application/octet-stream", (byte[]) answerData);
                return;
            }
            answer.put("errcode", "0");
            answer.put("errmsg", "");
            answer.put("data", answerData == null ? "" : answerData);
        } catch (ApiError e) {
            answer.put("errcode", e.errcode);
            answer.put("errmsg", e.getMessage());
            answer.put("data", "");
        }
        send(exchange, "application/json; charset=utf-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, String contentType, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void parseForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    /** Text parts go to params, file parts (those with a filename) to files. */
    private static void parseMultipart(byte[] body, String boundary, Request request) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + boundary)) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) {
                continue;
            }
            String headers = part.substring(0, headerEnd);
            String content = part.substring(headerEnd + 4, part.length() - (part.endsWith("\r\n") ? 2 : 0));
            String name = headers.replaceAll("(?s).*?\\bname=\"([^\"]*)\".*", "$1");
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (headers.contains("filename=")) {
                request.files.put(name, bytes);
            } else {
                request.params.put(name, new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    /** Dates are written in the server's own time zone, Shanghai's. */
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd").withZone(ZoneId.of("Asia/Shanghai"));
    static final DateTimeFormatter MINUTE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm").withZone(DAY.getZone());

    /** A time given in epoch seconds, in the given format. */
    static String date(DateTimeFormatter format, String epochSeconds) {
        return format.format(Instant.ofEpochSecond(Long.parseLong(epochSeconds)));
    }

    /** The field as text; "" when it is absent or null. */
    static String text(JsonObject thing, String key) {
        return thing != null && thing.has(key) && !thing.get(key).isJsonNull() ? thing.get(key).getAsString() : "";
    }

    /** The items of the request's 1-based page (page 1 when absent); empty past the end. */
    static <T> List<T> page(List<T> items, Request request, int size) throws ApiError {
        int page;
        try {
            page = Integer.parseInt(request.params.getOrDefault("page", "1"));
        } catch (NumberFormatException e) {
            page = 0;
        }
        if (page < 1 || size < 1) {
            throw new ApiError("1", "参数不对：page");
        }
        int from = (int) Math.min((long) (page - 1) * size, items.size());
        return items.subList(from, Math.min(from + size, items.size()));
    }

    /** The profile the app keeps of a user: every field but the passwords. */
    static JsonObject profile(JsonObject user) {
        JsonObject profile = user.deepCopy();
        profile.remove("password");
        profile.remove("cash_pwd");
        return profile;
    }

    /** The user with that account: user name or phone number. */
    JsonObject findUser(String account) {
        JsonObject user = find("users", "user_name", account);
        return user != null ? user : find("users", "phone_mob", account);
    }

    /** The user whose current token the request carries; an older or unknown token answers "106". */
    JsonObject signedIn(Request request) throws ApiError {
        String token = request.params.get("token");
        JsonObject user = token == null || token.isEmpty() ? null : find("users", "token", token);
        if (user == null) {
            throw new ApiError("106", "您的账号在其他设备登录");
        }
        return user;
    }

    /** Issues new tokens to the user, which ends the older ones, and answers the profile. */
    JsonObject signIn(JsonObject user) {
        user.addProperty("token", UUID.randomUUID().toString());
        user.addProperty("upload_token", UUID.randomUUID().toString());
        return profile(user);
    }

    /** Checks the password. */
    private Object login(Request request) throws ApiError {
        JsonObject user = findUser(request.param("user_name"));
        if (user == null) {
            throw new ApiError("103", "用户不存在");
        }
        if (!user.get("password").getAsString().equals(request.param("password"))) {
            throw new ApiError("102", "密码错误");
        }
        return signIn(user);
    }

    /** The address of the picture uploaded under fileid; refused when no such upload was made. */
    String uploadedPicture(String fileid) throws ApiError {
        if (!uploads.containsKey(FILES + fileid + ".jpg")) {
            throw new ApiError("1", "请先上传照片");
        }
        return HttpUrl.HTTP_SERVER + FILES + fileid + ".jpg";
    }

    /** Stores the picture sent as fileData for a signed-in user and answers its id and address. */
    private Object upload(Request request) throws ApiError {
        String uploadToken = request.params.get("token");
        if (uploadToken == null || find("users", "upload_token", uploadToken) == null) {
            throw new ApiError("107", "没有令牌");
        }
        byte[] picture = request.files.get("fileData");
        if (picture == null || picture.length == 0) {
            throw new ApiError("1", "没有上传文件");
        }
        String fileid = UUID.randomUUID().toString().replace("-", "");
        uploads.put(FILES + fileid + ".jpg", picture);
        JsonObject answer = new JsonObject();
        answer.addProperty("fileid", fileid);
        answer.addProperty("file", uploadedPicture(fileid));
        return answer;
    }
}
