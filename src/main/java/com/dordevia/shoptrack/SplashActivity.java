package com.dordevia.shoptrack;

import adrt.ADRTLogCatReader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class SplashActivity extends AppCompatActivity {
	/** Set only while the splash waits for a network; released in onDestroy. */
	private BroadcastReceiver networkReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ADRTLogCatReader.onContext(this,"com.aide.ui");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		ConnectivityManager connectivityManager = 
		       (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);  
		 
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();  
		 
		// With no active network the splash screen stays open until a connectivity change brings
		// one. Otherwise finishAffinity clears this task's activities, so Back cannot return to
		// the splash.
		if ((activeNetInfo != null) && activeNetInfo.isConnected()) { 
		      startActivity(new Intent(this, MainActivity.class));
		      finishAffinity();
		} else {
			networkReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
					if ((netInfo != null) && netInfo.isConnected() && !isFinishing()) {
						startActivity(new Intent(SplashActivity.this, MainActivity.class));
						finishAffinity();
					}
				}
			};
			registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		}
	}

	@Override
	protected void onDestroy() {
		if (networkReceiver != null) {
			unregisterReceiver(networkReceiver);
		}
		super.onDestroy();
	}

}
