/*
 * Hosts the meter-reading visit flow. It puts ScheduleMeterReadingEmptyFragment into
 * layout_fragment on first creation and titles the toolbar "Schedule Meter Reading Visit". The two
 * exits differ: the toolbar's navigation button only finishes and returns to whatever launched
 * this screen, while system back opens a new HomeActivity and then finishes.
 */
package com.teltetix.ugobuddy.activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.teltetix.ugobuddy.R;
import com.teltetix.ugobuddy.common.Utility;
import com.teltetix.ugobuddy.fragments.ScheduleMeterReadingEmptyFragment;

public class ScheduleMeterReadingVisitActivity extends AppCompatActivity {
    Toolbar schedulemeterreading_toolbar;
    FrameLayout layout_fragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule_meter_reading_visit);
        // The light-status-bar flag needs API 23 (M), so older versions get a black status bar
        // instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Do something for M and above versions
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            // do something for phones running an SDK below M
            getWindow().setStatusBarColor(ContextCompat.getColor(ScheduleMeterReadingVisitActivity.this, R.color.black));
        }
        schedulemeterreading_toolbar=findViewById(R.id.schedulemeterreading_toolbar);
        schedulemeterreading_toolbar.setTitle("Schedule Meter Reading Visit");
        schedulemeterreading_toolbar.setNavigationIcon(R.drawable.baseline_arrow_back_black_24);
        schedulemeterreading_toolbar.setTitleTextAppearance(this,R.style.toolbarstyle);
        setSupportActionBar(schedulemeterreading_toolbar);
        // Navigation only closes this activity and does not open HomeActivity, so the user goes
        // back to the previous screen in the task.
        schedulemeterreading_toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Both calls are skipped if no action bar was installed.
        if(getSupportActionBar()!=null)
        {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        layout_fragment = findViewById(R.id.layout_fragment);
        // After a recreation the fragment manager has restored the fragments already.
        if (savedInstanceState == null) {
            Fragment scheduleMeterReadingEmptyFragment = new ScheduleMeterReadingEmptyFragment();
            Utility.addFragment(scheduleMeterReadingEmptyFragment, getSupportFragmentManager(), R.id.layout_fragment);
        }
    }

    /**
     * Back always opens a new HomeActivity instead of returning to the caller. super is not
     * called, so the default back handling, including popping fragments, never runs.
     */
    @Override
    public void onBackPressed() {
        Intent intent=new Intent(ScheduleMeterReadingVisitActivity.this,HomeActivity.class);
        startActivity(intent);
        finish();
    }
}
