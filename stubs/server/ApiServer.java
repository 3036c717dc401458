/*
 * Replacement of the app's JSON HTTP server (the real one can't be had): JDK HttpServer plus Gson,
 * in-memory state seeded from seed.json beside this file, on loopback at the port that
 * HttpUrl.HTTP_SERVER names. Every answer is {"errcode", "errmsg", "data"}. Start it on its own
 * with main, or in-process with start().
 */
package server;

import com.bridevio.expert.tool.http.service.HttpUrl;
import com.google.gson.Gson;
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
import java.util.ArrayList;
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

    /** A request's method, path and parameters (query and form body together). */
    static class Request {
        final String method;
        final String path;
        final Map<String, String> params = new HashMap<>();

        Request(String method, String path) {
            this.method = method;
            this.path = path;
        }

        String param(String name) throws ApiError {
            String value = params.get(name);
            if (value == null || value.isEmpty()) {
                throw new ApiError("1", "参数不对：" + name);
            }
            return value;
        }
    }

    private final Gson gson = new Gson();
    private final Map<String, Call> calls = new HashMap<>();
    private final List<JsonObject> users = new ArrayList<>();
    private HttpServer httpServer;

    public ApiServer() {
        JsonObject seed = JsonParser.parseReader(new InputStreamReader(
                ApiServer.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement user : seed.getAsJsonArray("users")) {
            users.add(user.getAsJsonObject());
        }
        calls.put(HttpUrl.Login, this::login);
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

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceAll("^/+|/+$", "");
        Request request = new Request(exchange.getRequestMethod(), path);
        parseForm(exchange.getRequestURI().getRawQuery(), request.params);
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        byte[] body = readAll(exchange.getRequestBody());
        if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(body, StandardCharsets.UTF_8), request.params);
        }
        Call call = calls.get(path);
        Map<String, Object> answer = new LinkedHashMap<>();
        if (call == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        try {
            Object data;
            synchronized (this) {
                data = call.answer(request);
            }
            answer.put("errcode", "0");
            answer.put("errmsg", "");
            answer.put("data", data == null ? "" : data);
        } catch (ApiError e) {
            answer.put("errcode", e.errcode);
            answer.put("errmsg", e.getMessage());
            answer.put("data", "");
        }
        byte[] bytes = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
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

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    /** The profile the app keeps of a user: every field but the password. */
    private static JsonObject profile(JsonObject user) {
        JsonObject profile = user.deepCopy();
        profile.remove("password");
        return profile;
    }

    private JsonObject findUser(String account) {
        for (JsonObject user : users) {
            if (account.equals(user.get("user_name").getAsString()) || account.equals(user.get("phone_mob").getAsString())) {
                return user;
            }
        }
        return null;
    }

    /** The user whose current token the request carries; an older or unknown token answers "106". */
    JsonObject signedIn(Request request) throws ApiError {
        String token = request.params.get("token");
        for (JsonObject user : users) {
            if (token != null && user.has("token") && token.equals(user.get("token").getAsString())) {
                return user;
            }
        }
        throw new ApiError("106", "您的账号在其他设备登录");
    }

    /** Checks the password and issues new tokens, which end the user's older ones. */
    private Object login(Request request) throws ApiError {
        JsonObject user = findUser(request.param("user_name"));
        if (user == null) {
            throw new ApiError("103", "用户不存在");
        }
        if (!user.get("password").getAsString().equals(request.param("password"))) {
            throw new ApiError("102", "密码错误");
        }
        user.addProperty("token", UUID.randomUUID().toString());
        user.addProperty("upload_token", UUID.randomUUID().toString());
        return profile(user);
    }
}
