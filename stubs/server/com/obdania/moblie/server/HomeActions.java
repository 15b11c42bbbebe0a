/*
 * Backend stand-in actions for the home tab (stubs/server): the city's banner, the merchants'
 * leaflets and their products, the ad that a shake brings (the user's reward for a finished ad goes
 * to the user's balance and bills, and the ad's coupon can be received), and the nearby news with their
 * comments.
 */
package com.obdania.moblie.server;

import static com.obdania.moblie.server.Store.now;
import static com.obdania.moblie.server.Store.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

class HomeActions {

	static void register(Backend backend) {
		backend.register("/market?marketCarousel", r -> MerchantActions.list(inCity(r, "homeGallery")));
		backend.register("/leaflet?leaflets", HomeActions::leaflets);
		backend.register("/leaflet?leafletProducts", HomeActions::leafletProducts);
		backend.register("/ad?obtainAd", HomeActions::obtainAd);
		backend.register("/ad?readAd", HomeActions::readAd);
		backend.register("/coupon?addCoupon", MerchantActions::receiveCoupon);
		backend.register("/activity?activitys", HomeActions::news);
		backend.register("/activity?activityComments", HomeActions::newsComments);
		backend.register("/activity?comment", HomeActions::comment);
	}

	/** The rows of the table in the request's city. */
	static List<JsonObject> inCity(Backend.Request r, String table) {
		return r.store.where(table, "cityCode", r.param("cityCode"));
	}

	/** The rows of the request's city, nearest to its coordinates first (stored order without them). */
	static List<JsonObject> nearest(Backend.Request r, String table) {
		List<JsonObject> rows = inCity(r, table);
		try {
			double lat = Double.parseDouble(r.param("latitude"));
			double lng = Double.parseDouble(r.param("longitude"));
			rows.sort(Comparator.comparingDouble(row -> MerchantActions.distance(lat, lng,
					row.get("latitude").getAsDouble(), row.get("longitude").getAsDouble())));
		} catch (NumberFormatException e) {
			// no location: stored order
		}
		return rows;
	}

	static JsonObject leaflets(Backend.Request r) {
		return MerchantActions.list(nearest(r, "leaflets"));
	}

	/** The leaflet's products: the newest ones in "datas", the others in "datas_". */
	static JsonObject leafletProducts(Backend.Request r) {
		if (r.store.find("leaflets", "leafletId", r.param("leafletId")) == null) {
			return Reply.fail("传单不存在");
		}
		JsonArray newest = new JsonArray();
		JsonArray others = new JsonArray();
		for (JsonObject row : r.store.rows("leafletProducts")) {
			if (text(row, "leafletId").equals(r.param("leafletId"))) {
				("1".equals(text(row, "isNew")) ? newest : others).add(row);
			}
		}
		JsonObject reply = Reply.ok();
		reply.add("datas", newest);
		reply.add("datas_", others);
		return reply;
	}

	static BigDecimal money(JsonObject row, String field) {
		String value = text(row, field);
		return value.isEmpty() ? BigDecimal.ZERO : new BigDecimal(value);
	}

	static JsonObject reading(Store store, JsonObject user, String adId) {
		for (JsonObject row : store.rows("adClicks")) {
			if (text(row, "customerId").equals(text(user, "id")) && text(row, "adId").equals(adId)) {
				return row;
			}
		}
		return null;
	}

	/**
	 * Whether the user may still be rewarded for the ad: it runs, its money is not used up, and a red
	 * pocket once a user.
	 */
	static boolean open(Store store, JsonObject user, JsonObject ad) {
		if (!"1".equals(text(ad, "status")) || money(ad, "moneyTotal").subtract(money(ad, "moneySpent")).compareTo(money(ad, "moneyEveryTime")) < 0) {
			return false;
		}
		return !"0".equals(text(ad, "marketType")) || user == null || reading(store, user, text(ad, "adId")) == null;
	}

	/**
	 * The next open ad of the city after the one shaken last time ("id"), taking the city's ads in
	 * turn; code "4005" when none is left. isReceiveCoupon is "1" while the user may still receive the
	 * ad's coupon.
	 */
	static JsonObject obtainAd(Backend.Request r) {
		JsonObject user = r.user();
		List<JsonObject> ads = new ArrayList<>();
		for (JsonObject ad : inCity(r, "ads")) {
			if (open(r.store, user, ad)) {
				ads.add(ad);
			}
		}
		if (ads.isEmpty()) {
			return Reply.code("4005", "暂无广告");
		}
		JsonObject ad = ads.get(0);
		int last = r.intParam("id", 0);
		for (JsonObject row : ads) {
			if (row.get("adId").getAsInt() > last) {
				ad = row;
				break;
			}
		}
		JsonObject reply = ad.deepCopy();
		reply.addProperty("code", "0000");
		reply.addProperty("msg", "成功");
		reply.addProperty("id", text(ad, "adId"));
		boolean received = user != null && MerchantActions.received(r.store, user, text(ad, "merCouponId")) != null;
		reply.addProperty("isReceiveCoupon", "0".equals(text(ad, "isCoupon")) && !received ? "1" : "0");
		return reply;
	}

	/** The user finished the ad: its reward goes from the ad's money to the user's balance. */
	static JsonObject readAd(Backend.Request r) {
		JsonObject user = r.user();
		if (user == null) {
			return Reply.notLoggedIn();
		}
		JsonObject ad = r.store.find("ads", "adId", r.param("adId"));
		if (ad == null) {
			return Reply.fail("广告不存在");
		}
		if (!open(r.store, user, ad)) {
			return Reply.fail("您已领过这个红包或红包已领完");
		}
		BigDecimal reward = money(ad, "moneyEveryTime");
		user.addProperty("moneyUsable", money(user, "moneyUsable").add(reward));
		WalletActions.bill(r.store, user, reward.doubleValue(), "广告红包", "1");
		ad.addProperty("moneySpent", money(ad, "moneySpent").add(reward));
		JsonObject row = new JsonObject();
		row.addProperty("customerId", user.get("id").getAsInt());
		row.addProperty("adId", ad.get("adId").getAsInt());
		row.addProperty("channel", r.param("channel"));
		row.add("customerName", user.get("customerName"));
		row.addProperty("clickTime", now());
		row.addProperty("money", reward);
		r.store.insert("adClicks", row);
		return Reply.ok();
	}

	static JsonObject news(Backend.Request r) {
		return Reply.page(nearest(r, "nearbyNews"), r);
	}

	/** The news item's comments, newest first. */
	static JsonObject newsComments(Backend.Request r) {
		return Reply.newestPage("newsComments", "activityId", r);
	}

	/** A logged-in user comments on a news item. */
	static JsonObject comment(Backend.Request r) {
		JsonObject user = r.user();
		if (user == null) {
			return Reply.notLoggedIn();
		}
		if (r.store.find("nearbyNews", "activityId", r.param("activityId")) == null) {
			return Reply.fail("资讯不存在");
		}
		if (r.param("commentContent").trim().isEmpty()) {
			return Reply.fail("评论内容不能为空");
		}
		JsonObject row = new JsonObject();
		row.addProperty("activityId", r.intParam("activityId", 0));
		row.addProperty("customerName", text(user, "customerName"));
		row.addProperty("headPic", text(user, "headPic"));
		row.addProperty("commentContent", r.param("commentContent"));
		row.addProperty("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date()));
		r.store.insert("newsComments", row);
		return Reply.code("0000", "成功");
	}
}
