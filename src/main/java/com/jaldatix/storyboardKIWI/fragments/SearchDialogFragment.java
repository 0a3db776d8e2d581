/*
 * Shows a search box in a dialog without a title. The close button only dismisses it, while the OK
 * button dismisses it and passes the query to the core layout update listener, which is asked to
 * load "article#searchfeed_" plus the query into the KIWI content layout. The dialog window is
 * configured in onCreateDialog, and its width is set in onActivityCreated once the dialog exists.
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
import android.widget.SearchView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.CoreSetup;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.views.CustomFontButtonView;
import com.example.KIWI.R;
import com.jaldatix.storyboardKIWI.CoreKIWIActivity;

public class SearchDialogFragment extends DialogFragment implements View.OnClickListener {
    private ImageView search_close_btn;
    private CustomFontButtonView search_button;
    private CoreSetup setup;
    private Dialog dialog;
    private SearchView searchview;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        setup = Core.getInstance().getCoreSetup();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.search_dialog_fragment, container, false);
        search_close_btn = v.findViewById(R.id.search_close_btn);
        search_button = v.findViewById(R.id.searchok_button);
        searchview = v.findViewById(R.id.searchview);

        search_close_btn.setOnClickListener(this);
        search_button.setOnClickListener(this);
        return v;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = super.onCreateDialog(savedInstanceState);
        // requestFeature has to run before the dialog's content is set, which is why it happens
        // here rather than in onActivityCreated.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        final Window window = getDialog().getWindow();
        getDialog().setCanceledOnTouchOutside(false);
        if (CommonUtility.isTablet(getActivity())) {
            // Tablets get a fixed width of 1000 pixels, while phones span the full screen width.
            window.setLayout(1000, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        else {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.search_close_btn) {
            getDialog().dismiss();
        }
        else if (id == R.id.searchok_button) {
            getDialog().dismiss();
            // The query becomes part of the feed key: for example, "jazz" gives
            // "article#searchfeed_jazz".
            String query = String.valueOf(searchview.getQuery());
            Core.getInstance().getCoreSetup().getLayoutUpdateListner().onLayoutUpdateListner(getActivity(), CoreKIWIActivity.getkiwicontent_layout(), "article#searchfeed_" + query);
        }
    }
}
