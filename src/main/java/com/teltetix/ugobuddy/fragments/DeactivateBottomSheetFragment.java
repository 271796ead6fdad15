/*
 * Bottom sheet that asks the user to confirm deactivating their profile and reports the choice to
 * the host through OnOptionCLickListener. Closing reports 0 and dismisses the sheet. Confirming
 * reports 1 only when the agreement box is ticked and leaves the sheet open, so the host decides
 * what follows. Without the tick, a toast asks for agreement and nothing is reported.
 */
package com.teltetix.ugobuddy.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.teltetix.ugobuddy.R;

public class DeactivateBottomSheetFragment extends BottomSheetDialogFragment implements View.OnClickListener {

    ImageView closedeactivate;
    CheckBox iagreecheckbox;
    TextView note,impnote,confirmdecativatetxt;
    /**
     * onClick calls this without a null check.
     */
    private OnOptionCLickListener clickListener;
    public DeactivateBottomSheetFragment() {
    }

    /**
     * Only this constructor sets the listener, and both handled clicks call it. A sheet rebuilt by
     * the system through the no-argument form has none, so onCreate closes it.
     */
    public DeactivateBottomSheetFragment(OnOptionCLickListener onOptionCLickListener) {
        this.clickListener=onOptionCLickListener;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.MyBottomSheetDialogTheme);
        // The host's listener is not kept when the system rebuilds the sheet, so the rebuilt
        // sheet is closed before anything can be tapped.
        if (savedInstanceState != null && clickListener == null)
            dismiss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_deactivate_bottom_sheet, container, false);

        confirmdecativatetxt = view.findViewById(R.id.confirmdecativatetxt);
        impnote= view.findViewById(R.id.impnote);
        iagreecheckbox = view.findViewById(R.id.iagreecheckbox);
        note= view.findViewById(R.id.note);
        closedeactivate= view.findViewById(R.id.closedeactivate);

        // Fonts are loaded from the host's assets on each view creation, and the confirm text and
        // close icon keep their layout fonts.
        Typeface typefaceRegular = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Regular.ttf");
        Typeface typefaceMedium = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Medium.ttf");
        impnote.setTypeface(typefaceMedium);
        iagreecheckbox.setTypeface(typefaceRegular);
        note.setTypeface(typefaceRegular);;

        confirmdecativatetxt.setOnClickListener(this);
        closedeactivate.setOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(View view) {
        // Only the close icon and the confirm text use this listener, so no other id arrives here.
        switch (view.getId())
        {
            case R.id.closedeactivate:
                clickListener.onManageClick(0);
                dismiss();
                break;
            case R.id.confirmdecativatetxt:
                // Nothing here dismisses the sheet after a confirmed choice.
                if (iagreecheckbox.isChecked())
                    clickListener.onManageClick(1);
                else
                    Toast.makeText(getActivity(), "Please agree to deactivate profile", Toast.LENGTH_LONG).show();
                break;
        }
    }

    /**
     * Option 0 means the sheet was closed, 1 that deactivation was confirmed with the box ticked.
     */
    public interface OnOptionCLickListener {
        void onManageClick(int optionId);
    }
}
