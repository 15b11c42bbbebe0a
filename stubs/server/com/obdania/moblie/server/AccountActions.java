/*
 * Backend stand-in actions for the account (stubs/server): log in with account and password, whether
 * a number is registered, the SMS code (kept in the table "smsCodes" and printed, since no phone
 * receives it here), register, find the password, the pay password, the notice switch, the push
 * binding, the chat token, the config and the version check; and the settings' pages that the app
 * opens in the browser: the user agreement, common questions and about us (texts of the store's
 * "pages") and the feedback form, whose submit keeps the suggestion in "suggestions".
 */
package com.obdania.moblie.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Random;

/**
 * Every handler takes a Backend.Request and returns the JSON reply. Handlers that need a signed-in
 * user read it through r.user() and answer Reply.notLoggedIn() when that is null. Changes are made
 * directly on the JsonObject that find or r.user() returns, with no separate save call.
 */
class AccountActions {

	private static final Random RANDOM = new Random();

	/**
	 * Each key is a path with its action after '?', as in /cus?checkRegister, and is mapped to the
	 * handler below that answers it.
	 */
	static void register(Backend backend) {
		backend.register("/cus?checkRegister", AccountActions::checkRegister);
		backend.register("/sms?sendRegSms", AccountActions::sendRegSms);
		backend.register("/register?register", AccountActions::registerUser);
		backend.register("/cus?resetPassword", AccountActions::resetPassword);
		backend.register("/cus?updatePayPassword", AccountActions::updatePayPassword);
		backend.register("/cus?resetPayPassword", AccountActions::resetPayPassword);
		backend.register("/cus?setNoticeFlag", AccountActions::setNoticeFlag);
		backend.register("/msg?bindGeXinCid", AccountActions::bindCid);
		backend.register("/msg?createMsgToken", AccountActions::createMsgToken);
		backend.register("/sys?config", AccountActions::config);
		backend.register("/sys?checkAppVersion", AccountActions::checkAppVersion);
		// Each pair holds a key and a page title. The key is used both as the action after /sys?
		// and as the entry read from the store's pages object. For example, /sys?protocol wraps
		// the text of pages.protocol in a page titled with the pair's second string.
		for (String[] text : new String[][] { { "protocol", "用户协议" }, { "question", "常见问题" }, { "aboutUS", "关于我们" } }) {
			// The lambda captures this iteration's text array, so each route keeps its own key. It
			// reads the store on every request.
			backend.register("/sys?" + text[0], r -> page(text[1], "<p>" + r.store.object("pages").get(text[0]).getAsString() + "</p>"));
		}
		backend.register("/suggest?suggest", AccountActions::suggest);
	}

	/** A plain HTML page with its title as its heading and the body below it. */
	static JsonPrimitive page(String title, String body) {
		// The title and body are joined in as given, so body can carry markup such as the form
		// from suggest.
		return new JsonPrimitive("<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>" + title
				+ "</title></head><body><h1>" + title + "</h1>" + body + "</body></html>");
	}

	/**
	 * The feedback form of the session's user; its submit posts the "content" to the same address,
	 * which keeps a suggestion that is not empty under the user.
	 */
	static JsonPrimitive suggest(Backend.Request r) {
		// Without a session user, the page asks the visitor to log in and keeps nothing.
		JsonObject user = r.user();
		if (user == null) {
			return page("意见反馈", "<p>请先登录</p>");
		}
		// Content that trims to nothing counts as no submission, so a first visit and a blank
		// submit both get the form again. Only non-blank text is kept, and it is stored trimmed.
		if (!r.param("content").trim().isEmpty()) {
			JsonObject suggestion = new JsonObject();
			suggestion.add("customerId", user.get("id"));
			suggestion.addProperty("content", r.param("content").trim());
			suggestion.addProperty("createTime", Store.now());
			r.store.insert("suggestions", suggestion);
			return page("意见反馈", "<p>感谢您的反馈</p>");
		}
		return page("意见反馈", "<form method=\"post\"><textarea name=\"content\"></textarea>"
				+ "<input type=\"submit\" value=\"提交\"></form>");
	}

	/** "/login?login" with an account: checks the stored password and opens a session. */
	static JsonObject login(Backend.Request r) {
		// The account is looked up as a user's telephone.
		JsonObject user = r.store.find("users", "telephone", r.param("account"));
		// An unknown number and a wrong password give the same message. The password is compared
		// as a plain string with the stored one.
		if (user == null || !user.get("password").getAsString().equals(r.param("password"))) {
			return Reply.fail("账号或密码错误");
		}
		// Each successful login overwrites the user's longitude, latitude and address with the
		// values sent, before the session is opened.
		user.addProperty("longitude", r.param("longitude"));
		user.addProperty("latitude", r.param("latitude"));
		user.addProperty("address", r.param("address"));
		return StartActions.loginReply(user, r.store.newSession(user));
	}

	/** result "0": the number is registered; "1": it is not. */
	static JsonObject checkRegister(Backend.Request r) {
		JsonObject reply = Reply.ok();
		// A lookup that finds no user gives "1"; a registered number gives "0".
		reply.addProperty("result", r.store.find("users", "telephone", r.param("telephone")) == null ? "1" : "0");
		return reply;
	}

	/** A new six-digit code for the number, replacing the one sent before. */
	static JsonObject sendRegSms(Backend.Request r) {
		// The number is read from telePhone, not from telephone as checkRegister does.
		String telephone = r.param("telePhone");
		JsonObject sms = r.store.find("smsCodes", "telephone", telephone);
		// nextInt(1000000) gives 0 to 999999, and %06d pads it to six digits; 4821, for example,
		// becomes "004821".
		String code = String.format("%06d", RANDOM.nextInt(1000000));
		// Only the first code for a number inserts a row. Later requests reuse that row, so each
		// number keeps one code and only the latest one matches.
		if (sms == null) {
			sms = new JsonObject();
			sms.addProperty("telephone", telephone);
			sms.addProperty("code", code);
			r.store.insert("smsCodes", sms);
		}
		sms.addProperty("code", code);
		// The code is only printed to standard output.
		System.out.println("backend stand-in: SMS code for " + telephone + ": " + sms.get("code").getAsString());
		return Reply.code("0000", "验证码已发送");
	}

	/** Whether code is the last one sent to the number; a matching code is used up. */
	private static boolean useSmsCode(Store store, String telephone, String code) {
		JsonObject sms = store.find("smsCodes", "telephone", telephone);
		// A number with no code, or a code that differs, fails and leaves the stored code in
		// place, so the user can try again.
		if (sms == null || !sms.get("code").getAsString().equals(code)) {
			return false;
		}
		// Deleting on a match makes each code single-use: a second register or reset with the same
		// code fails.
		store.delete("smsCodes", sms);
		return true;
	}

	static JsonObject registerUser(Backend.Request r) {
		String account = r.param("account");
		// The duplicate check runs before useSmsCode, so a request for a taken number does not use
		// up the code.
		if (r.store.find("users", "telephone", account) != null) {
			return Reply.fail("该手机号码已注册");
		}
		if (!useSmsCode(r.store, account, r.param("smsCode"))) {
			return Reply.fail("验证码错误");
		}
		// New users start with their number as customerName, merId 0, isMerchant "1" and
		// moneyUsable 0.0. adServiceMoney is stored as the string "0".
		JsonObject user = new JsonObject();
		user.addProperty("telephone", account);
		user.addProperty("password", r.param("password"));
		user.addProperty("customerName", account);
		user.addProperty("merId", 0);
		user.addProperty("isMerchant", "1");
		user.addProperty("moneyUsable", 0.0);
		user.addProperty("adServiceMoney", "0");
		user.addProperty("cityCode", r.param("cityCode"));
		user.addProperty("registerAddress", r.param("registerAddress"));
		user.addProperty("inviteCode", r.param("inviteCode"));
		r.store.insert("users", user);
		// Registering also signs the user in, because the reply carries a new session.
		return sessionReply(r.store, user);
	}

	/** Sets a new login password for a registered number and opens a session. */
	static JsonObject resetPassword(Backend.Request r) {
		// An unregistered number fails before the code is checked, so its code stays usable.
		JsonObject user = r.store.find("users", "telephone", r.param("account"));
		if (user == null) {
			return Reply.fail("该手机号码未注册");
		}
		if (!useSmsCode(r.store, r.param("account"), r.param("smsCode"))) {
			return Reply.fail("验证码错误");
		}
		// The old password is not asked for; the SMS code alone allows the change.
		user.addProperty("password", r.param("password"));
		return sessionReply(r.store, user);
	}

	private static JsonObject sessionReply(Store store, JsonObject user) {
		JsonObject reply = Reply.ok();
		reply.addProperty("sessionId", store.newSession(user));
		reply.addProperty("customerName", user.get("customerName").getAsString());
		return reply;
	}

	/** Changes the pay password when orgPayPassword is the stored one. */
	static JsonObject updatePayPassword(Backend.Request r) {
		JsonObject user = r.user();
		if (user == null) {
			return Reply.notLoggedIn();
		}
		// A user without a pay password counts as having "", so the first change succeeds when
		// orgPayPassword is empty.
		String stored = user.has("payPassword") ? user.get("payPassword").getAsString() : "";
		if (!stored.equals(r.param("orgPayPassword"))) {
			return Reply.fail("原支付密码错误");
		}
		user.addProperty("payPassword", r.param("payPassword"));
		return Reply.code("0000", "支付密码修改成功");
	}

	/** Sets the pay password with an SMS code sent to the user's number. */
	static JsonObject resetPayPassword(Backend.Request r) {
		JsonObject user = r.user();
		if (user == null) {
			return Reply.notLoggedIn();
		}
		// The code must match the one sent to the session user's own telephone, not to a number
		// taken from the request.
		if (!useSmsCode(r.store, user.get("telephone").getAsString(), r.param("smsCode"))) {
			return Reply.fail("验证码错误");
		}
		user.addProperty("payPassword", r.param("payPassword"));
		return Reply.code("0000", "支付密码设置成功");
	}

	/** noticeFlag "0": the user receives notices; "1": not. */
	static JsonObject setNoticeFlag(Backend.Request r) {
		JsonObject user = r.user();
		if (user == null) {
			return Reply.notLoggedIn();
		}
		// The value is stored as sent, with no check that it is "0" or "1".
		user.addProperty("noticeFlag", r.param("noticeFlag"));
		return Reply.code("0000", "设置成功");
	}

	static JsonObject bindCid(Backend.Request r) {
		JsonObject user = r.user();
		if (user == null) {
			return Reply.notLoggedIn();
		}
		// The push client id comes from the CID parameter and replaces any earlier one.
		user.addProperty("cid", r.param("CID"));
		return Reply.ok();
	}

	/** The user's chat token, made on the first request. */
	static JsonObject createMsgToken(Backend.Request r) {
		JsonObject user = r.user();
		if (user == null) {
			return Reply.notLoggedIn();
		}
		// The token is made once and then returned unchanged. For id 7 and a nextInt() of -1 it is
		// "rc7-ffffffff", since toHexString gives the unsigned hex of the int.
		if (!user.has("rcToken")) {
			user.addProperty("rcToken", "rc" + user.get("id").getAsString() + "-" + Integer.toHexString(RANDOM.nextInt()));
		}
		JsonObject reply = Reply.ok();
		reply.addProperty("token", user.get("rcToken").getAsString());
		return reply;
	}

	static JsonObject config(Backend.Request r) {
		JsonObject reply = Reply.ok();
		// registerInviteCode is read as a string and must be present in config.
		reply.addProperty("registerInviteCode", r.store.object("config").get("registerInviteCode").getAsString());
		for (String field : new String[] { "rebateMerchant", "rebateA", "rebateB", "mobileRechargeStatus" }) {
			// These four fields are copied as JSON elements of whatever type config holds. A
			// missing one reaches reply.add as null, which Gson stores as JSON null.
			reply.add(field, r.store.object("config").get(field));
		}
		return reply;
	}

	/** The stored release: isHasNew "0" when a newer version than the app's is out. */
	static JsonObject checkAppVersion(Backend.Request r) {
		// The answer comes only from the stored appRelease object. No request parameter is read,
		// so every caller gets the same isHasNew and downloadPath.
		JsonObject release = r.store.object("appRelease");
		JsonObject reply = Reply.ok();
		reply.addProperty("isHasNew", release.get("isHasNew").getAsString());
		reply.addProperty("downloadPath", release.get("downloadPath").getAsString());
		return reply;
	}
}
