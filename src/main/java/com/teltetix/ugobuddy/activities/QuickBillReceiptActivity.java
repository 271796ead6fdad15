/*
 * Receipt screen shown after a successful bill payment. It binds the receipt views and gives one
 * link, which clears the task back to HomeActivity and closes the receipt. It extends the plain
 * platform Activity, so unlike the other screens it has no support action bar or fragment manager.
 */
package com.teltetix.ugobuddy.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.teltetix.ugobuddy.R;

public class QuickBillReceiptActivity extends Activity {
    TextView transactionid;
    TextView paymentdttime;
    TextView paymentStatus;
    TextView paymentaccountid;
    TextView paymentconsumername;
    TextView paymentmode;
    TextView paymentamount;
    TextView receiptwhatsapp;
    TextView gobacktohome;
    Button downloadbillreceipt;
    ImageView whatsappimg;
    ImageView imgQuickStatus;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quick_bill_receipt);
        // The light-status-bar flag needs API 23 (M), so older versions get a black status bar
        // instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Do something for M and above versions
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            // do something for phones running an SDK below M
            getWindow().setStatusBarColor(ContextCompat.getColor(QuickBillReceiptActivity.this, R.color.black));
        }
        transactionid=findViewById(R.id.transactionid);
        paymentdttime=findViewById(R.id.paymentdttime);
        paymentStatus=findViewById(R.id.paymentStatus);
        paymentaccountid=findViewById(R.id.paymentaccountid);
        paymentconsumername=findViewById(R.id.paymentconsumername);
        paymentmode=findViewById(R.id.paymentmode);
        paymentamount=findViewById(R.id.paymentamount);
        receiptwhatsapp=findViewById(R.id.receiptwhatsapp);
        gobacktohome=findViewById(R.id.gobacktohome);
        downloadbillreceipt=findViewById(R.id.downloadbillreceipt);
        whatsappimg=findViewById(R.id.whatsappimg);
        imgQuickStatus=findViewById(R.id.imgQuickStatus);
        // The typeface is loaded from the app's assets on each creation and applied only to the
        // home link.
        Typeface myTypeface = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Medium.ttf");
        gobacktohome.setTypeface(myTypeface);
        gobacktohome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(QuickBillReceiptActivity.this, HomeActivity.class);
                // If a HomeActivity is already in the task, CLEAR_TOP closes every activity above
                // it, so the stack returns to home instead of growing on top of this receipt.
                // finish() also closes the receipt itself.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
    }
}
