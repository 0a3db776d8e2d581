/*
 * Inflates the lisview_horizotnal_home layout and returns it as the fragment's view with no
 * further setup.
 */
package com.jaldatix.storyboardKIWI.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.example.KIWI.R;

public class HomeListHorizontal extends Fragment {

    /**
     * Puts currentPos in the arguments bundle, but onCreateView never reads it.
     */
    public static HomeListHorizontal newInstance(int currentPos) {
        HomeListHorizontal f = new HomeListHorizontal();
        Bundle args = new Bundle();
        args.putInt("currentPos", currentPos);
        f.setArguments(args);
        return f;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.lisview_horizotnal_home, container, false);

        return root;
    }
}
