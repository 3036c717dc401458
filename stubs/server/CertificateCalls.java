/* Part of the replacement API server (see ApiServer): the calls for certificates and training. */
package server;

import static server.ApiServer.DAY;
import static server.ApiServer.date;
import static server.ApiServer.text;

import com.bridevio.expert.tool.http.service.HttpUrl;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.util.Map;

/**
 * Kinds of things: "training_courses" (a course with apply_number places), "training_applications"
 * (a user's application to a course: status "-1" refused at the audit with status_intro as the
 * reason, "0" waiting for the audit, "1" admitted to the exam, "2" failed the exam, "3" passed and
 * waiting for a 1-inch photo in head_img, "4" certificate issued as cert_id / cert_content /
 * work_time; only the back office moves an application on, the app only applies and sends the
 * photo) and "self_certificates" (certificates a user reports themselves, with a picture).
 */
final class CertificateCalls {

    private static final Map<String, String> STATUS_TEXT = Map.of("-1", "审核未通过", "0", "待审核", "1", "审核通过",
            "2", "考试未通过", "3", "考试通过", "4", "已发证");
    private static final String PHOTO_STEP = "3";
    private static final String ISSUED = "4";
    private static final int NAME_MAX = 20;
    private static final int LEVEL_MAX = 10;

    private CertificateCalls() {
    }

    static void register(ApiServer server) {
        server.add(HttpUrl.Certificate, request -> "2".equals(request.params.get("type"))
                ? courses(server, request) : issued(server, request));
        server.add(HttpUrl.Certificate163, request -> selfCertificates(server, request));
        server.add(HttpUrl.CertificateApply, request -> apply(server, request));
        server.add(HttpUrl.Certificate163_Upload, request -> photo(server, request));
        server.add(HttpUrl.UploadSelfCert, request -> addSelfCertificate(server, request));
        server.add(HttpUrl.EditSelfCert, request -> editSelfCertificate(server, request));
    }

    /** Every course with its places taken and, where the user has applied, their application. */
    private static Object courses(ApiServer server, ApiServer.Request request) throws ApiServer.ApiError {
        JsonObject user = server.signedIn(request);
        JsonArray rows = new JsonArray();
        for (JsonElement element : server.list("training_courses")) {
            JsonObject course = element.getAsJsonObject();
            JsonObject row = new JsonObject();
            for (String key : new String[] {"id", "cer_name", "train_time_start", "train_time_end", "apply_address",
                "apply_number", "apply_fee", "is_free_pay", "detail"}) {
                row.addProperty(key, text(course, key));
            }
            row.addProperty("apply_num", String.valueOf(taken(server, text(course, "id"))));
            JsonObject application = application(server, user, text(course, "id"));
            if (application != null) {
                JsonObject applied = new JsonObject();
                applied.addProperty("id", text(application, "id"));
                applied.addProperty("status", text(application, "status"));
                applied.addProperty("status_formated", STATUS_TEXT.getOrDefault(text(application, "status"), ""));
                applied.addProperty("status_intro", text(application, "status_intro"));
                applied.addProperty("head_img", text(application, "head_img"));
                row.add("user_is_apply", applied);
            }
            rows.add(row);
        }
        return listOf(rows);
    }

    /** The certificates issued to the user at the end of their courses. */
    private static Object issued(ApiServer server, ApiServer.Request request) throws ApiServer.ApiError {
        JsonObject user = server.signedIn(request);
        JsonArray rows = new JsonArray();
        for (JsonElement element : server.list("training_applications")) {
            JsonObject application = element.getAsJsonObject();
            if (!text(application, "user_id").equals(text(user, "user_id")) || !text(application, "status").equals(ISSUED)) {
                continue;
            }
            JsonObject course = server.find("training_courses", "id", text(application, "course_id"));
            JsonObject row = new JsonObject();
            row.addProperty("cert_name", text(course, "cer_name"));
            row.addProperty("cert_unit", text(course, "cert_unit"));
            row.addProperty("cert_id", text(application, "cert_id"));
            row.addProperty("cert_content", text(application, "cert_content"));
            row.addProperty("work_time_formated", date(DAY, text(application, "work_time")));
            row.addProperty("head_img", text(application, "head_img"));
            rows.add(row);
        }
        return listOf(rows);
    }

    /** The user's self-reported certificates (type "1"; there are no others). */
    private static Object selfCertificates(ApiServer server, ApiServer.Request request) throws ApiServer.ApiError {
        JsonObject user = server.signedIn(request);
        JsonArray rows = new JsonArray();
        if (request.param("type").equals("1")) {
            for (JsonElement element : server.list("self_certificates")) {
                JsonObject certificate = element.getAsJsonObject();
                if (text(certificate, "user_id").equals(text(user, "user_id"))) {
                    JsonObject row = certificate.deepCopy();
                    row.remove("user_id");
                    rows.add(row);
                }
            }
        }
        return listOf(rows);
    }

    /** Applies for a course while places are left; the application then waits for the audit. */
    private static Object apply(ApiServer server, ApiServer.Request request) throws ApiServer.ApiError {
        JsonObject user = server.signedIn(request);
        JsonObject course = server.find("training_courses", "id", request.param("id"));
        if (course == null) {
            throw new ApiServer.ApiError("1", "培训不存在");
        }
        if (application(server, user, text(course, "id")) != null) {
            throw new ApiServer.ApiError("99", "您已报名该培训");
        }
        if (taken(server, text(course, "id")) >= Integer.parseInt(text(course, "apply_number"))) {
            throw new ApiServer.ApiError("99", "名额已满，请下次再报名");
        }
        JsonObject application = new JsonObject();
        application.addProperty("id", nextId(server.list("training_applications"), "id"));
        application.addProperty("course_id", text(course, "id"));
        application.addProperty("user_id", text(user, "user_id"));
        application.addProperty("status", "0");
        application.addProperty("status_intro", "");
        application.addProperty("head_img", "");
        application.addProperty("apply_time", String.valueOf(Instant.now().getEpochSecond()));
        server.list("training_applications").add(application);
        return null;
    }

    /** The 1-inch photo of an application that has passed its exam, for the certificate. */
    private static Object photo(ApiServer server, ApiServer.Request request) throws ApiServer.ApiError {
        JsonObject user = server.signedIn(request);
        JsonObject application = server.find("training_applications", "id", request.param("id"));
        if (application == null || !text(application, "user_id").equals(text(user, "user_id"))) {
            throw new ApiServer.ApiError("1", "申请不存在");
        }
        if (!text(application, "status").equals(PHOTO_STEP)) {
            throw new ApiServer.ApiError("99", "当前无需上传照片");
        }
        application.addProperty("head_img", server.uploadedPicture(request.param("img_id")));
        return null;
    }

    private static Object addSelfCertificate(ApiServer server, ApiServer.Request request) throws ApiServer.ApiError {
        JsonObject user = server.signedIn(request);
        JsonObject certificate = new JsonObject();
        certificate.addProperty("id", nextId(server.list("self_certificates"), "id"));
        certificate.addProperty("cert_id", nextId(server.list("self_certificates"), "cert_id"));
        certificate.addProperty("user_id", text(user, "user_id"));
        describe(certificate, request);
        certificate.addProperty("cert_img", server.uploadedPicture(request.param("img_id")));
        server.list("self_certificates").add(certificate);
        return null;
    }

    /** img_id is a new upload's fileid, or the certificate's present picture when it keeps it. */
    private static Object editSelfCertificate(ApiServer server, ApiServer.Request request) throws ApiServer.ApiError {
        JsonObject user = server.signedIn(request);
        JsonObject certificate = server.find("self_certificates", "id", request.param("id"));
        if (certificate == null || !text(certificate, "user_id").equals(text(user, "user_id"))
                || !text(certificate, "cert_id").equals(request.param("cert_id"))) {
            throw new ApiServer.ApiError("1", "证书不存在");
        }
        String image = request.params.getOrDefault("img_id", "");
        String picture = image.equals(text(certificate, "cert_img")) ? image : server.uploadedPicture(image);
        describe(certificate, request);
        certificate.addProperty("cert_img", picture);
        return null;
    }

    /** Name and level of a self-reported certificate, with the app's length rules. */
    private static void describe(JsonObject certificate, ApiServer.Request request) throws ApiServer.ApiError {
        String name = request.params.getOrDefault("cert_name", "");
        String level = request.params.getOrDefault("skill_level", "");
        if (name.isEmpty() || name.length() > NAME_MAX) {
            throw new ApiServer.ApiError("1", name.isEmpty() ? "请输入证书名称" : "证书名称不能超过20个字");
        }
        if (level.isEmpty() || level.length() > LEVEL_MAX) {
            throw new ApiServer.ApiError("1", level.isEmpty() ? "请输入证书级别" : "技能级别不能超过10个字");
        }
        certificate.addProperty("cert_name", name);
        certificate.addProperty("skill_level", level);
    }

    /** The places of the course taken by applications. */
    private static int taken(ApiServer server, String courseId) {
        int count = 0;
        for (JsonElement element : server.list("training_applications")) {
            if (text(element.getAsJsonObject(), "course_id").equals(courseId)) {
                count++;
            }
        }
        return count;
    }

    private static JsonObject application(ApiServer server, JsonObject user, String courseId) {
        for (JsonElement element : server.list("training_applications")) {
            JsonObject application = element.getAsJsonObject();
            if (text(application, "course_id").equals(courseId) && text(application, "user_id").equals(text(user, "user_id"))) {
                return application;
            }
        }
        return null;
    }

    private static JsonObject listOf(JsonArray rows) {
        JsonObject answer = new JsonObject();
        answer.add("data", rows);
        return answer;
    }

    private static String nextId(JsonArray items, String field) {
        int max = 0;
        for (JsonElement element : items) {
            max = Math.max(max, Integer.parseInt(text(element.getAsJsonObject(), field)));
        }
        return String.valueOf(max + 1);
    }
}
