/*
 * Drives the record view end to end: it opens the first nagad row, checks the fields shown,
 * declines a delete and confirms the row is still on the server, then edits the amount through the
 * form and checks that the server row now holds the new value.
 */
package com.dordevia.shoptrack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class ViewTest extends AppTestBase {

	@Test
	public void updateSendsTheChangedRecordAndNoKeepsIt() throws Exception {
		NagadActivity nagad = open(NagadActivity.class);
		ListView list = nagad.findViewById(R.id.listView);
		// Row 0 can only be built and clicked once the list has an adapter.
		waitFor(() -> list.getAdapter() != null);
		list.getAdapter().getView(0, null, list).findViewById(R.id.clickLayout).performClick();
		ViewActivity view = open(ViewActivity.class);
		assertEquals("Salma", text(view, R.id.tvName));
		assertEquals("Rice and lentils", text(view, R.id.tvDescription));
		assertEquals("Amount : ৳ 850", text(view, R.id.tvAmount));
		assertEquals("Date : 3/12/2026", text(view, R.id.tvDate));

		click(view, R.id.deleteButton);
		// button2 is the dialog's negative button, so the delete is declined and the record layout
		// must stay visible.
		press(android.R.id.button2);
		settle();
		assertEquals(View.VISIBLE, view.findViewById(R.id.viewLayout).getVisibility());
		assertTrue(get("shoptrack_view_data/nagad_view.php").contains("Rice and lentils"));

		click(view, R.id.updateButton);
		assertStarted(FormActivity.class);
		FormActivity form = open(FormActivity.class);
		assertEquals("3/12/2026", text(form, R.id.edDate));
		assertEquals("Rice and lentils", text(form, R.id.edDescription));
		assertEquals("850", text(form, R.id.edAmount));
		Spinner names = form.findViewById(R.id.mySpinner);
		// The spinner's five names must have arrived before an index can be selected.
		waitFor(() -> names.getCount() == 5);
		names.setSelection(3);
		((EditText) form.findViewById(R.id.edAmount)).setText("900");
		click(form, R.id.submitButton);
		waitFor(() -> dialog() != null && dialog().isShowing());
		assertEquals("Data updated successfully", message());
		// The name filter narrows the server's answer to Salma's rows, and the first of them is
		// the one that was edited.
		JSONObject row = new JSONArray(get("shoptrack_view_data/nagad_view.php?name=Salma")).getJSONObject(0);
		assertEquals("3/12/2026 Salma Rice and lentils 900", row.getString("date") + " " + row.getString("name")
			+ " " + row.getString("description") + " " + row.getString("amount"));
	}
}
