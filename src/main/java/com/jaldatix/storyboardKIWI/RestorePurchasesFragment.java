/*
 * Shows a static restore-purchases information screen. It inflates the layout and applies the
 * configured bold face to both titles and the regular face to the body text. The back button is
 * hidden on tablets, and on phones it returns through the activity's back handling. Each onResume
 * may log a Firebase screen view.
 */
package com.jaldatix.storyboardKIWI;

import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ee.jaldatix.core.utility.CommonUtility;
import com.example.KIWI.R;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.jaldatix.storyboardKIWI.constants.KIWIConstants;

import nl.jaldatix.ReaderConstants;

public class RestorePurchasesFragment extends Fragment {
    ImageButton btn_back_restore;
    View layout;
    private TextView tv_service_title, restore_purchases_service_title, restore_purchases_service_text;
    Dialog dialog;
    private boolean fontChangeManual = KIWIConstants.FontChangeCore;
    /**
     * Asset paths: textRegular reads index 0 and textBold index 1.
     */
    private String[] fontsList = KIWIConstants.FontsListCore;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        layout = inflater.inflate(R.layout.restore_purchases_layout, container, false);
        btn_back_restore = (ImageButton)layout.findViewById(R.id.btn_back_restore);
        tv_service_title = (TextView) layout.findViewById(R.id.tv_service_title);
        restore_purchases_service_title = (TextView)layout.findViewById(R.id.restore_purchases_service_title);
        restore_purchases_service_text = (TextView)layout.findViewById(R.id.restore_purchases_service_text);

        // Runs only when custom fonts are enabled and the list is non-empty; otherwise the
        // layout's own typefaces stay.
        if(fontChangeManual){
            if(fontsList.length > 0){
                textBold(tv_service_title);
                textBold(restore_purchases_service_title);
                textRegular(restore_purchases_service_text);
            }
        }

        // The phone back button delegates to onBackPressed, so the host activity decides where
        // leaving this screen goes.
        if(CommonUtility.isTablet(getActivity()))
            btn_back_restore.setVisibility(View.GONE);
        else
            btn_back_restore.setVisibility(View.VISIBLE);

        btn_back_restore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                getActivity().onBackPressed();

            }
        });
        return layout;
    }
    /**
     * Each call creates a new Typeface from the asset path; the result is not cached.
     */
    private void textRegular(TextView tv) {
        Typeface a = Typeface.createFromAsset(getContext().getAssets(), fontsList[0]);
        tv.setTypeface(a);
    }
    private void textBold(TextView tv) {
        Typeface a = Typeface.createFromAsset(getContext().getAssets(), fontsList[1]);
        tv.setTypeface(a);
    }

    @Override
    public void onResume() {
        super.onResume();
        recordScreenView();
    }

    /**
     * Skipped entirely unless KIWIConstants.enableRecordScreen is true; the event carries a fixed
     * screen name and this class's simple name.
     */
    private void recordScreenView() {
        if(KIWIConstants.enableRecordScreen) {
            FirebaseAnalytics mFirebaseAnalytics;  //instance of FirebaseAnalytics
            mFirebaseAnalytics = ReaderConstants.getFirebaseAnalytics(getActivity());
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "Restore Purchase Screen");
            bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, getClass().getSimpleName());
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);

            Log.d("mytag", "onResume: Screen Recorded");
        }
    }
}
