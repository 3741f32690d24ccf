/*
 * Shows a payment-expiry screen with a button that moves on to PaymentActivity. The static expiy
 * string is read only once, in onCreate, so it must be set before this activity is created.
 */
package com.dordevia.shoptrack;

import adrt.ADRTLogCatReader;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class ExpiredActivity extends AppCompatActivity
{
    
    /**
     * Defaults to empty, so the label reads "Payment Expiry : " with nothing after it if the
     * string is never set.
     */
    public static String expiy = "";
    
    TextView paymentExp;
    Button payButton;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        ADRTLogCatReader.onContext(this, "com.aide.ui");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expired);
        
        paymentExp = findViewById(R.id.paymentExp);
        payButton = findViewById(R.id.payButton);
        
        paymentExp.setText("Payment Expiry : " + expiy);
        
        payButton.setOnClickListener(new PayClickListener());
    }
    
    class PayClickListener implements View.OnClickListener
    {

        @Override
        public void onClick(View p1)
        {
            startActivity(new Intent(ExpiredActivity.this, PaymentActivity.class));
            // Finishing removes this screen from the back stack, so going back from
            // PaymentActivity doesn't return here.
            finish();
        }
        
    }
}
