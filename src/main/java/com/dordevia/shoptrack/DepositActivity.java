/*
 * Shows rows fetched as a JSON array from the joma_view endpoint, with the sum of their amounts,
 * and opens a tapped row in ViewActivity. onCreate binds the views, starts a full load through
 * Applications.requestQueue and wires the search button and the swipe-to-refresh gesture. A
 * refresh or a name search empties jomaList first and then waits for a reply. Each response
 * listener parses the objects into string maps in jomaList, sums the amounts that parse, writes
 * the formatted total and sets a fresh MyAdapter, which reads jomaList by position. Row taps pass
 * that row's values to ViewActivity through its static fields.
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

public class DepositActivity extends Activity
{
    
    /**
     * Holds the row being built. Each parsed object gets a new map before it is added, so rows
     * already in jomaList keep their own values.
     */
    HashMap<String, String> jomaMap;
    /**
     * Rows shown by the list view, one map per JSON object with string keys such as name, amount
     * and date. Every loader clears or fills this same list, and MyAdapter reads it by position.
     */
    ArrayList<HashMap<String, String>> jomaList = new ArrayList<>();
    
    ListView listView;
    EditText edSearch;
    Button searchButton;
    TextView tvTotalbill;
    ProgressBar progressBar;
    SwipeRefreshLayout swipeRefreshLayout;
    
    /**
     * Running sum of the amounts that parse, for the full-list load. The searches add into a local
     * variable instead and leave this field at the zero their click set.
     */
    float totalSum = 0;
    
    
    @Override
	protected void onCreate(Bundle savedInstanceState)
	{
        ADRTLogCatReader.onContext(this, "com.aide.ui");
		super.onCreate(savedInstanceState);
		// The layout must be set before the findViewById calls below, which look up views in it.
		setContentView(R.layout.activity_deposit);
        
        // Each lookup returns null if activity_deposit has no view with that id, and the later
        // calls on that view would then throw.
        listView = findViewById(R.id.listView);
        tvTotalbill = findViewById(R.id.tvTotalbill);
        edSearch = findViewById(R.id.edSearch);
        searchButton = findViewById(R.id.searchButton);
        progressBar = findViewById(R.id.progressBar);
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        
        // Loads the full list first; the response replaces what jomaList holds.
        jomaView();
        
        // This only attaches the click handler. No search request is sent until the button is
        // pressed.
        search();
        
        swipeRefreshLayout.setOnRefreshListener(new RefreshListener());
	}
    
    
    /**
     * Resets the total and fetches every row. JomaResponseListener replaces the rows and the total,
     * so two loads under way at once don't add up.
     */
    public void jomaView()
    {
        totalSum = 0;
        // The null argument means no request body. Volley parses the reply as a JSON array, and a
        // reply that isn't one goes to JomaErrorListener instead of the response listener.
        JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET, "https://shoptrack.example/shoptrack/shoptrack_view_data/joma_view.php", null, new JomaResponseListener(), new JomaErrorListener());
        // Every call adds to the app's one request queue.
        Applications.requestQueue.add(request);
    }
    
    
    /**
     * Runs when the user pulls the list down. It reloads the full, unfiltered list whatever the
     * search box holds.
     */
    class RefreshListener implements SwipeRefreshLayout.OnRefreshListener
    {

        @Override
        public void onRefresh()
        {
            // Empties the rows and sets an adapter over the empty list, so the old rows vanish at
            // once instead of staying until the reload answers.
            jomaList.clear();
            listView.setAdapter(new MyAdapter());
            jomaView();
            // JomaResponseListener sets totalSum to zero itself before summing, so the total it
            // shows doesn't depend on this reset.
            totalSum = 0;
            // Stops the swipe spinner right away. The request from jomaView goes on without it,
            // and the new rows appear when its response arrives.
            swipeRefreshLayout.setRefreshing(false);
        }
        
    }
    
    
    /**
     * Appends each row to jomaList and adds its amount to totalSum without clearing either first,
     * then shows the total and a new adapter.
     */
    class JomaListener implements Response.Listener<JSONArray>
	{

        @Override
        public void onResponse(JSONArray response)
        {
            progressBar.setVisibility(View.GONE);
            try
            {
                for(int i = 0;i<response.length();i++)
                {
                    JSONObject jsonObject = response.getJSONObject(i);
                    String id = jsonObject.getString("id");
                    String date = jsonObject.getString("date");
                    String name = jsonObject.getString("name");
                    String description = jsonObject.getString("description");
                    String amount = jsonObject.getString("amount");
                    
                    jomaMap = new HashMap<>();
                    jomaMap.put("id", id);
                    jomaMap.put("date", date);
                    jomaMap.put("name", name);
                    jomaMap.put("description", description);
                    jomaMap.put("amount", amount);
                    
                    jomaList.add(jomaMap);
                    
                    try
                    {
                        totalSum += Float.parseFloat(amount);
                    }
                    catch (NumberFormatException e)
                    {
                        e.printStackTrace();
                    }
                }
                
                DecimalFormat decimalFormat = new DecimalFormat("0.00");
                tvTotalbill.setText("Total Amount : ৳ " + decimalFormat.format(totalSum));
                
                MyAdapter myAdapter = new MyAdapter();
                listView.setAdapter(myAdapter);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }
    
    
    /**
     * Replaces the rows and totalSum with this response's, then shows the total and a fresh adapter.
     */
    class JomaResponseListener implements Response.Listener<JSONArray>
	{

        @Override
        public void onResponse(JSONArray response)
        {
            // Hidden before parsing, so the bar goes away even if the loop below throws.
            progressBar.setVisibility(View.GONE);
            try
            {
                // Clearing inside the callback means the last response to arrive decides the list,
                // so two loads in flight don't show the rows twice.
                jomaList.clear();
                totalSum = 0;
                for(int i = 0;i<response.length();i++)
                {
                    // getJSONObject and getString throw JSONException when an element isn't an
                    // object or a key is missing. The outer catch then ends the loop: rows added
                    // so far stay in jomaList, but the total text and the adapter aren't updated.
                    JSONObject jsonObject = response.getJSONObject(i);
                    String id = jsonObject.getString("id");
                    String date = jsonObject.getString("date");
                    String name = jsonObject.getString("name");
                    String description = jsonObject.getString("description");
                    String amount = jsonObject.getString("amount");
                    
                    // A new map for each row. Reusing one map would make every list entry point to
                    // the last row's values.
                    jomaMap = new HashMap<>();
                    jomaMap.put("id", id);
                    jomaMap.put("date", date);
                    jomaMap.put("name", name);
                    jomaMap.put("description", description);
                    jomaMap.put("amount", amount);
                    
                    jomaList.add(jomaMap);
                    
                    try
                    {
                        // A row whose amount doesn't parse is still listed but left out of the
                        // total. Example: amounts "120", "n/a" and "30.5" list three rows and sum
                        // to 150.5.
                        totalSum += Float.parseFloat(amount);
                    }
                    catch (NumberFormatException e)
                    {
                        e.printStackTrace();
                    }
                }
                
                // The pattern "0.00" prints exactly two decimals, so 150.5 shows as "Total Amount
                // : ৳ 150.50" and an empty array shows "0.00".
                DecimalFormat decimalFormat = new DecimalFormat("0.00");
                tvTotalbill.setText("Total Amount : ৳ " + decimalFormat.format(totalSum));
                
                // A new adapter is set instead of notifying the old one. Setting it makes the list
                // view rebuild its rows from jomaList.
                MyAdapter myAdapter = new MyAdapter();
                listView.setAdapter(myAdapter);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }
	
	
	/**
	 * On failure the list and total keep their current state; the progress bar ends and a toast
	 * tells of it.
	 */
	class JomaErrorListener implements Response.ErrorListener
	{

        @Override
        public void onErrorResponse(VolleyError error)
        {
            progressBar.setVisibility(View.GONE);
            Toast.makeText(DepositActivity.this, "Error loading data", Toast.LENGTH_SHORT).show();
        }
		
	}
	
    
    private void search()
    {
        searchButton.setOnClickListener(new SearchButtonListener());
    }
    
    /**
     * Queries by name. The list and total are cleared before the request, and the list view is
     * told of it, so the screen is empty until a response arrives.
     */
    class SearchButtonListener implements View.OnClickListener
    {

        @Override
        public void onClick(View p1)
        {
            jomaList.clear();
            listView.setAdapter(new MyAdapter());
            totalSum = 0;
            // Shown here and hidden by whichever of the two nested listeners answers.
            progressBar.setVisibility(View.VISIBLE);
            // The text is read at click time, so later edits to the box don't change this request.
            String name = edSearch.getText().toString();
            // Uri.encode percent-escapes the typed text so it can't break the query string. For
            // example, "Tea & Milk" goes out as name=Tea%20%26%20Milk.
            String url = "https://shoptrack.example/shoptrack/shoptrack_view_data/joma_view.php?name=" + Uri.encode(name);

            SearchResponseListener responseListener = new SearchResponseListener();
            SearchErrorListener errorListener = new SearchErrorListener();
            // A StringRequest hands back the raw body, which SearchResponseListener parses itself.
            // A body that isn't a JSON array throws there and is caught, which leaves the list as
            // onClick cleared it.
            StringRequest request = new StringRequest(Request.Method.GET, url, responseListener, errorListener);
            Applications.requestQueue.add(request);
        }
        
        class SearchResponseListener implements Response.Listener<String>
        {

            @Override
            public void onResponse(String response)
            {
                // Hidden first so the bar ends even when the body fails to parse.
                progressBar.setVisibility(View.GONE);
                try
                {
                    // The search total is kept in this local variable, so totalSum stays at the
                    // zero set in onClick.
                    float searchSum = 0;
                    JSONArray jsonArray = new JSONArray(response);
                    // onClick already cleared the list, but a full load or another search
                    // answering in between could have refilled it. Clearing again keeps only this
                    // response's rows.
                    jomaList.clear();
                    for(int i = 0;i<jsonArray.length();i++)
                    {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        String id = jsonObject.getString("id");
                        String date = jsonObject.getString("date");
                        String name = jsonObject.getString("name");
                        String description = jsonObject.getString("description");
                        String amount = jsonObject.getString("amount");

                        jomaMap = new HashMap<>();
                        jomaMap.put("id", id);
                        jomaMap.put("date", date);
                        jomaMap.put("name", name);
                        jomaMap.put("description", description);
                        jomaMap.put("amount", amount);

                        jomaList.add(jomaMap);
                        
                        try
                        {
                            // Same rule as the full load: rows whose amount doesn't parse are
                            // listed but not summed.
                            searchSum += Float.parseFloat(amount);
                        }
                        catch (NumberFormatException e)
                        {
                            e.printStackTrace();
                        }
                    }
                    
                    DecimalFormat decimalFormat = new DecimalFormat("0.00");
                    tvTotalbill.setText("Total Amount : ৳ " + decimalFormat.format(searchSum));

                    MyAdapter myAdapter = new MyAdapter();
                    // The new adapter makes the list view show the search rows in place of the
                    // empty list set in onClick.
                    listView.setAdapter(myAdapter);
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
            }
            
        }
        
        /**
         * Ends the progress bar and tells of the failure.
         */
        class SearchErrorListener implements Response.ErrorListener
        {

            @Override
            public void onErrorResponse(VolleyError error)
            {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(DepositActivity.this, "Error loading data", Toast.LENGTH_SHORT).show();
            }
            
        }
        
    }
    
    /**
     * Sends the same name query as SearchButtonListener but leaves the current rows on screen. Its
     * response listener replaces them when the reply arrives.
     */
    class SearchClickListener implements View.OnClickListener
    {

        @Override
        public void onClick(View p1)
        {
            progressBar.setVisibility(View.VISIBLE);
            String name = edSearch.getText().toString();
            String url = "https://shoptrack.example/shoptrack/shoptrack_view_data/joma_view.php?name=" + Uri.encode(name);
            
            ClickResponseListener responseListener = new ClickResponseListener();
            ClickErrorListener errorListener = new ClickErrorListener();
            
            StringRequest request = new StringRequest(Request.Method.GET, url, responseListener, errorListener);
            Applications.requestQueue.add(request);
        }
        
        
        class ClickResponseListener implements Response.Listener<String>
        {

            @Override
            public void onResponse(String response)
            {
                progressBar.setVisibility(View.GONE);
                try
                {
                    float searchSum = 0;
                    JSONArray jsonArray = new JSONArray(response);
                    jomaList.clear();
                    for(int i = 0;i<jsonArray.length();i++)
                    {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        String date = jsonObject.getString("date");
                        String name = jsonObject.getString("name");
                        String description = jsonObject.getString("description");
                        String amount = jsonObject.getString("amount");
                        
                        jomaMap = new HashMap<>();
                        jomaMap.put("date", date);
                        jomaMap.put("name", name);
                        jomaMap.put("description", description);
                        jomaMap.put("amount", amount);
                        
                        jomaList.add(jomaMap);
                        
                        try
                        {
                            searchSum += Float.parseFloat(amount);
                        }
                        catch (NumberFormatException e)
                        {
                            e.printStackTrace();
                        }
                    }
                    
                    DecimalFormat decimalFormat = new DecimalFormat("0.00");
                    tvTotalbill.setText("Total Amount : ৳ " + decimalFormat.format(searchSum));
                    
                    MyAdapter myAdapter = new MyAdapter();
                    listView.setAdapter(myAdapter);
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
            }
            
        }
        class ClickErrorListener implements Response.ErrorListener
            {
    
                @Override
                public void onErrorResponse(VolleyError error)
                {
                    
                }
                
            }
        
    }
    
    class FilterClickListener implements View.OnClickListener
    {

        @Override
        public void onClick(View p1)
        {
            progressBar.setVisibility(View.VISIBLE);
            String name = edSearch.getText().toString();
            String url = "https://shoptrack.example/shoptrack/shoptrack_view_data/joma_view.php?name=" + Uri.encode(name);

            FilterResponseListener responseListener = new FilterResponseListener();
            FilterErrorListener errorListener = new FilterErrorListener();

            StringRequest request = new StringRequest(Request.Method.GET, url, responseListener, errorListener);
            Applications.requestQueue.add(request);
        }
        
       
        class FilterResponseListener implements Response.Listener<String>
            {

                @Override
                public void onResponse(String response)
                {
                    progressBar.setVisibility(View.GONE);
                    try
                    {
                        float searchSum = 0;
                        JSONArray jsonArray = new JSONArray(response);
                        jomaList.clear();
                        for(int i = 0;i<jsonArray.length();i++)
                        {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            String date = jsonObject.getString("date");
                            String name = jsonObject.getString("name");
                            String description = jsonObject.getString("description");
                            String amount = jsonObject.getString("amount");

                            jomaMap = new HashMap<>();
                            jomaMap.put("date", date);
                            jomaMap.put("name", name);
                            jomaMap.put("description", description);
                            jomaMap.put("amount", amount);

                            jomaList.add(jomaMap);

                            try
                            {
                                searchSum += Float.parseFloat(amount);
                            }
                            catch (NumberFormatException e)
                            {
                                e.printStackTrace();
                            }
                        }

                        DecimalFormat decimalFormat = new DecimalFormat("0.00");
                        tvTotalbill.setText("Total Amount : ৳ " + decimalFormat.format(searchSum));

                        MyAdapter myAdapter = new MyAdapter();
                        listView.setAdapter(myAdapter);
                    }
                    catch(Exception e)
                    {
                        e.printStackTrace();
                    }
                }

            }
        class FilterErrorListener implements Response.ErrorListener
            {

                @Override
                public void onErrorResponse(VolleyError error)
                {

                }

            }


    }
    
    /**
     * Reads jomaList when the list view draws, so it should be set once the list holds the rows to
     * show. getCount is the list size, and getView builds row p1 from the map at that index.
     */
    private class MyAdapter extends BaseAdapter
    {

        @Override
        public int getCount()
        {
            return jomaList.size();
        }

        @Override
        public Object getItem(int p1)
        {
            return null;
        }

        @Override
        public long getItemId(int p1)
        {
            return 0;
        }

        @Override
        public View getView(int p1, View p2, ViewGroup p3)
        {

            // attachToRoot is false because the ListView adds the returned row to p3 itself.
            View view = getLayoutInflater().inflate(R.layout.item_view, p3, false);
            TextView tvName = view.findViewById(R.id.tvName);
            TextView tvDescription = view.findViewById(R.id.tvDescription);
            TextView tvAmount = view.findViewById(R.id.tvAmount);
            TextView tvDate = view.findViewById(R.id.tvDate);
            
            LinearLayout clickLayout = view.findViewById(R.id.clickLayout);
            
            // p1 is below getCount(), the list size the ListView last saw from this adapter.
            HashMap<String, String> map = jomaList.get(p1);
            
            String name = map.get("name");
            String description = map.get("description");
            String amount = map.get("amount");
            String date = map.get("date");
            String id = map.get("id");
            
            
            tvName.setText(name);
            tvDescription.setText(description);
            tvAmount.setText("Amount : ৳ " + amount);
            tvDate.setText("Date : " + date);
            
            // Each row captures its own values. For rows of the unattached search listeners, id is
            // null.
            ItemOpenListener openListener = new ItemOpenListener(name, description, amount, date, id);
            clickLayout.setOnClickListener(openListener);
            
            return view;
        }
        
        
        
        class ItemClickListener implements View.OnClickListener
        {
            
            private final String name;
            private final String description;
            private final String amount;
            private final String date;
            private final String id;
            
            
            ItemClickListener(String name, String description, String amount, String date, String id)
            {
                this.name = name;
                this.description = description;
                this.amount = amount;
                this.date = date;
                this.id = id;
            }
            
            @Override
            public void onClick(View p1)
            {
                startActivity(new Intent(DepositActivity.this, ViewActivity.class));
                
                ViewActivity.v_name = name;
                ViewActivity.v_description = description;
                ViewActivity.v_amount = amount;
                ViewActivity.v_date = date;
                ViewActivity.v_id = id;
                ViewActivity.update_url = "https://shoptrack.example/shoptrack/shoptrack_database_connection/update_file/joma_update.php";
                ViewActivity.delete_url = "https://shoptrack.example/shoptrack/shoptrack_database_connection/delete_file/joma_delete.php";
            }
            
        }
        
        
        /**
         * Holds the values one row had when it was drawn, so a tap opens that row even if jomaList
         * changes later.
         */
        class ItemOpenListener implements View.OnClickListener
        {

            private final String name;
            private final String description;
            private final String amount;
            private final String date;
            private final String id;


            ItemOpenListener(String name, String description, String amount, String date, String id)
            {
                this.name = name;
                this.description = description;
                this.amount = amount;
                this.date = date;
                this.id = id;
            }

            @Override
            public void onClick(View p1)
            {
                // startActivity only queues the launch. The static fields below are written in
                // this same click handler, before ViewActivity is created on the main thread.
                startActivity(new Intent(DepositActivity.this, ViewActivity.class));

                ViewActivity.v_name = name;
                ViewActivity.v_description = description;
                ViewActivity.v_amount = amount;
                ViewActivity.v_date = date;
                ViewActivity.v_id = id;
                // Sets the update and delete endpoints on ViewActivity for this kind of row. They
                // are static, so they keep these values until other code writes them again.
                ViewActivity.update_url = "https://shoptrack.example/shoptrack/shoptrack_database_connection/update_file/joma_update.php";
                ViewActivity.delete_url = "https://shoptrack.example/shoptrack/shoptrack_database_connection/delete_file/joma_delete.php";
            }

        }
        
    }
}
