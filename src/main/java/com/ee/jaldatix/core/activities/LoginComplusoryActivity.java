/*
 * Shows a LoginComplusoryDialog fragment in login_fl, in a window without a title bar. Pressing
 * back does not return to an earlier screen: it finishes the task's affinity stack and ends the
 * process. Every finish() of this activity is also passed to CommonUtility.pushDownActivity.
 */
package com.ee.jaldatix.core.activities;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ee.jaldatix.core.fragments.LoginComplusoryDialog;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.example.nmcore.R;

public class LoginComplusoryActivity extends FragmentActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, because Android rejects it once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_logincomplusory);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        Fragment fragment = new LoginComplusoryDialog();
        ft.add(R.id.login_fl,fragment);
        ft.commit();


    }
    @Override
    public void finish() {
        super.finish();
        // Runs after the superclass has finished the activity.
        CommonUtility.pushDownActivity(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){

            // finishAffinity closes this activity and those below it with the same affinity.
            // System.exit then ends the process, and returning true consumes the key so the
            // default back handling never runs.
            ActivityCompat.finishAffinity(this);
            System.exit(0);

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
