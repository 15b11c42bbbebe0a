/*
 * The my tab and the screens it opens are driven against backend.store. logIn makes a new user per
 * call, writing both the store row and the Manager session the app reads. Tests then build the tab
 * inside MainTabActivity, wait for replies with waitUntil or settle, and check the intents its
 * taps record. Several assertions read the same user JsonObject after a save, so they expect the
 * backend to change that row in place. Pause and resume of the kept tab host, or results handed
 * over by hand, stand in for coming back from another screen.
 */
package com.obdania.moblie;

import static com.obdania.moblie.TestUtil.PNG;
import static com.obdania.moblie.TestUtil.openStarted;
import static com.obdania.moblie.TestUtil.pickPicture;
import static com.obdania.moblie.TestUtil.text;
import static com.obdania.moblie.TestUtil.waitForToast;
import static com.obdania.moblie.TestUtil.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;

import com.google.gson.JsonObject;
import com.obdania.moblie.activity.LoginActivity;
import com.obdania.moblie.activity.MainTabActivity;
import com.obdania.moblie.adapter.PullToRefreshMoreAdapter;
import com.obdania.moblie.bean.NearbyGossipBean;
import com.obdania.moblie.myinfo.DevelopMerchantActivity;
import com.obdania.moblie.myinfo.IdentiAptitude;
import com.obdania.moblie.myinfo.MyCouponActivity;
import com.obdania.moblie.myinfo.MyGossipActivity;
import com.obdania.moblie.myinfo.MyPushMessageActivity;
import com.obdania.moblie.myinfo.MyWebsiteActivity;
import com.obdania.moblie.myinfo.PaymentPassword;
import com.obdania.moblie.myinfo.SettingActivity;
import com.obdania.moblie.myinfo.ShareWeChatMoment;
import com.obdania.moblie.myinfo.UserInfoActivity;
import com.obdania.moblie.myinfo.UserTieleSetting;
import com.obdania.moblie.show.activity.ApplyMerchantActivity;
import com.obdania.moblie.show.activity.GentleBookActivity;
import com.obdania.moblie.show.activity.GossipParticularsActivity;
import com.obdania.moblie.show.activity.MerchantInfoActivity;
import com.obdania.moblie.show.activity.MyWalletActivity;
import com.obdania.moblie.utils.Manager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

/** The my tab: the user's page and its entries, the profile, the web address, one's own gossip. */
public class MyTabTest extends AppTest {

	/**
	 * Static, so the count survives JUnit's new instance per test and each user gets a unique
	 * phone number and name. The third logIn, for example, gives a number ending in 0003 and the
	 * name 用户3.
	 */
	private static int numbers;

	/**
	 * Kept so that a test can pause and resume the tab host after leaving it.
	 */
	private ActivityController<MainTabActivity> main;

	@Before
	public void setUp() {
		// Reports external storage as mounted so that picking and cropping a picture can write its
		// files.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@After
	public void noUnreadMessages() {
		// Clears the unread count one test sets, so the badge doesn't carry into the next test.
		System.clearProperty("rongim.unread.count");
	}

	/** A new user, logged in as the login reply would leave it. */
	private JsonObject logIn() {
		JsonObject user = new JsonObject();
		user.addProperty("telephone", "1350000" + String.format("%04d", ++numbers));
		user.addProperty("customerName", "用户" + numbers);
		user.addProperty("merId", 0);
		// isMerchant is "1" both in the row and in Manager. With "1" the merchant entry opens
		// ApplyMerchantActivity, and after setting "0" it opens MerchantInfoActivity.
		user.addProperty("isMerchant", "1");
		user.addProperty("moneyUsable", 0.0);
		user.addProperty("sex", "0");
		backend.store.insert("users", user);
		Manager.getInstance().setSessionId(backend.store.newSession(user));
		Manager.getInstance().setIsMerchant("1");
		return user;
	}

	private static String name(JsonObject user) {
		return user.get("customerName").getAsString();
	}

	/** The my tab as MainTabActivity holds it. */
	private UserInfoActivity myTab() {
		main = Robolectric.buildActivity(MainTabActivity.class).setup();
		main.get().findViewById(R.id.radio_my).performClick();
		return (UserInfoActivity) main.get().getLocalActivityManager().getCurrentActivity();
	}

	/** Lets every request under way finish and its result reach the screen. */
	private static void settle() {
		// Requests run on the AsyncTask pool. The wait holds until no task is active and none is
		// queued, then idling the looper runs their posted results on the main thread.
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		waitUntil(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static Intent clickAndGetStarted(Activity activity, int id, Class<?> expected) {
		activity.findViewById(id).performClick();
		// This consumes the recorded intent, so each click is checked against its own start. If
		// the click started nothing, the next line fails.
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(expected.getName(), started.getComponent().getClassName());
		return started;
	}

	private static String edited(Activity activity) {
		return ((EditText) activity.findViewById(R.id.ed_alter_name)).getText().toString();
	}

	private static List<String> contents(ListView list) {
		List<String> contents = new ArrayList<>();
		// The list's adapter is wrapped in HeaderViewListAdapter once the pull-to-refresh list
		// holds its header. Until then this returns an empty list, and waitUntil keeps polling.
		if (list.getAdapter() instanceof HeaderViewListAdapter) {
			@SuppressWarnings("unchecked")
			PullToRefreshMoreAdapter<NearbyGossipBean> adapter = (PullToRefreshMoreAdapter<NearbyGossipBean>) ((HeaderViewListAdapter) list
					.getAdapter()).getWrappedAdapter();
			// Reads the wrapped adapter's items in display order.
			for (NearbyGossipBean bean : adapter.mList) {
				contents.add(bean.getContent());
			}
		}
		return contents;
	}

	private JsonObject gossip(JsonObject author, String content) {
		JsonObject row = new JsonObject();
		row.add("customerId", author.get("id"));
		row.addProperty("customerName", name(author));
		row.addProperty("content", content);
		// Empty pic and smallPic make these posts text-only.
		row.addProperty("pic", "");
		row.addProperty("smallPic", "");
		row.addProperty("createdTime", "2026-12-10 10:00:00");
		return backend.store.insert("gossip", row);
	}

	@Test
	public void theMyTabShowsTheAccountItsRewardsAndTheUnreadBadge() {
		// The app reads this property as the unread message count, and both badges must show 3.
		System.setProperty("rongim.unread.count", "3");
		JsonObject user = logIn();
		user.addProperty("rebateMerchant", 12.5);
		user.addProperty("rebateA", 3.2);
		user.addProperty("rebateB", 1.1);
		UserInfoActivity my = myTab();
		waitUntil(() -> text(my).contains(name(user)));
		String shown = text(my);
		// 徒弟奖励 is the sum 3.20 + 1.10 = 4.30. Every amount is shown with two decimals, so 12.5
		// becomes ￥ 12.50.
		assertTrue(shown.contains("商家\n申请入驻\n商家奖励\n￥ 12.50\n徒弟奖励\n￥ 4.30\n徒弟\n￥ 3.20\n徒孙\n￥ 1.10\n"));
		assertTrue(shown.contains("身份认证\n未申请\n"));
		assertEquals(View.GONE, my.findViewById(R.id.unloginLin).getVisibility());
		// remarkView and newsView are static fields, read here without going through the
		// activities.
		assertEquals("3", UserInfoActivity.remarkView.getText().toString());
		assertEquals(View.VISIBLE, UserInfoActivity.remarkView.getVisibility());
		assertEquals("3", MainTabActivity.newsView.getText().toString());
		assertEquals(View.VISIBLE, MainTabActivity.newsView.getVisibility());
	}

	@Test
	public void eachEntryOfTheMyTabOpensItsScreen() {
		JsonObject user = logIn();
		UserInfoActivity my = myTab();
		waitUntil(() -> text(my).contains(name(user)));
		// Lets every request started on load finish before the taps, since some intents carry
		// loaded data such as the invite code.
		settle();
		// The invite code is YQ followed by the user's id; a user with id 7 gets YQ7.
		String code = "YQ" + user.get("id").getAsString();
		assertEquals("0", clickAndGetStarted(my, R.id.linear_layout_money, MyWalletActivity.class)
				.getStringExtra("isShowMoblieRec"));
		Intent merchants = clickAndGetStarted(my, R.id.merchan_rebate_Layout, DevelopMerchantActivity.class);
		assertEquals(Arrays.asList(code, "0", "15%"), Arrays.asList(merchants.getStringExtra("inventCode"),
				merchants.getStringExtra("merOrapprentice"), merchants.getStringExtra("merchantRebateRate")));
		Intent apprentices = clickAndGetStarted(my, R.id.apprentice_rebate_Layout, DevelopMerchantActivity.class);
		assertEquals(Arrays.asList("1", "10", "5"), Arrays.asList(apprentices.getStringExtra("merOrapprentice"),
				apprentices.getStringExtra("rebateA"), apprentices.getStringExtra("rebateB")));
		clickAndGetStarted(my, R.id.moreImg, SettingActivity.class);
		clickAndGetStarted(my, R.id.login_Lin, UserTieleSetting.class);
		clickAndGetStarted(my, R.id.mycouponLin, MyCouponActivity.class);
		clickAndGetStarted(my, R.id.gossipLin, MyGossipActivity.class);
		clickAndGetStarted(my, R.id.friendLin, GentleBookActivity.class);
		clickAndGetStarted(my, R.id.notifacanews_lin, MyPushMessageActivity.class);
		clickAndGetStarted(my, R.id.userin_identity_verify_Layout, IdentiAptitude.class);
		clickAndGetStarted(my, R.id.userin_modification_payment_Layout, PaymentPassword.class);
		clickAndGetStarted(my, R.id.enterMerLin, ApplyMerchantActivity.class);
		// Changing only Manager's flag redirects the same entry, without reloading the tab.
		Manager.getInstance().setIsMerchant("0");
		clickAndGetStarted(my, R.id.enterMerLin, MerchantInfoActivity.class);

		Intent share = clickAndGetStarted(my, R.id.shareImg, ShareWeChatMoment.class);
		// The share screen is built from the recorded intent to check that it shows the same
		// invite code.
		ShareWeChatMoment shareScreen = Robolectric.buildActivity(ShareWeChatMoment.class, share).setup().get();
		assertTrue(text(shareScreen).contains("分享\n我的邀请码为：" + code + "\n微信好友\n朋友圈"));

		// the messages: the first tap asks for the chat token
		Manager.getInstance().saveString("rcToken", "");
		my.findViewById(R.id.newsLin).performClick();
		waitUntil(() -> !Manager.getInstance().getRcToken().isEmpty());
		assertEquals(user.get("rcToken").getAsString(), Manager.getInstance().getRcToken());
	}

	@Test
	public void loggedOutTheMyTabOffersTheLoginAndItsEntriesAskForIt() {
		// An empty session id means logged out.
		Manager.getInstance().setSessionId("");
		UserInfoActivity my = myTab();
		assertEquals(View.VISIBLE, my.findViewById(R.id.unloginLin).getVisibility());
		assertEquals(View.GONE, my.findViewById(R.id.login_Lin).getVisibility());
		assertEquals(View.GONE, MainTabActivity.newsView.getVisibility());
		clickAndGetStarted(my, R.id.unloginLin, LoginActivity.class);
		clickAndGetStarted(my, R.id.linear_layout_money, LoginActivity.class);
		clickAndGetStarted(my, R.id.gossipLin, LoginActivity.class);
		// Each of the three taps started only the login screen, and nothing else is left queued.
		assertNull(shadowOf(my).getNextStartedActivity());
	}

	@Test
	public void theProfileChangesThePictureNameAndSexAndTheMyTabShowsThemAfterReturning() throws IOException {
		JsonObject user = logIn();
		UserInfoActivity my = myTab();
		waitUntil(() -> text(my).contains(name(user)));
		my.findViewById(R.id.login_Lin).performClick();
		UserTieleSetting setting = openStarted(my, UserTieleSetting.class);
		// Waits until the loaded name fills the edit field. Sex "0" from logIn shows as male.
		waitUntil(() -> name(user).equals(edited(setting)));
		assertTrue(((RadioButton) setting.findViewById(R.id.maleRadioButton)).isChecked());

		setting.findViewById(R.id.my_title).performClick();
		// The avatar tap opens the picture choice, which pickPicture carries through so that a
		// cropped picture is waiting to be saved.
		pickPicture(setting);
		String newName = "新名字" + numbers;
		((EditText) setting.findViewById(R.id.ed_alter_name)).setText(newName);
		setting.findViewById(R.id.femaleRadioButton).performClick();
		setting.findViewById(R.id.setting_save).performClick();
		waitUntil(setting::isFinishing);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		// The same user object now holds the saved name, sex "1" for female, and an uploaded
		// headPic path.
		assertEquals(newName, name(user));
		assertEquals("1", user.get("sex").getAsString());
		assertTrue(user.get("headPic").getAsString().startsWith("/upload/headPic/"));

		// Pausing and resuming the tab host brings the my tab back with the new name. A fresh
		// profile screen shows the saved name, sex and picture.
		main.pause().resume();
		waitUntil(() -> text(my).contains(newName));
		UserTieleSetting again = Robolectric.buildActivity(UserTieleSetting.class).setup().get();
		waitUntil(() -> newName.equals(edited(again)));
		assertTrue(((RadioButton) again.findViewById(R.id.femaleRadioButton)).isChecked());
		assertEquals(View.VISIBLE, again.findViewById(R.id.userin_img).getVisibility());
	}

	@Test
	public void anEmptyNameIsRefusedAndTheProfileStaysOpen() {
		JsonObject user = logIn();
		UserTieleSetting setting = Robolectric.buildActivity(UserTieleSetting.class).setup().get();
		waitUntil(() -> name(user).equals(edited(setting)));
		((EditText) setting.findViewById(R.id.ed_alter_name)).setText("  ");
		setting.findViewById(R.id.setting_save).performClick();
		waitForToast("昵称不能为空");
		assertFalse(setting.isFinishing());
		// The stored name is still the one logIn gave, since numbers hasn't changed since then.
		assertEquals("用户" + numbers, name(user));
	}

	@Test
	public void theWebAddressMustBeOneAndIsSavedInFull() {
		JsonObject user = logIn();
		MyWebsiteActivity site = Robolectric.buildActivity(MyWebsiteActivity.class, new Intent().putExtra("wb", ""))
				.setup().get();
		EditText address = site.findViewById(R.id.my_microblog);
		// Text that is not an address is refused with a toast, and the screen stays open.
		address.setText("我的主页");
		site.findViewById(R.id.memberBtn).performClick();
		assertEquals("网址格式不正确", ShadowToast.getTextOfLatestToast());
		assertFalse(site.isFinishing());

		address.setText("example.org/me?a=1&b=2");
		site.findViewById(R.id.memberBtn).performClick();
		waitUntil(site::isFinishing);
		// Result code 1127 returns the saved address in newWebsite, and the same value is written
		// to the user's row.
		assertEquals(1127, shadowOf(site).getResultCode());
		assertEquals("http://www.example.org/me?a=1&b=2", shadowOf(site).getResultIntent().getStringExtra("newWebsite"));
		assertEquals("http://www.example.org/me?a=1&b=2", user.get("myWebsite").getAsString());

		for (String own : new String[] { "https://www.example.org/me", "http://example.org/me" }) {
			MyWebsiteActivity again = Robolectric.buildActivity(MyWebsiteActivity.class, new Intent().putExtra("wb", ""))
					.setup().get();
			((EditText) again.findViewById(R.id.my_microblog)).setText(own);
			again.findViewById(R.id.memberBtn).performClick();
			waitUntil(again::isFinishing);
			assertEquals(own, user.get("myWebsite").getAsString());
		}
	}

	@Test
	public void myGossipListsMyOwnPostsAndOneIDeleteLeavesIt() {
		// Another user's post comes first, so the list must leave it out. Calling logIn twice also
		// moves numbers on, making the strings below unique to this test.
		gossip(logIn(), "别人的八卦" + numbers);
		JsonObject user = logIn();
		String first = "我的第一条八卦" + numbers;
		String second = "我的第二条八卦" + numbers;
		gossip(user, first);
		gossip(user, second);
		UserInfoActivity my = myTab();
		my.findViewById(R.id.gossipLin).performClick();
		MyGossipActivity mine = openStarted(my, MyGossipActivity.class);
		ListView list = mine.findViewById(R.id.content_view);
		// Newest first, so the second post comes before the first.
		waitUntil(() -> contents(list).equals(Arrays.asList(second, first)));

		// Header views count in list positions, so adding one to the header count gives the second
		// data row, the first post.
		int position = list.getHeaderViewsCount() + 1;
		list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
		ShadowActivity.IntentForResult request = shadowOf(mine).getNextStartedActivityForResult();
		// The details screen is started for a result with request code 1142.
		assertEquals(1142, request.requestCode);
		GossipParticularsActivity details = Robolectric.buildActivity(GossipParticularsActivity.class, request.intent)
				.setup().get();
		details.findViewById(R.id.deleteText).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(details::isFinishing);
		// Hands the details' result back to My gossip by hand, as the system would when it
		// finishes. The list then drops the deleted post.
		shadowOf(mine).receiveResult(request.intent, shadowOf(details).getResultCode(), shadowOf(details).getResultIntent());
		waitUntil(() -> contents(list).equals(Arrays.asList(second)));
		assertNull(backend.store.find("gossip", "content", first));
	}

	@Test
	public void aProfilePictureGivenUpOrPickedWhileTheScreenWasMadeAgainSaves() throws IOException {
		JsonObject user = logIn();
		UserTieleSetting setting = Robolectric.buildActivity(UserTieleSetting.class).setup().get();
		waitUntil(() -> name(user).equals(edited(setting)));
		// a cropped picture given up: the avatar tapped again and the picker cancelled
		setting.findViewById(R.id.my_title).performClick();
		pickPicture(setting);
		// Tapping the avatar again and cancelling the picker must not stop the save, which still
		// succeeds.
		setting.findViewById(R.id.my_title).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.item_popupwindows_cancel).performClick();
		setting.findViewById(R.id.setting_save).performClick();
		waitUntil(setting::isFinishing);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());

		// the gallery's picture comes back to the screen that the system made again meanwhile
		ActivityController<UserTieleSetting> controller = Robolectric.buildActivity(UserTieleSetting.class).setup();
		waitUntil(() -> name(user).equals(edited(controller.get())));
		controller.get().findViewById(R.id.my_title).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.item_popupwindows_Photo).performClick();
		// recreate stands for the system making the screen again while the gallery was open.
		// Request code 13 is then delivered to the new instance with a MediaStore image Uri.
		UserTieleSetting made = controller.recreate().get();
		shadowOf(made).callOnActivityResult(13, Activity.RESULT_OK,
				new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1")));
		ShadowActivity.IntentForResult crop = shadowOf(made).getNextStartedActivityForResult();
		// The crop request's output extra names the file the crop should fill. The test writes the
		// PNG bytes there, as a crop app would.
		File file = new File(((Uri) crop.intent.getParcelableExtra("output")).getPath());
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(Base64.decode(PNG, Base64.DEFAULT));
		}
		// The crop result carries no data, so the screen has to read the picture from that output
		// file.
		shadowOf(made).receiveResult(crop.intent, Activity.RESULT_OK, null);
		made.findViewById(R.id.setting_save).performClick();
		waitUntil(made::isFinishing);
		assertTrue(user.get("headPic").getAsString().startsWith("/upload/headPic/"));
	}
}
