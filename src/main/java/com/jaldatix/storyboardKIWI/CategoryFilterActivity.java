/*
 * Places a CategoryfilterSegmentFragment directly in the window's content view, presets the result
 * so a finish driven by the fragment reports OK, switches it to RESULT_CANCELED on Back, and plays
 * the push-down transition on every finish.
 */
package com.jaldatix.storyboardKIWI;

import android.os.Bundle;
import android.view.Window;

import androidx.fragment.app.FragmentActivity;

import com.ee.jaldatix.core.utility.CommonUtility;
import com.jaldatix.storyboardKIWI.fragments.CategoryfilterSegmentFragment;

/**
 * Phone host of the category filter (tablets show CategoryfilterSegmentFragment as a dialog). Closing it with the
 * fragment's OK button returns OKstatus, so the caller reloads its list; leaving with Back returns RESULT_CANCELED.
 */
public class CategoryFilterActivity extends FragmentActivity {

    /** Result code meaning "filters saved, reload". */
    public static final int OKstatus = RESULT_OK;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The fragment's OK button only saves and finishes, so OK is the result unless Back is pressed.
        setResult(OKstatus);
        if (savedInstanceState == null) {
            // android.R.id.content needs no layout of its own, which is why no setContentView is
            // called.
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new CategoryfilterSegmentFragment())
                    .commit();
        }
    }

    @Override
    public void onBackPressed() {
        // Must run before super.onBackPressed finishes the activity; a result set after finishing
        // would not reach the caller.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    @Override
    public void finish() {
        super.finish();
        // Called right after super.finish, which is where an exit transition has to be set.
        CommonUtility.pushDownActivity(this);
    }
}
