/*
 * Checks the home tab under Robolectric against the backend store that AppTest provides: the
 * banner and leaflet grid, the leaflet details, the four kinds of rewarded ad reached by shaking,
 * and the nearby news with its comments. setUp fixes the city and registers an accelerometer, so
 * the shake that shake() sends reaches a sensor listener. shakeFor saves the id of the ad shown
 * last, opens the home tab, shakes, and then builds the ad screen from the started intent, because
 * Robolectric does not start activities itself. The ad tests copy, press, play or read an ad
 * aloud, and check the user's balance in the store, the coupon dialog and the move to login when
 * nobody is logged in.
 */
package com.obdania.moblie;

import static com.obdania.moblie.TestUtil.openStarted;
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
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.obdania.moblie.activity.LoginActivity;
import com.obdania.moblie.activity.MainTabActivity;
import com.obdania.moblie.details.AdDetailActivity;
import com.obdania.moblie.details.AdPlayDetailActivity;
import com.obdania.moblie.details.AdPressDetailActivity;
import com.obdania.moblie.details.AdReadDetailActivity;
import com.obdania.moblie.details.NewsCouponDetailActivity;
import com.obdania.moblie.show.activity.ActivityMerchantDetails;
import com.obdania.moblie.show.activity.MerchantDiscountDetailsActivity;
import com.obdania.moblie.show.activity.NearbyNewsActivity;
import com.obdania.moblie.show.activity.NearbyNewsDetailsActivity;
import com.obdania.moblie.show.activity.ShowActivity;
import com.obdania.moblie.utils.Manager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.function.BooleanSupplier;

/** The home tab: the banner and the merchants' leaflets, shaking for a rewarded ad, and the nearby news. */
public class HomeTest extends AppTest {


	@Before
	public void setUp() {
		// Manager is a singleton, so the city is set before every test; some tests then switch to
		// a city code for which they expect no ads or no news.
		Manager.getInstance().setCityCode("131");
		Manager.getInstance().setCityName("北京");
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		// Robolectric's SensorManager starts with no sensors, so without this getDefaultSensor in
		// shake() would have nothing to return.
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
	}

	@After
	public void tearDown() {
		// Clears the recognised text that the read-aloud tests set, so it cannot reach a later
		// test.
		System.clearProperty("voice.recognition.text");
	}

	/** The home tab as MainTabActivity holds it (the first tab, selected at start), once its leaflets came. */
	private ShowActivity homeTab() {
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		// The home tab is current at start, so no tab click is needed.
		ShowActivity home = (ShowActivity) main.getLocalActivityManager().getCurrentActivity();
		GridView grid = home.findViewById(R.id.merGridView);
		// The grid's adapter is set once the leaflets have loaded; callers rely on that.
		waitUntil(() -> grid.getAdapter() != null);
		return home;
	}

	/** A new logged-in user with no money. */
	private JsonObject logIn() {
		JsonObject user = new JsonObject();
		user.addProperty("customerName", "赵六");
		// Starts at 0, so a reward check sees exactly the amount paid.
		user.addProperty("moneyUsable", 0);
		backend.store.insert("users", user);
		Manager.getInstance().setSessionId(backend.store.newSession(user));
		return user;
	}

	private static BigDecimal balance(JsonObject user) {
		// Reads the object that logIn returned, so the reward checks rely on the store updating
		// that same object. BigDecimal.equals also compares scale: "0.5" only matches a stored
		// 0.5, not 0.50.
		return user.get("moneyUsable").getAsBigDecimal();
	}

	/** Shakes the phone hard, as the accelerometer reports it. */
	private static void shake(Activity activity) {
		SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		// The reading has a magnitude of about 32.3 (the root of 625 + 324 + 96.04), roughly three
		// times the 9.8 of a phone at rest.
		shadowOf(sensors).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder(accelerometer, new float[] { 25f, 18f, 9.8f }).build());
	}

	/**
	 * Shakes on the home tab, with the ad shaken last time, and opens the ad screen that it starts;
	 * a copy-or-press ad opens either of those two screens at random, so expected takes its place.
	 */
	private <T extends Activity> T shakeFor(String lastAdId, Class<T> expected) {
		// Saved before the tab opens, so it is in place when the shake asks for the next ad.
		Manager.getInstance().saveString("newscouponid", lastAdId);
		ShowActivity home = homeTab();
		shake(home);
		waitUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
		Intent intent = shadowOf(home).getNextStartedActivity();
		// Copy and press ads start either screen at random, so either is accepted and the intent
		// is pointed at the expected class to keep the test fixed.
		if (expected == AdDetailActivity.class || expected == AdPressDetailActivity.class) {
			String started = intent.getComponent().getClassName();
			assertTrue(started.equals(AdDetailActivity.class.getName()) || started.equals(AdPressDetailActivity.class.getName()));
			intent.setClass(home, expected);
		} else {
			assertEquals(expected.getName(), intent.getComponent().getClassName());
		}
		assertEquals("0", intent.getStringExtra("channel"));
		// Builds the screen from the started intent, so it gets the same extras as the app sent.
		return Robolectric.buildActivity(expected, intent).setup().get();
	}

	@Test
	public void theHomeTabShowsTheBannerAndTheLeafletsNearby() {
		ShowActivity home = homeTab();
		GridView grid = home.findViewById(R.id.merGridView);
		LinearLayout points = home.findViewById(R.id.ll_carousel_point);
		// Two carousel points, one for each banner picture.
		waitUntil(() -> points.getChildCount() == 2);
		assertEquals(2, grid.getAdapter().getCount());
		String shown = text(home);
		assertTrue(shown.contains("老北京涮肉\n王府井店\n"));
		assertTrue(shown.contains("川味小馆\n建国路店\n"));

		// A null view is enough for the grid's item click; position 0 is the first leaflet.
		grid.performItemClick(null, 0, 0);
		MerchantDiscountDetailsActivity leaflet = openStarted(home, MerchantDiscountDetailsActivity.class);
		GridView newest = leaflet.findViewById(R.id.newest_discount_gridview);
		GridView others = leaflet.findViewById(R.id.other_discount_gridview);
		waitUntil(() -> newest.getAdapter() != null && others.getAdapter() != null);
		// Each count includes a padding cell, as the padding test below shows for the newest grid.
		assertEquals(3, newest.getAdapter().getCount());
		assertEquals(3, others.getAdapter().getCount());
		shown = text(leaflet);
		assertTrue(shown.contains("地址：东城区王府井大街88号\n电话：01065001234\n"));
		assertTrue(shown.contains("手切鲜羊肉\n原价：58\n现价：39\n"));
		assertTrue(shown.contains("糖蒜\n原价：10\n现价：6\n"));
	}

	@Test
	public void aCopiedAdEarnsItsRewardAndOffersItsCoupon() {
		JsonObject user = logIn();
		AdDetailActivity ad = shakeFor("", AdDetailActivity.class);
		assertTrue(text(ad).contains("老北京涮肉，手切鲜羊肉"));
		((EditText) ad.findViewById(R.id.showAdText)).setText("老北京涮肉 手切鲜羊肉");
		ad.findViewById(R.id.commitBtn).performClick();
		// The coupon dialog appears only after the reward has been paid.
		waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		assertEquals(new BigDecimal("0.5"), balance(user));
		assertEquals("奖励0.5元", ((TextView) ad.findViewById(R.id.rewardText)).getText().toString());

		Dialog coupon = ShadowDialog.getLatestDialog();
		assertEquals("满100减20", ((TextView) coupon.findViewById(R.id.couponDetailText)).getText().toString());
		coupon.findViewById(R.id.okBtn).performClick();
		waitUntil(ad::isFinishing);
		assertEquals("领取优惠券成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aCopyThatIsNotCloseEnoughEarnsNothing() {
		JsonObject user = logIn();
		AdDetailActivity ad = shakeFor("", AdDetailActivity.class);
		((EditText) ad.findViewById(R.id.showAdText)).setText("老北京烤鸭");
		ad.findViewById(R.id.commitBtn).performClick();
		// The submit button stays enabled after a wrong copy, so the user can try again.
		assertEquals(ad.getString(R.string.ad_content_error), ShadowToast.getTextOfLatestToast());
		assertTrue(ad.findViewById(R.id.commitBtn).isEnabled());
		// BigDecimal.ZERO has scale 0, which matches the 0 that logIn stored.
		assertEquals(BigDecimal.ZERO, balance(user));
	}

	@Test
	public void aPressedAdShowsWordByWordAndOpensTheMerchantOfItsCoupon() {
		JsonObject user = logIn();
		AdPressDetailActivity ad = shakeFor("", AdPressDetailActivity.class);
		// The button is held until the whole text has appeared word by word, then released.
		press(ad.findViewById(R.id.commitBtn), shownAll(ad));
		waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		assertEquals(new BigDecimal("0.5"), balance(user));

		ShadowDialog.getLatestDialog().findViewById(R.id.enterMerBtn).performClick();
		ActivityMerchantDetails merchant = openStarted(ad, ActivityMerchantDetails.class);
		// The merchant id arrives as a string extra.
		assertEquals("1", merchant.getIntent().getStringExtra("merId"));
	}

	@Test
	public void aPlayedAdEarnsItsRewardOnceHeardToTheEnd() {
		JsonObject user = logIn();
		// A last ad id of "1" makes the shake hand out the played ad.
		AdPlayDetailActivity ad = shakeFor("1", AdPlayDetailActivity.class);
		assertTrue(text(ad).contains("川味小馆，正宗川味家常菜"));
		AudioManager audio = (AudioManager) ad.getSystemService(Context.AUDIO_SERVICE);
		// The music stream is set to its maximum before playing; the retry test does the same.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
		ad.findViewById(R.id.commitBtn).performClick();
		waitUntil(ad::isFinishing);
		assertEquals(new BigDecimal("0.3"), balance(user));
	}

	@Test
	public void anAdReadAloudEarnsItsRewardWhenTheRecogniserHearsItsWords() {
		JsonObject user = logIn();
		AdReadDetailActivity ad = shakeFor("2", AdReadDetailActivity.class);
		assertTrue(text(ad).contains("星光KTV，大小包间，通宵欢唱"));
		// 畅 sounds as 唱: the words match by their spelling
		System.setProperty("voice.recognition.text", "星光KTV大小包间通宵欢畅");
		ad.findViewById(R.id.commitBtn).performLongClick();
		waitUntil(ad::isFinishing);
		assertEquals(new BigDecimal("0.4"), balance(user));
		assertEquals("您的朗读等级：百灵鸟", ((TextView) ad.findViewById(R.id.descrText)).getText().toString());
	}

	@Test
	public void aShakenNewsAdOpensAsNews() {
		// A last ad id of "3" makes the shake hand out a news ad.
		Manager.getInstance().saveString("newscouponid", "3");
		ShowActivity home = homeTab();
		shake(home);
		waitUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
		NewsCouponDetailActivity news = openStarted(home, NewsCouponDetailActivity.class);
		assertTrue(text(news).contains("王府井美食节本周六开幕，百家名店齐聚"));
	}

	@Test
	public void withNoAdLeftTheShakeSaysSoAndListensAgain() {
		// A city code for which the test expects no ads at all.
		Manager.getInstance().setCityCode("75");
		ShowActivity home = homeTab();
		String noAd = home.getString(R.string.ad_null_info);
		shake(home);
		waitUntil(() -> ShadowToast.showedToast(noAd));
		assertNull(shadowOf(home).getNextStartedActivity());
		// showedToast looks at every toast since the last reset; without the reset the second wait
		// would pass at once.
		ShadowToast.reset();
		shake(home);
		waitUntil(() -> ShadowToast.showedToast(noAd));
	}

	@Test
	public void aNearbyNewsItemTakesACommentThatShowsInItsList() {
		logIn();
		ShowActivity home = homeTab();
		home.findViewById(R.id.show_nearby_news_img).performClick();
		NearbyNewsActivity news = openStarted(home, NearbyNewsActivity.class);
		ListView list = news.findViewById(R.id.content_view);
		// Two news items for this city; a news item from another city must not be listed.
		waitUntil(() -> rows(list) == 2);
		assertTrue(text(news).contains("王府井美食节开幕"));
		assertFalse(text(news).contains("外滩灯光秀"));

		list.performItemClick(null, 0, 0);
		NearbyNewsDetailsActivity detail = openStarted(news, NearbyNewsDetailsActivity.class);
		ListView comments = detail.findViewById(R.id.listView);
		// Counted before the wait, so the list has to match what the store already holds for
		// activity 1.
		int stored = commentsOf(1);
		waitUntil(() -> rows(comments) == stored);
		assertTrue(text(detail).contains("王府井美食节开幕\n2026-12-05 10:00\n本周六起王府井大街举办美食节"));

		((EditText) detail.findViewById(R.id.comment_edit)).setText("一定去");
		detail.findViewById(R.id.publish_Btn).performClick();
		waitUntil(() -> rows(comments) == stored + 1);
		assertTrue(text(detail).contains("赵六\n一定去\n"));
		assertEquals(stored + 1, commentsOf(1));
	}

	@Test
	public void anEmptyCommentIsNotSent() {
		logIn();
		NearbyNewsActivity news = Robolectric.buildActivity(NearbyNewsActivity.class).setup().get();
		ListView list = news.findViewById(R.id.content_view);
		waitUntil(() -> rows(list) == 2);
		// Position 1 opens the news item whose comments are counted under activity 2 below.
		list.performItemClick(null, 1, 1);
		NearbyNewsDetailsActivity detail = openStarted(news, NearbyNewsDetailsActivity.class);
		((EditText) detail.findViewById(R.id.comment_edit)).setText("   ");
		detail.findViewById(R.id.publish_Btn).performClick();
		assertEquals(detail.getString(R.string.comment_null_failure), ShadowToast.getTextOfLatestToast());
		assertEquals(0, commentsOf(2));
	}

	/**
	 * Scans all news comment rows and counts those for one activity id; returns 0 when there are
	 * none.
	 */
	private int commentsOf(int activityId) {
		int n = 0;
		for (JsonObject row : backend.store.rows("newsComments")) {
			n += row.get("activityId").getAsInt() == activityId ? 1 : 0;
		}
		return n;
	}

	@Test
	public void aTapOnTheNoNewsPromptOpensNothing() {
		Manager.getInstance().setCityCode("75");
		NearbyNewsActivity news = Robolectric.buildActivity(NearbyNewsActivity.class).setup().get();
		ListView list = news.findViewById(R.id.content_view);
		// With no news for the city, the list shows only its header prompt, so the wait lasts
		// until that header is visible.
		waitUntil(() -> list.getAdapter() != null && list.getHeaderViewsCount() == 1
				&& list.getAdapter().getView(0, null, list).getVisibility() == View.VISIBLE);
		assertEquals(0, rows(list));
		// A tap on the header at position 0 must start nothing.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, list.getItemIdAtPosition(0));
		assertNull(shadowOf(news).getNextStartedActivity());
	}

	@Test
	public void touchingTheTextOfAnAdWithoutTextSelectsNothing() {
		Manager.getInstance().setCityCode("340");
		// Uses the next free adId for both id and adId; the ad has empty content and is the one
		// the test expects the shake to hand out under this city code.
		int adId = backend.store.nextId("ads", "adId");
		JsonObject ad = new JsonObject();
		ad.addProperty("id", adId);
		ad.addProperty("adId", adId);
		ad.addProperty("cityCode", "340");
		ad.addProperty("marketType", "0");
		ad.addProperty("adType", "0");
		ad.addProperty("content", "");
		ad.addProperty("pic", "/images/ad1.png");
		ad.addProperty("moneyEveryTime", "0.5");
		ad.addProperty("moneyTotal", "100");
		ad.addProperty("moneySpent", "0");
		ad.addProperty("merId", 1);
		ad.addProperty("status", "1");
		ad.addProperty("isCoupon", "1");
		backend.store.insert("ads", ad);
		logIn();
		AdDetailActivity shown = shakeFor("", AdDetailActivity.class);
		View text = shown.findViewById(R.id.adEdit);
		// Waits for layout, so the touch at (10, 10) falls inside the text view.
		waitUntil(() -> text.getWidth() > 0);
		long now = SystemClock.uptimeMillis();
		// Down and up 500 ms apart by their event times; with no text to select, nothing may be
		// copied into the input.
		text.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		text.dispatchTouchEvent(MotionEvent.obtain(now, now + 500, MotionEvent.ACTION_UP, 10, 10, 0));
		assertEquals("", ((EditText) shown.findViewById(R.id.showAdText)).getText().toString());
	}

	@Test
	public void aPaddingCellOfTheLeafletsGridShowsNoProductOfTheCellItReuses() {
		ShowActivity home = homeTab();
		home.<GridView>findViewById(R.id.merGridView).performItemClick(null, 0, 0);
		MerchantDiscountDetailsActivity leaflet = openStarted(home, MerchantDiscountDetailsActivity.class);
		GridView newest = leaflet.findViewById(R.id.newest_discount_gridview);
		waitUntil(() -> newest.getAdapter() != null);
		assertEquals(3, newest.getAdapter().getCount());
		// the grid scrolls: the cell that showed the first product is reused for the padding cell
		View cell = newest.getAdapter().getView(0, null, newest);
		assertTrue(visibleText(cell).contains("手切鲜羊肉"));
		newest.getAdapter().getView(2, cell, newest);
		assertEquals("", visibleText(cell));
	}

	/** Holds the button down until held is true, then lets it go. */
	private static void press(View button, BooleanSupplier held) {
		long now = SystemClock.uptimeMillis();
		// waitUntil runs the loopers while the button is down, so the screen can go on reacting to
		// the hold until held is true.
		button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		waitUntil(held);
		// The up event carries the same times as the down, so any timing during the hold comes
		// from the screen itself, not from the events.
		button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
	}

	/** The pressed ad shows its whole text, word by word while it is held. */
	private static BooleanSupplier shownAll(AdPressDetailActivity ad) {
		EditText shown = ad.findViewById(R.id.showAdText);
		// Requires the exact full text, comma included.
		return () -> shown.getText().toString().equals("老北京涮肉，手切鲜羊肉");
	}

	private static void openedLogin(Activity screen) {
		// Waits for the start, then takes the intent, so a later peek sees only newer starts.
		waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
		assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aCopiedOrPressedAdIsSubmittedAgainOnceLoggedIn() {
		// Nobody is logged in yet, so the submit must lead to login.
		AdDetailActivity copied = shakeFor("", AdDetailActivity.class);
		((EditText) copied.findViewById(R.id.showAdText)).setText("老北京涮肉 手切鲜羊肉");
		View submit = copied.findViewById(R.id.commitBtn);
		submit.performClick();
		openedLogin(copied);
		// The button is enabled again, so the same screen can be submitted once logged in.
		assertTrue(submit.isEnabled());

		AdPressDetailActivity pressed = shakeFor("", AdPressDetailActivity.class);
		View button = pressed.findViewById(R.id.commitBtn);
		press(button, shownAll(pressed));
		openedLogin(pressed);
		assertTrue(button.isEnabled());

		JsonObject user = logIn();
		// Once logged in, a press released at once is enough, because the text was already shown
		// in full.
		press(button, () -> true);
		waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		assertEquals(new BigDecimal("0.5"), balance(user));
	}

	@Test
	public void aPlayedAdIsPlayedAgainAfterTheLoginOrAFailedUpload() {
		AdPlayDetailActivity ad = shakeFor("1", AdPlayDetailActivity.class);
		AudioManager audio = (AudioManager) ad.getSystemService(Context.AUDIO_SERVICE);
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
		View play = ad.findViewById(R.id.commitBtn);
		play.performClick();
		openedLogin(ad);
		assertTrue(play.isEnabled());

		JsonObject user = logIn();
		// the merchant stops the ad while it plays, and runs it again afterwards
		JsonObject stored = backend.store.find("ads", "adId", "2");
		stored.addProperty("status", "0");
		// With the ad stopped, playing it ends in a refusal toast and leaves the button enabled
		// for another try.
		play.performClick();
		waitForToast("您已领过这个红包或红包已领完");
		assertTrue(play.isEnabled());
		stored.addProperty("status", "1");
		play.performClick();
		waitUntil(ad::isFinishing);
		assertEquals(new BigDecimal("0.3"), balance(user));
	}

	@Test
	public void anAdIsReadAgainAfterNoWordsWereMadeOutOrTheLogin() {
		AdReadDetailActivity ad = shakeFor("2", AdReadDetailActivity.class);
		View read = ad.findViewById(R.id.commitBtn);
		// An empty recognised text counts as no words made out.
		System.setProperty("voice.recognition.text", "");
		read.performLongClick();
		waitForToast(ad.getString(R.string.readad_content_error));
		assertTrue(read.isEnabled());

		// Matching words while nobody is logged in lead to login, and the button stays enabled.
		System.setProperty("voice.recognition.text", "星光KTV大小包间通宵欢唱");
		read.performLongClick();
		openedLogin(ad);
		assertTrue(read.isEnabled());
	}

	@Test
	public void aShakeBeforeTheFirstFixLeavesTheLeafletsToTheNextResume() {
		Manager.getInstance().saveString("newscouponid", "3");
		// The controller stops short of visible(), so the shake happens before the screen has
		// finished starting.
		ActivityController<ShowActivity> controller = Robolectric.buildActivity(ShowActivity.class).create().start().resume();
		ShowActivity home = controller.get();
		shake(home);
		// The shake still leads to the news ad once the screen is visible.
		controller.visible();
		waitUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
		assertEquals(NewsCouponDetailActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		// Pausing and resuming makes the leaflets load, with the two leaflets of the city.
		controller.pause().resume();
		GridView grid = home.findViewById(R.id.merGridView);
		waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
	}

	@Test
	public void theLeafletsTelephoneRowDialsItsNumber() {
		ShowActivity home = homeTab();
		((GridView) home.findViewById(R.id.merGridView)).performItemClick(null, 0, 0);
		MerchantDiscountDetailsActivity leaflet = openStarted(home, MerchantDiscountDetailsActivity.class);
		leaflet.findViewById(R.id.telephLin).performClick();
		Intent dial = shadowOf(leaflet).getNextStartedActivity();
		// ACTION_DIAL only opens the dialer with the number filled in, which is why no call
		// permission is involved.
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:01065001234", dial.getDataString());
	}
}
