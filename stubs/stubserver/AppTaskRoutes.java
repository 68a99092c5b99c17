/*
 * Stand-in backend (see StandInServer): the earn tab's app tasks on 203.0.113.10 (appController/*.do, POST JSON,
 * answers {"returnCode": 1 ok / 0 refused, "returnValue": ...}), with the task apps' APKs and images.
 * data.json "apptasks": "kz" the server's own task apps (download, install and try for expTime minutes, then sign
 * in on later days), "ym" the offer-wall apps that can be signed in later (appID = the offer's wadid; name,
 * package, size and images are the offer's), "done" steps users finished earlier. A step is done once (then its
 * points are added); the next one can be done betweenNextSteps days after it. stepsNo is the step's list index.
 */
package stubserver;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import stubserver.StandInServer.Request;
import stubserver.StandInServer.Response;
import stubserver.Store.User;

public class AppTaskRoutes {

	private static final String FILES = "http://203.0.113.10/WelvoNixServer/apptask/";
	private static final String WALL_FILES = "http://wall.example/owapi/";

	private final Store store;
	private final String unit;
	private final Map<Integer, JsonObject> kz = new LinkedHashMap<Integer, JsonObject>();
	private final Map<Integer, JsonObject> ym = new LinkedHashMap<Integer, JsonObject>();
	/** Dates of finished steps: "user kind appID stepsNo" to opDate. */
	private final Map<String, String> done = new HashMap<String, String>();
	/** "user appID" of the kz apps whose APK a user downloaded, and "user kind appID stepsNo" signed in. */
	private final Set<String> downloaded = new HashSet<String>();
	private final Set<String> signed = new HashSet<String>();
	/** The packages each user's device last reported installed (getkzapplist.do). */
	private final Map<String, Set<String>> installed = new HashMap<String, Set<String>>();

	private AppTaskRoutes(Store store) {
		this.store = store;
		JsonObject data = store.data.getAsJsonObject("apptasks");
		unit = data.get("unit").getAsString();
		for (JsonElement e : data.getAsJsonArray("kz")) {
			kz.put(e.getAsJsonObject().get("appID").getAsInt(), e.getAsJsonObject());
		}
		Map<Integer, JsonObject> offers = new HashMap<Integer, JsonObject>();
		for (JsonElement e : store.data.getAsJsonObject("offerwall").getAsJsonArray("offers")) {
			offers.put(e.getAsJsonObject().get("wadid").getAsInt(), e.getAsJsonObject());
		}
		for (JsonElement e : data.getAsJsonArray("ym")) {
			JsonObject app = e.getAsJsonObject().deepCopy();
			JsonObject offer = offers.get(app.get("appID").getAsInt());
			int id = offer.get("wadid").getAsInt();
			app.add("appName", offer.get("name"));
			app.add("packageName", offer.get("pn"));
			app.add("versionCode", offer.get("pvc"));
			app.add("versionName", offer.get("pvn"));
			app.add("text", offer.get("cat"));
			app.add("appDesc", offer.get("desc"));
			app.add("steps", offer.get("task_steps"));
			app.addProperty("size", offer.get("size").getAsInt());
			app.add("author", offer.get("author"));
			app.add("appCat", offer.get("cat"));
			app.addProperty("appType", offer.get("kind").getAsString().equals("game") ? 2 : 1);
			app.addProperty("iconUrl", WALL_FILES + "wall-" + id + "-icon.png");
			for (int i = 1; i <= Math.min(2, offer.get("shots").getAsInt()); i++) {
				app.addProperty("screenShot_" + i, WALL_FILES + "wall-" + id + "-shot" + i + ".png");
			}
			ym.put(id, app);
		}
		for (JsonElement e : data.getAsJsonArray("done")) {
			JsonObject d = e.getAsJsonObject();
			done.put(key(d.get("userID").getAsString(), d.get("kind").getAsString(), d.get("appID").getAsInt(),
					d.get("stepsNo").getAsInt()), d.get("opDate").getAsString());
		}
	}

	public static void register(StandInServer server) {
		final AppTaskRoutes t = new AppTaskRoutes(server.store);

		for (final JsonObject app : t.kz.values()) {
			final int id = app.get("appID").getAsInt();
			server.on("kz-" + id + ".apk", req -> Response.bytes(AdServiceRoutes.apk(app), "application/vnd.android.package-archive"));
			server.on("kz-" + id + "-icon.png", req -> Response.bytes(AdServiceRoutes.png(id, 72, 72), "image/png"));
			for (int i = 1; i <= app.get("shots").getAsInt(); i++) {
				server.on("kz-" + id + "-shot" + i + ".png", req -> Response.bytes(AdServiceRoutes.png(id, 160, 240), "image/png"));
			}
		}

		// {appType 0, userID, appList [{appName, packageName}], imei}: the tasks the user can start; an app that was
		// on the device before its task, or one downloaded and installed (not-complete list), is left out
		server.on("getkzapplist.do", req -> {
			JsonObject body = body(req);
			String user = body.get("userID").getAsString();
			if (!t.store.users.containsKey(user)) {
				return answer(0, new JsonArray());
			}
			Set<String> packages = new HashSet<String>();
			for (JsonElement e : body.getAsJsonArray("appList")) {
				packages.add(e.getAsJsonObject().get("packageName").getAsString());
			}
			t.installed.put(user, packages);
			JsonArray list = new JsonArray();
			for (JsonObject app : t.kz.values()) {
				int id = app.get("appID").getAsInt();
				boolean onDevice = packages.contains(app.get("packageName").getAsString());
				if (t.done(user, "kz", id, 0) == null && !onDevice) {
					list.add(t.summary(user, "kz", app, 0));
				}
			}
			return answer(1, list);
		});

		// {appType, userID}: kz apps whose first step is done and whose next one can be done now
		server.on("getkzappcansignlist.do", req -> answer(1, t.canSign(body(req), "kz", t.kz)));

		// {appType, userID}: kz apps downloaded but not yet tried to the end
		server.on("getkzappnotcompletelist.do", req -> {
			String user = body(req).get("userID").getAsString();
			JsonArray list = new JsonArray();
			for (JsonObject app : t.kz.values()) {
				int id = app.get("appID").getAsInt();
				if (t.downloaded.contains(user + " " + id) && t.done(user, "kz", id, 0) == null) {
					list.add(t.summary(user, "kz", app, 0));
				}
			}
			return answer(1, list);
		});

		// {appType 1 apps / 2 games, userID}: offer-wall apps whose first step is done and whose next one can be done now
		server.on("getymappcansignlist.do", req -> {
			JsonObject body = body(req);
			Map<Integer, JsonObject> apps = new LinkedHashMap<Integer, JsonObject>();
			for (JsonObject app : t.ym.values()) {
				if (app.get("appType").getAsInt() == body.get("appType").getAsInt()) {
					apps.put(app.get("appID").getAsInt(), app);
				}
			}
			return answer(1, t.canSign(body, "ym", apps));
		});

		server.on("getkzappdetail.do", req -> t.detail(body(req), "kz", t.kz));
		server.on("getymappdetail.do", req -> t.detail(body(req), "ym", t.ym));
		server.on("getkzapphandlelist.do", req -> t.handles(body(req), "kz", t.kz));
		server.on("getymapphandlelist.do", req -> t.handles(body(req), "ym", t.ym));

		// AppDownload {appID, status 0 started / 1 finished, userID, networkType, downloadSize}
		server.on("downloadkzappnew.do", req -> {
			JsonObject body = body(req);
			String user = body.get("userID").getAsString();
			int id = body.get("appID").getAsInt();
			if (!t.kz.containsKey(id) || !t.store.users.containsKey(user)) {
				return answer(0, null);
			}
			if (body.get("status").getAsInt() == 1 && t.downloaded.add(user + " " + id)) {
				req.log("user " + user + " downloaded app " + id + " (" + body.get("downloadSize") + " bytes)");
			}
			return answer(1, null);
		});

		// AppSteps of the app's first step, when the downloaded app was opened; with no try time that finishes it
		server.on("addkzapphandle.do", req -> {
			JsonObject body = body(req);
			String user = body.get("userID").getAsString();
			int id = body.get("appID").getAsInt();
			JsonObject app = t.kz.get(id);
			if (app == null || !t.downloaded.contains(user + " " + id) || t.status(user, "kz", app, 0) != 2) {
				return answer(0, null);
			}
			req.log("user " + user + " opened app " + id);
			if (app.get("expTime").getAsInt() <= 0) {
				t.finish(user, "kz", app, 0, req);
			}
			return answer(1, null);
		});

		// AppSteps {appID, userID, stepsNo, networkType, imei}: the user signs in a later step by opening the app;
		// with no try time that finishes the step, else updatekzapphandle.do does after the try time
		server.on("addkzappsign.do", req -> {
			JsonObject body = body(req);
			String user = body.get("userID").getAsString();
			int id = body.get("appID").getAsInt();
			int no = body.get("stepsNo").getAsInt();
			JsonObject app = t.kz.get(id);
			if (app == null || no < 1 || t.status(user, "kz", app, no) != 2) {
				return answer(0, null);
			}
			t.signed.add(key(user, "kz", id, no));
			req.log("user " + user + " signed in app " + id + " step " + no);
			if (app.get("expTime").getAsInt() <= 0) {
				t.finish(user, "kz", app, no, req);
			}
			return answer(1, null);
		});

		// AppSteps {appID, stepsNo, userID, ...}: the try time is over; the first step needs the APK downloaded,
		// a later one a sign-in
		server.on("updatekzapphandle.do", req -> {
			JsonObject body = body(req);
			String user = body.get("userID").getAsString();
			int id = body.get("appID").getAsInt();
			int no = body.get("stepsNo").getAsInt();
			JsonObject app = t.kz.get(id);
			boolean ready = no == 0 ? t.downloaded.contains(user + " " + id) : t.signed.contains(key(user, "kz", id, no));
			if (app == null || !ready || t.status(user, "kz", app, no) != 2) {
				return answer(0, null);
			}
			t.finish(user, "kz", app, no, req);
			return answer(1, null);
		});

		// AppSteps {appID, userID, stepsNo, ...}: signing in an offer-wall app's later step finishes it
		server.on("addymappsign.do", req -> {
			JsonObject body = body(req);
			String user = body.get("userID").getAsString();
			int no = body.get("stepsNo").getAsInt();
			JsonObject app = t.ym.get(body.get("appID").getAsInt());
			if (app == null || no < 1 || t.status(user, "ym", app, no) != 2) {
				return answer(0, null);
			}
			t.finish(user, "ym", app, no, req);
			return answer(1, null);
		});
	}

	private static JsonObject body(Request req) {
		return StandInServer.GSON.fromJson(req.body, JsonObject.class);
	}

	private static Response answer(int code, JsonElement value) {
		JsonObject answer = new JsonObject();
		answer.addProperty("returnCode", code);
		answer.add("returnValue", value);
		return Response.json(answer);
	}

	private static String key(String user, String kind, int id, int no) {
		return user + " " + kind + " " + id + " " + no;
	}

	private String done(String user, String kind, int id, int no) {
		return done.get(key(user, kind, id, no));
	}

	/** 1 done, 2 can be done now (the first step not done, and its days after the one before have passed), else 0. */
	private int status(String user, String kind, JsonObject app, int no) {
		JsonArray steps = app.getAsJsonArray("stepsList");
		int id = app.get("appID").getAsInt();
		if (no < 0 || no >= steps.size()) {
			return 0;
		}
		if (done(user, kind, id, no) != null) {
			return 1;
		}
		if (no == 0) {
			return 2;
		}
		String before = done(user, kind, id, no - 1);
		if (before == null) {
			return 0;
		}
		try {
			Calendar due = Calendar.getInstance();
			due.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(before));
			due.add(Calendar.DATE, steps.get(no).getAsJsonObject().get("betweenNextSteps").getAsInt());
			return due.getTimeInMillis() <= System.currentTimeMillis() ? 2 : 0;
		} catch (ParseException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Marks the step done and adds its points to the user's score. */
	private void finish(String user, String kind, JsonObject app, int no, Request req) {
		JsonObject step = app.getAsJsonArray("stepsList").get(no).getAsJsonObject();
		done.put(key(user, kind, app.get("appID").getAsInt(), no), Store.now());
		store.addScore(store.users.get(user), step.get("points").getAsInt(),
				(no == 0 ? "体验应用：" : "签到应用：") + app.get("appName").getAsString(), req);
	}

	/** An App of a list: the points are those of the step it offers. */
	private JsonObject summary(String user, String kind, JsonObject app, int no) {
		int id = app.get("appID").getAsInt();
		JsonObject a = new JsonObject();
		a.addProperty("appID", id);
		a.add("appName", app.get("appName"));
		a.add("packageName", app.get("packageName"));
		a.addProperty("iconUrl", kind.equals("kz") ? FILES + "kz-" + id + "-icon.png" : app.get("iconUrl").getAsString());
		a.addProperty("size", String.valueOf(app.get("size").getAsInt()));
		a.add("points", app.getAsJsonArray("stepsList").get(no).getAsJsonObject().get("points"));
		a.addProperty("pointsUnit", unit);
		a.addProperty("adStatus", adStatus(user, kind, id, app));
		return a;
	}

	/** 1 when the task's APK was downloaded (or its first step done) and the app is on the device, else 0. */
	private int adStatus(String user, String kind, int id, JsonObject app) {
		boolean got = downloaded.contains(user + " " + id) || done(user, kind, id, 0) != null;
		Set<String> packages = installed.get(user);
		return got && (kind.equals("ym") || packages != null && packages.contains(app.get("packageName").getAsString())) ? 1 : 0;
	}

	private JsonArray canSign(JsonObject body, String kind, Map<Integer, JsonObject> apps) {
		String user = body.get("userID").getAsString();
		JsonArray list = new JsonArray();
		for (JsonObject app : apps.values()) {
			for (int no = 1; no < app.getAsJsonArray("stepsList").size(); no++) {
				if (status(user, kind, app, no) == 2) {
					list.add(summary(user, kind, app, no));
					break;
				}
			}
		}
		return list;
	}

	private JsonArray steps(String user, String kind, JsonObject app) {
		int id = app.get("appID").getAsInt();
		JsonArray steps = app.getAsJsonArray("stepsList");
		JsonArray list = new JsonArray();
		for (int no = 0; no < steps.size(); no++) {
			JsonObject s = steps.get(no).getAsJsonObject();
			JsonObject step = new JsonObject();
			step.addProperty("appID", id);
			step.addProperty("userID", user);
			step.addProperty("stepsNo", no);
			step.add("stepsName", s.get("stepsName"));
			step.add("betweenNextSteps", s.get("betweenNextSteps"));
			step.add("points", s.get("points"));
			step.addProperty("additionalPoints", 0);
			step.addProperty("pointsUnit", unit);
			step.addProperty("stepsType", no == 0 ? 1 : 2);
			step.addProperty("opDate", done(user, kind, id, no));
			step.addProperty("status", status(user, kind, app, no));
			step.addProperty("haveNextSteps", no < steps.size() - 1 ? 1 : 0);
			list.add(step);
		}
		return list;
	}

	private Response detail(JsonObject body, String kind, Map<Integer, JsonObject> apps) {
		String user = body.get("userID").getAsString();
		JsonObject app = apps.get(body.get("appID").getAsInt());
		if (app == null || !store.users.containsKey(user)) {
			return answer(0, null);
		}
		int id = app.get("appID").getAsInt();
		JsonObject d = new JsonObject();
		for (String name : new String[]{"appID", "appName", "packageName", "versionCode", "versionName", "text", "appDesc",
				"steps", "size", "author", "appCat", "expTime", "iconUrl", "screenShot_1", "screenShot_2", "appType"}) {
			if (app.has(name)) {
				d.add(name, app.get(name));
			}
		}
		int points = 0;
		for (JsonElement s : app.getAsJsonArray("stepsList")) {
			points += s.getAsJsonObject().get("points").getAsInt();
		}
		d.addProperty("userID", user);
		d.addProperty("points", points);
		d.addProperty("pointsUnit", unit);
		d.addProperty("adStatus", adStatus(user, kind, id, app));
		d.addProperty("dlStatus", downloaded.contains(user + " " + id) ? 1 : 0);
		if (body.has("networkType")) {
			d.add("networkType", body.get("networkType"));
		}
		if (kind.equals("kz")) {
			d.addProperty("appType", 0);
			d.addProperty("iconUrl", FILES + "kz-" + id + "-icon.png");
			d.addProperty("path", FILES + "kz-" + id + ".apk");
			for (int i = 1; i <= Math.min(2, app.get("shots").getAsInt()); i++) {
				d.addProperty("screenShot_" + i, FILES + "kz-" + id + "-shot" + i + ".png");
			}
		}
		d.add("stepsList", steps(user, kind, app));
		return answer(1, d);
	}

	private Response handles(JsonObject body, String kind, Map<Integer, JsonObject> apps) {
		JsonObject app = apps.get(body.get("appID").getAsInt());
		return app == null ? answer(0, new JsonArray()) : answer(1, steps(body.get("userID").getAsString(), kind, app));
	}
}
