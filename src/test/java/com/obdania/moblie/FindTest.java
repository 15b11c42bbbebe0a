/*
 * Checks the find tab under Robolectric against the backend store that AppTest provides. Each test
 * seeds users, gossip rows and comments into backend.store, opens MainTabActivity and switches to
 * the find tab, then waits with waitUntil until the asynchronous loads have filled the pager's two
 * lists. It then drives the screens with clicks, touch events and hand-fed activity results, and
 * checks both what is shown and what the store now holds. The helpers read gossip through the list
 * adapter's own mList instead of through laid-out rows, so the checks do not depend on which rows
 * the list has drawn. The static serial counter is shared by unique and photoInAlbum, so seeded
 * texts and album file names never repeat within one run.
 */
package com.obdania.moblie;

import static com.obdania.moblie.TestUtil.openStarted;
import static com.obdania.moblie.TestUtil.visibleText;
import static com.obdania.moblie.TestUtil.waitForToast;
import static com.obdania.moblie.TestUtil.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.obdania.moblie.activity.MainTabActivity;
import com.obdania.moblie.adapter.PullToRefreshMoreAdapter;
import com.obdania.moblie.bean.NearbyGossipBean;
import com.obdania.moblie.photo.ImageFile;
import com.obdania.moblie.photo.PreviewGalleryActivity;
import com.obdania.moblie.photo.PublishPhotoActivity;
import com.obdania.moblie.pulltorefresh.PullToRefreshLayout;
import com.obdania.moblie.show.activity.GossipActivity;
import com.obdania.moblie.show.activity.GossipParticularsActivity;
import com.obdania.moblie.show.activity.IssueGossipActivity;
import com.obdania.moblie.utils.Manager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The find tab: the gossip lists, posting a gossip with a photo, a gossip's details; and their rules. */
public class FindTest extends AppTest {

	/**
	 * Never reset and shared by every test in the class, so its value depends on the order the
	 * tests run in; no assertion relies on the exact number, only on each value being new.
	 */
	private static int serial;


	/**
	 * Runs before every test because Manager is a singleton whose city code would otherwise carry
	 * over from the previous test; the address property must stay equal to the address that the
	 * posting test expects in the stored row.
	 */
	@Before
	public void setUp() {
		System.setProperty("location.address", "北京市东城区东长安街");
		Manager.getInstance().setCityCode("131");
	}

	/** A text no other gossip has. */
	private static String unique(String text) {
		// Pre-increment, so with serial at 4 the call unique("x") returns "x5号"; uniqueness
		// matters because contents().indexOf and store.find by content both take the first match.
		return text + (++serial) + "号";
	}

	/** A new user, logged in when login is true. */
	private JsonObject user(String name, boolean login) {
		JsonObject user = new JsonObject();
		user.addProperty("customerName", name);
		// gossip() later reads "id" from this same object, so the insert must leave the new row's
		// id on it.
		backend.store.insert("users", user);
		if (login) {
			// The session id on the Manager singleton is what makes the app's requests count as
			// this user; with login false the user only exists as the author of seeded rows.
			Manager.getInstance().setSessionId(backend.store.newSession(user));
		}
		return user;
	}

	/** A gossip that the user posted at the coordinates, with the pictures pic. */
	private JsonObject gossip(JsonObject user, String content, double longitude, double latitude, String pic) {
		// Builds a row in the shape the gossip lists read: author, text, picture paths, address,
		// coordinates, creation time and the two top flags.
		JsonObject row = new JsonObject();
		row.addProperty("customerId", user.get("id").getAsInt());
		row.addProperty("customerName", user.get("customerName").getAsString());
		row.addProperty("headPic", "");
		row.addProperty("content", content);
		// pic holds one path or several joined by "_", as the details test passes two; smallPic
		// gets the same value, so seeded rows have no separate thumbnails.
		row.addProperty("pic", pic);
		row.addProperty("smallPic", pic);
		row.addProperty("address", "北京市东城区");
		row.addProperty("longitude", longitude);
		row.addProperty("latitude", latitude);
		// Every seeded row gets the same creation time and top flags, so the order among seeded
		// rows cannot come from these fields; the refresh test expects the row inserted later to
		// sit above the earlier one.
		row.addProperty("createdTime", "2026-12-12 12:00:00");
		row.addProperty("isTop", "1");
		row.addProperty("isTopAll", "1");
		return backend.store.insert("gossip", row);
	}

	/** The find tab as MainTabActivity holds it. */
	private static GossipActivity findTab() {
		// setup() takes the activity through create, start, resume and visible; the click then
		// switches tabs, and the cast fails if the current child activity is not the find tab.
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		main.findViewById(R.id.radio_find).performClick();
		return (GossipActivity) main.getLocalActivityManager().getCurrentActivity();
	}

	/** The list of the tab's page 0 (nationwide) or 1 (nearby), as the pager built them from page 0. */
	private static ListView page(GossipActivity tab, int position) {
		ViewPager pager = tab.findViewById(R.id.viewPager);
		// Returns null while the pager has not yet created the child for that position, so that
		// contents() yields an empty list and waitUntil keeps polling instead of throwing.
		return pager.getChildCount() <= position ? null : (ListView) pager.getChildAt(position).findViewById(R.id.content_view);
	}

	@SuppressWarnings("unchecked")
	private static List<NearbyGossipBean> gossipOf(ListView list) {
		// Until the adapter is set, or while it is not wrapped for headers and footers, this
		// returns an empty list; otherwise it returns the adapter's own mList, so callers must
		// only read it.
		if (list == null || !(list.getAdapter() instanceof HeaderViewListAdapter)) {
			return new ArrayList<>();
		}
		return ((PullToRefreshMoreAdapter<NearbyGossipBean>) ((HeaderViewListAdapter) list.getAdapter())
				.getWrappedAdapter()).mList;
	}

	private static List<String> contents(ListView list) {
		List<String> contents = new ArrayList<>();
		for (NearbyGossipBean bean : gossipOf(list)) {
			contents.add(bean.getContent());
		}
		return contents;
	}

	/** Opens the gossip whose text is content from the list, as a tap on its row does. */
	private static GossipParticularsActivity open(GossipActivity tab, ListView list, String content) {
		// The data index plus the header count gives the adapter position; with one header, the
		// third gossip (index 2) sits at position 3.
		int index = contents(list).indexOf(content);
		assertTrue("no gossip " + content, index >= 0);
		int position = list.getHeaderViewsCount() + index;
		// getView with a null convertView builds a fresh row, which performItemClick needs as its
		// view argument.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
		GossipParticularsActivity details = openStarted(tab, GossipParticularsActivity.class);
		// The details screen loads its comments asynchronously; waiting here means callers can
		// read the comments at once.
		waitUntil(() -> commentsOf(details) != null);
		return details;
	}

	/** The gossip opened as GossipAdapter opens one's own gossip (the list of my gossip). */
	private static GossipParticularsActivity openAsMine(NearbyGossipBean bean) {
		// The "isMyPubGossip" extra marks the gossip as the user's own whoever wrote it, which is
		// what onlyOnesOwnGossipIsDeleted uses to reach the delete button on someone else's
		// gossip.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GossipParticularsActivity.class)
				.putExtra("NearbyGossipBean", bean).putExtra("isMyPubGossip", true);
		GossipParticularsActivity details = Robolectric.buildActivity(GossipParticularsActivity.class, intent).setup().get();
		waitUntil(() -> commentsOf(details) != null);
		return details;
	}

	/** The comments that the details screen loaded, or null before they came. */
	private static List<String> commentsOf(GossipParticularsActivity details) {
		ListView list = details.findViewById(R.id.listView);
		// the footer (no network) goes once the comments came
		if (list.getAdapter() == null || list.getFooterViewsCount() > 0) {
			return null;
		}
		List<String> comments = new ArrayList<>();
		// Skips headers and footers; with one header, two comments and no footer the count is 3
		// and i runs over 1 and 2.
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
			comments.add(visibleText(list.getAdapter().getView(i, null, list)));
		}
		return comments;
	}

	/** Whether the view id and its parents up to root are visible. */
	private static boolean shown(View root, int id) {
		// Walks from the view up through its parents to root, requiring each to be VISIBLE; unlike
		// View.isShown it does not need a window, which rows built by getView and never attached
		// lack. The id must be found under root, or the walk fails on null.
		for (View view = root.findViewById(id); view != root; view = (View) view.getParent()) {
			if (view.getVisibility() != View.VISIBLE) {
				return false;
			}
		}
		return root.getVisibility() == View.VISIBLE;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** A photo saved into the phone's camera album (DCIM) through the media store; its file. */
	private static File photoInAlbum() throws IOException {
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		ContentValues values = new ContentValues();
		// Each photo gets its own display name from serial, so repeated calls never clash in the
		// media store.
		values.put(MediaStore.Images.Media.DISPLAY_NAME, "IMG_" + (++serial) + ".png");
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
		// With the relative path under DCIM, the album screen lists the photo in a folder named
		// DCIM holding one picture, as the posting test expects.
		values.put(MediaStore.Images.Media.RELATIVE_PATH, "DCIM/Camera");
		Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		try (OutputStream out = resolver.openOutputStream(uri)) {
			// A 16×16 PNG; PNG compression is lossless, so the quality of 100 has no effect on the
			// file.
			Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// The DATA column gives the file path, whose length the posting test compares with the
		// size the upload recorded.
		try (Cursor cursor = resolver.query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null)) {
			cursor.moveToFirst();
			return new File(cursor.getString(0));
		}
	}

	/** Pulls the list down and lets go, as a finger would. */
	private static void pullDown(PullToRefreshLayout layout) {
		// A single drag of 390 px, from y 10 down to y 400 at the middle of the layout's width,
		// with event times 100 ms apart, is what releases the pull and starts a refresh.
		long t = SystemClock.uptimeMillis();
		float x = layout.getWidth() / 2f;
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x, 400, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, 400, 0));
	}

	@Test
	public void theFindTabListsGossipNationwideAndNearbyAndAPullRefreshesIt() {
		// The author is not logged in, so the tab loads as a visitor.
		JsonObject author = user("赵六", false);
		String near = unique("天安门广场的升旗仪式");
		String far = unique("西湖边的桂花开了");
		gossip(author, near, 116.405, 39.916, "");
		gossip(author, far, 120.15, 30.25, "");

		GossipActivity tab = findTab();
		// Waits for both pages, because the pager builds and fills them separately.
		waitUntil(() -> contents(page(tab, 0)).contains(near) && contents(page(tab, 1)).contains(near));
		ListView country = page(tab, 0);
		ListView nearby = page(tab, 1);
		assertTrue(visibleText(tab.findViewById(R.id.title_bar_container)).contains("全国\n附近\n"));
		// The far row's coordinates lie away from the seeded location, so it must appear
		// nationwide but not in the nearby list.
		assertTrue(contents(country).contains(far));
		assertFalse(contents(nearby).contains(far));
		// the top gossip first, then the newest
		assertEquals("发现频道上线了，欢迎分享身边的新鲜事", contents(country).get(0));
		// Position 0 of the nearby list is also taken by a row the test did not seed, so the
		// newest seeded gossip is at index 1.
		assertEquals(near, contents(nearby).get(1));
		// The row's visible texts are joined by line breaks: author, time, text, address, then the
		// praise and comment labels, each with a count of 0.
		assertTrue(visibleText(nearby).contains("赵六\n2026-12-12 12:00:00\n" + near + "\n北京市东城区\n赞\n0\n评论\n0\n"));

		String later = unique("前门大街的灯亮了");
		gossip(author, later, 116.398, 39.899, "");
		// Relies on the list's parent being the PullToRefreshLayout; pulling it asks for the
		// nearby list again, which must now hold the row inserted after the first load.
		pullDown((PullToRefreshLayout) nearby.getParent());
		waitUntil(() -> contents(nearby).contains(later));
		assertEquals(later, contents(nearby).get(1));
		assertEquals(near, contents(nearby).get(2));
	}

	@Test
	public void aLoggedInUserPostsAGossipWithAPhotoFromTheAlbum() throws IOException {
		JsonObject user = user("孙七", true);
		File photo = photoInAlbum();
		GossipActivity tab = findTab();
		// Waits for the first load, so that the publish click does not race the tab's own request.
		waitUntil(() -> contents(page(tab, 0)).size() > 0);

		tab.findViewById(R.id.publishGossImg).performClick();
		// The intent is peeked and kept, not taken, so openStarted can still consume it and
		// receiveResult can later be matched to the request.
		Intent publishIntent = shadowOf(tab).peekNextStartedActivity();
		PublishPhotoActivity publish = openStarted(tab, PublishPhotoActivity.class);
		publish.findViewById(R.id.addPicBtn).performClick();
		Intent albumIntent = shadowOf(publish).peekNextStartedActivity();
		ImageFile album = openStarted(publish, ImageFile.class);
		GridView grid = album.findViewById(R.id.fileGridView);
		// One photo in the album gives a single folder cell.
		waitUntil(() -> grid.getChildCount() == 1);
		assertTrue(visibleText(album.getWindow().getDecorView()).contains("相册\n取消\nDCIM\n1\n"));
		// The first click opens the folder; the wait below lasts until the cell shows a photo,
		// whose name label is hidden, and the second click selects it and finishes the album.
		grid.getChildAt(0).performClick();
		waitUntil(() -> grid.getChildCount() == 1 && !grid.getChildAt(0).findViewById(R.id.name).isShown());
		grid.getChildAt(0).performClick();
		assertTrue(album.isFinishing());
		// Robolectric does not deliver results between activities, so the album's result is handed
		// to the publish screen here.
		shadowOf(publish).receiveResult(albumIntent, Activity.RESULT_OK, shadowOf(album).getResultIntent());
		assertEquals(1, ((LinearLayout) publish.findViewById(R.id.imagesLinearLayout)).getChildCount());

		String content = unique("胡同里的老槐树发芽了");
		((EditText) publish.findViewById(R.id.disclose_gossip)).setText(content);
		publish.findViewById(R.id.submit_gossip).performClick();
		waitUntil(publish::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(publish).getResultCode());
		JsonObject posted = backend.store.find("gossip", "content", content);
		assertEquals(user.get("id").getAsInt(), posted.get("customerId").getAsInt());
		// The stored address is the one setUp put in the system property, not the address of any
		// seeded row.
		assertEquals("北京市东城区东长安街", posted.get("address").getAsString());
		// The gossip's pic names the uploaded file; an equal size shows that the photo's bytes
		// reached the upload unchanged.
		JsonObject upload = backend.store.find("uploads", "fileName", posted.get("pic").getAsString());
		assertEquals(photo.length(), upload.get("size").getAsLong());
		assertEquals(upload.get("smallFileName").getAsString(), posted.get("smallPic").getAsString());

		// A result of RESULT_OK makes the tab reload, which is why the new gossip then shows in
		// both lists.
		shadowOf(tab).receiveResult(publishIntent, Activity.RESULT_OK, null);
		waitUntil(() -> contents(page(tab, 0)).contains(content) && contents(page(tab, 1)).contains(content));
		ListView country = page(tab, 0);
		int position = country.getHeaderViewsCount() + contents(country).indexOf(content);
		View row = country.getAdapter().getView(position, null, country);
		assertTrue(visibleText(row).startsWith("孙七\n"));
		// With a single picture, only the first image slot of the row is visible.
		assertTrue(shown(row, R.id.gosipImg1));
		assertFalse(shown(row, R.id.gosipImg2));
	}

	@Test
	public void theTextOnlyScreenPostsAGossipWhereTheUserIs() {
		user("周八", true);
		IssueGossipActivity issue = Robolectric.buildActivity(IssueGossipActivity.class).setup().get();
		assertEquals("爆料", text(issue, R.id.title_text));
		String content = unique("地铁站口有人在发传单");
		((EditText) issue.findViewById(R.id.disclose_gossip)).setText(content);
		issue.findViewById(R.id.submit_gossip).performClick();
		waitUntil(issue::isFinishing);
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
		JsonObject posted = backend.store.find("gossip", "content", content);
		// No code here sets a longitude, so this value comes from the location that the test
		// environment reports; the delta of 1e-9 only absorbs double rounding.
		assertEquals(116.404, posted.get("longitude").getAsDouble(), 1e-9);
		// A text-only post stores an empty pic.
		assertEquals("", posted.get("pic").getAsString());
	}

	@Test
	public void aGossipsDetailsShowItsPicturesAndCommentsAndTakeACommentAPraiseAndAReport() {
		JsonObject author = user("吴九", false);
		String content = unique("南锣鼓巷的糖葫芦");
		// Two picture paths joined by "_", which the details screen splits into two images.
		JsonObject row = gossip(author, content, 116.403, 39.937, "/images/g1.png_/images/g2.png");
		JsonObject comment = new JsonObject();
		comment.addProperty("gossipId", row.get("id").getAsInt());
		comment.addProperty("anonymous", "吴九");
		comment.addProperty("headPic", "");
		comment.addProperty("commentContent", "山楂的最好吃");
		comment.addProperty("commentTime", "2026-12-12 12:30:00");
		backend.store.insert("gossipComments", comment);
		user("郑十", true);

		GossipActivity tab = findTab();
		waitUntil(() -> contents(page(tab, 1)).contains(content));
		GossipParticularsActivity details = open(tab, page(tab, 1), content);
		assertEquals("详情", text(details, R.id.title_text));
		assertEquals(content, text(details, R.id.content));
		assertTrue(details.findViewById(R.id.gosipImg2).isShown());
		assertFalse(details.findViewById(R.id.gosipImg3).isShown());
		assertFalse(details.findViewById(R.id.deleteText).isShown());
		// The comment row shows the stored time without its year and seconds.
		assertEquals(Arrays.asList("吴九\n12-12 12:30\n山楂的最好吃\n"), commentsOf(details));

		details.findViewById(R.id.gosipImg2).performClick();
		Intent preview = shadowOf(details).getNextStartedActivity();
		assertEquals(PreviewGalleryActivity.class.getName(), preview.getComponent().getClassName());
		// The position is zero-based, so a tap on the second image sends 1, with both paths as the
		// gallery's list.
		assertEquals(1, preview.getIntExtra("position", -1));
		assertEquals(Arrays.asList("/images/g1.png", "/images/g2.png"), preview.getStringArrayListExtra("selectedUrl"));

		((EditText) details.findViewById(R.id.comment_edit)).setText("排队的人真多");
		details.findViewById(R.id.publish_Btn).performClick();
		waitForToast("评论成功");
		// The list reloads after the comment; the new comment comes first, ahead of the seeded
		// one.
		waitUntil(() -> commentsOf(details) != null && commentsOf(details).size() == 2);
		assertTrue(commentsOf(details).get(0).startsWith("郑十\n"));
		assertTrue(commentsOf(details).get(0).endsWith("排队的人真多\n"));
		assertEquals("2", text(details, R.id.comment_num));
		assertEquals("", text(details, R.id.comment_edit));

		details.findViewById(R.id.praiseLinlayout).performClick();
		waitUntil(() -> "1".equals(text(details, R.id.praisenum)));

		details.findViewById(R.id.report).performClick();
		// The report panel is a PopupWindow, so it is read through the application shadow rather
		// than as a dialog.
		PopupWindow report = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(report.isShowing());
		report.getContentView().findViewById(R.id.yellowText).performClick();
		report.getContentView().findViewById(R.id.commitBtn).performClick();
		waitForToast("举报成功");
		assertFalse(report.isShowing());
		// The report row stores gossipId as text, so the lookup uses the id as a string.
		JsonObject reported = backend.store.find("gossipReports", "gossipId", row.get("id").getAsString());
		// The yellowText choice is the one stored as report type "2".
		assertEquals("2", reported.get("reportType").getAsString());
	}

	@Test
	public void anEmptyGossipIsNotPosted() {
		user("王十一", true);
		int before = backend.store.rows("gossip").size();
		PublishPhotoActivity publish = Robolectric.buildActivity(PublishPhotoActivity.class).setup().get();
		((EditText) publish.findViewById(R.id.disclose_gossip)).setText("   ");
		publish.findViewById(R.id.submit_gossip).performClick();
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());

		// Reset so that the next assertion can only see a toast from the second screen.
		ShadowToast.reset();
		IssueGossipActivity issue = Robolectric.buildActivity(IssueGossipActivity.class).setup().get();
		issue.findViewById(R.id.submit_gossip).performClick();
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		// Requires that one of the screens made a dialog, which must not be left showing after the
		// refusal.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(publish.isFinishing());
		assertFalse(issue.isFinishing());
		assertEquals(before, backend.store.rows("gossip").size());
	}

	@Test
	public void onlyOnesOwnGossipIsDeleted() {
		JsonObject other = user("冯十二", false);
		String othersContent = unique("别人的八卦");
		gossip(other, othersContent, 116.404, 39.915, "");
		// The logged-in user is not the author of the seeded gossip.
		user("陈十三", true);
		String mine = unique("我的八卦");
		GossipActivity tab = findTab();
		waitUntil(() -> contents(page(tab, 1)).contains(othersContent));

		GossipParticularsActivity others = open(tab, page(tab, 1), othersContent);
		assertFalse(others.findViewById(R.id.deleteText).isShown());
		assertTrue(others.findViewById(R.id.report).isShown());
		// Takes the bean from the details screen's own intent, so it matches the row exactly.
		NearbyGossipBean othersBean = (NearbyGossipBean) others.getIntent().getSerializableExtra("NearbyGossipBean");

		// Opened as one's own gossip, the screen offers delete; the store must still refuse,
		// because the author is someone else.
		GossipParticularsActivity forged = openAsMine(othersBean);
		forged.findViewById(R.id.deleteText).performClick();
		confirm();
		waitForToast("只能删除自己的八卦");
		assertFalse(forged.isFinishing());
		assertTrue(backend.store.find("gossip", "content", othersContent) != null);

		// Posting through the text-only screen stores the gossip at the reported location, so it
		// turns up in the nearby list after a refresh.
		IssueGossipActivity issue = Robolectric.buildActivity(IssueGossipActivity.class).setup().get();
		((EditText) issue.findViewById(R.id.disclose_gossip)).setText(mine);
		issue.findViewById(R.id.submit_gossip).performClick();
		waitUntil(issue::isFinishing);
		// The nearby list loaded before the post, so it has to be pulled to show it.
		pullDown((PullToRefreshLayout) page(tab, 1).getParent());
		waitUntil(() -> contents(page(tab, 1)).contains(mine));
		NearbyGossipBean mineBean = gossipOf(page(tab, 1)).get(contents(page(tab, 1)).indexOf(mine));
		GossipParticularsActivity own = openAsMine(mineBean);
		assertTrue(own.findViewById(R.id.deleteText).isShown());
		assertFalse(own.findViewById(R.id.report).isShown());
		own.findViewById(R.id.deleteText).performClick();
		confirm();
		waitUntil(own::isFinishing);
		// The delete ends the screen with this result code.
		assertEquals(1142, shadowOf(own).getResultCode());
		assertEquals(null, backend.store.find("gossip", "content", mine));
	}

	@Test
	public void aGossipIsPraisedOnceByAUser() {
		JsonObject author = user("褚十四", false);
		String content = unique("景山公园看日落");
		JsonObject row = gossip(author, content, 116.397, 39.925, "");
		user("卫十五", true);
		GossipActivity tab = findTab();
		waitUntil(() -> contents(page(tab, 1)).contains(content));

		GossipParticularsActivity details = open(tab, page(tab, 1), content);
		details.findViewById(R.id.praiseLinlayout).performClick();
		// After the first praise, the same screen refuses a second one at once, with no wait for
		// the store.
		waitUntil(() -> "1".equals(text(details, R.id.praisenum)));
		details.findViewById(R.id.praiseLinlayout).performClick();
		assertEquals("您已经赞过了", ShadowToast.getTextOfLatestToast());

		// the list still holds the count from before the praise
		GossipParticularsActivity again = open(tab, page(tab, 1), content);
		// The bean in the list still carries 0 praises, so a second details screen opened from it
		// shows 0.
		assertEquals("0", text(again, R.id.praisenum));
		ShadowToast.reset();
		again.findViewById(R.id.praiseLinlayout).performClick();
		// This screen does not know of the earlier praise, so the refusal comes back from the
		// store asynchronously, and the count stays at 0.
		waitForToast("您已经赞过了");
		assertEquals("0", text(again, R.id.praisenum));
		// Counts praise rows for this gossip only; the store must hold exactly one whichever
		// screen was tapped.
		int praises = 0;
		for (JsonObject praise : backend.store.rows("gossipPraises")) {
			if (praise.get("gossipId").getAsInt() == row.get("id").getAsInt()) {
				praises++;
			}
		}
		assertEquals(1, praises);
	}

	/** Confirms the alert dialog that is showing. */
	private static void confirm() {
		// The latest dialog must be an AlertDialog, or the cast fails; it must be showing before
		// its positive button is clicked.
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}
}
