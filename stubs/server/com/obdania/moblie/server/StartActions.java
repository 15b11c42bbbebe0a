/*
 * Backend stand-in actions for starting the app (stubs/server): the start page picture, the city
 * list, the system messages and the login that refreshes a session.
 */
package com.obdania.moblie.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

class StartActions {

	static void register(Backend backend) {
		backend.register("/market?startPagePic", StartActions::startPagePic);
		backend.register("/dict?cityList", StartActions::cityList);
		backend.register("/msg?sysMsg", StartActions::sysMsg);
		backend.register("/login?login", StartActions::login);
	}

	/** The start page picture; isNew is "0" when the app's version is not the current one. */
	static JsonObject startPagePic(Backend.Request r) {
		JsonObject start = r.store.object("startPage");
		JsonObject reply = Reply.ok();
		reply.addProperty("pic", start.get("pic").getAsString());
		reply.addProperty("version", start.get("version").getAsString());
		reply.addProperty("isNew", start.get("version").getAsString().equals(r.param("version")) ? "1" : "0");
		return reply;
	}

	static JsonObject cityList(Backend.Request r) {
		JsonArray datas = new JsonArray();
		r.store.rows("cities").forEach(datas::add);
		JsonObject reply = Reply.ok();
		reply.add("datas", datas);
		return reply;
	}

	static JsonObject sysMsg(Backend.Request r) {
		return Reply.page(r.store.rows("messages"), r);
	}

	/**
	 * With a live session: stores the reported location and answers the user's login state. With an
	 * account: the account and password login (AccountActions).
	 */
	static JsonObject login(Backend.Request r) {
		if (!r.param("account").isEmpty()) {
			return AccountActions.login(r);
		}
		JsonObject user = r.user();
		if (user == null) {
			return Reply.notLoggedIn();
		}
		user.addProperty("longitude", r.param("longitude"));
		user.addProperty("latitude", r.param("latitude"));
		user.addProperty("address", r.param("address"));
		return loginReply(user, r.param("sessionId"));
	}

	static JsonObject loginReply(JsonObject user, String sessionId) {
		JsonObject reply = Reply.ok();
		reply.addProperty("sessionId", sessionId);
		for (String field : new String[] { "merId", "isMerchant", "moneyUsable", "adServiceMoney" }) {
			reply.add(field, user.get(field));
		}
		return reply;
	}
}
