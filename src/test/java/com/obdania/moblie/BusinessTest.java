/*
 * Runs the merchant screens the way a user would, against the backend started for each test.
 * Users, merchants, coupons and ads are put straight into the store, and each user gets a session
 * and a LoginBean as a login would leave them. Screens are started with Robolectric. Results of
 * screens started for a result are passed back by hand, and clicks, pictures and dialog
 * confirmations drive each flow. Tests then check the screens' text and the rows the backend
 * wrote. Many tests change store rows directly in the middle of a run to set up a case, such as a
 * lower balance or a stopped ad.
 */
package com.obdania.moblie;

import static com.obdania.moblie.TestUtil.clickRow;
import static com.obdania.moblie.TestUtil.confirm;
import static com.obdania.moblie.TestUtil.findText;
import static com.obdania.moblie.TestUtil.openStarted;
import static com.obdania.moblie.TestUtil.pickPicture;
import static com.obdania.moblie.TestUtil.rows;
import static com.obdania.moblie.TestUtil.text;
import static com.obdania.moblie.TestUtil.visibleText;
import static com.obdania.moblie.TestUtil.waitForToast;
import static com.obdania.moblie.TestUtil.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import android.widget.TextView;
import com.google.gson.JsonObject;
import com.obdania.moblie.activity.MyMapActivity;
import com.obdania.moblie.bean.LoginBean;
import com.obdania.moblie.details.AdManagerActivity;
import com.obdania.moblie.details.AdManagerDetailActivity;
import com.obdania.moblie.details.AdPersonDetailActivity;
import com.obdania.moblie.details.AdSettingActivity;
import com.obdania.moblie.myinfo.DevelopMerchantActivity;
import com.obdania.moblie.myinfo.IdentiAptitude;
import com.obdania.moblie.myinfo.MerchantCouponListActivity;
import com.obdania.moblie.myinfo.MyDevelopFriendsActivity;
import com.obdania.moblie.myinfo.PersonageAptitude;
import com.obdania.moblie.pulltorefresh.PullToRefreshLayout;
import com.obdania.moblie.show.activity.ActivityMerchantCateSelect;
import com.obdania.moblie.show.activity.AddMercCouponActivity;
import com.obdania.moblie.show.activity.ApplyMerchantActivity;
import com.obdania.moblie.show.activity.CouponUsersActivity;
import com.obdania.moblie.show.activity.MerchantInfoActivity;
import com.obdania.moblie.show.activity.ModifyInfoActivity;
import com.obdania.moblie.show.activity.SearchAdListActivity;
import com.obdania.moblie.utils.CommonUtil;
import com.obdania.moblie.utils.Manager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

/** The merchant's business: applying, the merchant's page, qualifications, coupons, ads, invitations. */
public class BusinessTest extends AppTest {

	/**
	 * Counter for this class's phone numbers, merchant names and invite codes. It is separate from
	 * AccountTest's counter, and the prefix differs as well.
	 */
	private static int numbers;

	@Before
	public void setUp() {
		// JUnit runs AppTest's @Before first, so these values replace its coordinates and address,
		// while the city and district it set stay.
		System.setProperty("location.longitude", "116.417");
		System.setProperty("location.latitude", "39.914");
		System.setProperty("location.address", "北京市东城区王府井大街");
		// Picked pictures are saved to external storage, which must report as mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** A new user with a pay password and a balance, logged in as the login reply would leave it. */
	private JsonObject logIn(double moneyUsable) {
		JsonObject user = new JsonObject();
		// For example, the third user gets "13900000003" and the name "用户3".
		user.addProperty("telephone", "1390000" + String.format("%04d", ++numbers));
		user.addProperty("customerName", "用户" + numbers);
		user.addProperty("payPassword", "123456");
		user.addProperty("merId", 0);
		// The tests use these values: "1" for a plain user, "2" after applying, and "0" for an
		// approved merchant.
		user.addProperty("isMerchant", "1");
		user.addProperty("moneyUsable", moneyUsable);
		backend.store.insert("users", user);
		Manager.getInstance().setSessionId(backend.store.newSession(user));
		// The app keeps its own LoginBean, so it must be told the user's merchant state separately
		// from the store row.
		refreshLogin(user);
		return user;
	}

	private static void refreshLogin(JsonObject user) {
		LoginBean login = new LoginBean();
		login.merId = user.get("merId").getAsInt();
		login.isMerchant = user.get("isMerchant").getAsString();
		login.moneyUsable = user.get("moneyUsable").getAsDouble();
		Manager.getInstance().setLogin(login);
	}

	/** A logged-in user whose approved merchant is merchant. */
	private JsonObject logInMerchant(double moneyUsable, JsonObject merchant) {
		JsonObject user = logIn(moneyUsable);
		// The next free merchant id is used as both id and merId, and the user row then points at
		// it.
		int merId = backend.store.nextId("merchants", "merId");
		merchant.addProperty("id", merId);
		merchant.addProperty("merId", merId);
		backend.store.insert("merchants", merchant);
		user.addProperty("merId", merId);
		// The user's row and the app's LoginBean are both changed to the approved merchant state.
		user.addProperty("isMerchant", "0");
		refreshLogin(user);
		return user;
	}

	private JsonObject logInMerchant(double moneyUsable) {
		JsonObject merchant = new JsonObject();
		// The name uses numbers + 1 because logIn will increment the counter. The merchant name
		// then matches the user's number, for example "小店4" for "13900000004".
		merchant.addProperty("merName", "小店" + (numbers + 1));
		return logInMerchant(moneyUsable, merchant);
	}

	/** The request that from started for a result, checked to open cls. */
	private static ShadowActivity.IntentForResult startedForResult(Activity from, Class<?> cls) {
		ShadowActivity.IntentForResult request = shadowOf(from).getNextStartedActivityForResult();
		// The screen is checked by class name before the test goes on, so a flow that opened a
		// different screen fails here.
		assertEquals(cls.getName(), request.intent.getComponent().getClassName());
		return request;
	}

	/** Hands the result of the finished activity back to the one that started it. */
	private static void answer(Activity from, ShadowActivity.IntentForResult request, Activity finished) {
		// The answering screen must already have called finish.
		assertTrue(finished.isFinishing());
		// Passes the finished screen's result code and intent into the starting screen's
		// onActivityResult.
		shadowOf(from).receiveResult(request.intent, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
	}

	/**
	 * Fills the application form as a user would: the city from the city list (成都, so that the
	 * merchants tab's Beijing lists stay as they are), the street from the map, the category from
	 * the category list and two shop pictures; the licence only when asked.
	 */
	private ApplyMerchantActivity fillApplication(String name, boolean licence) throws IOException {
		ApplyMerchantActivity apply = Robolectric.buildActivity(ApplyMerchantActivity.class).setup().get();
		assertTrue(text(apply).contains("申请入驻"));
		((EditText) apply.findViewById(R.id.merchantNameEdit)).setText(name);
		((EditText) apply.findViewById(R.id.merchantTeleEdit)).setText("01065009999");
		((EditText) apply.findViewById(R.id.merchantKeywordEdit)).setText("烤鸭");
		((EditText) apply.findViewById(R.id.detailAddressEdit)).setText("138号");
		((EditText) apply.findViewById(R.id.merchantDetailEdit)).setText("果木烤鸭");

		apply.findViewById(R.id.merCityLin).performClick();
		ShadowActivity.IntentForResult city = shadowOf(apply).getNextStartedActivityForResult();
		// The city is answered directly with result code 6000 and the name and code extras,
		// without building the city list screen.
		shadowOf(apply).receiveResult(city.intent, 6000, new Intent().putExtra("cityname", "成都").putExtra("citycode", "75"));

		apply.findViewById(R.id.streetAddressEdit).performClick();
		ShadowActivity.IntentForResult mapRequest = startedForResult(apply, MyMapActivity.class);
		MyMapActivity map = Robolectric.buildActivity(MyMapActivity.class, mapRequest.intent).setup().get();
		ListView places = map.findViewById(R.id.addressSelect);
		// The map's list of places is filled in the background. This waits for the single place
		// found around the location set in setUp.
		waitUntil(() -> rows(places) == 1);
		map.findViewById(R.id.confirmText).performClick();
		answer(apply, mapRequest, map);

		apply.findViewById(R.id.merchantTypeText).performClick();
		ShadowActivity.IntentForResult cateRequest = startedForResult(apply, ActivityMerchantCateSelect.class);
		ActivityMerchantCateSelect cate = Robolectric.buildActivity(ActivityMerchantCateSelect.class, cateRequest.intent)
				.setup().get();
		// Categories load in the background, so this waits for the "快餐" row before clicking it.
		waitUntil(() -> findText(cate.findViewById(R.id.selectType_view), "快餐") != null);
		findText(cate.findViewById(R.id.selectType_view), "快餐").performClick();
		answer(apply, cateRequest, cate);

		// each picture is uploaded once picked; the slot shows its delete mark once the upload is back
		for (int[] slot : new int[][] { { R.id.addMerchantImg1, R.id.deleteImg1 }, { R.id.addMerchantImg2, R.id.deleteImg2 } }) {
			apply.findViewById(slot[0]).performClick();
			pickPicture(apply);
			waitUntil(() -> apply.findViewById(slot[1]).getVisibility() == View.VISIBLE);
		}
		// The licence picture is only picked when asked, so a test can submit a form without it.
		if (licence) {
			apply.findViewById(R.id.addMerchantLicenseImg).performClick();
			pickPicture(apply);
			ImageView licenceImg = apply.findViewById(R.id.merchantLicenseImg);
			// This waits for the picked licence picture to reach the ImageView.
			waitUntil(() -> licenceImg.getDrawable() != null);
		}
		String shown = text(apply);
		assertTrue(shown.contains("成都\n"));
		assertTrue(shown.contains("王府井\n"));
		assertTrue(shown.contains("快餐\n"));
		return apply;
	}

	@Test
	public void aUserAppliesToBeAMerchant() throws IOException {
		JsonObject user = logIn(0);
		ApplyMerchantActivity apply = fillApplication("全聚德烤鸭店", true);
		apply.findViewById(R.id.okBtn).performClick();
		waitUntil(apply::isFinishing);

		JsonObject mer = backend.store.find("merchants", "merName", "全聚德烤鸭店");
		// The backend wrote the new merchant's id into the same user object that logIn returned,
		// and the app stored the same id for itself.
		assertEquals(mer.get("merId").getAsInt(), user.get("merId").getAsInt());
		assertEquals(mer.get("merId").getAsInt(), Manager.getInstance().getMerId());
		assertEquals("2", Manager.getInstance().getIsMerchant());
		assertEquals("快餐", mer.get("categoryName").getAsString());
		assertEquals("75", mer.get("cityCode").getAsString());
		assertEquals("王府井", mer.get("street").getAsString());
		assertEquals("116.417", mer.get("longitude").getAsString());
		// The logo field holds the two shop pictures joined by "_".
		assertEquals(2, mer.get("logo").getAsString().split("_").length);
		// The licence picture is stored under the upload folder for licences.
		assertTrue(mer.get("businessLicensePic").getAsString().startsWith("/upload/businessLicensePic/"));

		// the next login (the start screen's) brings the approval, and the merchant's page opens
		CommonUtil.locationGPS(apply, "0", "116.417", "39.914", "北京市东城区王府井大街");
		waitUntil(() -> "0".equals(Manager.getInstance().getIsMerchant()));
		MerchantInfoActivity page = Robolectric.buildActivity(MerchantInfoActivity.class).setup().get();
		waitUntil(() -> text(page).contains("全聚德烤鸭店\n行业：快餐\n果木烤鸭\n"));
	}

	@Test
	public void anApplicationWithoutTheLicencePictureIsRefused() throws IOException {
		logIn(0);
		ApplyMerchantActivity apply = fillApplication("无照小店", false);
		apply.findViewById(R.id.okBtn).performClick();
		// A missing licence is refused on the screen at once. The form stays open and no merchant
		// is stored.
		assertEquals("请上传营业执照", ShadowToast.getTextOfLatestToast());
		assertFalse(apply.isFinishing());
		assertNull(backend.store.find("merchants", "merName", "无照小店"));
	}

	@Test
	public void theMerchantsPageShowsItsMerchantAndCommentsAndOpensItsCouponsAdsAndEdit() {
		JsonObject merchant = new JsonObject();
		merchant.addProperty("merName", "胡同小馆");
		merchant.addProperty("categoryName", "快餐");
		merchant.addProperty("descriptions", "家常小炒");
		merchant.addProperty("street", "东城区南锣鼓巷");
		merchant.addProperty("address", "6号");
		merchant.addProperty("telephone", "01064001111");
		merchant.addProperty("logo", "/images/shop.png");
		merchant.addProperty("keyWords", "小炒");
		merchant.addProperty("cityName", "北京");
		merchant.addProperty("cityCode", "131");
		JsonObject user = logInMerchant(0, merchant);
		JsonObject comment = new JsonObject();
		// The comment shares the merchant's id, so it belongs to this merchant's page.
		comment.add("merId", user.get("merId"));
		comment.addProperty("customerName", "李四");
		comment.addProperty("content", "味道不错");
		comment.addProperty("commentTime", "2026-12-08 12:00");
		comment.addProperty("commentType", "2");
		backend.store.insert("merComments", comment);

		MerchantInfoActivity page = Robolectric.buildActivity(MerchantInfoActivity.class).setup().get();
		waitUntil(() -> text(page).contains("胡同小馆") && text(page).contains("味道不错"));
		// Name, category and description appear in order, each on its own line.
		assertTrue(text(page).contains("胡同小馆\n行业：快餐\n家常小炒\n"));
		// The street and house number are joined on one line, followed by the phone number.
		assertTrue(text(page).contains("东城区南锣鼓巷6号\n01064001111\n"));

		page.findViewById(R.id.couponListText).performClick();
		openStarted(page, MerchantCouponListActivity.class);
		page.findViewById(R.id.publishAdText).performClick();
		openStarted(page, AdManagerActivity.class);
		page.findViewById(R.id.modifyMercText).performClick();
		// The edit link reopens the application form in edit mode, filled from the stored
		// merchant.
		ApplyMerchantActivity edit = openStarted(page, ApplyMerchantActivity.class);
		waitUntil(() -> "家常小炒".equals(((EditText) edit.findViewById(R.id.merchantDetailEdit)).getText().toString()));
		assertTrue(text(edit).contains("修改商家资料"));
		// In edit mode the name row is hidden, and the name stays as it was after saving.
		assertEquals(View.GONE, edit.findViewById(R.id.merNameLin).getVisibility());
		((EditText) edit.findViewById(R.id.merchantDetailEdit)).setText("家常小炒，新开早餐");
		edit.findViewById(R.id.okBtn).performClick();
		waitUntil(edit::isFinishing);
		// The backend saved the change into the merchant object inserted above.
		assertEquals("家常小炒，新开早餐", merchant.get("descriptions").getAsString());
		assertEquals("胡同小馆", merchant.get("merName").getAsString());
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Finds this user's verification row with the given cerType, or null if there is none.
	 */
	private JsonObject verify(JsonObject user, String cerType) {
		for (JsonObject row : backend.store.rows("verifies")) {
			if (row.get("customerId").getAsInt() == user.get("id").getAsInt() && cerType.equals(row.get("cerType").getAsString())) {
				return row;
			}
		}
		return null;
	}

	@Test
	public void theIdentityCertificateAndAPersonalQualificationAreUploadedForReview() throws IOException {
		JsonObject user = logIn(0);
		IdentiAptitude identity = Robolectric.buildActivity(IdentiAptitude.class).setup().get();
		// A user who has not applied first sees "未申请".
		waitUntil(() -> text(identity).contains("未申请"));
		assertTrue(text(identity).contains("身份认证\n身份证\n"));
		identity.findViewById(R.id.add_papers_img).performClick();
		pickPicture(identity);
		waitUntil(() -> text(identity).contains("等待审核"));
		assertEquals(View.GONE, identity.findViewById(R.id.add_papers_img).getVisibility());
		// Uploading the identity picture stores verification type "1" with status "2", and the
		// screen shows "等待审核".
		assertEquals("2", verify(user, "1").get("status").getAsString());

		PersonageAptitude personal = Robolectric.buildActivity(PersonageAptitude.class).setup().get();
		ListView list = personal.findViewById(R.id.listView);
		waitUntil(() -> rows(list) == 2);
		// getView builds the row at position 1 (驾驶证) directly, so the row can be read and clicked
		// without scrolling.
		View licence = list.getAdapter().getView(1, null, list);
		assertTrue(visibleText(licence).contains("驾驶证\n未申请"));
		licence.findViewById(R.id.add_papers_img).performClick();
		pickPicture(personal);
		waitUntil(() -> visibleText(list.getAdapter().getView(1, null, list)).contains("驾驶证\n等待审核"));
		assertTrue(visibleText(list.getAdapter().getView(0, null, list)).contains("身份证\n未申请"));
		// The driving licence upload is stored with cerType "6" and verifyType "2". The identity
		// row next to it remains "未申请".
		assertEquals("2", verify(user, "6").get("verifyType").getAsString());

		// a cancelled camera or crop uploads nothing, though the earlier photo is still there
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		list.getAdapter().getView(0, null, list).findViewById(R.id.add_papers_img).performClick();
		popup.getContentView().findViewById(R.id.item_popupwindows_camera).performClick();
		Intent camera = shadowOf(personal).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// A cancelled camera returns RESULT_CANCELED. No crop screen follows and nothing is
		// uploaded.
		shadowOf(personal).receiveResult(camera, Activity.RESULT_CANCELED, null);
		assertNull(shadowOf(personal).getNextStartedActivityForResult());
		list.getAdapter().getView(0, null, list).findViewById(R.id.add_papers_img).performClick();
		popup.getContentView().findViewById(R.id.item_popupwindows_Photo).performClick();
		// A gallery pick with an image URI starts the crop. Cancelling the crop must leave no
		// upload dialog showing.
		shadowOf(personal).receiveResult(shadowOf(personal).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1")));
		shadowOf(personal).receiveResult(shadowOf(personal).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	private JsonObject coupon(JsonObject merchantUser, String info) {
		// The next free coupon id is used as both id and merCouponId, because different screens
		// look the coupon up by different fields.
		int id = backend.store.nextId("merCoupons", "merCouponId");
		JsonObject coupon = new JsonObject();
		coupon.addProperty("id", id);
		coupon.addProperty("merCouponId", id);
		coupon.add("merId", merchantUser.get("merId"));
		coupon.addProperty("couponInfo", info);
		coupon.addProperty("couponPic", "");
		return backend.store.insert("merCoupons", coupon);
	}

	/** A customer receives the coupon, as the merchants tab's receive action stores it. */
	private JsonObject receive(JsonObject coupon, String customerName) {
		JsonObject customer = new JsonObject();
		customer.addProperty("customerName", customerName);
		// Every customer made here shares the same number. The tests only compare names.
		customer.addProperty("telephone", "13600000000");
		backend.store.insert("users", customer);
		// The received copy keeps the coupon's fields. Its id is removed so that the store gives
		// it one, and customerId links it to the customer.
		JsonObject received = coupon.deepCopy();
		received.remove("id");
		received.add("customerId", customer.get("id"));
		received.addProperty("createdTime", "2026-12-09 10:30:00");
		backend.store.insert("userCoupons", received);
		return customer;
	}

	@Test
	public void theMerchantAddsACouponSeesWhoReceivedItAndDeletesAnother() throws IOException {
		JsonObject user = logInMerchant(0);
		ActivityController<MerchantCouponListActivity> controller = Robolectric.buildActivity(MerchantCouponListActivity.class)
				.setup();
		MerchantCouponListActivity list = controller.get();
		ListView coupons = list.findViewById(R.id.listView);
		// An empty list shows its empty text once the first load returns.
		waitUntil(() -> text(list).contains("还没有发布优惠券"));

		list.findViewById(R.id.addCouponLin).performClick();
		AddMercCouponActivity add = openStarted(list, AddMercCouponActivity.class);
		add.findViewById(R.id.addCouImg).performClick();
		pickPicture(add);
		((EditText) add.findViewById(R.id.modifyEdit)).setText("到店立减 10 元");
		add.findViewById(R.id.addCouponBtn).performClick();
		waitUntil(add::isFinishing);
		// Pausing and resuming the list makes it load again, which picks up the coupon just added.
		controller.pause().resume();
		waitUntil(() -> rows(coupons) == 1);
		assertTrue(text(list).contains("到店立减 10 元"));
		JsonObject added = backend.store.find("merCoupons", "couponInfo", "到店立减 10 元");
		// The picture picked for the coupon was uploaded, and its stored path is under the upload
		// folder for ads.
		assertTrue(added.get("couponPic").getAsString().startsWith("/upload/ad/"));

		receive(added, "赵六");
		clickRow(coupons, 0);
		CouponUsersActivity users = openStarted(list, CouponUsersActivity.class);
		ListView customers = users.findViewById(R.id.content_view);
		waitUntil(() -> rows(customers) == 1);
		// A row shows the customer, the receive time without the year, and the consumption count.
		assertTrue(text(users).contains("赵六\n12-09 10:30:00\n消费0次"));
		customers.getAdapter().getView(0, null, customers).findViewById(R.id.addConsumeBtn).performClick();
		// confirm() accepts the dialog that asks before the consumption is added.
		confirm();
		// The count goes from 0 to 1 once the backend has recorded the consumption.
		waitUntil(() -> text(users).contains("消费1次"));

		JsonObject other = coupon(user, "周末八折");
		MerchantCouponListActivity again = Robolectric.buildActivity(MerchantCouponListActivity.class).setup().get();
		ListView againList = again.findViewById(R.id.listView);
		waitUntil(() -> rows(againList) == 2);
		// The coupon added second is at position 1. Its delete icon is used after the
		// confirmation.
		againList.getAdapter().getView(1, null, againList).findViewById(R.id.deleteImg).performClick();
		confirm();
		waitUntil(() -> rows(againList) == 1);
		// Both the coupon's row in the store and its row on the screen are gone.
		assertNull(backend.store.find("merCoupons", "merCouponId", other.get("merCouponId").getAsString()));
		assertFalse(text(again).contains("周末八折"));
	}

	@Test
	public void aCouponThatACustomerReceivedIsNotDeleted() {
		JsonObject user = logInMerchant(0);
		JsonObject held = coupon(user, "满50减5");
		receive(held, "钱七");
		MerchantCouponListActivity list = Robolectric.buildActivity(MerchantCouponListActivity.class).setup().get();
		ListView coupons = list.findViewById(R.id.listView);
		waitUntil(() -> rows(coupons) == 1);
		coupons.getAdapter().getView(0, null, coupons).findViewById(R.id.deleteImg).performClick();
		confirm();
		// The backend refuses to delete a coupon held by a customer, and the screen shows its
		// message.
		waitForToast("该优惠券已有用户领取，不能删除");
		assertEquals(1, rows(coupons));
		// The same coupon object is still in the store.
		assertTrue(backend.store.rows("merCoupons").contains(held));
	}

	/**
	 * On the publish page of the ad screen: the text from the text screen, the time slot, the place
	 * from the map, the package of the given price, the merchant's first coupon and a picture; then
	 * commit and give the pay password.
	 */
	private AdManagerActivity fillAd(String content, String packagePrice) throws IOException {
		AdManagerActivity ads = Robolectric.buildActivity(AdManagerActivity.class).setup().get();
		// The publish page builds its fields in the background. This waits for the text field and
		// the balance line before anything is clicked.
		waitUntil(() -> ads.findViewById(R.id.adContentEdit) != null && text(ads).contains("可用余额："));

		ads.findViewById(R.id.adContentEdit).performClick();
		ShadowActivity.IntentForResult textRequest = startedForResult(ads, ModifyInfoActivity.class);
		ModifyInfoActivity modify = Robolectric.buildActivity(ModifyInfoActivity.class, textRequest.intent).setup().get();
		((EditText) modify.findViewById(R.id.modifyEdit)).setText(content);
		modify.findViewById(R.id.okBtn).performClick();
		answer(ads, textRequest, modify);

		// The time slot dialog is accepted as it opens. The publish test then finds the slot
		// stored as "08" to "20".
		ads.findViewById(R.id.timeSlotEdit).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		ads.findViewById(R.id.addressEdit).performClick();
		ShadowActivity.IntentForResult mapRequest = startedForResult(ads, MyMapActivity.class);
		MyMapActivity map = Robolectric.buildActivity(MyMapActivity.class, mapRequest.intent).setup().get();
		waitUntil(() -> rows(map.findViewById(R.id.addressSelect)) == 1);
		map.findViewById(R.id.confirmText).performClick();
		answer(ads, mapRequest, map);

		ads.findViewById(R.id.mealbt).performClick();
		ShadowActivity.IntentForResult packageRequest = startedForResult(ads, AdSettingActivity.class);
		AdSettingActivity packages = Robolectric.buildActivity(AdSettingActivity.class, packageRequest.intent).setup().get();
		GridView grid = packages.findViewById(R.id.gridView1);
		// Exactly three packages are expected before the one priced packagePrice is searched for.
		waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3);
		View price = findText(grid, packagePrice + "元");
		int position = grid.getPositionForView(price);
		// Clicks the package the way a touch would, with its adapter position and id.
		grid.performItemClick(price, position, grid.getItemIdAtPosition(position));
		answer(ads, packageRequest, packages);

		ads.findViewById(R.id.couponInfoEdit).performClick();
		// The coupon choice dialog fills its list in the background. The first coupon of the
		// merchant is picked.
		waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.listView) != null);
		ListView coupons = ShadowDialog.getLatestDialog().findViewById(R.id.listView);
		clickRow(coupons, 0);

		ads.findViewById(R.id.headImg).performClick();
		pickPicture(ads);

		ads.findViewById(R.id.commitBtn).performClick();
		// Committing opens the pay password dialog. "123456" matches the pay password that logIn
		// stored.
		Dialog pay = ShadowDialog.getLatestDialog();
		((EditText) pay.findViewById(R.id.payPassEdit)).setText("123456");
		pay.findViewById(R.id.okBtn).performClick();
		return ads;
	}

	private JsonObject ad(JsonObject user, String content) {
		for (JsonObject row : backend.store.rows("ads")) {
			if (row.get("customerId").getAsInt() == user.get("id").getAsInt() && content.equals(row.get("content").getAsString())) {
				return row;
			}
		}
		return null;
	}

	@Test
	public void theMerchantPublishesAnAdPaidFromTheBalanceAndSeesItListed() throws IOException {
		JsonObject user = logInMerchant(150);
		coupon(user, "凭广告送饮料");
		AdManagerActivity ads = fillAd("午市套餐八折", "100.0");
		waitUntil(ads::isFinishing);
		assertEquals("广告发布成功", ShadowToast.getTextOfLatestToast());
		// The 100.0 package costs 100 of the balance of 150, leaving 50.
		assertEquals(50.0, user.get("moneyUsable").getAsDouble(), 0.001);
		JsonObject ad = ad(user, "午市套餐八折");
		// The ad's total is 110: the 100 paid plus the 10.0 gift that this package shows in the
		// grid.
		assertEquals(110.0, ad.get("moneyTotal").getAsDouble(), 0.001);
		assertEquals("08", ad.get("timeStart").getAsString());
		assertEquals("20", ad.get("timeEnd").getAsString());
		assertEquals("王府井", ad.get("address").getAsString());
		assertTrue(ad.get("pic").getAsString().startsWith("/upload/ad/"));
		assertEquals("凭广告送饮料", ad.get("couponInfo").getAsString());

		AdManagerActivity again = Robolectric.buildActivity(AdManagerActivity.class).setup().get();
		again.findViewById(R.id.serviceRadioBtn).performClick();
		// The service tab lists the merchant's ads, and the new ad appears with status "正常".
		waitUntil(() -> text(again).contains("文字说明：午市套餐八折\n正常"));
	}

	/** A running ad of the user's merchant, as publishing stores it. */
	private JsonObject storedAd(JsonObject user, String content, String status) {
		// The next free ad id is used as both id and adId. The status values are "1" for running
		// and "3" for stopped.
		int adId = backend.store.nextId("ads", "adId");
		JsonObject ad = new JsonObject();
		ad.addProperty("id", adId);
		ad.addProperty("adId", adId);
		ad.add("merId", user.get("merId"));
		ad.add("customerId", user.get("id"));
		ad.addProperty("content", content);
		ad.addProperty("pic", "");
		ad.addProperty("status", status);
		ad.addProperty("timeStart", "09");
		ad.addProperty("timeEnd", "21");
		ad.addProperty("ranges", "3000");
		ad.addProperty("longitude", "116.417");
		ad.addProperty("latitude", "39.914");
		ad.addProperty("address", "王府井");
		ad.addProperty("moneyEveryTime", 0.5);
		ad.addProperty("moneyTotal", 100.0);
		ad.addProperty("couponInfo", "");
		ad.addProperty("createTime", "2026-12-10 09:00:00");
		return backend.store.insert("ads", ad);
	}

	/** The ad detail screen, opened from the ad's row in the ad list. */
	private AdManagerDetailActivity openAd(String content) {
		AdManagerActivity ads = Robolectric.buildActivity(AdManagerActivity.class).setup().get();
		ads.findViewById(R.id.serviceRadioBtn).performClick();
		waitUntil(() -> text(ads).contains(content));
		// The ad's text view sits three levels below the ListView, so the list is reached by going
		// up from that text.
		ListView list = (ListView) findText(ads.getWindow().getDecorView(), "文字说明：" + content).getParent().getParent().getParent();
		// This clicks row 0, which assumes the wanted ad is the only ad or the first one listed.
		clickRow(list, 0);
		return openStarted(ads, AdManagerDetailActivity.class);
	}

	@Test
	public void anAdIsRenewedFromTheBalanceShowsWhoTookPartAndIsDeletedOnceStopped() {
		JsonObject user = logInMerchant(80);
		JsonObject ad = storedAd(user, "周末特价", "1");
		JsonObject click = new JsonObject();
		click.add("adId", ad.get("adId"));
		click.addProperty("customerName", "孙八");
		click.addProperty("clickTime", "2026-12-11 18:20:00");
		click.addProperty("money", 0.5);
		backend.store.insert("adClicks", click);

		AdManagerDetailActivity detail = openAd("周末特价");
		String shown = text(detail);
		// The detail shows only the date part of createTime and the slot in whole hours.
		assertTrue(shown.contains("正常\n文字说明：周末特价\n发布时间：2026-12-10\n投放时段：09时-21时\n"));
		assertTrue(shown.contains("100.0元"));
		// The single click of 0.5 leaves 100.0 - 0.5 = 99.5.
		assertTrue(shown.contains("99.5元"));
		// A running ad cannot be deleted, so its delete button is hidden.
		assertEquals(View.INVISIBLE, detail.findViewById(R.id.deleteBtn).getVisibility());

		detail.findViewById(R.id.renewalBtn).performClick();
		Dialog renew = ShadowDialog.getLatestDialog();
		((EditText) renew.findViewById(R.id.payMoneyEdit)).setText("30");
		((EditText) renew.findViewById(R.id.payPassEdit)).setText("123456");
		renew.findViewById(R.id.okBtn).performClick();
		waitForToast("续费成功");
		// Renewing with 30 raises the total from 100 to 130 and lowers the balance from 80 to 50.
		assertEquals(130.0, ad.get("moneyTotal").getAsDouble(), 0.001);
		assertEquals(50.0, user.get("moneyUsable").getAsDouble(), 0.001);

		detail.findViewById(R.id.personLin).performClick();
		AdPersonDetailActivity persons = openStarted(detail, AdPersonDetailActivity.class);
		waitUntil(() -> text(persons).contains("孙八\n2026-12-11"));
		// The participants screen shows one person who was charged 0.5.
		assertTrue(text(persons).contains("1人"));
		assertTrue(text(persons).contains("0.5元"));

		// The stored ad is changed to stopped directly, and the detail screen is opened again to
		// read it.
		ad.addProperty("status", "3");
		AdManagerDetailActivity stopped = openAd("周末特价");
		assertTrue(text(stopped).contains("已停止"));
		stopped.findViewById(R.id.deleteBtn).performClick();
		confirm();
		waitUntil(stopped::isFinishing);
		// Deleting the stopped ad removes its row from the store.
		assertNull(ad(user, "周末特价"));
	}

	@Test
	public void aBalanceTooLowBuysNoPackageAndPublishesNoAd() throws IOException {
		JsonObject user = logInMerchant(60);
		AdSettingActivity packages = Robolectric.buildActivity(AdSettingActivity.class,
				new Intent().putExtra("usableMoney", "60.0")).setup().get();
		GridView grid = packages.findViewById(R.id.gridView1);
		waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3);
		View price = findText(grid, "100.0元");
		grid.performItemClick(price, grid.getPositionForView(price), grid.getItemIdAtPosition(grid.getPositionForView(price)));
		assertEquals("可用余额不足", ShadowToast.getTextOfLatestToast());
		assertFalse(packages.isFinishing());

		user.addProperty("moneyUsable", 120.0);
		coupon(user, "进店有礼");
		AdManagerActivity ads = fillAd("晚市优惠", "100.0");
		// another payment took the balance down after the package was chosen
		user.addProperty("moneyUsable", 40.0);
		// The backend compares its own balance at publish time and refuses.
		waitForToast("可用余额不足");
		assertFalse(ads.isFinishing());
		assertNull(ad(user, "晚市优惠"));
		// Nothing was taken from the 40 that the balance was lowered to.
		assertEquals(40.0, user.get("moneyUsable").getAsDouble(), 0.001);
	}

	@Test
	public void theAdSearchListsTheRunningAdsThatReachThePlace() {
		JsonObject user = logInMerchant(0);
		storedAd(user, "王府井附近的广告", "1");
		storedAd(user, "已停止的广告", "3");
		// This ad's coordinates are set far away, outside its range from the place searched.
		JsonObject far = storedAd(user, "上海的广告", "1");
		far.addProperty("longitude", "121.49");
		far.addProperty("latitude", "31.24");
		SearchAdListActivity search = Robolectric.buildActivity(SearchAdListActivity.class).setup().get();
		waitUntil(() -> text(search).contains("王府井附近的广告"));
		assertTrue(text(search).contains("广告列表"));
		// A stopped ad is left out even though it is near.
		assertFalse(text(search).contains("已停止的广告"));
		assertFalse(text(search).contains("上海的广告"));
	}

	@Test
	public void theInvitationScreenShowsTheRebateSharesTheCodeAndListsTheInvitedMerchants() {
		JsonObject invitedMerchant = new JsonObject();
		invitedMerchant.addProperty("merName", "受邀火锅店");
		invitedMerchant.addProperty("logo", "/images/a.png_/images/b.png");
		JsonObject invited = logInMerchant(0, invitedMerchant);
		JsonObject user = logIn(0);
		// The invite code is built from the counter, so it is unique.
		String code = "INV" + numbers;
		user.addProperty("myInviteCode", code);
		// The invited merchant's user carries this code, which is what lists it under the inviting
		// user.
		invited.addProperty("inviteCode", code);

		// The screen takes the code from the extra named "inventCode", which is spelled that way
		// in the code.
		Intent intent = new Intent().putExtra("inventCode", code).putExtra("merchantRebateMoney", "12.5")
				.putExtra("merchantRebateRate", "5%").putExtra("merOrapprentice", "0");
		DevelopMerchantActivity develop = Robolectric.buildActivity(DevelopMerchantActivity.class, intent).setup().get();
		String shown = text(develop);
		assertTrue(shown.contains("发展商家\n"));
		assertTrue(shown.contains("￥ 12.5\n"));
		// The rate extra is put into the sentence as given.
		assertTrue(shown.contains("我的邀请码为：" + code + "\n邀请商家入驻，商家投放广告你得5%的返利"));
		develop.findViewById(R.id.shareFriendImg).performClick();
		develop.findViewById(R.id.shareMomentImg).performClick();

		develop.findViewById(R.id.develop_merchan_rebate_Layout).performClick();
		MyDevelopFriendsActivity friends = openStarted(develop, MyDevelopFriendsActivity.class);
		ListView list = friends.findViewById(R.id.content_view);
		// The friends list holds the one merchant who used the code.
		waitUntil(() -> rows(list) == 1);
		assertTrue(text(friends).contains("我发展的商家\n受邀火锅店"));
	}

	@Test
	public void aCouponListThatReloadsAfterAnAddLaysOutWhileTheReloadIsPending() throws IOException {
		coupon(logInMerchant(0), "周末八折");
		ActivityController<MerchantCouponListActivity> controller = Robolectric.buildActivity(MerchantCouponListActivity.class).setup();
		MerchantCouponListActivity list = controller.get();
		ListView coupons = list.findViewById(R.id.listView);
		waitUntil(() -> rows(coupons) == 1);
		list.findViewById(R.id.addCouponLin).performClick();
		AddMercCouponActivity add = openStarted(list, AddMercCouponActivity.class);
		add.findViewById(R.id.addCouImg).performClick();
		pickPicture(add);
		((EditText) add.findViewById(R.id.modifyEdit)).setText("开业送饮料");
		add.findViewById(R.id.addCouponBtn).performClick();
		waitUntil(add::isFinishing);
		// the backend stand-in answers the reload only after the list's next layout, such as a
		// touch mode change gives it
		synchronized (backend.store) {
			controller.pause().resume();
			coupons.layout(0, 0, 1000, 1000);
		}
		// Once the lock is released, the reload completes with the original coupon and the added
		// one.
		waitUntil(() -> rows(coupons) == 2);
	}

	@Test
	public void aCustomerRowReusedForOneWithoutPhoneOrTimeKeepsNeitherOfThePrevious() {
		JsonObject user = logInMerchant(0);
		JsonObject held = coupon(user, "到店送饮料");
		receive(held, "周九");
		JsonObject other = receive(held, "吴十");
		// The second customer gets an empty phone number, and its received row loses createdTime.
		other.addProperty("telephone", "");
		backend.store.find("userCoupons", "customerId", other.get("id").getAsString()).remove("createdTime");
		CouponUsersActivity users = Robolectric.buildActivity(CouponUsersActivity.class, new Intent()
				.putExtra("merId", user.get("merId").getAsString())
				.putExtra("couponId", held.get("merCouponId").getAsString())).setup().get();
		ListView customers = users.findViewById(R.id.content_view);
		waitUntil(() -> rows(customers) == 2);
		// the list scrolls: the row that showed the first customer is reused for the second
		View row = customers.getAdapter().getView(0, null, customers);
		assertTrue(visibleText(row).contains("周九\n12-09 10:30:00\n"));
		// The first row's view is passed in as convertView, so the adapter fills the same view for
		// the second customer.
		customers.getAdapter().getView(1, row, customers);
		// The reused row must not keep the first customer's time, so the consumption count follows
		// the name directly.
		assertTrue(visibleText(row).startsWith("吴十\n消费0次\n"));
		row.findViewById(R.id.telImg).performClick();
		// The phone icon of a customer with no number starts nothing.
		assertNull(shadowOf(users).getNextStartedActivity());
	}

	@Test
	public void moreOfThoseWhoTookPartInAnAdLoadAfterTheFirstPage() {
		JsonObject user = logInMerchant(0);
		JsonObject ad = storedAd(user, "午市套餐", "1");
		// Eleven participants are one more than the first page of 10 shows.
		for (int i = 1; i <= 11; i++) {
			JsonObject click = new JsonObject();
			click.add("adId", ad.get("adId"));
			click.addProperty("customerName", "客人" + i);
			click.addProperty("clickTime", "2026-12-11 12:" + (10 + i) + ":00");
			click.addProperty("money", 0.5);
			backend.store.insert("adClicks", click);
		}
		AdPersonDetailActivity persons = Robolectric.buildActivity(AdPersonDetailActivity.class,
				new Intent().putExtra("adId", ad.get("adId").getAsInt())).setup().get();
		ListView list = persons.findViewById(R.id.content_view);
		// an ad deleted earlier may have left its participants under the same id
		int stored = backend.store.where("adClicks", "adId", ad.get("adId").getAsString()).size();
		// The first page shows 10 rows.
		waitUntil(() -> rows(list) == 10);
		loadMore(persons, list);
		// After loading more, every stored participant is listed, and the loading text is gone.
		waitUntil(() -> rows(list) == stored && !text(persons).contains(persons.getString(R.string.loading)));
	}

	/** Scrolls to the end of the list and pulls it up, as a finger would. */
	private static void loadMore(Activity screen, ListView list) {
		list.setSelection(list.getCount() - 1);
		// Scrolling happens on layout, so this waits until the last row is really visible before
		// pulling.
		waitUntil(() -> list.getLastVisiblePosition() == list.getCount() - 1);
		PullToRefreshLayout layout = screen.findViewById(R.id.refresh_view);
		long t = SystemClock.uptimeMillis();
		// The finger goes down at y 400 and moves to y 10, an upward drag of 390 px, which pulls
		// the list up to load more.
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 10, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, 10, 0));
	}

	@Test
	public void aConsumptionAddedAfterMoreCustomersLoadedListsThemFromTheStartAgain() {
		JsonObject user = logInMerchant(0);
		JsonObject held = coupon(user, "满30减3");
		// Eleven customers make one more than the first page of 10.
		for (int i = 1; i <= 11; i++) {
			receive(held, "顾客" + i);
		}
		CouponUsersActivity users = Robolectric.buildActivity(CouponUsersActivity.class, new Intent()
				.putExtra("merId", user.get("merId").getAsString())
				.putExtra("couponId", held.get("merCouponId").getAsString())).setup().get();
		ListView customers = users.findViewById(R.id.content_view);
		waitUntil(() -> rows(customers) == 10);
		loadMore(users, customers);
		waitUntil(() -> rows(customers) == 11);
		customers.getAdapter().getView(0, null, customers).findViewById(R.id.addConsumeBtn).performClick();
		confirm();
		// Adding a consumption reloads the list from the first page, so it drops back to 10 rows
		// and shows the new count.
		waitUntil(() -> rows(customers) == 10 && text(users).contains("消费1次"));
		String first = visibleText(customers.getAdapter().getView(0, null, customers));
		// The first row is still 顾客1, now with one consumption.
		assertTrue(first.startsWith("顾客1\n") && first.contains("消费1次"));
	}

	@Test
	public void aPackageRowThatTheGridReusesShowsItsOwnPackage() {
		logInMerchant(0);
		AdSettingActivity packages = Robolectric.buildActivity(AdSettingActivity.class,
				new Intent().putExtra("usableMoney", "0")).setup().get();
		GridView grid = packages.findViewById(R.id.gridView1);
		waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3);
		// the row of the package without a gift, scrolled away, is handed back for the next package
		View row = grid.getAdapter().getView(0, null, grid);
		// Row 0 is the package without a gift. Passing its view to position 1 must show that
		// package's price and its gift line of 10.0.
		assertEquals("100.0元\n赠送10.0元\n", visibleText(grid.getAdapter().getView(1, row, grid)));
	}

	@Test
	public void aPictureTakenBackByTappingItAgainLeavesACouponThatIsStillAdded() throws IOException {
		logInMerchant(0);
		MerchantCouponListActivity list = Robolectric.buildActivity(MerchantCouponListActivity.class).setup().get();
		list.findViewById(R.id.addCouponLin).performClick();
		AddMercCouponActivity add = openStarted(list, AddMercCouponActivity.class);
		add.findViewById(R.id.addCouImg).performClick();
		pickPicture(add);
		// the user taps the picture again and cancels the picker
		add.findViewById(R.id.mercouponImg).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.item_popupwindows_cancel).performClick();
		assertTrue(add.findViewById(R.id.addCouImg).isShown());
		((EditText) add.findViewById(R.id.modifyEdit)).setText("满200减30");
		add.findViewById(R.id.addCouponBtn).performClick();
		waitUntil(add::isFinishing);
		// The coupon is still added, with an empty picture path.
		assertEquals("", backend.store.find("merCoupons", "couponInfo", "满200减30").get("couponPic").getAsString());
	}

	@Test
	public void aTextOtherThanTheAdsTakesAHundredCharactersAndCountsThem() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ModifyInfoActivity.class)
				.putExtra("title", "简介").putExtra("info", "").putExtra("modifyNum", "0075");
		ModifyInfoActivity modify = Robolectric.buildActivity(ModifyInfoActivity.class, intent).setup().get();
		EditText edit = modify.findViewById(R.id.modifyEdit);
		for (int i = 0; i < 60; i++) {
			edit.append("字");
		}
		// All 60 characters are accepted.
		assertEquals(60, edit.length());
		// The counter shows the characters left out of a hundred: 100 - 60 = 40.
		assertEquals("40", ((TextView) modify.findViewById(R.id.numTotalText)).getText().toString());
	}
}
