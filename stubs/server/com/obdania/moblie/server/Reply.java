/*
 * Answers of the backend stand-in (stubs/server): the code and msg fields that the app checks,
 * "0000" meaning success.
 */
package com.obdania.moblie.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Collections;
import java.util.List;

public class Reply {

	public static JsonObject ok() {
		return code("0000", "成功");
	}

	public static JsonObject fail(String msg) {
		return code("0001", msg);
	}

	public static JsonObject notLoggedIn() {
		return code("0002", "请先登录");
	}

	public static JsonObject code(String code, String msg) {
		JsonObject reply = new JsonObject();
		reply.addProperty("code", code);
		reply.addProperty("msg", msg);
		return reply;
	}

	/**
	 * The request's page (its "page", from 0) of its "pageSize" rows (10 when unset), as "datas" of a
	 * successful reply.
	 */
	public static JsonObject page(List<JsonObject> rows, Backend.Request r) {
		int page = r.intParam("page", 0);
		int pageSize = r.intParam("pageSize", 10);
		JsonArray datas = new JsonArray();
		for (int i = page * pageSize; i < Math.min(rows.size(), (page + 1) * pageSize); i++) {
			datas.add(rows.get(i));
		}
		JsonObject reply = ok();
		reply.add("datas", datas);
		return reply;
	}

	/** The rows of table whose field equals the request's parameter of that name, newest first, as a page. */
	public static JsonObject newestPage(String table, String field, Backend.Request r) {
		List<JsonObject> rows = r.store.where(table, field, r.param(field));
		Collections.reverse(rows);
		return page(rows, r);
	}
}
