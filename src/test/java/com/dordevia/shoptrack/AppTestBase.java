package com.dordevia.shoptrack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.NetworkDispatcher;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.ShopTrackServer;

/** Runs the app against the server stand-in, which each test starts from its data file. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	static final String BASE = "https://shoptrack.example/shoptrack/";
	ShopTrackServer server;

	@Before
	public void startServer() throws Exception {
		server = ShopTrackServer.start();
	}

	/** Runs the main looper, where Volley delivers, until the condition holds. */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean(); Thread.sleep(10)) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Lets every answer of the server that is under way arrive. */
	static void settle() throws InterruptedException {
		long end = System.currentTimeMillis() + 700;
		waitFor(() -> System.currentTimeMillis() > end);
	}

	static <T extends Activity> T open(Class<T> type) {
		return Robolectric.buildActivity(type).setup().get();
	}

	static <T extends Activity> T open(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The earliest activity the app started that no call here has taken yet, or null. */
	static Intent started() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	static String message() {
		return ((TextView) dialog().findViewById(android.R.id.message)).getText().toString();
	}

	/** Presses a button of the dialog shown last: android.R.id.button1 (yes), button2 (no). */
	static void press(int button) {
		dialog().findViewById(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens the home screen and lets all its answers arrive. */
	static MainActivity home() throws InterruptedException {
		MainActivity main = open(MainActivity.class);
		waitFor(() -> !text(main, R.id.tvExpiry).endsWith(": ") && !text(main, R.id.tvNagad).isEmpty()
			&& !text(main, R.id.tvStore).isEmpty() && !text(main, R.id.tvCash).isEmpty()
			&& !text(main, R.id.tvOther).isEmpty());
		settle();
		return main;
	}

	static void assertStarted(Class<? extends Activity> type) {
		Intent intent = started();
		assertTrue("nothing started", intent != null);
		assertEquals(type.getName(), intent.getComponent().getClassName());
	}

	static void refresh(Activity activity) throws Exception {
		Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
		listener.setAccessible(true);
		((SwipeRefreshLayout.OnRefreshListener) listener.get(activity.findViewById(R.id.swipeRefreshLayout))).onRefresh();
	}

	/** Volley's network threads now running; each request queue that is started adds four. */
	static long volleyThreads() {
		return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
	}

	/** Asks the server directly, as a second device of the household would. */
	static String get(String path) throws Exception {
		try (InputStream in = new URL(BASE + path).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
