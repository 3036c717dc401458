/* Part of the replacement API server (see ApiServer): the calls for profile, verification, bonus, bank cards and withdrawals. */
package server;

import static server.ApiServer.text;
import static server.ApiServer.MINUTE;
import static server.ApiServer.date;
import static server.ApiServer.page;

import com.bridevio.expert.tool.http.service.HttpUrl;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Kinds of things: "banks" (bank_code, bank_name), "regions" (region_id, region_name: the cities of
 * the app's area list), "work_ages" and "work_types" (id, name), "wallets" (one per user_id:
 * accounts — the bonus balance —, frozen_amount, cash_pwd, and the bound card's bank_code, card and
 * region_id), "withdrawals" (id, user_id, amount, status: "100" waiting, "101" passed, "199"
 * refused, "200" paid; apply_time, audit_time, remark) and "bonus_payouts" (user_id, dateline,
 * remark, order_num, total_bonus, per — the user's share —, order_count). A withdrawal takes its
 * amount off the balance at once; the available amount is the balance less the frozen amount. The
 * users' isset_cashpwd and bank_status follow their wallet. Real-name verification is kept on the
 * user (real_name, idcard, idcar_photo, id_audit_status "3" while waiting for the audit desk).
 */
final class MoneyCalls {

    private static final int PAGE_SIZE = 10;
    private static final BigDecimal LEAST_WITHDRAWAL = new BigDecimal("100");
    private static final Map<String, String> STATUS = Map.of("100", "审核中", "101", "审核通过，等待打款",
            "199", "审核未通过", "200", "已到账");
    private static final List<String> CLOTHES = List.of("S", "M", "L", "XL", "XXL", "XXXL");
    private static final List<String> SHOES = List.of("36", "37", "38", "39", "40", "41", "42", "43");

    private MoneyCalls() {
    }

    static void register(ApiServer server) {
        for (JsonElement wallet : server.list("wallets")) {
            JsonObject user = server.find("users", "user_id", text(wallet.getAsJsonObject(), "user_id"));
            if (user != null) {
                follow(user, wallet.getAsJsonObject());
            }
        }
        server.add(HttpUrl.Portrait, request -> {
            server.signedIn(request).addProperty("portrait", server.uploadedPicture(request.param("file_id")));
            return null;
        });
        server.add(HttpUrl.WorkAge, request -> choices(server, request, "work_ages"));
        server.add(HttpUrl.WorkType, request -> choices(server, request, "work_types"));
        server.add(HttpUrl.UpdateUser, request -> updateUser(server, request));
        server.add(HttpUrl.MemberAuth, request -> verify(server, request, false));
        server.add(HttpUrl.UpdateAuth, request -> verify(server, request, true));
        server.add(HttpUrl.MyBank, request -> myBank(server, request));
        server.add(HttpUrl.withdrawIndex, request -> {
            JsonObject user = server.signedIn(request);
            JsonObject answer = amounts(server, user);
            answer.addProperty("user_id", text(user, "user_id"));
            return answer;
        });
        server.add(HttpUrl.BankList, request -> {
            server.signedIn(request);
            return server.list("banks").deepCopy();
        });
        server.add(HttpUrl.AddBank, request -> bindCard(server, request, false));
        server.add(HttpUrl.UpdateAddBank, request -> bindCard(server, request, true));
        server.add(HttpUrl.CashPassword, request -> cashPassword(server, request));
        server.add(HttpUrl.WithdrawWithdraw, request -> withdraw(server, request));
        server.add(HttpUrl.WithdrawList, request -> withdrawList(server, request));
        server.add(HttpUrl.AccountDetail, request -> accountDetail(server, request));
    }

    /** The choices of a kind as the app reads them: one key (the id) per label. */
    private static Object choices(ApiServer server, ApiServer.Request request, String kind) throws ApiServer.ApiError {
        server.signedIn(request);
        JsonObject answer = new JsonObject();
        for (JsonElement choice : server.list(kind)) {
            answer.addProperty(text(choice.getAsJsonObject(), "id"), text(choice.getAsJsonObject(), "name"));
        }
        return answer;
    }

    /** Changes the profile fields sent: work age or work type by id, gender, clothes or shoe size. */
    private static Object updateUser(ApiServer server, ApiServer.Request request) throws ApiServer.ApiError {
        JsonObject user = server.signedIn(request);
        JsonObject changes = new JsonObject();
        String workAge = request.params.get("work_age_trans_id");
        if (workAge != null) {
            changes.addProperty("work_age_trans", choice(server, "work_ages", workAge, "工龄"));
        }
        String workType = request.params.get("work_type_trans_id");
        if (workType != null) {
            changes.addProperty("work_type_trans", choice(server, "work_types", workType, "工种"));
        }
        oneOf(request, "gender", List.of("1", "2"), "性别", changes);
        oneOf(request, "clothes_size", CLOTHES, "衣服尺码", changes);
        oneOf(request, "shoe_size", SHOES, "鞋码", changes);
        if (changes.size() == 0) {
            throw new ApiServer.ApiError("1", "没有要修改的资料");
        }
        for (Map.Entry<String, JsonElement> change : changes.entrySet()) {
            user.add(change.getKey(), change.getValue());
        }
        return null;
    }

    private static String choice(ApiServer server, String kind, String id, String what) throws ApiServer.ApiError {
        JsonObject choice = server.find(kind, "id", id);
        if (choice == null) {
            throw new ApiServer.ApiError("1", what + "不存在");
        }
        return text(choice, "name");
    }

    private static void oneOf(ApiServer.Request request, String field, List<String> allowed, String what, JsonObject changes)
            throws ApiServer.ApiError {
        String value = request.params.get(field);
        if (value != null) {
            if (!allowed.contains(value)) {
                throw new ApiServer.ApiError("1", what + "不正确");
            }
            changes.addProperty(field, value);
        }
    }

    /**
     * A first application (status "0") or, after a refusal (status "2"), a changed one; it then waits
     * for the audit desk (status "3"). A first one needs the ID photo; a changed one keeps it unless a
     * new one is sent.
     */
    private static Object verify(ApiServer server, ApiServer.Request request, boolean change) throws ApiServer.ApiError {
        JsonObject user = server.signedIn(request);
        String status = text(user, "id_audit_status");
        if (status.equals("1")) {
            throw new ApiServer.ApiError("1", "您已通过实名认证");
        }
        if (status.equals("3")) {
            throw new ApiServer.ApiError("1", "实名认证审核中，请耐心等待");
        }
        if (change != status.equals("2")) {
            throw new ApiServer.ApiError("1", change ? "没有未通过的认证可修改" : "请修改未通过的认证");
        }
        String realName = request.param("real_name").trim();
        String idcard = request.param("idcard").toUpperCase();
        if (!idcard.matches("\\d{17}[\\dX]")) {
            throw new ApiServer.ApiError("1", "身份证号码格式不正确");
        }
        for (JsonElement other : server.list("users")) {
            if (other != user && text(other.getAsJsonObject(), "idcard").equals(idcard)) {
                throw new ApiServer.ApiError("1", "该身份证号码已被认证");
            }
        }
        String pictureId = request.params.getOrDefault("idcard_picture_id", "");
        String photo = change && pictureId.isEmpty() ? text(user, "idcar_photo") : server.uploadedPicture(request.param("idcard_picture_id"));
        user.addProperty("real_name", realName);
        user.addProperty("idcard", idcard);
        user.addProperty("idcar_photo", photo);
        user.addProperty("id_audit_status", "3");
        user.addProperty("auth_reason", "");
        return null;
    }

    /** The bound card (empty fields when none) and the amounts. */
    private static Object myBank(ApiServer server, ApiServer.Request request) throws ApiServer.ApiError {
        JsonObject user = server.signedIn(request);
        JsonObject wallet = wallet(server, user);
        JsonObject bank = server.find("banks", "bank_code", text(wallet, "bank_code"));
        JsonObject region = server.find("regions", "region_id", text(wallet, "region_id"));
        JsonObject card = new JsonObject();
        card.addProperty("bank_name", bank == null ? "" : text(bank, "bank_name"));
        card.addProperty("bank_code", text(wallet, "bank_code"));
        card.addProperty("bank_card_no", text(wallet, "card"));
        card.addProperty("bank_region_name", region == null ? "" : text(region, "region_name"));
        card.addProperty("bank_region_id", text(wallet, "region_id"));
        card.add("withdraw_info", amounts(server, user));
        JsonObject answer = new JsonObject();
        answer.add("data", card);
        return answer;
    }

    /** The balance, the frozen part of it, and the withdrawals paid and still under way. */
    private static JsonObject amounts(ApiServer server, JsonObject user) {
        JsonObject wallet = wallet(server, user);
        BigDecimal paid = BigDecimal.ZERO;
        BigDecimal underWay = BigDecimal.ZERO;
        for (JsonObject withdrawal : withdrawals(server, user)) {
            BigDecimal amount = new BigDecimal(text(withdrawal, "amount"));
            String status = text(withdrawal, "status");
            if (status.equals("200")) {
                paid = paid.add(amount);
            } else if (status.equals("100") || status.equals("101")) {
                underWay = underWay.add(amount);
            }
        }
        JsonObject amounts = new JsonObject();
        amounts.addProperty("accounts", text(wallet, "accounts"));
        amounts.addProperty("frozen_amount", text(wallet, "frozen_amount"));
        amounts.addProperty("withdrawed_cash_amount", money(paid));
        amounts.addProperty("withdrawing_cash_amount", money(underWay));
        return amounts;
    }

    /** Binds a first card, or changes the bound one; a verified user only, with the cash password. */
    private static Object bindCard(ApiServer server, ApiServer.Request request, boolean change) throws ApiServer.ApiError {
        JsonObject user = server.signedIn(request);
        if (!text(user, "id_audit_status").equals("1")) {
            throw new ApiServer.ApiError("1", "实名认证通过后才可绑定银行卡");
        }
        JsonObject wallet = wallet(server, user);
        checkCashPassword(wallet, request.param("cash_password"));
        if (!change && !text(wallet, "card").isEmpty()) {
            throw new ApiServer.ApiError("1", "您已绑定银行卡");
        }
        if (change && text(wallet, "card").isEmpty()) {
            throw new ApiServer.ApiError("1", "您还没有绑定银行卡");
        }
        String bankCode = request.param("bank_code");
        if (server.find("banks", "bank_code", bankCode) == null) {
            throw new ApiServer.ApiError("1", "请选择银行");
        }
        String card = request.param("card");
        if (!card.matches("\\d{15,20}")) {
            throw new ApiServer.ApiError("1", "请输入正确的银行卡号");
        }
        String regionId = request.param("region_id");
        if (server.find("regions", "region_id", regionId) == null) {
            throw new ApiServer.ApiError("1", "请选择开户行省市");
        }
        wallet.addProperty("bank_code", bankCode);
        wallet.addProperty("card", card);
        wallet.addProperty("region_id", regionId);
        follow(user, wallet);
        return null;
    }

    /** Sets the cash password with the code sent to the user's own phone for withdrawals. */
    private static Object cashPassword(ApiServer server, ApiServer.Request request) throws ApiServer.ApiError {
        JsonObject user = server.signedIn(request);
        String phone = request.param("phone");
        if (!phone.equals(text(user, "phone_mob"))) {
            throw new ApiServer.ApiError("1", "请使用绑定的手机号");
        }
        if (!request.param("type").equals("withdrawal")) {
            throw new ApiServer.ApiError("1", "参数不对：type");
        }
        String password = request.param("password");
        if (password.length() < 6 || password.length() > 16) {
            throw new ApiServer.ApiError("114", "密码长度错误");
        }
        AccountCalls.useCaptcha(server, phone, "withdrawal", request.param("captcha"));
        JsonObject wallet = wallet(server, user);
        wallet.addProperty("cash_pwd", password);
        follow(user, wallet);
        return null;
    }

    /** Records a withdrawal to the bound card and takes it off the balance. */
    private static Object withdraw(ApiServer server, ApiServer.Request request) throws ApiServer.ApiError {
        JsonObject user = server.signedIn(request);
        JsonObject wallet = wallet(server, user);
        if (text(wallet, "card").isEmpty()) {
            throw new ApiServer.ApiError("1", "请先绑定银行卡");
        }
        checkCashPassword(wallet, request.param("cash_pwd"));
        String text = request.param("amount");
        if (!text.matches("\\d+(\\.\\d{1,2})?")) {
            throw new ApiServer.ApiError("1", "提现金额不正确");
        }
        BigDecimal amount = new BigDecimal(text);
        if (amount.compareTo(LEAST_WITHDRAWAL) < 0) {
            throw new ApiServer.ApiError("1", "满100才可提现！");
        }
        BigDecimal balance = new BigDecimal(text(wallet, "accounts"));
        if (amount.compareTo(balance.subtract(new BigDecimal(text(wallet, "frozen_amount")))) > 0) {
            throw new ApiServer.ApiError("1", "可提现余额不足");
        }
        int lastId = 0;
        for (JsonElement other : server.list("withdrawals")) {
            lastId = Math.max(lastId, Integer.parseInt(text(other.getAsJsonObject(), "id")));
        }
        JsonObject withdrawal = new JsonObject();
        withdrawal.addProperty("id", String.valueOf(lastId + 1));
        withdrawal.addProperty("user_id", text(user, "user_id"));
        withdrawal.addProperty("amount", money(amount));
        withdrawal.addProperty("status", "100");
        withdrawal.addProperty("apply_time", String.valueOf(Instant.now().getEpochSecond()));
        withdrawal.addProperty("audit_time", "");
        withdrawal.addProperty("remark", "");
        server.list("withdrawals").add(withdrawal);
        wallet.addProperty("accounts", money(balance.subtract(amount)));
        return null;
    }

    /** The user's withdrawals, newest first, a page at a time, with the bank and tail of the bound card. */
    private static Object withdrawList(ApiServer server, ApiServer.Request request) throws ApiServer.ApiError {
        JsonObject user = server.signedIn(request);
        JsonObject wallet = wallet(server, user);
        List<JsonObject> withdrawals = withdrawals(server, user);
        withdrawals.sort(Comparator.comparingLong((JsonObject w) -> Long.parseLong(text(w, "apply_time")))
                .thenComparingInt(w -> Integer.parseInt(text(w, "id"))).reversed());
        JsonArray rows = new JsonArray();
        for (JsonObject withdrawal : page(withdrawals, request, PAGE_SIZE)) {
            JsonObject row = new JsonObject();
            row.addProperty("status", text(withdrawal, "status"));
            row.addProperty("status_format", STATUS.get(text(withdrawal, "status")));
            row.addProperty("withdraw_amount", text(withdrawal, "amount"));
            row.addProperty("apply_time_format", time(text(withdrawal, "apply_time")));
            row.addProperty("audit_time_format", time(text(withdrawal, "audit_time")));
            row.addProperty("remark", text(withdrawal, "remark"));
            rows.add(row);
        }
        JsonObject bank = server.find("banks", "bank_code", text(wallet, "bank_code"));
        String card = text(wallet, "card");
        JsonObject answer = new JsonObject();
        answer.addProperty("bank_name", bank == null ? "" : text(bank, "bank_name"));
        answer.addProperty("bank_card_tail", card.substring(Math.max(0, card.length() - 4)));
        answer.add("data", rows);
        return answer;
    }

    /**
     * The account's movements, newest first, a page at a time: bonuses paid in (account_type "1"),
     * withdrawals applied for, and refused withdrawals given back ("提现取消").
     */
    private static Object accountDetail(ApiServer server, ApiServer.Request request) throws ApiServer.ApiError {
        JsonObject user = server.signedIn(request);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement element : server.list("bonus_payouts")) {
            JsonObject payout = element.getAsJsonObject();
            if (text(payout, "user_id").equals(text(user, "user_id"))) {
                JsonObject data = new JsonObject();
                for (String key : new String[] {"remark", "order_num", "total_bonus", "per", "order_count"}) {
                    data.addProperty(key, text(payout, key));
                }
                rows.add(movement(text(payout, "dateline"), "1", data));
            }
        }
        for (JsonObject withdrawal : withdrawals(server, user)) {
            rows.add(movement(text(withdrawal, "apply_time"), "2", withdrawalData("提现申请", withdrawal)));
            if (text(withdrawal, "status").equals("199")) {
                rows.add(movement(text(withdrawal, "audit_time"), "2", withdrawalData("提现取消", withdrawal)));
            }
        }
        rows.sort(Comparator.comparingLong((JsonObject row) -> Long.parseLong(text(row, "dateline"))).reversed());
        JsonArray list = new JsonArray();
        page(rows, request, PAGE_SIZE).forEach(list::add);
        JsonObject answer = new JsonObject();
        answer.add("account_detail_list", list);
        return answer;
    }

    private static JsonObject movement(String dateline, String type, JsonObject data) {
        JsonObject row = new JsonObject();
        row.addProperty("dateline", dateline);
        row.addProperty("account_type", type);
        row.add("dateline_data", data);
        return row;
    }

    private static JsonObject withdrawalData(String remark, JsonObject withdrawal) {
        JsonObject data = new JsonObject();
        data.addProperty("remark", remark);
        data.addProperty("amount", text(withdrawal, "amount"));
        return data;
    }

    private static void checkCashPassword(JsonObject wallet, String password) throws ApiServer.ApiError {
        if (text(wallet, "cash_pwd").isEmpty()) {
            throw new ApiServer.ApiError("1", "请先设置提现密码");
        }
        if (!text(wallet, "cash_pwd").equals(password)) {
            throw new ApiServer.ApiError("1", "提现密码错误");
        }
    }

    /** The user's wallet, made empty on first use. */
    private static JsonObject wallet(ApiServer server, JsonObject user) {
        JsonObject wallet = server.find("wallets", "user_id", text(user, "user_id"));
        if (wallet == null) {
            wallet = new JsonObject();
            wallet.addProperty("user_id", text(user, "user_id"));
            wallet.addProperty("accounts", "0.00");
            wallet.addProperty("frozen_amount", "0.00");
            for (String key : new String[] {"cash_pwd", "bank_code", "card", "region_id"}) {
                wallet.addProperty(key, "");
            }
            server.list("wallets").add(wallet);
        }
        return wallet;
    }

    /** The profile keys that tell the app whether a cash password is set and a card bound. */
    private static void follow(JsonObject user, JsonObject wallet) {
        user.addProperty("isset_cashpwd", text(wallet, "cash_pwd").isEmpty() ? "0" : "1");
        user.addProperty("bank_status", text(wallet, "card").isEmpty() ? "0" : "1");
    }

    private static List<JsonObject> withdrawals(ApiServer server, JsonObject user) {
        List<JsonObject> withdrawals = new ArrayList<>();
        for (JsonElement element : server.list("withdrawals")) {
            if (text(element.getAsJsonObject(), "user_id").equals(text(user, "user_id"))) {
                withdrawals.add(element.getAsJsonObject());
            }
        }
        return withdrawals;
    }

    private static String money(BigDecimal amount) {
        return amount.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static String time(String epochSeconds) {
        return epochSeconds.isEmpty() ? "" : date(MINUTE, epochSeconds);
    }
}
