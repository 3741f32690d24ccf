/*
 * Collects one spending entry (date, person, description, amount) and sends it to a server with a
 * GET request. At creation the activity pre-fills the inputs from static fields and clears the
 * three prefill values, then requests the list of names for the spinner. Tapping submit checks
 * each input in turn, builds the query string and queues a request on the app-wide queue. A nested
 * response listener shows the server's reply in a dialog and clears the form, and an error
 * listener shows a toast. Both listeners hide the progress bar that submit made visible.
 */
package com.dordevia.shoptrack;

import adrt.ADRTLogCatReader;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FormActivity extends AppCompatActivity {

	TextView tvTitle;
	Spinner mySpinner;
	EditText edDate, edDescription, edAmount;
	Button submitButton;
	ProgressBar progressBar;
	Calendar c;
	ArrayList<String> nameList = new ArrayList<>();
	ArrayAdapter<String> adapter;
	
	/**
	 * The query-string builder reads my_url and id as they are at click time; onCreate reads
	 * formTitle, and these three are never cleared here.
	 */
	public static String formTitle="";
	public static String my_url="";
	public static String id="";
	public static String ed_date="";
	public static String ed_name="";
	public static String ed_description="";
	public static String ed_amount="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ADRTLogCatReader.onContext(this, "com.aide.ui");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_form);

		// Initialize views
		edDate = findViewById(R.id.edDate);
		edDescription = findViewById(R.id.edDescription);
		edAmount = findViewById(R.id.edAmount);
		submitButton = findViewById(R.id.submitButton);
		tvTitle = findViewById(R.id.tvTitle);
		mySpinner = findViewById(R.id.mySpinner);
		progressBar = findViewById(R.id.progressBar);
		// The prefill values are copied into the inputs before the three clears below, so one
		// prefill applies to one opening only.
		edDate.setText(ed_date);
		edDescription.setText(ed_description);
		edAmount.setText(ed_amount);
		ed_date = "";
		ed_description = "";
		ed_amount = "";
		
		// Initialize date picker
		c = Calendar.getInstance();
		// With TYPE_NULL the date field takes no typed text, so the date comes from the picker
		// opened by DateClickListener.
		edDate.setInputType(InputType.TYPE_NULL);
		edDate.setOnClickListener(new DateClickListener());

		// Setup spinner
		nameList.add("Select Your Name");
		// Index 0 of nameList is the placeholder. Submit rejects it by its text, and the form
		// reset selects it again.
		adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, nameList);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mySpinner.setAdapter(adapter);
		mySpinner.setOnItemSelectedListener(new NameSelectedListener());

		// Fetch names from server
		loadNamesFromServer();

		// Set form title
		tvTitle.setText(formTitle);

		// Submit button click listener
		submitButton.setOnClickListener(new SubmitClickListener());
	}

	/**
	 * Names arrive asynchronously, so the spinner shows only the placeholder until the response
	 * listener appends to nameList.
	 */
	private void loadNamesFromServer() {
		String url = "https://shoptrack.example/shoptrack/shoptrack_control/my_spinner.php";
		Response.Listener<String> listener = new NamesResponseListener();
		Response.ErrorListener errorListener = new NamesErrorListener();
		StringRequest request = new StringRequest(Request.Method.GET, url, listener, errorListener);
		Applications.requestQueue.add(request);
	}

	/**
	 * Expects a JSON array of objects, each with a "name" string, appended after the placeholder.
	 * A JSONException is printed and shown as the same toast as a failed request.
	 */
	class NamesResponseListener implements Response.Listener<String> {
		@Override
		public void onResponse(String response) {
			try {
				// Any missing "name" key or non-array body stops the loop. Names added before the
				// failure stay in nameList but are not shown until the adapter is notified.
				JSONArray results = new JSONArray(response);
				for(int i = 0; i < results.length(); i++) {
					JSONObject person = results.getJSONObject(i);
					String name = person.getString("name");
					nameList.add(name);
				}
				// The adapter holds nameList itself, so it must be told the list grew or the
				// spinner keeps its old rows.
				adapter.notifyDataSetChanged();
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(FormActivity.this, "Error loading names", Toast.LENGTH_SHORT).show();
			}
		}
	}

	class NamesErrorListener implements Response.ErrorListener {
		@Override
		public void onErrorResponse(VolleyError error) {
			Toast.makeText(FormActivity.this, "Error loading names", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Validation stops at the first failing check in the order date, name, description, amount, so
	 * only one message appears per tap.
	 */
	class SubmitClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			String selectedDate = edDate.getText().toString().trim();
			String selectedName = mySpinner.getSelectedItem().toString();
			String description = edDescription.getText().toString().trim();
			String amountStr = edAmount.getText().toString().trim();

			if(selectedDate.isEmpty()) {
				edDate.setError("Please enter date");
			} else if(selectedName.equals("Select Your Name")) {
				Toast.makeText(FormActivity.this, "Please select a valid name", Toast.LENGTH_SHORT).show();
			} else if(description.isEmpty()) {
				edDescription.setError("Please enter description");
			} else if(amountStr.isEmpty()) {
				edAmount.setError("Please enter amount");
			} else {
				BigDecimal amount;
				try {
					// The amount is sent as the exact decimal typed, with no exponent, so "12.50"
					// goes out as "12.50" and 100000000 as "100000000".
					amount = new BigDecimal(amountStr);
				} catch(NumberFormatException e) {
					// new BigDecimal rejects text such as "12,5" or "abc"; input like "1e3" is
					// accepted and goes out as "1000".
					edAmount.setError("Invalid amount");
					return;
				}

				String url;
				try {
					// Only date, name and description are URL-encoded. The amount comes from the
					// parsed number, and id is appended as it is.
					url = my_url + "?date=" + URLEncoder.encode(selectedDate, "UTF-8")
							+ "&name=" + URLEncoder.encode(selectedName, "UTF-8")
							+ "&des=" + URLEncoder.encode(description, "UTF-8")
							+ "&amount=" + amount.toPlainString() + "&id=" + id;
				} catch(UnsupportedEncodingException e) {
					// UTF-8 is a charset every Java platform must support, so this branch is not
					// expected to run.
					return;
				}

				// Each of the two submit listeners sets the bar back to GONE, whichever way the
				// request ends.
				progressBar.setVisibility(View.VISIBLE);

				Response.Listener<String> listener = new SubmitResponseListener();
				Response.ErrorListener errorListener = new SubmitErrorListener();
				StringRequest request = new StringRequest(Request.Method.GET, url, listener, errorListener);
				// Each submit adds to the app's one request queue.
				Applications.requestQueue.add(request);
			}
		}
		
		class SubmitResponseListener implements Response.Listener<String> {
			@Override
			public void onResponse(String response) {
				// The dialog body is the raw response text from the server.
				progressBar.setVisibility(View.GONE);
				new AlertDialog.Builder(FormActivity.this)
					.setMessage(response)
					.setIcon(R.drawable.splash_shop)
					.setTitle("Thank You!")
					.setPositiveButton("OK", new ThankYouClickListener())
					.show();
					
				// Reset form
				mySpinner.setSelection(0);
				// Clearing happens right after the dialog is shown, not when OK is pressed.
				edDate.setText("");
				edDescription.setText("");
				edAmount.setText("");
			}
			
			class ThankYouClickListener implements DialogInterface.OnClickListener {
				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
					dialogInterface.dismiss();
				}
			}
		}
		
		/**
		 * Unlike the name-loading error toast, this one appends the Volley error message.
		 */
		class SubmitErrorListener implements Response.ErrorListener {
			@Override
			public void onErrorResponse(VolleyError error) {
				progressBar.setVisibility(View.GONE);
				Toast.makeText(FormActivity.this, "Error: " + error.getMessage(), Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	class NameSelectedListener implements AdapterView.OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			String selectedName = nameList.get(position);
		}
		
		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			// Do nothing
		}
	}
	
	class DateClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			// c is read once in onCreate and never updated, so the picker always opens at the date
			// the activity was created, not at the last pick.
			int year = c.get(Calendar.YEAR);
			int month = c.get(Calendar.MONTH);
			int day = c.get(Calendar.DAY_OF_MONTH);
			
			DatePickerDialog.OnDateSetListener dateSetListener = new DateSetListener();
			DatePickerDialog dialog = new DatePickerDialog(FormActivity.this, dateSetListener, year, month, day);
			dialog.show();
		}
		
		class DateSetListener implements DatePickerDialog.OnDateSetListener {
			@Override
			public void onDateSet(DatePicker datePicker, int selectedYear, int selectedMonth, int selectedDay) {
				// The picker reports months from 0, so January (0) is written as 1. Day and month
				// have no zero padding and are written day first.
				String selectedDate = selectedDay + "/" + (selectedMonth + 1) + "/" + selectedYear;
				edDate.setText(selectedDate);
			}
		}
	}
}
