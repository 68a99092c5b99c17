/*
 * Stand-in for the offer-wall ad service that cn.dm's DataController calls (ads.example/a/aow/*, reports.example/rp),
 * which can't be had here: config, offer pages, offer records, points and reports, from the "dm" section of
 * data.json. Points are the server's own doing: an install_finish report of an offer's package earns that offer's
 * points, once per user. What it keeps (points by uid, reports, impressions) lives in that section too.
 */
package stubserver;

import java.util.LinkedHashMap;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import stubserver.StandInServer.Request;
import stubserver.StandInServer.Response;

public class DmRoutes {

	public static void register(final StandInServer server) {
		final JsonObject dm = server.store.data.getAsJsonObject("dm");
		final JsonObject points = new JsonObject();
		final JsonArray reports = new JsonArray();
		final JsonObject impressions = new JsonObject();
		dm.add("userPoints", points);
		dm.add("reports", reports);
		dm.add("impressions", impressions);

		server.on("config", req -> {
			if (!dm.getAsJsonArray("publishers").contains(new JsonPrimitive(String.valueOf(req.param("pid"))))) {
				return Response.refuse(403, "{\"code\":\"403\",\"text\":\"unknown publisher\"}");
			}
			return Response.json(dm.getAsJsonObject("config"));
		});

		// first page (no ids): every id of the list and the first page of offers; later pages: the offers asked for
		server.on("list", req -> page(req, dm, allIds(dm)));
		server.on("reopen", req -> page(req, dm, dm.getAsJsonArray("reopen")));

		// an offer's record, by id or package
		server.on("finished", req -> {
			JsonObject offer = offer(dm, req.param("id"));
			return offer == null ? Response.refuse(404, "{\"code\":\"404\",\"text\":\"no such offer\"}") : Response.json(offer);
		});

		server.on("points", req -> Response.json(balance(points, req.param("uid"))));

		server.on("consume", req -> {
			String uid = String.valueOf(req.param("uid"));
			int want = Integer.parseInt(req.param("point"));
			int have = points.has(uid) ? points.get(uid).getAsInt() : 0;
			if (want <= 0 || want > have) {
				return Response.refuse(400, "{\"code\":\"400\",\"text\":\"积分不足\"}");
			}
			points.addProperty(uid, have - want);
			req.log(uid + " -" + want);
			return Response.json(balance(points, uid));
		});

		server.on("rp", req -> {
			String uid = String.valueOf(req.param("uid"));
			JsonObject report = new JsonObject();
			report.addProperty("uid", uid);
			report.addProperty("type", String.valueOf(req.param("type")));
			report.addProperty("data", String.valueOf(req.param("data")));
			JsonObject offer = offer(dm, req.param("data"));
			if ("install_finish".equals(req.param("type")) && offer != null && !rewarded(reports, uid, req.param("data"))) {
				int have = points.has(uid) ? points.get(uid).getAsInt() : 0;
				points.addProperty(uid, have + offer.get("points").getAsInt());
				req.log(uid + " +" + offer.get("points").getAsInt());
			}
			reports.add(report);
			return Response.json("ok");
		});

		server.on("tr", req -> {
			String id = String.valueOf(req.param("id"));
			impressions.addProperty(id, (impressions.has(id) ? impressions.get(id).getAsInt() : 0) + 1);
			return Response.json("ok");
		});
	}

	private static Response page(Request req, JsonObject dm, JsonArray listIds) {
		String ids = req.param("ids");
		JsonArray wanted = new JsonArray();
		if (ids == null || ids.isEmpty()) {
			int size = dm.getAsJsonObject("config").get("page_size").getAsInt();
			for (int i = 0; i < listIds.size() && i < size; i++) {
				wanted.add(listIds.get(i));
			}
		} else {
			for (String id : ids.split(",")) {
				wanted.add(id);
			}
		}
		JsonArray offers = new JsonArray();
		JsonArray tr = new JsonArray();
		for (JsonElement id : wanted) {
			JsonObject offer = offer(dm, id.getAsString());
			if (offer != null) {
				offers.add(offer);
				tr.add("http://ads.example/a/aow/tr?id=" + id.getAsString());
			}
		}
		Map<String, Object> answer = new LinkedHashMap<String, Object>();
		if (ids == null || ids.isEmpty()) {
			answer.put("ids", listIds);
		}
		answer.put("offers", offers);
		answer.put("tr", tr);
		return Response.json(answer);
	}

	private static JsonArray allIds(JsonObject dm) {
		JsonArray ids = new JsonArray();
		for (JsonElement e : dm.getAsJsonArray("offers")) {
			ids.add(e.getAsJsonObject().get("id"));
		}
		return ids;
	}

	private static JsonObject offer(JsonObject dm, String idOrPackage) {
		for (JsonElement e : dm.getAsJsonArray("offers")) {
			JsonObject offer = e.getAsJsonObject();
			if (offer.get("id").getAsString().equals(idOrPackage) || offer.get("pn").getAsString().equals(idOrPackage)) {
				return offer;
			}
		}
		return null;
	}

	private static boolean rewarded(JsonArray reports, String uid, String pn) {
		for (JsonElement e : reports) {
			JsonObject r = e.getAsJsonObject();
			if (r.get("uid").getAsString().equals(uid) && "install_finish".equals(r.get("type").getAsString())
					&& pn.equals(r.get("data").getAsString())) {
				return true;
			}
		}
		return false;
	}

	private static JsonObject balance(JsonObject points, String uid) {
		JsonObject answer = new JsonObject();
		answer.addProperty("point", points.has(String.valueOf(uid)) ? points.get(String.valueOf(uid)).getAsInt() : 0);
		return answer;
	}
}
