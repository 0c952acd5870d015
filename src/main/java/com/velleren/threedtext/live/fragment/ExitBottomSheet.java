/*
 * Inflates the exit sheet's layout in onCreateView, then binds its two buttons and wires them
 * before returning the view, so the listeners are in place the first time the sheet shows. Both
 * buttons dismiss the sheet; only exit also finishes the activity that hosts it.
 */
package com.velleren.threedtext.live.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.velleren.mxtext.live.R;

/**
 * Asks whether to leave the app. Exit finishes the activity under the sheet; cancel only closes
 * the sheet.
 */
public class ExitBottomSheet extends BottomSheetDialogFragment {

    Button exitButton;
    Button cancelButton;

    private void bindViews(View view) {
        exitButton = view.findViewById(R.id.btnExit);
        cancelButton = view.findViewById(R.id.btnCancel);
    }

    private void setClickListeners() {
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                // requireActivity throws IllegalStateException if the fragment is no longer
                // attached to an activity.
                requireActivity().finish();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bottom_sheet_exit, container, false);
        bindViews(view);
        setClickListeners();
        return view;
    }
}
