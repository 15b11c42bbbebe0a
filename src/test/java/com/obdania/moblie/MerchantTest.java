/*
 * The merchant screens are driven against backend.store. Tests insert rows, build activities with
 * Robolectric and poll with waitUntil until replies fill the lists. openStarted then follows the
 * intent a tap recorded. The assertions take the seeded data as given: the city set in setUp has
 * two activities, and merchant 1 has two coupons and two food merchants. Some tests pause and
 * resume a kept ActivityController to make a screen load again. Tests that receive coupons or post
 * comments log in a fresh user first, so rows written by other tests don't count.
 */
package com.obdania.moblie;

import static com.obdania.moblie.TestUtil.clickRow;
import static com.obdania.moblie.TestUtil.confirm;
import static com.obdania.moblie.TestUtil.findText;
import static com.obdania.moblie.TestUtil.openStarted;
import static com.obdania.moblie.TestUtil.rows;
import static com.obdania.moblie.TestUtil.text;
import static com.obdania.moblie.TestUtil.waitForToast;
import static com.obdania.moblie.TestUtil.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.obdania.moblie.activity.AddressActivity;
import com.obdania.moblie.activity.MainTabActivity;
import com.obdania.moblie.activity.MapActivity;
import com.obdania.moblie.activity.SettingStartAddActivity;
import com.obdania.moblie.details.NewsCouponDetailActivity;
import com.obdania.moblie.myinfo.CouponDetailActivity;
import com.obdania.moblie.myinfo.MyCouponActivity;
import com.obdania.moblie.photo.PreviewGalleryActivity;
import com.obdania.moblie.show.activity.ActivityMerchantDetails;
import com.obdania.moblie.show.activity.ActivitySearchMerchantOne;
import com.obdania.moblie.show.activity.ActivitySearchMerchantTow;
import com.obdania.moblie.show.activity.GetMerchantCouponListActivity;
import com.obdania.moblie.show.activity.MerchantSearchActivity;
import com.obdania.moblie.utils.Manager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The merchants tab: browsing, the city, search, merchant details, coupons and the address pickers. */
public class MerchantTest extends AppTest {

	/**
	 * Every test starts in the same city, so the tab's activity list is predictable: two rows for
	 * this city. aCityPickedFromTheCityLabelReloadsTheTab moves away from it.
	 */
	@Before
	public void setUp() {
		Manager.getInstance().setCityCode("131");
		Manager.getInstance().setCityName("北京");
	}

	/** The merchants tab as MainTabActivity holds it. */
	private MerchantSearchActivity merchantTab() {
		// setup() runs the tab host through resume. Clicking radio_merchant makes it start the
		// merchants activity inside its LocalActivityManager, which then reports that activity as
		// current.
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		main.findViewById(R.id.radio_merchant).performClick();
		return (MerchantSearchActivity) main.getLocalActivityManager().getCurrentActivity();
	}

	/** A new logged-in user, so that coupons received in one test don't show in another. */
	private JsonObject logIn() {
		// The session id set on Manager below is what makes the app's later requests act as this
		// user.
		JsonObject user = new JsonObject();
		user.addProperty("customerName", "王五");
		user.addProperty("merId", 0);
		backend.store.insert("users", user);
		Manager.getInstance().setSessionId(backend.store.newSession(user));
		return user;
	}

	/** Taps data row index of the list, as a finger on that row would. */
	/** Clicks the view in the tree whose text is text. */
	private static void clickText(View root, String text) {
		// findText gives null when no view shows the text. The assert then fails with a readable
		// message before performClick would throw.
		View view = findText(root, text);
		assertTrue("no view shows " + text, view != null);
		view.performClick();
	}

	@Test
	public void theMerchantsTabShowsCategoriesAndTheActivitiesOfTheCity() {
		MerchantSearchActivity tab = merchantTab();
		GridView grid = tab.findViewById(R.id.categoryIdGridView);
		ListView list = tab.findViewById(R.id.listView);
		// Waits for both replies, the eight categories and the two activity rows. The adapter is
		// checked for null first because the grid has none until its reply arrives.
		waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 8 && rows(list) == 2);
		String shown = text(tab);
		// text joins the visible texts with newlines, so this checks that the city label comes
		// right before the first category.
		assertTrue(shown.contains("北京\n美食\n"));
		assertTrue(shown.contains("老北京涮肉周年庆"));
		// This activity belongs to the other city (it shows up after picking 上海 below), so it must
		// not appear here.
		assertFalse(shown.contains("外滩火锅开业"));

		clickRow(list, 0);
		NewsCouponDetailActivity detail = openStarted(tab, NewsCouponDetailActivity.class);
		assertTrue(text(detail).contains("老北京涮肉周年庆\n周年庆期间全场八折\n东城区王府井大街88号"));

		// Position 0 is the first category, 美食. The click is passed with a null view, and it opens
		// the results for that category.
		grid.performItemClick(null, 0, 0);
		ActivitySearchMerchantTow food = openStarted(tab, ActivitySearchMerchantTow.class);
		ListView found = food.findViewById(R.id.content_view);
		waitUntil(() -> rows(found) == 2);
		assertTrue(text(food).contains("老北京涮肉"));
		assertTrue(text(food).contains("川味小馆"));
	}

	@Test
	public void aCityPickedFromTheCityLabelReloadsTheTab() {
		// The controller is kept so that this same tab can be paused and resumed later.
		ActivityController<MerchantSearchActivity> controller = Robolectric.buildActivity(MerchantSearchActivity.class).setup();
		MerchantSearchActivity tab = controller.get();
		ListView list = tab.findViewById(R.id.listView);
		waitUntil(() -> rows(list) == 2);

		tab.findViewById(R.id.all_lbs).performClick();
		// The city label starts AddressActivity for a result, possibly only after a reply, so the
		// test waits until the start is recorded.
		waitUntil(() -> shadowOf(tab).peekNextStartedActivityForResult() != null);
		AddressActivity address = openStarted(tab, AddressActivity.class);
		waitUntil(() -> text(address).contains("上海市"));
		assertTrue(text(address).contains("北京市\n上海市\n杭州市\n"));
		GridView cities = address.findViewById(R.id.gv_addressactivity);
		View shanghai = findText(cities, "上海市");
		int position = cities.getPositionForView(shanghai);
		// The grid's own position and id for the view are passed, as its item listener would get
		// them from a real tap.
		cities.performItemClick(shanghai, position, cities.getItemIdAtPosition(position));
		assertTrue(address.isFinishing());
		// Tapping a city finishes the picker at once with result code 6000 and that city's code in
		// the citycode extra.
		assertEquals(6000, shadowOf(address).getResultCode());
		assertEquals("289", shadowOf(address).getResultIntent().getStringExtra("citycode"));

		// The picker's result is never handed to the tab here. Resuming alone has to reload it for
		// the picked city, which has one activity.
		controller.pause().resume();
		waitUntil(() -> rows(list) == 1);
		assertTrue(text(tab).contains("上海\n"));
		assertTrue(text(tab).contains("外滩火锅开业"));
	}

	@Test
	public void aKeywordOrACategoryFindsMerchants() {
		MerchantSearchActivity tab = merchantTab();
		tab.findViewById(R.id.search_ex).performClick();
		ActivitySearchMerchantOne one = openStarted(tab, ActivitySearchMerchantOne.class);
		waitUntil(() -> text(one).contains("川菜"));

		((EditText) one.findViewById(R.id.search_merchant)).setText("涮肉");
		one.findViewById(R.id.seek).performClick();
		ActivitySearchMerchantTow byKeyword = openStarted(one, ActivitySearchMerchantTow.class);
		ListView list = byKeyword.findViewById(R.id.content_view);
		waitUntil(() -> rows(list) == 1);
		assertTrue(text(byKeyword).contains("老北京涮肉\n行业：火锅\n地址：88号"));
		assertTrue(text(byKeyword).contains("距离：1.11km"));
		clickRow(list, 0);
		ActivityMerchantDetails details = openStarted(byKeyword, ActivityMerchantDetails.class);
		assertEquals("1", details.getIntent().getStringExtra("merId"));

		// A category tap on the same search page starts another results screen. openStarted on one
		// therefore takes this newer intent.
		clickText(one.findViewById(R.id.selectType_view), "川菜");
		ActivitySearchMerchantTow byCategory = openStarted(one, ActivitySearchMerchantTow.class);
		ListView list2 = byCategory.findViewById(R.id.content_view);
		waitUntil(() -> rows(list2) == 1);
		assertTrue(text(byCategory).contains("川味小馆"));
	}

	@Test
	public void theCategoriesFetchedOnceAreReadFromTheDatabaseNextTime() {
		// The first screen goes through full setup, which fetches the categories. The second is
		// only created, with no start or resume.
		ActivitySearchMerchantOne first = Robolectric.buildActivity(ActivitySearchMerchantOne.class).setup().get();
		waitUntil(() -> text(first).contains("川菜"));
		ActivitySearchMerchantOne next = Robolectric.buildActivity(ActivitySearchMerchantOne.class).create().get();
		ListView plates = next.findViewById(R.id.listView2);
		// Any rows on the second screen must therefore have been read from the database in
		// onCreate, since no reply had time to arrive. The null check keeps rows from being called
		// on a missing view.
		assertTrue(plates != null && rows(plates) == 3);
	}

	@Test
	public void theDetailsShowTheMerchantItsCouponsAndItsCommentsAndTakeAComment() {
		logIn();
		ActivityMerchantDetails details = Robolectric.buildActivity(ActivityMerchantDetails.class,
				new Intent().putExtra("merId", "1")).setup().get();
		ListView comments = details.findViewById(R.id.listView);
		ListView coupons = details.findViewById(R.id.couponlistView);
		// Counted from the store before the screen loads, so the expected number follows the
		// seeded comments rather than a fixed value.
		int stored = commentsOf(1);
		waitUntil(() -> rows(comments) == stored && rows(coupons) == 2);
		String shown = text(details);
		assertTrue(shown.contains("老北京涮肉\n行业：火锅\n三十年老店，手切鲜羊肉"));
		assertTrue(shown.contains("满100减20"));
		assertTrue(shown.contains("羊肉很新鲜，蘸料好吃"));

		ViewPager logos = details.findViewById(R.id.merchant_detail_lin).findViewById(R.id.vp_carousel_image);
		// Taps the image on the first page of the logo carousel. The preview it opens shows a
		// position counter ending in /2.
		logos.getChildAt(0).findViewById(R.id.iv_carousel_image).performClick();
		PreviewGalleryActivity preview = openStarted(details, PreviewGalleryActivity.class);
		assertTrue(text(preview).contains("/2"));

		((EditText) details.findViewById(R.id.comment_edit)).setText("服务很周到");
		details.findViewById(R.id.publish_Btn).performClick();
		// The new comment makes the list one longer and comes first. Row 0's author is the
		// logged-in user.
		waitUntil(() -> rows(comments) == stored + 1);
		assertEquals("王五", ((TextView) comments.getAdapter().getView(0, null, comments).findViewById(R.id.userNameText))
				.getText().toString());
		assertEquals(stored + 1, commentsOf(1));
	}

	private int commentsOf(int merId) {
		int n = 0;
		for (JsonObject row : backend.store.rows("merComments")) {
			// Counts one for each comment row whose merId, read as an int, equals the given
			// merchant.
			n += row.get("merId").getAsInt() == merId ? 1 : 0;
		}
		return n;
	}

	@Test
	public void aReceivedCouponShowsInMyCouponsUntilDeleted() {
		JsonObject user = logIn();
		GetMerchantCouponListActivity receive = Robolectric.buildActivity(GetMerchantCouponListActivity.class,
				new Intent().putExtra("merId", "1")).setup().get();
		ListView waiting = receive.findViewById(R.id.listView);
		waitUntil(() -> rows(waiting) == 2);
		clickRow(waiting, 0);
		// confirm() answers the dialog that the row tap opens. The received coupon then leaves the
		// waiting list, going from 2 rows to 1.
		confirm();
		waitUntil(() -> rows(waiting) == 1);
		assertEquals("领取优惠券成功", ShadowToast.getTextOfLatestToast());

		ActivityController<MyCouponActivity> controller = Robolectric.buildActivity(MyCouponActivity.class).setup();
		MyCouponActivity mine = controller.get();
		ListView list = mine.findViewById(R.id.content_view);
		waitUntil(() -> rows(list) == 1);
		assertTrue(text(mine).contains("老北京涮肉\n满100减20"));

		clickRow(list, 0);
		CouponDetailActivity detail = openStarted(mine, CouponDetailActivity.class);
		detail.findViewById(R.id.deleteBtn).performClick();
		confirm();
		waitUntil(detail::isFinishing);
		// Once the detail screen finishes, resuming reloads My coupons. An empty list together
		// with no store row shows the deletion reached the backend.
		controller.pause().resume();
		waitUntil(() -> rows(list) == 0);
		assertNull(received(user, 1));
	}

	private JsonObject received(JsonObject user, int merCouponId) {
		for (JsonObject row : backend.store.rows("userCoupons")) {
			// The customerId is compared as JsonElement values with the user's id, and merCouponId
			// is compared as an int. The first matching row wins, and null means the user has no
			// such coupon.
			if (row.get("customerId").equals(user.get("id")) && row.get("merCouponId").getAsInt() == merCouponId) {
				return row;
			}
		}
		return null;
	}

	@Test
	public void aCouponIsReceivedOnce() {
		JsonObject user = logIn();
		ActivityMerchantDetails details = Robolectric.buildActivity(ActivityMerchantDetails.class,
				new Intent().putExtra("merId", "1")).setup().get();
		ListView coupons = details.findViewById(R.id.couponlistView);
		waitUntil(() -> rows(coupons) == 2);
		// Row 1 is the second coupon. The tap goes to ll_couponlayout inside a row built by
		// getView, and that inner view's click opens the coupon.
		coupons.getAdapter().getView(1, null, coupons).findViewById(R.id.ll_couponlayout).performClick();
		CouponDetailActivity coupon = openStarted(details, CouponDetailActivity.class);
		assertTrue(text(coupon).contains("赠送酸梅汤一扎"));

		coupon.findViewById(R.id.get_coupon_btn).performClick();
		waitForToast("领取优惠券成功");
		// A second tap on the same coupon gets the refusal toast. The count below, exactly one row
		// for this user, shows that nothing was stored twice.
		coupon.findViewById(R.id.get_coupon_btn).performClick();
		waitForToast("您已领取过该优惠券");
		assertTrue(received(user, 2) != null);
		int count = 0;
		for (JsonObject row : backend.store.rows("userCoupons")) {
			count += row.get("customerId").equals(user.get("id")) ? 1 : 0;
		}
		assertEquals(1, count);
	}

	@Test
	public void anEmptySearchStaysOnTheSearchPage() {
		ActivitySearchMerchantOne one = Robolectric.buildActivity(ActivitySearchMerchantOne.class).setup().get();
		((EditText) one.findViewById(R.id.search_merchant)).setText("  ");
		one.findViewById(R.id.seek).performClick();
		assertEquals(one.getString(R.string.seek_not_null), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(one).getNextStartedActivity());
	}

	@Test
	public void aSearchThatFindsNoMerchantShowsNoData() {
		ActivitySearchMerchantTow tow = Robolectric.buildActivity(ActivitySearchMerchantTow.class,
				new Intent().putExtra("srcSearchMerchantOne", "外滩").putExtra("searchType", "1")).setup().get();
		ListView list = tow.findViewById(R.id.content_view);
		// A keyword no merchant matches leaves the list empty and shows the no_data text instead.
		waitUntil(() -> text(tow).contains(tow.getString(R.string.no_data)));
		assertEquals(0, rows(list));
	}

	@Test
	public void anAddressPickedOnTheMapComesBackWithItsCoordinates() {
		MapActivity map = Robolectric.buildActivity(MapActivity.class, new Intent().putExtra("type", "地址")).setup().get();
		ListView places = map.findViewById(R.id.addressSelect);
		waitUntil(() -> rows(places) == 1 && text(map).contains("天安门"));

		map.findViewById(R.id.search_address).performClick();
		// Peeking leaves the intent queued so openStarted can still take it. The peeked copy is
		// needed later to hand the result back with receiveResult.
		Intent searchIntent = shadowOf(map).peekNextStartedActivity();
		SettingStartAddActivity search = openStarted(map, SettingStartAddActivity.class);
		AutoCompleteTextView autoText = search.findViewById(R.id.autoText);
		autoText.setText("王府");
		waitUntil(() -> autoText.getAdapter() != null && autoText.getAdapter().getCount() == 1);
		// Calls the listener directly for suggestion 0, the only one, with a null parent and view.
		autoText.getOnItemClickListener().onItemClick(null, null, 0, 0);
		waitUntil(search::isFinishing);
		Intent result = shadowOf(search).getResultIntent();
		assertEquals(6, shadowOf(search).getResultCode());
		assertEquals("116.417", result.getStringExtra("lo"));

		// The search screen's result is handed to the map by hand, matched to the intent the map
		// had started.
		shadowOf(map).receiveResult(searchIntent, 6, result);
		waitUntil(() -> text(map).contains("王府井"));
		map.findViewById(R.id.confirmText).performClick();
		assertEquals(6, shadowOf(map).getResultCode());
		// Confirming returns the chosen place with the same result code 6, giving its name and
		// coordinates as strings.
		assertEquals("王府井", shadowOf(map).getResultIntent().getStringExtra("address"));
		assertEquals("39.914", shadowOf(map).getResultIntent().getStringExtra("la"));
	}

	@Test
	public void theCityPickerSaysSoWhenThePhoneCannotBeLocated() {
		// With the longitude property removed the phone has no location, and the city picker says
		// so in a toast.
		System.clearProperty("location.longitude");
		AddressActivity address = Robolectric.buildActivity(AddressActivity.class).setup().get();
		waitForToast(address.getString(R.string.location_add_fail));
	}

	@Test
	public void anActivityWithoutAPictureShowsThePlaceholder() {
		JsonObject activity = new JsonObject();
		activity.addProperty("id", 1);
		activity.addProperty("merId", 1);
		// A city code with no other fixture data makes this the only row. Since it has no picture
		// property, the detail screen has to fall back to a placeholder image.
		activity.addProperty("cityCode", "999");
		activity.addProperty("title", "无图活动");
		activity.addProperty("content", "没有图片");
		activity.addProperty("address", "某路1号");
		backend.store.insert("merActivities", activity);
		Manager.getInstance().setCityCode("999");
		MerchantSearchActivity tab = merchantTab();
		ListView list = tab.findViewById(R.id.listView);
		waitUntil(() -> rows(list) == 1);
		clickRow(list, 0);
		NewsCouponDetailActivity detail = openStarted(tab, NewsCouponDetailActivity.class);
		assertTrue(text(detail).contains("无图活动\n没有图片\n某路1号"));
		assertNotNull(((ImageView) detail.findViewById(R.id.logoImg)).getDrawable());
	}

	@Test
	public void theCategoriesLoadOverTheDatabaseOfTheFirstVersion() {
		// Creates an empty database file at version 1 before any screen opens it. Both screens
		// must still show the categories when opened over it.
		File path = RuntimeEnvironment.getApplication().getDatabasePath("mercate.db");
		path.getParentFile().mkdirs();
		SQLiteDatabase first = SQLiteDatabase.openOrCreateDatabase(path, null);
		first.setVersion(1);
		first.close();
		ActivitySearchMerchantOne one = Robolectric.buildActivity(ActivitySearchMerchantOne.class).setup().get();
		waitUntil(() -> text(one).contains("川菜"));
		ActivitySearchMerchantOne next = Robolectric.buildActivity(ActivitySearchMerchantOne.class).setup().get();
		assertTrue(text(next).contains("川菜"));
	}

	@Test
	public void couponsToReceiveShowAgainAfterTheMerchantHadNone() {
		JsonObject user = logIn();
		// Copies every coupon of merchant 1 into userCoupons for this user, so none is left to
		// receive. deepCopy leaves the merCoupons rows untouched, and the copy's own id is
		// dropped.
		for (JsonObject coupon : backend.store.where("merCoupons", "merId", "1")) {
			JsonObject received = coupon.deepCopy();
			received.remove("id");
			received.add("customerId", user.get("id"));
			backend.store.insert("userCoupons", received);
		}
		ActivityController<GetMerchantCouponListActivity> controller = Robolectric.buildActivity(
				GetMerchantCouponListActivity.class, new Intent().putExtra("merId", "1")).setup();
		GetMerchantCouponListActivity receive = controller.get();
		View noData = receive.findViewById(R.id.nodataLin);
		waitUntil(() -> noData.getVisibility() == View.VISIBLE);
		// the user deletes one of them from my coupons
		backend.store.delete("userCoupons", received(user, 2));
		// After one received coupon is deleted in the store, resuming reloads the list. That one
		// coupon is offered again and the no-data view is hidden.
		controller.pause().resume();
		ListView waiting = receive.findViewById(R.id.listView);
		waitUntil(() -> rows(waiting) == 1);
		assertEquals(View.GONE, noData.getVisibility());
		assertTrue(text(receive).contains("赠送酸梅汤一扎"));
	}

	@Test
	public void theMerchantsTabLeavesTheVolumeKeysToTheSystemAndAsksBeforeExitingOnBack() {
		MerchantSearchActivity tab = merchantTab();
		// An unconsumed key returns false, so volume keys go on to the system. Back is consumed
		// and opens a confirm dialog instead of leaving.
		assertFalse(tab.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		assertTrue(tab.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}
}
