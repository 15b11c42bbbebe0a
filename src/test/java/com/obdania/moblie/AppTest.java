/*
 * Base class of the app's Robolectric tests. Before each test it starts a fresh backend and sets
 * the location system properties. After each test it waits until the AsyncTask pool is idle and
 * runs the main looper. A request from one test therefore cannot finish during the next test or
 * write into its backend.
 */
package com.obdania.moblie;

import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;

import com.obdania.moblie.server.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.ThreadPoolExecutor;

/**
 * What every test of the app shares: the backend stand-in serving, the phone located at 天安门 in
 * 北京 (a test class may set other location properties in its own @Before), and no request of a test
 * left to finish in the next one.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	protected Backend backend;

	@Before
	public void startBackendAndLocate() {
		// A new backend per test, so every test starts with its own store.
		backend = Backend.start();
		// These properties give the app its location. A subclass @Before runs after this one and
		// may overwrite any of them.
		System.setProperty("location.longitude", "116.404");
		System.setProperty("location.latitude", "39.915");
		System.setProperty("location.address", "北京市东城区");
		System.setProperty("location.city", "北京市");
		System.setProperty("location.district", "东城区");
	}

	/** Lets the app's requests still under way finish, and their results reach the screens. */
	@After
	public void finishRequests() {
		// The cast relies on AsyncTask's shared executor being a ThreadPoolExecutor, so its queue
		// and active count can be read.
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		// A task can be queued but not yet started, so both the running count and the queue have
		// to be empty.
		TestUtil.waitUntil(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
		// Work that the finished tasks posted to the main thread runs now, so their results reach
		// the screens before the test ends.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
