/*
 * Backend stand-in actions for the merchants tab (stubs/server): categories, merchant activities,
 * merchant search and details, comments, merchant coupons and my coupons; and the Baidu web APIs
 * that the address screens call on api.map.baidu.com (geocoder and place suggestion), answered from
 * the store's places.
 */
package com.obdania.moblie.server;

import static com.obdania.moblie.server.Store.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

class MerchantActions {

	static void register(Backend backend) {
		backend.register("/mer?merMainCategoryList", r -> list(r.store.rows("merBigCategories")));
		backend.register("/mer?merCategoryList", r -> list(r.store.rows("merCategories")));
		backend.register("/mer?merActivityList", MerchantActions::activityList);
		backend.register("/mer?searchMerchant", MerchantActions::searchMerchant);
		backend.register("/mer?merDetail", MerchantActions::merDetail);
		backend.register("/mer?merCommentList", MerchantActions::commentList);
		backend.register("/mer?merComment", MerchantActions::comment);
		backend.register("/mer?pay", MerchantActions::pay);
		backend.register("/coupon?merCouponList", MerchantActions::merCouponList);
		backend.register("/coupon?waitCouponList", MerchantActions::waitCouponList);
		backend.register("/coupon?receiveCoupon", MerchantActions::receiveCoupon);
		backend.register("/coupon?couponList", MerchantActions::couponList);
		backend.register("/coupon?deleteCoupon", MerchantActions::deleteCoupon);
		backend.register("/geocoder", MerchantActions::geocoder);
		backend.register("/place/v2/suggestion", MerchantActions::suggestion);
	}

	static JsonObject list(List<JsonObject> rows) {
		JsonArray datas = new JsonArray();
		rows.forEach(datas::add);
		JsonObject reply = Reply.ok();
		reply.add("datas", datas);
		return reply;
	}

	/** The activities of the merchants in the request's city. */
	static JsonObject activityList(Backend.Request r) {
		List<JsonObject> rows = r.store.where("merActivities", "cityCode", r.param("cityCode"));
		return Reply.page(rows, r);
	}

	/**
	 * Merchants of the city: searchType "1" by keyword in the name or key words, "2" by small
	 * category, "3" by big category; with coordinates, nearest first and with their distance.
	 */
	static JsonObject searchMerchant(Backend.Request r) {
		String type = r.param("searchType");
		String keyWords = r.param("keyWords").trim();
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject mer : r.store.rows("merchants")) {
			boolean match;
			if ("2".equals(type)) {
				match = text(mer, "categoryId").equals(r.param("categoryId"));
			} else if ("3".equals(type)) {
				match = text(mer, "bigCategoryId").equals(r.param("categoryId"));
			} else {
				match = !keyWords.isEmpty()
						&& (text(mer, "merName").contains(keyWords) || text(mer, "keyWords").contains(keyWords));
			}
			if (match && (r.param("cityCode").isEmpty() || text(mer, "cityCode").equals(r.param("cityCode")))) {
				JsonObject row = mer.deepCopy();
				try {
					double km = distance(Double.parseDouble(r.param("latitude")), Double.parseDouble(r.param("longitude")),
							mer.get("latitude").getAsDouble(), mer.get("longitude").getAsDouble());
					row.addProperty("km", km);
					row.addProperty("distance", String.format(Locale.US, "%.2fkm", km));
				} catch (NumberFormatException e) {
					row.addProperty("km", 0);
				}
				rows.add(row);
			}
		}
		rows.sort(Comparator.comparingDouble(row -> row.get("km").getAsDouble()));
		return Reply.page(rows, r);
	}

	static double distance(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	/** The merchant's fields at the top level of the reply. */
	static JsonObject merDetail(Backend.Request r) {
		JsonObject mer = r.store.find("merchants", "merId", r.param("merId"));
		if (mer == null) {
			return Reply.fail("商家不存在");
		}
		JsonObject reply = mer.deepCopy();
		reply.addProperty("code", "0000");
		reply.addProperty("msg", "成功");
		return reply;
	}

	/** The merchant's comments, newest first. */
	static JsonObject commentList(Backend.Request r) {
		return Reply.newestPage("merComments", "merId", r);
	}

	/** A logged-in user comments on a merchant. */
	static JsonObject comment(Backend.Request r) {
		JsonObject user = r.user();
		if (user == null) {
			return Reply.notLoggedIn();
		}
		if (r.store.find("merchants", "merId", r.param("merId")) == null) {
			return Reply.fail("商家不存在");
		}
		JsonObject row = new JsonObject();
		row.addProperty("merId", r.intParam("merId", 0));
		row.addProperty("customerId", user.get("id").getAsInt());
		row.addProperty("customerName", text(user, "customerName"));
		row.addProperty("headPic", text(user, "headPic"));
		row.addProperty("content", r.param("content"));
		row.addProperty("commentTime", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date()));
		row.addProperty("commentType", r.param("commentType"));
		r.store.insert("merComments", row);
		return Reply.code("0000", "评论成功");
	}

	/** Paying a merchant: the payment never completes here. */
	static JsonObject pay(Backend.Request r) {
		if (r.user() == null) {
			return Reply.notLoggedIn();
		}
		return Reply.fail("支付未完成");
	}

	static List<JsonObject> merCoupons(Backend.Request r) {
		return r.store.where("merCoupons", "merId", r.param("merId"));
	}

	static JsonObject merCouponList(Backend.Request r) {
		return list(merCoupons(r));
	}

	/** The merchant's coupons that the user has not received yet; code "1" when there is none. */
	static JsonObject waitCouponList(Backend.Request r) {
		JsonObject user = r.user();
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject coupon : merCoupons(r)) {
			if (user == null || received(r.store, user, text(coupon, "merCouponId")) == null) {
				rows.add(coupon);
			}
		}
		return rows.isEmpty() ? Reply.code("1", "暂无优惠券") : list(rows);
	}

	static JsonObject received(Store store, JsonObject user, String merCouponId) {
		for (JsonObject row : store.rows("userCoupons")) {
			if (text(row, "customerId").equals(text(user, "id")) && text(row, "merCouponId").equals(merCouponId)) {
				return row;
			}
		}
		return null;
	}

	/** A logged-in user receives a merchant's coupon, once. */
	static JsonObject receiveCoupon(Backend.Request r) {
		JsonObject user = r.user();
		if (user == null) {
			return Reply.notLoggedIn();
		}
		JsonObject coupon = r.store.find("merCoupons", "merCouponId", r.param("merCouponId"));
		if (coupon == null || !text(coupon, "merId").equals(r.param("merId"))) {
			return Reply.fail("优惠券不存在");
		}
		if (received(r.store, user, r.param("merCouponId")) != null) {
			return Reply.fail("您已领取过该优惠券");
		}
		JsonObject mer = r.store.find("merchants", "merId", text(coupon, "merId"));
		JsonObject row = coupon.deepCopy();
		row.addProperty("customerId", user.get("id").getAsInt());
		row.addProperty("merName", mer == null ? "" : text(mer, "merName"));
		row.addProperty("createdTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
		r.store.insert("userCoupons", row);
		row.addProperty("couponId", row.get("id").getAsInt());
		return Reply.ok();
	}

	/** The logged-in user's coupons, newest first. */
	static JsonObject couponList(Backend.Request r) {
		JsonObject user = r.user();
		if (user == null) {
			return Reply.notLoggedIn();
		}
		List<JsonObject> rows = r.store.where("userCoupons", "customerId", text(user, "id"));
		Collections.reverse(rows);
		return Reply.page(rows, r);
	}

	static JsonObject deleteCoupon(Backend.Request r) {
		JsonObject user = r.user();
		if (user == null) {
			return Reply.notLoggedIn();
		}
		JsonObject row = r.store.find("userCoupons", "couponId", r.param("couponId"));
		if (row == null || !text(row, "customerId").equals(text(user, "id"))) {
			return Reply.fail("优惠券不存在");
		}
		r.store.delete("userCoupons", row);
		return Reply.code("0000", "删除成功");
	}

	/**
	 * Baidu geocoder: with "address", the place of that name (no place: an empty result), its
	 * "precise" beside the result where GetLatTask reads it; with "location" (lat,lng), the nearest place.
	 */
	static JsonObject geocoder(Backend.Request r) {
		JsonObject reply = new JsonObject();
		reply.addProperty("status", "OK");
		JsonObject place = null;
		if (!r.param("location").isEmpty()) {
			String[] latLng = r.param("location").split(",");
			double lat = Double.parseDouble(latLng[0]);
			double lng = Double.parseDouble(latLng[1]);
			// With a location, the nearest stored place is answered however far away it is, with
			// that place's own fields as the address, whereas Baidu's reverse geocoding builds the
			// address for the point itself.
			double best = Double.MAX_VALUE;
			for (JsonObject row : r.store.rows("places")) {
				double d = distance(lat, lng, row.get("lat").getAsDouble(), row.get("lng").getAsDouble());
				if (d < best) {
					best = d;
					place = row;
				}
			}
		} else {
			// An address is found only when it equals a stored place's name exactly after
			// trimming, and any other address gets an empty result, whereas Baidu's geocoder
			// resolves free-form addresses from its own map data.
			place = r.store.find("places", "name", r.param("address").trim());
		}
		if (place == null) {
			reply.add("result", new JsonArray());
			return reply;
		}
		JsonObject location = new JsonObject();
		location.add("lng", place.get("lng"));
		location.add("lat", place.get("lat"));
		JsonObject component = new JsonObject();
		component.add("city", place.get("city"));
		component.add("district", place.get("district"));
		component.add("street", place.get("street"));
		JsonObject result = new JsonObject();
		result.add("location", location);
		result.add("formatted_address", place.get("name"));
		result.add("addressComponent", component);
		reply.add("result", result);
		reply.addProperty("precise", 1);
		return reply;
	}

	/** Baidu place suggestion: the places whose name contains the query. */
	static JsonObject suggestion(Backend.Request r) {
		JsonArray result = new JsonArray();
		String query = r.param("query").trim();
		// Only stored places whose name contains the query are returned, and no other request
		// parameter is read, whereas Baidu's suggestion service searches its own place data.
		for (JsonObject place : r.store.rows("places")) {
			if (!query.isEmpty() && text(place, "name").contains(query)) {
				JsonObject row = new JsonObject();
				row.add("name", place.get("name"));
				row.add("city", place.get("city"));
				row.add("district", place.get("district"));
				JsonObject location = new JsonObject();
				location.add("lat", place.get("lat"));
				location.add("lng", place.get("lng"));
				row.add("location", location);
				result.add(row);
			}
		}
		JsonObject reply = new JsonObject();
		reply.addProperty("status", 0);
		reply.addProperty("message", "ok");
		reply.add("result", result);
		return reply;
	}
}
