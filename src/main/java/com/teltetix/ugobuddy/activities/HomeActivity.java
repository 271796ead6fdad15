package com.teltetix.ugobuddy.activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.teltetix.ugobuddy.R;
import com.teltetix.ugobuddy.common.Utility;
import com.teltetix.ugobuddy.dbhelper.Login_Helper;
import com.teltetix.ugobuddy.fragments.DashboardFragment;
import com.teltetix.ugobuddy.fragments.NoInternetFragment;
import com.teltetix.ugobuddy.listners.CheckIsOnline;
import com.teltetix.ugobuddy.listners.OnBackPressListner;

/**
 * Hub that holds DashboardFragment in R.id.root_dashboard, or NoInternetFragment while offline.
 * Declared singleTask: the other screens come back with a plain intent, which arrives in
 * onNewIntent and shows a fresh dashboard.
 */
public class HomeActivity extends MasterActivity implements CheckIsOnline {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Login_Helper.getLogin(this) == null) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_home);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.black));
        }
        showHome();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        showHome();
    }

    /**
     * The dashboard when online, otherwise the retry screen, which reports back through isOnline.
     */
    private void showHome() {
        if (Utility.isOnline(this)) {
            showDashboard();
        } else {
            NoInternetFragment noInternetFragment = new NoInternetFragment();
            noInternetFragment.setCheckIsOnline(this);
            setRootFragment(noInternetFragment);
        }
    }

    private void showDashboard() {
        DashboardFragment dashboardFragment = new DashboardFragment();
        dashboardFragment.setCheckIsOnline(this);
        setRootFragment(dashboardFragment);
    }

    /**
     * Replaces whatever R.id.root_dashboard holds (also a fragment restored after re-creation),
     * without a back-stack entry.
     */
    private void setRootFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.root_dashboard, fragment)
                .commitAllowingStateLoss();
    }

    @Override
    public void isOnline(boolean isOnline) {
        if (isOnline) {
            showDashboard();
        } else {
            Utility.snackBar(findViewById(R.id.root_dashboard), getResources().getString(R.string.nointernet), 1200, getResources().getColor(R.color.warning));
        }
    }

    /**
     * The dashboard first closes its open drawer (it returns false then); otherwise back leaves the
     * app, including the login screen still below this one.
     */
    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.root_dashboard);
        if (fragment instanceof OnBackPressListner && !((OnBackPressListner) fragment).onBackpressed()) {
            return;
        }
        finishAffinity();
    }
}
