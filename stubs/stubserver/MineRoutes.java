/*
 * Stand-in backend (see StandInServer): the mine tab's calls: bonus money and its lottery tickets, daily
 * income, records of orders, rolls and recharges, voucher passwords, buying goods with bonus money, bank
 * accounts and withdrawals.
 */
package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Function;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import stubserver.StandInServer.Request;
import stubserver.StandInServer.Response;
import stubserver.Store.Account;
import stubserver.Store.Bank;
import stubserver.Store.Order;
import stubserver.Store.Recharge;
import stubserver.Store.Roll;
import stubserver.Store.Ticket;
import stubserver.Store.User;
import stubserver.Store.Voucher;
import stubserver.Store.Withdrawal;

public class MineRoutes {

	public static void register(StandInServer server) {
		final Store store = server.store;

		// userController/{phone}/getAccountInfo.do
		server.on("getAccountInfo.do", req -> {
			User user = store.users.get(req.seg(1));
			return user == null ? Response.refuse(404, "no such user") : Response.json(store.account(user.pkUser));
		});

		// POST lotteryController/getLotteryTicketRecord.do: userid, floor (rows to skip), count (-1 = all); newest first
		server.on("getLotteryTicketRecord.do", req -> {
			List<Ticket> mine = latest(store.tickets, t -> t.phone, req.param("userid"), -1);
			int floor = Math.min(Integer.parseInt(req.param("floor")), mine.size());
			int count = Integer.parseInt(req.param("count"));
			return Response.json(mine.subList(floor, count < 0 ? mine.size() : Math.min(mine.size(), floor + count)));
		});

		// userController/{phone}/getMonthlyBenefit.do: points gained per day over the last month, oldest day first
		server.on("getMonthlyBenefit.do", req -> {
			Calendar from = Calendar.getInstance();
			from.add(Calendar.MONTH, -1);
			String since = new SimpleDateFormat("yyyy-MM-dd").format(from.getTime());
			TreeMap<String, Integer> days = new TreeMap<String, Integer>();
			for (Store.Ledger l : store.ledger) {
				String day = l.insertTime.substring(0, 10);
				if (l.phone.equals(req.seg(1)) && l.score > 0 && day.compareTo(since) > 0) {
					days.merge(day, l.score, Integer::sum);
				}
			}
			List<Map<String, String>> answer = new ArrayList<Map<String, String>>();
			for (Map.Entry<String, Integer> d : days.entrySet()) {
				Map<String, String> rcd = new LinkedHashMap<String, String>();
				rcd.put("date", d.getKey());
				rcd.put("score", String.valueOf(d.getValue()));
				answer.add(rcd);
			}
			return Response.json(answer);
		});

		// orderController/{phone}/getallorders.do, orderController/{phone}/{n}/getnorders.do: newest first
		server.on("getallorders.do", req -> Response.json(latest(store.orders, o -> o.phone, req.seg(1), -1)));
		server.on("getnorders.do", req -> Response.json(latest(store.orders, o -> o.phone, req.seg(1), Integer.parseInt(req.seg(2)))));
		// rollController/{phone}/getallrolls.do, rollController/{phone}/{n}/getnrolls.do
		server.on("getallrolls.do", req -> Response.json(latest(store.rolls, r -> r.phone, req.seg(1), -1)));
		server.on("getnrolls.do", req -> Response.json(latest(store.rolls, r -> r.phone, req.seg(1), Integer.parseInt(req.seg(2)))));
		// userController/{phone}/zfbinfo.do: Alipay recharges, newest first
		server.on("zfbinfo.do", req -> Response.json(latest(store.recharges, r -> r.fkUser, req.seg(1), -1)));

		// goodController/{T(phone + ticket id)}/getTicketInfo.do: the voucher, if it is the caller's
		server.on("getTicketInfo.do", req -> {
			String text = store.decodeToken(req.seg(1));
			for (Voucher v : store.vouchers) {
				if ((v.owner + v.pkTicket).equals(text)) {
					return Response.json(v);
				}
			}
			return Response.refuse(404, "no such voucher");
		});

		// orderController/{phone}/{goodId}/bonusOrder.do: buys a good with bonus money at goodScore / 1000 yuan
		server.on("bonusOrder.do", req -> {
			User user = store.users.get(req.seg(1));
			JsonObject good = null;
			for (JsonElement e : store.data.getAsJsonArray("goods")) {
				if (e.getAsJsonObject().get("pkGood").getAsString().equals(req.seg(2))) {
					good = e.getAsJsonObject();
				}
			}
			if (user == null || good == null) {
				return answer("fail", "商品不存在");
			}
			Account account = store.account(user.pkUser);
			float price = good.get("goodScore").getAsInt() / 1000f;
			if (account.availableBonus < price) {
				req.log("buy of good " + req.seg(2) + " by " + user.pkUser + " refused: " + account.availableBonus + " < " + price);
				return answer("fail", "余额不足，购买需要" + price + "元");
			}
			account.availableBonus -= price;
			account.bonus -= price;
			Order order = new Order();
			order.phone = user.pkUser;
			order.good = good;
			order.insertTime = Store.now();
			order.user = user;
			if (good.get("goodType").getAsInt() != 0) {
				Voucher v = store.issueVoucher(user.pkUser, good.get("goodType").getAsInt(), good.get("goodName").getAsString());
				v.carrier = good.get("carrier").getAsInt();
				v.province = good.get("province").getAsInt();
				order.fkTicket = v.pkTicket;
			}
			store.orders.add(order);
			req.log("user " + user.pkUser + " bought good " + req.seg(2) + " for " + price + " yuan, left " + account.availableBonus
					+ (order.fkTicket != 0 ? ", voucher " + order.fkTicket : ""));
			return answer("succ", order.fkTicket != 0 ? "购买成功，券号可在兑换记录中查看" : "购买成功");
		});

		// bankController/{phone}/getAllBank.do
		server.on("getAllBank.do", req -> {
			List<Bank> mine = new ArrayList<Bank>();
			for (Bank b : store.banks) {
				if (b.fkUser.equals(req.seg(1))) {
					mine.add(b);
				}
			}
			return Response.json(mine);
		});

		// POST bankController/insertBank.do: userid, real_name, phone_num, bank_account
		server.on("insertBank.do", req -> {
			if (!store.users.containsKey(req.param("userid")) || blank(req.param("real_name")) || blank(req.param("bank_account"))) {
				return Response.refuse(400, "user, name and account number are needed");
			}
			Bank b = new Bank();
			b.pkBank = store.nextPk();
			b.fkUser = req.param("userid");
			fill(b, req);
			store.banks.add(b);
			req.log("bank account " + b.pkBank + " added for " + b.fkUser);
			return Response.json("{}");
		});

		// POST bankController/updateBank.do: bankid, userid, real_name, phone_num, bank_account
		server.on("updateBank.do", req -> {
			Bank b = bank(store, Integer.parseInt(req.param("bankid")));
			if (b == null || !b.fkUser.equals(req.param("userid")) || blank(req.param("real_name")) || blank(req.param("bank_account"))) {
				return Response.refuse(400, "no such account, or name or number missing");
			}
			fill(b, req);
			req.log("bank account " + b.pkBank + " changed");
			return Response.json("{}");
		});

		// bankController/{pkBank}/delBank.do
		server.on("delBank.do", req -> {
			Bank b = bank(store, Integer.parseInt(req.seg(1)));
			if (b == null) {
				return Response.refuse(404, "no such account");
			}
			store.banks.remove(b);
			req.log("bank account " + b.pkBank + " deleted");
			return Response.json("{}");
		});

		// userController/{phone}/{bankId}/{cash}/extraction.do: freezes the cash until it is paid to the bank account
		server.on("extraction.do", req -> {
			Bank b = bank(store, Integer.parseInt(req.seg(2)));
			if (b == null || !b.fkUser.equals(req.seg(1))) {
				return Response.refuse(404, "no such bank account");
			}
			Account account = store.account(b.fkUser);
			float cash = Float.parseFloat(req.seg(3));
			if (cash <= 0 || cash > account.availableBonus) {
				return Response.refuse(409, "not enough money");
			}
			account.availableBonus -= cash;
			account.freezeBonus += cash;
			Withdrawal w = new Withdrawal();
			w.phone = b.fkUser;
			w.bankPk = b.pkBank;
			w.amount = cash;
			w.time = Store.now();
			store.withdrawals.add(w);
			req.log("withdrawal of " + cash + " by " + w.phone + " to bank account " + b.pkBank + ", available " + account.availableBonus);
			return Response.json("{}");
		});
	}

	/** The phone's records, newest first, at most n of them (n < 0: all). */
	private static <T> List<T> latest(List<T> all, Function<T, String> owner, String phone, int n) {
		List<T> mine = new ArrayList<T>();
		for (T t : all) {
			if (phone.equals(owner.apply(t))) {
				mine.add(t);
			}
		}
		Collections.reverse(mine);
		return n < 0 || n >= mine.size() ? mine : mine.subList(0, n);
	}

	private static Response answer(String head, String result) {
		Map<String, String> answer = new LinkedHashMap<String, String>();
		answer.put("head", head);
		answer.put("result", result);
		return Response.json(answer);
	}

	private static boolean blank(String s) {
		return s == null || s.trim().isEmpty();
	}

	private static void fill(Bank b, Request req) {
		b.realName = req.param("real_name");
		b.phoneNum = req.param("phone_num");
		b.bankAccount = req.param("bank_account");
	}

	private static Bank bank(Store store, int pk) {
		for (Bank b : store.banks) {
			if (b.pkBank == pk) {
				return b;
			}
		}
		return null;
	}
}
