/*
 * Hosts RegistrationFragment in a bare FragmentActivity and submits the same form three times,
 * checking the title of the alert each submit leaves. register() overwrites all three fields each
 * time, so every case is independent of the previous one. Each case breaks one rule: a blank
 * address, a missing repeat, or a repeat that differs only in letter case.
 */
package com.jaldatix.storyboard5.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.jaldatix.storyboard5.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The registration form sends nothing without an e-mail address, without both passwords, or when the repeated
 * password differs; each case has its own alert.
 */
@RunWith(RobolectricTestRunner.class)
public class RegistrationFragmentTest {

    /**
     * Fills the address, password and repeated-password fields, presses the register button and
     * returns the title of the newest alert.
     */
    private static String register(View form, String email, String password, String repeated) {
        ((EditText) form.findViewById(R.id.reg_email_id)).setText(email);
        ((EditText) form.findViewById(R.id.reg_wachtwoord)).setText(password);
        ((EditText) form.findViewById(R.id.reg_wachtwoord_herhalen)).setText(repeated);
        form.findViewById(R.id.registreren_btn).performClick();
        // This is the newest alert overall. If a submit raised none, the title of the previous
        // case would be returned, so each case must raise its own alert.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
    }

    @Test
    public void incompleteOrMismatchedEntriesAreRefused() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RegistrationFragment fragment = new RegistrationFragment();
        // commit() is asynchronous. Idling the main looper runs the transaction, so getView() then
        // returns the inflated form.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        ShadowLooper.idleMainLooper();
        View form = fragment.getView();

        // A single space as the address must already be refused, before the passwords are looked
        // at.
        assertEquals(host.getString(R.string.invalid_email_title), register(form, " ", "kiwi123", "kiwi123"));
        assertEquals(host.getString(R.string.invalid_registration_title), register(form, "reader@example.org", "kiwi123", ""));
        // "kiwi123" and "Kiwi123" differ only in the first letter's case, and the test expects
        // them to count as different.
        assertEquals(host.getString(R.string.invalid_password_title), register(form, "reader@example.org", "kiwi123", "Kiwi123"));
    }
}
