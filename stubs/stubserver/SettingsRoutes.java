/*
 * Stand-in backend (see StandInServer): the settings pages' calls: levels and ranking, inviter, points records,
 * giving points, feedback and contact details (the help texts come from ExchangeRoutes' getRule.do). Seed data and the
 * records written here live under the "settings" key of the data file (levels, contact, inviteReward; inviters,
 * gifts, feedback).
 */
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import stubserver.StandInServer.Response;
import stubserver.Store.User;

public class SettingsRoutes {

	public static void register(StandInServer server) {
		final Store store = server.store;
		final JsonObject data = store.data.getAsJsonObject("settings");
		final JsonArray levels = data.getAsJsonArray("levels");
		final JsonObject inviters = data.getAsJsonObject("inviters");
		final JsonArray gifts = data.getAsJsonArray("gifts");
		final JsonArray feedback = data.getAsJsonArray("feedback");

		// userController/getAllLevels.do: the level table, lowest first
		server.on("getAllLevels.do", req -> Response.json(levels));

		// userController/{phone}/getLevel.do: the level reached by the user's total points and the points of the next
		server.on("getLevel.do", req -> {
			User user = store.users.get(req.seg(1));
			if (user == null) {
				return Response.refuse(404, "no such user");
			}
			int i = levelOf(levels, user.totalScore);
			JsonObject level = levels.get(i).getAsJsonObject();
			JsonObject next = levels.get(Math.min(i + 1, levels.size() - 1)).getAsJsonObject();
			Map<String, Object> answer = new LinkedHashMap<String, Object>();
			answer.put("grade", level.get("level").getAsString());
			answer.put("name", level.get("gradeTitle").getAsString());
			answer.put("userScore", user.totalScore);
			answer.put("maxScore", next.get("scoreValue").getAsInt());
			return Response.json(answer);
		});

		// userController/userrank.do: users by total points, most first
		server.on("userrank.do", req -> {
			List<User> users = new ArrayList<User>(store.users.values());
			users.sort((a, b) -> b.totalScore - a.totalScore);
			List<Map<String, Object>> answer = new ArrayList<Map<String, Object>>();
			for (User u : users) {
				Map<String, Object> row = new LinkedHashMap<String, Object>();
				row.put("userId", u.pkUser);
				row.put("levelName", levels.get(levelOf(levels, u.totalScore)).getAsJsonObject().get("gradeTitle").getAsString());
				row.put("totalScore", u.totalScore);
				answer.add(row);
			}
			return Response.json(answer);
		});

		// inviteController/{phone}/getinviter.do: "" while none is set
		server.on("getinviter.do", req -> {
			JsonElement inviter = inviters.get(req.seg(1));
			Map<String, String> answer = new LinkedHashMap<String, String>();
			answer.put("inviter", inviter == null ? "" : inviter.getAsString());
			return Response.json(answer);
		});

		// inviteController/{phone}/{inviterPhone}/invite.do: sets the inviter once and rewards the user
		server.on("invite.do", req -> {
			User user = store.users.get(req.seg(1));
			if (user == null) {
				return Response.refuse(404, "no such user");
			}
			String inviter = req.seg(2);
			Map<String, Object> answer = new LinkedHashMap<String, Object>();
			int reward = 0;
			if (inviters.has(user.pkUser)) {
				answer.put("result", "already invited");
			} else if (!store.users.containsKey(inviter) || inviter.equals(user.pkUser)) {
				answer.put("result", "inviter not exist");
			} else {
				inviters.addProperty(user.pkUser, inviter);
				reward = data.get("inviteReward").getAsInt();
				store.addScore(user, reward, "邀请人奖励", req);
				req.log("inviter of " + user.pkUser + " set to " + inviter);
				answer.put("result", "succ");
			}
			answer.put("addScore", reward);
			return Response.json(answer);
		});

		// userController/{phone}/getNewScoreDetails.do: the user's points changes, newest first
		server.on("getNewScoreDetails.do", req -> {
			List<Map<String, Object>> answer = new ArrayList<Map<String, Object>>();
			for (int i = store.ledger.size() - 1; i >= 0; i--) {
				Store.Ledger l = store.ledger.get(i);
				if (l.phone.equals(req.seg(1))) {
					Map<String, Object> row = new LinkedHashMap<String, Object>();
					row.put("insertTime", l.insertTime);
					row.put("desc", l.desc);
					row.put("score", l.score);
					answer.add(row);
				}
			}
			return Response.json(answer);
		});

		// userController/{phone}/giveinfo.do: gifts the user gave or got, newest first
		server.on("giveinfo.do", req -> {
			JsonArray answer = new JsonArray();
			for (int i = gifts.size() - 1; i >= 0; i--) {
				JsonObject g = gifts.get(i).getAsJsonObject();
				if (g.get("giver").getAsString().equals(req.seg(1)) || g.get("reciver").getAsString().equals(req.seg(1))) {
					answer.add(g);
				}
			}
			return Response.json(answer);
		});

		// userController/{phone}/{receiver}/{score}/newgive.do: moves points to a registered friend
		server.on("newgive.do", req -> {
			User giver = store.users.get(req.seg(1));
			if (giver == null) {
				return Response.refuse(404, "no such user");
			}
			User receiver = store.users.get(req.seg(2));
			int score = Integer.parseInt(req.seg(3));
			Map<String, Object> answer = new LinkedHashMap<String, Object>();
			answer.put("code", 1);
			if (receiver == null) {
				answer.put("result", "您的好友还没有注册，赶快去邀请他(她)吧！");
			} else if (receiver == giver) {
				answer.put("result", "不能赠送给自己！");
			} else if (score <= 0) {
				answer.put("result", "赠送流币数量需要大于零！");
			} else if (score > giver.userScore) {
				answer.put("result", "您的流币不够赠送这么多！");
			} else {
				store.addScore(giver, -score, "赠送给 " + receiver.pkUser, req);
				store.addScore(receiver, score, "好友 " + giver.pkUser + " 赠送", req);
				JsonObject gift = new JsonObject();
				gift.addProperty("pkGive", gifts.size() + 1);
				gift.addProperty("giver", giver.pkUser);
				gift.addProperty("reciver", receiver.pkUser);
				gift.addProperty("score", score);
				gift.addProperty("insertTime", Store.now());
				gifts.add(gift);
				answer.put("code", 0);
				answer.put("result", "赠送成功，好友已经收到您的 " + score + " 流币！");
			}
			return Response.json(answer);
		});

		// POST userController/submitFeedbackInfo.do: keeps the feedback; an empty message is refused
		server.on("submitFeedbackInfo.do", req -> {
			String desc = req.param("feedback_desc");
			if (!store.users.containsKey(req.param("userid")) || desc == null || desc.isEmpty()) {
				return Response.refuse(400, "no user or empty feedback");
			}
			JsonObject record = new JsonObject();
			for (String key : new String[] {"userid", "phone_num", "email", "grade", "feedback_desc"}) {
				record.addProperty(key, req.param(key));
			}
			record.addProperty("insertTime", Store.now());
			feedback.add(record);
			req.log("feedback " + feedback.size() + " from " + req.param("userid"));
			return Response.json("{}");
		});

		// userController/contactus.do
		server.on("contactus.do", req -> Response.json(data.get("contact")));
	}

	/** Index of the highest level whose points are reached. */
	static int levelOf(JsonArray levels, int totalScore) {
		int i = 0;
		while (i + 1 < levels.size() && levels.get(i + 1).getAsJsonObject().get("scoreValue").getAsInt() <= totalScore) {
			i++;
		}
		return i;
	}
}
