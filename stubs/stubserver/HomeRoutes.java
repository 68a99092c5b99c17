/*
 * Stand-in backend (see StandInServer): the home tab's calls (lottery price and winners, the turntable's
 * table and latest prizes, home ads, goods, check-in), the pictures they point to (the files under
 * stubs/stubserver/pic, served by name on any host), and the lottery draw that no app call triggers: the
 * server draws once on start and then every lottery.drawMinutes, settles the pending tickets and credits
 * the winners' bonus money.
 * Kept in store.data for the other areas' calls: lottery.tickets (a bet adds
 * {pkTicket, fkUser, data:"01,05,09,12,20,33#07", insertTime, status:0, bonus:0}), lottery.draws
 * ({issue, data:"r,r,r,r,r,r+b", insertTime}), turntable.table/prizes/rolls ({pkRoll, fkUser, pkPrize,
 * insertTime, fkTicket}), goods, and accounts (each phone's money, UserAccount's fields).
 */
package stubserver;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeSet;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import stubserver.StandInServer.Response;
import stubserver.Store.User;

public class HomeRoutes {

	static final String PIC_DIR = "stubs/stubserver/pic";

	private static final SecureRandom RANDOM = new SecureRandom();

	public static void register(StandInServer server) throws IOException {
		final Store store = server.store;
		final JsonObject lottery = store.data.getAsJsonObject("lottery");
		final JsonObject turntable = store.data.getAsJsonObject("turntable");
		// check-ins: {fkUser, insertTime:"yyyy-MM-dd", score}
		final List<JsonObject> signs = new ArrayList<JsonObject>();

		// lotteryController/getlotteryprice.do
		server.on("getlotteryprice.do", req -> Response.json(Collections.singletonMap("lotteryprice", lottery.get("price").getAsInt())));

		// lotteryController/{n}/showBonus.do: the latest n winning tickets, latest draw first
		server.on("showBonus.do", req -> {
			List<JsonObject> won = new ArrayList<JsonObject>();
			JsonArray tickets = lottery.getAsJsonArray("tickets");
			for (int i = tickets.size() - 1; i >= 0; i--) {
				if (tickets.get(i).getAsJsonObject().get("status").getAsInt() == 2) {
					won.add(tickets.get(i).getAsJsonObject());
				}
			}
			won.sort(Comparator.comparingInt((JsonObject t) -> t.get("issue").getAsInt()).reversed());
			JsonArray answer = new JsonArray();
			for (JsonObject t : won.subList(0, Math.min(Integer.parseInt(req.seg(1)), won.size()))) {
				JsonObject record = new JsonObject();
				record.add("bonus", t.get("bonus"));
				record.add("fkUser", t.get("fkUser"));
				record.add("insertTime", t.get("insertTime"));
				record.addProperty("ticketId", t.get("pkTicket").getAsString());
				answer.add(record);
			}
			return Response.json(answer);
		});

		// rollController/{phone}/gettable.do: the current wheel and its prizes
		server.on("gettable.do", req -> {
			JsonObject answer = new JsonObject();
			if (store.users.get(req.seg(1)) == null) {
				answer.addProperty("head", "no such user");
				return Response.json(answer);
			}
			JsonObject table = turntable.getAsJsonObject("table").deepCopy();
			JsonArray prizes = new JsonArray();
			for (JsonElement p : turntable.getAsJsonArray("prizes")) {
				prizes.add(prize(p.getAsJsonObject()));
			}
			table.add("prizes", prizes);
			answer.addProperty("head", "succ");
			answer.add("body", table);
			return Response.json(answer);
		});

		// rollController/{n}/showReward.do: the latest n rolls of all users that won something
		server.on("showReward.do", req -> {
			int n = Integer.parseInt(req.seg(1));
			JsonArray answer = new JsonArray();
			JsonArray rolls = turntable.getAsJsonArray("rolls");
			for (int i = rolls.size() - 1; i >= 0 && answer.size() < n; i--) {
				JsonObject roll = rolls.get(i).getAsJsonObject();
				for (JsonElement p : turntable.getAsJsonArray("prizes")) {
					JsonObject prize = p.getAsJsonObject();
					if (prize.get("pkPrize").equals(roll.get("pkPrize")) && prize.get("real").getAsInt() != -1) {
						JsonObject record = new JsonObject();
						record.add("fkTicket", roll.get("fkTicket"));
						record.add("insertTime", roll.get("insertTime"));
						record.add("prize", prize(prize));
						JsonObject user = new JsonObject();
						user.add("pkUser", roll.get("fkUser"));
						record.add("user", user);
						answer.add(record);
					}
				}
			}
			return Response.json(answer);
		});

		// adController/{phone}/{os}/allAds.do and adController/{phone}/{os}/{n}/nAds.do: active ads of the os
		StandInServer.Handler ads = req -> {
			int n = req.seg.size() > 4 ? Integer.parseInt(req.seg(3)) : Integer.MAX_VALUE;
			JsonArray answer = new JsonArray();
			for (JsonElement e : store.data.getAsJsonArray("homeAds")) {
				JsonObject ad = e.getAsJsonObject();
				if (answer.size() < n && ad.get("active").getAsInt() == 1 && ad.get("os").getAsString().equals(req.seg(2))) {
					answer.add(ad);
				}
			}
			return Response.json(answer);
		};
		server.on("allAds.do", ads);
		server.on("nAds.do", ads);

		// goodController/{phone}/getallgoods.do and goodController/{phone}/{n}/gettopngoods.do: active goods, newest first
		StandInServer.Handler goods = req -> {
			int n = req.seg.size() > 3 ? Integer.parseInt(req.seg(2)) : Integer.MAX_VALUE;
			JsonArray answer = new JsonArray();
			for (JsonElement e : store.data.getAsJsonArray("goods")) {
				if (answer.size() < n && e.getAsJsonObject().get("active").getAsInt() == 1) {
					answer.add(e);
				}
			}
			return Response.json(answer);
		};
		server.on("getallgoods.do", goods);
		server.on("gettopngoods.do", goods);

		// userController/{phone}/sign.do: today's check-in, once a day
		server.on("sign.do", req -> {
			User user = store.users.get(req.seg(1));
			if (user == null) {
				return Response.refuse(404, "no such user");
			}
			String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
			JsonObject answer = new JsonObject();
			for (JsonObject sign : signs) {
				if (sign.get("fkUser").getAsString().equals(user.pkUser) && sign.get("insertTime").getAsString().equals(today)) {
					answer.addProperty("score", 0);
					return Response.json(answer);
				}
			}
			int award = store.data.getAsJsonObject("sign").get("award").getAsInt();
			JsonObject sign = new JsonObject();
			sign.addProperty("fkUser", user.pkUser);
			sign.addProperty("insertTime", today);
			sign.addProperty("score", award);
			signs.add(sign);
			store.addScore(user, award, "每日签到", req);
			answer.addProperty("score", award);
			return Response.json(answer);
		});

		// userController/{phone}/getsign.do: this month's check-ins and the points they gave
		server.on("getsign.do", req -> {
			String month = new SimpleDateFormat("yyyy-MM").format(new Date());
			int total = 0;
			JsonArray body = new JsonArray();
			for (JsonObject sign : signs) {
				if (sign.get("fkUser").getAsString().equals(req.seg(1)) && sign.get("insertTime").getAsString().startsWith(month)) {
					total += sign.get("score").getAsInt();
					JsonObject record = sign.deepCopy();
					record.remove("score");
					body.add(record);
				}
			}
			JsonObject answer = new JsonObject();
			answer.addProperty("total", total);
			answer.add("body", body);
			return Response.json(answer);
		});

		// pictures: goods, ads, the wheel and the home buttons' images
		for (File file : new File(PIC_DIR).listFiles()) {
			final byte[] picture = Files.readAllBytes(file.toPath());
			server.on(file.getName(), req -> Response.bytes(picture, "image/png"));
		}

		draw(store, randomNumbers());
		long every = lottery.get("drawMinutes").getAsLong() * 60000;
		new Timer("lottery draw", true).schedule(new TimerTask() {
			@Override
			public void run() {
				draw(store, randomNumbers());
			}
		}, every, every);
	}

	/** A prize as the app's Prize bean reads it. */
	private static JsonObject prize(JsonObject p) {
		JsonObject prize = new JsonObject();
		prize.add("pkPrize", p.get("pkPrize"));
		prize.add("prizeName", p.get("prizeName"));
		prize.add("real", p.get("real"));
		return prize;
	}

	/** 6 of the reds 1-33 and one blue of 1-16, as "01,05,09,12,20,33+07". */
	static String randomNumbers() {
		TreeSet<Integer> reds = new TreeSet<Integer>();
		while (reds.size() < 6) {
			reds.add(RANDOM.nextInt(33) + 1);
		}
		StringBuilder sb = new StringBuilder();
		for (int red : reds) {
			sb.append(sb.length() == 0 ? "" : ",").append(String.format("%02d", red));
		}
		return sb.append(String.format("+%02d", RANDOM.nextInt(16) + 1)).toString();
	}

	/**
	 * A draw of the given numbers ("r,r,r,r,r,r+b"): every pending ticket is settled by the bonus table
	 * (lottery.bonus, keyed "reds+blue" as "4+1") and a winner's bonus is added to the phone's money.
	 */
	public static void draw(Store store, String numbers) {
		synchronized (store) {
			JsonObject lottery = store.data.getAsJsonObject("lottery");
			JsonArray draws = lottery.getAsJsonArray("draws");
			int issue = draws.size() == 0 ? 1 : draws.get(draws.size() - 1).getAsJsonObject().get("issue").getAsInt() + 1;
			JsonObject draw = new JsonObject();
			draw.addProperty("issue", issue);
			draw.addProperty("data", numbers);
			draw.addProperty("insertTime", Store.now());
			draws.add(draw);
			String[] drawn = numbers.split("\\+");
			List<String> reds = Arrays.asList(drawn[0].split(","));
			StringBuilder log = new StringBuilder("[stand-in] lottery draw " + issue + ": " + numbers);
			for (JsonElement e : lottery.getAsJsonArray("tickets")) {
				JsonObject ticket = e.getAsJsonObject();
				if (ticket.get("status").getAsInt() != 0) {
					continue;
				}
				String[] bet = ticket.get("data").getAsString().split("#");
				int hits = 0;
				for (String red : bet[0].split(",")) {
					hits += reds.contains(red) ? 1 : 0;
				}
				JsonElement level = lottery.getAsJsonObject("bonus").get(hits + "+" + (bet[1].equals(drawn[1]) ? 1 : 0));
				float bonus = level == null ? 0 : level.getAsFloat();
				ticket.addProperty("issue", issue);
				ticket.addProperty("status", bonus > 0 ? 2 : 1);
				ticket.addProperty("bonus", bonus);
				String phone = ticket.get("fkUser").getAsString();
				log.append(" | ticket ").append(ticket.get("pkTicket")).append(" of ").append(phone).append(bonus > 0 ? " wins " + bonus : " loses");
				if (bonus > 0) {
					JsonObject account = account(store, phone);
					for (String field : new String[] {"bonus", "availableBonus", "historyTotla"}) {
						account.addProperty(field, account.get(field).getAsFloat() + bonus);
					}
				}
			}
			System.out.println(log);
		}
	}

	/** The phone's money account in store.data.accounts, made empty on first use. */
	static JsonObject account(Store store, String phone) {
		JsonObject accounts = store.data.getAsJsonObject("accounts");
		if (!accounts.has(phone)) {
			JsonObject account = new JsonObject();
			account.addProperty("pkAccount", accounts.size() + 1);
			account.addProperty("fkUser", phone);
			for (String field : new String[] {"bonus", "freezeBonus", "availableBonus", "historyTotla"}) {
				account.addProperty(field, 0f);
			}
			accounts.add(phone, account);
		}
		return accounts.getAsJsonObject(phone);
	}
}
