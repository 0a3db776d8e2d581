/*
 * Shows the claim result as a fixed description line followed by one line per voucher item, unless
 * KIWIConstants.hideVoucherListDisplayInsideDialog suppresses the list. The "isFromAcc" argument
 * decides whether closing the dialog also sends the activity back. onCreateDialog stores the
 * dialog that the close icon dismisses, and onActivityCreated sizes the window after the view
 * exists.
 */
package com.jaldatix.storyboardKIWI.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.ee.jaldatix.core.dto.magazine.Voucher;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.views.CustomFontTextView;
import com.example.KIWI.R;
import com.jaldatix.storyboardKIWI.constants.KIWIConstants;

/**
 * Confirmation dialog listing the claimed voucher items. The items come from the Voucher given to
 * the constructor. On recreation the system calls the no-argument constructor, so no voucher is
 * set and only the fixed text is shown.
 */
public class Voucher_Positive_Dailog_fragment extends DialogFragment {
    private Dialog dialog;
    Voucher voucher;
    boolean isFromAcc = false;

    public Voucher_Positive_Dailog_fragment() {
    }

    /**
     * The voucher lives only in this field, not in the arguments bundle, so it does not survive
     * recreation.
     */
    public Voucher_Positive_Dailog_fragment(Voucher voucher) {

        this.voucher = voucher;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.voucher_positive_dialog_fragment, container, false);
        ImageView imageButton = (ImageView) v.findViewById(R.id.login_close_btn);
        CustomFontTextView description = (CustomFontTextView) v.findViewById(R.id.description);
        description.setText("");

        if (getArguments() != null) {
            Bundle bundle = this.getArguments();
            if (bundle.containsKey("isFromAcc")) {
                isFromAcc = bundle.getBoolean("isFromAcc");
            }
        }

        String voucherStr = getActivity().getResources().getString(R.string.voucher_positive_dialog_text_description);

        // The items are appended in order, each on a new line; for a text "Claimed:" and items
        // {"A", "B"} the result is "Claimed:\nA\nB".
        if (voucher != null && !KIWIConstants.hideVoucherListDisplayInsideDialog) {
            for (int i = 0; i < voucher.items.length; i++) {
                voucherStr = voucherStr + "\n" + voucher.items[i];
            }
        }

        description.setText(voucherStr);


        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dialog comes from onCreateDialog; with isFromAcc true the host activity is also
                // sent back after dismissing.
                dialog.dismiss();
                if (isFromAcc) {
                    getActivity().onBackPressed();
                }
            }
        });

        return v;
    }

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Unlike the entry dialog there is no null check, so this assumes the fragment is shown as
        // a dialog. Tablets get a 400 dp wide window and phones a full-width one, both wrapping
        // the content height.
        Window window = getDialog().getWindow();
        getDialog().setCanceledOnTouchOutside(false);
        WindowManager.LayoutParams wlp = window.getAttributes();

        if (CommonUtility.isTablet(getActivity())) {
            window.setLayout(CommonUtility.dpToPx(getActivity().getResources(), 400), WindowManager.LayoutParams.WRAP_CONTENT);
        } else {
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }

    }

}
