package com.teltetix.ugobuddy.activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.teltetix.ugobuddy.R;
import com.teltetix.ugobuddy.common.Utility;
import com.teltetix.ugobuddy.dbhelper.Login_Helper;
import com.teltetix.ugobuddy.fragments.LoginFragment;
import com.teltetix.ugobuddy.listners.OnFragmentAttachListener;

/**
 * Launcher. With a stored login it goes straight to HomeActivity; otherwise it hosts the login,
 * registration and OTP screens in R.id.layout_fragment, and back pops between them.
 */
public class LoginActivity extends MasterActivity implements OnFragmentAttachListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Login_Helper.getLogin(this) != null) {
            startActivity(new Intent(this, HomeActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_login);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.black));
        }
        // After a re-creation the fragment manager has already restored the screens.
        if (savedInstanceState == null) {
            Utility.addFragment(new LoginFragment(), getSupportFragmentManager(), R.id.layout_fragment);
        }
    }

    /**
     * RegistrationFragment reports here that the login screen is shown again; nothing on this
     * host depends on it.
     */
    @Override
    public void onFragmentSelected(boolean isAttached, boolean loadMore) {
    }
}
