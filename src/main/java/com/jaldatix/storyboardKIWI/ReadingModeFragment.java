/*
 * Lets the user pick how articles open. Tapping either row saves the matching localized string
 * under "PDF" through SPLib and moves the tick image to that row. On creation the stored value is
 * compared with both strings to place the tick, and PDF is marked when nothing has been saved yet.
 * Fonts, the tablet-dependent back button and Firebase screen logging follow the same pattern as
 * RestorePurchasesFragment.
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

import nl.jaldatix.ReaderConstants;
import nl.jaldatix.SPLib;

/**
 * Settings screen choosing between text display and PDF reading mode; the choice is stored under
 * "PDF" as the string that the reader's SettingViews also writes ("PDF" or "Text display").
 */
public class ReadingModeFragment extends Fragment {
    ImageButton btn_back;
    View layout;
    ImageView iv_text_display;
    ImageView iv_pdf_display;
    LinearLayout ll_text_display;
    LinearLayout ll_pdf_display;
    private TextView readmode_pdf_title, readmode_pdf_text, readmode_article_title, readmode_article_text, tv_service_title;
    private boolean fontChangeManual = KIWIConstants.FontChangeCore;
    /**
     * Asset paths: textRegular uses the first entry and textBold the second.
     */
    private String[] fontsList = KIWIConstants.FontsListCore;
    SPLib spLib;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        layout = inflater.inflate(R.layout.reading_mode_layout, container, false);
        ll_text_display = (LinearLayout) layout.findViewById(R.id.ll_text_display);
        ll_pdf_display = (LinearLayout) layout.findViewById(R.id.ll_pdf_display);
        iv_text_display = (ImageView) layout.findViewById(R.id.iv_text_display);
        iv_pdf_display = (ImageView) layout.findViewById(R.id.iv_pdf_display);
        readmode_pdf_title = (TextView) layout.findViewById(R.id.readmode_pdf_title);
        readmode_pdf_text = (TextView) layout.findViewById(R.id.readmode_pdf_text);
        readmode_article_title = (TextView) layout.findViewById(R.id.readmode_article_title);
        readmode_article_text = (TextView) layout.findViewById(R.id.readmode_article_text);
        tv_service_title = (TextView) layout.findViewById(R.id.tv_service_title);
        btn_back = layout.findViewById(R.id.btn_back);
        // Built from the host activity; the click handlers write through its sharedpreferences.
        spLib = new SPLib(getActivity());
        // On tablets the back button is hidden. On phones it calls the activity's onBackPressed to
        // leave the screen.
        if (CommonUtility.isTablet(getActivity()))
            btn_back.setVisibility(View.GONE);
        else
            btn_back.setVisibility(View.VISIBLE);

        // Applied only when custom fonts are enabled and the list is non-empty: the bold face goes
        // to the screen title and the regular face to both option texts.
        if (fontChangeManual) {
            if (fontsList.length > 0) {
                textBold(tv_service_title);
                textRegular(readmode_pdf_title);
                textRegular(readmode_pdf_text);
                textRegular(readmode_article_title);
                textRegular(readmode_article_text);
            }
        }

        // The stored text is compared with the current resource strings. A value equal to neither
        // leaves both images as the layout defines them. With nothing saved, PDF shows as selected
        // until the user chooses.
        if (spLib.checkSharedPrefs("PDF")){
            if (spLib.getPref("PDF").equals(getResources().getString(R.string.reading_mode_text_display)))
                setImageResource(iv_text_display, iv_pdf_display);
            else if (spLib.getPref("PDF").equals(getResources().getString(R.string.reading_mode_pdf)))
                setImageResource(iv_pdf_display, iv_text_display);

        }else
            setImageResource(iv_pdf_display,iv_text_display);

        ll_text_display.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // apply writes to disk in the background but updates the in-memory preferences at
                // once, so later reads through the same preferences see the new mode immediately.
                spLib.sharedpreferences.edit().putString("PDF", getResources().getString(R.string.reading_mode_text_display)).apply();
                setImageResource(iv_text_display, iv_pdf_display);

            }
        });

        ll_pdf_display.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same as the text row, but stores the PDF string, so the two handlers write the
                // only two values the startup check recognises.
                spLib.sharedpreferences.edit().putString("PDF", getResources().getString(R.string.reading_mode_pdf)).apply();

                setImageResource(iv_pdf_display, iv_text_display);

            }
        });


        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                getActivity().onBackPressed();

            }
        });


        return layout;
    }

    /**
     * Puts the tick on the first image and clears the second, so exactly one row looks selected;
     * callers pass the chosen row first.
     */
    private void setImageResource(ImageView view1, ImageView img1){
        view1.setImageResource(R.drawable.tick);
        img1.setImageBitmap(null);
    }

    /**
     * Each call creates a new Typeface from the asset path; the bold variant below reads
     * fontsList[1] instead of fontsList[0].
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
     * Runs only when KIWIConstants.enableRecordScreen is true, and again on every resume. It logs
     * a SCREEN_VIEW event with a fixed screen name and this class's simple name.
     */
    private void recordScreenView() {
        if(KIWIConstants.enableRecordScreen) {
            FirebaseAnalytics mFirebaseAnalytics;  //instance of FirebaseAnalytics
            mFirebaseAnalytics = ReaderConstants.getFirebaseAnalytics(getActivity());
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "Reading Mode Screen");
            bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, getClass().getSimpleName());
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);

            Log.d("mytag", "onResume: Screen Recorded");
        }
    }
}
