/*
 * Shows the onboarding slides passed in the launching intent's images extra in a paged view with a
 * dot indicator, after switching the app's resources to the language saved in preferences. The
 * close button only finishes the activity. The never-show text records that choice both in shared
 * preferences and through a file utility keyed by the core setup's store key, then finishes. Each
 * resume logs a screen-view event, and a private helper can start the interstitial PDF ad screen.
 */
package com.jaldatix.storyboardKIWI;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.utility.SharedPreferenceManager;
import com.example.KIWI.R;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.jaldatix.storyboardKIWI.adapters.OnboardingViewPageAdapter;
import com.jaldatix.storyboardKIWI.constants.KIWIConstants;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import nl.jaldatix.ReaderConstants;
import nl.jaldatix.SPLib;
import nl.jaldatix.activity.InterstitialPDFActivity;
import nl.jaldatix.dto.AdDTO;
import nl.jaldatix.utility.BaseFileUtility;

public class OnboardingActivity extends AppCompatActivity {

    ImageButton imageButton;
    TextView tv_never_show;
    OnboardingViewPageAdapter adapter;
    SPLib spLib;

    private CirclePageIndicator mIndicator ;
    private boolean fontChangeCore = CoreConstant.FontChangeCore;
    private String[] fontsListCore = CoreConstant.FontsListCore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, so that the inflated layout resolves its strings in the
        // saved language.
        setLocale();
        setContentView(R.layout.activity_onboarding);
        ViewPager viewpager = findViewById(R.id.viewPager);

        ArrayList<String> timeLinelist = getIntent().getStringArrayListExtra("images");
        Bundle data = getIntent().getExtras();

        // The image list is passed to the adapter as given; if the intent has no images extra, the
        // list is null.
        adapter = new OnboardingViewPageAdapter(getSupportFragmentManager(), timeLinelist);
        viewpager.setAdapter(adapter);

        imageButton = findViewById(R.id.imageButton);
        tv_never_show = findViewById(R.id.textView3);
        spLib = new SPLib(this);

        // Both branches apply the regular face, the first font entry, to the never-show text.
        if (fontChangeCore == true)
        {
            if (fontsListCore.length > 0)
            {
                if (fontsListCore.length == 1)
                {
                    this.textRegular(tv_never_show);
                }
                else
                {
                    this.textRegular(tv_never_show);
                }
            }
        }
        mIndicator = findViewById(R.id.indicator);

        // The indicator registers itself as the pager's page listener, which is why page changes
        // are observed through the indicator further down.
        mIndicator.setViewPager(viewpager);


        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tv_never_show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // commit writes synchronously, so the flag is stored before the activity finishes.
                spLib.sharedpreferences.edit().putBoolean("show_intro", true).commit();

                Log.d("mytag", "onClick: tv_never_show StorKey::::" + Core.getInstance().getCoreSetup().getVariableStoreMainKey());
                BaseFileUtility.saveInfoSlidesForDontShowAgain(OnboardingActivity.this, Core.getInstance().getCoreSetup().getVariableStoreMainKey(),
                        true);
                finish();
            }
        });

        // Only page selection is handled here; the scroll callbacks do nothing.
        mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                resetNeverShowAgain();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void resetNeverShowAgain() {

    }

    private void textBold(TextView txt) {
        Typeface custom_font = Typeface.createFromAsset(getAssets(), fontsListCore[1]);
        txt.setTypeface(custom_font);
    }

    private void textRegular(TextView txt) {
        Typeface custom_font = Typeface.createFromAsset(getAssets(), fontsListCore[0]);
        txt.setTypeface(custom_font);
    }

    /**
     * Replaces the locale in the resources' configuration with the saved language code and pushes
     * it back with updateConfiguration, so later lookups through these resources use that
     * language.
     */
    private void setLocale() {
        String lang = SharedPreferenceManager.get_language(getApplicationContext());
        Log.e("MDFK", "set_language: " + lang);
        Resources res = getResources();
        // Change locale settings in the app.
        DisplayMetrics dm = res.getDisplayMetrics();
        android.content.res.Configuration conf = res.getConfiguration();
        conf.setLocale(new Locale(lang)); // API 17+ only.
        res.updateConfiguration(conf, dm);
        Resources resources = getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(new Locale(lang));
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    @Override
    public void onResume() {
        super.onResume();
        recordScreenView();
    }

    /**
     * Starts the interstitial PDF activity. The ad object goes into the extras only when CRMAD is
     * false, so with CRMAD true the bundle is empty. The preference write uses apply, which saves
     * asynchronously.
     */
    private void showAdAfterFirstScreen(boolean CRMAD, AdDTO adDTO, List<AdDTO> listAD) {
        Log.d("mytag", "showAdsPDF: ");
        this.spLib.sharedpreferences.edit().putBoolean("false", true).apply();

        Intent intent = new Intent(OnboardingActivity.this, InterstitialPDFActivity.class);
        Bundle bundle = new Bundle();
        if (!CRMAD) {
            bundle.putSerializable("AdObj", adDTO);
        }
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Guarded by the shared enableRecordScreen flag, it logs a Firebase screen_view event with a
     * fixed name and the runtime simple class name.
     */
    private void recordScreenView() {
        if (KIWIConstants.enableRecordScreen) {
            FirebaseAnalytics mFirebaseAnalytics = ReaderConstants.getFirebaseAnalytics(this);
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "Info Slider Screen");
            bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, getClass().getSimpleName());
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
            Log.d("mytag", "onResume: Screen Recorded");
        }
    }
}
