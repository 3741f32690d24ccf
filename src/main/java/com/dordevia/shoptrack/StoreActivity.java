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
 * Lists store records fetched as a JSON array of objects with id, date, name, description and
 * amount, and shows the summed amount.
 */
public class StoreActivity extends Activity {

	ListView listView;
	TextView tvTotalbill;
	EditText edSearch;
	Button searchButton;
	ProgressBar progressBar;
	SwipeRefreshLayout swipeRefreshLayout;
	HashMap<String, String> storeMap;
	/**
	 * Every loader fills this one list, and each MyAdapter reads it live by position.
	 */
	ArrayList<HashMap<String, String>> storeList = new ArrayList<HashMap<String, String>>();

	float totalSum = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ADRTLogCatReader.onContext(this,"com.aide.ui");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_store);
		listView = findViewById(R.id.listView);
		tvTotalbill = findViewById(R.id.tvTotalbill);

		edSearch = findViewById(R.id.edSearch);
		searchButton = findViewById(R.id.searchButton);
		progressBar = findViewById(R.id.progressBar);
		swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);

		// The response replaces what storeList holds.
		storeView();

		search();

		swipeRefreshLayout.setOnRefreshListener(new RefreshListener());

	}

	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return storeList.size();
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
		public View getView(int p1, View p2, ViewGroup p3) {

			View v = getLayoutInflater().inflate(R.layout.item_view, p3, false);
			TextView tvName = v.findViewById(R.id.tvName);
			TextView tvDescription = v.findViewById(R.id.tvDescription);
			TextView tvAmount = v.findViewById(R.id.tvAmount);
			TextView tvDate = v.findViewById(R.id.tvDate);
			LinearLayout clickLayout = v.findViewById(R.id.clickLayout);

			HashMap<String, String> map = storeList.get(p1);
			String name = map.get("name");
			String description = map.get("description");
			String amount = map.get("amount");
			String date = map.get("date");
			// Rows built by the unattached search listeners have no "id" key, so id is null for them.
			String id = map.get("id");

			tvName.setText(name);
			tvDescription.setText(description);
			// With amount "12.5" this shows "Amount :  ৳ 12.5", with two spaces before the taka
			// sign.
			tvAmount.setText("Amount :  ৳ " + amount);
			tvDate.setText("Date : " + date);

			clickLayout.setOnClickListener(new ItemClickListener2(name,description,amount,date,id));

			return v;
		}
		
		class ItemClickListener implements View.OnClickListener{
		    String name, description, amount, date,id;
		    ItemClickListener(String name, String description, String amount, String date,String id){
		        this.name = name;
		        this.description = description;
		        this.amount = amount;
		        this.date = date;
		        this.id = id;
		      }

            @Override
            public void onClick(View p1) {
                startActivity(new Intent(StoreActivity.this, ViewActivity.class));
                ViewActivity.v_name = name;
                ViewActivity.v_description = description;
                ViewActivity.v_amount = amount;
                ViewActivity.v_date = date;
                ViewActivity.v_id = id;
                
                ViewActivity.update_url = "https://shoptrack.example/shoptrack/shoptrack_database_connection/update_file/store_update.php";
                ViewActivity.delete_url = "https://shoptrack.example/shoptrack/shoptrack_database_connection/delete_file/store_delete.php";
            }
        }
        
        class ItemClickListener2 implements View.OnClickListener{
		    String name, description, amount, date,id;
		    ItemClickListener2(String name, String description, String amount, String date,String id){
		        this.name = name;
		        this.description = description;
		        this.amount = amount;
		        this.date = date;
		        this.id = id;
		      }

            @Override
            public void onClick(View p1) {
                // The static fields are set after startActivity. This still works because the new
                // activity's onCreate runs on the main thread only after this onClick returns.
                startActivity(new Intent(StoreActivity.this, ViewActivity.class));
                ViewActivity.v_name = name;
                ViewActivity.v_description = description;
                ViewActivity.v_amount = amount;
                ViewActivity.v_date = date;
                ViewActivity.v_id = id;
                
                // These URLs send ViewActivity to the store endpoints rather than those of another
                // record type.
                ViewActivity.update_url = "https://shoptrack.example/shoptrack/shoptrack_database_connection/update_file/store_update.php";
                ViewActivity.delete_url = "https://shoptrack.example/shoptrack/shoptrack_database_connection/delete_file/store_delete.php";
            }
        }
	}

	public void storeView() {
		// Reset before the request is queued, and again by the response before it adds every parsed
		// amount onto this field.
		totalSum = 0;
		final String VIEW_URL = "https://shoptrack.example/shoptrack/shoptrack_view_data/store_view.php";
		JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(JsonArrayRequest.Method.GET, VIEW_URL, null, new StoreViewResponseListener(), new StoreViewErrorListener());
		// Each call adds to the app's one RequestQueue.
		Applications.requestQueue.add(jsonArrayRequest);
	}

	class StoreViewResponseListener implements Response.Listener<JSONArray> {

		@Override
		public void onResponse(JSONArray arr) {
			// Hidden before parsing, so it also disappears when parsing fails.
			progressBar.setVisibility(View.GONE);
			try {
				// Replaces the rows, so two loads under way at once don't add up.
				storeList.clear();
				totalSum = 0;
				for (int i = 0; i < arr.length(); i++) {

					JSONObject obj = arr.getJSONObject(i);

					// getString throws if a key is missing. That skips the remaining items, the
					// total and the adapter, but rows already added stay in storeList.
					String id = obj.getString("id");
					String date = obj.getString("date");
					String name = obj.getString("name");
					String description = obj.getString("description");
					String amount = obj.getString("amount");

					storeMap = new HashMap<String, String>();

					storeMap.put("id", id);
					storeMap.put("date", date);
					storeMap.put("name", name);
					storeMap.put("description", description);
					storeMap.put("amount", amount);

					storeList.add(storeMap);

					// An amount that does not parse still lists its row but adds nothing to the
					// total.
					try {
					    totalSum += Float.parseFloat(amount);
					} catch (NumberFormatException n) {
					    n.printStackTrace();
					}
				}
				// For example, 12.5 + 7.25 shows "19.75" and a single 3 shows "3.00". An empty
				// array shows "0.00".
				DecimalFormat df=new DecimalFormat("0.00");
				String value = df.format(totalSum);
				tvTotalbill.setText("Total Amount : ৳ " + value);
				MyAdapter myAdapter = new MyAdapter();
				listView.setAdapter(myAdapter);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	class StoreViewErrorListener implements Response.ErrorListener {

		/**
		 * On failure the list and total keep their previous contents; the progress bar ends and a
		 * toast tells of it.
		 */
		@Override
		public void onErrorResponse(VolleyError p1) {
			progressBar.setVisibility(View.GONE);
			Toast.makeText(StoreActivity.this, "Error loading data", Toast.LENGTH_SHORT).show();
		}
	}

	private void search() {

		searchButton.setOnClickListener(new SearchButtonListener());
	}

	class SearchButtonListener implements View.OnClickListener {

		@Override
		public void onClick(View p1) {
		    // Cleared here, with the list view told of it, and again in the response before it
		    // refills.
		    storeList.clear();
		    listView.setAdapter(new MyAdapter());
		    totalSum = 0;
			progressBar.setVisibility(View.VISIBLE);

			String search = edSearch.getText().toString();

			// Uri.encode escapes the query, so "rice & oil" becomes "rice%20%26%20oil" and the &
			// cannot start a new parameter.
			final String SEARCH_URL = "https://shoptrack.example/shoptrack/shoptrack_view_data/store_view.php?name=" + Uri.encode(search);
			SearchResponseListener searchResponseListener = new SearchResponseListener();
			SearchErrorListener searchErrorListener = new SearchErrorListener();
			StringRequest stringRequest = new StringRequest(StringRequest.Method.GET, SEARCH_URL, searchResponseListener, searchErrorListener);
			Applications.requestQueue.add(stringRequest);
		}

		class SearchResponseListener implements Response.Listener<String> {

			@Override
			public void onResponse(String s) {
				progressBar.setVisibility(View.GONE);
				try {
					// This local shadows the field. The displayed total covers only this response,
					// and the field keeps the 0 set in onClick.
					float totalSum = 0;
					JSONArray arr = new JSONArray(s);
					storeList.clear();

					for (int i = 0; i < arr.length(); i++) {

						JSONObject obj = arr.getJSONObject(i);

						String id = obj.getString("id");
						String date = obj.getString("date");
						String name = obj.getString("name");
						String description = obj.getString("description");
						String amount = obj.getString("amount");


						storeMap = new HashMap<String, String>();

						storeMap.put("id", id);
						storeMap.put("date", date);
						storeMap.put("name", name);
						storeMap.put("description", description);
						storeMap.put("amount", amount);

						storeList.add(storeMap);

						try {
					    totalSum += Float.parseFloat(amount);
					} catch (NumberFormatException n) {
					    n.printStackTrace();
					}
					}
					DecimalFormat df=new DecimalFormat("0.00");
					String value = df.format(totalSum);
					tvTotalbill.setText("Total Amount : ৳ " + value);
					MyAdapter myAdapter = new MyAdapter();
					listView.setAdapter(myAdapter);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}

		class SearchErrorListener implements Response.ErrorListener {

			@Override
			public void onErrorResponse(VolleyError p1) {
				progressBar.setVisibility(View.GONE);
				Toast.makeText(StoreActivity.this, "Error loading data", Toast.LENGTH_SHORT).show();
			}
		}
	}

	class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {

		@Override
		public void onRefresh() {
			// The old rows go at once, and the list view is told of it.
			storeList.clear();
			listView.setAdapter(new MyAdapter());
			storeView();
			// The response is delivered later on the main thread, so the sum still starts from
			// zero.
			totalSum = 0;
			// The spinner stops at once, not when the data arrives.
			swipeRefreshLayout.setRefreshing(false);
		}
	}
	
	// The listeners below are not attached to any view.

		class ArrayResponseListener implements Response.Listener<JSONArray> {

			@Override
			public void onResponse(JSONArray arr) {
				progressBar.setVisibility(View.GONE);
				try {
					float totalSum = 0;
					for (int i = 0; i < arr.length(); i++) {

						JSONObject obj = arr.getJSONObject(i);

						String id = obj.getString("id");
						String date = obj.getString("date");
						String name = obj.getString("name");
						String description = obj.getString("description");
						String amount = obj.getString("amount");

						storeMap = new HashMap<String, String>();

						storeMap.put("id", id);
						storeMap.put("date", date);
						storeMap.put("name", name);
						storeMap.put("description", description);
						storeMap.put("amount", amount);

						storeList.add(storeMap);

						try {
						    totalSum += Float.parseFloat(amount);
						} catch (NumberFormatException n) {
						    n.printStackTrace();
						}
					}
					DecimalFormat df=new DecimalFormat("0.00");
					String value = df.format(totalSum);
					tvTotalbill.setText("Total Amount : ৳ " + value);
					MyAdapter myAdapter = new MyAdapter();
					listView.setAdapter(myAdapter);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			
		}
	        
	        class SearchClickListener implements View.OnClickListener {

			@Override
			public void onClick(View p1) {
				progressBar.setVisibility(View.VISIBLE);

				String search = edSearch.getText().toString();

				// The search text is appended as typed, without encoding, so a space or & reaches
				// the URL unchanged.
				final String SEARCH_URL = "https://shoptrack.example/shoptrack/shoptrack_view_data/store_view.php?name=" + search;
				ResponseListener responseListener = new ResponseListener();
				ErrorListener errorListener = new ErrorListener();
				StringRequest stringRequest = new StringRequest(StringRequest.Method.GET, SEARCH_URL, responseListener, errorListener);
				Applications.requestQueue.add(stringRequest);
			}

			class ResponseListener implements Response.Listener<String> {

				@Override
				public void onResponse(String s) {
					progressBar.setVisibility(View.GONE);
					try {
						// Local sum, so only this response's amounts are shown. The field totalSum
						// is not touched.
						float totalSum = 0;

						JSONArray arr = new JSONArray(s);
						// storeList is not cleared in onClick, so rows stay visible until this
						// response replaces them.
						storeList.clear();

						for (int i = 0; i < arr.length(); i++) {

							JSONObject obj = arr.getJSONObject(i);

							String date = obj.getString("date");
							String name = obj.getString("name");
							String description = obj.getString("description");
							String amount = obj.getString("amount");


							storeMap = new HashMap<String, String>();

							storeMap.put("date", date);
							storeMap.put("name", name);
							storeMap.put("description", description);
							storeMap.put("amount", amount);

							storeList.add(storeMap);

							try {
						    totalSum += Float.parseFloat(amount);
						} catch (NumberFormatException n) {
						    n.printStackTrace();
						}
						}
						DecimalFormat df=new DecimalFormat("0.00");
						String value = df.format(totalSum);
						tvTotalbill.setText("Total Amount : ৳ " + value);
						MyAdapter myAdapter = new MyAdapter();
						listView.setAdapter(myAdapter);
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}

			class ErrorListener implements Response.ErrorListener {

				@Override
				public void onErrorResponse(VolleyError p1) {

				}
			}
		}
		
		class SearchClickAltListener implements View.OnClickListener {

			@Override
			public void onClick(View p1) {
				progressBar.setVisibility(View.VISIBLE);

				String search = edSearch.getText().toString();

				// Like SearchClickListener, the query is appended without encoding.
				final String SEARCH_URL = "https://shoptrack.example/shoptrack/shoptrack_view_data/store_view.php?name=" + search;
				ResponseListener responseListener = new ResponseListener();
				ErrorListener errorListener = new ErrorListener();
				StringRequest stringRequest = new StringRequest(StringRequest.Method.GET, SEARCH_URL, responseListener, errorListener);
				Applications.requestQueue.add(stringRequest);
			}

			class ResponseListener implements Response.Listener<String> {

				@Override
				public void onResponse(String s) {
					progressBar.setVisibility(View.GONE);
					try {
						float totalSum = 0;
						JSONArray arr = new JSONArray(s);
						storeList.clear();

						for (int i = 0; i < arr.length(); i++) {

							JSONObject obj = arr.getJSONObject(i);

							String date = obj.getString("date");
							String name = obj.getString("name");
							String description = obj.getString("description");
							String amount = obj.getString("amount");


							storeMap = new HashMap<String, String>();

							storeMap.put("date", date);
							storeMap.put("name", name);
							storeMap.put("description", description);
							storeMap.put("amount", amount);

							storeList.add(storeMap);

							try {
						    totalSum += Float.parseFloat(amount);
						} catch (NumberFormatException n) {
						    n.printStackTrace();
						}
						}
						DecimalFormat df=new DecimalFormat("0.00");
						String value = df.format(totalSum);
						tvTotalbill.setText("Total Amount : ৳ " + value);
						MyAdapter myAdapter = new MyAdapter();
						listView.setAdapter(myAdapter);
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}

			class ErrorListener implements Response.ErrorListener {

				@Override
				public void onErrorResponse(VolleyError p1) {

				}
			}
		}
}
