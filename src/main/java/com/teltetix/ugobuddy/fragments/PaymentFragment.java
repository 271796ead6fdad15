/*
 * Shows the fragment_payment layout and nothing more; it holds no state, listeners or arguments of
 * its own.
 */
package com.teltetix.ugobuddy.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.teltetix.ugobuddy.R;

public class PaymentFragment extends Fragment {
    /**
     * The public no-argument constructor lets the system recreate this fragment.
     */
    public PaymentFragment(){}
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_payment, container, false);
    }
}
