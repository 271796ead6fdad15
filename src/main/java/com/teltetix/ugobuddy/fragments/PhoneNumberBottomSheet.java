/*
 * A bottom sheet that confirms profile deactivation: it starts DeactivatedAccountActivity only
 * when the agreement checkbox is ticked, and otherwise shows a toast and stays open.
 */
package com.teltetix.ugobuddy.fragments;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.teltetix.ugobuddy.R;
import com.teltetix.ugobuddy.activities.DeactivatedAccountActivity;

public class PhoneNumberBottomSheet extends BottomSheetDialogFragment {
    TextView  txtnote , txtimpnote, confirmdecativatetxt;
    CheckBox iagreecheckboxph;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate, before the dialog is built, so that the custom bottom sheet theme takes
        // effect.
        setStyle(BottomSheetDialogFragment.STYLE_NORMAL, R.style.MyBottomSheetDialogTheme);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v =  inflater.inflate(R.layout.fragment_phone_number_bottom_sheet, container, false);

        confirmdecativatetxt = v.findViewById(R.id.confirmdecativatetxt);
        txtimpnote = v.findViewById(R.id.txtimpnote);
        txtnote = v.findViewById(R.id.txtnote);
        iagreecheckboxph = v.findViewById(R.id.iagreecheckboxph);

        // Both fonts are loaded from the app's assets each time the view is created.
        Typeface regularTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Regular.ttf");
        Typeface mediumTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Medium.ttf");
        txtimpnote.setTypeface(mediumTypeface);
        iagreecheckboxph.setTypeface(regularTypeface);
        txtnote.setTypeface(regularTypeface);

        confirmdecativatetxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checkbox state is read at tap time, so ticking it after a refused attempt
                // lets the next tap go through.
                if(iagreecheckboxph.isChecked()){
                    startActivity(new Intent(getActivity(), DeactivatedAccountActivity.class));
                    // Dismissed right after the activity starts, so the sheet does not come back
                    // when the user returns.
                    dismiss();
                }else{
                    Toast.makeText(getActivity(), "Please agree to deactivate profile", Toast.LENGTH_LONG).show();
                }
            }
        });
        return  v;
    }


}
