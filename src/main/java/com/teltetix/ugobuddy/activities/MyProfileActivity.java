package com.teltetix.ugobuddy.activities;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.teltetix.ugobuddy.R;
import com.teltetix.ugobuddy.dbhelper.Login_Helper;
import com.teltetix.ugobuddy.models.ConsumerAuth;

/**
 * Shows the stored profile: name, e-mail and mobile number. Back returns to HomeActivity.
 */
public class MyProfileActivity extends MasterActivity {
    private TextView txt_profile_name, txt_profile_email, txt_profile_mobile;
    private TextView lbl_profile_name, lbl_profile_email, lbl_profile_mobile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_profile);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.black));
        }
        Toolbar myprofile_toolbar = findViewById(R.id.myprofile_toolbar);
        myprofile_toolbar.setTitle("My Profile");
        myprofile_toolbar.setNavigationIcon(R.drawable.baseline_arrow_back_black_24);
        myprofile_toolbar.setTitleTextAppearance(this, R.style.toolbarstyle);
        setSupportActionBar(myprofile_toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        myprofile_toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        lbl_profile_name = findViewById(R.id.lbl_profile_name);
        lbl_profile_email = findViewById(R.id.lbl_profile_email);
        lbl_profile_mobile = findViewById(R.id.lbl_profile_mobile);
        txt_profile_name = findViewById(R.id.txt_profile_name);
        txt_profile_email = findViewById(R.id.txt_profile_email);
        txt_profile_mobile = findViewById(R.id.txt_profile_mobile);

        Typeface typefaceRegular = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
        Typeface typefaceMedium = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Medium.ttf");
        lbl_profile_name.setTypeface(typefaceRegular);
        lbl_profile_email.setTypeface(typefaceRegular);
        lbl_profile_mobile.setTypeface(typefaceRegular);
        txt_profile_name.setTypeface(typefaceMedium);
        txt_profile_email.setTypeface(typefaceMedium);
        txt_profile_mobile.setTypeface(typefaceMedium);

        ConsumerAuth consumerAuth = Login_Helper.getLogin(this);
        if (consumerAuth != null) {
            txt_profile_name.setText(consumerAuth.getUSER_NAME());
            txt_profile_email.setText(consumerAuth.getEMAIL());
            txt_profile_mobile.setText(consumerAuth.getMOBILE_NO());
        }
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }
}
