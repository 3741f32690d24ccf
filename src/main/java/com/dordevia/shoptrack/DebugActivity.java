package com.dordevia.shoptrack;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows the stack trace that Applications' crash handler passes in the "error" extra.
 */
public class DebugActivity extends AppCompatActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debug);
        
        TextView tvError = findViewById(R.id.tvError);
        tvError.setText(getIntent().getStringExtra("error"));
    }
}
