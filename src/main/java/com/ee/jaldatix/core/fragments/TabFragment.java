/*
 * Returns a bare FrameLayout with no children as the tab's view, leaving the content area to be
 * filled by other code.
 */
package com.ee.jaldatix.core.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

/**
 * Empty content of a tab in CoreChildActivity's tab host, used when the setup names no fragment
 * class for the tab; the layout update listener fills the tab content area on tab change.
 */
public class TabFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses the inflater's context; no layout resource is needed.
        return new FrameLayout(inflater.getContext());
    }
}
