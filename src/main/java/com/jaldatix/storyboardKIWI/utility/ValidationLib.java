/*
 * Static helpers that return whether a field passes and, as a side effect, show or clear its
 * error. A failing check also moves focus, so when callers run several checks, the order decides
 * which failing field ends up with focus.
 */
package com.jaldatix.storyboardKIWI.utility;

import android.util.Patterns;
import android.widget.EditText;

import com.example.KIWI.R;

/**
 * Form field checks for the app's input dialogs: each check marks the field with an error message and focuses it
 * when the input is not acceptable.
 */
public class ValidationLib {

    /**
     * True when the field holds non-blank text; otherwise shows errorMessage on the field.
     */
    public static boolean isValidField(EditText editText, String errorMessage) {
        if (editText.getText().toString().trim().isEmpty()) {
            editText.setError(errorMessage);
            editText.requestFocus();
            return false;
        }
        // Clearing on success removes a message left by an earlier failed check.
        editText.setError(null);
        return true;
    }

    /**
     * True when the field holds an e-mail address (surrounding blanks ignored); otherwise shows "enter e-mail" for
     * an empty field or "invalid e-mail" for a malformed one.
     */
    public static boolean isValidEmail(EditText editText) {
        // Only this trimmed copy is checked; the field's own text keeps its spaces, so callers
        // should trim again when reading the address.
        String email = editText.getText().toString().trim();
        if (email.isEmpty()) {
            editText.setError(editText.getContext().getString(R.string.please_enter_email));
            editText.requestFocus();
            return false;
        }
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            editText.setError(editText.getContext().getString(R.string.error_invalid_email));
            editText.requestFocus();
            return false;
        }
        editText.setError(null);
        return true;
    }
}
