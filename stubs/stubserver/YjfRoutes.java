/*
 * Stand-in for the score-wall service that org.calnovia's engine calls (sdk.score-service.example/EScore_Service),
 * which can't be had here: sdk_InitializeE.do registers a device of a known app (the "yjf" section of data.json)
 * and hands out its uuid, sid and wall URLs; an unknown app is refused. uuid_softlistE.do keeps the soft list a
 * device reports. The devices, with what they sent, are kept in that section under "devices", by uuid.
 * scorewall.do serves a device's wall page: its user (the coop_info the page's URL or an init sent) and the
 * section's "offers" whose package the device has not reported.
 */
package stubserver;

import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import stubserver.StandInServer.Response;

public class YjfRoutes {

	public static void register(final StandInServer server) {
		final JsonObject yjf = server.store.data.getAsJsonObject("yjf");
		final JsonObject devices = new JsonObject();
		yjf.add("devices", devices);

		server.on("sdk_InitializeE.do", req -> {
			JsonObject app = yjf.getAsJsonObject("apps").getAsJsonObject(String.valueOf(req.param("app_id")));
			if (app == null) {
				return Response.refuse(403, "unknown app");
			}
			// a device that sends its sid again keeps its uuid
			String uuid = null;
			for (String key : devices.keySet()) {
				if (devices.getAsJsonObject(key).get("sid").getAsString().equals(req.param("sid"))) {
					uuid = key;
				}
			}
			if (uuid == null) {
				uuid = "yjf-" + (devices.size() + 1);
				JsonObject device = new JsonObject();
				device.addProperty("sid", "sid-" + (devices.size() + 1));
				devices.add(uuid, device);
				req.log("device " + uuid);
			}
			JsonObject device = devices.getAsJsonObject(uuid);
			for (String name : new String[] { "app_id", "dev_id", "channel", "imsi", "mac", "wifimac", "coop_info" }) {
				device.addProperty(name, String.valueOf(req.param(name)));
			}
			JsonObject data = new JsonObject();
			data.addProperty("uuid", uuid);
			data.addProperty("sid", device.get("sid").getAsString());
			data.addProperty("scorewall", app.get("scorewall").getAsString() + "?uuid=" + uuid);
			data.addProperty("recommendwall", app.get("recommendwall").getAsString() + "?uuid=" + uuid);
			for (String name : new String[] { "scorewall_show", "recommendwall_show", "plaque_show" }) {
				data.add(name, app.get(name));
			}
			JsonObject answer = new JsonObject();
			answer.addProperty("status", "ok");
			answer.add("data", data);
			return Response.json(answer);
		});

		// wall/scorewall.do?uuid=…&coop_info=…
		server.on("scorewall.do", req -> {
			JsonObject device = devices.getAsJsonObject(String.valueOf(req.param("uuid")));
			if (device == null) {
				return Response.refuse(404, "no such device");
			}
			if (req.param("coop_info") != null) {
				device.addProperty("coop_info", req.param("coop_info"));
			}
			Set<String> installed = new HashSet<String>();
			if (device.has("softList")) {
				for (JsonElement e : device.getAsJsonArray("softList")) {
					installed.add(e.getAsJsonObject().get("package").getAsString());
				}
			}
			StringBuilder page = new StringBuilder("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>易积分积分墙</title></head>\n<body><h1>易积分积分墙</h1>\n<p>用户 ")
					.append(device.get("coop_info").getAsString()).append("</p>\n");
			for (JsonElement e : yjf.getAsJsonArray("offers")) {
				JsonObject offer = e.getAsJsonObject();
				if (!installed.contains(offer.get("package").getAsString())) {
					page.append("<div>").append(offer.get("name").getAsString()).append(" +").append(offer.get("points").getAsInt()).append("流币</div>\n");
				}
			}
			return Response.bytes(page.append("</body></html>\n").toString().getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
		});

		server.on("uuid_softlistE.do", req -> {
			JsonObject device = devices.getAsJsonObject(String.valueOf(req.param("uuid")));
			JsonObject answer = new JsonObject();
			if (device == null) {
				answer.addProperty("status", "fail");
				return Response.json(answer);
			}
			JsonArray reported = device.has("softList") ? device.getAsJsonArray("softList") : new JsonArray();
			reported.addAll(JsonParser.parseString(req.param("softList")).getAsJsonArray());
			device.add("softList", reported);
			req.log(req.param("uuid") + " softList +" + reported.size());
			answer.addProperty("status", "ok");
			return Response.json(answer);
		});
	}
}
