/*
 * Holds the static helpers the app tests share: a polling wait that drives the main looper,
 * navigation that turns a recorded start intent into a real activity, text scrapers that walk a
 * view tree, list helpers that skip header and footer views, and scripted answers for the picture
 * picker and dialogs. None of them keeps state. Each works on what Robolectric recorded in the
 * current test, such as started intents, the latest dialog, popup or toast.
 */
package com.obdania.moblie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Shared steps of the tests: waiting for the app's background requests, opening the screens that an
 * activity starts, picking a picture and confirming a dialog.
 */
public class TestUtil {

	/**
	 * Runs the main looper until the condition holds, as the app's requests finish off the main
	 * thread; the main looper's clock moves on with the real one, so delayed posts run too.
	 */
	public static void waitUntil(BooleanSupplier condition) {
		// The 30-second deadline is measured in wall-clock time, because the work being waited for
		// runs on other threads, not in looper time.
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			// Each round first moves the main looper on by 20 ms, so posted and delayed callbacks
			// run before the condition is checked.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (condition.getAsBoolean()) {
				return;
			}
			// The deadline is checked after the condition, so a condition that turns true on the
			// last round still passes.
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting");
			}
			try {
				// Sleeping lets background threads progress between rounds. An interrupt is
				// rethrown unchecked so the lambda-based API needs no throws clause.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Waits until the latest toast shows the text. */
	public static void waitForToast(String text) {
		waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Opens the activity that the given one started last, as the system would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T openStarted(Activity from, Class<T> expected) {
		// getNextStartedActivity consumes the intent, so two calls for the same start fail the
		// second time. Callers that only look use peekNextStartedActivity.
		Intent intent = shadowOf(from).getNextStartedActivity();
		// A null intent short-circuits before getComponent, so "nothing started" is reported as a
		// test failure rather than a NullPointerException.
		if (intent == null || !expected.getName().equals(intent.getComponent().getClassName())) {
			fail("expected " + expected.getSimpleName() + " to be started, got " + intent);
		}
		// The recorded intent is handed to the new activity so it sees the same extras. setup
		// carries it through create, start and resume.
		return Robolectric.buildActivity(expected, intent).setup().get();
	}

	/** The visible text of a view tree, one text view a line. */
	public static String visibleText(View view) {
		StringBuilder sb = new StringBuilder();
		collectText(view, sb);
		return sb.toString();
	}

	private static void collectText(View view, StringBuilder sb) {
		// A hidden or gone view skips its whole subtree, so text inside a GONE layout never shows
		// up.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty text views add no line. For example, views showing "a", "" and "b" give "a\nb\n",
		// each text followed by a newline.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			sb.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collectText(group.getChildAt(i), sb);
			}
		}
	}

	/** The visible text of an activity's screen. */
	public static String text(Activity activity) {
		return visibleText(activity.getWindow().getDecorView());
	}

	/** The rows of a list, its header and footer views left out. */
	public static int rows(ListView list) {
		// With no adapter yet, the list counts as empty. Otherwise the adapter count includes the
		// wrapped header and footer views, so they are subtracted: five entries with one header
		// give 4.
		return list.getAdapter() == null ? 0
				: list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** Taps a row of a list (counted without its header views). */
	public static void clickRow(ListView list, int index) {
		// Index 0 is the first data row. With two header views it becomes list position 2.
		int position = list.getHeaderViewsCount() + index;
		// A fresh row view is built from the adapter instead of using an on-screen child, so this
		// works even before the list is laid out.
		View row = list.getAdapter().getView(position, null, list);
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
	}

	/** The first text view under view that shows exactly text, or null. */
	public static View findText(View view, String text) {
		// The whole text is compared, so "50.0元" does not match "150.0元". The search is
		// depth-first and the first match in child order wins.
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = findText(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** A 1x1 PNG, the picture that the camera or the crop writes. */
	public static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==";

	/**
	 * In the picture popup that shows, picks a picture from the gallery; the crop that follows
	 * writes it to the file that it is asked for. Returns that file.
	 */
	public static File pickPicture(Activity activity) throws IOException {
		// Takes the popup the application showed last, which must be the picture chooser the
		// caller just opened.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		popup.getContentView().findViewById(R.id.item_popupwindows_Photo).performClick();
		ShadowActivity.IntentForResult gallery = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, gallery.intent.getData());
		// Answers the gallery request with an image content URI. The activity must follow with a
		// crop request, checked next.
		shadowOf(activity).receiveResult(gallery.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.INTERNAL_CONTENT_URI, "1")));
		ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		// The crop's output extra names the file the activity expects. The test writes the PNG
		// bytes there itself before answering, standing in for the crop.
		File file = new File(((Uri) crop.intent.getParcelableExtra("output")).getPath());
		// mkdirs creates the parent folder, which may not exist yet in the test's file system.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(Base64.decode(PNG, Base64.DEFAULT));
		}
		// The crop answer carries no data intent. The picture is only in the file written above.
		shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, null);
		return file;
	}

	/** Confirms the dialog that shows. */
	public static void confirm() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.okBtn).performClick();
	}
}
