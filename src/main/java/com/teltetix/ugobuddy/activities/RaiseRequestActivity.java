/*
 * Hosts the service-request screens in layout_fragment. It starts with RaiseRequestFragment and
 * switches the toolbar title between "Request Status" and "Request Details" as fragments report
 * through OnFragmentAttachListener. The toolbar's navigation button and the system back button
 * both treat the last entry of the fragment manager's list as the visible fragment. Navigation
 * removes a RequestDetailsFragment and pops the back stack, or otherwise finishes. Back from
 * RaiseRequestFragment goes to HomeActivity.
 */
package com.teltetix.ugobuddy.activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.teltetix.ugobuddy.R;
import com.teltetix.ugobuddy.common.Utility;
import com.teltetix.ugobuddy.fragments.RaiseRequestFragment;
import com.teltetix.ugobuddy.fragments.RequestDetailsFragment;
import com.teltetix.ugobuddy.listners.OnFragmentAttachListener;

import java.util.ArrayList;

public class RaiseRequestActivity extends AppCompatActivity implements OnFragmentAttachListener {
    Toolbar raiserequest_toolbar;
    RecyclerView raiserequestrecyclerview;
    TextView viewmorerequesttxt;
    FrameLayout layout_fragment;

    ArrayList<String> requestlist=new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_raise_request);
        // The light-status-bar flag needs API 23 (M), so older versions get a black status bar
        // instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Do something for M and above versions
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            // do something for phones running an SDK below M
            getWindow().setStatusBarColor(ContextCompat.getColor(RaiseRequestActivity.this, R.color.black));
        }
        raiserequestrecyclerview=findViewById(R.id.raiserequestrecyclerview);
        raiserequest_toolbar=findViewById(R.id.raiserequest_toolbar);
        raiserequest_toolbar.setTitle("Request Status");
        raiserequest_toolbar.setNavigationIcon(R.drawable.baseline_arrow_back_black_24);
        raiserequest_toolbar.setTitleTextAppearance(this,R.style.toolbarstyle);
        setSupportActionBar(raiserequest_toolbar);
        raiserequest_toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The last entry of getFragments() is taken as the visible fragment. On a fresh
                // start onCreate has already added RaiseRequestFragment, so the list has at least
                // one entry.
                int idx = getSupportFragmentManager().getFragments().size();
                Fragment myFragment = getSupportFragmentManager().getFragments().get(idx-1);
                // A details fragment is closed by removing it and popping the back stack. With any
                // other fragment on top, the button finishes the activity and returns to the
                // caller, unlike system back, which opens HomeActivity.
                if (myFragment instanceof RequestDetailsFragment){
                    FragmentManager fragmentManager=getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction=fragmentManager.beginTransaction();
                    fragmentTransaction.remove(myFragment);
                    fragmentTransaction.commit();
                    fragmentManager.popBackStack();
                }else {
                    finish();
                }

            }
        });
        layout_fragment = findViewById(R.id.layout_fragment);
        // After a recreation the fragment manager has restored the fragments already.
        if (savedInstanceState == null) {
            RaiseRequestFragment raiseRequestFragment = new RaiseRequestFragment();
            // Registers this activity as the listener so that the fragment's reports can change
            // the toolbar title.
            raiseRequestFragment.setOnFragmentAttachListener(this);
            Utility.addFragment(raiseRequestFragment, getSupportFragmentManager(), R.id.layout_fragment);
        } else if (getSupportFragmentManager().findFragmentById(R.id.layout_fragment) instanceof RequestDetailsFragment) {
            onFragmentSelected(false, false);
        }

    }

    /**
     * isStatusTab alone chooses the title; isDetailsTab is not read, so any false isStatusTab
     * gives "Request Details".
     */
    @Override
    public void onFragmentSelected(boolean isStatusTab, boolean isDetailsTab) {
        // Fragments restored by the system report while super.onCreate runs, before the toolbar
        // is set up; onCreate sets the title then.
        if (raiserequest_toolbar == null)
            return;
        if (isStatusTab) {
            raiserequest_toolbar.setTitle("Request Status");
        } else {
            raiserequest_toolbar.setTitle("Request Details");

        }
    }
    @Override
    public void onBackPressed() {

        // When RaiseRequestFragment is last, the activity attaches itself again as its listener,
        // resets the title, opens HomeActivity and finishes.
        int idx = getSupportFragmentManager().getFragments().size();
        Fragment myFragment = getSupportFragmentManager().getFragments().get(idx-1);
        if (myFragment instanceof RaiseRequestFragment){
            RaiseRequestFragment raiseRequestFragment = (RaiseRequestFragment) myFragment;
            raiseRequestFragment.setOnFragmentAttachListener(this);
            if (raiserequest_toolbar != null) {
                raiserequest_toolbar.setTitle("Request Status");
            }
            Intent intent=new Intent(RaiseRequestActivity.this,HomeActivity.class);
            startActivity(intent);
            finish();
        }

        // Runs in every case, including after finish() above. With another fragment last, it does
        // the default AppCompat back handling, which pops the fragment back stack or else
        // finishes.
        super.onBackPressed();
    }
}
