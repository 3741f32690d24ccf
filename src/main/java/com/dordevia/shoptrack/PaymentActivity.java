package com.dordevia.shoptrack;

import adrt.ADRTLogCatReader;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Tells the user how to pay for the subscription. It takes no payment and changes no payment state.
 */
public class PaymentActivity extends AppCompatActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        ADRTLogCatReader.onContext(this, "com.aide.ui");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);
    }
}
