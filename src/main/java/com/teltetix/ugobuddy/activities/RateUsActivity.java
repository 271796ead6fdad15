/*
 * Shows a static review screen whose toolbar, titled "Give Your Review", serves as the action bar
 * with the up arrow turned on. No navigation listener is set here, so what the arrow does comes
 * from the action bar's default handling.
 */
package com.teltetix.ugobuddy.activities;

import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.teltetix.ugobuddy.R;

public class RateUsActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rate_us);
        Toolbar toolbar;
        toolbar=findViewById(R.id.toolbar);
        // The light-status-bar flag needs API 23 (M), so older versions get a black status bar
        // instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Do something for M and above versions
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            // do something for phones running an SDK below M
            getWindow().setStatusBarColor(ContextCompat.getColor(RateUsActivity.this, R.color.black));
        }
        toolbar.setTitle("Give Your Review");
        setSupportActionBar(toolbar);
        if(getSupportActionBar()!=null)
        {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
    }
}
