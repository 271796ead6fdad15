/*
 * Hosts the visit history list and its detail view as fragments in visit_root and keeps the
 * toolbar title in step with them. onCreate adds VisitHistoryFragment on the first creation only.
 * Fragments report which view is showing through onFragmentSelected, and that sets the title. The
 * toolbar arrow and the back key both treat the last fragment in the manager's list as the visible
 * one. On the detail view, both pop back to the list. On the list, the arrow finishes this
 * activity, while back opens HomeActivity.
 */
package com.teltetix.ugobuddy.activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.teltetix.ugobuddy.R;
import com.teltetix.ugobuddy.common.Utility;
import com.teltetix.ugobuddy.fragments.VisitDetailsFragment;
import com.teltetix.ugobuddy.fragments.VisitHistoryFragment;
import com.teltetix.ugobuddy.listners.OnFragmentAttachListener;

public class VisitHistoryActivity extends AppCompatActivity implements OnFragmentAttachListener {
    private Toolbar visit_toolbar;
    private FrameLayout visit_root;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visit_history);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = this.getWindow();
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            Window window = this.getWindow();
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.black));
        }

        visit_toolbar = findViewById(R.id.visit_toolbar);
        visit_toolbar.setTitle("Visit History");
        visit_toolbar.setNavigationIcon(R.drawable.baseline_arrow_back_black_24);
        visit_toolbar.setTitleTextAppearance(VisitHistoryActivity.this, R.style.toolbarstyle);
        setSupportActionBar(visit_toolbar);
        visit_toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The last entry of the manager's fragment list is taken as the one currently on
                // screen.
                int size = getSupportFragmentManager().getFragments().size();
                Fragment fragment = getSupportFragmentManager().getFragments().get(size - 1);
                if (fragment instanceof VisitDetailsFragment) {
                    FragmentManager fm = getSupportFragmentManager();
                    FragmentTransaction ft = fm.beginTransaction();
                    // Removes the details fragment and also pops the back stack, so the list is
                    // shown again.
                    ft.remove(fragment);
                    ft.commit();
                    fm.popBackStack();
                } else {
                    finish();
                }

            }
        });
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        visit_root = findViewById(R.id.visit_root);
        // After a recreation the fragment manager has restored the fragments already.
        if (savedInstanceState == null) {
            VisitHistoryFragment visitHistoryFragment = new VisitHistoryFragment();
            visitHistoryFragment.setOnFragmentAttachListener(this);
            Utility.addFragment(visitHistoryFragment, getSupportFragmentManager(), R.id.visit_root);
        }
    }

    /**
     * status true means the list is showing and false means the detail view is showing.
     */
    @Override
    public void onFragmentSelected(boolean status, boolean add) {
        // Fragments restored by the system report while super.onCreate runs, before the toolbar
        // is set up; onCreate sets the title then.
        if (visit_toolbar == null)
            return;
        if (status) {
            visit_toolbar.setTitle("Visit History");

        } else {
            visit_toolbar.setTitle("Visit Details");

        }
    }

    @Override
    public void onBackPressed() {
        // Uses the same last-fragment rule as the toolbar arrow, so both controls agree on which
        // view is visible.
        int size = getSupportFragmentManager().getFragments().size();
        Fragment fragment = getSupportFragmentManager().getFragments().get(size - 1);

        if (fragment instanceof VisitHistoryFragment) {
            ((VisitHistoryFragment) fragment).setOnFragmentAttachListener(this);
            if (visit_toolbar != null)
                visit_toolbar.setTitle("Visit History");
            startActivity(new Intent(VisitHistoryActivity.this, HomeActivity.class));
            finish();
        } else {
            // For the detail view, the default handling pops the back stack and returns to the
            // list.
            super.onBackPressed();
        }
    }
}
