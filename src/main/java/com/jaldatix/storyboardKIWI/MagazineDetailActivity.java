/*
 * Hosts a MagazineDetailDialogFragment for the MagazineDetailDto passed in the "magazine_content"
 * intent extra, placing it in the magazine_detail_fl container.
 */
package com.jaldatix.storyboardKIWI;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.ee.jaldatix.core.CoreChildActivity;
import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.example.KIWI.R;
import com.jaldatix.storyboardKIWI.fragments.MagazineDetailDialogFragment;

public class MagazineDetailActivity extends CoreChildActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_magazine_detail);
		MagazineDetailDto content =(MagazineDetailDto)getIntent().getSerializableExtra("magazine_content");
		// Only added on first creation; after recreation the fragment manager restores the
		// existing fragment, and adding again would stack a duplicate.
		if (savedInstanceState == null) {
			FragmentTransaction ft =getSupportFragmentManager().beginTransaction();
			MagazineDetailDialogFragment df =new MagazineDetailDialogFragment(content, null);
			ft.add(R.id.magazine_detail_fl,df);
			ft.commit();
		}
		
	}
	@Override
	protected void onResume() {
		// Set before super.onResume so the parent's resume logic sees false; onPause restores true
		// before the parent's pause runs.
		loadActionbar=false;
		super.onResume();
	}
	@Override
	protected void onPause() {
		loadActionbar=true;
		super.onPause();
	}

}
