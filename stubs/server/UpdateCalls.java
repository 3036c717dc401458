/* Part of the replacement API server (see ApiServer): the calls for app updates. */
package server;

import com.bridevio.expert.tool.http.service.HttpUrl;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class UpdateCalls {

    private UpdateCalls() {
    }

    static void register(ApiServer server) {
        server.add(HttpUrl.CheckUpdate, request -> checkUpdate(server));
        for (JsonElement element : server.list("app_versions")) {
            JsonObject release = element.getAsJsonObject();
            byte[] bytes = packageOf(release);
            server.add(release.get("package").getAsString(), request -> bytes);
        }
    }

    /** The latest release (highest level): its level, name, notes and where its package is downloaded. */
    private static Object checkUpdate(ApiServer server) throws ApiServer.ApiError {
        JsonObject latest = null;
        for (JsonElement element : server.list("app_versions")) {
            JsonObject release = element.getAsJsonObject();
            if (latest == null || release.get("level").getAsInt() > latest.get("level").getAsInt()) {
                latest = release;
            }
        }
        if (latest == null) {
            throw new ApiServer.ApiError("1", "没有版本信息");
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("level", latest.get("level").getAsString());
        answer.addProperty("version_name", latest.get("version_name").getAsString());
        answer.addProperty("description", latest.get("description").getAsString());
        answer.addProperty("download", HttpUrl.HTTP_SERVER + latest.get("package").getAsString());
        return answer;
    }

    /** A release's package: a zip (an APK's container) whose manifest names the app and the version. */
    private static byte[] packageOf(JsonObject release) {
        // The package holds only a JAR-style META-INF/MANIFEST.MF naming the app and version;
        // unlike a real APK it has no AndroidManifest.xml, code or signature, so Android's package
        // installer would not install it.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("META-INF/MANIFEST.MF"));
            zip.write(("Manifest-Version: 1.0\r\nPackage: com.bridevio.expert\r\nVersion-Code: "
                    + release.get("level").getAsString() + "\r\nVersion-Name: "
                    + release.get("version_name").getAsString() + "\r\n").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return bytes.toByteArray();
    }
}
