/*
 * Shows one article image. It reads the arguments and picks the scale type. Then it either starts
 * an asynchronous Universal Image Loader request, whose listener toggles the progress bar, or
 * shows the bundled placeholder at once. The progress bar is hidden on every final outcome:
 * success, failure or cancellation.
 */
package com.ee.jaldatix.core.fragments;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import com.example.nmcore.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * One page of an article's image pager. Arguments: "articleImageUrl" (the image, or "no_image"
 * for the placeholder) and "isDetailPage" (whole image fitted in the full-screen preview,
 * cropped to fill the page elsewhere).
 */
public class ArticleImageFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.article_gallery_item, container, false);
        ImageView imageView = (ImageView) view.findViewById(R.id.article_iv);
        final ProgressBar imageProgressBar = (ProgressBar) view.findViewById(R.id.image_pb);

        Bundle args = getArguments();
        // Arguments must be set before the fragment is shown; there is no fallback for a missing
        // bundle.
        String articleImageUrl = args.getString("articleImageUrl");
        boolean isDetailPage = args.getBoolean("isDetailPage");
        imageView.setScaleType(isDetailPage ? ImageView.ScaleType.FIT_CENTER : ImageView.ScaleType.CENTER_CROP);

        // A null URL and "no_image" in any letter case, such as "NO_IMAGE", both take the
        // placeholder path.
        if (articleImageUrl != null && !articleImageUrl.equalsIgnoreCase("no_image")) {
            // ImageLoader.getInstance() returns the shared loader, which has to be configured
            // before this runs.
            ImageLoader.getInstance().displayImage(articleImageUrl, imageView, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    imageProgressBar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    imageProgressBar.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    imageProgressBar.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    imageProgressBar.setVisibility(View.GONE);
                }
            });
        } else {
            // No load happens on this path, so the spinner is hidden directly rather than by a
            // listener.
            imageProgressBar.setVisibility(View.GONE);
            imageView.setImageResource(R.drawable.no_image_default);
        }
        return view;
    }
}
