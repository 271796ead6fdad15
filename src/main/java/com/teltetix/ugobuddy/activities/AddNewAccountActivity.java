/*
 * Screen for adding an account, whose content is swapped between fragments in layout_fragment.
 * onCreate sets up the toolbar as the action bar and places AddNewAccountFragment only on a fresh
 * start. The toolbar's back arrow checks which fragment is on top: from the details step it goes
 * back one fragment, and otherwise it closes the screen.
 */
package com.teltetix.ugobuddy.activities;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.teltetix.ugobuddy.R;
import com.teltetix.ugobuddy.common.Utility;
import com.teltetix.ugobuddy.fragments.AccountDetailsFragment;
import com.teltetix.ugobuddy.fragments.AddNewAccountFragment;

public class AddNewAccountActivity extends MasterActivity {
    Toolbar addaccount_toolbar;
    FrameLayout layout_fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_new_account);
        // The light status bar flag asks for dark icons, available from API 23; below that the
        // bar is painted black.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.black));
        }
        this.addaccount_toolbar = findViewById(R.id.addaccount_toolbar);
        this.addaccount_toolbar.setTitle("Add New Account");
        this.addaccount_toolbar.setNavigationIcon(R.drawable.baseline_arrow_back_black_24);
        this.addaccount_toolbar.setTitleTextAppearance(this, R.style.toolbarstyle);
        setSupportActionBar(this.addaccount_toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        this.addaccount_toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getFragments lists fragments in the order they were added, so the last entry is
                // the one on top. Any fragment other than AccountDetailsFragment means the user is
                // on the first step, and the activity finishes.
                int size = AddNewAccountActivity.this.getSupportFragmentManager().getFragments().size();
                Fragment myFragment = AddNewAccountActivity.this.getSupportFragmentManager().getFragments().get(size - 1);
                if (!(myFragment instanceof AccountDetailsFragment)) {
                    AddNewAccountActivity.this.finish();
                    return;
                }
                // From the details step, the top fragment is removed and the latest back stack
                // entry is popped. The user stays in this activity instead of leaving it.
                FragmentManager fm = AddNewAccountActivity.this.getSupportFragmentManager();
                FragmentTransaction transaction = fm.beginTransaction();
                transaction.remove(myFragment);
                transaction.commit();
                fm.popBackStack();
            }
        });
        this.layout_fragment = findViewById(R.id.layout_fragment);
        // The add account form is the first fragment placed in layout_fragment; after a
        // recreation the fragment manager has restored the fragments already.
        if (savedInstanceState == null) {
            AddNewAccountFragment addNewAccountFragment = new AddNewAccountFragment();
            Utility.addFragment(addNewAccountFragment, getSupportFragmentManager(), R.id.layout_fragment);
        }
    }
}
