/*
 * Main dashboard screen. It builds three tile lists: five entry tiles in a grid, one payment row
 * in a list and two tiles in a second grid. It then uses Volley to fetch JSON arrays that give
 * per-category spending, deposits, the latest app version and server control flags. All_method is
 * the single load path for onCreate and swipe-to-refresh: it clears and rebuilds the lists, sets
 * the click listeners again and queues every request. Each category listener sums the "amount"
 * fields into a shared float field and then calls totalBill, which recomputes the figures from
 * whatever sums have arrived, so responses may come back in any order. Values pass to other
 * screens through their static fields, set around startActivity.
 */
package com.dordevia.shoptrack;

import adrt.ADRTLogCatReader;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {
	
	/**
	 * Backs gridView through MyAdapter; myItem fills it with five maps keyed kye, image, title and
	 * url.
	 */
	ArrayList<HashMap<String,String>> arrayList = new ArrayList<>();
	/**
	 * Backs listView through MyAdapter_2; myItem_2 fills it.
	 */
	ArrayList<HashMap<String,String>> arrayList_2 = new ArrayList<>();
	/**
	 * Backs gridView_2 through MyAdapter_3; myItem_3 fills it.
	 */
	ArrayList<HashMap<String,String>> arrayList_3 = new ArrayList<>();
	/**
	 * Scratch references: each builder method assigns a fresh map before every entry, so no two
	 * list entries share one map.
	 */
	HashMap<String,String> hashMap;
	HashMap<String,String> hash_2Map;
	HashMap<String,String> hash_3Map;
	TextView tvTotalbil, tvExpiry, tvNagad, tvStore, tvCash, tvOther, tvDeposit, tvBillperperson;
	LinearLayout cDeposit, bill_Per_person, payList, nagad, store, cash, other;
	GridView gridView, gridView_2;
	ListView listView;
	/**
	 * Never assigned again here, so the label shows only its prefix until AppControlListener
	 * writes the server's expiry_date.
	 */
	String expiry = "";
	/**
	 * Running category sums. They are reset by the matching *Total() method, and again by its
	 * response listener before it adds the amounts, so two refreshes under way don't add up.
	 */
	float nagad_sum = 0, store_sum = 0, cash_sum = 0, other_sum = 0, joma_sum = 0;
	/**
	 * Outputs of totalBill: total is the four category sums, divided is total over four, and
	 * tmunis is deposits minus cash.
	 */
	float divided = 0, total = 0, munis = 0, tmunis = 0;
	SwipeRefreshLayout swipeRefreshLayout;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
		ADRTLogCatReader.onContext(this, "com.aide.ui");
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_main);
		
		
		tvTotalbil = findViewById(R.id.tvTotalbill);
		tvExpiry = findViewById(R.id.tvExpiry);
		tvNagad = findViewById(R.id.tvNagad);
		tvStore = findViewById(R.id.tvStore);
		tvCash = findViewById(R.id.tvCash);
		tvOther = findViewById(R.id.tvOther); 
		tvDeposit = findViewById(R.id.tvDeposit);
		tvBillperperson = findViewById(R.id.tvBillperperson);
		cDeposit = findViewById(R.id.cDeposit);
		bill_Per_person = findViewById(R.id.bill_Per_person);
		payList = findViewById(R.id.payList);
		nagad = findViewById(R.id.nagad);
		store = findViewById(R.id.store);
		cash = findViewById(R.id.cash);
		other = findViewById(R.id.other);
		gridView = findViewById(R.id.gridView);
		listView = findViewById(R.id.listView);
		gridView_2 = findViewById(R.id.gridView_2);
		swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
		
		// The adapters read the list fields on each getCount and getView call, so they can be
		// attached before All_method fills the lists.
		MyAdapter adapter = new MyAdapter();
		gridView.setAdapter(adapter);
		
		MyAdapter_2 adapter_2 = new MyAdapter_2();
		listView.setAdapter(adapter_2);
		
		MyAdapter_3 adapter_3 = new MyAdapter_3();
		gridView_2.setAdapter(adapter_3);
		
		tvExpiry.setText("Expiry Date : " + expiry);
		
		// Does the same full load that a swipe refresh does.
		All_method();
		swipeRefreshLayout.setOnRefreshListener(new RefreshListener());
	}

	/**
	 * Builds the five main tiles. The four "A" entries carry the URL that FormActivity posts to.
	 * The "B" deposit entry has an empty URL; its tile opens DepositActivity.
	 */
	private void myItem(){
		hashMap = new HashMap<>();
		hashMap.put("kye", "A");
		// The maps hold only strings, so drawable ids are stored as decimal text and parsed back
		// with Integer.parseInt in getView.
		hashMap.put("image", String.valueOf(R.drawable.add_amount));
		hashMap.put("title", "নগদ বাজার যুক্ত করুন");
		hashMap.put("url" , "https://shoptrack.example/shoptrack/shoptrack_database_connection/nagad.php");
        arrayList.add(hashMap);

		hashMap = new HashMap<>();
		hashMap.put("kye", "A");
		hashMap.put("image", String.valueOf(R.drawable.add_amount));
		hashMap.put("title", "দোকান বাজার যুক্ত করুন");
		hashMap.put("url" , "https://shoptrack.example/shoptrack/shoptrack_database_connection/store.php");
		arrayList.add(hashMap);

		hashMap = new HashMap<>();
		hashMap.put("kye", "A");
		hashMap.put("image", String.valueOf(R.drawable.add_amount));
		hashMap.put("title", "ক্যাশ বাজার যুক্ত করুন");
		hashMap.put("url" , "https://shoptrack.example/shoptrack/shoptrack_database_connection/cash.php");
		arrayList.add(hashMap);

		hashMap = new HashMap<>();
		hashMap.put("kye", "A");
		hashMap.put("image", String.valueOf(R.drawable.add_amount));
		hashMap.put("title", "অন্যান্য বাজার যুক্ত করুন");
		hashMap.put("url" , "https://shoptrack.example/shoptrack/shoptrack_database_connection/other.php");
		arrayList.add(hashMap);

		hashMap = new HashMap<>();
		hashMap.put("kye", "B");
		hashMap.put("image", String.valueOf(R.drawable.deposit));
		hashMap.put("title", "জমা টাকা যুক্ত করুন");
		hashMap.put("url" , "");
		arrayList.add(hashMap);
		
	}
	
	/**
	 * Adapter for the five main tiles. Each row it builds gets its own click listener, which holds
	 * that entry's kye, title and url.
	 */
	private class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return arrayList.size();
		}

		@Override
		public Object getItem(int i) {
			return null;
		}

		@Override
		public long getItemId(int i) {
			return 0;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			// The recycled view argument is not reused; a new item layout is inflated for every
			// position.
			View myView = getLayoutInflater().inflate(R.layout.item, viewGroup, false);
			ImageView myImage = myView.findViewById(R.id.itemImage);
			TextView myText = myView.findViewById(R.id.itemTitle);
			LinearLayout lytLayout = myView.findViewById(R.id.itemLayout);
			
			HashMap<String,String> hashMap = arrayList.get(i);
            String kye = hashMap.get("kye");
			String title = hashMap.get("title");
			String url = hashMap.get("url");

			myImage.setImageResource(Integer.parseInt(hashMap.get("image")));
			myText.setText(title);
			// A new listener per row holds that row's values, so a tap acts on the entry the row
			// was built from.
			lytLayout.setOnClickListener(new ItemClickListener(kye, title, url));
			return myView;
		}


		/**
		 * The test uses contains, so any kye holding "A" opens the form, even one that also holds
		 * "B".
		 */
		class ItemClickListener implements View.OnClickListener {
            String kye, title, url;
			public ItemClickListener(String kye, String title, String url) {
                this.kye = kye;
				this.title = title;
				this.url = url;
			}
			@Override
			public void onClick(View view) {
                // Only "A" entries open the form. The "B" deposit entry opens the deposit screen,
                // as cDeposit does.
                if (kye.contains("A")){
					// startActivity returns before the new screen is created, so the static fields
					// assigned just after are set when FormActivity starts.
					startActivity(new Intent(MainActivity.this, FormActivity.class));
					FormActivity.formTitle = title;
					FormActivity.my_url = url;
				} else if (kye.contains("B")) {
					startActivity(new Intent(MainActivity.this, DepositActivity.class));
				}
			}
		}
	}

	/**
	 * Asks the server for the latest version record, with a 5000 ms initial timeout, Volley's
	 * default retry count and its default backoff multiplier.
	 */
	private void update_app(){
		JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.GET, "https://shoptrack.example/shoptrack/shoptrack_control/update_application.php", null, new UpdateListener(), new UpdateErrorListener());
		jsonArrayRequest.setRetryPolicy(new DefaultRetryPolicy(5000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		// Added to the app's one request queue, which every request shares.
		Applications.requestQueue.add(jsonArrayRequest);

	}

	class UpdateListener implements Response.Listener<JSONArray> {
		@Override
		public void onResponse(JSONArray jsonArray) {
			try {
				// ইনস্টল করা অ্যাপের ভার্সন নেম নিন
				PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
				String currentVersion = pInfo.versionName;
				Log.d("App Version", "অ্যাপের সংস্করণ: " + currentVersion);

				// Only the first element is read. An empty array, or a missing latestVersion or
				// apk_link key, throws JSONException; it is only logged and no update screen
				// opens.
				JSONObject jsonObject = jsonArray.getJSONObject(0);
				String latestVersion = jsonObject.getString("latestVersion");
				String apkUrl = jsonObject.getString("apk_link");

				// ভ্যালু সেট করুন যা UpdateActivity এ ব্যবহার করা হবে
				UpdateActivity.app_latestVersion = latestVersion;
				UpdateActivity.app_link = apkUrl;

				// Any difference, newer or older, counts as an update: installed 1.2 against
				// server 1.3 opens UpdateActivity, while 1.2 against 1.2 does not. A null
				// versionName never matches, so it also opens it.
				if (latestVersion != null && !latestVersion.equalsIgnoreCase(currentVersion)){
					Intent intent = new Intent(MainActivity.this, UpdateActivity.class);
					startActivity(intent);
					// finishAffinity closes this activity and those below it in the task with the
					// same affinity, so going back from the update screen doesn't return here.
					MainActivity.this.finishAffinity();
				}

			} catch (JSONException | PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

	class UpdateErrorListener implements Response.ErrorListener {

		@Override
		public void onErrorResponse(VolleyError volleyError) {
			// The failure is only logged, and the dashboard keeps working without the version
			// check.
			Log.e("Update Error", "আপডেট চেক করার সময় সমস্যা হয়েছে: " + volleyError.getMessage());
		}
	}

	/**
	 * Runs on every load. setOnClickListener replaces any earlier listener, so repeated refreshes
	 * don't stack handlers.
	 */
	private void clickItem_3(){
		cDeposit.setOnClickListener(new DepositClickListener());
		bill_Per_person.setOnClickListener(new BillPerPersonClickListener());
		payList.setOnClickListener(new PayListClickListener());
	}

	class DepositClickListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			startActivity(new Intent(MainActivity.this, DepositActivity.class));
		}
	}

	class BillPerPersonClickListener implements View.OnClickListener {

		@Override
		public void onClick(View view){

		}
	}

	class PayListClickListener implements View.OnClickListener {

		@Override
		public void onClick(View view){

		}
	}

	/**
	 * Each category card opens its own activity, wired again on every load.
	 */
	private void clickitem_4(){
		nagad.setOnClickListener(new NagadClickListener());
		store.setOnClickListener(new StoreClickListener());
		cash.setOnClickListener(new CashClickListener());
		other.setOnClickListener(new OtherClickListener());
	}

	class NagadClickListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			startActivity(new Intent(MainActivity.this, NagadActivity.class));
		}
	}

	class StoreClickListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			startActivity(new Intent(MainActivity.this, StoreActivity.class));
		}
	}

	class CashClickListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			startActivity(new Intent(MainActivity.this, CashActivity.class));
		}
	}

	class OtherClickListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			startActivity(new Intent(MainActivity.this, OtherActivity.class));
		}
	}

	public void nagadTotal(){
		// Reset before requesting, so the figures show 0.00 until the answer comes.
		nagad_sum = 0;
		// Volley delivers responses on the main thread, so the listener can update views and the
		// shared sums directly.
		JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.GET, "https://shoptrack.example/shoptrack/shoptrack_view_data/nagad_view.php", null, new NagadTotalListener(), new NagadTotalErrorListener());
		Applications.requestQueue.add(jsonArrayRequest);
	}

	class NagadTotalListener implements Response.Listener<JSONArray> {

		@Override
		public void onResponse(JSONArray jsonArray) {
			try {
				nagad_sum = 0;
				// Each row's amount is parsed and added. Rows "120", "abc" and "80.5" give 200.50;
				// the unparsable row is logged and skipped while the rest still count.
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObjectCalculator = jsonArray.getJSONObject(i);
					String amount = jsonObjectCalculator.getString("amount");

					try {
						float this_sum = Float.parseFloat(amount);
						nagad_sum = nagad_sum + this_sum;
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				}

                // The pattern "0.00" always prints two decimals, uses no grouping and rounds
                // half-even, so 1234.5 shows as 1234.50.
                DecimalFormat decimalFormat = new DecimalFormat("0.00");
				tvNagad.setText(" ৳ " + decimalFormat.format(nagad_sum));
				// Recomputes the combined figures from the sums present now; whichever response
				// arrives last leaves the final values.
				totalBill();

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * On a failed request the label keeps its previous text, and the sum stays at the zero set
	 * when the request was queued.
	 */
	class NagadTotalErrorListener implements Response.ErrorListener {
		@Override
		public void onErrorResponse(VolleyError volleyError) {

		}
	}

	/**
	 * Same request-and-sum pattern as nagadTotal, for the store category.
	 */
	public void storeTotal(){
		store_sum = 0;
		JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.GET, "https://shoptrack.example/shoptrack/shoptrack_view_data/store_view.php", null, new StoreTotalListener(), new StoreTotalErrorListener());
		Applications.requestQueue.add(jsonArrayRequest);
	}

	class StoreTotalListener implements Response.Listener<JSONArray> {

		@Override
		public void onResponse(JSONArray jsonArray) {
			try {
				store_sum = 0;
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObjectCalculator = jsonArray.getJSONObject(i);
					String amount = jsonObjectCalculator.getString("amount");

					try {
						float this_sum = Float.parseFloat(amount);
						store_sum = store_sum + this_sum;
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				}

                DecimalFormat decimalFormat = new DecimalFormat("0.00");
				tvStore.setText(" ৳ " + decimalFormat.format(store_sum));
				totalBill();

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	class StoreTotalErrorListener implements Response.ErrorListener {
		@Override
		public void onErrorResponse(VolleyError volleyError) {

		}
	}

	/**
	 * Same pattern for cash. Besides the total, this sum is subtracted from deposits in totalBill.
	 */
	public void cashTotal(){
		cash_sum = 0;
		JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.GET, "https://shoptrack.example/shoptrack/shoptrack_view_data/cash_view.php", null, new CashTotalListener(), new CashTotalErrorListener());
		Applications.requestQueue.add(jsonArrayRequest);
	}

	class CashTotalListener implements Response.Listener<JSONArray> {

		@Override
		public void onResponse(JSONArray jsonArray) {
			try {
				cash_sum = 0;
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObjectCalculator = jsonArray.getJSONObject(i);
					String amount = jsonObjectCalculator.getString("amount");

					try {
						float this_sum = Float.parseFloat(amount);
						cash_sum = cash_sum + this_sum;
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				}

                DecimalFormat decimalFormat = new DecimalFormat("0.00");
				tvCash.setText(" ৳ " + decimalFormat.format(cash_sum));
				totalBill();

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	class CashTotalErrorListener implements Response.ErrorListener {
		@Override
		public void onErrorResponse(VolleyError volleyError) {

		}
	}

	/**
	 * Same pattern for the remaining category.
	 */
	public void otherTotal(){
		other_sum = 0;
		JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.GET, "https://shoptrack.example/shoptrack/shoptrack_view_data/other_view.php", null, new OtherTotalListener(), new OtherTotalErrorListener());
		Applications.requestQueue.add(jsonArrayRequest);
	}

	class OtherTotalListener implements Response.Listener<JSONArray> {

		@Override
		public void onResponse(JSONArray jsonArray) {
			try {
				other_sum = 0;
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObjectCalculator = jsonArray.getJSONObject(i);
					String amount = jsonObjectCalculator.getString("amount");

					try {
						float this_sum = Float.parseFloat(amount);
						other_sum = other_sum + this_sum;
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				}

                DecimalFormat decimalFormat = new DecimalFormat("0.00");
				tvOther.setText(" ৳ " + decimalFormat.format(other_sum));
				totalBill();

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	class OtherTotalErrorListener implements Response.ErrorListener {
		@Override
		public void onErrorResponse(VolleyError volleyError) {

		}
	}
	
	/**
	 * Same pattern for deposits. This sum is not part of total; it only feeds the deposit balance.
	 */
	public void jomaTotal(){
		joma_sum = 0;
		JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.GET, "https://shoptrack.example/shoptrack/shoptrack_view_data/joma_view.php", null, new JomaTotalListener(), new JomaTotalErrorListener());
		Applications.requestQueue.add(jsonArrayRequest);
	}

	class JomaTotalListener implements Response.Listener<JSONArray> {

		@Override
		public void onResponse(JSONArray jsonArray) {
			try {
				joma_sum = 0;
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObjectCalculator = jsonArray.getJSONObject(i);
					String amount = jsonObjectCalculator.getString("amount");

					try {
						float this_sum = Float.parseFloat(amount);
						joma_sum = joma_sum + this_sum;
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				}

                DecimalFormat decimalFormat = new DecimalFormat("0.00");
				// totalBill overwrites this text at once, showing deposits minus cash in the same
				// view.
				tvDeposit.setText(" ৳ " + decimalFormat.format(joma_sum));
				totalBill();

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	class JomaTotalErrorListener implements Response.ErrorListener {
		@Override
		public void onErrorResponse(VolleyError volleyError) {

		}
	}

	private void totalBill(){
		// For example, category sums of 1000, 600, 400 and 200 give a total of 2200.00.
		total = nagad_sum + store_sum + cash_sum + other_sum;
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
		tvTotalbil.setText(" ৳ " + decimalFormat.format(total));

		// For example, deposits of 5000 and cash of 1200 show 3800.00. When cash exceeds deposits
		// the result prints with a minus sign.
		tmunis = joma_sum - cash_sum;
        DecimalFormat decimalFormat2 = new DecimalFormat("0.00");
		tvDeposit.setText(" ৳ " + decimalFormat2.format(tmunis));

		// Float division, so 2200 gives 550.00 and a zero total gives 0.00.
		divided = total / 4;

        DecimalFormat decimalFormat3 = new DecimalFormat("0.00");
		tvBillperperson.setText(" ৳ " + decimalFormat3.format(divided));

	}
	
	/**
	 * The spinner stops right after the requests are queued; the figures update later as the
	 * responses arrive.
	 */
	class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {

		@Override
		public void onRefresh() {
			All_method();
			swipeRefreshLayout.setRefreshing(false);
		}
	}

	private void All_method(){
		// Clearing first is needed because each builder method appends; without it every refresh
		// would add another copy of each tile.
		arrayList.clear();
		arrayList_2.clear();
		arrayList_3.clear();
		BaseAdapter adapter = (BaseAdapter)gridView.getAdapter();
		adapter.notifyDataSetChanged();
		

		myItem();
		myItem_2();
		myItem_3();

        update_app();
		
		// click item layout
		clickItem_3();
		clickitem_4();
		
		// The five requests run concurrently and may answer in any order. Each listener resets its
		// own sum and then calls totalBill.
		nagadTotal();
		storeTotal();
		cashTotal();
		otherTotal();
		jomaTotal();
		// Runs before any response arrives, so every figure shows 0.00 from the sums just reset.
		totalBill();
		// These resets change only the fields. The labels keep the zeros just written, and the
		// next totalBill call recomputes both fields.
		divided = 0;
		total = 0;

		app_control();
	}

    /**
     * One payment row. MyAdapter_2 opens PaymentActivity for every row, whatever its kye or url.
     */
    private void myItem_2(){
		hash_2Map = new HashMap<>();
		hash_2Map.put("kye", "A");
	    hash_2Map.put("image", String.valueOf(R.drawable.credit_card));
		hash_2Map.put("title", "পেমেন্ট মেথড");
		hash_2Map.put("url", "https://shoptrack.example");
        arrayList_2.add(hash_2Map);
		
	}
	
	private class MyAdapter_2 extends BaseAdapter {
		@Override
		public int getCount() {
			return arrayList_2.size();
		}

		@Override
		public Object getItem(int i) {
			return null;
		}

		@Override
		public long getItemId(int i) {
			return 0;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			View myView = getLayoutInflater().inflate(R.layout.item, viewGroup, false);
			ImageView myImage = myView.findViewById(R.id.itemImage);
			TextView myText = myView.findViewById(R.id.itemTitle);
			LinearLayout lytLayout = myView.findViewById(R.id.itemLayout);
			
			HashMap<String,String> hash_2Map = arrayList_2.get(i);
            String kye = hash_2Map.get("kye");
			String title = hash_2Map.get("title");
			String url = hash_2Map.get("url");

			myImage.setImageResource(Integer.parseInt(hash_2Map.get("image")));
			myText.setText(title);
			lytLayout.setOnClickListener(new PaymentItemListener());
			return myView;
		}


		class PaymentItemListener implements View.OnClickListener {
			@Override
			public void onClick(View view) {

				Intent intent = new Intent(MainActivity.this, PaymentActivity.class);
				startActivity(intent);
			}
		}

		class PaymentClickListener implements View.OnClickListener {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(MainActivity.this, PaymentActivity.class);
				startActivity(intent);
			}
		}
	}
	
	/**
	 * Two tiles for the second grid, shown through MyAdapter_3.
	 */
	private void myItem_3(){
		
		hash_3Map = new HashMap<>();
		hash_3Map.put("kye", "A");
	    hash_3Map.put("image", String.valueOf(R.drawable.file));
		hash_3Map.put("title", "ফাইল ম্যানেজার");
		hash_3Map.put("url", "https://shoptrack.example");
	    arrayList_3.add(hash_3Map);
		
		hash_3Map = new HashMap<>();
		hash_3Map.put("kye", "B");
	    hash_3Map.put("image", String.valueOf(R.drawable.backup));
		hash_3Map.put("title", "ডেটা ব্যাকআপ");
		hash_3Map.put("url", "https://shoptrack.example");
	    arrayList_3.add(hash_3Map);
		
		
	}
	
	private class MyAdapter_3 extends BaseAdapter {
		@Override
		public int getCount() {
			return arrayList_3.size();
		}

		@Override
		public Object getItem(int i) {
			return null;
		}

		@Override
		public long getItemId(int i) {
			return 0;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			View myView = getLayoutInflater().inflate(R.layout.item, viewGroup, false);
			ImageView myImage = myView.findViewById(R.id.itemImage);
			TextView myText = myView.findViewById(R.id.itemTitle);
			LinearLayout lytLayout = myView.findViewById(R.id.itemLayout);
			
			HashMap<String,String> hashMap_3 = arrayList_3.get(i);
            String kye = hashMap_3.get("kye");
			String title = hashMap_3.get("title");
			String url = hashMap_3.get("url");

			myImage.setImageResource(Integer.parseInt(hashMap_3.get("image")));
			myText.setText(title);
			lytLayout.setOnClickListener(new EmptyItemClickListener());
			return myView;
		}


		class EmptyItemClickListener implements View.OnClickListener {
			@Override
			public void onClick(View view) {
				
			}
		}
		
		class EmptyClickListener implements View.OnClickListener {
			@Override
			public void onClick(View view) {
				
			}
		}
	}

	// Check app information

	private void app_control(){
		// Fetches the control record: expiry date, payment state, a one-off alert and a notice
		// text. No retry policy is set, so Volley's defaults apply.
		JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.GET, "https://shoptrack.example/shoptrack/shoptrack_control/app_control.php", null, new AppControlListener(), new AppControlErrorListener());
		Applications.requestQueue.add(jsonArrayRequest);

	}

	class AppControlListener implements Response.Listener<JSONArray>{

		@Override
		public void onResponse(JSONArray jsonArray) {
			try{
				// All five keys must be present. A missing one throws before anything is shown,
				// and the exception is only logged.
				JSONObject jsonObject = jsonArray.getJSONObject(0);
				String expiry_date = jsonObject.getString("expiry_date");
				String payment = jsonObject.getString("payment");
				String alert_show = jsonObject.getString("alert_show");
				String alert_notic = jsonObject.getString("alert_notic");
				String notic = jsonObject.getString("notic");

				// Compared ignoring case, so "SHOW" and "show" both open the dialog; OK only
				// dismisses it.
				if (alert_show.equalsIgnoreCase("show")){
					new AlertDialog.Builder(MainActivity.this)
							.setIcon(R.drawable.shoptrack)
							.setTitle("Shop Track")
							.setMessage(alert_notic)
							.setPositiveButton("OK", null)
							.show();
				}
				// For Notic/Alesh
                TextView textView = findViewById(R.id.textView);
				LinearLayout noticLayout = findViewById(R.id.noticLayout);
				// A non-empty notice makes the bar visible. Nothing here hides it, so a notice
				// stays visible across refreshes that return an empty one.
				if (notic.length() > 0){
					noticLayout.setVisibility(LinearLayout.VISIBLE);
					textView.setText(notic);
					textView.setSelected(true);
				}
				
				// An expired payment opens ExpiredActivity and closes this screen and its affinity
				// siblings. The lines below still run, so the expiry date is set on both screens.
				if (payment.equalsIgnoreCase("expiry")){
					
					startActivity(new Intent(MainActivity.this, ExpiredActivity.class));
					finishAffinity();
				}

				tvExpiry.setText("Expiry Date : " + expiry_date);
				// Handed over through a static field; startActivity above returns before that
				// screen is created.
				ExpiredActivity.expiy = expiry_date;
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
	}

	class AppControlErrorListener implements Response.ErrorListener{

		@Override
		public void onErrorResponse(VolleyError volleyError) {

		}
	}
	
	
	/**
	 * Parses the same control record as AppControlListener and shows its alert dialog with the
	 * alert drawable as the icon.
	 */
	class ExpiryResponseListener implements Response.Listener<JSONArray>{

		@Override
		public void onResponse(JSONArray jsonArray) {
			try{
				JSONObject jsonObject = jsonArray.getJSONObject(0);
				String expiry_date = jsonObject.getString("expiry_date");
				String payment = jsonObject.getString("payment");
				String alert_show = jsonObject.getString("alert_show");
				String alert_notic = jsonObject.getString("alert_notic");
				String notic = jsonObject.getString("notic");

				if (alert_show.equalsIgnoreCase("show")){
					new AlertDialog.Builder(MainActivity.this)
							.setIcon(R.drawable.alert)
							.setTitle("Shop Track")
							.setMessage(alert_notic)
							.setPositiveButton("OK", null)
							.show();
				}
				// For Notic/Alesh
                TextView noticView = findViewById(R.id.noticLayout);
				LinearLayout tvOtherLayout = findViewById(R.id.tvOther);
				if (notic.length() > 0){
					tvOtherLayout.setVisibility(LinearLayout.VISIBLE);
					noticView.setText(notic);
					noticView.setSelected(true);
				}
				
				if (payment.equalsIgnoreCase("expiry")){
					
					startActivity(new Intent(MainActivity.this, ExpiredActivity.class));
					finishAffinity();
				}

				tvExpiry.setText("Expiry Date : " + expiry_date);
				ExpiredActivity.expiy = expiry_date;
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
	}

	class ExpiryErrorListener implements Response.ErrorListener{

		@Override
		public void onErrorResponse(VolleyError volleyError) {

		}
	}
	/**
	 * Replaces the default back action with a confirmation; the activity stays open unless Yes is
	 * chosen.
	 */
	@Override
	public void onBackPressed() {
		new AlertDialog.Builder(MainActivity.this)
				.setTitle(" Confirm Exit")
				.setIcon(R.drawable.alert)
				.setMessage("Are you sure you want to exit?")

				.setPositiveButton("Yes", new ExitYesListener())
				.setNegativeButton("No", new ExitNoListener())
				.show();
	}
	class ExitYesListener implements DialogInterface.OnClickListener {

		@Override
		public void onClick(DialogInterface dialog, int i) {
			dialog.dismiss();
			// Finishes the activity and also removes its task from the recent-apps list.
			finishAndRemoveTask();
		}
	}

	class ExitNoListener implements DialogInterface.OnClickListener {

		@Override
		public void onClick(DialogInterface dialog, int i) {
			dialog.dismiss();

		}
	}
}
