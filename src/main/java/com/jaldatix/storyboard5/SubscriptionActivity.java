/*
 * Hosts a SubscriptionFragment in the setting_fl container, calls pushDownActivity after
 * finishing, and clears the inherited loadActionbar flag while this screen is resumed.
 */
package com.jaldatix.storyboard5;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.ee.jaldatix.core.CoreChildActivity;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.jaldatix.storyboard5.fragments.SubscriptionFragment;

public class SubscriptionActivity extends CoreChildActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscription);
        // When the activity is recreated, the fragment manager restores the fragment that was
        // already added, so adding it again would place a second copy in the container.
        if (savedInstanceState == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            SubscriptionFragment subscriptionFragment = new SubscriptionFragment(false);
            transaction.add(R.id.setting_fl, subscriptionFragment);
            transaction.commit();
        }
    }

    @Override
    public void finish() {
        super.finish();
        CommonUtility.pushDownActivity(this);
    }

    @Override
    protected void onResume() {
        // The flag is cleared before the base onResume runs and set back before the base onPause
        // runs, so it is false only while this screen is in the foreground.
        loadActionbar = false;
        super.onResume();
    }

    @Override
    protected void onPause() {
        loadActionbar = true;
        super.onPause();
    }
}
