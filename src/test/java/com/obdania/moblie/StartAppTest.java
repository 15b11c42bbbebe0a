/*
 * Drives the launcher screen under Robolectric and opens each activity it starts, checking where
 * the app goes: on a first launch, for a returning user, after a failed guide-picture download,
 * with a pushed message, and for a logged-in user's location report. Each test builds the boot
 * activity, polls the main looper until it has started something, then turns that recorded intent
 * into the next screen. State is shared through the Manager preferences, the backend store and the
 * push.message system property, so tests that change the latter two put them back.
 */
package com.obdania.moblie;

import static com.obdania.moblie.TestUtil.openStarted;
import static com.obdania.moblie.TestUtil.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.obdania.moblie.activity.BootAnimationActivity;
import com.obdania.moblie.activity.GuideActivity;
import com.obdania.moblie.activity.MainTabActivity;
import com.obdania.moblie.manager.InquireCityCodeDbManager;
import com.obdania.moblie.myinfo.MyPushMessageActivity;
import com.obdania.moblie.utils.Manager;
import com.obdania.moblie.view.PicturePreviewActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;

/** Starting the app from its launcher screen. */
public class StartAppTest extends AppTest {

	@After
	public void tearDown() {
		BootAnimationActivity.pushMessage = "";
		System.clearProperty("push.message");
	}

	private BootAnimationActivity boot() {
		return Robolectric.buildActivity(BootAnimationActivity.class).setup().get();
	}

	@Test
	public void firstLaunchKeepsTheGuidePictureAndCitiesThenOpensTheGuide() {
		BootAnimationActivity boot = boot();
		// The guide picture URL is saved off the main thread, so the test waits for it before
		// checking the version and the downloaded file.
		waitUntil(() -> !Manager.getInstance().getString("guidePicUrl", "").isEmpty());
		assertEquals("2", Manager.getInstance().getString("guidePicVersion", ""));
		assertTrue(new File(PicturePreviewActivity.getLocalPath("/images/start_v2.png")).isFile());
		// Waits until the local city database holds as many cities as the backend table. Rows that
		// are missing or extra both keep the counts apart.
		waitUntil(() -> new InquireCityCodeDbManager().getAllCitysBean().size() == backend.store.rows("cities").size());

		// The boot screen starts its next activity only after its work ends. peek leaves the
		// intent in place for openStarted to consume.
		waitUntil(() -> shadowOf(boot).peekNextStartedActivity() != null);
		GuideActivity guide = openStarted(boot, GuideActivity.class);
		assertTrue(boot.isFinishing());

		android.support.v4.view.ViewPager pager = guide.findViewById(R.id.guide_activity_viewpager);
		// count - 1 is the index of the last guide page, so the button is tapped from there.
		pager.setCurrentItem(pager.getAdapter().getCount() - 1);
		guide.findViewById(R.id.guide_activity_btn).performClick();
		openStarted(guide, MainTabActivity.class);
		assertFalse(Manager.getInstance().getIsFirst());
	}

	@Test
	public void aReturningUserGoesToTheMainTabs() {
		Manager.getInstance().setIsFirst(false);
		BootAnimationActivity boot = boot();
		waitUntil(() -> shadowOf(boot).peekNextStartedActivity() != null);
		openStarted(boot, MainTabActivity.class);
	}

	@Test
	public void aFailedGuideDownloadKeepsNoPictureAndStillMovesOn() {
		JsonObject start = backend.store.object("startPage");
		// The deep copy keeps the original values so the finally block can restore them. The store
		// object is shared with every later test.
		JsonObject saved = start.deepCopy();
		start.addProperty("pic", "/images/missing");
		start.addProperty("version", "3");
		try {
			Manager.getInstance().setIsFirst(false);
			BootAnimationActivity boot = boot();
			waitUntil(() -> shadowOf(boot).peekNextStartedActivity() != null);
			openStarted(boot, MainTabActivity.class);
			// guidePicUrl stays empty after the failed download, and the boot still moved on to
			// the main tabs above.
			assertEquals("", Manager.getInstance().getString("guidePicUrl", ""));
		} finally {
			start.addProperty("pic", saved.get("pic").getAsString());
			start.addProperty("version", saved.get("version").getAsString());
		}
	}

	@Test
	public void aPushedMessageOpensTheMessageListWhoseBackOpensTheMainTabs() {
		Manager.getInstance().setIsFirst(false);
		// The property is set before the boot screen is built, so it is already there when the
		// screen starts.
		System.setProperty("push.message", "新消息");
		BootAnimationActivity boot = boot();
		waitUntil(() -> shadowOf(boot).peekNextStartedActivity() != null);
		MyPushMessageActivity messages = openStarted(boot, MyPushMessageActivity.class);

		ListView list = messages.findViewById(R.id.content_view);
		int count = backend.store.rows("messages").size();
		// Waits for the list's data rows, with headers and footers left out, to equal the stored
		// message count.
		waitUntil(() -> TestUtil.rows(list) == count);
		assertTrue(TestUtil.text(messages).contains(backend.store.rows("messages").get(0).get("content").getAsString()));
		// a volume key is left to the system, the list stays open
		assertFalse(messages.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		assertFalse(messages.isFinishing());
		messages.findViewById(R.id.btn_back).performClick();
		openStarted(messages, MainTabActivity.class);
	}

	@Test
	public void theLocationFixIsReportedForTheLoggedInUser() {
		JsonObject user = backend.store.rows("users").get(0);
		Manager.getInstance().setSessionId(backend.store.newSession(user));
		boot();
		// Polls the stored user row directly. has() guards the first rounds, before the app has
		// reported any longitude.
		waitUntil(() -> "116.404".equals(user.has("longitude") ? user.get("longitude").getAsString() : null));
		assertEquals("北京市东城区", user.get("address").getAsString());
	}
}
