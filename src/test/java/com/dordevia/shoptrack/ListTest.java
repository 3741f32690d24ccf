/*
 * Runs one shared scenario over each list screen. The kind name picks the view, update and delete
 * endpoints. The three totals are for the full list, the row found by search, and the row left
 * after the delete. In each data set the last two add up to the first, for example 60 + 150 = 210.
 */
package com.dordevia.shoptrack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ListTest extends AppTestBase {

	@Test
	public void nagad() throws Exception {
		listJob(NagadActivity.class, "nagad", "1080.00", "Karim", "230.00", "850.00");
	}

	@Test
	public void store() throws Exception {
		listJob(StoreActivity.class, "store", "495.50", "Rahim", "75.00", "420.50");
	}

	@Test
	public void cash() throws Exception {
		listJob(CashActivity.class, "cash", "720.00", "Salma", "120.00", "600.00");
	}

	@Test
	public void other() throws Exception {
		listJob(OtherActivity.class, "other", "210.00", "Nasrin", "60.00", "150.00");
	}

	@Test
	public void deposit() throws Exception {
		listJob(DepositActivity.class, "joma", "5500.00", "Karim", "2500.00", "3000.00");
	}

	/**
	 * The screen lists the server's two rows of the kind with their total; a search finds one; a
	 * tap hands it to ViewActivity with the kind's URLs, which deletes it on the server; two quick
	 * refreshes then list the other row once. The list view is told of each change at once, every
	 * request goes to one queue, and a failed load or search ends the progress bar with a toast.
	 */
	void listJob(Class<? extends Activity> type, String kind, String total, String name,
			String foundTotal, String restTotal) throws Exception {
		Activity screen = open(type);
		ListView list = screen.findViewById(R.id.listView);
		waitFor(() -> list.getAdapter() != null);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Total Amount : ৳ " + total, text(screen, R.id.tvTotalbill));
		// Volley threads are counted once the list has loaded, so later steps can show that they
		// reuse the same queue.
		long threads = volleyThreads();

		((EditText) screen.findViewById(R.id.edSearch)).setText(name);
		click(screen, R.id.searchButton);
		// Right after the click, the ListView's own count must match its adapter's. A mismatch
		// would mean the backing list changed without the view being told.
		assertEquals(list.getAdapter().getCount(), list.getCount());
		waitFor(() -> text(screen, R.id.tvTotalbill).endsWith(foundTotal));
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Total Amount : ৳ " + foundTotal, text(screen, R.id.tvTotalbill));
		View row = list.getAdapter().getView(0, null, list);
		assertEquals(name, text(row, R.id.tvName));

		row.findViewById(R.id.clickLayout).performClick();
		assertStarted(ViewActivity.class);
		assertEquals(name, ViewActivity.v_name);
		assertEquals(BASE + "shoptrack_database_connection/update_file/" + kind + "_update.php", ViewActivity.update_url);
		assertEquals(BASE + "shoptrack_database_connection/delete_file/" + kind + "_delete.php", ViewActivity.delete_url);
		// The id as it appears in the server's raw JSON answer, so its presence can be checked by
		// substring.
		String id = "\"id\":\"" + ViewActivity.v_id + "\"";
		assertTrue(get("shoptrack_view_data/" + kind + "_view.php").contains(id));

		ViewActivity view = open(ViewActivity.class);
		click(view, R.id.deleteButton);
		press(android.R.id.button1);
		// After a confirmed delete, the view screen swaps its details layout for the deleted
		// notice.
		waitFor(() -> view.findViewById(R.id.deleteLayout).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, view.findViewById(R.id.viewLayout).getVisibility());
		assertFalse(get("shoptrack_view_data/" + kind + "_view.php").contains(id));

		refresh(screen);
		assertEquals(list.getAdapter().getCount(), list.getCount());
		// A second refresh straight after the first. Each load replaces the list, so the remaining
		// row must appear once, not twice.
		refresh(screen);
		waitFor(() -> text(screen, R.id.tvTotalbill).endsWith(restTotal));
		settle();
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Total Amount : ৳ " + restTotal, text(screen, R.id.tvTotalbill));
		assertEquals(threads, volleyThreads());

		// With the server down, both a search and a fresh load must end the progress bar and show
		// the error toast.
		server.setDown(true);
		ShadowToast.reset();
		click(screen, R.id.searchButton);
		waitFor(() -> screen.findViewById(R.id.progressBar).getVisibility() == View.GONE);
		assertEquals("Error loading data", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		Activity failed = open(type);
		waitFor(() -> failed.findViewById(R.id.progressBar).getVisibility() == View.GONE);
		assertEquals("Error loading data", ShadowToast.getTextOfLatestToast());
	}
}
