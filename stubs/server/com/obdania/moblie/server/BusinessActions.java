/*
 * Backend stand-in actions for the merchant's own business (stubs/server): applying to be a merchant
 * and editing it, qualifications ("verifies", their pictures uploaded as GossipActions.upload does),
 * the merchant's coupons and the customers who received them ("userCoupons", with their consumptions
 * in "merConsumes"), ads ("ads", which a shake on the home tab brings (HomeActions); their
 * participants are in "adClicks"), ad packages, red packets, the usable balance and the invited users
 * and merchants. There is no reviewer here: an application is approved at once and a published ad
 * runs at once ("1"). Ads, renewals and red packets are paid from the user's stored balance
 * (moneyUsable) with the pay password; each payment is a line of the user's bills (WalletActions).
 */
package com.obdania.moblie.server;

import static com.obdania.moblie.server.MerchantActions.distance;
import static com.obdania.moblie.server.MerchantActions.list;
import static com.obdania.moblie.server.Store.now;
import static com.obdania.moblie.server.Store.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class BusinessActions {

	static void register(Backend backend) {
		backend.register("/mer?merApply", BusinessActions::merApply);
		backend.register("/mer?merUpdate", BusinessActions::merUpdate);
		backend.register("/cus?customerCerId", BusinessActions::customerCerId);
		backend.register("/cus?addCustomerVerify", BusinessActions::addCustomerVerify);
		backend.register("/coupon?addMerCoupon", BusinessActions::addMerCoupon);
		backend.register("/coupon?deleteMerCoupon", BusinessActions::deleteMerCoupon);
		backend.register("/mer?couponCusList", BusinessActions::couponCusList);
		backend.register("/mer?addConsume", BusinessActions::addConsume);
		backend.register("/mer?redPacket", BusinessActions::redPacket);
		backend.register("/cus?getCustomerMoney", BusinessActions::customerMoney);
		backend.register("/ad?adPackageList", r -> list(r.store.rows("adPackages")));
		backend.register("/ad?adAdd", BusinessActions::adAdd);
		backend.register("/ad?adList", BusinessActions::adList);
		backend.register("/ad?adDetailList", BusinessActions::adDetailList);
		backend.register("/ad?renew", BusinessActions::renew);
		backend.register("/ad?deleteAd", BusinessActions::deleteAd);
		backend.register("/ad?searchAd", BusinessActions::searchAd);
		backend.register("/cus?rebateMerList", BusinessActions::rebateMerList);
		backend.register("/cus?rebateCusList", BusinessActions::rebateCusList);
	}

	/** The merchant of the logged-in user, or null. */
	static JsonObject ownMerchant(Store store, JsonObject user) {
		String merId = text(user, "merId");
		return merId.isEmpty() || "0".equals(merId) ? null : store.find("merchants", "merId", merId);
	}

	static double money(double value) {
		return Math.round(value * 100) / 100.0;
	}

	/** Pays money from the user's usable balance; null when paid, else the refusal. */
	static JsonObject pay(JsonObject user, String amount, String payPassword) {
		double money;
		try {
			money = Double.parseDouble(amount.trim());
		} catch (NumberFormatException e) {
			return Reply.fail("金额错误");
		}
		if (money <= 0) {
			return Reply.fail("金额错误");
		}
		if (text(user, "payPassword").isEmpty()) {
			return Reply.fail("请先设置支付密码");
		}
		if (!text(user, "payPassword").equals(payPassword)) {
			return Reply.fail("支付密码错误");
		}
		double usable = user.get("moneyUsable").getAsDouble();
		if (money > usable) {
			return Reply.fail("可用余额不足");
		}
		user.addProperty("moneyUsable", money(usable - money));
		return null;
	}

	/** The merchant's fields from an apply or update request. */
	static void merchantFields(Backend.Request r, JsonObject mer) {
		for (String field : new String[] { "merName", "logo", "keyWords", "descriptions", "telephone", "street", "address",
				"longitude", "latitude", "businessLicensePic", "cityName", "cityCode" }) {
			mer.addProperty(field, r.param(field));
		}
	}

	/**
	 * A logged-in user applies (again, after a refusal) to be a merchant: the merchant is stored and,
	 * with no reviewer here, approved; "data" is its merId.
	 */
	static JsonObject merApply(Backend.Request r) {
		JsonObject user = r.user();
		if (user == null) {
			return Reply.notLoggedIn();
		}
		JsonObject mer = ownMerchant(r.store, user);
		if (mer == null) {
			int merId = r.store.nextId("merchants", "merId");
			mer = new JsonObject();
			mer.addProperty("id", merId);
			mer.addProperty("merId", merId);
			mer.addProperty("isPay", "0");
			mer.addProperty("isShowComment", "0");
			r.store.insert("merchants", mer);
		}
		merchantFields(r, mer);
		mer.addProperty("categoryId", r.intParam("categoryId", 0));
		for (JsonObject big : r.store.rows("merCategories")) {
			for (JsonElement sub : big.getAsJsonArray("subCategory")) {
				if (text(sub.getAsJsonObject(), "categoryId").equals(r.param("categoryId"))) {
					mer.add("categoryName", sub.getAsJsonObject().get("categoryName"));
					mer.add("bigCategoryId", big.get("categoryId"));
				}
			}
		}
		user.add("merId", mer.get("merId"));
		user.addProperty("isMerchant", "0");
		JsonObject reply = Reply.code("0000", "申请已提交，请等待审核");
		reply.addProperty("data", text(mer, "merId"));
		return reply;
	}

	static JsonObject merUpdate(Backend.Request r) {
		JsonObject user = r.user();
		if (user == null) {
			return Reply.notLoggedIn();
		}
		JsonObject mer = ownMerchant(r.store, user);
		if (mer == null || !text(mer, "merId").equals(r.param("merId"))) {
			return Reply.fail("商家不存在");
		}
		merchantFields(r, mer);
		return Reply.code("0000", "修改成功");
	}

	static JsonObject verify(Store store, JsonObject user, String cerType) {
		for (JsonObject row : store.rows("verifies")) {
			if (text(row, "customerId").equals(text(user, "id")) && text(row, "cerType").equals(cerType)) {
				return row;
			}
		}
		return null;
	}

	/**
	 * The user's qualifications: the identity certificate (cerType "1") at the top level, and the
	 * personal ones (cerType "5" and "6", one a row) in "datas", status "3" for one not submitted.
	 */
	static JsonObject customerCerId(Backend.Request r) {
		JsonObject user = r.user();
		if (user == null) {
			return Reply.notLoggedIn();
		}
		JsonObject reply = Reply.ok();
		JsonObject identity = verify(r.store, user, "1");
		if (identity != null) {
			for (String field : new String[] { "pic", "status", "reason" }) {
				reply.add(field, identity.get(field));
			}
		}
		JsonArray datas = new JsonArray();
		for (String cerType : new String[] { "5", "6" }) {
			JsonObject row = verify(r.store, user, cerType);
			if (row == null) {
				row = new JsonObject();
				row.addProperty("status", "3");
			}
			datas.add(row);
		}
		reply.add("datas", datas);
		return reply;
	}

	/** A certificate picture of cerType, uploaded; it waits for review ("2"). */
	static JsonObject addCustomerVerify(Backend.Request r) {
		JsonObject user = r.user();
		if (user == null) {
			return Reply.notLoggedIn();
		}
		JsonObject uploaded = GossipActions.upload(r);
		if (!uploaded.has("fileName")) {
			return uploaded;
		}
		JsonObject row = verify(r.store, user, r.param("cerType"));
		if (row == null) {
			row = new JsonObject();
			row.addProperty("customerId", user.get("id").getAsInt());
			row.addProperty("cerType", r.param("cerType"));
			r.store.insert("verifies", row);
		}
		row.addProperty("verifyType", r.param("verifyType"));
		row.add("pic", uploaded.get("fileName"));
		row.addProperty("status", "2");
		row.addProperty("reason", "");
		return Reply.code("0000", "提交成功，请等待审核");
	}

	static JsonObject addMerCoupon(Backend.Request r) {
		JsonObject user = r.user();
		if (user == null) {
			return Reply.notLoggedIn();
		}
		JsonObject mer = ownMerchant(r.store, user);
		if (mer == null || !text(mer, "merId").equals(r.param("merId"))) {
			return Reply.fail("商家不存在");
		}
		int merCouponId = r.store.nextId("merCoupons", "merCouponId");
		JsonObject row = new JsonObject();
		row.addProperty("id", merCouponId);
		row.addProperty("merCouponId", merCouponId);
		row.add("merId", mer.get("merId"));
		row.addProperty("couponInfo", r.param("couponInfo"));
		row.addProperty("couponPic", r.param("couponPic"));
		r.store.insert("merCoupons", row);
		return Reply.code("0000", "添加成功");
	}

	/** The user's merchant deletes one of its coupons, unless a customer has received it. */
	static JsonObject deleteMerCoupon(Backend.Request r) {
		JsonObject user = r.user();
		if (user == null) {
			return Reply.notLoggedIn();
		}
		JsonObject coupon = r.store.find("merCoupons", "merCouponId", r.param("merCouponId"));
		JsonObject mer = ownMerchant(r.store, user);
		if (coupon == null || mer == null || !text(coupon, "merId").equals(text(mer, "merId"))) {
			return Reply.fail("优惠券不存在");
		}
		if (r.store.find("userCoupons", "merCouponId", r.param("merCouponId")) != null) {
			return Reply.fail("该优惠券已有用户领取，不能删除");
		}
		r.store.delete("merCoupons", coupon);
		return Reply.code("0000", "删除成功");
	}

	static List<JsonObject> consumes(Store store, String merId, String customerId) {
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject row : store.rows("merConsumes")) {
			if (text(row, "merId").equals(merId) && text(row, "customerId").equals(customerId)) {
				rows.add(row);
			}
		}
		return rows;
	}

	/** The customers who received the merchant's coupon, with their consumptions at the merchant. */
	static JsonObject couponCusList(Backend.Request r) {
		if (r.user() == null) {
			return Reply.notLoggedIn();
		}
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject received : r.store.rows("userCoupons")) {
			if (!text(received, "merId").equals(r.param("merId"))
					|| !text(received, "merCouponId").equals(r.param("merCouponId"))) {
				continue;
			}
			String customerId = text(received, "customerId");
			JsonObject customer = r.store.find("users", "id", customerId);
			List<JsonObject> consumes = consumes(r.store, r.param("merId"), customerId);
			JsonObject row = new JsonObject();
			row.addProperty("customerId", received.get("customerId").getAsInt());
			row.addProperty("customerName", customer == null ? "" : text(customer, "customerName"));
			row.addProperty("headPic", customer == null ? "" : text(customer, "headPic"));
			row.addProperty("telephone", customer == null ? "" : text(customer, "telephone"));
			row.addProperty("createdTime", text(received, "createdTime"));
			row.addProperty("consumeTime", consumes.isEmpty() ? "" : text(consumes.get(consumes.size() - 1), "consumeTime"));
			row.addProperty("consumeCount", consumes.size());
			rows.add(row);
		}
		return Reply.page(rows, r);
	}

	/** The user's merchant records one consumption of a customer. */
	static JsonObject addConsume(Backend.Request r) {
		JsonObject user = r.user();
		if (user == null) {
			return Reply.notLoggedIn();
		}
		JsonObject mer = ownMerchant(r.store, user);
		if (mer == null || !text(mer, "merId").equals(r.param("merId"))) {
			return Reply.fail("商家不存在");
		}
		if (r.store.find("users", "id", r.param("customerId")) == null) {
			return Reply.fail("用户不存在");
		}
		JsonObject row = new JsonObject();
		row.add("merId", mer.get("merId"));
		row.addProperty("customerId", r.intParam("customerId", 0));
		row.addProperty("consumeTime", now());
		r.store.insert("merConsumes", row);
		return Reply.code("0000", "已增加一次消费");
	}

	/** The merchant's user sends a red packet from the balance to a customer. */
	static JsonObject redPacket(Backend.Request r) {
		JsonObject user = r.user();
		if (user == null) {
			return Reply.notLoggedIn();
		}
		JsonObject customer = r.store.find("users", "id", r.param("redPacketCusId"));
		if (customer == null) {
			return Reply.fail("用户不存在");
		}
		JsonObject refused = pay(user, r.param("redPacketMoney"), r.param("payPassword"));
		if (refused != null) {
			return refused;
		}
		double usable = customer.has("moneyUsable") ? customer.get("moneyUsable").getAsDouble() : 0;
		customer.addProperty("moneyUsable", money(usable + Double.parseDouble(r.param("redPacketMoney").trim())));
		WalletActions.bill(r.store, user, Double.parseDouble(r.param("redPacketMoney").trim()), "发红包", "0");
		WalletActions.bill(r.store, customer, Double.parseDouble(r.param("redPacketMoney").trim()), "收到红包", "1");
		return Reply.code("0000", "红包已发出");
	}

	static JsonObject customerMoney(Backend.Request r) {
		JsonObject user = r.user();
		if (user == null) {
			return Reply.notLoggedIn();
		}
		JsonObject reply = Reply.ok();
		reply.add("moneyUsable", user.get("moneyUsable"));
		return reply;
	}

	/**
	 * Publishes an ad of the user's merchant: the package price (moneyTotal) is paid from the
	 * balance, and the ad's budget is the price plus the package's gift (giveMoney).
	 */
	static JsonObject adAdd(Backend.Request r) {
		JsonObject user = r.user();
		if (user == null) {
			return Reply.notLoggedIn();
		}
		JsonObject mer = ownMerchant(r.store, user);
		if (mer == null || !text(mer, "merId").equals(r.param("merId"))) {
			return Reply.fail("商家不存在");
		}
		JsonObject refused = pay(user, r.param("moneyTotal"), r.param("payPassword"));
		if (refused != null) {
			return refused;
		}
		WalletActions.bill(r.store, user, Double.parseDouble(r.param("moneyTotal").trim()), "发布广告", "0");
		int adId = r.store.nextId("ads", "adId");
		JsonObject ad = new JsonObject();
		ad.addProperty("id", adId);
		ad.addProperty("adId", adId);
		ad.add("merId", mer.get("merId"));
		ad.addProperty("customerId", user.get("id").getAsInt());
		for (String field : new String[] { "content", "pic", "address", "longitude", "latitude", "timeStart", "timeEnd",
				"ranges", "merCouponId" }) {
			ad.addProperty(field, r.param(field));
		}
		ad.addProperty("moneyEveryTime", Double.parseDouble(r.param("moneyEveryTime")));
		double give = r.param("giveMoney").isEmpty() ? 0 : Double.parseDouble(r.param("giveMoney"));
		ad.addProperty("moneyTotal", money(Double.parseDouble(r.param("moneyTotal")) + give));
		JsonObject coupon = r.store.find("merCoupons", "merCouponId", r.param("merCouponId"));
		ad.addProperty("couponInfo", coupon == null ? "" : text(coupon, "couponInfo"));
		ad.addProperty("couponPic", coupon == null ? "" : text(coupon, "couponPic"));
		// a red-pocket ad of the merchant's city that a shake on the home tab brings (HomeActions)
		ad.add("cityCode", mer.get("cityCode"));
		ad.addProperty("marketType", "0");
		ad.addProperty("adType", "0");
		ad.addProperty("isCoupon", coupon == null ? "1" : "0");
		ad.addProperty("moneySpent", 0);
		ad.addProperty("status", "1");
		ad.addProperty("createTime", now());
		r.store.insert("ads", ad);
		return Reply.code("0000", "广告发布成功");
	}

	static List<JsonObject> clicks(Store store, String adId) {
		return store.where("adClicks", "adId", adId);
	}

	/** The ad with its participants' count and the rewards paid to them. */
	static JsonObject withClicks(Store store, JsonObject ad) {
		JsonObject row = ad.deepCopy();
		double spend = 0;
		List<JsonObject> clicks = clicks(store, text(ad, "adId"));
		for (JsonObject click : clicks) {
			spend += click.has("money") ? click.get("money").getAsDouble() : 0;
		}
		row.addProperty("counts", clicks.size());
		row.addProperty("spend", money(spend));
		return row;
	}

	static JsonObject ownAd(Backend.Request r, JsonObject user) {
		JsonObject ad = r.store.find("ads", "adId", r.param("adId"));
		return ad == null || !text(ad, "customerId").equals(text(user, "id")) ? null : ad;
	}

	/** The user's ads, newest first. */
	static JsonObject adList(Backend.Request r) {
		JsonObject user = r.user();
		if (user == null) {
			return Reply.notLoggedIn();
		}
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject ad : r.store.where("ads", "customerId", text(user, "id"))) {
			rows.add(withClicks(r.store, ad));
		}
		Collections.reverse(rows);
		return Reply.page(rows, r);
	}

	/** Who took part in one of the user's ads, with their count and the rewards spent. */
	static JsonObject adDetailList(Backend.Request r) {
		JsonObject user = r.user();
		if (user == null) {
			return Reply.notLoggedIn();
		}
		JsonObject ad = ownAd(r, user);
		if (ad == null) {
			return Reply.fail("广告不存在");
		}
		JsonObject reply = Reply.page(clicks(r.store, text(ad, "adId")), r);
		JsonObject stats = withClicks(r.store, ad);
		reply.add("counts", stats.get("counts"));
		reply.add("spend", stats.get("spend"));
		return reply;
	}

	/** Adds moneyRenew, paid from the balance, to one of the user's ads. */
	static JsonObject renew(Backend.Request r) {
		JsonObject user = r.user();
		if (user == null) {
			return Reply.notLoggedIn();
		}
		JsonObject ad = ownAd(r, user);
		if (ad == null) {
			return Reply.fail("广告不存在");
		}
		JsonObject refused = pay(user, r.param("moneyRenew"), r.param("payPassword"));
		if (refused != null) {
			return refused;
		}
		WalletActions.bill(r.store, user, Double.parseDouble(r.param("moneyRenew").trim()), "广告续费", "0");
		ad.addProperty("moneyTotal", money(ad.get("moneyTotal").getAsDouble() + Double.parseDouble(r.param("moneyRenew").trim())));
		return Reply.code("0000", "续费成功");
	}

	static JsonObject deleteAd(Backend.Request r) {
		JsonObject user = r.user();
		if (user == null) {
			return Reply.notLoggedIn();
		}
		JsonObject ad = ownAd(r, user);
		if (ad == null) {
			return Reply.fail("广告不存在");
		}
		r.store.delete("ads", ad);
		return Reply.code("0000", "删除成功");
	}

	/**
	 * The running ads that reach the point: those with no distance limit (ranges "0") and those
	 * within their ranges (metres) of it; marketType "2" for an ad with a coupon.
	 */
	static JsonObject searchAd(Backend.Request r) {
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject ad : r.store.rows("ads")) {
			if (!"1".equals(text(ad, "status"))) {
				continue;
			}
			boolean reaches = "0".equals(text(ad, "ranges"));
			try {
				reaches = reaches || distance(Double.parseDouble(r.param("latitude")), Double.parseDouble(r.param("longitude")),
						Double.parseDouble(text(ad, "latitude")), Double.parseDouble(text(ad, "longitude")))
						* 1000 <= Double.parseDouble(text(ad, "ranges"));
			} catch (NumberFormatException e) {
				// no point: only the ads without a distance limit
			}
			if (reaches) {
				JsonObject row = new JsonObject();
				row.add("adId", ad.get("adId"));
				row.add("content", ad.get("content"));
				row.add("pic", ad.get("pic"));
				if (!text(ad, "merCouponId").isEmpty()) {
					row.addProperty("marketType", "2");
				}
				rows.add(row);
			}
		}
		Collections.reverse(rows);
		return Reply.page(rows, r);
	}

	/** The users who registered with the user's own invite code (myInviteCode). */
	static List<JsonObject> invited(Backend.Request r, JsonObject user) {
		List<JsonObject> rows = new ArrayList<>();
		String code = text(user, "myInviteCode");
		for (JsonObject row : r.store.rows("users")) {
			if (!code.isEmpty() && code.equals(text(row, "inviteCode"))) {
				rows.add(row);
			}
		}
		return rows;
	}

	/** The merchants of the users the user invited. */
	static JsonObject rebateMerList(Backend.Request r) {
		JsonObject user = r.user();
		if (user == null) {
			return Reply.notLoggedIn();
		}
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject invited : invited(r, user)) {
			JsonObject mer = ownMerchant(r.store, invited);
			if (mer != null) {
				JsonObject row = new JsonObject();
				row.add("merId", mer.get("merId"));
				row.add("merName", mer.get("merName"));
				row.addProperty("logo", text(mer, "logo").split("_")[0]);
				rows.add(row);
			}
		}
		return Reply.page(rows, r);
	}

	/** The users the user invited (the apprentices). */
	static JsonObject rebateCusList(Backend.Request r) {
		JsonObject user = r.user();
		if (user == null) {
			return Reply.notLoggedIn();
		}
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject invited : invited(r, user)) {
			JsonObject row = new JsonObject();
			row.add("customerName", invited.get("customerName"));
			row.addProperty("headPic", text(invited, "headPic"));
			rows.add(row);
		}
		return Reply.page(rows, r);
	}
}
