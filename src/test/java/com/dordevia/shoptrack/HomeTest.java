/*
 * Covers the home screen and how it is reached: the splash hand-off with and without a network,
 * the summed figures, the subscription states that decide whether home stays open, the tile and
 * list taps, and the exit prompt. Tests that need the figures open home through home(), which
 * waits for every answer.
 */
package com.dordevia.shoptrack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class HomeTest extends AppTestBase {

	@Test
	public void launcherOpensHomeWithItsTiles() {
		SplashActivity splash = open(SplashActivity.class);
		assertStarted(MainActivity.class);
		assertTrue(splash.isFinishing());

		MainActivity main = open(MainActivity.class);
		// Item counts of home's three adapters: five tiles, one payment row and two items in the
		// second grid.
		assertEquals(5, ((GridView) main.findViewById(R.id.gridView)).getAdapter().getCount());
		assertEquals(1, ((ListView) main.findViewById(R.id.listView)).getAdapter().getCount());
		assertEquals(2, ((GridView) main.findViewById(R.id.gridView_2)).getAdapter().getCount());
	}

	@Test
	public void launcherWithoutNetworkWaitsForOne() {
		ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
		// Kept so the same network can be restored later in the test.
		NetworkInfo online = connectivity.getActiveNetworkInfo();
		shadowOf(connectivity).setActiveNetworkInfo(null);
		SplashActivity splash = open(SplashActivity.class);
		// With no active network, the splash screen starts nothing and waits.
		assertNull(started());

		shadowOf(connectivity).setActiveNetworkInfo(online);
		// The connectivity broadcast, once the main looper runs it, makes the splash screen try
		// again.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertStarted(MainActivity.class);
		assertTrue(splash.isFinishing());
	}

	@Test
	public void figuresSumTheServersRowsLeavingOutAmountsThatAreNoNumber() throws Exception {
		get("shoptrack_database_connection/nagad.php?date=1/12/2026&name=Karim&des=Fish&amount=abc");
		// An entry with the amount "abc" was sent first. The nagad figure below still reads
		// 1080.00, so an amount that is not a number is left out of the sum.
		MainActivity main = home();
		long threads = volleyThreads();
		for (int pass = 0; pass < 2; pass++) {
			assertEquals(" ৳ 1080.00", text(main, R.id.tvNagad));
			assertEquals(" ৳ 495.50", text(main, R.id.tvStore));
			assertEquals(" ৳ 720.00", text(main, R.id.tvCash));
			assertEquals(" ৳ 210.00", text(main, R.id.tvOther));
			// The total is the four figures summed: 1080 + 495.50 + 720 + 210 = 2505.50.
			assertEquals(" ৳ 2505.50", text(main, R.id.tvTotalbill));
			// Deposits 5500 less cash 720.
			assertEquals(" ৳ 4780.00", text(main, R.id.tvDeposit));
			assertEquals(" ৳ 626.38", text(main, R.id.tvBillperperson));
			// Pull-to-refresh loads them again, not on top of the first load, and with no new
			// request queue.
			refresh(main);
			settle();
		}
		// After two passes with a refresh between them, every figure is unchanged and no Volley
		// threads exist beyond those counted after the first load.
		assertEquals(threads, volleyThreads());
	}

	@Test
	public void unpaidSubscriptionShowsAlertNoticeAndExpiredScreen() throws Exception {
		// The server answers these keys as set here. Payment is left unset, which this test treats
		// as unpaid.
		server.set("alert_show", "show");
		server.set("alert_notic", "Meeting on Friday");
		server.set("notic", "Deposits are due by the 10th");
		MainActivity main = home();

		assertEquals("Meeting on Friday", message());
		assertEquals(View.VISIBLE, main.findViewById(R.id.noticLayout).getVisibility());
		assertEquals("Deposits are due by the 10th", text(main, R.id.textView));
		// While unpaid, home shows the alert and the notice, then starts ExpiredActivity and
		// finishes itself.
		assertStarted(ExpiredActivity.class);
		assertTrue(main.isFinishing());

		ExpiredActivity expired = open(ExpiredActivity.class);
		assertEquals("Payment Expiry : 31/12/2026", text(expired, R.id.paymentExp));
		click(expired, R.id.payButton);
		assertStarted(PaymentActivity.class);
		assertTrue(expired.isFinishing());
	}

	@Test
	public void paidSubscriptionKeepsHomeWithoutAlertOrNotice() throws Exception {
		server.setPayment("paid");
		MainActivity main = home();

		assertEquals("Expiry Date : 31/12/2026", text(main, R.id.tvExpiry));
		// With payment set to paid, no alert appears, the notice stays hidden and home starts
		// nothing.
		assertNull(dialog());
		assertEquals(View.GONE, main.findViewById(R.id.noticLayout).getVisibility());
		assertNull(started());
		assertFalse(main.isFinishing());
	}

	@Test
	public void tilesOpenFormDepositsAndPayment() {
		server.setPayment("paid");
		// Opened without waiting for the server's answers, since the taps do not depend on them.
		MainActivity main = open(MainActivity.class);
		GridView tiles = main.findViewById(R.id.gridView);
		tiles.getAdapter().getView(2, null, tiles).performClick();
		assertStarted(FormActivity.class);
		// The cash tile passes its title and insert URL through static fields of FormActivity, not
		// through the intent.
		assertEquals("ক্যাশ বাজার যুক্ত করুন", FormActivity.formTitle);
		assertEquals(BASE + "shoptrack_database_connection/cash.php", FormActivity.my_url);

		tiles.getAdapter().getView(4, null, tiles).performClick();
		assertStarted(DepositActivity.class);

		ListView payment = main.findViewById(R.id.listView);
		payment.getAdapter().getView(0, null, payment).performClick();
		assertStarted(PaymentActivity.class);
	}

	@Test
	public void backAsksBeforeExit() {
		server.setPayment("paid");
		MainActivity main = open(MainActivity.class);
		main.onBackPressed();
		// button2 declines, so home stays open. button1 below confirms and finishes it.
		press(android.R.id.button2);
		assertFalse(main.isFinishing());

		main.onBackPressed();
		press(android.R.id.button1);
		assertTrue(main.isFinishing());
	}
}
