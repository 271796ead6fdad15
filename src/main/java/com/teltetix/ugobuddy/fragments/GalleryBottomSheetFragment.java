package com.teltetix.ugobuddy.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.teltetix.ugobuddy.R;

/**
 * Bottom sheet for choosing the image source. The listener receives 0 for camera and 1 for
 * gallery.
 */
public class GalleryBottomSheetFragment extends BottomSheetDialogFragment implements View.OnClickListener {

    private TextView btnCancel;
    private LinearLayout chooseCameraLayout, chooseGalleryLayout;
    private OnOptionCLickListener clickListener;

    private int optionId;

    public GalleryBottomSheetFragment() {
    }

    /**
     * Only this constructor sets the listener that the camera and gallery choices call. A sheet
     * rebuilt by the system through the no-argument form has none, so onCreate closes it.
     */
    public GalleryBottomSheetFragment(OnOptionCLickListener onOptionCLickListener) {
        this.clickListener = onOptionCLickListener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.MyBottomSheetDialogTheme);
        // The host's listener is not kept when the system rebuilds the sheet, so the rebuilt
        // sheet is closed before anything can be tapped.
        if (savedInstanceState != null && clickListener == null)
            dismiss();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.gallery_bottom_sheet, container, false);
        chooseCameraLayout = view.findViewById(R.id.chooseCameraLayout);
        chooseGalleryLayout = view.findViewById(R.id.chooseGalleryLayout);
        btnCancel = view.findViewById(R.id.btnCancel);

        chooseCameraLayout.setOnClickListener(this);
        chooseGalleryLayout.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.chooseCameraLayout:
                clickListener.onManageClick(0);
                dismiss();
                break;
            case R.id.chooseGalleryLayout:
                clickListener.onManageClick(1);
                dismiss();
                break;
            // Cancel closes the sheet without notifying the listener.
            case R.id.btnCancel:
                dismiss();
                break;
        }
    }

    public interface OnOptionCLickListener {
        void onManageClick(int optionId);
    }
}
