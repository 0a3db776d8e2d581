/*
 * Callback for alert results, passing the activity, message, attached object and success.
 */
package com.ee.jaldatix.core.interfaces;

import androidx.fragment.app.FragmentActivity;

public interface OnAlertClickedWithContext {

    public void onAlertClickedUpdated(FragmentActivity context, String messageText, Object alertObject, boolean success);
}
