/*
 * Shows the magazine detail fragment full-screen inside a CoreChildActivity for the
 * MagazineDetailDto from the intent, and turns the core action bar off only while the screen is in
 * the foreground.
 */
package com.jaldatix.storyboard3;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.ee.jaldatix.core.CoreChildActivity;
import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.example.nmstoryboard3.R;
import com.jaldatix.storyboard3.fragments.MagazineDetailDialogFragment;

/**
 * Phone screen for one magazine's details: shows the MagazineDetailDialogFragment that tablets show as a dialog,
 * for the MagazineDetailDto passed as "magazine_content".
 */
public class MagazineDetailActivity extends CoreChildActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_magazine_detail);
        // A missing extra yields null, which is passed to the fragment unchecked.
        MagazineDetailDto magazine = (MagazineDetailDto) getIntent().getSerializableExtra("magazine_content");
        // No dismiss listener: on phones the fragment closes by finishing this activity.
        if (savedInstanceState == null) {
            // The fragment is added only on first creation because on recreation the fragment
            // manager restores the existing one, and adding again would stack a second copy.
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.magazine_detail_fl, new MagazineDetailDialogFragment(magazine, null));
            transaction.commit();
        }
    }

    @Override
    protected void onResume() {
        // No core action bar on this screen; set before super.onResume, which reads it.
        loadActionbar = false;
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Sets the flag back before super.onPause, undoing the change made in onResume.
        loadActionbar = true;
        super.onPause();
    }
}
