/*
 * Shows cash records fetched from a server as a list under a total amount, and opens a detail
 * screen for a tapped row. cashView loads every row with a GET through the shared queue, and the
 * search button sends the text from edSearch as a name query. Each response handler parses the
 * JSON array into string maps in cashList, sums the amount fields into the total label and sets a
 * new MyAdapter. cashList, cashMap and totalSum are shared by these handlers, which Volley calls
 * back on the main thread. Tapping a row hands its values and the cash update and delete endpoints
 * to ViewActivity through static fields.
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

public class CashActivity extends Activity {
	/**
	 * Holds the row map built most recently; each parsed row gets a fresh map, so rows already in
	 * cashList are not changed.
	 */
	HashMap<String, String> cashMap;
	/**
	 * Rows shown by MyAdapter, each a map of id, date, name, description and amount, all as
	 * strings.
	 */
	ArrayList<HashMap<String, String>> cashList;
	ListView listView;
	/**
	 * Only cashView's response sums into this field; the search handlers sum into a local of the
	 * same name, so the field stays 0 after a search.
	 */
	float totalSum = 0;
	TextView tvTotalbill;
	SwipeRefreshLayout swipeRefreshLayout;
	EditText edSearch;
	Button searchButton;
	ProgressBar progressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ADRTLogCatReader.onContext(this, "com.aide.ui");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cash);
		cashList = new ArrayList<HashMap<String, String>>();
		listView = findViewById(R.id.listView);
		tvTotalbill = findViewById(R.id.tvTotalbill);
		edSearch = findViewById(R.id.edSearch);
		searchButton = findViewById(R.id.searchButton);
		progressBar = findViewById(R.id.progressBar);
		swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
		// Starts the first full load and attaches the search button listener, once per creation of
		// the screen.
		cashView();
		search();
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
				
				@Override
				public void onRefresh() {
					// The old rows go at once, and the list view is told of it.
					cashList.clear();
					listView.setAdapter(new MyAdapter());
					cashView();
	            	// Runs right after the request is queued and before its asynchronous response,
	            	// so it does not wipe the sum that response computes.
	            	totalSum=0;
					// The spinner stops at once instead of waiting for the response.
					swipeRefreshLayout.setRefreshing(false);
				}
		});
	}
	public void cashView() {
		totalSum=0;
		
		String url = "https://shoptrack.example/shoptrack/shoptrack_view_data/cash_view.php";
        // JsonArrayRequest parses the body into a JSONArray before onResponse is called, and the
        // null body makes this a plain GET.
        JsonArrayRequest jsArrayRequest = new JsonArrayRequest(Request.Method.GET, url, null,
        	new Response.Listener<JSONArray>(){
        		// Runs on the main thread after the GET completes. Its rows replace what cashList
        		// holds, so two loads under way at once don't add up.
        		public void onResponse(JSONArray jsonArray){
        			progressBar.setVisibility(View.GONE);
        			try {
						cashList.clear();
						totalSum = 0;
						for (int i = 0; i < jsonArray.length(); i++) {

							JSONObject jsonObject = jsonArray.getJSONObject(i);
							String id = jsonObject.getString("id");
							String date = jsonObject.getString("date");
							String name = jsonObject.getString("name");
							String description = jsonObject.getString("description");
							String amount = jsonObject.getString("amount");
							
							

							cashMap = new HashMap<>();

							cashMap.put("id", id);
							cashMap.put("date", date);
							cashMap.put("name", name);
							cashMap.put("description", description);
							cashMap.put("amount", amount);

							
							cashList.add(cashMap);
							// A non-numeric amount is logged and left out of the total, but its
							// row is still listed; amounts "12.5", "abc" and "7" give 19.50.
							try {
                    						
						    //assign value from string to float
                    						totalSum  += Float.parseFloat(amount);
						      } catch (NumberFormatException e) {
						        e.printStackTrace();
						      }
						}
						
						 // The "0.00" pattern gives two decimals, so 19.5 shows as 19.50 and
						 // 1234.567 as 1234.57.
						 DecimalFormat df = new DecimalFormat("0.00");
						tvTotalbill.setText("Total Amount : ৳ " + df.format(totalSum));
                        
						MyAdapter adapter = new MyAdapter();
						listView.setAdapter(adapter);
						

					} catch (Exception e) {
						// A missing key throws a JSONException and ends the loop; rows added
						// before it stay in cashList, but the label and adapter are not updated.
						e.printStackTrace();
					}
        		}},
        		new Response.ErrorListener(){
        			// On failure the list and total keep their previous contents; the progress bar
        			// ends and a toast tells of it.
        			public void onErrorResponse(VolleyError error) {
						progressBar.setVisibility(View.GONE);
						Toast.makeText(CashActivity.this, "Error loading data", Toast.LENGTH_SHORT).show();
					}});

		// Volley sends the request off the main thread and delivers the listener callbacks back on
		// it.
		Applications.requestQueue.add(jsArrayRequest);
	           
           
        
	}
	/**
	 * Reads cashList live by position, so after the list changes a new adapter is set to redraw
	 * it. getItem returns null and getItemId returns 0.
	 */
	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return cashList.size();
		}

		@Override
		public Object getItem(int p1) {
			return null;
		}

		@Override
		public long getItemId(int p1) {
			return 0;
		}

		@Override
		public View getView(int position, View p2, ViewGroup p3) {
			// A fresh row view is inflated on every call; the recycled view p2 is not used.
			View view = getLayoutInflater().inflate(R.layout.item_view, p3, false);
			TextView tvName = view.findViewById(R.id.tvName);
			TextView tvDescription =view.findViewById(R.id.tvDescription);
			TextView tvAmount = view.findViewById(R.id.tvAmount);
			TextView tvDate = view.findViewById(R.id.tvDate);
			LinearLayout clickLayout = view.findViewById(R.id.clickLayout);

			// Rows built by the unattached FallbackSearchListener have no "id" key, so id is null for
			// those rows and is passed on as null.
			HashMap<String, String> hashMap = cashList.get(position);
			
			
			String name = hashMap.get("name");
			String description = hashMap.get("description");
			String amount = hashMap.get("amount");
			String date = hashMap.get("date");
			String id = hashMap.get("id");
			
			
			tvName.setText(name);
			tvDescription.setText(description);
			tvAmount.setText("Amount :  ৳ " + amount);
			tvDate.setText("Date : " + date);
			
			// The row's values are captured when it is bound, so the listener keeps them even if
			// cashList changes later.
			clickLayout.setOnClickListener(new ItemClickListener(name, description, amount, date, id));
			return view;
			
		}
		
		class ItemClickListener implements View.OnClickListener{
			
			private final String name;
			private final String description;
			private final String amount;
			private final String date;
			private final String id;
			ItemClickListener(String name, String description, String amount, String date, String id) {
				this.name = name;
				this.description = description;
				this.amount = amount;
				this.date = date;
				this.id = id;
			} 
			
			@Override
			public void onClick(View p1) {
				// The launch goes ahead only after this click handler returns, so the static
				// fields below are already set when the new screen is created.
				startActivity(new Intent(CashActivity.this, ViewActivity.class));
				ViewActivity.v_name = name;
					ViewActivity.v_description = description;
					ViewActivity.v_amount = amount;
					ViewActivity.v_date = date;
					ViewActivity.v_id = id;
					// These endpoints point the shared detail screen at cash records.
					ViewActivity.update_url = "https://shoptrack.example/shoptrack/shoptrack_database_connection/update_file/cash_update.php";
					ViewActivity.delete_url = "https://shoptrack.example/shoptrack/shoptrack_database_connection/delete_file/cash_delete.php";
			}
			
			
		}
	}
	private void search() {

		
		// Only StringSearchListener is attached to the button.
		searchButton.setOnClickListener(new StringSearchListener());

	}
	
	/**
	 * Performs the same name search as StringSearchListener, except that the keyword goes into the
	 * URL as typed, the list is not cleared before the request, and its error listener does
	 * nothing.
	 */
	class FallbackSearchListener implements View.OnClickListener {
		@Override
		public void onClick(View p1) {
			progressBar.setVisibility(View.VISIBLE);
			String keyword = edSearch.getText().toString();
			String url = "https://shoptrack.example/shoptrack/shoptrack_view_data/cash_view.php?name=" + keyword;
			Response.Listener<String> stringListener = new Response.Listener<String>() {

				public void onResponse(String jsonString) {
					progressBar.setVisibility(View.GONE);
					try {
						//also require catch for JSONException at runtime
						JSONArray jsonArray = new JSONArray(jsonString);
						cashList.clear();
						// This local hides the field, so the field is left as it was.
						float totalSum = 0;
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject = jsonArray.getJSONObject(i);
							String date = jsonObject.getString("date");
							String name = jsonObject.getString("name");
							String description = jsonObject.getString("description");
							String amount = jsonObject.getString("amount");


							cashMap = new HashMap<>();
							cashMap.put("date", date);
							cashMap.put("name", name);
							cashMap.put("description", description);
							cashMap.put("amount", amount);

							cashList.add(cashMap);
							try {
								//assign value from string to float
								totalSum += Float.parseFloat(amount);
							} catch (NumberFormatException e) {
								e.printStackTrace();
							}

						}
						DecimalFormat df = new DecimalFormat("0.00");
						tvTotalbill.setText("Total Amount : ৳ " + df.format(totalSum));
						MyAdapter adapter = new MyAdapter();
						listView.setAdapter(adapter);
					}
					catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
			Response.ErrorListener errorListener= new Response.ErrorListener() {
				public void onErrorResponse(VolleyError error) {
				}
			};

			StringRequest stringRequest = new StringRequest(Request.Method.GET, url, stringListener, errorListener);
			Applications.requestQueue.add(stringRequest);


		}
		
	}
/**
 * Clears the list and sets an empty adapter before sending the request, so the old rows vanish
 * while the search is under way.
 */
class StringSearchListener implements View.OnClickListener {
		@Override
		public void onClick(View p1) {
			cashList.clear();
			listView.setAdapter(new MyAdapter());
			totalSum = 0;
			progressBar.setVisibility(View.VISIBLE);
			String keyword = edSearch.getText().toString();
			// Uri.encode escapes the keyword, so "tea & milk" is sent as "tea%20%26%20milk".
			String url = "https://shoptrack.example/shoptrack/shoptrack_view_data/cash_view.php?name=" + Uri.encode(keyword);
			Response.Listener<String> stringListener = new Response.Listener<String>() {

				public void onResponse(String jsonString) {
					progressBar.setVisibility(View.GONE);
					try {
						//also require catch for JSONException at runtime
						JSONArray jsonArray = new JSONArray(jsonString);
						cashList.clear();
						// The sum is local, so the field totalSum keeps the 0 set in onClick.
						float totalSum = 0;
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject = jsonArray.getJSONObject(i);
							String id = jsonObject.getString("id");
							String date = jsonObject.getString("date");
							String name = jsonObject.getString("name");
							String description = jsonObject.getString("description");
							String amount = jsonObject.getString("amount");


							cashMap = new HashMap<>();
							cashMap.put("id", id);
							cashMap.put("date", date);
							cashMap.put("name", name);
							cashMap.put("description", description);
							cashMap.put("amount", amount);

							cashList.add(cashMap);
							try {
								//assign value from string to float
								totalSum += Float.parseFloat(amount);
							} catch (NumberFormatException e) {
								e.printStackTrace();
							}

						}
						DecimalFormat df = new DecimalFormat("0.00");
						tvTotalbill.setText("Total Amount : ৳ " + df.format(totalSum));
						MyAdapter adapter = new MyAdapter();
						listView.setAdapter(adapter);
					}
					catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
			Response.ErrorListener errorListener= new Response.ErrorListener() {
				public void onErrorResponse(VolleyError error) {
					progressBar.setVisibility(View.GONE);
					Toast.makeText(CashActivity.this, "Error loading data", Toast.LENGTH_SHORT).show();
				}
			};

			StringRequest stringRequest = new StringRequest(Request.Method.GET, url, stringListener, errorListener);
			Applications.requestQueue.add(stringRequest);


		}
		
	}
/**
 * Appends to cashList without clearing, unlike cashView, and keeps its sum local.
 */
class JsonArrayResponseListener implements Response.Listener<JSONArray> {
		/**
		 * The label shows only this response's sum while the list can also hold earlier rows: with
		 * three earlier rows and two new ones, five rows are listed, but the total covers only the
		 * two new ones.
		 */
		public void onResponse(JSONArray jsonArray){
			progressBar.setVisibility(View.GONE);
			try {
				float totalSum = 0;
				for (int i = 0; i < jsonArray.length(); i++) {

					JSONObject jsonObject = jsonArray.getJSONObject(i);
					String id = jsonObject.getString("id");
					String date = jsonObject.getString("date");
					String name = jsonObject.getString("name");
					String description = jsonObject.getString("description");
					String amount = jsonObject.getString("amount");



					cashMap = new HashMap<>();

					cashMap.put("id", id);
					cashMap.put("date", date);
					cashMap.put("name", name);
					cashMap.put("description", description);
					cashMap.put("amount", amount);


					cashList.add(cashMap);
					try {

					//assign value from string to float
    						totalSum  += Float.parseFloat(amount);
					  } catch (NumberFormatException e) {
					    e.printStackTrace();
					  }
				}

				 DecimalFormat df = new DecimalFormat("0.00");
				tvTotalbill.setText("Total Amount : ৳ " + df.format(totalSum));

				MyAdapter adapter = new MyAdapter();
				listView.setAdapter(adapter);


			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}
}
