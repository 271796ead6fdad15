/*
 * Shows a retry text; each tap checks connectivity using the attached activity and reports the
 * result, true or false, to the CheckIsOnline listener given through setCheckIsOnline. onAttach
 * stores the activity before any tap can happen.
 */
package com.teltetix.ugobuddy.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.teltetix.ugobuddy.R;
import com.teltetix.ugobuddy.common.Utility;
import com.teltetix.ugobuddy.listners.CheckIsOnline;

public class NoInternetFragment extends Fragment {

    TextView checkinternet;
    CheckIsOnline checkIsOnline;
    AppCompatActivity mActivity;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view= inflater.inflate(R.layout.fragment_no_internet, container, false);
        checkinternet=view.findViewById(R.id.checkinternet);
        checkinternet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // setCheckIsOnline must be called before the first tap, since
                    // checkIsOnline is used without a null check.
                    if (Utility.isOnline(mActivity)) {

                        checkIsOnline.isOnline(true);
                    }
                    else
                        checkIsOnline.isOnline(false);

            }
        });
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host is not an AppCompatActivity.
        mActivity= (AppCompatActivity) context;
    }

    /**
     * The listener is held only in a field, so a fragment the system recreates has none until this
     * is called again.
     */
    public void setCheckIsOnline(CheckIsOnline checkIsOnline)
    {
        this.checkIsOnline=checkIsOnline;
    }
}
