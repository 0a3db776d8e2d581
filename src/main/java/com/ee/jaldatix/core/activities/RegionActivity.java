/*
 * Hosts a RegionSelectionFragment in region_fl, in a window without a title bar. It sets its
 * result in onCreate, before any selection is made, so the caller receives OKstatus both as the
 * result code and as the "result" extra whenever the activity finishes, unless later code sets
 * another result.
 */
package com.ee.jaldatix.core.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ee.jaldatix.core.fragments.RegionSelectionFragment;
import com.example.nmcore.R;

public class RegionActivity extends FragmentActivity {
    /**
     * Public, static and non-final, so other code can read this result value or change it.
     */
    public static int OKstatus = 0x3f;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_region);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

       Fragment fragment = new RegionSelectionFragment();
        ft.add(R.id.region_fl,fragment);
        ft.commit();


        Intent intent = new Intent();
        intent.putExtra("result",OKstatus);
        // Because this runs in onCreate, the same result is returned even if the user leaves
        // without choosing a region.
        setResult(OKstatus, intent);
    }

    @Override
    public void finish() {
        super.finish();
    }
}
