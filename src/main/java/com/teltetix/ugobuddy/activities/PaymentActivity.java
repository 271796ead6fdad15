/*
 * Shows the payment history list in payment_root and opens a receipt fragment on top of it. Both
 * fragments report through onFragmentSelected, which sets the toolbar title to "Payment History"
 * or "Payment Receipt". The up arrow closes a receipt and otherwise just finishes. The back key
 * pops a back-stack entry if there is one and otherwise starts HomeActivity.
 */
package com.teltetix.ugobuddy.activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.teltetix.ugobuddy.R;
import com.teltetix.ugobuddy.common.Utility;
import com.teltetix.ugobuddy.fragments.PaymentListFragment;
import com.teltetix.ugobuddy.fragments.PaymentReceiptFragment;
import com.teltetix.ugobuddy.listners.OnFragmentAttachListener;

public class PaymentActivity extends AppCompatActivity implements OnFragmentAttachListener {

    private Toolbar payment_toolbar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = getWindow();
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            Window window = getWindow();
            window.setStatusBarColor(ContextCompat.getColor(PaymentActivity.this, R.color.black));
        }
        payment_toolbar = findViewById(R.id.payment_toolbar);
        payment_toolbar.setTitle("Payment History");
        payment_toolbar.setNavigationIcon(R.drawable.baseline_arrow_back_black_24);
        payment_toolbar.setTitleTextAppearance(this, R.style.toolbarstyle);
        setSupportActionBar(payment_toolbar);
        payment_toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The last entry of getFragments is taken as the fragment currently shown.
                int size = getSupportFragmentManager().getFragments().size();
                final Fragment fragment = getSupportFragmentManager().getFragments().get(size - 1);
                if (fragment instanceof PaymentReceiptFragment) {
                    final FragmentManager fm = getSupportFragmentManager();
                    FragmentTransaction ft = fm.beginTransaction();
                    // The receipt is removed and the back stack popped, which returns to the list.
                    ft.remove(fragment);
                    ft.commit();
                    fm.popBackStack();
                } else {
                    // Up from the list only finishes, returning to whatever started this activity;
                    // the back key instead starts HomeActivity.
                    finish();
                }
            }
        });
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        // After a recreation the fragment manager has restored the fragments already.
        if (savedInstanceState == null) {
            PaymentListFragment paymentListFragment = new PaymentListFragment();
            // The listener lets the list fragment set the title when it attaches.
            paymentListFragment.setOnFragmentAttachListener(this);
            Utility.addFragment(paymentListFragment, getSupportFragmentManager(), R.id.payment_root);
        } else if (getSupportFragmentManager().findFragmentById(R.id.payment_root) instanceof PaymentReceiptFragment) {
            // A restored receipt gets the receipt title, because false selects "Payment Receipt".
            onFragmentSelected(false, false);
        }
    }

    @Override
    public void onFragmentSelected(boolean isPayment, boolean isRate) {
        // Fragments restored by the system report while super.onCreate runs, before the toolbar
        // is set up; onCreate sets the title then.
        if (payment_toolbar == null)
            return;
        if(isPayment){
            payment_toolbar.setTitle("Payment History");
        }else{
            payment_toolbar.setTitle("Payment Receipt");
        }
    }

    @Override
    public void onBackPressed() {
        // Back from a receipt returns to the list, as up does.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
            return;
        }
        // Reached only when the back stack is empty, that is, when the list itself is showing.
        startActivity(new Intent(this,HomeActivity.class));
        finish();
    }
}
