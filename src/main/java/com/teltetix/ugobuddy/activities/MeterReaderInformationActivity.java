/*
 * Hosts MeterReaderInformationFragment in meterreaderinfo_root, with RatingFragment shown on top
 * of it for a review. Fragments report which one is visible through onFragmentSelected, and the
 * toolbar title follows that report. The up arrow closes a visible RatingFragment and otherwise
 * goes to HomeActivity. The back key goes home from the info fragment and otherwise leaves it to
 * the default back-stack handling.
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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.teltetix.ugobuddy.R;
import com.teltetix.ugobuddy.common.Utility;
import com.teltetix.ugobuddy.fragments.MeterReaderInformationFragment;
import com.teltetix.ugobuddy.fragments.RatingFragment;
import com.teltetix.ugobuddy.listners.OnFragmentAttachListener;

public class MeterReaderInformationActivity extends AppCompatActivity implements OnFragmentAttachListener {
    FrameLayout meterreaderinfo_root;
    Toolbar meterreader_toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meter_reader_information);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.black));
        }

        meterreaderinfo_root = findViewById(R.id.meterreaderinfo_root);

        meterreader_toolbar = findViewById(R.id.meterreader_toolbar);
        meterreader_toolbar.setTitle("Meter Reader Information");
        meterreader_toolbar.setNavigationIcon(R.drawable.baseline_arrow_back_black_24);
        meterreader_toolbar.setTitleTextAppearance(this, R.style.toolbarstyle);
        setSupportActionBar(meterreader_toolbar);

        meterreader_toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The last entry of getFragments is taken as the fragment on screen.
                int size = getSupportFragmentManager().getFragments().size();
                final Fragment fragment = getSupportFragmentManager().getFragments().get(size - 1);
                if (fragment instanceof RatingFragment) {
                    final FragmentManager fm = getSupportFragmentManager();
                    FragmentTransaction ft = fm.beginTransaction();
                    // The rating fragment is removed explicitly and the back stack is popped,
                    // returning to the previous back-stack state while staying in this activity.
                    ft.remove(fragment);
                    ft.commit();
                    fm.popBackStack();
                } else {
                    Intent intent = new Intent(MeterReaderInformationActivity.this, HomeActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        });
        // After a recreation the fragment manager has restored the fragments already.
        if (savedInstanceState == null) {
            MeterReaderInformationFragment readerInformationFragment = new MeterReaderInformationFragment();
            // The listener is set so the fragment can call onFragmentSelected and switch the
            // toolbar title.
            readerInformationFragment.setOnFragmentAttachListener(this);
            Utility.addFragment(readerInformationFragment, getSupportFragmentManager(), R.id.meterreaderinfo_root);
        } else if (getSupportFragmentManager().findFragmentById(R.id.meterreaderinfo_root) instanceof RatingFragment) {
            // Passing false as the first argument selects the review title for a restored
            // RatingFragment.
            onFragmentSelected(false, false);
        }


    }

    @Override
    public void onFragmentSelected(boolean isReaderInfo, boolean isRate) {
        if (isReaderInfo) {
            meterreader_toolbar.setTitle("Meter Reader Information");
        } else {
            meterreader_toolbar.setTitle("Give your Review");
        }
    }

    @Override
    public void onBackPressed() {
        int size = getSupportFragmentManager().getFragments().size();
        final Fragment fragment = getSupportFragmentManager().getFragments().get(size - 1);
        // Going home is handled only when the info fragment is on top; it re-registers the
        // listener, resets the title, then starts HomeActivity and finishes.
        if (fragment instanceof MeterReaderInformationFragment) {
            MeterReaderInformationFragment readerInformationFragment = (MeterReaderInformationFragment) fragment;
            readerInformationFragment.setOnFragmentAttachListener(this);
            if (meterreader_toolbar != null)
                meterreader_toolbar.setTitle("Meter Reader Information");
            startActivity(new Intent(this, HomeActivity.class));
            finish();
        }
        // This runs in every case; when a RatingFragment is on top, the default handling pops the
        // fragment back stack, or finishes if the stack is empty.
        super.onBackPressed();
    }
}
