/*
 * Shows the result screen after a quick bill payment fails. It looks up the receipt views and sets
 * the medium Roboto font on the go-back-home link. The only action wired here is that link, which
 * returns to HomeActivity and finishes this screen.
 */
package com.teltetix.ugobuddy.activities;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.teltetix.ugobuddy.R;

public class QuickBillFailedActivity extends AppCompatActivity {

    TextView transactionid,paymentdttime,paymentStatus,paymentaccountid,paymentconsumername,paymentmode,paymentamount,gobacktohome;
    TextView receiptwhatsapp;
    ImageView whatsappimg,imgQuickStatus;
    Button downloadbillreceipt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quick_bill_failed);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            getWindow().setStatusBarColor(ContextCompat.getColor(this,R.color.black));
        }
        transactionid = findViewById(R.id.transactionid);
        paymentdttime = findViewById(R.id.paymentdttime);
        paymentStatus = findViewById(R.id.paymentStatus);
        paymentaccountid = findViewById(R.id.paymentaccountid);
        paymentconsumername = findViewById(R.id.paymentconsumername);
        paymentmode = findViewById(R.id.paymentmode);
        paymentamount = findViewById(R.id.paymentamount);
        receiptwhatsapp = findViewById(R.id.receiptwhatsapp);
        gobacktohome  = findViewById(R.id.gobacktohome);
        downloadbillreceipt = findViewById(R.id.downloadbillreceipt);
        whatsappimg = findViewById(R.id.whatsappimg);
        imgQuickStatus = findViewById(R.id.imgQuickStatus);
        // The font is loaded from assets again on every onCreate and applied only to the
        // go-back-home link.
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Medium.ttf");
        gobacktohome.setTypeface(typeface);
        gobacktohome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(QuickBillFailedActivity.this, HomeActivity.class);
                // With NEW_TASK and CLEAR_TOP, if HomeActivity is already in the task, the
                // activities above it are cleared instead of another copy being stacked on top.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                // Finishing here also removes this screen in case CLEAR_TOP does not reach it.
                finish();
            }
        });

    }
}
