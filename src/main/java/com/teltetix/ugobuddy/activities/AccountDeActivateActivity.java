package com.teltetix.ugobuddy.activities;

import android.os.Build;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import com.teltetix.ugobuddy.R;

public class AccountDeActivateActivity extends MasterActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_de_activate);
        // 8192 is the light status bar flag, which needs API 23; older releases get a black status
        // bar instead.
        if (Build.VERSION.SDK_INT >= 23) {
            getWindow().getDecorView().setSystemUiVisibility(8192);
        } else {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.black));
        }
    }
}
