/*
 * Stand-in backend (see StandInServer): log-in, the SMS gateway that log-in calls, the key exchange, user info
 * and push binding.
 */
package stubserver;

import java.util.LinkedHashMap;
import java.util.Map;

import stubserver.StandInServer.Response;
import stubserver.Store.User;

public class UserRoutes {

	static final String SMS_GATEWAY = "http://sms-gateway.example/sms/send.do?mobile=";
	static final String NO_SUCH_PHONE = "对不起，没有您的手机号信息，您可能尚未注册，请注册后登录！";

	public static void register(StandInServer server) {
		final Store store = server.store;

		// userController/{T(phone)}/{code}/{carrior}/newlogin.do
		server.on("newlogin.do", req -> {
			String phone = store.decodeToken(req.seg(1));
			Map<String, String> answer = new LinkedHashMap<String, String>();
			if (phone == null) {
				answer.put("head", "fail");
				answer.put("errorMsg", "验证码发送失败，请稍后再试");
				return Response.json(answer);
			}
			store.pendingCodes.put(phone, req.seg(2));
			req.log("code for " + phone + " waits for the SMS gateway");
			answer.put("head", "succ");
			answer.put("result", SMS_GATEWAY + phone);
			return Response.json(answer);
		});

		// the SMS gateway: sends the code waiting for the phone
		server.on("send.do", req -> {
			String phone = req.param("mobile");
			String code = store.pendingCodes.remove(phone);
			if (code == null) {
				return Response.refuse(404, "no code waits for " + phone);
			}
			store.sentCodes.put(phone, code);
			req.log("SMS to " + phone + ": code " + code);
			return Response.json("{\"status\":\"sent\"}");
		});

		// userController/{T(phone)}/{os}/{spreadid}/{T(IMEI)}/newverify.do[?wn=]
		server.on("newverify.do", req -> {
			String phone = store.decodeToken(req.seg(1));
			Map<String, String> answer = new LinkedHashMap<String, String>();
			if (phone == null) {
				answer.put("result", "验证失败，请重新获取验证码");
				return Response.json(answer);
			}
			User user = store.users.get(phone);
			if (user == null) {
				user = new User();
				user.pkUser = phone;
				user.os = Integer.parseInt(req.seg(2));
				user.regTime = System.currentTimeMillis();
				user.spreadId = req.seg(3);
				user.imei = store.decodeToken(req.seg(4));
				user.waitNumber = req.param("wn");
				store.users.put(phone, user);
				req.log("user " + phone + " created (spread " + user.spreadId + ", imei " + user.imei + ", points 0)");
			}
			answer.put("result", "succ");
			return Response.json(answer);
		});

		// encryptController/{encodeDigits(phone + deviceId, pass)}/{pass}/getT.do
		server.on("getT.do", req -> {
			String pass = req.seg(2);
			String plain = Store.unXorHex(req.seg(1), pass);
			User user = null;
			for (User u : store.users.values()) {
				if (plain.startsWith(u.pkUser) && (user == null || u.pkUser.length() > user.pkUser.length())) {
					user = u;
				}
			}
			Map<String, Object> answer = new LinkedHashMap<String, Object>();
			if (user == null) {
				req.log("key refused: no user for " + plain);
				answer.put("code", 1);
				answer.put("result", NO_SUCH_PHONE);
				return Response.json(answer);
			}
			String deviceId = plain.substring(user.pkUser.length());
			String key = store.issueKey();
			req.log("key " + key.substring(0, 6) + "… kept for " + user.pkUser + " device " + deviceId);
			answer.put("code", 0);
			answer.put("result", Store.xorHex(key, pass));
			return Response.json(answer);
		});

		// userController/{T(phone)}/getUser.do
		server.on("getUser.do", req -> {
			User user = store.userOfToken(req.seg(1));
			return user == null ? Response.refuse(404, "no such user") : Response.json(user);
		});

		// userController/{phone}/{userId}/{channelId}/insertNotif.do
		server.on("insertNotif.do", req -> {
			User user = store.users.get(req.seg(1));
			if (user == null) {
				return Response.refuse(404, "no such user");
			}
			user.pushUserId = req.seg(2);
			user.channelId = req.seg(3);
			req.log("user " + user.pkUser + " push bound to " + user.pushUserId + "/" + user.channelId);
			return Response.json("{\"result\":\"succ\"}");
		});
	}
}
