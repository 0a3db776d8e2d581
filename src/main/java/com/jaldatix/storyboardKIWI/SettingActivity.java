/*
 * Hosts SettingSegmentFragment in the setting_fl container of a window without a title bar, and
 * calls CommonUtility.pushDownActivity whenever the activity finishes.
 */
package com.jaldatix.storyboardKIWI;

import android.os.Bundle;
import android.view.Window;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.ee.jaldatix.core.utility.CommonUtility;
import com.example.KIWI.R;
import com.jaldatix.storyboardKIWI.fragments.SettingSegmentFragment;

public class SettingActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView; the platform throws if this
        // call comes after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_setting);
        if (savedInstanceState == null) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            SettingSegmentFragment settingSegmentFragment = new SettingSegmentFragment();
            // Added only on first creation; on recreation the fragment manager restores the
            // existing instance in the container.
            fragmentTransaction.add(R.id.setting_fl, settingSegmentFragment);
            fragmentTransaction.commit();
        }
    }

    @Override
    public void finish() {
        // Applied after the activity is marked finishing, on every path that calls finish().
        super.finish();
        CommonUtility.pushDownActivity(this);
    }
}
