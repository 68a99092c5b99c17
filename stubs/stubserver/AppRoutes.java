/*
 * Stand-in backend (see StandInServer): system notices, the version check and the update APK it points to.
 */
package stubserver;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import stubserver.StandInServer.Response;

public class AppRoutes {

	public static void register(final StandInServer server) {
		final Store store = server.store;

		// infoController/{phone}/{lastId}/getinfo.do: active notices newer than lastId
		server.on("getinfo.do", req -> {
			int lastId = Integer.parseInt(req.seg(2));
			JsonArray answer = new JsonArray();
			for (JsonElement e : store.data.getAsJsonArray("notices")) {
				JsonObject notice = e.getAsJsonObject();
				if (notice.get("pkInfo").getAsInt() > lastId && notice.get("active").getAsInt() == 1) {
					answer.add(notice);
				}
			}
			return Response.json(answer);
		});

		// appController/{phone}/{carrior}/{versionCode}/androidFUpdateCheck.do
		final JsonObject version = store.data.getAsJsonObject("version");
		final String apk = version.get("file").getAsString();
		server.on("androidFUpdateCheck.do", req -> {
			Map<String, Object> answer = new LinkedHashMap<String, Object>();
			answer.put("versionNum", version.get("versionNum").getAsInt());
			answer.put("versionDesc", version.get("versionDesc").getAsString());
			// the APK is fetched with a client that ignores the proxy setting: hand out this server's own address
			answer.put("versionUrl", "http://127.0.0.1:" + server.getPort() + "/download/" + apk);
			answer.put("force", version.get("force").getAsBoolean());
			return Response.json(answer);
		});

		// the update APK: a small zip made from the version record
		server.on(apk, req -> {
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			try (ZipOutputStream zip = new ZipOutputStream(buf)) {
				zip.putNextEntry(new ZipEntry("version.txt"));
				zip.write(version.toString().getBytes(StandardCharsets.UTF_8));
			}
			return Response.bytes(buf.toByteArray(), "application/vnd.android.package-archive");
		});
	}
}
