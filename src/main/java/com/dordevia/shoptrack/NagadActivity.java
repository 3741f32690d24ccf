/*
 * Fetches a list of Nagad entries from a server as JSON, shows them with their summed amount, and
 * opens a detail screen for a tapped entry. onCreate binds the views, queues a full load through
 * nagadView and wires the search button; a swipe refresh clears the list and loads again. Every
 * load or search sends a GET through the shared Applications.requestQueue. Its response listener
 * rebuilds the shared nagadList, writes the total label and sets a fresh MyAdapter so the ListView
 * reads the list again. A tapped row passes its fields and the update and delete URLs to
 * ViewActivity through static fields.
 */
package com.dordevia.shoptrack;

import adrt.ADRTLogCatReader;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.StringRequest;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class NagadActivity extends Activity {
	
	ListView listView;
	TextView tvTotalbill;
	EditText edSearch;
	Button searchButton;
	ProgressBar progressBar;
	SwipeRefreshLayout swipeRefreshLayout;

	/**
	 * Used by the full load. ViewResponseListener sums into it from zero, while the search
	 * responses sum into a local variable and never write it.
	 */
	float totalSum = 0;

	/**
	 * Backs MyAdapter. Each row is a map of string fields keyed "id", "date", "name",
	 * "description" and "amount"; rows built by the unattached search listeners have no "id".
	 */
	ArrayList<HashMap<String, String>> nagadList = new ArrayList<HashMap<String, String>>();
	/**
	 * Scratch reference reassigned for each parsed row, so after a load it points at the last row
	 * added. Each row in nagadList is its own map, so reassigning it never changes rows already in
	 * the list.
	 */
	HashMap<String, String> nagadMap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ADRTLogCatReader.onContext(this, "com.aide.ui");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nagad);

		// The lookups must come after setContentView and before nagadView and search, because the
		// listeners those calls create read these fields.
		listView = findViewById(R.id.listView);
		tvTotalbill = findViewById(R.id.tvTotalbill);
		edSearch = findViewById(R.id.edSearch);
		searchButton = findViewById(R.id.searchButton);
		progressBar = findViewById(R.id.progressBar);
		swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);

		nagadView();
		search();
		
		// Registered after the first load is already queued. A pull before that response arrives
		// clears the list and queues a second load.
		swipeRefreshLayout.setOnRefreshListener(new RefreshListener());
	}

	// Loads all Nagad entries and the running total
	public void nagadView() {
		// The response listener resets it too before it adds each amount.
		totalSum = 0;
		
		String url = "https://shoptrack.example/shoptrack/shoptrack_view_data/nagad_view.php";
		Response.Listener<JSONArray> listener = new ViewResponseListener();
		Response.ErrorListener errorListener = new ViewErrorListener();

		// The response replaces what nagadList holds, so two loads under way at once don't add up.
		JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET, url, null, listener, errorListener);

		// The response or error listener runs later, after this method returns. This path never
		// shows the progress bar; its listeners only hide it.
		Applications.requestQueue.add(request);
	}

	/**
	 * Only wires the click. No search request goes out until the button is pressed.
	 */
	private void search() {
		// نگاد سرچ کریں بٹن پر اکشن لاؤ
		searchButton.setOnClickListener(new SearchButtonClickListener());
	}
	
	class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
		
		private final NagadActivity activity;
		
		RefreshListener() {
			activity = NagadActivity.this;
		}

		@Override
		public void onRefresh() {
			// The old rows go at once, and the list view is told of it.
			activity.nagadList.clear();
			// A new adapter over the now empty list makes the ListView redraw at once with no
			// rows.
			activity.listView.setAdapter(activity.new MyAdapter());
			activity.nagadView();
			// Set after the request is queued, which does no harm because the response resets the
			// total before summing.
			activity.totalSum = 0;
			
			// The swipe spinner stops straight away, not when the load finishes, so the only sign
			// of the load completing is the rows arriving.
			activity.swipeRefreshLayout.setRefreshing(false);			
		}
		
	}

	/**
	 * Handles the full load and rebuilds both nagadList and totalSum from the whole array.
	 */
	class ViewResponseListener implements Response.Listener<JSONArray> {

		private final NagadActivity activity;

		ViewResponseListener() {
			activity = NagadActivity.this;
		}

		@Override
		public void onResponse(JSONArray array) {
			// Hidden before parsing, so it goes away even when the code below throws.
			activity.progressBar.setVisibility(View.GONE);
			
			try {
				// The list is cleared here, not when nagadView sends the request, so old rows stay
				// on screen until new ones arrive.
				activity.nagadList.clear();
				activity.totalSum = 0;
				for (int i = 0; i < array.length(); i++) {
					JSONObject jsonObject = array.getJSONObject(i);

					// getString returns a JSON number as text, for example 250 as "250". It throws
					// JSONException when a key is missing; the outer catch then stops the loop,
					// keeping the rows added so far in nagadList but with no new adapter or total
					// label.
					String id = jsonObject.getString("id");
					String date = jsonObject.getString("date");
					String name = jsonObject.getString("name");
					String description = jsonObject.getString("description");
					String amount = jsonObject.getString("amount");

					activity.nagadMap = new HashMap<String, String>();
					activity.nagadMap.put("id", id);
					activity.nagadMap.put("date", date);
					activity.nagadMap.put("name", name);
					activity.nagadMap.put("description", description);
					activity.nagadMap.put("amount", amount);

					activity.nagadList.add(activity.nagadMap);
					
					//total amount
					try {
						// A non-numeric amount is logged and left out of the sum, but its row
						// still shows. Example: amounts "100.5", "abc" and "20" give a total of
						// 120.5.
						activity.totalSum = activity.totalSum + Float.parseFloat(amount);
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				}
				
				// Always two decimals, with the default locale's symbols and half-even rounding.
				// So 120.5 shows as "120.50", 7 as "7.00" and 0.125 as "0.12".
				DecimalFormat df = new DecimalFormat("0.00");
				
				activity.tvTotalbill.setText("Total Amount : ৳ " + df.format(activity.totalSum));
				
				MyAdapter adapter = new MyAdapter();
				// Setting a new adapter, not notifying the old one, is how the ListView learns
				// that the list was rebuilt.
				activity.listView.setAdapter(adapter);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	class ViewErrorListener implements Response.ErrorListener {

		private final NagadActivity activity;
		
		ViewErrorListener() {
			activity = NagadActivity.this;
		}
		
		/**
		 * On failure the progress bar ends and a toast tells of it; the list and total keep their
		 * previous values.
		 */
		@Override
		public void onErrorResponse(VolleyError error) {
			activity.progressBar.setVisibility(View.GONE);
			Toast.makeText(activity, "Error loading data", Toast.LENGTH_SHORT).show();
		}
	}

	private class MyAdapter extends BaseAdapter {

		private final NagadActivity activity;
		
		MyAdapter() {
			this.activity = NagadActivity.this;
		}
		
		@Override
		public int getCount() {
			// Reads the live shared list, so the next layout pass shows whatever a listener last
			// put in nagadList.
			return activity.nagadList.size();
		}

		@Override
		public Object getItem(int arg0) {
			// Offers no item objects or stable ids; getView reads each row straight from nagadList
			// by position.
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {

			// A new row view is inflated on every call and convertView is never reused, so each
			// row gets fresh views and a fresh click listener.
			convertView = activity.getLayoutInflater().inflate(R.layout.item_view, arg2, false);

			TextView tvName = convertView.findViewById(R.id.tvName);
			TextView tvDescription = convertView.findViewById(R.id.tvDescription);
			TextView tvAmount = convertView.findViewById(R.id.tvAmount);
			TextView tvDate = convertView.findViewById(R.id.tvDate);
			
			LinearLayout clickLayout = convertView.findViewById(R.id.clickLayout);

			HashMap<String, String> map = activity.nagadList.get(position);

			final String name = map.get("name");
			final String description = map.get("description");
			final String amount = map.get("amount");
			final String date = map.get("date");
			// Null for rows built by the unattached search listeners, which store no "id".
			final String id = map.get("id");

			tvName.setText(name);
			tvDescription.setText(description);
			tvAmount.setText("Amount : ৳ " + amount);
			tvDate.setText("Date : " + date);
			
			// The listener captures this row's values now, so a later change to nagadList doesn't
			// change what a tap opens.
			clickLayout.setOnClickListener(new ItemClickListener(name, description, amount, date, id));

			return convertView;
		}
		
		class ItemClickListener implements View.OnClickListener {
			
			private final MyAdapter adapter;
			
			private final String name;
			private final String description;
			private final String amount;
			private final String date;
			private final String id;
			
			ItemClickListener(String name, String description, String amount, String date, String id) {
				this.adapter = MyAdapter.this;
				this.name = name;
				this.description = description;
				this.amount = amount;
				this.date = date;
				this.id = id;
			}

			@Override
			public void onClick(View arg0) {
				// startActivity returns before the new activity is created, so the static fields
				// assigned after it are already set by the time that activity is created.
				activity.startActivity(new Intent(adapter.activity, ViewActivity.class));
				
				// The statics hold one entry at a time, and each tap overwrites them. id is null
				// for rows parsed without one.
				ViewActivity.v_name = name;
				ViewActivity.v_description = description;
				ViewActivity.v_amount = amount;
				ViewActivity.v_date = date;
				ViewActivity.v_id = id;
				ViewActivity.update_url = "https://shoptrack.example/shoptrack/shoptrack_database_connection/update_file/nagad_update.php";
				ViewActivity.delete_url = "https://shoptrack.example/shoptrack/shoptrack_database_connection/delete_file/nagad_delete.php";
			}
			
		}
	}

	class SearchButtonClickListener implements View.OnClickListener {

		private final NagadActivity activity;
		
		SearchButtonClickListener() {
			activity = NagadActivity.this;
		}

		@Override
		public void onClick(View arg0) {
			// The list is emptied before the request is sent, and the list view is told of it;
			// the total shown is replaced only when a response parses.
			activity.nagadList.clear();
			activity.listView.setAdapter(activity.new MyAdapter());
			// Reset only here. The search response totals into its own local variable and never
			// writes totalSum back.
			activity.totalSum = 0;
			
			activity.progressBar.setVisibility(View.VISIBLE);
			
			final String search = activity.edSearch.getText().toString();
			
			// Uri.encode escapes the query value, so "rice & oil" goes out as
			// name=rice%20%26%20oil. An empty box sends name= with nothing after it.
			String url = "https://shoptrack.example/shoptrack/shoptrack_view_data/nagad_view.php?name=" + Uri.encode(search);
			Response.Listener<String> listener = new SearchButtonResponseListener();
			Response.ErrorListener errorListener = new SearchButtonErrorListener();

			StringRequest request = new StringRequest(Request.Method.GET, url, listener, errorListener);
			Applications.requestQueue.add(request);
		}

		class SearchButtonResponseListener implements Response.Listener<String> {
			
			private final SearchButtonClickListener searchButtonClick;
			
			SearchButtonResponseListener() {
				searchButtonClick = SearchButtonClickListener.this;
			}

			@Override
			public void onResponse(String response) {
				searchButtonClick.activity.progressBar.setVisibility(View.GONE);

				try {
					// Parsing comes before clearing. If the body is not a JSON array, the catch
					// leaves the list empty (the click already cleared it) and the total label
					// unchanged.
					JSONArray array = new JSONArray(response);
					searchButtonClick.activity.nagadList.clear();
					float total = 0;

					for (int i = 0; i < array.length(); i++) {

						JSONObject jsonObject = array.getJSONObject(i);

						String id = jsonObject.getString("id");
						String date = jsonObject.getString("date");
						String name = jsonObject.getString("name");
						String description = jsonObject.getString("description");
						String amount = jsonObject.getString("amount");

						searchButtonClick.activity.nagadMap = new HashMap<String, String>();
						searchButtonClick.activity.nagadMap.put("id", id);
						searchButtonClick.activity.nagadMap.put("date", date);
						searchButtonClick.activity.nagadMap.put("name", name);
						searchButtonClick.activity.nagadMap.put("description", description);
						searchButtonClick.activity.nagadMap.put("amount", amount);

						searchButtonClick.activity.nagadList.add(searchButtonClick.activity.nagadMap);
						
						//total amount
						try {
							total = total + Float.parseFloat(amount);
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
					}
					
					DecimalFormat df = new DecimalFormat("0.00");
					
					// Shows the search's own total; for example, matches of 40 and 60.25 show
					// "100.25", while totalSum stays 0.
					searchButtonClick.activity.tvTotalbill.setText("Total Amount : ৳ " + df.format(total));

					MyAdapter adapter = searchButtonClick.activity.new MyAdapter();
					searchButtonClick.activity.listView.setAdapter(adapter);

				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		}

		class SearchButtonErrorListener implements Response.ErrorListener {
			
			private final SearchButtonClickListener searchButtonClick;
			
			SearchButtonErrorListener() {
				searchButtonClick = SearchButtonClickListener.this;
			}

			/**
			 * Ends the progress bar and tells of the failure.
			 */
			@Override
			public void onErrorResponse(VolleyError arg0) {
				searchButtonClick.activity.progressBar.setVisibility(View.GONE);
				Toast.makeText(searchButtonClick.activity, "Error loading data", Toast.LENGTH_SHORT).show();
			}

		}

	}
	
	/**
	 * Sends the same request as SearchButtonClickListener, but it neither clears the list nor
	 * resets totalSum when clicked. Old rows stay until a response parses.
	 */
	class SearchClickListener implements View.OnClickListener {
		
		private final NagadActivity activity;
		
		SearchClickListener() {
			activity = NagadActivity.this;
		}

		@Override
		public void onClick(View arg0) {
			activity.progressBar.setVisibility(View.VISIBLE);
			
			final String search = activity.edSearch.getText().toString();
			
			String url = "https://shoptrack.example/shoptrack/shoptrack_view_data/nagad_view.php?name=" + Uri.encode(search);

			Response.Listener<String> listener = new SearchResponseListener();
			Response.ErrorListener errorListener = new SearchErrorListener();

			StringRequest request = new StringRequest(Request.Method.GET, url, listener, errorListener);
			Applications.requestQueue.add(request);
		}

		class SearchResponseListener implements Response.Listener<String> {
			
			private final SearchClickListener searchClick;
			
			SearchResponseListener() {
				searchClick = SearchClickListener.this;
			}

			@Override
			public void onResponse(String response) {
				searchClick.activity.progressBar.setVisibility(View.GONE);

				try {
					JSONArray array = new JSONArray(response);
					// Cleared only after the body parses as an array, so a malformed response
					// leaves the earlier rows and label in place.
					searchClick.activity.nagadList.clear();
					float total = 0;

					for (int i = 0; i < array.length(); i++) {

						JSONObject jsonObject = array.getJSONObject(i);

						// No "id" is read, so a tapped row from this response passes a null id to
						// ViewActivity.
						String date = jsonObject.getString("date");
						String name = jsonObject.getString("name");
						String description = jsonObject.getString("description");
						String amount = jsonObject.getString("amount");

						searchClick.activity.nagadMap = new HashMap<String, String>();
						searchClick.activity.nagadMap.put("date", date);
						searchClick.activity.nagadMap.put("name", name);
						searchClick.activity.nagadMap.put("description", description);
						searchClick.activity.nagadMap.put("amount", amount);

						searchClick.activity.nagadList.add(searchClick.activity.nagadMap);
						
						//total amount
						try {
							// As in the full load, a non-numeric amount is logged and skipped, but
							// its row still shows.
							total = total + Float.parseFloat(amount);
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
					}
					
					DecimalFormat df = new DecimalFormat("0.00");
					
					searchClick.activity.tvTotalbill.setText("Total Amount : ৳ " + df.format(total));

					MyAdapter adapter = searchClick.activity.new MyAdapter();
					searchClick.activity.listView.setAdapter(adapter);

				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		}

		class SearchErrorListener implements Response.ErrorListener {
			
			private final SearchClickListener searchClick;
			
			SearchErrorListener() {
				searchClick = SearchClickListener.this;
			}

			/**
			 * Does nothing, so after a failed request the progress bar made visible in onClick
			 * stays shown and no message appears.
			 */
			@Override
			public void onErrorResponse(VolleyError arg0) {
				
			}

		}

	}
	
	/**
	 * Behaves like SearchClickListener, with its own pair of response and error listeners and the
	 * same URL built from the search box.
	 */
	class AltSearchClickListener implements View.OnClickListener {
		
		private final NagadActivity activity;
		
		AltSearchClickListener() {
			activity = NagadActivity.this;
		}

		@Override
		public void onClick(View arg0) {
			activity.progressBar.setVisibility(View.VISIBLE);
			
			final String search = activity.edSearch.getText().toString();
			
			String url = "https://shoptrack.example/shoptrack/shoptrack_view_data/nagad_view.php?name=" + Uri.encode(search);

			Response.Listener<String> listener = new AltSearchResponseListener();
			Response.ErrorListener errorListener = new AltSearchErrorListener();

			StringRequest request = new StringRequest(Request.Method.GET, url, listener, errorListener);
			Applications.requestQueue.add(request);
		}

		class AltSearchResponseListener implements Response.Listener<String> {
			
			private final AltSearchClickListener altSearchClick;
			
			AltSearchResponseListener() {
				altSearchClick = AltSearchClickListener.this;
			}

			@Override
			public void onResponse(String response) {
				altSearchClick.activity.progressBar.setVisibility(View.GONE);

				try {
					JSONArray array = new JSONArray(response);
					// Cleared only after the body parses as an array, so a malformed response
					// keeps the earlier rows.
					altSearchClick.activity.nagadList.clear();
					float total = 0;

					for (int i = 0; i < array.length(); i++) {

						JSONObject jsonObject = array.getJSONObject(i);

						// Rows from this response carry no "id" key, as in SearchResponseListener.
						String date = jsonObject.getString("date");
						String name = jsonObject.getString("name");
						String description = jsonObject.getString("description");
						String amount = jsonObject.getString("amount");

						altSearchClick.activity.nagadMap = new HashMap<String, String>();
						altSearchClick.activity.nagadMap.put("date", date);
						altSearchClick.activity.nagadMap.put("name", name);
						altSearchClick.activity.nagadMap.put("description", description);
						altSearchClick.activity.nagadMap.put("amount", amount);

						altSearchClick.activity.nagadList.add(altSearchClick.activity.nagadMap);
						
						//total amount
						try {
							total = total + Float.parseFloat(amount);
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
					}
					
					DecimalFormat df = new DecimalFormat("0.00");
					
					// The label shows the total of this response's numeric amounts in two
					// decimals; totalSum is not touched.
					altSearchClick.activity.tvTotalbill.setText("Total Amount : ৳ " + df.format(total));

					MyAdapter adapter = altSearchClick.activity.new MyAdapter();
					altSearchClick.activity.listView.setAdapter(adapter);

				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		}

		class AltSearchErrorListener implements Response.ErrorListener {
			
			private final AltSearchClickListener altSearchClick;
			
			AltSearchErrorListener() {
				altSearchClick = AltSearchClickListener.this;
			}

			/**
			 * Like SearchErrorListener, it leaves the progress bar visible and shows nothing on
			 * failure.
			 */
			@Override
			public void onErrorResponse(VolleyError arg0) {
				
			}

		}

	}
	
}
