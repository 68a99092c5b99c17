/*
 * Stand-in for the offer-wall SDK's ad service (com.selmero's ApiConfig, host wall.example): the ad list, the
 * user's download quota, an offer's detail, the download call, and the offers' APKs and images. The offers are in
 * data.json under "offerwall"; the service keeps the rsd values it issued with lists (later calls must send one
 * back) and, per user id (uid), the offers handed out for download: they count against the quota and are listed
 * as taken (isr 1). Answers are {"c": code, "d": ...}, c 0 for success, 1 bad rsd, 2 unknown app id, 3 no offer.
 */
package stubserver;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import stubserver.StandInServer.Request;
import stubserver.StandInServer.Response;

public class AdServiceRoutes {

	private static final String BASE = "http://wall.example/owapi/";

	public static void register(final StandInServer server) {
		final JsonObject wall = server.store.data.getAsJsonObject("offerwall");
		final Map<Integer, JsonObject> offers = new LinkedHashMap<Integer, JsonObject>();
		final Map<Integer, byte[]> apks = new HashMap<Integer, byte[]>();
		final Set<String> issued = new HashSet<String>();
		final Map<String, Set<Integer>> taken = new HashMap<String, Set<Integer>>();

		for (JsonElement e : wall.getAsJsonArray("offers")) {
			final JsonObject offer = e.getAsJsonObject();
			final int wadid = offer.get("wadid").getAsInt();
			offers.put(wadid, offer);
			apks.put(wadid, apk(offer));
			// addetail/<wadid>.js: the detail getAppDetail parses
			server.on(wadid + ".js", req -> {
				JsonObject d = new JsonObject();
				for (String key : new String[]{"name", "pn", "pvn", "desc", "size", "cat", "author", "last_edit"}) {
					d.add(key, offer.get(key));
				}
				d.addProperty("url", BASE + "wall-" + wadid + ".apk");
				d.addProperty("md5code", md5(apks.get(wadid)));
				d.addProperty("siu", BASE + "wall-" + wadid + "-icon.png");
				JsonArray liu = new JsonArray();
				for (int i = 1; i <= offer.get("shots").getAsInt(); i++) {
					liu.add(BASE + "wall-" + wadid + "-shot" + i + ".png");
				}
				d.add("liu", liu);
				return ok(d);
			});
			server.on("wall-" + wadid + ".apk", req -> Response.bytes(apks.get(wadid), "application/vnd.android.package-archive"));
			server.on("wall-" + wadid + "-icon.png", req -> Response.bytes(png(wadid, 72, 72), "image/png"));
			for (int i = 1; i <= offer.get("shots").getAsInt(); i++) {
				server.on("wall-" + wadid + "-shot" + i + ".png", req -> Response.bytes(png(wadid, 160, 240), "image/png"));
			}
		}

		// adlist?p=&n=&rtype=(1 all, 2 games, 3 apps, 4 all)&dtype=(2: with url and md5)&appid=&uid=
		server.on("adlist", req -> {
			if (!wall.get("appId").getAsString().equals(req.param("appid"))) {
				return code(2);
			}
			int page = Integer.parseInt(req.param("p"));
			int size = Integer.parseInt(req.param("n"));
			String rtype = req.param("rtype");
			boolean withUrl = "2".equals(req.param("dtype"));
			List<JsonObject> match = new ArrayList<JsonObject>();
			for (JsonObject offer : offers.values()) {
				String kind = offer.get("kind").getAsString();
				boolean other = "2".equals(rtype) && !kind.equals("game") || "3".equals(rtype) && !kind.equals("app");
				if (!other) {
					match.add(offer);
				}
			}
			Set<Integer> mine = takenBy(taken, req);
			JsonArray ad = new JsonArray();
			for (int i = (page - 1) * size; i < Math.min(page * size, match.size()); i++) {
				JsonObject offer = match.get(i);
				int wadid = offer.get("wadid").getAsInt();
				JsonObject item = new JsonObject();
				for (String key : new String[]{"wadid", "pkid", "pn", "pvc", "adk", "name", "adtxt", "points", "size",
						"task_steps", "task_alert", "task_open", "etm", "at", "exp"}) {
					item.add(key, offer.get(key));
				}
				item.addProperty("siu", BASE + "wall-" + wadid + "-icon.png");
				item.addProperty("isr", mine.contains(wadid) ? 1 : 0);
				item.addProperty("er", 0);
				if (withUrl) {
					item.addProperty("url", BASE + "wall-" + wadid + ".apk");
					item.addProperty("md5code", md5(apks.get(wadid)));
				}
				ad.add(item);
			}
			String rsd = UUID.randomUUID().toString().replace("-", "");
			issued.add(rsd);
			req.log("rsd " + rsd + " issued to uid " + req.param("uid") + ", " + ad.size() + " offers");
			JsonObject d = new JsonObject();
			d.addProperty("rsd", rsd);
			d.addProperty("e", rtype);
			d.addProperty("u", wall.get("unit").getAsString());
			d.add("ad", ad);
			return ok(d);
		});

		// adlimit?rsd=&e=&appid=&uid=: it offers taken of il allowed
		server.on("adlimit", req -> {
			if (!issued.contains(req.param("rsd"))) {
				return code(1);
			}
			JsonObject d = new JsonObject();
			d.addProperty("it", takenBy(taken, req).size());
			d.addProperty("il", wall.get("limit").getAsInt());
			return ok(d);
		});

		// addownload?rsd=&e=&wadid=&adk=&pts=&appid=&uid=: where the APK is; a download for points (pts 1) takes the offer
		server.on("addownload", req -> {
			if (!issued.contains(req.param("rsd"))) {
				return code(1);
			}
			int wadid = Integer.parseInt(req.param("wadid"));
			JsonObject offer = offers.get(wadid);
			if (offer == null) {
				return code(3);
			}
			if ("1".equals(req.param("pts")) && takenBy(taken, req).add(wadid)) {
				req.log("uid " + req.param("uid") + " took offer " + wadid);
			}
			JsonObject d = new JsonObject();
			d.add("pn", offer.get("pn"));
			d.add("name", offer.get("name"));
			d.addProperty("url", BASE + "wall-" + wadid + ".apk");
			d.addProperty("md5code", md5(apks.get(wadid)));
			return ok(d);
		});
	}

	private static Set<Integer> takenBy(Map<String, Set<Integer>> taken, Request req) {
		String uid = req.param("uid") == null ? "" : req.param("uid");
		Set<Integer> set = taken.get(uid);
		if (set == null) {
			set = new HashSet<Integer>();
			taken.put(uid, set);
		}
		return set;
	}

	private static Response ok(JsonObject d) {
		JsonObject answer = new JsonObject();
		answer.addProperty("c", 0);
		answer.add("d", d);
		return Response.json(answer);
	}

	private static Response code(int c) {
		JsonObject answer = new JsonObject();
		answer.addProperty("c", c);
		return Response.json(answer);
	}

	/** The offer's APK: a small zip holding the offer's record. */
	static byte[] apk(JsonObject offer) {
		try {
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			try (ZipOutputStream zip = new ZipOutputStream(buf)) {
				zip.putNextEntry(new ZipEntry("offer.json"));
				zip.write(offer.toString().getBytes(StandardCharsets.UTF_8));
			}
			return buf.toByteArray();
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String md5(byte[] data) {
		try {
			return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
		} catch (java.security.NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/** A plain image in a colour of the offer's own. */
	private static byte[] png(int wadid, int w, int h) throws java.io.IOException {
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		int rgb = Color.HSBtoRGB((wadid * 0.137f) % 1f, 0.6f, 0.85f);
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				img.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		ImageIO.write(img, "png", buf);
		return buf.toByteArray();
	}
}
