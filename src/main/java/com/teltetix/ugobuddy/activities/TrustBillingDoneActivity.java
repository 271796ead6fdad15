/*
 * Shows the result of a billing step, chosen from the launching intent. If IS_ERROR is true, it
 * shows a warning icon, the "Warning" header and the ERROR_MESSAGE text. Otherwise it shows a
 * green tick and "Bill generated successfully". The Done button and the system back button both
 * start HomeActivity and finish this screen.
 */
package com.teltetix.ugobuddy.activities;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.teltetix.ugobuddy.R;

public class TrustBillingDoneActivity extends MasterActivity implements View.OnClickListener {
    TextView txtHeader,txtContent,btnDone;
    ImageView img_check;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trust_billing_done);

        txtHeader=findViewById(R.id.txtHeader);
        txtContent=findViewById(R.id.txtContent);
        btnDone=findViewById(R.id.btnDone);
        img_check=findViewById(R.id.img_check);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.black));
        }

        txtHeader=findViewById(R.id.txtHeader);
        txtContent=findViewById(R.id.txtContent);

        // Only the bold face is applied, to both header and content. The medium and regular faces
        // stay unused.
        Typeface tfContentMedium = Typeface.createFromAsset(getAssets(),"fonts/Roboto-Medium.ttf");
        Typeface tfContentBold = Typeface.createFromAsset(getAssets(),"fonts/Roboto-Bold.ttf");
        Typeface tfContentRegular = Typeface.createFromAsset(getAssets(),"fonts/Roboto-Regular.ttf");

        txtHeader.setTypeface(tfContentBold);
        txtContent.setTypeface(tfContentBold);


        btnDone.setOnClickListener(this);

        // If IS_ERROR is missing, it defaults to false, so the success state is shown. With
        // IS_ERROR true but no ERROR_MESSAGE, setText receives null and the content shows empty.
        Intent intent=getIntent();
        if(intent!=null){
            boolean IsError=intent.getBooleanExtra("IS_ERROR",false);
            String ErrorMessage=intent.getStringExtra("ERROR_MESSAGE");
            if (IsError){
                img_check.setBackground(getResources().getDrawable(R.drawable.ic_warning));
                txtHeader.setTextColor(getResources().getColor(R.color.warning_color));
                txtHeader.setText("Warning");
                txtContent.setText(ErrorMessage);
            } else {
                img_check.setBackground(getResources().getDrawable(R.drawable.ic_green_tick_big_v));
                txtHeader.setTextColor(getResources().getColor(R.color.lightgreentext));
                txtHeader.setText("Success");
                txtContent.setText("Bill generated successfully");
            }
        }
    }

    @Override
    public void onClick(View view) {

        // btnDone is the only view given this listener, so it is the only case.
        switch (view.getId()){
            case R.id.btnDone:
                Intent intent = new Intent(this, HomeActivity.class);
                startActivity(intent);

                finish();
                break;
        }
    }
    /**
     * Back behaves like Done: it opens Home and removes this screen.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, HomeActivity.class);
        startActivity(intent);
        finish();
    }
}
