/*
 * Stand-in backend (see StandInServer): the home tab's calls (lottery winners, the turntable's latest prizes, home
 * ads, check-in), the pictures of the home buttons and ads (files in stubs/stubserver/pic, served by name on any
 * host), and the lottery draw that no app call triggers: the server draws once on start and then every
 * lottery.drawMinutes, settles the tickets waiting in Store.tickets by the bonus table lottery.bonus, adds the
 * draw to lottery.draws and credits the winners' bonus money (Store.account).
 */
package stubserver;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeSet;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import stubserver.StandInServer.Response;
import stubserver.Store.Account;
import stubserver.Store.Roll;
import stubserver.Store.Ticket;
import stubserver.Store.User;

public class HomeRoutes {

	static final String PIC_DIR = "stubs/stubserver/pic";

	private static final SecureRandom RANDOM = new SecureRandom();

	public static void register(StandInServer server) throws IOException {
		final Store store = server.store;
		final JsonObject lottery = store.data.getAsJsonObject("lottery");
		// check-ins: {fkUser, insertTime:"yyyy-MM-dd", score}
		final List<JsonObject> signs = new ArrayList<JsonObject>();

		// lotteryController/{n}/showBonus.do: the latest n winning tickets (a later draw settles only later tickets)
		server.on("showBonus.do", req -> {
			int n = Integer.parseInt(req.seg(1));
			JsonArray answer = new JsonArray();
			for (int i = store.tickets.size() - 1; i >= 0 && answer.size() < n; i--) {
				Ticket ticket = store.tickets.get(i);
				if (ticket.status == 2) {
					JsonObject record = new JsonObject();
					record.addProperty("bonus", ticket.bonus);
					record.addProperty("fkUser", ticket.phone);
					record.addProperty("insertTime", ticket.insertTime);
					record.addProperty("ticketId", String.valueOf(i + 1));
					answer.add(record);
				}
			}
			return Response.json(answer);
		});

		// rollController/{n}/showReward.do: the latest n rolls of all users that won something
		server.on("showReward.do", req -> {
			int n = Integer.parseInt(req.seg(1));
			JsonArray answer = new JsonArray();
			for (int i = store.rolls.size() - 1; i >= 0 && answer.size() < n; i--) {
				Roll roll = store.rolls.get(i);
				if (roll.prize.get("real").getAsInt() != -1) {
					JsonObject record = new JsonObject();
					record.addProperty("fkTicket", roll.fkTicket);
					record.addProperty("insertTime", roll.insertTime);
					record.add("prize", roll.prize);
					JsonObject user = new JsonObject();
					user.addProperty("pkUser", roll.phone);
					record.add("user", user);
					answer.add(record);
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

		// the pictures of the home buttons and the ads
		List<String> pics = new ArrayList<String>(Arrays.asList("check_in.png", "share.png"));
		for (JsonElement e : store.data.getAsJsonArray("homeAds")) {
			String url = e.getAsJsonObject().get("adSrc").getAsString();
			pics.add(url.substring(url.lastIndexOf('/') + 1));
		}
		for (String name : pics) {
			final byte[] picture = Files.readAllBytes(Paths.get(PIC_DIR, name));
			server.on(name, req -> Response.bytes(picture, "image/png"));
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
	 * A draw of the given numbers ("r,r,r,r,r,r+b"): every waiting ticket is settled by the bonus table
	 * (lottery.bonus, keyed "reds+blue" as "4+1") and a winner's bonus is added to the phone's money.
	 */
	public static void draw(Store store, String numbers) {
		synchronized (store) {
			JsonObject lottery = store.data.getAsJsonObject("lottery");
			JsonArray draws = lottery.getAsJsonArray("draws");
			JsonObject draw = new JsonObject();
			draw.addProperty("issue", draws.size() + 1);
			draw.addProperty("data", numbers);
			draw.addProperty("insertTime", Store.now());
			draws.add(draw);
			String[] drawn = numbers.split("\\+");
			List<String> reds = Arrays.asList(drawn[0].split(","));
			StringBuilder log = new StringBuilder("[stand-in] lottery draw " + draws.size() + ": " + numbers);
			for (Ticket ticket : store.tickets) {
				if (ticket.status != 0) {
					continue;
				}
				String[] bet = ticket.data.split("#");
				int hits = 0;
				for (String red : bet[0].split(",")) {
					hits += reds.contains(red) ? 1 : 0;
				}
				JsonElement level = lottery.getAsJsonObject("bonus").get(hits + "+" + (bet[1].equals(drawn[1]) ? 1 : 0));
				ticket.bonus = level == null ? 0 : level.getAsFloat();
				ticket.status = ticket.bonus > 0 ? 2 : 1;
				log.append(" | ").append(ticket.phone).append(' ').append(ticket.data).append(ticket.bonus > 0 ? " wins " + ticket.bonus : " loses");
				if (ticket.bonus > 0) {
					Account account = store.account(ticket.phone);
					account.bonus += ticket.bonus;
					account.availableBonus += ticket.bonus;
					account.historyTotla += ticket.bonus;
				}
			}
			System.out.println(log);
		}
	}
}
