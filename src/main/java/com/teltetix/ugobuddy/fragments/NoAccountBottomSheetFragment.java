/*
 * Bottom sheet with two text views set in Roboto Medium; tapping the second one starts
 * AddNewAccountActivity and closes the sheet. The sheet's theme is applied in onCreate, before the
 * dialog exists.
 */
package com.teltetix.ugobuddy.fragments;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.teltetix.ugobuddy.R;
import com.teltetix.ugobuddy.activities.AddNewAccountActivity;

public class NoAccountBottomSheetFragment extends BottomSheetDialogFragment {

    TextView txtNoAccount,addaccounttxt;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle only affects the dialog if called before it is created, which is why it runs in
        // onCreate rather than onCreateView.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.MyBottomSheetDialogTheme);


    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_no_accound_bottom_sheet, container, false);
        txtNoAccount = view.findViewById(R.id.txtNoAccount);
        addaccounttxt = view.findViewById(R.id.addaccounttxt);

        Typeface typefaceMedium = Typeface.createFromAsset(getActivity().getAssets(),
                "fonts/Roboto-Medium.ttf");
        txtNoAccount.setTypeface(typefaceMedium);
        addaccounttxt.setTypeface(typefaceMedium);

        addaccounttxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getActivity(), AddNewAccountActivity.class);

                // With CLEAR_TOP, if AddNewAccountActivity is already in the task, the activities
                // above it are finished and that instance is brought forward instead of stacking
                // another.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                // Dismissed after launching, so the sheet is gone when the user comes back.
                dismiss();

            }
        });


        return view;
    }
}
