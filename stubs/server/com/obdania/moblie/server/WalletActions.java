/*
 * Backend stand-in actions for the wallet and the gentleman book (stubs/server). Wallet: the user's
 * card (their info), bank cards ("bankCards", the bank named from the card number's prefix in
 * "bankBins"), withdrawals and phone top-ups, which are paid from the stored balance (moneyUsable) with
 * the pay password (BusinessActions.pay) and need an approved identity certificate (BusinessActions'
 * "verifies", cerType "1", status "0"), and the bills ("bills": billType "1" withdrawals, "2"
 * recharges, every row also a line of the money details). A top-up by Alipay or WeChat only opens an
 * unpaid order ("recharges"): nothing here marks it paid, so the balance stays as it was. Gentleman
 * book: "bookFriends" holds one row a side of each pair (whoStart "1" on the side that asked, "2" on
 * the side asked; status "0" until the side asked agrees, then "1"); people are found by phone,
 * trend (dynamicState) or label among the users, and comments on a person are in "accountComments".
 */
package com.obdania.moblie.server;

import static com.obdania.moblie.server.MerchantActions.list;
import static com.obdania.moblie.server.Store.now;
import static com.obdania.moblie.server.Store.text;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

class WalletActions {

	static void register(Backend backend) {
		backend.register("/cus?myInfo", WalletActions::myInfo);
		backend.register("/cus?accountInfo", WalletActions::accountInfo);
		backend.register("/cus?commentList", WalletActions::commentList);
		backend.register("/finance?bankCardList", WalletActions::bankCardList);
		backend.register("/finance?bindingBankCard", WalletActions::bindingBankCard);
		backend.register("/finance?updateBankCard", WalletActions::updateBankCard);
		backend.register("/finance?withdraw", WalletActions::withdraw);
		backend.register("/finance?rechargeApply", WalletActions::rechargeApply);
		backend.register("/bill?myBill", WalletActions::myBill);
		backend.register("/mobileRecharge?rechargeConfig", r -> list(r.store.rows("phoneRechargeMoneys")));
		backend.register("/mobileRecharge?rechargeApply", WalletActions::phoneRechargeApply);
		backend.register("/mobileRecharge?recharge", WalletActions::phoneRecharge);
		backend.register("/cus?searchCustomer", WalletActions::searchCustomer);
		backend.register("/social?bookMembers", WalletActions::bookMembers);
		backend.register("/social?addBook", WalletActions::addBook);
		backend.register("/social?bookVerify", WalletActions::bookVerify);
		backend.register("/social?deleteBookMembers", WalletActions::deleteBookMembers);
	}

	static String yuan(double money) {
		return String.format(Locale.US, "%.2f", money);
	}

	/**
	 * Adds a line of the user's money details: payType "0" money out, "1" money in. Returns the row,
	 * to which a withdrawal or recharge adds its own fields.
	 */
	static JsonObject bill(Store store, JsonObject user, double money, String remark, String payType) {
		JsonObject row = new JsonObject();
		row.addProperty("customerId", user.get("id").getAsInt());
		row.addProperty("billType", "3");
		row.addProperty("payMoney", yuan(money));
		row.addProperty("createdTime", now());
		row.addProperty("remark", remark);
		row.addProperty("payType", payType);
		return store.insert("bills", row);
	}

	/** Whether the user's identity certificate is approved. */
	static boolean verified(Store store, JsonObject user) {
		JsonObject identity = BusinessActions.verify(store, user, "1");
		return identity != null && "0".equals(text(identity, "status"));
	}

	/** What the user's card shows. */
	static JsonObject card(Store store, JsonObject user) {
		JsonObject reply = Reply.ok();
		reply.add("customerId", user.get("id"));
		for (String field : new String[] { "customerName", "telephone", "headPic", "sex", "gentleManDegree", "verifyName",
				"dynamicState", "label", "myWebsite" }) {
			reply.addProperty(field, text(user, field));
		}
		reply.addProperty("orderSuccessCount", user.has("orderSuccessCount") ? user.get("orderSuccessCount").getAsInt() : 0);
		reply.addProperty("isCheck", verified(store, user) ? "0" : "1");
		return reply;
	}

	/** The logged-in user's card with the usable balance. */
	static JsonObject myInfo(Backend.Request r) {
		JsonObject user = r.user();
		if (user == null) {
			return Reply.notLoggedIn();
		}
		JsonObject reply = card(r.store, user);
		reply.add("moneyUsable", user.get("moneyUsable"));
		MyTabActions.account(user, reply);
		return reply;
	}

	static JsonObject accountInfo(Backend.Request r) {
		JsonObject person = r.store.find("users", "id", r.param("customerId"));
		return person == null ? Reply.fail("用户不存在") : card(r.store, person);
	}

	/** The comments on a person, newest first. */
	static JsonObject commentList(Backend.Request r) {
		List<JsonObject> rows = r.store.where("accountComments", "customerId", r.param("customerId"));
		Collections.reverse(rows);
		return list(rows);
	}

	static List<JsonObject> cards(Store store, JsonObject user) {
		return store.where("bankCards", "customerId", text(user, "id"));
	}

	static JsonObject ownCard(Store store, JsonObject user, String cardId) {
		for (JsonObject row : cards(store, user)) {
			if (text(row, "cardId").equals(cardId)) {
				return row;
			}
		}
		return null;
	}

	static JsonObject bankCardList(Backend.Request r) {
		JsonObject user = r.user();
		return user == null ? Reply.notLoggedIn() : list(cards(r.store, user));
	}

	/** The card's number and holder, and its bank as the number's prefix tells; null when the number is wrong. */
	static JsonObject cardFields(Backend.Request r, JsonObject card) {
		String cardNo = r.param("cardNo").trim();
		if (!cardNo.matches("[0-9]{16,19}")) {
			return null;
		}
		String bankName = "银行卡";
		for (JsonObject bin : r.store.rows("bankBins")) {
			if (cardNo.startsWith(text(bin, "prefix"))) {
				bankName = text(bin, "bankName");
			}
		}
		card.addProperty("cardNo", cardNo);
		card.addProperty("cardUserName", r.param("cardUserName"));
		card.addProperty("bankName", bankName);
		return card;
	}

	static JsonObject bindingBankCard(Backend.Request r) {
		JsonObject user = r.user();
		if (user == null) {
			return Reply.notLoggedIn();
		}
		JsonObject card = new JsonObject();
		if (cardFields(r, card) == null) {
			return Reply.fail("银行卡号错误");
		}
		card.addProperty("customerId", user.get("id").getAsInt());
		r.store.insert("bankCards", card);
		card.addProperty("cardId", text(card, "id"));
		return Reply.code("0000", "银行卡绑定成功");
	}

	static JsonObject updateBankCard(Backend.Request r) {
		JsonObject user = r.user();
		if (user == null) {
			return Reply.notLoggedIn();
		}
		JsonObject card = ownCard(r.store, user, r.param("cardId"));
		if (card == null) {
			return Reply.fail("银行卡不存在");
		}
		JsonObject changed = cardFields(r, card.deepCopy());
		if (changed == null) {
			return Reply.fail("银行卡号错误");
		}
		for (String field : new String[] { "cardNo", "cardUserName", "bankName" }) {
			card.add(field, changed.get(field));
		}
		return Reply.code("0000", "银行卡修改成功");
	}

	/** The amount goes from the balance to the user's card; the withdrawal waits to be handled ("0"). */
	static JsonObject withdraw(Backend.Request r) {
		JsonObject user = r.user();
		if (user == null) {
			return Reply.notLoggedIn();
		}
		if (!verified(r.store, user)) {
			return Reply.code("1017", "请先通过实名认证");
		}
		if (ownCard(r.store, user, r.param("cardId")) == null) {
			return Reply.fail("请先绑定银行卡");
		}
		JsonObject refused = BusinessActions.pay(user, r.param("withdrawMoney"), r.param("payPassword"));
		if (refused != null) {
			return refused;
		}
		double money = Double.parseDouble(r.param("withdrawMoney").trim());
		JsonObject row = bill(r.store, user, money, "提现", "0");
		row.addProperty("billType", "1");
		row.addProperty("withdrawMoney", yuan(money));
		row.addProperty("applyTime", text(row, "createdTime"));
		row.addProperty("status", "0");
		row.addProperty("cardId", r.param("cardId"));
		return Reply.code("0000", "提现申请已提交");
	}

	/**
	 * An unpaid top-up order of changeMoney by resource "1" (Alipay, in yuan) or "2" (WeChat, in
	 * fen), with what the pay client needs.
	 */
	static JsonObject rechargeApply(Backend.Request r) {
		JsonObject user = r.user();
		if (user == null) {
			return Reply.notLoggedIn();
		}
		double money;
		try {
			money = Double.parseDouble(r.param("changeMoney").trim());
		} catch (NumberFormatException e) {
			return Reply.fail("金额错误");
		}
		String resource = r.param("resource");
		if (!"1".equals(resource) && !"2".equals(resource)) {
			return Reply.fail("不支持的支付方式");
		}
		if ("2".equals(resource)) {
			money = money / 100;
		}
		if (money <= 0) {
			return Reply.fail("金额错误");
		}
		JsonObject order = new JsonObject();
		order.addProperty("customerId", user.get("id").getAsInt());
		order.addProperty("changeMoney", yuan(money));
		order.addProperty("resource", resource);
		order.addProperty("status", "0");
		order.addProperty("createTime", now());
		r.store.insert("recharges", order);
		order.addProperty("rechargeId", "CZ" + text(order, "id"));
		JsonObject reply = Reply.ok();
		reply.add("rechargeId", order.get("rechargeId"));
		reply.addProperty("subject", "账户充值");
		reply.addProperty("body", "充值" + yuan(money) + "元");
		if ("2".equals(resource)) {
			reply.addProperty("appid", "wx-standin");
			reply.addProperty("partnerid", "standin");
			reply.addProperty("package", "Sign=WXPay");
			reply.addProperty("noncestr", Long.toHexString(System.nanoTime()));
			reply.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
			reply.addProperty("sign", "");
		}
		return reply;
	}

	/** The user's bills of billType ("1" withdrawals, "2" recharges, "3" every line), newest first. */
	static JsonObject myBill(Backend.Request r) {
		JsonObject user = r.user();
		if (user == null) {
			return Reply.notLoggedIn();
		}
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject row : r.store.rows("bills")) {
			if (text(row, "customerId").equals(text(user, "id"))
					&& ("3".equals(r.param("billType")) || text(row, "billType").equals(r.param("billType")))) {
				rows.add(row);
			}
		}
		Collections.reverse(rows);
		return Reply.page(rows, r);
	}

	/**
	 * An order to top up a phone by money from the balance: "1017" while the identity is not
	 * approved, "1014" when the balance is below the money; "data" is the order's id.
	 */
	static JsonObject phoneRechargeApply(Backend.Request r) {
		JsonObject user = r.user();
		if (user == null) {
			return Reply.notLoggedIn();
		}
		if (!verified(r.store, user)) {
			return Reply.code("1017", "请先通过实名认证");
		}
		double money;
		try {
			money = Double.parseDouble(r.param("money").trim());
		} catch (NumberFormatException e) {
			return Reply.fail("金额错误");
		}
		if (money > user.get("moneyUsable").getAsDouble()) {
			return Reply.code("1014", "可用余额不足");
		}
		JsonObject order = new JsonObject();
		order.addProperty("customerId", user.get("id").getAsInt());
		order.addProperty("money", yuan(money));
		order.addProperty("telephone", r.param("telephone"));
		order.addProperty("status", "0");
		r.store.insert("phoneRecharges", order);
		JsonObject reply = Reply.code("0000", "下单成功");
		reply.addProperty("data", text(order, "id"));
		return reply;
	}

	/** Pays the user's unpaid phone top-up order from the balance. */
	static JsonObject phoneRecharge(Backend.Request r) {
		JsonObject user = r.user();
		if (user == null) {
			return Reply.notLoggedIn();
		}
		JsonObject order = r.store.find("phoneRecharges", "id", r.param("rechargeId"));
		if (order == null || !text(order, "customerId").equals(text(user, "id")) || !"0".equals(text(order, "status"))) {
			return Reply.fail("订单不存在");
		}
		JsonObject refused = BusinessActions.pay(user, text(order, "money"), r.param("payPassword"));
		if (refused != null) {
			return refused;
		}
		order.addProperty("status", "1");
		bill(r.store, user, Double.parseDouble(text(order, "money")), "手机充值" + text(order, "telephone"), "0");
		return Reply.code("0000", text(order, "telephone") + "充值" + text(order, "money") + "元");
	}

	static JsonObject bookRow(Store store, String customerId, String friendCustomerId) {
		for (JsonObject row : store.rows("bookFriends")) {
			if (text(row, "customerId").equals(customerId) && text(row, "friendCustomerId").equals(friendCustomerId)) {
				return row;
			}
		}
		return null;
	}

	/** A person as a row of the book or of a search. */
	static JsonObject member(JsonObject person) {
		JsonObject row = new JsonObject();
		row.add("customerId", person.get("id"));
		for (String field : new String[] { "customerName", "telephone", "headPic", "dynamicState", "label" }) {
			row.addProperty(field, text(person, field));
		}
		return row;
	}

	/**
	 * The users whose telephone (searchType "1"), trend ("2") or label ("3") holds keyWords, but the
	 * user; friendCustomerId marks those already in the user's book.
	 */
	static JsonObject searchCustomer(Backend.Request r) {
		JsonObject user = r.user();
		String field = "2".equals(r.param("searchType")) ? "dynamicState" : "3".equals(r.param("searchType")) ? "label" : "telephone";
		String keyWords = r.param("keyWords").trim();
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject person : r.store.rows("users")) {
			if (keyWords.isEmpty() || !text(person, field).contains(keyWords) || person == user) {
				continue;
			}
			JsonObject row = member(person);
			if (user != null && bookRow(r.store, text(user, "id"), text(person, "id")) != null) {
				row.add("friendCustomerId", person.get("id"));
			}
			rows.add(row);
		}
		return Reply.page(rows, r);
	}

	/** The people in the user's book, with whether they agreed (status) and who asked (whoStart). */
	static JsonObject bookMembers(Backend.Request r) {
		JsonObject user = r.user();
		if (user == null) {
			return Reply.notLoggedIn();
		}
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject entry : r.store.where("bookFriends", "customerId", text(user, "id"))) {
			JsonObject friend = r.store.find("users", "id", text(entry, "friendCustomerId"));
			if (friend != null) {
				JsonObject row = member(friend);
				row.add("friendCustomerId", friend.get("id"));
				row.add("status", entry.get("status"));
				row.add("whoStart", entry.get("whoStart"));
				rows.add(row);
			}
		}
		return list(rows);
	}

	/** The user asks the person to join the book; they are in it once the person agrees. */
	static JsonObject addBook(Backend.Request r) {
		JsonObject user = r.user();
		if (user == null) {
			return Reply.notLoggedIn();
		}
		JsonObject person = r.store.find("users", "id", r.param("friendCustomerId"));
		if (person == null || person == user) {
			return Reply.fail("用户不存在");
		}
		if (bookRow(r.store, text(user, "id"), text(person, "id")) != null) {
			return Reply.fail("他已在您的君子簿中");
		}
		for (String[] side : new String[][] { { text(user, "id"), text(person, "id"), "1" },
				{ text(person, "id"), text(user, "id"), "2" } }) {
			JsonObject row = new JsonObject();
			row.addProperty("customerId", Integer.parseInt(side[0]));
			row.addProperty("friendCustomerId", Integer.parseInt(side[1]));
			row.addProperty("status", "0");
			row.addProperty("whoStart", side[2]);
			r.store.insert("bookFriends", row);
		}
		return Reply.code("0000", "请求已发送");
	}

	/** The user agrees (status "1") to or refuses ("2") the request of the person who asked. */
	static JsonObject bookVerify(Backend.Request r) {
		JsonObject user = r.user();
		if (user == null) {
			return Reply.notLoggedIn();
		}
		JsonObject mine = bookRow(r.store, text(user, "id"), r.param("friendCustomerId"));
		JsonObject theirs = bookRow(r.store, r.param("friendCustomerId"), text(user, "id"));
		if (mine == null || theirs == null || !"2".equals(text(mine, "whoStart")) || !"0".equals(text(mine, "status"))) {
			return Reply.fail("请求不存在");
		}
		if ("1".equals(r.param("status"))) {
			mine.addProperty("status", "1");
			theirs.addProperty("status", "1");
			return Reply.code("0000", "已同意");
		}
		r.store.delete("bookFriends", mine);
		r.store.delete("bookFriends", theirs);
		return Reply.code("0000", "已拒绝");
	}

	/** Takes the person out of the user's book, and the user out of theirs. */
	static JsonObject deleteBookMembers(Backend.Request r) {
		JsonObject user = r.user();
		if (user == null) {
			return Reply.notLoggedIn();
		}
		JsonObject mine = bookRow(r.store, text(user, "id"), r.param("friendCustomerId"));
		if (mine == null) {
			return Reply.fail("他不在您的君子簿中");
		}
		r.store.delete("bookFriends", mine);
		JsonObject theirs = bookRow(r.store, r.param("friendCustomerId"), text(user, "id"));
		if (theirs != null) {
			r.store.delete("bookFriends", theirs);
		}
		return Reply.code("0000", "删除成功");
	}
}
