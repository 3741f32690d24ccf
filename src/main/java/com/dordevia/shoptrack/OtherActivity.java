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

/**
 * Shows Other entries from the server in a list with a summed total; the list can be refreshed by
 * swiping and filtered by name.
 */
public class OtherActivity extends Activity {
	
	ListView listView;
	TextView tvTotalbill;
	EditText edSearch;
	Button searchButton;
	ProgressBar progressBar;
	SwipeRefreshLayout swipeRefreshLayout;

	/**
	 * Running total of the full listing. The search listener keeps its own local total.
	 */
	float totalSum = 0;

	/**
	 * Backs MyAdapter. Each row is a map of string fields keyed "id", "date", "name",
	 * "description" and "amount".
	 */
	ArrayList<HashMap<String, String>> otherList = new ArrayList<HashMap<String, String>>();
	HashMap<String, String> otherMap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ADRTLogCatReader.onContext(this, "com.aide.ui");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_other);

		// Views must be looked up before otherView() and search(), which use these fields.
		listView = findViewById(R.id.listView);
		tvTotalbill = findViewById(R.id.tvTotalbill);
		edSearch = findViewById(R.id.edSearch);
		searchButton = findViewById(R.id.searchButton);
		progressBar = findViewById(R.id.progressBar);
		swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);

		otherView();
		search();
		
		swipeRefreshLayout.setOnRefreshListener(new RefreshListener());
	}

	// Loads all Other entries and the running total
	public void otherView() {
		// The response listener resets it too before it adds each amount.
		totalSum = 0;
		
		String url = "https://shoptrack.example/shoptrack/shoptrack_view_data/other_view.php";
		Response.Listener<JSONArray> listener = new ViewResponseListener();
		Response.ErrorListener errorListener = new ViewErrorListener();

		// The response replaces what otherList holds, so two loads under way at once don't add up.
		JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET, url, null, listener, errorListener);

		Applications.requestQueue.add(request);
	}

	private void search() {
		searchButton.setOnClickListener(new SearchButtonClickListener());
	}
	
	class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {

		@Override
		public void onRefresh() {
			// The old rows go at once, and the list view is told of it.
			otherList.clear();
			listView.setAdapter(new MyAdapter());
			otherView();
			
			// The spinner stops at once, not when the data arrives.
			swipeRefreshLayout.setRefreshing(false);
		}
		
	}

	class ViewResponseListener implements Response.Listener<JSONArray> {

		@Override
		public void onResponse(JSONArray array) {
			progressBar.setVisibility(View.GONE);
			
			try {
				otherList.clear();
				totalSum = 0;
				for (int i = 0; i < array.length(); i++) {
					otherList.add(row(array.getJSONObject(i)));
					
					//total amount
					try {
						// An amount that is not a number is left out of the total, but its row is
						// still listed.
						totalSum = totalSum + Float.parseFloat(otherMap.get("amount"));
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				}
				
				DecimalFormat df = new DecimalFormat("0.00");
				
				tvTotalbill.setText("Total Amount : ৳ " + df.format(totalSum));
				
				listView.setAdapter(new MyAdapter());

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * On failure the progress bar ends and a toast tells of it; the list and total keep their
	 * previous values.
	 */
	class ViewErrorListener implements Response.ErrorListener {
		
		@Override
		public void onErrorResponse(VolleyError error) {
			progressBar.setVisibility(View.GONE);
			Toast.makeText(OtherActivity.this, "Error loading data", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Copies one row of the server's answer into otherMap; a missing key throws.
	 */
	HashMap<String, String> row(JSONObject jsonObject) throws Exception {
		otherMap = new HashMap<String, String>();
		for (String key : new String[] {"id", "date", "name", "description", "amount"}) {
			otherMap.put(key, jsonObject.getString(key));
		}
		return otherMap;
	}

	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return otherList.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {

			convertView = getLayoutInflater().inflate(R.layout.item_view, arg2, false);

			TextView tvName = convertView.findViewById(R.id.tvName);
			TextView tvDescription = convertView.findViewById(R.id.tvDescription);
			TextView tvAmount = convertView.findViewById(R.id.tvAmount);
			TextView tvDate = convertView.findViewById(R.id.tvDate);
			
			LinearLayout clickLayout = convertView.findViewById(R.id.clickLayout);

			HashMap<String, String> map = otherList.get(position);

			tvName.setText(map.get("name"));
			tvDescription.setText(map.get("description"));
			tvAmount.setText("Amount : ৳ " + map.get("amount"));
			tvDate.setText("Date : " + map.get("date"));
			
			clickLayout.setOnClickListener(new ItemClickListener(map));

			return convertView;
		}
		
		class ItemClickListener implements View.OnClickListener {
			
			private final HashMap<String, String> map;
			
			ItemClickListener(HashMap<String, String> map) {
				this.map = map;
			}

			@Override
			public void onClick(View arg0) {
				// The new activity is created only after this handler returns, so the static
				// fields below are set before ViewActivity reads them.
				startActivity(new Intent(OtherActivity.this, ViewActivity.class));
				
				ViewActivity.v_name = map.get("name");
				ViewActivity.v_description = map.get("description");
				ViewActivity.v_amount = map.get("amount");
				ViewActivity.v_date = map.get("date");
				ViewActivity.v_id = map.get("id");
				// Points ViewActivity's edit and delete actions at the Other endpoints.
				ViewActivity.update_url = "https://shoptrack.example/shoptrack/shoptrack_database_connection/update_file/other_update.php";
				ViewActivity.delete_url = "https://shoptrack.example/shoptrack/shoptrack_database_connection/delete_file/other_delete.php";
			}
			
		}
	}

	class SearchButtonClickListener implements View.OnClickListener {

		@Override
		public void onClick(View arg0) {
			progressBar.setVisibility(View.VISIBLE);
			
			// Uri.encode escapes the query, so "tea cup" becomes "tea%20cup".
			String url = "https://shoptrack.example/shoptrack/shoptrack_view_data/other_view.php?name=" + Uri.encode(edSearch.getText().toString());

			StringRequest request = new StringRequest(Request.Method.GET, url, new SearchResponseListener(), new SearchErrorListener());
			Applications.requestQueue.add(request);
		}

		class SearchResponseListener implements Response.Listener<String> {

			@Override
			public void onResponse(String response) {
				progressBar.setVisibility(View.GONE);

				try {
					// A response that is not a JSON array throws here, before the clear below, and
					// the list is left as it was.
					JSONArray array = new JSONArray(response);
					otherList.clear();
					// A local total, so a search never changes totalSum.
					float total = 0;

					for (int i = 0; i < array.length(); i++) {
						otherList.add(row(array.getJSONObject(i)));
						
						//total amount
						try {
							total = total + Float.parseFloat(otherMap.get("amount"));
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
					}
					
					DecimalFormat df = new DecimalFormat("0.00");
					
					tvTotalbill.setText("Total Amount : ৳ " + df.format(total));

					listView.setAdapter(new MyAdapter());

				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		}

		/**
		 * Ends the progress bar and tells of the failure.
		 */
		class SearchErrorListener implements Response.ErrorListener {

			@Override
			public void onErrorResponse(VolleyError arg0) {
				progressBar.setVisibility(View.GONE);
				Toast.makeText(OtherActivity.this, "Error loading data", Toast.LENGTH_SHORT).show();
			}

		}

	}
	
}
