/*
 * Drives the entry form against the test server. One test adds a cash entry through the home tile
 * and follows it into the cash list and the home figures. The other feeds five incomplete entries
 * and checks that each is refused on the spot, with nothing sent to the server.
 */
package com.dordevia.shoptrack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertFalse;

import android.app.DatePickerDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class FormTest extends AppTestBase {

	@Test
	public void cashEntryReachesTheServerTheCashListAndHome() throws Exception {
		server.setPayment("paid");
		MainActivity main = home();
		GridView tiles = main.findViewById(R.id.gridView);
		// Tile 2 is the cash tile. Clicking it only records the started intent, so the form is
		// opened by hand below and picks up the title and URL the tile left in static fields.
		tiles.getAdapter().getView(2, null, tiles).performClick();
		assertStarted(FormActivity.class);
		FormActivity form = open(FormActivity.class);
		assertEquals("ক্যাশ বাজার যুক্ত করুন", text(form, R.id.tvTitle));
		Spinner names = form.findViewById(R.id.mySpinner);
		// The names arrive from the server. Five items are a first entry, which the second test
		// shows is refused, plus four names.
		waitFor(() -> names.getCount() == 5);
		assertEquals("Nasrin", names.getItemAtPosition(4));

		click(form, R.id.edDate);
		((DatePickerDialog) dialog()).updateDate(2026, 11, 15);
		press(android.R.id.button1);
		assertEquals("15/12/2026", text(form, R.id.edDate));
		names.setSelection(4);
		((EditText) form.findViewById(R.id.edDescription)).setText("Soap");
		((EditText) form.findViewById(R.id.edAmount)).setText("80");
		click(form, R.id.submitButton);
		waitFor(() -> dialog() != null && dialog().isShowing());
		assertEquals("Data inserted successfully", message());
		// A successful insert clears every field and resets the spinner to its first item.
		assertEquals("", text(form, R.id.edDate));
		assertEquals("", text(form, R.id.edDescription));
		assertEquals("", text(form, R.id.edAmount));
		assertEquals(0, names.getSelectedItemPosition());

		CashActivity cash = open(CashActivity.class);
		ListView list = cash.findViewById(R.id.listView);
		waitFor(() -> list.getAdapter() != null);
		// The server's two rows plus the new one. Their total is 720 + 80 = 800.00.
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("Soap", text(list.getAdapter().getView(2, null, list), R.id.tvDescription));
		assertEquals("Total Amount : ৳ 800.00", text(cash, R.id.tvTotalbill));

		refresh(main);
		settle();
		// Home shows the new entry only after a refresh: 2505.50 + 80 = 2585.50.
		assertEquals(" ৳ 800.00", text(main, R.id.tvCash));
		assertEquals(" ৳ 2585.50", text(main, R.id.tvTotalbill));
	}

	@Test
	public void incompleteEntriesAreRefusedAndNothingIsSent() throws Exception {
		// Set directly because only opening the form through a tile would set it.
		FormActivity.my_url = BASE + "shoptrack_database_connection/store.php";
		FormActivity form = open(FormActivity.class);
		Spinner names = form.findViewById(R.id.mySpinner);
		waitFor(() -> names.getCount() == 5);
		String[][] entries = {
			// date, name, description, amount, field that shows the error (none: a toast)
			{"", "1", "Soap", "80", "edDate"},
			{"15/12/2026", "0", "Soap", "80", null},
			{"15/12/2026", "1", " ", "80", "edDescription"},
			{"15/12/2026", "1", "Soap", "", "edAmount"},
			{"15/12/2026", "1", "Soap", "eighty", "edAmount"},
		};
		for (String[] entry : entries) {
			// Toasts and field errors are cleared on each round so that one left over from the
			// entry before cannot satisfy the checks.
			ShadowToast.reset();
			for (int id : new int[] {R.id.edDate, R.id.edDescription, R.id.edAmount}) {
				((EditText) form.findViewById(id)).setError(null);
			}
			((EditText) form.findViewById(R.id.edDate)).setText(entry[0]);
			names.setSelection(Integer.parseInt(entry[1]));
			((EditText) form.findViewById(R.id.edDescription)).setText(entry[2]);
			((EditText) form.findViewById(R.id.edAmount)).setText(entry[3]);
			click(form, R.id.submitButton);

			if (entry[4] == null) {
				assertEquals("Please select a valid name", ShadowToast.getTextOfLatestToast());
			} else {
				int field = form.getResources().getIdentifier(entry[4], "id", form.getPackageName());
				assertNotNull(entry[4], ((EditText) form.findViewById(field)).getError());
			}
			// The progress bar stays hidden, which shows that no request was started for a refused
			// entry.
			assertEquals(View.GONE, form.findViewById(R.id.progressBar).getVisibility());
		}
		settle();
		assertNull(dialog());
		// Asks the server directly to confirm that none of the entries was stored.
		assertFalse(get("shoptrack_view_data/store_view.php").contains("Soap"));
	}
}
