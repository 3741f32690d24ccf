package com.dordevia.shoptrack;

import adrt.ADRTLogCatReader;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class SplashActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ADRTLogCatReader.onContext(this,"com.aide.ui");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		ConnectivityManager connectivityManager = 
		       (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);  
		 
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();  
		 
		// With no active network the splash screen simply stays open. Otherwise finishAffinity
		// clears this task's activities, so Back cannot return to the splash.
		if ((activeNetInfo != null) && activeNetInfo.isConnected()) { 
		      startActivity(new Intent(this, MainActivity.class));
		      finishAffinity();
		}
	}

}
