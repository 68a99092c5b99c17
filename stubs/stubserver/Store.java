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
	/** Bonus-money accounts by phone (the app's UserAccount), made on first use; lottery wins fill them. */
	public final Map<String, Account> accounts = new HashMap<String, Account>();
	/** Lottery tickets (the app's MineLotteryRecord), orders of goods (ExchangeRecord), turntable rolls
	 * (TurntableRecord), vouchers (TicketInfo), Alipay recharges (HttpCashInRecord), delivery addresses
	 * (Address), bank accounts (BankAccount) and withdrawals; each list oldest first. A draw settles the
	 * tickets with status 0. */
	public final List<Ticket> tickets = new ArrayList<Ticket>();
	public final List<Order> orders = new ArrayList<Order>();
	public final List<Roll> rolls = new ArrayList<Roll>();
	public final List<Voucher> vouchers = new ArrayList<Voucher>();
	public final List<Recharge> recharges = new ArrayList<Recharge>();
	public final List<Bank> banks = new ArrayList<Bank>();
	public final List<Withdrawal> withdrawals = new ArrayList<Withdrawal>();
	public final List<Address> addresses = new ArrayList<Address>();
	private int mLastPk = 1;
	/** Token keys by key id (a key's first 6 characters). */
	private final Map<String, String> mKeys = new HashMap<String, String>();

	Store(JsonObject data) {
		this.data = data;
		mKeys.put(DEFAULT_KEY.substring(0, 6), DEFAULT_KEY);
	}

	/** The user a token made by createToken names, or null. */
	public User userOfToken(String token) {
		return users.get(decodeToken(token));
	}

	/** The text of a token made by createToken (keyId + "_" + hex), or null when its key is unknown. */
	public String decodeToken(String token) {
		int sep = token == null ? -1 : token.indexOf('_');
		String key = sep < 0 ? null : mKeys.get(token.substring(0, sep));
		return key == null ? null : unXorHex(token.substring(sep + 1), key);
	}

	/** Makes a key with an unused id and keeps it. */
	String issueKey() {
		String key;
		do {
			key = String.format("%08x%08x", RANDOM.nextInt(), RANDOM.nextInt());
		} while (mKeys.containsKey(key.substring(0, 6)));
		mKeys.put(key.substring(0, 6), key);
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

	/** A new key for any record, unique in this store; above 1, since 0 and 1 mean "no voucher" to the app. */
	public int nextPk() {
		return ++mLastPk;
	}

	/** The phone's bonus-money account, made empty on first use. */
	public Account account(String phone) {
		Account a = accounts.get(phone);
		if (a == null) {
			a = new Account();
			a.pkAccount = nextPk();
			a.fkUser = phone;
			accounts.put(phone, a);
		}
		return a;
	}

	/** Hands the phone a new voucher for what it bought or won, with a fresh password. */
	public Voucher issueVoucher(String phone, int type, String desc) {
		Voucher v = new Voucher();
		v.pkTicket = nextPk();
		v.ticketType = type;
		v.ticketDesc = desc;
		v.ticketPwd = String.format("%08d%08d", RANDOM.nextInt(100000000), RANDOM.nextInt(100000000));
		v.owner = phone;
		vouchers.add(v);
		return v;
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

		public Ledger(String phone, String insertTime, int score, String desc) {
			this.phone = phone;
			this.insertTime = insertTime;
			this.score = score;
			this.desc = desc;
		}
	}

	/** Bonus money in yuan: bonus = available + frozen; historyTotla (sic) = all ever won. */
	public static class Account {
		public int pkAccount;
		public String fkUser;
		public float bonus;
		public float freezeBonus;
		public float availableBonus;
		public float historyTotla;
	}

	/** data "r,r,r,r,r,r#b"; status 0 waiting for the draw, 1 no win, 2 won bonus yuan. */
	public static class Ticket {
		public transient String phone;
		public String insertTime;
		public String data;
		public int status;
		public float bonus;
	}

	/** An order paid with points or bonus money; good is the catalogue entry as sent. */
	public static class Order {
		public transient String phone;
		public int fkTicket;
		public JsonObject good;
		public String insertTime;
		public User user;
		/** The delivery address bound to a real good or prize, 0 until then. */
		public int fkAddress;
	}

	/** prize is the wheel's entry as sent (pkPrize, prizeName, real). */
	public static class Roll {
		public transient String phone;
		public int fkTicket;
		public JsonObject prize;
		public String insertTime;
		public User user;
		/** The delivery address bound to a real good or prize, 0 until then. */
		public int fkAddress;
	}

	public static class Voucher {
		public int pkTicket;
		public int ticketType;
		public int carrier;
		public int province;
		public String ticketDesc;
		public String ticketPwd;
		public transient String owner;
	}

	/** deal 1 = paid out. */
	public static class Recharge {
		public int pkZhifubao;
		public String fkUser;
		public String insertTime;
		public String realName;
		public String zhifubaoEmail;
		public double money;
		public int deal;
	}

	public static class Bank {
		public int pkBank;
		public String fkUser;
		public String realName;
		public String phoneNum;
		public String bankAccount;
	}

	/** Bonus money on its way to a bank account (frozen until paid out). */
	public static class Withdrawal {
		public String phone;
		public int bankPk;
		public float amount;
		public String time;
	}

	/** A delivery address (the app's Address). */
	public static class Address {
		public int pkAddress;
		public String fkUser;
		public String realName;
		public String phoneNum;
		public String address;
		public String postCode;
	}
}
