/*
 * Each screen is opened with Robolectric under native graphics, so drawing its decor view gives
 * real pixels for the saved pictures. launch fills in location properties, then run follows a
 * chain of intents. For each intent it builds that activity, waits for its replies, and shows it.
 * It then moves the clock three seconds, waits again, and takes whatever intent the screen started
 * next. The shot counter is shared by both starts, so picture names keep rising across them.
 */
package com.obdania.moblie;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.obdania.moblie.server.Backend;
import com.obdania.moblie.utils.Manager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

/**
 * Starts the app as its launcher would, with the backend stand-in serving: opens the manifest's
 * launcher activity and each screen that it opens in turn, prints each screen's visible text and
 * saves a picture of it under target/screens/. Not a test: run it with the README's start command.
 * It starts the app twice, first as a new user, then as a returning one who picked 北京 before.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

	/**
	 * Incremented before use and never reset, so the first screen is 01 and the second start goes
	 * on from where the first stopped. If the first start showed three screens, the next one is
	 * 04.
	 */
	private int shot;

	@Test
	public void launch() throws Exception {
		// The backend must be serving before any activity is built, because screens send requests
		// during setup.
		Backend.start();
		// A value already given on the command line, such as -Dlocation.longitude=..., wins over
		// these.
		setDefault("location.longitude", "116.404");
		setDefault("location.latitude", "39.915");
		setDefault("location.address", "北京市东城区");
		setDefault("location.city", "北京市");
		setDefault("location.district", "东城区");
		String pkg = RuntimeEnvironment.getApplication().getPackageName();
		// Resolves the manifest's launcher activity; run loads the class named by this intent's
		// component.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);

		System.out.println("#### first start");
		run(launch);
		System.out.println("#### next start, a returning user who picked a city before");
		// Manager state outlives the first run, so setting it here makes the second start look
		// like a returning user.
		Manager.getInstance().setIsFirst(false);
		Manager.getInstance().setCityCode("131");
		Manager.getInstance().setCityName("北京");
		run(launch);
	}

	private void setDefault(String key, String value) {
		if (System.getProperty(key) == null) {
			System.setProperty(key, value);
		}
	}

	private void run(Intent intent) throws Exception {
		while (intent != null) {
			// Only explicit intents can be followed, because the class is loaded from the
			// component's name.
			Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
			settle();
			show(activity);
			// Advancing the clock by three seconds runs delayed posts, such as a timed jump to the
			// next screen. The settle after it lets any requests that jump started finish.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
			settle();
			// getNextStartedActivity removes the intent from the queue, and null ends the loop.
			// Only the first activity each screen starts is followed.
			intent = shadowOf(activity).getNextStartedActivity();
		}
	}

	/** Lets the screen's requests to the backend finish, idling the main looper meanwhile. */
	private void settle() throws InterruptedException {
		// Forty rounds of 25 ms give background threads about one second of real time. Each round
		// idles the looper so that results they post reach the views.
		for (int i = 0; i < 40; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(25);
		}
	}

	private void show(Activity activity) throws IOException {
		View decor = activity.getWindow().getDecorView();
		// For example, the third screen, a MainTabActivity, is saved as 03-MainTabActivity.
		String name = String.format("%02d-%s", ++shot, activity.getClass().getSimpleName());
		System.out.println("== " + name);
		System.out.print(TestUtil.visibleText(decor));
		File dir = new File("target/screens");
		dir.mkdirs();
		// The bitmap takes the decor's laid-out size from setup().
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
			// PNG is lossless, so the quality argument of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
