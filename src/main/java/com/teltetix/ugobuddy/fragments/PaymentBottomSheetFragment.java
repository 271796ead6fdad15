/*
 * Shows a bottom sheet that asks the user to confirm an action. Tapping the confirm text reports
 * option 0 to the host's OnOptionCLickListener and closes the sheet, while the close icon only
 * closes it. The listener arrives only through the one-argument constructor, and a sheet restored
 * without it is dismissed in onCreate.
 */
package com.teltetix.ugobuddy.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.teltetix.ugobuddy.R;

public class PaymentBottomSheetFragment extends BottomSheetDialogFragment implements View.OnClickListener {
    private OnOptionCLickListener clickListener;
    TextView confirmdecativatetxt, impnote, note;
    ImageView closedeactivate;

    /**
     * This sheet only ever reports position 0.
     */
    public interface OnOptionCLickListener {
        void onManageClick(int position);
    }

    /**
     * This constructor leaves clickListener null. A sheet the system rebuilds through it is
     * closed in onCreate, so confirm cannot be tapped.
     */
    public PaymentBottomSheetFragment() {

    }

    public PaymentBottomSheetFragment(OnOptionCLickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run before the dialog is created, which is why it is called in onCreate.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.MyBottomSheetDialogTheme);
        // The host's listener is not kept when the system rebuilds the sheet, so the rebuilt
        // sheet is closed before anything can be tapped.
        if (savedInstanceState != null && clickListener == null)
            dismiss();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_payment_bottom_sheet, container, false);
        confirmdecativatetxt = view.findViewById(R.id.confirmdecativatetxt);
        impnote = view.findViewById(R.id.impnote);
        note = view.findViewById(R.id.note);
        closedeactivate = view.findViewById(R.id.closedeactivate);
        // Only the two note views get custom fonts; the confirm text and the icon keep the styling
        // from the layout.
        Typeface regular = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Regular.ttf");
        Typeface medium = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Medium.ttf");
        impnote.setTypeface(medium);
        note.setTypeface(regular);
        confirmdecativatetxt.setOnClickListener(this);
        closedeactivate.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.confirmdecativatetxt:
                // The listener runs before dismiss, so the host acts while the sheet is still
                // showing.
                clickListener.onManageClick(0);
                dismiss();
                break;
            case R.id.closedeactivate:
                dismiss();
                break;
        }
    }
}
