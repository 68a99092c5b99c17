/*
 * Stand-in backend (see StandInServer): the data it holds in memory, shared by all *Routes classes, and the
 * decoding of the app's device tokens (the scheme of DeviceTokenManager, mirrored here and nowhere else).
 */
package stubserver;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonObject;

public class Store {

	/** Key of tokens made before any key exchange (DeviceTokenManager.DEFAULT_KEY). */
	static final String DEFAULT_KEY = "000000veltavia";

	private static final SecureRandom RANDOM = new SecureRandom();

	/** The seed file as read: each area reads its own section. */
	public final JsonObject data;
	/** Users by phone. */
	public final Map<String, User> users = new LinkedHashMap<String, User>();
	/** Score changes of all users, oldest first. */
	public final List<Ledger> ledger = new ArrayList<Ledger>();
	/** Login codes the client made, by phone, and those the SMS gateway sent. */
	final Map<String, String> pendingCodes = new HashMap<String, String>();
	final Map<String, String> sentCodes = new HashMap<String, String>();
	/** Lottery tickets bought (reciveLottery.do), oldest first; a draw settles those with status 0. */
	public final List<Ticket> tickets = new ArrayList<Ticket>();
	/** Winning numbers of the lottery draws, oldest first, written as a ticket's data ("01,...,06#07"). */
	public final List<String> draws = new ArrayList<String>();
	/** Goods exchanged (order.do), wheel spins (roll.do), Alipay recharges (zhifubao.do), oldest first. */
	public final List<Order> orders = new ArrayList<Order>();
	public final List<Roll> rolls = new ArrayList<Roll>();
	public final List<Recharge> recharges = new ArrayList<Recharge>();
	/** Delivery addresses of all users, and the vouchers handed out for virtual goods and prizes. */
	public final List<Address> addresses = new ArrayList<Address>();
	public final List<Voucher> vouchers = new ArrayList<Voucher>();
	/** Token keys by key id (a key's first 6 characters). */
	private final Map<String, DeviceKey> mKeys = new HashMap<String, DeviceKey>();

	Store(JsonObject data) {
		this.data = data;
		mKeys.put(DEFAULT_KEY.substring(0, 6), new DeviceKey(null, null, DEFAULT_KEY));
	}

	/** The user a token made by createToken names, or null. */
	public User userOfToken(String token) {
		return users.get(decodeToken(token));
	}

	/** The text of a token made by createToken (keyId + "_" + hex), or null when its key is unknown. */
	public String decodeToken(String token) {
		int sep = token == null ? -1 : token.indexOf('_');
		DeviceKey key = sep < 0 ? null : mKeys.get(token.substring(0, sep));
		return key == null ? null : unXorHex(token.substring(sep + 1), key.key);
	}

	/** Makes a key with an unused id and keeps it for the phone and device. */
	String issueKey(String phone, String deviceId) {
		String key;
		do {
			key = String.format("%08x%08x", RANDOM.nextInt(), RANDOM.nextInt());
		} while (mKeys.containsKey(key.substring(0, 6)));
		mKeys.put(key.substring(0, 6), new DeviceKey(phone, deviceId, key));
		return key;
	}

	static String xorHex(String text, String key) {
		byte[] data = text.getBytes(StandardCharsets.UTF_8);
		byte[] k = key.getBytes(StandardCharsets.UTF_8);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < data.length; i++) {
			sb.append(String.format("%02x", (data[i] ^ k[i % k.length]) & 0xff));
		}
		return sb.toString();
	}

	static String unXorHex(String hex, String key) {
		byte[] k = key.getBytes(StandardCharsets.UTF_8);
		byte[] data = new byte[hex.length() / 2];
		for (int i = 0; i < data.length; i++) {
			data[i] = (byte) (Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16) ^ k[i % k.length]);
		}
		return new String(data, StandardCharsets.UTF_8);
	}

	/** Adds delta to the user's points (a gain also to the total) and writes it to the ledger. */
	public void addScore(User user, int delta, String desc, StandInServer.Request req) {
		user.userScore += delta;
		if (delta > 0) {
			user.totalScore += delta;
		}
		ledger.add(new Ledger(user.pkUser, now(), delta, desc));
		req.log("user " + user.pkUser + " score " + (delta >= 0 ? "+" : "") + delta + " (" + desc + ") = " + user.userScore);
	}

	public static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** A user; the non-transient fields are those of the app's UserInfo, so a User is sent as it is. */
	public static class User {
		public String pkUser;
		public int os;
		public long regTime;
		public int totalScore;
		public int userScore;
		public transient String spreadId;
		public transient String imei;
		public transient String waitNumber;
		public transient String pushUserId;
		public transient String channelId;
	}

	public static class Ledger {
		public final String phone;
		public final String insertTime;
		public final int score;
		public final String desc;

		Ledger(String phone, String insertTime, int score, String desc) {
			this.phone = phone;
			this.insertTime = insertTime;
			this.score = score;
			this.desc = desc;
		}
	}

	private static class DeviceKey {
		final String phone;
		final String deviceId;
		final String key;

		DeviceKey(String phone, String deviceId, String key) {
			this.phone = phone;
			this.deviceId = deviceId;
			this.key = key;
		}
	}

	/** A lottery ticket; its fields are those of the app's MineLotteryRecord and LotteryRecord. */
	public static class Ticket {
		public String ticketId;
		public String fkUser;
		public String insertTime;
		/** The numbers as bet: six sorted reds, '#', the blue ("01,05,09,12,20,33#07"). */
		public String data;
		/** 0 waits for a draw, 1 did not win, 2 won bonus. */
		public int status;
		public float bonus;
	}

	/** An exchanged good, sent as the app's ExchangeRecord; fkAddress is 0 until an address is bound. */
	public static class Order {
		public int pkOrder;
		public User user;
		public JsonObject good;
		public String insertTime;
		/** The voucher handed out for a virtual good, 0 for none. */
		public int fkTicket;
		public int fkAddress;
	}

	/** A wheel spin, sent as the app's TurntableRecord; fkAddress is 0 until an address is bound. */
	public static class Roll {
		public int pkRoll;
		public User user;
		/** The prize as the app's Prize (pkPrize, prizeName, real). */
		public JsonObject prize;
		public String insertTime;
		/** The voucher handed out for a virtual prize, 0 for none. */
		public int fkTicket;
		public int fkAddress;
	}

	/** An Alipay recharge request, sent as the app's HttpCashInRecord; deal 1 = processed. */
	public static class Recharge {
		public int pkZhifubao;
		public String fkUser;
		public String insertTime;
		public String realName;
		public String zhifubaoEmail;
		public double money;
		public int deal;
	}

	/** A delivery address, sent as the app's Address. */
	public static class Address {
		public int pkAddress;
		public String fkUser;
		public String realName;
		public String phoneNum;
		public String address;
		public String postCode;
	}

	/** A voucher, sent as the app's TicketInfo; owner is the phone it was handed to. */
	public static class Voucher {
		public int pkTicket;
		public int ticketType;
		public String ticketDesc;
		public String ticketPwd;
		public int carrier;
		public int province;
		public transient String owner;
	}
}
