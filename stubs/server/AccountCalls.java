/* Part of the replacement API server (see ApiServer): the calls for sign-up, passwords, phone numbers, WeChat sign-in and log-out. */
package server;

import com.bridevio.expert.tool.http.service.HttpUrl;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import server.ApiServer.ApiError;

import java.security.SecureRandom;
import java.util.Map;

public final class AccountCalls {

    private static final SecureRandom RANDOM = new SecureRandom();

    private AccountCalls() {
    }

    static void register(ApiServer server) {
        server.add(HttpUrl.Captcha, request -> sendCaptcha(server, request));
        server.add(HttpUrl.CheckCaptcha, request -> {
            checkCaptcha(server, request.param("phone"), request.param("type"), request.param("captcha"));
            return null;
        });
        server.add(HttpUrl.CheckUnique, request -> Map.of("result", server.findUser(request.param("name")) == null ? "1" : "0"));
        server.add(HttpUrl.Register, request -> register(server, request));
        server.add(HttpUrl.FindPassword, request -> findPassword(server, request));
        server.add(HttpUrl.Phone, request -> {
            JsonObject user = server.signedIn(request);
            String phone = freePhone(server, request.param("phone"));
            useCaptcha(server, phone, request.param("type"), request.param("captcha"));
            user.addProperty("phone_mob", phone);
            return null;
        });
        server.add(HttpUrl.RebindPhone, request -> rebindPhone(server, request));
        server.add(HttpUrl.WX_login, request -> {
            JsonObject wechat = wechat(server, request.param("code"));
            JsonObject user = server.find("users", "user_id", wechat.get("user_id").getAsString());
            if (user == null) {
                throw new ApiError("103", "该微信未绑定账号，请先绑定");
            }
            return signIn(server, user);
        });
        server.add(HttpUrl.Bind_Wechat, request -> bindWechat(server, request));
        server.add(HttpUrl.ExitLogout, request -> {
            JsonObject user = server.signedIn(request);
            user.remove("token");
            user.remove("upload_token");
            return null;
        });
    }

    /** The code last sent to the phone (the SMS gateway is an outside service: tests read it here); null when none. */
    public static String lastCaptcha(ApiServer server, String phone) {
        synchronized (server) {
            JsonArray captchas = server.list("captchas");
            for (int i = captchas.size() - 1; i >= 0; i--) {
                JsonObject captcha = captchas.get(i).getAsJsonObject();
                if (captcha.get("phone").getAsString().equals(phone)) {
                    return captcha.get("captcha").getAsString();
                }
            }
            return null;
        }
    }

    /** Makes a new code for the phone and purpose, replacing the older one, and prints it in place of the SMS. */
    private static Object sendCaptcha(ApiServer server, ApiServer.Request request) throws ApiError {
        String phone = phone(request.param("phone"));
        String type = request.param("type");
        JsonObject old = captcha(server, phone, type);
        if (old != null) {
            server.list("captchas").remove(old);
        }
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        JsonObject captcha = new JsonObject();
        captcha.addProperty("phone", phone);
        captcha.addProperty("type", type);
        captcha.addProperty("captcha", code);
        server.list("captchas").add(captcha);
        System.out.println("SMS to " + phone + " (" + type + "): " + code);
        return null;
    }

    private static JsonObject captcha(ApiServer server, String phone, String type) {
        for (JsonElement element : server.list("captchas")) {
            JsonObject captcha = element.getAsJsonObject();
            if (captcha.get("phone").getAsString().equals(phone) && captcha.get("type").getAsString().equals(type)) {
                return captcha;
            }
        }
        return null;
    }

    /** Checks the code sent to the phone for that purpose; it stays valid until a call uses it. */
    static JsonObject checkCaptcha(ApiServer server, String phone, String type, String code) throws ApiError {
        JsonObject captcha = captcha(server, phone, type);
        if (captcha == null) {
            throw new ApiError("109", "没有验证码，请先获取验证码");
        }
        if (!captcha.get("captcha").getAsString().equals(code)) {
            throw new ApiError("111", "验证码错误");
        }
        return captcha;
    }

    /** Checks the code and uses it up. */
    static void useCaptcha(ApiServer server, String phone, String type, String code) throws ApiError {
        server.list("captchas").remove(checkCaptcha(server, phone, type, code));
    }

    private static String phone(String phone) throws ApiError {
        if (!phone.matches("1\\d{10}")) {
            throw new ApiError("115", "手机号错误");
        }
        return phone;
    }

    /** A valid phone number that no account has yet. */
    private static String freePhone(ApiServer server, String phone) throws ApiError {
        if (server.findUser(phone(phone)) != null) {
            throw new ApiError("121", "手机号已存在");
        }
        return phone;
    }

    private static String password(String password) throws ApiError {
        if (password.length() < 6 || password.length() > 16) {
            throw new ApiError("114", "密码长度错误");
        }
        return password;
    }

    /** Signs the user in and answers the profile with other_info carrying cash_pwd, as the sign-up and WeChat screens read it. */
    private static JsonObject signIn(ApiServer server, JsonObject user) {
        JsonObject profile = server.signIn(user);
        JsonObject otherInfo = JsonParser.parseString(user.get("other_info").getAsString()).getAsJsonObject();
        if (!otherInfo.has("cash_pwd")) {
            otherInfo.addProperty("cash_pwd", "");
        }
        profile.addProperty("other_info", otherInfo.toString());
        return profile;
    }

    /** A new account named by its phone number, with every profile key the other users have. */
    private static Object register(ApiServer server, ApiServer.Request request) throws ApiError {
        String phone = freePhone(server, request.param("phone"));
        String password = password(request.param("password"));
        useCaptcha(server, phone, "register", request.param("captcha"));
        JsonArray users = server.list("users");
        JsonObject user = new JsonObject();
        int lastId = 0;
        for (JsonElement element : users) {
            JsonObject other = element.getAsJsonObject();
            lastId = Math.max(lastId, other.get("user_id").getAsInt());
            for (Map.Entry<String, JsonElement> field : other.entrySet()) {
                if (!user.has(field.getKey())) {
                    user.add(field.getKey(), field.getValue().isJsonArray() ? new JsonArray()
                            : field.getValue().isJsonObject() ? new JsonObject() : new JsonPrimitive(""));
                }
            }
        }
        user.remove("token");
        user.remove("upload_token");
        for (String zero : new String[] {"join_store_status", "id_audit_status", "integration", "isset_cashpwd", "bank_status"}) {
            user.addProperty(zero, "0");
        }
        user.addProperty("user_id", String.valueOf(lastId + 1));
        user.addProperty("user_name", phone);
        user.addProperty("phone_mob", phone);
        user.addProperty("password", password);
        user.addProperty("other_info", "{}");
        users.add(user);
        return signIn(server, user);
    }

    /** Sets a new password for the account of the phone that received the code. */
    private static Object findPassword(ApiServer server, ApiServer.Request request) throws ApiError {
        String phone = request.param("phone");
        JsonObject user = server.find("users", "phone_mob", phone);
        if (user == null) {
            throw new ApiError("103", "用户不存在");
        }
        String password = password(request.param("password"));
        useCaptcha(server, phone, request.param("type"), request.param("captcha"));
        user.addProperty("password", password);
        return null;
    }

    /** Moves the signed-in account from its phone number to a new one; both numbers' codes are needed. */
    private static Object rebindPhone(ApiServer server, ApiServer.Request request) throws ApiError {
        JsonObject user = server.signedIn(request);
        String type = request.param("type");
        String oldPhone = request.param("old_phone");
        if (!oldPhone.equals(user.get("phone_mob").getAsString())) {
            throw new ApiError("122", "填写手机号码与登录手机号码不一致");
        }
        String newPhone = freePhone(server, request.param("new_phone"));
        checkCaptcha(server, oldPhone, type, request.param("old_captcha"));
        useCaptcha(server, newPhone, type, request.param("new_captcha"));
        useCaptcha(server, oldPhone, type, request.param("old_captcha"));
        user.addProperty("phone_mob", newPhone);
        return null;
    }

    /** The WeChat identity that the sign-in code stands for. */
    private static JsonObject wechat(ApiServer server, String code) throws ApiError {
        // Here the code is looked up in the seeded wechat list and stays usable for later calls,
        // while a server using WeChat's sign-in trades the code with WeChat's service, which
        // accepts each code only once.
        JsonObject wechat = server.find("wechat", "code", code);
        if (wechat == null) {
            throw new ApiError("111", "微信授权失败，请重新登录");
        }
        return wechat;
    }

    /** Binds the WeChat identity to the account whose phone and password are given, and signs in. */
    private static Object bindWechat(ApiServer server, ApiServer.Request request) throws ApiError {
        JsonObject wechat = wechat(server, request.param("code"));
        JsonObject user = server.findUser(request.param("phone_mob"));
        if (user == null || !user.get("password").getAsString().equals(request.param("password"))) {
            throw new ApiError("117", "用户名或密码错误");
        }
        String boundTo = wechat.get("user_id").getAsString();
        if (!boundTo.isEmpty() && !boundTo.equals(user.get("user_id").getAsString())) {
            throw new ApiError("99", "该微信已绑定其他账号");
        }
        wechat.addProperty("user_id", user.get("user_id").getAsString());
        return signIn(server, user);
    }
}
