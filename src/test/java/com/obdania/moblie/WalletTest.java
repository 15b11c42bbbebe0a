/*
 * Exercises the wallet and gentleman-book screens end to end against the backend store. Each test
 * logs in a freshly inserted user, drives the screens by clicks and typed text, then checks both
 * the visible text and the rows the store kept. Helpers insert users, cards, bills and book links,
 * open loaded screens, answer pay dialogs, and hand activity results back by hand, since
 * Robolectric does not deliver a finished activity's result itself. A static counter keeps every
 * inserted user's telephone number and name distinct across the run.
 */
package com.obdania.moblie;

import static com.obdania.moblie.TestUtil.findText;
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
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.google.gson.JsonObject;
import com.obdania.moblie.activity.LoginActivity;
import com.obdania.moblie.bean.RechargePhoneMoneyBean;
import com.obdania.moblie.myinfo.IdentiAptitude;
import com.obdania.moblie.show.activity.GentleBookActivity;
import com.obdania.moblie.show.activity.MyWalletActivity;
import com.obdania.moblie.show.activity.MyWalletBillActivity;
import com.obdania.moblie.show.activity.SearchGentlemanActivity;
import com.obdania.moblie.trade.activity.AddCardActivity;
import com.obdania.moblie.trade.activity.GentlemanCardActivity;
import com.obdania.moblie.trade.activity.GetMoneyActivity;
import com.obdania.moblie.trade.activity.RechargeMoneyActivity;
import com.obdania.moblie.trade.activity.RechargePhoneActivity;
import com.obdania.moblie.utils.Manager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The wallet (balance, bills, top-up, withdrawal, phone top-up) and the gentleman book. */
public class WalletTest extends AppTest {

	/**
	 * This is static because JUnit makes a new instance for each test. A per-instance counter
	 * would restart at 1 and repeat telephone numbers already in the shared store.
	 */
	private static int numbers;


	/** A new logged-in user with the pay password 123456 and a balance; verified: identity approved. */
	private JsonObject logIn(double moneyUsable, boolean verified) {
		// An empty dynamic state and label are enough here: tests that log in only need the
		// balance, the pay password and the identity row.
		JsonObject user = person("用户", "", "");
		user.addProperty("payPassword", "123456");
		user.addProperty("moneyUsable", moneyUsable);
		// The identity row with status 0 is what these tests treat as approved. Without it, the
		// withdrawal test is sent to the verify prompt.
		if (verified) {
			JsonObject identity = new JsonObject();
			identity.add("customerId", user.get("id"));
			identity.addProperty("cerType", "1");
			identity.addProperty("status", "0");
			backend.store.insert("verifies", identity);
		}
		// The new session makes this user the logged-in one for every screen built after this
		// line.
		Manager.getInstance().setSessionId(backend.store.newSession(user));
		return user;
	}

	/** A new user with a unique number. */
	private JsonObject person(String name, String dynamicState, String label) {
		JsonObject user = new JsonObject();
		// Pre-increment gives 0001 on the first call, and %04d keeps the number at 11 digits up to
		// 9999 users. For example, call 12 gives 13700000012.
		user.addProperty("telephone", "1370000" + String.format("%04d", ++numbers));
		// The name gets the same counter unpadded, so each user's name is unique and can be found
		// in a shared list.
		user.addProperty("customerName", name + numbers);
		user.addProperty("merId", 0);
		user.addProperty("isMerchant", "1");
		user.addProperty("moneyUsable", 0.0);
		user.addProperty("sex", "0");
		user.addProperty("dynamicState", dynamicState);
		user.addProperty("label", label);
		// The object returned by insert is the stored row, which callers later read for the id and
		// balance.
		return backend.store.insert("users", user);
	}

	private static double balance(JsonObject user) {
		// The user passed in is the stored row, so this shows balances that the app's requests
		// changed through the backend.
		return user.get("moneyUsable").getAsDouble();
	}

	private List<JsonObject> storedRows(String table, JsonObject user) {
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject row : backend.store.rows(table)) {
			// Comparing as ints matches an id stored as a number or as a numeric string. Every row
			// of the table must carry customerId, or this fails.
			if (row.get("customerId").getAsInt() == user.get("id").getAsInt()) {
				rows.add(row);
			}
		}
		return rows;
	}

	/** The wallet as the my tab opens it, phone top-up shown, its balance loaded. */
	private ActivityController<MyWalletActivity> openWallet(String balance) {
		ActivityController<MyWalletActivity> wallet = Robolectric.buildActivity(MyWalletActivity.class,
				new Intent().putExtra("isShowMoblieRec", "0")).setup();
		// The balance is loaded asynchronously. Its text followed by 元 is the sign that the
		// request finished, so 260.5 must appear as 260.5元.
		waitUntil(() -> text(wallet.get()).contains(balance + "元"));
		return wallet;
	}

	/** Gives the pay password in the pay dialog that shows. */
	private static Dialog pay(String password) {
		// The latest dialog must be the pay dialog that the caller's confirm tap opened. Tapping
		// okBtn submits the typed password.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		((EditText) dialog.findViewById(R.id.payPassEdit)).setText(password);
		dialog.findViewById(R.id.okBtn).performClick();
		return dialog;
	}

	/** Hands the result of the finished activity back to the one that started it. */
	private static void answer(Activity from, ShadowActivity.IntentForResult request, Activity finished) {
		// The finished activity must have called finish. Its result code and intent are then
		// passed to the starter as its onActivityResult would receive them.
		assertTrue(finished.isFinishing());
		shadowOf(from).receiveResult(request.intent, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
	}

	private static ShadowActivity.IntentForResult startedForResult(Activity from, Class<?> cls) {
		// Consumes the next start-for-result and fails unless it names cls. The returned request
		// is later passed to answer.
		ShadowActivity.IntentForResult request = shadowOf(from).getNextStartedActivityForResult();
		assertEquals(cls.getName(), request.intent.getComponent().getClassName());
		return request;
	}

	private JsonObject card(JsonObject user) {
		JsonObject card = new JsonObject();
		card.add("customerId", user.get("id"));
		// This fixed card number ends in 7890, the tail that openWithdrawal waits to see.
		card.addProperty("cardNo", "6227001234567890");
		card.addProperty("cardUserName", "持卡人");
		card.addProperty("bankName", "中国建设银行");
		backend.store.insert("bankCards", card);
		// insert gave the row an id. The screens read it as cardId, so it is copied there as a
		// string.
		card.addProperty("cardId", card.get("id").getAsString());
		return card;
	}

	@Test
	public void theWalletShowsTheBalanceAndOpensTopUpWithdrawalPhoneTopUpAndBills() {
		JsonObject user = logIn(260.5, true);
		// The 500 gift only adds a bill row and does not touch the balance, which the wallet still
		// shows as 260.5.
		gift(user, 500);
		MyWalletActivity wallet = openWallet("260.5").get();
		// The visible lines must appear as one block in this order, so a missing or extra label
		// between them fails.
		assertTrue(text(wallet).contains("我的钱包\n可用余额\n260.5元\n充值\n提现\n手机充值\n我的账单"));

		wallet.findViewById(R.id.rechargeLayout).performClick();
		openStarted(wallet, RechargeMoneyActivity.class);
		wallet.findViewById(R.id.cashTextLayout).performClick();
		openStarted(wallet, GetMoneyActivity.class);
		wallet.findViewById(R.id.phoneBillTextLayout).performClick();
		// Peeking leaves the intent for openStarted. The balance string is passed to the phone
		// top-up as its userMoney extra.
		Intent phone = shadowOf(wallet).peekNextStartedActivity();
		assertEquals("260.5", phone.getStringExtra("userMoney"));
		openStarted(wallet, RechargePhoneActivity.class);
		wallet.findViewById(R.id.billTextLayout).performClick();
		MyWalletBillActivity bills = openStarted(wallet, MyWalletBillActivity.class);
		bills.findViewById(R.id.rechargeRab).performClick();
		// The gift's time shows without its year, and its amount shows with a plus sign and two
		// decimals.
		waitUntil(() -> text(bills).contains("系统赠送\n12-01 10:00:00\n+500.00"));
	}

	/** A recharge that the system gave the user, as the recharge records keep it. */
	private void gift(JsonObject user, int money) {
		JsonObject row = new JsonObject();
		row.add("customerId", user.get("id"));
		row.addProperty("billType", "2");
		row.addProperty("changeMoney", money + ".00");
		row.addProperty("changeTime", "2026-12-01 10:00:00");
		row.addProperty("resource", "4");
		row.addProperty("payMoney", money + ".00");
		row.addProperty("createdTime", "2026-12-01 10:00:00");
		row.addProperty("remark", "系统赠送");
		row.addProperty("payType", "1");
		backend.store.insert("bills", row);
	}

	@Test
	public void aTopUpByAlipayOrWechatIsLeftUnpaidAndTheBalanceStays() {
		JsonObject user = logIn(20, true);
		MyWalletActivity wallet = openWallet("20.0").get();
		wallet.findViewById(R.id.rechargeLayout).performClick();
		RechargeMoneyActivity recharge = openStarted(wallet, RechargeMoneyActivity.class);
		((EditText) recharge.findViewById(R.id.moneyUseEdit)).setText("50");
		// The first confirm uses the preselected pay method. The order is made, but payment does
		// not finish and the screen stays open.
		recharge.findViewById(R.id.confirmBtn).performClick();
		waitForToast("支付未完成，余额没有变化");
		assertFalse(recharge.isFinishing());

		recharge.findViewById(R.id.weixinRabtn).performClick();
		recharge.findViewById(R.id.confirmBtn).performClick();
		waitForToast("未安装微信或微信版本过低，不能使用微信支付");

		// Each attempt still leaves one unpaid order: two rows with resource 1 then 2 for the two
		// methods, status 0, and the amount 50 formatted as 50.00.
		List<JsonObject> orders = storedRows("recharges", user);
		assertEquals(2, orders.size());
		for (int i = 0; i < 2; i++) {
			assertEquals("50.00", orders.get(i).get("changeMoney").getAsString());
			assertEquals(String.valueOf(i + 1), orders.get(i).get("resource").getAsString());
			assertEquals("0", orders.get(i).get("status").getAsString());
		}
		// Neither attempt changed the balance or produced a bill.
		assertEquals(20.0, balance(user), 0.001);
		assertTrue(storedRows("bills", user).isEmpty());
	}

	@Test
	public void aUserBindsACardWithdrawsPartOfTheBalanceAndSeesTheBill() {
		JsonObject user = logIn(300, true);
		ActivityController<MyWalletActivity> controller = openWallet("300.0");
		MyWalletActivity wallet = controller.get();
		wallet.findViewById(R.id.cashTextLayout).performClick();
		GetMoneyActivity withdraw = openStarted(wallet, GetMoneyActivity.class);
		EditText amount = withdraw.findViewById(R.id.moneyUseEdit);
		// The hint states the maximum taken from the 300 balance, and the card area still offers
		// to bind a card.
		waitUntil(() -> "本次最多可提现300元".equals(String.valueOf(amount.getHint())) && text(withdraw).contains("绑定银行卡"));

		withdraw.findViewById(R.id.managerCardLin).performClick();
		ShadowActivity.IntentForResult request = startedForResult(withdraw, AddCardActivity.class);
		// The add-card screen is built from the request's own intent, so it sees whatever the
		// withdrawal screen passed.
		AddCardActivity add = Robolectric.buildActivity(AddCardActivity.class, request.intent).setup().get();
		((EditText) add.findViewById(R.id.cardNumEdit)).setText("6222020012345678");
		((EditText) add.findViewById(R.id.personName)).setText("张小明");
		add.findViewById(R.id.commitBtn).performClick();
		waitUntil(add::isFinishing);
		answer(withdraw, request, add);
		// After the result comes back, the screen must show a bank name for the entered number and
		// the tail 5678, its last four digits.
		waitUntil(() -> text(withdraw).contains("中国工商银行\n尾号5678"));

		amount.setText("120");
		withdraw.findViewById(R.id.confirmBtn).performClick();
		Dialog dialog = pay("123456");
		waitForToast("提现申请已提交，请等待处理");
		assertFalse(dialog.isShowing());
		// 300 minus 120 leaves 180 in the store straight away, before the wallet screen refreshes.
		assertEquals(180.0, balance(user), 0.001);
		// The amount field is cleared after a successful request.
		assertEquals("", amount.getText().toString());

		// Pausing and resuming the wallet makes it load the balance again, which now reads 180.0.
		controller.pause().resume();
		waitUntil(() -> text(wallet).contains("180.0元"));
		wallet.findViewById(R.id.billTextLayout).performClick();
		MyWalletBillActivity bills = openStarted(wallet, MyWalletBillActivity.class);
		// The withdrawal bill shows as pending, with its amount negative.
		waitUntil(() -> text(bills).contains("待处理\n") && text(bills).contains("-120.00"));
	}

	/** The withdrawal screen of a user with a bound card and 300 to withdraw, loaded. */
	private static GetMoneyActivity openWithdrawal() {
		GetMoneyActivity withdraw = Robolectric.buildActivity(GetMoneyActivity.class).setup().get();
		EditText amount = withdraw.findViewById(R.id.moneyUseEdit);
		// Waits for both the card inserted by card() and the hint for a 300 balance, so callers
		// must set up both first.
		waitUntil(() -> text(withdraw).contains("中国建设银行\n尾号7890") && "本次最多可提现300元".equals(String.valueOf(amount.getHint())));
		return withdraw;
	}

	@Test
	public void aWithdrawalOverTheBalanceOrWithAWrongPayPasswordTakesNothing() {
		JsonObject user = logIn(300, true);
		card(user);
		GetMoneyActivity withdraw = openWithdrawal();
		EditText amount = withdraw.findViewById(R.id.moneyUseEdit);

		// 300.5 is over the 300 balance. The toast is read right after the click, so this check
		// runs before any request.
		amount.setText("300.5");
		withdraw.findViewById(R.id.confirmBtn).performClick();
		assertEquals("提现金额不能超过可用余额", ShadowToast.getTextOfLatestToast());
		// 99 is under the 100 minimum and is refused the same way.
		amount.setText("99");
		withdraw.findViewById(R.id.confirmBtn).performClick();
		assertEquals("每次提现不能少于100元", ShadowToast.getTextOfLatestToast());

		amount.setText("150");
		withdraw.findViewById(R.id.confirmBtn).performClick();
		// A wrong password keeps the pay dialog open for another try and takes nothing.
		Dialog dialog = pay("654321");
		waitForToast("支付密码错误");
		assertTrue(dialog.isShowing());
		assertEquals(300.0, balance(user), 0.001);
		assertTrue(storedRows("bills", user).isEmpty());
	}

	@Test
	public void aUserWithoutAnApprovedIdentityIsSentToVerifyItBeforeWithdrawing() {
		// With verified false no identity row exists, so the check after the correct password
		// finds no approval.
		JsonObject user = logIn(300, false);
		card(user);
		GetMoneyActivity withdraw = openWithdrawal();
		((EditText) withdraw.findViewById(R.id.moneyUseEdit)).setText("100");
		withdraw.findViewById(R.id.confirmBtn).performClick();
		Dialog dialog = pay("123456");
		waitUntil(() -> !dialog.isShowing());
		AlertDialog prompt = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(prompt.isShowing());
		assertEquals("您还没有通过实名认证，认证后才能使用", shadowOf(prompt).getMessage().toString());
		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the work the click posted, so the verify screen's start is recorded before
		// openStarted looks.
		shadowOf(Looper.getMainLooper()).idle();
		openStarted(withdraw, IdentiAptitude.class);
		assertEquals(300.0, balance(user), 0.001);
	}

	/** Picks the amount in the phone top-up's grid and confirms the order in the popup. */
	private static void order(RechargePhoneActivity phone, String number, String amount) {
		((EditText) phone.findViewById(R.id.telephone_num_edit)).setText(number);
		GridView grid = phone.findViewById(R.id.gridView1);
		// The grid loads its six default amounts asynchronously.
		waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 6);
		// A manual measure and layout give the grid child views, which findText and
		// getPositionForView need.
		grid.measure(0, 0);
		grid.layout(0, 0, 1000, 1000);
		// Amounts show as the double followed by 元, so 50 appears as 50.0元.
		View item = findText(grid, amount + "元");
		int position = grid.getPositionForView(item);
		grid.performItemClick(item, position, grid.getItemIdAtPosition(position));
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		// The confirm popup repeats the number and amount on consecutive lines.
		assertTrue(visibleText(popup.getContentView()).contains(number + "\n" + amount + "元"));
		popup.getContentView().findViewById(R.id.confirmBtn).performClick();
	}

	@Test
	public void aPhoneIsToppedUpFromTheBalanceWithThePayPassword() {
		JsonObject user = logIn(100, true);
		MyWalletActivity wallet = openWallet("100.0").get();
		wallet.findViewById(R.id.phoneBillTextLayout).performClick();
		RechargePhoneActivity phone = openStarted(wallet, RechargePhoneActivity.class);
		order(phone, "13912345678", "50.0");
		// The pay dialog appears only after the order request returns. Checking for payPassEdit
		// tells it apart from any other dialog.
		waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.payPassEdit) != null);
		pay("123456");
		// The success alert formats the amount with two decimals (50.00), while the grid shows
		// 50.0.
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& "充值成功：13912345678充值50.00元".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		// 100 minus 50 leaves 50.
		assertEquals(50.0, balance(user), 0.001);
		JsonObject bill = storedRows("bills", user).get(0);
		assertEquals("手机充值13912345678", bill.get("remark").getAsString());
		assertEquals("50.00", bill.get("payMoney").getAsString());
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(phone.isFinishing());
	}

	@Test
	public void aPhoneTopUpOverTheBalanceIsNotOrdered() {
		JsonObject user = logIn(30, true);
		// userMoney 30.0 is below the 50 cell, so the tap is refused at once. The toast is read
		// with no wait.
		RechargePhoneActivity phone = Robolectric.buildActivity(RechargePhoneActivity.class,
				new Intent().putExtra("userMoney", "30.0")).setup().get();
		((EditText) phone.findViewById(R.id.telephone_num_edit)).setText("13912345678");
		GridView grid = phone.findViewById(R.id.gridView1);
		waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 6);
		grid.measure(0, 0);
		grid.layout(0, 0, 1000, 1000);
		View item = findText(grid, "50.0元");
		grid.performItemClick(item, grid.getPositionForView(item), grid.getItemIdAtPosition(grid.getPositionForView(item)));
		assertEquals("可用余额不足", ShadowToast.getTextOfLatestToast());

		// the wallet's balance was 100 when it opened the screen; another payment took it down since
		RechargePhoneActivity stale = Robolectric.buildActivity(RechargePhoneActivity.class,
				new Intent().putExtra("userMoney", "100.0")).setup().get();
		// This screen believes the balance is 100, so the order passes the grid and the popup. The
		// refusal arrives later as the same toast, with no order row and no change to the 30.
		order(stale, "13912345678", "50.0");
		waitForToast("可用余额不足");
		assertTrue(storedRows("phoneRecharges", user).isEmpty());
		assertEquals(30.0, balance(user), 0.001);
	}

	/** The row of the list that shows the text, drawn as the list would. */
	private static View row(ListView list, String text) {
		// Draws every adapter position with a fresh view and returns the first whose visible text
		// contains the text, or null.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (visibleText(row).contains(text)) {
				return row;
			}
		}
		return null;
	}

	/** Puts the two in each other's book in the given status, asked by the first. */
	private void bookFriends(JsonObject asker, JsonObject user, String status) {
		// Writes one row per direction. whoStart is 1 on the asker's own row and 2 on the other
		// user's row.
		for (JsonObject[] side : new JsonObject[][] { { asker, user }, { user, asker } }) {
			JsonObject row = new JsonObject();
			row.add("customerId", side[0].get("id"));
			row.add("friendCustomerId", side[1].get("id"));
			row.addProperty("status", status);
			// == compares identity, so this is true only on the first pass, where side[0] is the
			// asker object itself.
			row.addProperty("whoStart", side[0] == asker ? "1" : "2");
			backend.store.insert("bookFriends", row);
		}
	}

	private JsonObject bookRow(JsonObject user, JsonObject friend) {
		for (JsonObject row : storedRows("bookFriends", user)) {
			// Returns the first row of user's book that points at friend, or null once both sides
			// are deleted.
			if (row.get("friendCustomerId").getAsInt() == friend.get("id").getAsInt()) {
				return row;
			}
		}
		return null;
	}

	@Test
	public void aPersonFoundByTrendIsAddedToTheBookAndTheirCardOpensAndDeletesThem() {
		JsonObject user = logIn(0, false);
		// nanoTime makes the trend unique, so the trend search can match this person alone.
		String trend = "周末学做陶艺" + System.nanoTime();
		// The label holds entries separated by *. The screens show the two names without their
		// leading number codes.
		JsonObject person = person("陶艺", trend, "6-01陶艺*7-02茶道");
		person.addProperty("verifyName", "手艺人");
		JsonObject comment = new JsonObject();
		comment.add("customerId", person.get("id"));
		comment.addProperty("customerName", "路人");
		comment.addProperty("commentTime", "2026-12-07 10:00");
		comment.addProperty("commentLevel", "1");
		comment.addProperty("comment", "手艺很好");
		backend.store.insert("accountComments", comment);
		String name = person.get("customerName").getAsString();

		GentleBookActivity book = Robolectric.buildActivity(GentleBookActivity.class).setup().get();
		ListView members = book.findViewById(R.id.listView);
		waitUntil(() -> members.getAdapter() != null);
		assertEquals(0, rows(members));
		book.findViewById(R.id.add_Img).performClick();
		ShadowActivity.IntentForResult searchRequest = startedForResult(book, SearchGentlemanActivity.class);
		SearchGentlemanActivity search = Robolectric.buildActivity(SearchGentlemanActivity.class, searchRequest.intent).setup().get();
		((EditText) search.findViewById(R.id.search_ex)).setText(trend.substring(2));
		search.findViewById(R.id.trendText).performClick();
		ListView found = search.findViewById(R.id.content_view);
		waitUntil(() -> rows(found) == 1);
		View row = row(found, name);
		// A person not yet in the book shows name, trend, each label entry, and the add button, in
		// that order.
		assertTrue(visibleText(row).contains(name + "\n" + trend + "\n陶艺\n茶道\n加入君子簿"));
		row.findViewById(R.id.gentBookBtn).performClick();
		waitUntil(search::isFinishing);
		assertEquals("已发送添加请求，等待对方同意", ShadowToast.getTextOfLatestToast());
		// The add request stores both directions, with the user marked as starter.
		assertEquals("1", bookRow(user, person).get("whoStart").getAsString());
		assertEquals("2", bookRow(person, user).get("whoStart").getAsString());

		// Handing the search's result back makes the book reload and list the pending person.
		answer(book, searchRequest, search);
		waitUntil(() -> rows(members) == 1 && text(book).contains(name + "\n" + trend));
		assertTrue(text(book).contains("等待对方同意"));
		row(members, name).findViewById(R.id.headImg).performClick();
		ShadowActivity.IntentForResult cardRequest = startedForResult(book, GentlemanCardActivity.class);
		GentlemanCardActivity card = Robolectric.buildActivity(GentlemanCardActivity.class, cardRequest.intent).setup().get();
		waitUntil(() -> text(card).contains("手艺很好") && text(card).contains("手艺人"));
		// Sex 0 shows as male, and a missing identity row shows as not verified.
		assertTrue(text(card).contains(name + "\n男\n未实名认证\n"));
		assertTrue(text(card).contains("陶艺\n茶道\n"));
		// Comment level 1 shows as a good rating, followed by the text and time.
		assertTrue(text(card).contains("路人\n好评\n手艺很好\n2026-12-07 10:00"));

		card.findViewById(R.id.deleteText).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		confirm.findViewById(R.id.okBtn).performClick();
		waitUntil(card::isFinishing);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		// Deleting removes both directions of the link.
		assertNull(bookRow(user, person));
		assertNull(bookRow(person, user));
		answer(book, cardRequest, card);
		waitUntil(() -> rows(members) == 0);
	}

	@Test
	public void aRequestIsAgreedInTheBookAndThoseInItHaveNoAddButtonInASearch() {
		JsonObject user = logIn(0, false);
		JsonObject asker = person("琴友", "", "8-01古琴");
		String name = asker.get("customerName").getAsString();
		// Status 0 with the asker as starter leaves the user with agree and refuse buttons.
		bookFriends(asker, user, "0");

		GentleBookActivity book = Robolectric.buildActivity(GentleBookActivity.class).setup().get();
		ListView members = book.findViewById(R.id.listView);
		waitUntil(() -> rows(members) == 1);
		View row = row(members, name);
		assertTrue(visibleText(row).contains(name + "\n"));
		assertTrue(visibleText(row).contains("同意\n拒绝"));
		// Tapping a still-pending row only shows a toast and opens no chat.
		members.performItemClick(row, 0, 0);
		assertEquals("对方还没有同意，暂不能聊天", ShadowToast.getTextOfLatestToast());
		row.findViewById(R.id.acceptText).performClick();
		waitForToast("已同意");
		// A freshly drawn row no longer has the agree text once the request is accepted.
		waitUntil(() -> !visibleText(row(members, name)).contains("同意"));
		assertEquals("1", bookRow(user, asker).get("status").getAsString());
		assertEquals("1", bookRow(asker, user).get("status").getAsString());

		SearchGentlemanActivity search = Robolectric.buildActivity(SearchGentlemanActivity.class).setup().get();
		((EditText) search.findViewById(R.id.search_ex)).setText(asker.get("telephone").getAsString());
		search.findViewById(R.id.telephoneText).performClick();
		ListView found = search.findViewById(R.id.content_view);
		waitUntil(() -> rows(found) == 1);
		// Someone already in the book gets no add button in a search result.
		assertEquals(View.GONE, row(found, name).findViewById(R.id.gentBookBtn).getVisibility());
		((EditText) search.findViewById(R.id.search_ex)).setText("古琴");
		search.findViewById(R.id.labelText).performClick();
		// A label search may also return other users with the same label, so only this person's
		// presence is checked.
		waitUntil(() -> rows(found) >= 1 && row(found, name) != null);
	}

	@Test
	public void aGentlemanCardLeavesDialChatAndWebsiteUntilTheCardComes() {
		logIn(0, false);
		JsonObject person = person("名片", "", "");
		Intent intent = new Intent().putExtra("customerId", person.get("id").getAsString());
		GentlemanCardActivity card;
		// the backend stand-in answers the card request only after the taps
		synchronized (backend.store) {
			// While the block runs, the card's data has not arrived. None of the three taps may
			// start an activity before it does.
			card = Robolectric.buildActivity(GentlemanCardActivity.class, intent).setup().get();
			for (int id : new int[] { R.id.dialText, R.id.chatText, R.id.weiStationText }) {
				card.findViewById(id).performClick();
			}
			assertNull(shadowOf(card).getNextStartedActivity());
		}
		// Once the block ends, the card loads and shows the person's name.
		waitUntil(() -> text(card).contains(person.get("customerName").getAsString()));
	}

	@Test
	public void aWithdrawalOpenedLoggedOutGetsACardButNoBalanceAndIsNotSent() {
		// An empty session makes the screen send the user to login as soon as it is built.
		Manager.getInstance().setSessionId("");
		GetMoneyActivity withdraw = Robolectric.buildActivity(GetMoneyActivity.class).setup().get();
		assertEquals(LoginActivity.class.getName(), shadowOf(withdraw).getNextStartedActivity().getComponent().getClassName());
		JsonObject user = logIn(300, true);
		withdraw.findViewById(R.id.managerCardLin).performClick();
		ShadowActivity.IntentForResult request = startedForResult(withdraw, AddCardActivity.class);
		AddCardActivity add = Robolectric.buildActivity(AddCardActivity.class, request.intent).setup().get();
		((EditText) add.findViewById(R.id.cardNumEdit)).setText("6222020012345678");
		((EditText) add.findViewById(R.id.personName)).setText("张小明");
		add.findViewById(R.id.commitBtn).performClick();
		waitUntil(add::isFinishing);
		answer(withdraw, request, add);
		waitUntil(() -> text(withdraw).contains("中国工商银行\n尾号5678"));

		((EditText) withdraw.findViewById(R.id.moneyUseEdit)).setText("120");
		withdraw.findViewById(R.id.confirmBtn).performClick();
		// The screen was built logged out, so even after login and a bound card the request is
		// refused with a busy toast, and the stored balance stays 300.
		assertEquals("服务器繁忙，请稍后再试", ShadowToast.getTextOfLatestToast());
		assertEquals(300.0, balance(user), 0.001);
	}

	@Test
	@Config(qualifiers = "h260dp")
	public void thePhoneTopUpGridShowsEachCellsOwnAmountAfterScrolling() {
		logIn(100, true);
		List<JsonObject> more = new ArrayList<>();
		for (double money : new double[] { 300, 500, 1000 }) {
			JsonObject row = new JsonObject();
			// Each extra amount uses itself as its id, so the three rows have distinct ids.
			row.addProperty("id", (int) money);
			row.addProperty("money", money);
			more.add(backend.store.insert("phoneRechargeMoneys", row));
		}
		try {
			RechargePhoneActivity phone = Robolectric.buildActivity(RechargePhoneActivity.class,
					new Intent().putExtra("userMoney", "100.0")).setup().get();
			GridView grid = phone.findViewById(R.id.gridView1);
			// Nine amounts: the six defaults plus the three added here.
			waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 9 && grid.getChildCount() > 0);
			// the short screen shows the first row; scrolling to the third gives it the first row's cells
			assertEquals("height " + grid.getHeight(), 3, grid.getChildCount());
			// Scrolls 10 px at a time, at most 30 times, until position 6, the first cell of the
			// third row, is on screen.
			for (int i = 0; i < 30 && grid.getLastVisiblePosition() < 6; i++) {
				grid.scrollListBy(10);
			}
			// Positions 3 to 8 are visible, so the second and third rows now hold the six
			// children.
			assertEquals(3, grid.getFirstVisiblePosition());
			assertEquals(8, grid.getLastVisiblePosition());
			for (int i = 0; i < grid.getChildCount(); i++) {
				RechargePhoneMoneyBean amount = (RechargePhoneMoneyBean) grid.getAdapter().getItem(grid.getFirstVisiblePosition() + i);
				// Each visible cell, reused or new, must show its own item's amount, for example
				// money 300.0 as "300.0元\n".
				assertEquals(amount.money + "元\n", visibleText(grid.getChildAt(i)));
			}
		} finally {
			// Removes the added amounts so later tests see only the six defaults.
			for (JsonObject row : more) {
				backend.store.delete("phoneRechargeMoneys", row);
			}
		}
	}

	@Test
	public void aLabelEndingInItsSeparatorShowsItsOneEntryInTheBookAndInASearch() {
		JsonObject user = logIn(0, false);
		// The trailing * leaves one real entry, so the screens must show a single label and no
		// empty one.
		JsonObject friend = person("棋友", "", "9-01围棋*");
		String name = friend.get("customerName").getAsString();
		bookFriends(friend, user, "1");

		GentleBookActivity book = Robolectric.buildActivity(GentleBookActivity.class).setup().get();
		ListView members = book.findViewById(R.id.listView);
		waitUntil(() -> rows(members) == 1);
		// An empty dynamic state shows the placeholder line in the name's row.
		assertTrue(visibleText(row(members, name)).contains(name + "\n这个人很懒，还没有动态\n围棋\n"));

		SearchGentlemanActivity search = Robolectric.buildActivity(SearchGentlemanActivity.class).setup().get();
		((EditText) search.findViewById(R.id.search_ex)).setText(friend.get("telephone").getAsString());
		search.findViewById(R.id.telephoneText).performClick();
		ListView found = search.findViewById(R.id.content_view);
		waitUntil(() -> rows(found) == 1);
		assertTrue(visibleText(row(found, name)).contains("\n围棋\n"));
	}

	@Test
	public void aBillWithoutItsTimeStillShowsInTheBills() {
		JsonObject user = logIn(0, true);
		gift(user, 300);
		// The stored row loses its changeTime, so the bill must still list with its remark and
		// amount, just without a time.
		storedRows("bills", user).get(0).remove("changeTime");
		MyWalletBillActivity bills = Robolectric.buildActivity(MyWalletBillActivity.class).setup().get();
		bills.findViewById(R.id.rechargeRab).performClick();
		waitUntil(() -> text(bills).contains("系统赠送\n+300.00"));
	}
}
