/*
 * Shows one stored record and lets the user edit or delete it. The launching code puts the record
 * fields and the update and delete endpoints into static fields before the activity starts. Update
 * copies the record into FormActivity's static fields and opens it. Delete first asks for
 * confirmation, then sends a GET request to delete_url with the id through the shared
 * Applications.requestQueue. On any response, it toasts the body and swaps the detail layout for
 * the delete layout. Errors are only toasted.
 */
package com.dordevia.shoptrack;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

public class ViewActivity extends AppCompatActivity {

	TextView tvName, tvDescription, tvAmount, tvDate;
	Button updateButton,deleteButton;
	LinearLayout viewLayout, deleteLayout;

	/**
	 * Static inputs read once in onCreate. Changes made after the screen is created do not reach
	 * the views.
	 */
	public static String v_id = "";
	public static String v_name = "";
	public static String v_description = "";
	public static String v_amount = "";
	public static String v_date = "";
	public static String update_url = "";
	public static String delete_url = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_view);


		
		tvName = findViewById(R.id.tvName);
		tvDescription = findViewById(R.id.tvDescription);
		tvAmount = findViewById(R.id.tvAmount);
		tvDate = findViewById(R.id.tvDate);
		updateButton=findViewById(R.id.updateButton);
		deleteButton=findViewById(R.id.deleteButton);

		viewLayout = findViewById(R.id.viewLayout);
		deleteLayout = findViewById(R.id.deleteLayout);


		tvName.setText(v_name);
		tvDescription.setText(v_description);
		// The amount string is shown as given, after a taka sign, with no number formatting.
		tvAmount.setText("Amount : ৳ "+v_amount);
		tvDate.setText("Date : "+v_date);

		updateButton.setOnClickListener(new UpdateClickListener());
		deleteButton.setOnClickListener(new DeleteButtonListener());

	}

	
	class UpdateClickListener implements View.OnClickListener {
		
		@Override
		public void onClick(View view) {
			// Passes the record and update_url to FormActivity through its static fields rather
			// than Intent extras. They must all be set before startActivity.
			FormActivity.my_url=update_url;
			FormActivity.id=v_id;
			FormActivity.ed_date=v_date;
			FormActivity.ed_description=v_description;
			FormActivity.ed_amount=v_amount;
			FormActivity.formTitle=" আপডেট করুন ";
			
			Intent intent = new Intent(ViewActivity.this, FormActivity.class);
			startActivity(intent);
		}
		
		
	}
	
	
	class DeleteClickListener implements View.OnClickListener {
		
		@Override
		public void onClick(View view) {
			
			// Builds the request URL by plain concatenation. For example, a delete_url ending in
			// delete.php with id 7 gives delete.php?id=7.
			String link = delete_url+"?id=" + v_id;
			Toast.makeText(ViewActivity.this,"URL: "+link,Toast.LENGTH_LONG).show();
			
			Response.Listener<String> responseListener = new DeleteResponseListener();
			Response.ErrorListener errorListener = new DeleteErrorListener();
			StringRequest request = new StringRequest(Request.Method.GET, link,
													  responseListener,
													  errorListener);
			Applications.requestQueue.add(request);
			
			
			
			
		}
		
	/**
	 * Any successful response counts as deleted, whatever the body says. It hides viewLayout and
	 * shows deleteLayout.
	 */
	class DeleteResponseListener implements Response.Listener<String> {
			
			@Override
			public void onResponse(String response) {
				
				Toast.makeText(ViewActivity.this,response+"",Toast.LENGTH_LONG).show();
				viewLayout.setVisibility(View.GONE);
				deleteLayout.setVisibility(View.VISIBLE);
				
				
			}
			
			
		}
		
		
		class DeleteErrorListener implements Response.ErrorListener {
			
			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(ViewActivity.this,error+"",Toast.LENGTH_LONG).show();
			}
			
			
		}
	}
	
	/**
	 * Asks for confirmation first. "No" has a null listener, so it only closes the dialog.
	 */
	class DeleteButtonListener implements View.OnClickListener {
		
		@Override
		public void onClick(View view) {
			new AlertDialog.Builder(ViewActivity.this)
				.setIcon(R.drawable.alert)
				.setTitle("Delete Confirm")
				.setMessage("Are you sure you want to delete this data?")
				.setPositiveButton("Yes",new ConfirmDeleteListener())
				.setNegativeButton("No",null)
				.show();
			
		}
		
		class ConfirmDeleteListener implements DialogInterface.OnClickListener {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String link = delete_url+"?id="+v_id;
				Response.Listener<String> responseListener = new ConfirmResponseListener();
				Response.ErrorListener errorListener = new ConfirmErrorListener();
				StringRequest request = new StringRequest(Request.Method.GET, link,
				responseListener, errorListener);
				// Volley runs the request off the main thread and delivers the listener callbacks
				// on the main thread, so they can touch the views directly.
				Applications.requestQueue.add(request);
				
				
			}
			
			/**
			 * The server's reply is shown as is, and the screen switches to deleteLayout for any
			 * reply body.
			 */
			class ConfirmResponseListener implements Response.Listener<String> {
				
				@Override
				public void onResponse(String response) {
					
					Toast.makeText(ViewActivity.this,response+"",Toast.LENGTH_LONG).show();
					viewLayout.setVisibility(View.GONE);
					deleteLayout.setVisibility(View.VISIBLE);
					
					
				}
				
				
			}
			
			
			/**
			 * On failure the detail view stays as it was, and only the error text is shown.
			 */
			class ConfirmErrorListener implements Response.ErrorListener {
				
				@Override
				public void onErrorResponse(VolleyError error) {
					Toast.makeText(ViewActivity.this,error+"",Toast.LENGTH_LONG).show();
				}
				
				
			}

			
			
			
			
		}
	}
}
