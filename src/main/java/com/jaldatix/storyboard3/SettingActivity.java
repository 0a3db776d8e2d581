/*
 * Puts a fresh SettingSegmentFragment into setting_fl on first creation, and plays the push-down
 * transition whenever the screen finishes, whether by Back or from code.
 */
package com.jaldatix.storyboard3;

import android.os.Bundle;
import android.view.Window;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.ee.jaldatix.core.utility.CommonUtility;
import com.example.nmstoryboard3.R;
import com.jaldatix.storyboard3.fragments.SettingSegmentFragment;

/**
 * Phone screen for the settings: shows the SettingSegmentFragment that tablets show as a dialog.
 */
public class SettingActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView; requesting a window feature after content is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_setting);
        // On recreation the fragment manager restores the existing fragment, so a new one is added
        // only the first time.
        if (savedInstanceState == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.setting_fl, new SettingSegmentFragment());
            transaction.commit();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The caller opened this screen with the push-up transition.
        CommonUtility.pushDownActivity(this);
    }
}
