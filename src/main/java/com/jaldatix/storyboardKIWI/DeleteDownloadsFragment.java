/*
 * Lets the user pick one of three automatic download-deletion options (never, after a week, after
 * a month) and keeps that choice. onCreateView binds the views and reads the stored
 * "delete_option" preference through SPLib to tick the matching row. It then wires each row to
 * save its option string and move the tick. The saved value is the text of a string resource, so
 * the rows and the stored preference must use the same resources. On each resume a screen view is
 * logged to Firebase Analytics when recording is enabled.
 */
package com.jaldatix.storyboardKIWI;

import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ee.jaldatix.core.utility.CommonUtility;
import com.example.KIWI.R;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.jaldatix.storyboardKIWI.constants.KIWIConstants;

import nl.jaldatix.SPLib;

public class DeleteDownloadsFragment extends Fragment {

    View rootView;
    ImageView iv_month, iv_never, iv_week;
    ImageButton btn_closee;
    LinearLayout ll_month, ll_never, ll_week;
    SPLib spLib;
    private TextView tv_service_title,delete_downloads_never,delete_downloads_after_month,delete_downloads_after_week;

    /**
     * Both font settings are copied from KIWIConstants when the fragment is built. fontsList index
     * 0 is used for regular text and index 1 for bold.
     */
    private boolean fontChangeManual = KIWIConstants.FontChangeCore;
    private String[] fontsList = KIWIConstants.FontsListCore;
    private FirebaseAnalytics mFirebaseAnalyics;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_delete_downloads, container, false);
        mFirebaseAnalyics = FirebaseAnalytics.getInstance(getActivity());
        btn_closee = rootView.findViewById(R.id.btn_closee);
        ll_never = rootView.findViewById(R.id.ll_never);
        ll_week = rootView.findViewById(R.id.ll_week);
        ll_month = rootView.findViewById(R.id.ll_month);
        iv_never = rootView.findViewById(R.id.iv_never);
        iv_week = (ImageView) rootView.findViewById(R.id.iv_week);
        iv_month = rootView.findViewById(R.id.iv_month);
        tv_service_title = rootView.findViewById(R.id.tv_service_title);
        delete_downloads_never = rootView.findViewById(R.id.delete_downloads_never);
        delete_downloads_after_month = rootView.findViewById(R.id.delete_downloads_after_month);
        delete_downloads_after_week = rootView.findViewById(R.id.delete_downloads_after_week);

        // Custom fonts are applied only when the manual font switch is on and the list has
        // entries; otherwise the layout's own typefaces stay.
        if (fontChangeManual && fontsList.length > 0) {
            textBold(tv_service_title);
            textRegular(delete_downloads_never);
            textRegular(delete_downloads_after_month);
            textRegular(delete_downloads_after_week);
        }
        spLib = new SPLib(getActivity());

        // On tablets the close button is hidden; phones show it so the user can go back from here.
        if (CommonUtility.isTablet(getActivity())) {
            btn_closee.setVisibility(View.GONE);
        } else {
            btn_closee.setVisibility(View.VISIBLE);
        }


        // The saved option is compared with the current string resources. A stored value that
        // matches none of the three texts takes no branch and leaves every row without a tick.
        // With no preference saved yet, the never row is ticked, but nothing is written until a
        // row is tapped.
        if (spLib.checkSharedPrefs("delete_option")) {
            if (spLib.getPref("delete_option").equals(getResources().getString(R.string.str_never))) {
                setImageResource(iv_never, iv_week, iv_month);
            } else if (spLib.getPref("delete_option").equals(getResources().getString(R.string.str_week))) {
                setImageResource(iv_week, iv_never, iv_month);
            } else if (spLib.getPref("delete_option").equals(getResources().getString(R.string.str_month))) {
                setImageResource(iv_month, iv_never, iv_week);
            }
        } else {
            setImageResource(iv_never, iv_week, iv_month);
        }


        btn_closee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the close to the activity's back handling rather than removing the
                // fragment directly.
                getActivity().onBackPressed();
            }
        });


        ll_never.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // commit() writes the preference synchronously before the tick moves, so the next
                // onCreateView reads this choice.
                spLib.sharedpreferences.edit().putString("delete_option", getResources().getString(R.string.str_never)).commit();
                setImageResource(iv_never, iv_week, iv_month);
            }
        });

        ll_week.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                spLib.sharedpreferences.edit().putString("delete_option", getResources().getString(R.string.str_week)).commit();
                setImageResource(iv_week, iv_never, iv_month);

            }
        });

        ll_month.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                spLib.sharedpreferences.edit().putString("delete_option", getResources().getString(R.string.str_month)).commit();
                setImageResource(iv_month, iv_never, iv_week);
            }
        });
        return rootView;
    }


    // Shows the tick on the first image and clears the other two
    private void setImageResource(ImageView iv_obj, ImageView iv_obj1, ImageView iv_obj2) {
        iv_obj.setImageResource(R.drawable.tick);
        iv_obj1.setImageBitmap(null);
        iv_obj2.setImageBitmap(null);
    }

    /**
     * Builds the typeface from the app assets on every call, which needs the fragment attached to
     * a context.
     */
    private void textRegular(TextView textView) {
        Typeface customfont = Typeface.createFromAsset(this.getContext().getAssets(), fontsList[0]);
        textView.setTypeface(customfont);
    }

    private void textBold(TextView textView) {
        Typeface customfont = Typeface.createFromAsset(this.getContext().getAssets(), fontsList[1]);
        textView.setTypeface(customfont);
    }

    @Override
    public void onResume() {
        super.onResume();
        recordScreenView();
    }


    /**
     * Sends a SCREEN_VIEW event with a fixed screen name and this class's simple name, only when
     * KIWIConstants.enableRecordScreen is on. Because it runs on every resume, each return to the
     * screen is logged again.
     */
    private void recordScreenView() {

        if (KIWIConstants.enableRecordScreen) {

            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "Delete Downloads Screen");
            bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, getClass().getSimpleName());
            mFirebaseAnalyics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
            Log.d("mytag", "onResume: Screen Recorded");
        }

    }
}
