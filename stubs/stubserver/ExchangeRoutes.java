/*
 * Stand-in backend (see StandInServer): the exchange tab's calls. Lottery price, bets and the last draw; the wheel
 * and its spins; the goods catalogue and exchanges; delivery addresses and their binding to an order or a prize;
 * Alipay recharges; the rule texts. Catalogue, wheel, prices and rules come from data.json ("lottery", "goods",
 * "turntable", "rules"); what users do is kept in Store (tickets, orders, rolls, recharges, addresses, vouchers).
 * Tickets wait with status 0 for the server's own draw, which settles them and adds to lottery.draws.
 */
package stubserver;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import stubserver.StandInServer.Request;
import stubserver.StandInServer.Response;
import stubserver.Store.Address;
import stubserver.Store.Order;
import stubserver.Store.Recharge;
import stubserver.Store.Roll;
import stubserver.Store.Ticket;
import stubserver.Store.User;
import stubserver.Store.Voucher;

public class ExchangeRoutes {

	static final String PIC_DIR = "stubs/stubserver/pic/";
	/** Points one yuan of Alipay recharge costs, and the smallest recharge. */
	static final int POINTS_PER_YUAN = 1000;
	static final float MIN_RECHARGE = 30f;

	private static final SecureRandom RANDOM = new SecureRandom();

	public static void register(StandInServer server) {
		final Store store = server.store;
		final JsonObject lottery = store.data.getAsJsonObject("lottery");
		final int lotteryPrice = lottery.get("price").getAsInt();
		final JsonObject table = store.data.getAsJsonObject("turntable").getAsJsonObject("table");
		final JsonArray prizes = store.data.getAsJsonObject("turntable").getAsJsonArray("prizes");
		final JsonArray goods = store.data.getAsJsonArray("goods");
		final JsonObject rules = store.data.getAsJsonObject("rules");

		// lotteryController/getlotteryprice.do
		server.on("getlotteryprice.do", req -> Response.json("{\"lotteryprice\":" + lotteryPrice + "}"));

		// POST lotteryController/reciveLottery.do: userid, lottery "01,05,09,12,20,33#07"
		server.on("reciveLottery.do", req -> {
			User user = store.users.get(req.param("userid"));
			String data = req.param("lottery");
			if (user == null || !validTicket(data)) {
				return Response.json("{\"msg\":\"order failed!\"}");
			}
			if (user.userScore < lotteryPrice) {
				return Response.json("{\"msg\":\"not enough score!\"}");
			}
			store.addScore(user, -lotteryPrice, "购买彩票", req);
			Ticket ticket = new Ticket();
			ticket.phone = user.pkUser;
			ticket.insertTime = Store.now();
			ticket.data = data;
			store.tickets.add(ticket);
			req.log("ticket " + data + " waits for the draw");
			return Response.json("{\"msg\":\"ticket is on processing!\"}");
		});

		// lotteryController/{phone}/lastLotteryData.do: the last of lottery.draws ({issue, data "r,r,r,r,r,r+b"}),
		// which the server's own draw adds
		server.on("lastLotteryData.do", req -> {
			JsonArray draws = lottery.getAsJsonArray("draws");
			Map<String, Object> answer = new LinkedHashMap<String, Object>();
			answer.put("state", draws.size() > 0 ? 0 : 1);
			answer.put("data", draws.size() > 0 ? draws.get(draws.size() - 1).getAsJsonObject().get("data").getAsString() : "");
			return Response.json(answer);
		});

		// rollController/{phone}/gettable.do: the wheel with its prizes
		server.on("gettable.do", req -> {
			JsonObject body = table.deepCopy();
			body.add("prizes", prizes);
			return Response.json(succ(body));
		});

		// rollController/{phone}/{pkTurntable}/roll.do: pay, draw a prize by weight, hand it out
		server.on("roll.do", req -> {
			User user = store.users.get(req.seg(1));
			if (user == null || !req.seg(2).equals(table.get("pkTurntable").getAsString())) {
				return Response.json("{\"head\":\"no such table\"}");
			}
			int price = table.get("tablePrice").getAsInt();
			if (user.userScore < price) {
				return Response.json("{\"head\":\"not enough score!\"}");
			}
			store.addScore(user, -price, "转盘抽奖", req);
			JsonObject prize = drawPrize(prizes);
			int real = prize.get("real").getAsInt();
			Roll roll = new Roll();
			roll.phone = user.pkUser;
			roll.user = user;
			roll.prize = new JsonObject();
			for (String field : new String[] { "pkPrize", "prizeName", "real" }) {
				roll.prize.add(field, prize.get(field));
			}
			roll.insertTime = Store.now();
			if (real == 1) {
				store.addScore(user, prize.get("score").getAsInt(), "转盘奖励", req);
			} else if (real == 2) {
				roll.fkTicket = voucher(store, user, real, prize.get("prizeName").getAsString(), req);
			}
			store.rolls.add(roll);
			req.log("roll: " + prize.get("prizeName").getAsString());
			JsonObject joy = new JsonObject();
			joy.add("pkPrize", prize.get("pkPrize"));
			joy.add("prizeName", prize.get("prizeName"));
			joy.addProperty("real", real);
			joy.add("precent", prize.get("precent"));
			joy.add("fkTruntable", table.get("pkTurntable"));
			joy.addProperty("num", 1);
			return Response.json(succ(joy));
		});

		// goodController/{phone}/getallgoods.do, goodController/{phone}/{n}/gettopngoods.do
		server.on("getallgoods.do", req -> Response.json(activeGoods(goods, Integer.MAX_VALUE)));
		server.on("gettopngoods.do", req -> Response.json(activeGoods(goods, Integer.parseInt(req.seg(2)))));

		// orderController/{phone}/{pkGood}/order.do: spend points on a good
		server.on("order.do", req -> {
			User user = store.users.get(req.seg(1));
			JsonObject good = findGood(goods, Integer.parseInt(req.seg(2)));
			if (user == null || good == null || good.get("active").getAsInt() != 1) {
				return exchangeAnswer(false, "商品不存在或已下架");
			}
			int score = good.get("goodScore").getAsInt();
			if (user.userScore < score) {
				return exchangeAnswer(false, "对不起，您的流币不足以兑换该商品！");
			}
			store.addScore(user, -score, "兑换" + good.get("goodName").getAsString(), req);
			Order order = new Order();
			order.phone = user.pkUser;
			order.user = user;
			order.good = good;
			order.insertTime = Store.now();
			boolean real = good.get("goodType").getAsInt() == 0;
			if (!real) {
				order.fkTicket = voucher(store, user, good.get("goodType").getAsInt(), good.get("goodName").getAsString(), req);
			}
			store.orders.add(order);
			req.log("order: " + good.get("goodName").getAsString());
			return exchangeAnswer(true, real ? "兑换成功，请选择收货地址" : "兑换成功，券号请在兑换记录中查看");
		});

		// addressController/{phone}/getAllAddress.do
		server.on("getAllAddress.do", req -> {
			List<Address> answer = new ArrayList<Address>();
			for (Address a : store.addresses) {
				if (a.fkUser.equals(req.seg(1))) {
					answer.add(a);
				}
			}
			return Response.json(answer);
		});

		// POST addressController/insertAddress.do: userid, real_name, phone_num, address, post_code
		server.on("insertAddress.do", req -> {
			if (!store.users.containsKey(req.param("userid"))) {
				return Response.refuse(404, "no such user");
			}
			Address a = new Address();
			a.pkAddress = store.nextPk();
			a.fkUser = req.param("userid");
			fill(a, req);
			store.addresses.add(a);
			req.log("address " + a.pkAddress + " added for " + a.fkUser);
			return Response.json("{\"result\":\"succ\"}");
		});

		// POST addressController/updateAddress.do: pk_address, userid, real_name, phone_num, address, post_code
		server.on("updateAddress.do", req -> {
			Address a = findAddress(store, Integer.parseInt(req.param("pk_address")), req.param("userid"));
			if (a == null) {
				return Response.refuse(404, "no such address");
			}
			fill(a, req);
			req.log("address " + a.pkAddress + " changed");
			return Response.json("{\"result\":\"succ\"}");
		});

		// addressController/{pkAddress}/delAddress.do
		server.on("delAddress.do", req -> {
			Address a = findAddress(store, Integer.parseInt(req.seg(1)), null);
			if (a == null) {
				return Response.refuse(404, "no such address");
			}
			store.addresses.remove(a);
			req.log("address " + a.pkAddress + " deleted");
			return Response.json("{\"result\":\"succ\"}");
		});

		// addressController/{phone}/{pkAddress}/{pkGood}/goodAddress.do: the user's latest real-good order without address
		server.on("goodAddress.do", req -> {
			Address a = findAddress(store, Integer.parseInt(req.seg(2)), req.seg(1));
			for (int i = store.orders.size() - 1; a != null && i >= 0; i--) {
				Order o = store.orders.get(i);
				if (o.phone.equals(req.seg(1)) && o.fkAddress == 0 && o.good.get("goodType").getAsInt() == 0
						&& o.good.get("pkGood").getAsString().equals(req.seg(3))) {
					o.fkAddress = a.pkAddress;
					req.log("order of " + o.good.get("goodName").getAsString() + " ships to address " + a.pkAddress);
					return Response.json("{\"result\":\"succ\"}");
				}
			}
			return Response.refuse(404, "no order waits for an address");
		});

		// addressController/{phone}/{pkAddress}/{pkPrize}/prizeAddress.do: the user's latest real prize without address
		server.on("prizeAddress.do", req -> {
			Address a = findAddress(store, Integer.parseInt(req.seg(2)), req.seg(1));
			for (int i = store.rolls.size() - 1; a != null && i >= 0; i--) {
				Roll r = store.rolls.get(i);
				if (r.phone.equals(req.seg(1)) && r.fkAddress == 0 && r.prize.get("real").getAsInt() == 0
						&& r.prize.get("pkPrize").getAsString().equals(req.seg(3))) {
					r.fkAddress = a.pkAddress;
					req.log("prize " + r.prize.get("prizeName").getAsString() + " ships to address " + a.pkAddress);
					return Response.json("{\"result\":\"succ\"}");
				}
			}
			return Response.refuse(404, "no prize waits for an address");
		});

		// POST userController/zhifubao.do: userid, real_name, email (the Alipay account), money ("30.0")
		server.on("zhifubao.do", req -> {
			User user = store.users.get(req.param("userid"));
			float money;
			try {
				money = Float.parseFloat(req.param("money"));
			} catch (NumberFormatException | NullPointerException e) {
				return rechargeAnswer(false, "充值金额格式错误！");
			}
			int points = Math.round(money * POINTS_PER_YUAN);
			if (user == null || empty(req.param("real_name")) || empty(req.param("email"))) {
				return rechargeAnswer(false, "支付宝账号和姓名不能为空！");
			} else if (money < MIN_RECHARGE) {
				return rechargeAnswer(false, "最小充值金额30元！");
			} else if (points > user.userScore) {
				return rechargeAnswer(false, "流币不足以兑换你要充值的金额！");
			}
			store.addScore(user, -points, "支付宝充值", req);
			Recharge r = new Recharge();
			r.pkZhifubao = store.nextPk();
			r.fkUser = user.pkUser;
			r.insertTime = Store.now();
			r.realName = req.param("real_name");
			r.zhifubaoEmail = req.param("email");
			r.money = money;
			store.recharges.add(r);
			req.log("recharge " + r.pkZhifubao + ": " + money + " yuan to " + r.zhifubaoEmail);
			return rechargeAnswer(true, "充值申请已提交，我们会尽快处理！");
		});

		// userController/{key a..h}/getRule.do
		server.on("getRule.do", req -> {
			JsonElement rule = rules.get(req.seg(1));
			return rule == null ? Response.refuse(404, "no such rule") : Response.json(Map.of("rule", rule.getAsString()));
		});

		// the pictures the catalogue and the wheel point to
		List<String> pics = new ArrayList<String>();
		pics.add(table.get("tableUrl").getAsString());
		for (JsonElement g : goods) {
			pics.add(g.getAsJsonObject().get("goodPic").getAsString());
		}
		for (String url : pics) {
			final String name = url.substring(url.lastIndexOf('/') + 1);
			server.on(name, req -> Response.bytes(Files.readAllBytes(Paths.get(PIC_DIR + name)), "image/png"));
		}
	}

	/** Six distinct reds 01..33 in ascending order, '#', a blue 01..16, all two digits. */
	static boolean validTicket(String data) {
		if (data == null || !data.matches("(\\d\\d,){5}\\d\\d#\\d\\d")) {
			return false;
		}
		String[] part = data.split("#");
		int last = 0;
		for (String red : part[0].split(",")) {
			int r = Integer.parseInt(red);
			if (r <= last || r > 33) {
				return false;
			}
			last = r;
		}
		int blue = Integer.parseInt(part[1]);
		return blue >= 1 && blue <= 16;
	}

	private static JsonObject drawPrize(JsonArray prizes) {
		int total = 0;
		for (JsonElement p : prizes) {
			total += p.getAsJsonObject().get("weight").getAsInt();
		}
		int pick = RANDOM.nextInt(total);
		for (JsonElement p : prizes) {
			pick -= p.getAsJsonObject().get("weight").getAsInt();
			if (pick < 0) {
				return p.getAsJsonObject();
			}
		}
		throw new IllegalStateException("weights");
	}

	/** Hands the user a voucher for a virtual good or prize; its id for the record. */
	private static int voucher(Store store, User user, int type, String desc, Request req) {
		Voucher v = store.issueVoucher(user.pkUser, type, desc);
		req.log("voucher " + v.pkTicket + " (" + desc + ") to " + user.pkUser);
		return v.pkTicket;
	}

	private static JsonArray activeGoods(JsonArray goods, int n) {
		JsonArray answer = new JsonArray();
		for (JsonElement g : goods) {
			if (answer.size() < n && g.getAsJsonObject().get("active").getAsInt() == 1) {
				answer.add(g);
			}
		}
		return answer;
	}

	private static JsonObject findGood(JsonArray goods, int pk) {
		for (JsonElement g : goods) {
			if (g.getAsJsonObject().get("pkGood").getAsInt() == pk) {
				return g.getAsJsonObject();
			}
		}
		return null;
	}

	/** The address with that id, if it belongs to phone (any owner when phone is null). */
	private static Address findAddress(Store store, int pk, String phone) {
		for (Address a : store.addresses) {
			if (a.pkAddress == pk && (phone == null || a.fkUser.equals(phone))) {
				return a;
			}
		}
		return null;
	}

	private static void fill(Address a, Request req) {
		a.realName = req.param("real_name");
		a.phoneNum = req.param("phone_num");
		a.address = req.param("address");
		a.postCode = req.param("post_code");
	}

	private static boolean empty(String s) {
		return s == null || s.trim().isEmpty();
	}

	private static JsonObject succ(JsonElement body) {
		JsonObject answer = new JsonObject();
		answer.addProperty("head", "succ");
		answer.add("body", body);
		return answer;
	}

	private static Response exchangeAnswer(boolean ok, String result) {
		return Response.json(Map.of("head", ok ? "succ" : "fail", "result", result));
	}

	private static Response rechargeAnswer(boolean ok, String result) {
		return Response.json(Map.of("head", ok ? "succ" : "fail", "body", Map.of("result", result)));
	}
}
