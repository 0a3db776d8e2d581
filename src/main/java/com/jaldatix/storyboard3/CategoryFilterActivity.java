/*
 * Hosts the category filter fragment in an activity container on phones and finishes with a custom
 * transition.
 */
package com.jaldatix.storyboard3;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.ee.jaldatix.core.utility.CommonUtility;
import com.example.nmstoryboard3.R;
import com.jaldatix.storyboard3.fragments.CategoryfilterSegmentFragment;

/**
 * Phone screen for the category filter: shows the CategoryfilterSegmentFragment that tablets show as a dialog. When
 * the filter is confirmed it finishes with result OKstatus (extra "result"), on which the starting activity reloads
 * its magazine list; backing out gives RESULT_CANCELED.
 */
public class CategoryFilterActivity extends FragmentActivity {

    /**
     * Result code of a confirmed filter.
     */
    public static final int OKstatus = Activity.RESULT_OK;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // requestWindowFeature must come before setContentView. The fragment goes into the
        // setting_fl container of this layout.
        setContentView(R.layout.activity_setting);
        // After a recreation the fragment manager restores the fragment itself. Adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.setting_fl, new CategoryfilterSegmentFragment());
            transaction.commit();
        }
    }

    @Override
    public void finish() {
        // The transition call comes after super.finish, so it applies to this activity's closing.
        super.finish();
        // The caller opened this screen with the push-up transition.
        CommonUtility.pushDownActivity(this);
    }
}
