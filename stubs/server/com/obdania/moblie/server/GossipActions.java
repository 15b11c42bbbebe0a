/*
 * Backend stand-in actions for the find tab (stubs/server): the gossip lists (nationwide, and within
 * 5 km of the request's coordinates), posting a gossip, its comments, a praise (once a user), a
 * report, deleting one's own gossip; and the picture upload, which keeps each uploaded file's size
 * in the table "uploads" and answers its path and its thumbnail's path (image paths answer the
 * placeholder PNG).
 */
package com.obdania.moblie.server;

import static com.obdania.moblie.server.Store.now;
import static com.obdania.moblie.server.Store.text;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

class GossipActions {

	/** Nearby means within this many km. */
	private static final double NEARBY_KM = 5;

	static void register(Backend backend) {
		backend.register("/gossip?gossipList", GossipActions::gossipList);
		backend.register("/gossip?gossipAdd", GossipActions::gossipAdd);
		backend.register("/gossip?gossipCommentList", GossipActions::commentList);
		backend.register("/gossip?gossipCommentAdd", GossipActions::commentAdd);
		backend.register("/gossip?praise", GossipActions::praise);
		backend.register("/gossip?report", GossipActions::report);
		backend.register("/gossip?delete", GossipActions::delete);
		backend.register("/upload?upload", GossipActions::upload);
	}

	static int count(Store store, String table, String gossipId) {
		int n = 0;
		for (JsonObject row : store.rows(table)) {
			if (text(row, "gossipId").equals(gossipId)) {
				n++;
			}
		}
		return n;
	}

	/** A gossip as the app reads it: its id as gossipId, with its praise and comment counts. */
	static JsonObject shown(Store store, JsonObject gossip) {
		JsonObject row = gossip.deepCopy();
		String id = text(gossip, "id");
		row.addProperty("gossipId", gossip.get("id").getAsInt());
		row.addProperty("praiseCount", count(store, "gossipPraises", id));
		row.addProperty("commentCount", count(store, "gossipComments", id));
		return row;
	}

	/**
	 * queryType "0": all gossip, "1": gossip within NEARBY_KM of the coordinates; the list's top
	 * gossip (isTopAll, or isTop nearby, "0") first, then the newest first.
	 */
	static JsonObject gossipList(Backend.Request r) {
		boolean nearby = "1".equals(r.param("queryType"));
		String topField = nearby ? "isTop" : "isTopAll";
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject gossip : r.store.rows("gossip")) {
			if (nearby) {
				try {
					double km = MerchantActions.distance(Double.parseDouble(r.param("latitude")),
							Double.parseDouble(r.param("longitude")), gossip.get("latitude").getAsDouble(),
							gossip.get("longitude").getAsDouble());
					if (km > NEARBY_KM) {
						continue;
					}
				} catch (RuntimeException e) {
					continue;
				}
			}
			rows.add(shown(r.store, gossip));
		}
		Collections.reverse(rows);
		rows.sort(Comparator.comparing(row -> "0".equals(text(row, topField)) ? 0 : 1));
		return Reply.page(rows, r);
	}

	/** A logged-in user posts a gossip; its text may not be empty. */
	static JsonObject gossipAdd(Backend.Request r) {
		JsonObject user = r.user();
		if (user == null) {
			return Reply.notLoggedIn();
		}
		if (r.param("content").trim().isEmpty()) {
			return Reply.fail("内容不能为空");
		}
		JsonObject row = new JsonObject();
		row.addProperty("customerId", user.get("id").getAsInt());
		row.addProperty("customerName", text(user, "customerName"));
		row.addProperty("headPic", text(user, "headPic"));
		row.addProperty("content", r.param("content").trim());
		row.addProperty("pic", r.param("pic"));
		row.addProperty("smallPic", r.param("smallPic"));
		row.addProperty("address", r.param("address"));
		try {
			row.addProperty("longitude", Double.parseDouble(r.param("longitude")));
			row.addProperty("latitude", Double.parseDouble(r.param("latitude")));
		} catch (NumberFormatException e) {
			// no coordinates: in no nearby list
		}
		row.addProperty("createdTime", now());
		row.addProperty("isTop", "1");
		row.addProperty("isTopAll", "1");
		r.store.insert("gossip", row);
		return Reply.code("0000", "发布成功");
	}

	/** The comments of a gossip, newest first. */
	static JsonObject commentList(Backend.Request r) {
		return Reply.newestPage("gossipComments", "gossipId", r);
	}

	static JsonObject commentAdd(Backend.Request r) {
		JsonObject user = r.user();
		if (user == null) {
			return Reply.notLoggedIn();
		}
		if (r.store.find("gossip", "id", r.param("gossipId")) == null) {
			return Reply.fail("八卦不存在");
		}
		if (r.param("commentContent").trim().isEmpty()) {
			return Reply.fail("评论内容不能为空");
		}
		JsonObject row = new JsonObject();
		row.addProperty("gossipId", r.intParam("gossipId", 0));
		row.addProperty("customerId", user.get("id").getAsInt());
		row.addProperty("anonymous", text(user, "customerName"));
		row.addProperty("headPic", text(user, "headPic"));
		row.addProperty("commentContent", r.param("commentContent").trim());
		row.addProperty("commentTime", now());
		r.store.insert("gossipComments", row);
		return Reply.code("0000", "评论成功");
	}

	/** A user praises a gossip once. */
	static JsonObject praise(Backend.Request r) {
		JsonObject user = r.user();
		if (user == null) {
			return Reply.notLoggedIn();
		}
		if (r.store.find("gossip", "id", r.param("gossipId")) == null) {
			return Reply.fail("八卦不存在");
		}
		String customerId = text(user, "id");
		for (JsonObject row : r.store.rows("gossipPraises")) {
			if (text(row, "gossipId").equals(r.param("gossipId"))
					&& text(row, "customerId").equals(customerId)) {
				return Reply.fail("您已经赞过了");
			}
		}
		JsonObject row = new JsonObject();
		row.addProperty("gossipId", r.intParam("gossipId", 0));
		row.addProperty("customerId", user.get("id").getAsInt());
		r.store.insert("gossipPraises", row);
		return Reply.code("0000", "点赞成功");
	}

	/** reportType "1" reactionary, "2" pornographic, "3" advertising. */
	static JsonObject report(Backend.Request r) {
		JsonObject user = r.user();
		if (user == null) {
			return Reply.notLoggedIn();
		}
		if (r.store.find("gossip", "id", r.param("gossipId")) == null) {
			return Reply.fail("八卦不存在");
		}
		if (!r.param("reportType").matches("[123]")) {
			return Reply.fail("请选择举报类型");
		}
		JsonObject row = new JsonObject();
		row.addProperty("gossipId", r.intParam("gossipId", 0));
		row.addProperty("customerId", user.get("id").getAsInt());
		row.addProperty("reportType", r.param("reportType"));
		r.store.insert("gossipReports", row);
		return Reply.code("0000", "举报成功");
	}

	/** A user deletes a gossip of their own. */
	static JsonObject delete(Backend.Request r) {
		JsonObject user = r.user();
		if (user == null) {
			return Reply.notLoggedIn();
		}
		JsonObject gossip = r.store.find("gossip", "id", r.param("gossipId"));
		if (gossip == null) {
			return Reply.fail("八卦不存在");
		}
		if (!text(gossip, "customerId").equals(text(user, "id"))) {
			return Reply.fail("只能删除自己的八卦");
		}
		r.store.delete("gossip", gossip);
		return Reply.code("0000", "删除成功");
	}

	/** A logged-in user uploads a picture (the multipart field "file") for a module. */
	static JsonObject upload(Backend.Request r) {
		if (r.user() == null) {
			return Reply.notLoggedIn();
		}
		if (r.file == null || r.file.length == 0) {
			return Reply.fail("文件为空");
		}
		JsonObject row = new JsonObject();
		row.addProperty("module", r.param("module"));
		row.addProperty("size", r.file.length);
		r.store.insert("uploads", row);
		String name = "/upload/" + r.param("module") + "/" + row.get("id").getAsInt();
		row.addProperty("fileName", name + ".jpg");
		row.addProperty("smallFileName", name + "-small.jpg");
		JsonObject reply = Reply.ok();
		reply.addProperty("fileName", name + ".jpg");
		reply.addProperty("smallFileName", name + "-small.jpg");
		return reply;
	}
}
