/*
 * Hosts an ArticleDetailFragment for one article. The ArticleDTO from the "clicked_article" extra
 * is passed on under the "article" argument key and added to article_detail_fl. While the activity
 * is in the foreground it clears the shared static CoreChildActivity.loadActionbar flag, and on
 * pause it sets the flag back to true.
 */
package com.ee.jaldatix.core.activities;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ee.jaldatix.core.CoreChildActivity;
import com.ee.jaldatix.core.fragments.ArticleDetailFragment;
import com.example.nmcore.R;

import nl.jaldatix.dto.ArticleDTO;

/**
 * this activity is used to show the detail of a single article
 *
 */
public class ArticleDetailActivity extends CoreChildActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_article_detail);
		
		// When the extra is absent, dto is null and the fragment receives a null "article"
		// argument.
		ArticleDTO dto = (ArticleDTO) getIntent().getSerializableExtra("clicked_article");
		
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		Fragment fragment = new ArticleDetailFragment();
		Bundle args = new Bundle();
		args.putSerializable("article", dto);
		fragment.setArguments(args);
		ft.add(R.id.article_detail_fl,fragment);
		ft.commit();
	}

	
	@Override
	protected void onResume() {
		// Cleared before super.onResume(), so any check of the flag during the parent's resume
		// already sees false.
		CoreChildActivity.loadActionbar = false;
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		// Restored before super.onPause(), so other CoreChildActivity screens that resume
		// afterwards see true again.
		CoreChildActivity.loadActionbar = true;
		super.onPause();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// state is deliberately not saved
	}
}
