/*
 * The object argument is untyped, so the receiver casts it to whatever the alert showed.
 */
package com.ee.jaldatix.core.interfaces;

/**
 * Button choice of an alert shown for an object (edition, subscription, ...).
 */
public interface OnAlertClickListener {

    void onAlertClicked(String action, Object object, boolean isUpdate);
}
