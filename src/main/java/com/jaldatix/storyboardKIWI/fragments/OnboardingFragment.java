/*
 * Builds each onboarding page in code, with no layout file: a single ImageView filling the page.
 * The image URL comes from the fragment's arguments, and Picasso loads it asynchronously, showing
 * a default image until the load finishes.
 */
package com.jaldatix.storyboardKIWI.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.squareup.picasso.Picasso;

/**
 * One onboarding (intro) page: shows the image whose URL is passed in the "image" argument, scaled to fit the page.
 */
public class OnboardingFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ImageView imageView = new ImageView(getActivity());
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setAdjustViewBounds(true);

        // Missing arguments, a missing key and an empty string all leave the image unset, so the
        // page stays blank instead of starting a load.
        String image = getArguments() != null ? getArguments().getString("image") : null;
        if (image != null && !image.isEmpty()) {
            // The placeholder is shown at once and replaced when the download finishes; the view
            // is returned before the image arrives.
            Picasso.with(getActivity()).load(image)
                    .placeholder(com.example.nmreaderlib.R.drawable.no_image_default)
                    .into(imageView);
        }
        return imageView;
    }
}
