package com.jaldatix.storyboardKIWI;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.ee.jaldatix.core.CoreChildActivity;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.example.KIWI.R;
import com.jaldatix.storyboardKIWI.fragments.SubscriptionFragment;

/**
 * Hosts a SubscriptionFragment inside the settings layout as a child activity.
 */
public class SubscriptionActivity extends CoreChildActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_setting);

        if (savedInstanceState == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // The false argument selects the fragment's non-default mode; a new fragment is added
            // only on first creation, and the restored one is kept after recreation.
            SubscriptionFragment fragment = new SubscriptionFragment(false);
            transaction.add(R.id.setting_fl, fragment);
            transaction.commit();
        }

    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish() so the exit transition replaces the default one.
        CommonUtility.pushDownActivity(this);
    }

    @Override
    protected void onResume() {
        // The flag is cleared before super.onResume() so the parent skips loading its action bar
        // for this screen.
        loadActionbar = false;
        super.onResume();
    }

    @Override
    protected void onPause() {
        // The flag is restored before super.onPause() so other screens load the action bar again.
        loadActionbar = true;
        super.onPause();
    }
}
