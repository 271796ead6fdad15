/*
 * Hosts the bill screens in a fragment container. On first creation it adds a
 * BillHistoryListFragment into historyroot, and fragments report back through onFragmentSelected
 * to switch the toolbar title between "Bill History" and "Bill Details". The toolbar arrow and the
 * back key both look at the last entry of the fragment manager's list to decide what to do. A
 * BillDetailsFragment there is removed or popped; otherwise the activity closes. The back key from
 * the list opens HomeActivity instead of returning to the previous screen.
 */
package com.teltetix.ugobuddy.activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.teltetix.ugobuddy.R;
import com.teltetix.ugobuddy.common.Utility;
import com.teltetix.ugobuddy.fragments.BillDetailsFragment;
import com.teltetix.ugobuddy.fragments.BillHistoryListFragment;
import com.teltetix.ugobuddy.listners.OnFragmentAttachListener;

import java.util.List;

public class BillHistoryActivity extends MasterActivity implements OnFragmentAttachListener {
    Toolbar toolbar;
    LinearLayout historyactivity;
    FrameLayout historyroot;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill_history);

        // The light status bar flag only exists from API 23, where it gives dark icons. Older
        // versions get a black status bar so that the light icons stay visible.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.black));
        }

        toolbar = findViewById(R.id.billhistory_toolbar);
        historyactivity = findViewById(R.id.historyactivity);
        toolbar.setTitle("Bill History");
        toolbar.setNavigationIcon(R.drawable.baseline_arrow_back_black_24);
        toolbar.setTitleTextAppearance(this, R.style.toolbarstyle);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                List<Fragment> frgAll = getSupportFragmentManager().getFragments();
                int count = frgAll.size();
                // Relies on at least one attached fragment; the list fragment added in onCreate
                // normally supplies it, and an empty list would make get(-1) throw.
                Fragment frgLastResume = getSupportFragmentManager().getFragments().get(count - 1);

                if (frgLastResume instanceof BillDetailsFragment) {

                    FragmentManager manager = getSupportFragmentManager();
                    FragmentTransaction transaction = manager.beginTransaction();
                    // The details fragment is removed in its own transaction, and then the back
                    // stack is popped to return to the state before its last entry.
                    transaction.remove(frgLastResume);
                    transaction.commit();
                    manager.popBackStack();

                } else {
                    // Any other last fragment, such as the list, closes the activity instead of
                    // navigating inside it.
                    finish();
                }
            }
        });

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        historyroot = findViewById(R.id.historyroot);

        // After a recreation the fragment manager has restored the fragments already.
        if (savedInstanceState == null) {
            // The activity is registered before the fragment is added, so that fragment's
            // selection reports reach onFragmentSelected.
            BillHistoryListFragment billHistoryListFragment = new BillHistoryListFragment();
            billHistoryListFragment.setOnFragmentAttachListener(BillHistoryActivity.this);
            Utility.addFragment(billHistoryListFragment, getSupportFragmentManager(), R.id.historyroot);
        }
    }

    @Override
    public void onFragmentSelected(boolean isHistoryList, boolean isDetails) {
        // Fragments restored by the system report while super.onCreate runs, before the toolbar
        // is set up; onCreate sets the title then.
        if (toolbar == null)
            return;
        // isDetails is not read: any call with isHistoryList false shows "Bill Details".
        if (isHistoryList == true)
            toolbar.setTitle("Bill History");
        else
            toolbar.setTitle("Bill Details");
    }

    @Override
    public void onBackPressed() {
        List<Fragment> frgAll = getSupportFragmentManager().getFragments();
        int count = frgAll.size();
        Fragment frgLastResume = getSupportFragmentManager().getFragments().get(count - 1);

        // With the list last, the listener and title are reset before leaving. The activity then
        // starts HomeActivity and finishes rather than popping.
        if (frgLastResume instanceof BillHistoryListFragment) {
            ((BillHistoryListFragment) frgLastResume).setOnFragmentAttachListener(BillHistoryActivity.this);
            if (toolbar != null)
                toolbar.setTitle("Bill History");
            Intent i = new Intent(BillHistoryActivity.this, HomeActivity.class);
            startActivity(i);
            finish();
        } else
            super.onBackPressed();
    }
}
