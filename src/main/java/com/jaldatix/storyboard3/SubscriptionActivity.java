/*
 * Hosts the subscription screen as a fragment inside the settings layout. It calls
 * CommonUtility.pushDownActivity after finishing and toggles the inherited loadActionbar flag
 * around resume and pause.
 */
package com.jaldatix.storyboard3;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ee.jaldatix.core.CoreChildActivity;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.example.nmstoryboard3.R;
import com.jaldatix.storyboard3.fragments.SubscriptionFragment;

public class SubscriptionActivity extends CoreChildActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);

		// The fragment is added only on first creation; after recreation the fragment manager
		// restores the existing one, and adding it again would stack a second copy.
		if (savedInstanceState == null) {
			FragmentManager manager = getSupportFragmentManager();
			FragmentTransaction transaction = manager.beginTransaction();
			Fragment settingFragment = new SubscriptionFragment(false);
			transaction.add(R.id.setting_fl, settingFragment);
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
        // The flag is set before super.onResume so the base class reads false during its own
        // resume; onPause restores true before the base pause runs.
        loadActionbar = false;
        super.onResume();
    }

    @Override
    protected void onPause() {
        loadActionbar = true;
        super.onPause();
    }
}
