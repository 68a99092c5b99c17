/*
 * Stand-in backend (see StandInServer): the earn tab's ads watched for points and its offer-wall menu, and the
 * xiaomai offer wall the menu opens. Seeded from data.json: "earnads" holds the ad networks (adcomStatus 1 = off)
 * with a daily count per user, and the walls (active 0 = shown); "xiaomai" holds the xiaomai wall's offers.
 * getAllAdcoms.do answers each network with what is left of today's count as surplus; click.do adds the network's
 * points once per remaining count and lowers it. The xiaomai wall (host xiaomai.example, the app's
 * DebugHelper.htmlurl and apiurl) serves its page stubs/stubserver/xiaomai.html, which works through the app's JFQ
 * bridge; its offers (those whose package the page does not report installed), a page of them (offerlist), their
 * APKs, and it takes the page's api log and the app's sst log.
 */
package stubserver;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import stubserver.StandInServer.Request;
import stubserver.StandInServer.Response;
import stubserver.Store.User;

public class EarnAdRoutes {

	static final String XIAOMAI = "http://xiaomai.example/";
	static final String PAGE_FILE = "stubs/stubserver/xiaomai.html";
	private static final byte[] OK = "ok".getBytes(StandardCharsets.UTF_8);

	public static void register(StandInServer server) {
		final Store store = server.store;
		final JsonObject earn = store.data.getAsJsonObject("earnads");
		// times rewarded, by phone/pkAdcom/day
		final Map<String, Integer> watched = new HashMap<String, Integer>();

		// adController/{phone}/getAllAdcoms.do
		server.on("getAllAdcoms.do", req -> {
			if (!store.users.containsKey(req.seg(1))) {
				return Response.refuse(404, "no such user");
			}
			JsonArray list = new JsonArray();
			for (JsonElement e : earn.getAsJsonArray("adcoms")) {
				JsonObject ad = e.getAsJsonObject().deepCopy();
				ad.remove("daily");
				ad.addProperty("surplus", left(watched, req.seg(1), e.getAsJsonObject()));
				list.add(ad);
			}
			return Response.json(list);
		});

		// adController/{T(phone)}/{pkAdcom}/click.do
		server.on("click.do", req -> {
			User user = store.userOfToken(req.seg(1));
			if (user == null) {
				return Response.refuse(404, "no such user");
			}
			JsonObject ad = null;
			for (JsonElement e : earn.getAsJsonArray("adcoms")) {
				if (e.getAsJsonObject().get("pkAdcom").getAsString().equals(req.seg(2))) {
					ad = e.getAsJsonObject();
				}
			}
			Map<String, String> answer = new LinkedHashMap<String, String>();
			if (ad == null || ad.get("adcomStatus").getAsInt() == 1) {
				answer.put("result", "该广告已下线");
			} else if (left(watched, user.pkUser, ad) <= 0) {
				answer.put("result", "当日次数已用完");
			} else {
				watched.merge(key(user.pkUser, ad), 1, Integer::sum);
				store.addScore(user, ad.get("score").getAsInt(), "观看广告 " + ad.get("adcom").getAsString(), req);
				answer.put("result", "succ");
			}
			return Response.json(answer);
		});

		// wallController/avawall.do
		server.on("avawall.do", req -> Response.json(earn.getAsJsonArray("walls")));

		// the xiaomai wall
		final List<JsonObject> offers = new ArrayList<JsonObject>();
		for (JsonElement e : store.data.getAsJsonObject("xiaomai").getAsJsonArray("offers")) {
			final JsonObject offer = e.getAsJsonObject().deepCopy();
			final String apk = "xm-" + offer.get("id").getAsString() + ".apk";
			offer.addProperty("downloadUrl", XIAOMAI + apk);
			offers.add(offer);
			server.on(apk, req -> Response.bytes(AdServiceRoutes.apk(offer), "application/vnd.android.package-archive"));
		}

		server.on("wall.html", req -> Response.bytes(Files.readAllBytes(Paths.get(PAGE_FILE)), "text/html; charset=utf-8"));

		// offers, body {"installed": [package, ...]}: the offers not installed
		server.on("offers", req -> {
			Set<String> installed = new HashSet<String>();
			JsonObject param = param(req);
			if (param.has("installed")) {
				for (JsonElement e : param.getAsJsonArray("installed")) {
					installed.add(e.getAsString());
				}
			}
			JsonArray list = new JsonArray();
			for (JsonObject offer : offers) {
				if (!installed.contains(offer.get("packageName").getAsString())) {
					list.add(offer);
				}
			}
			return Response.json(list);
		});

		// offerlist, body {"page": n, "size": m}: page n (from 1) of all offers
		server.on("offerlist", req -> {
			JsonObject param = param(req);
			int size = param.has("size") ? param.get("size").getAsInt() : offers.size();
			int from = ((param.has("page") ? param.get("page").getAsInt() : 1) - 1) * size;
			JsonArray list = new JsonArray();
			for (int i = from; i >= 0 && i < Math.min(from + size, offers.size()); i++) {
				list.add(offers.get(i));
			}
			return Response.json(list);
		});

		server.on("apilog", req -> {
			req.log("api log: " + req.body);
			return Response.bytes(OK, "text/plain; charset=utf-8");
		});

		// sstlog, body: a JSON array of records
		server.on("sstlog", req -> {
			JsonArray records = StandInServer.GSON.fromJson(req.body, JsonArray.class);
			req.log(records.size() + " sst records: " + records);
			return Response.bytes(OK, "text/plain; charset=utf-8");
		});
	}

	private static String key(String phone, JsonObject ad) {
		return phone + "/" + ad.get("pkAdcom").getAsString() + "/" + Store.now().substring(0, 10);
	}

	private static int left(Map<String, Integer> watched, String phone, JsonObject ad) {
		return ad.get("daily").getAsInt() - watched.getOrDefault(key(phone, ad), 0);
	}

	private static JsonObject param(Request req) {
		JsonObject param = req.body.trim().startsWith("{") ? StandInServer.GSON.fromJson(req.body, JsonObject.class) : null;
		return param == null ? new JsonObject() : param;
	}
}
