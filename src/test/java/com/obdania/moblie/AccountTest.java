/*
 * Runs the account screens the way a user would, against the backend started for each test:
 * logging in, registering through the phone screen and SMS code, recovering a forgotten password,
 * the settings screen and the pay password. Helpers create users directly in the store, or give
 * them a session without the login screen. Other helpers type into fields, click buttons and wait
 * for the app's background requests. Each test then checks both what the screens show and what the
 * store holds.
 */
package com.obdania.moblie;

import static com.obdania.moblie.TestUtil.openStarted;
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
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.obdania.moblie.activity.BootAnimationActivity;
import com.obdania.moblie.activity.GetPhoneCodeActivity;
import com.obdania.moblie.activity.LoginActivity;
import com.obdania.moblie.activity.MainTabActivity;
import com.obdania.moblie.activity.RegistrationActivity;
import com.obdania.moblie.manager.InquireCityCodeDbManager;
import com.obdania.moblie.myinfo.PaymentPassword;
import com.obdania.moblie.myinfo.SettingActivity;
import com.obdania.moblie.myinfo.UpdatePwdActivity;
import com.obdania.moblie.utils.Manager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.Supplier;

/** The account: log in, register, find the password, settings, the pay password. */
public class AccountTest extends AppTest {

	/**
	 * Static counter behind newNumber. Every call advances it, so each number generated while this
	 * class runs is different.
	 */
	private static int numbers;


	/** A number that no user of the shared store has yet. */
	private static String newNumber() {
		// The counter is padded to four digits behind a fixed prefix, so the first call gives
		// "13712340001" and every number is 11 digits up to the 9999th.
		return String.format("1371234%04d", ++numbers);
	}

	private JsonObject user(String password, String payPassword) {
		JsonObject user = new JsonObject();
		user.addProperty("telephone", newNumber());
		user.addProperty("password", password);
		user.addProperty("payPassword", payPassword);
		user.addProperty("customerName", "测试");
		user.addProperty("merId", 0);
		user.addProperty("isMerchant", "0");
		user.addProperty("moneyUsable", 0.0);
		user.addProperty("adServiceMoney", "0");
		// Insert returns the stored row. Tests later read values the app changed through this same
		// object, for example payPassword after a change.
		return backend.store.insert("users", user);
	}

	/** Logs the user in without the login screen, as its session would stand after one. */
	private void session(JsonObject user) {
		// The session comes straight from the store, so no login request is made and the test
		// starts from a state equal to a finished login.
		Manager.getInstance().setSessionId(backend.store.newSession(user));
		Manager.getInstance().setTelephone(user.get("telephone").getAsString());
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Types into the login screen and logs in; the screen closes once the backend lets the user in. */
	private static void logIn(LoginActivity login, String account, String password) {
		type(login, R.id.userNameEdit, account);
		type(login, R.id.login_user_pass, password);
		login.findViewById(R.id.login_btn).performClick();
	}

	/** The last SMS code that the backend sent to the number. */
	private String smsCode(String telephone) {
		Supplier<JsonObject> sms = () -> {
			// The lookup holds the store's monitor, so it does not read the code while the backend
			// is writing to the store.
			synchronized (backend.store) {
				return backend.store.find("smsCodes", "telephone", telephone);
			}
		};
		// Sending the SMS runs in the background, so this waits for the code to appear before
		// reading it.
		waitUntil(() -> sms.get() != null);
		return sms.get().get("code").getAsString();
	}

	/** From the phone number screen to the code, password and submit of the registration screen. */
	private RegistrationActivity fillRegistration(LoginActivity login, int entry, String telephone, String password) {
		// The entry is the login screen link that starts the flow: R.id.registerText to register,
		// or R.id.login_user_find_pass to find the password. Both go through the same phone screen
		// and registration screen.
		login.findViewById(entry).performClick();
		GetPhoneCodeActivity phone = openStarted(login, GetPhoneCodeActivity.class);
		type(phone, R.id.phonenum, telephone);
		phone.findViewById(R.id.next).performClick();
		// The phone screen closes only after the backend has accepted the number. Only then is the
		// registration screen it started taken from the recorded intent.
		waitUntil(phone::isFinishing);
		RegistrationActivity registration = openStarted(phone, RegistrationActivity.class);
		// The number typed on the phone screen must arrive prefilled on the registration screen.
		assertEquals(telephone, text(registration, R.id.userNameEdit));
		registration.findViewById(R.id.get_send_code).performClick();
		type(registration, R.id.verifyCodeEdit, smsCode(telephone));
		type(registration, R.id.userPasswordEdit, password);
		// The submit button must be enabled once the code and password are filled in.
		assertTrue(registration.findViewById(R.id.commit_register).isEnabled());
		registration.findViewById(R.id.commit_register).performClick();
		return registration;
	}

	/** Opens the pay password screen, types the old password and the new one twice, and saves. */
	private static PaymentPassword savePayPassword(String old, String password, String again) {
		PaymentPassword pay = Robolectric.buildActivity(PaymentPassword.class).setup().get();
		type(pay, R.id.et_password, old);
		type(pay, R.id.et_new_password, password);
		type(pay, R.id.et_new_password2, again);
		pay.findViewById(R.id.password_save).performClick();
		return pay;
	}

	/** What the browser shows for the address, posting the form's fields when they are given. */
	private static String browse(Uri address, String form) throws IOException {
		// This is a plain GET unless a form is given. Writing to the output stream makes
		// HttpURLConnection send a POST with that body.
		HttpURLConnection connection = (HttpURLConnection) new URL(address.toString()).openConnection();
		if (form != null) {
			connection.setDoOutput(true);
			// The caller passes the form already URL-encoded, and it is sent as UTF-8 bytes.
			connection.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream in = connection.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	private static LoginActivity loginScreen() {
		return Robolectric.buildActivity(LoginActivity.class).setup().get();
	}

	@Test
	public void logInFromWhereNoOneIsLoggedInKeepsTheSessionAndCloses() {
		JsonObject user = user("123456", "");
		// The feedback row of the settings screen sends a user who is not logged in to the login
		// screen. That is the way in here.
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		setting.findViewById(R.id.adviceRela).performClick();
		LoginActivity login = openStarted(setting, LoginActivity.class);

		logIn(login, user.get("telephone").getAsString(), "123456");
		waitUntil(login::isFinishing);
		// The session the app stored belongs to this user, and the login sent the longitude set by
		// AppTest, which the backend saved on the user.
		assertEquals(user, backend.store.sessionUser(Manager.getInstance().getSessionId()));
		assertEquals("116.404", user.get("longitude").getAsString());
		assertEquals(user.get("telephone").getAsString(), Manager.getInstance().getTelephone());
	}

	@Test
	public void aNewNumberRegistersInTheLocatedCityOpensTheMainTabsAndThenLogsIn() {
		// the start screen fills the city list that the registration looks the located city up in
		Robolectric.buildActivity(BootAnimationActivity.class).setup();
		// Waits until the local city database has as many rows as the backend's city list, so that
		// looking up the located city during registration can succeed.
		waitUntil(() -> new InquireCityCodeDbManager().getAllCitysBean().size() == backend.store.rows("cities").size());
		String telephone = newNumber();
		LoginActivity login = loginScreen();
		RegistrationActivity registration = fillRegistration(login, R.id.registerText, telephone, "abc123");
		assertEquals("注册", text(registration, R.id.title_text));

		waitUntil(registration::isFinishing);
		openStarted(registration, MainTabActivity.class);
		// A successful registration closes the login screen that started the flow, as well as the
		// registration screen.
		assertTrue(login.isFinishing());
		JsonObject user = backend.store.find("users", "telephone", telephone);
		assertEquals(user, backend.store.sessionUser(Manager.getInstance().getSessionId()));
		// The city code comes from looking up the located city in the city list that the start
		// screen filled.
		assertEquals("131", user.get("cityCode").getAsString());

		// A new login screen is used, because the first one has already closed. Logging in with
		// the new password shows that the account works.
		LoginActivity again = loginScreen();
		logIn(again, telephone, "abc123");
		waitUntil(again::isFinishing);
	}

	@Test
	public void findingThePasswordSetsANewOneAndTheOldOneStopsWorking() {
		JsonObject user = user("111111", "");
		String telephone = user.get("telephone").getAsString();
		LoginActivity login = loginScreen();
		// Finding the password reuses the registration screen with a different title. An existing
		// number gets the new password "222222".
		RegistrationActivity registration = fillRegistration(login, R.id.login_user_find_pass, telephone, "222222");
		assertEquals("找回密码", text(registration, R.id.title_text));
		waitUntil(registration::isFinishing);
		openStarted(registration, MainTabActivity.class);

		LoginActivity old = loginScreen();
		logIn(old, telephone, "111111");
		// The old password is refused with the backend's message, and the screen stays open.
		waitForToast("账号或密码错误");
		assertFalse(old.isFinishing());
		LoginActivity fresh = loginScreen();
		logIn(fresh, telephone, "222222");
		waitUntil(fresh::isFinishing);
		// The new password logs in the same user row as before.
		assertEquals(user, backend.store.sessionUser(Manager.getInstance().getSessionId()));
	}

	@Test
	public void settingsSwitchNoticesOpenPagesCheckTheVersionAndLogOut() throws IOException {
		JsonObject user = user("123456", "");
		session(user);
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		// The version label is checked as displayed.
		assertEquals("V1.0", text(setting, R.id.versionText));

		setting.findViewById(R.id.switchView).performClick();
		// The tap changes the stored user's noticeFlag to "1" in the background, while the app's
		// own push setting turns off.
		waitUntil(() -> user.has("noticeFlag") && "1".equals(user.get("noticeFlag").getAsString()));
		assertFalse(Manager.getInstance().getPushMessage());

		setting.findViewById(R.id.us_protocol).performClick();
		// The protocol page opens as an ACTION_VIEW intent in a browser. The page is then fetched
		// directly and checked for the protocol text in the store.
		Intent page = shadowOf(setting).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertTrue(browse(page.getData(), null).contains(backend.store.object("pages").get("protocol").getAsString()));

		setting.findViewById(R.id.adviceRela).performClick();
		Uri feedback = shadowOf(setting).getNextStartedActivity().getData();
		assertTrue(browse(feedback, null).contains("<textarea name=\"content\">"));
		// Posting the form with URL-encoded content gets a thank-you page, and the suggestion is
		// stored under this user's id.
		assertTrue(browse(feedback, "content=" + Uri.encode("摇一摇 希望更灵敏")).contains("感谢您的反馈"));
		assertEquals("摇一摇 希望更灵敏", backend.store.find("suggestions", "customerId", user.get("id").getAsString()).get("content").getAsString());

		setting.findViewById(R.id.more_versionupdate).performClick();
		waitForToast("已经是最新版本");

		setting.findViewById(R.id.exit_rela).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Logging out leaves an empty session id and opens the login screen.
		waitUntil(() -> Manager.getInstance().getSessionId().isEmpty());
		openStarted(setting, LoginActivity.class);
	}

	@Test
	public void thePayPasswordChangesWhenTheOldOneIsRight() {
		JsonObject user = user("123456", "111111");
		session(user);
		// The arguments are the old pay password, then the new one twice.
		PaymentPassword pay = savePayPassword("111111", "333333", "333333");
		waitUntil(pay::isFinishing);
		// The backend wrote the new pay password into the same user object that user() returned.
		assertEquals("333333", user.get("payPassword").getAsString());
	}

	@Test
	public void aForgottenPayPasswordIsSetAgainWithTheSmsCode() {
		JsonObject user = user("123456", "111111");
		session(user);
		PaymentPassword pay = Robolectric.buildActivity(PaymentPassword.class).setup().get();
		// The forgot-password link of the pay password screen leads to the SMS reset screen. The
		// code goes to the logged-in user's number, with no number typed.
		pay.findViewById(R.id.forget_passText).performClick();
		UpdatePwdActivity reset = openStarted(pay, UpdatePwdActivity.class);
		reset.findViewById(R.id.get_send_code).performClick();
		type(reset, R.id.find_user_ver, smsCode(user.get("telephone").getAsString()));
		type(reset, R.id.et_new_password, "444444");
		type(reset, R.id.et_new_password2, "444444");
		reset.findViewById(R.id.password_save).performClick();
		waitUntil(reset::isFinishing);
		assertEquals("444444", user.get("payPassword").getAsString());
	}

	@Test
	public void aRegisteredNumberCannotRegisterAndAnUnknownOneCannotFindAPassword() {
		String registered = user("123456", "").get("telephone").getAsString();
		GetPhoneCodeActivity phone = Robolectric.buildActivity(GetPhoneCodeActivity.class).setup().get();
		type(phone, R.id.phonenum, registered);
		phone.findViewById(R.id.next).performClick();
		waitForToast("输入的手机号码已经注册，请输入新的手机号码！");
		// A registered number gets a toast and no next screen is started.
		assertNull(shadowOf(phone).getNextStartedActivity());

		String unknown = newNumber();
		// The registration screen is opened directly in find-password mode for a number that no
		// one has. Asking for a code is refused, and no code is stored.
		Intent find = new Intent().putExtra("isFindPassword", "1").putExtra("telephone", unknown);
		RegistrationActivity registration = Robolectric.buildActivity(RegistrationActivity.class, find).setup().get();
		registration.findViewById(R.id.get_send_code).performClick();
		waitForToast("该手机号码未注册");
		assertNull(backend.store.find("smsCodes", "telephone", unknown));
	}

	@Test
	public void aWrongSmsCodeRegistersNoOne() {
		String telephone = newNumber();
		Intent intent = new Intent().putExtra("isFindPassword", "").putExtra("telephone", telephone);
		RegistrationActivity registration = Robolectric.buildActivity(RegistrationActivity.class, intent).setup().get();
		registration.findViewById(R.id.get_send_code).performClick();
		String code = smsCode(telephone);
		// Picks whichever of two codes differs from the code really sent, so the typed code is
		// always wrong.
		type(registration, R.id.verifyCodeEdit, code.equals("000000") ? "000001" : "000000");
		type(registration, R.id.userPasswordEdit, "abc123");
		registration.findViewById(R.id.commit_register).performClick();
		waitForToast("验证码错误");
		assertNull(backend.store.find("users", "telephone", telephone));
	}

	@Test
	public void emptyFieldsAndNewPasswordsThatDifferAreCaughtOnTheScreen() {
		JsonObject user = user("123456", "111111");
		LoginActivity login = loginScreen();
		logIn(login, user.get("telephone").getAsString(), "");
		// An empty password is caught on the screen before any request is made. The toast is there
		// at once, with no waiting, and no session is stored.
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		assertEquals("", Manager.getInstance().getSessionId());

		session(user);
		PaymentPassword pay = savePayPassword("111111", "333333", "333334");
		// New passwords that differ are refused locally. The screen stays open and nothing is
		// sent.
		assertEquals("两次输入的新密码不一致", ShadowToast.getTextOfLatestToast());
		assertFalse(pay.isFinishing());
	}

	@Test
	public void aWrongOldPayPasswordShowsTheBackendsMessage() {
		JsonObject user = user("123456", "111111");
		session(user);
		PaymentPassword pay = savePayPassword("999999", "333333", "333333");
		waitForToast("原支付密码错误");
		assertFalse(pay.isFinishing());
		// The backend's refusal leaves the stored pay password as it was.
		assertEquals("111111", user.get("payPassword").getAsString());
	}

	@Test
	public void aPasswordWithSignsRegistersWhereTheFixNamesNoDistrictAndThenLogsIn() {
		Robolectric.buildActivity(BootAnimationActivity.class).setup();
		waitUntil(() -> new InquireCityCodeDbManager().getAllCitysBean().size() == backend.store.rows("cities").size());
		// With no district property the location has no district, yet registration must still find
		// the user's city from the city list.
		System.clearProperty("location.district");
		String telephone = newNumber();
		// The password holds '&', '=', '+' and a space, all of which change meaning in a form body
		// unless encoded. Logging in with it afterwards shows that it was stored exactly as typed.
		RegistrationActivity registration = fillRegistration(loginScreen(), R.id.registerText, telephone, "a&b=c+d 1");
		waitUntil(registration::isFinishing);
		openStarted(registration, MainTabActivity.class);
		assertEquals("131", backend.store.find("users", "telephone", telephone).get("cityCode").getAsString());

		LoginActivity again = loginScreen();
		logIn(again, telephone, "a&b=c+d 1");
		waitUntil(again::isFinishing);
	}
}
