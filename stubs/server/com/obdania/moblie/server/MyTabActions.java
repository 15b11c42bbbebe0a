/*
 * Backend stand-in actions for the my tab (stubs/server): the user's own account info (its invite code
 * and rewards are added to WalletActions.myInfo's card by account()), changing the profile (head
 * picture, name, sex, web address) and the user's own gossip. The rewards are the user row's
 * rebateMerchant (from the merchants the user developed), rebateA and rebateB (from the apprentices and
 * their apprentices); nothing here earns them, so they are what the store holds (0 when unset).
 */
package com.obdania.moblie.server;

import static com.obdania.moblie.server.Store.text;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class MyTabActions {

	static void register(Backend backend) {
		backend.register("/cus?updateAccountInfo", MyTabActions::updateAccountInfo);
		backend.register("/gossip?myGgossipList", MyTabActions::myGossipList);
	}

	static double money(JsonObject user, String field) {
		return user.has(field) ? user.get(field).getAsDouble() : 0;
	}

	/**
	 * Adds the user's invite code (given on the first request, "YQ" and the user's id) and rewards to
	 * the reply; rebateC, the apprentices' reward, is rebateA and rebateB together.
	 */
	static void account(JsonObject user, JsonObject reply) {
		if (text(user, "myInviteCode").isEmpty()) {
			user.addProperty("myInviteCode", "YQ" + text(user, "id"));
		}
		reply.addProperty("inviteCode", text(user, "myInviteCode"));
		reply.addProperty("rebateMerchant", WalletActions.yuan(money(user, "rebateMerchant")));
		reply.addProperty("rebateA", WalletActions.yuan(money(user, "rebateA")));
		reply.addProperty("rebateB", WalletActions.yuan(money(user, "rebateB")));
		reply.addProperty("rebateC", WalletActions.yuan(money(user, "rebateA") + money(user, "rebateB")));
	}

	/** Changes the fields that the request sends: headPic (empty: no new picture), customerName (not empty), sex, myWebsite. */
	static JsonObject updateAccountInfo(Backend.Request r) {
		JsonObject user = r.user();
		if (user == null) {
			return Reply.notLoggedIn();
		}
		if (r.params.containsKey("customerName") && r.param("customerName").trim().isEmpty()) {
			return Reply.fail("昵称不能为空");
		}
		if (r.params.containsKey("customerName")) {
			user.addProperty("customerName", r.param("customerName").trim());
		}
		if (!r.param("headPic").isEmpty()) {
			user.addProperty("headPic", r.param("headPic"));
		}
		if (r.param("sex").matches("[01]")) {
			user.addProperty("sex", r.param("sex"));
		}
		if (r.params.containsKey("myWebsite")) {
			user.addProperty("myWebsite", r.param("myWebsite"));
		}
		return Reply.code("0000", "修改成功");
	}

	/** The user's own gossip, newest first. */
	static JsonObject myGossipList(Backend.Request r) {
		JsonObject user = r.user();
		if (user == null) {
			return Reply.notLoggedIn();
		}
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject gossip : r.store.where("gossip", "customerId", text(user, "id"))) {
			rows.add(GossipActions.shown(r.store, gossip));
		}
		Collections.reverse(rows);
		return Reply.page(rows, r);
	}
}
