/*
 * Shows a small rating dialog with close, like and dislike images. onCreateView binds the views
 * and routes their clicks to onClick. onCreateDialog strips the title and stops taps outside from
 * cancelling it, and onActivityCreated sizes the window for tablet or phone. Close dismisses the
 * dialog, and like expands a hidden view with an animation. Each resume logs a screen view to
 * Firebase Analytics when KIWIConstants allows it.
 */
package com.jaldatix.storyboardKIWI.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.ee.jaldatix.core.utility.CommonUtility;
import com.example.KIWI.R;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.jaldatix.storyboardKIWI.constants.KIWIConstants;

import nl.jaldatix.ReaderConstants;

public class Rate_Screen_dialog extends DialogFragment implements View.OnClickListener {
    private ImageView rate_close_btn;
    private ImageView like;
    private ImageView dislike;
    private Dialog dialog;
    private LinearLayout expand_layout;
    private LinearLayout expand_layout1;
    /**
     * Hidden view that is made visible and resized when like is tapped.
     */
    private View expand_view;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.rate_dialog_fragment, container, false);

        rate_close_btn = (ImageView) view.findViewById(R.id.rate_close_btn);
        like = view.findViewById(R.id.like);
        dislike = view.findViewById(R.id.dislike);

        expand_layout = (LinearLayout) view.findViewById(R.id.expand_layout);
        expand_layout1 = (LinearLayout) view.findViewById(R.id.expand_layout1);
        expand_view = view.findViewById(R.id.expand_view);

        rate_close_btn.setOnClickListener(this);
        like.setOnClickListener(this);
        dislike.setOnClickListener(this);

        return view;
    }

    /**
     * requestFeature must come before the content is set. SOFT_INPUT_STATE_HIDDEN keeps the
     * keyboard closed when the dialog opens, and the outside-touch setting means only the close
     * button dismisses it.
     */
    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        dialog = super.onCreateDialog(savedInstanceState);

        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        dialog.setCanceledOnTouchOutside(false);

        return dialog;
    }

    /**
     * The dialog window exists by this point, so its size is set here. Tablets get a fixed width
     * of 400 pixels and phones the full screen width, and the height wraps the content in both
     * cases.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Window window = getDialog().getWindow();
        getDialog().setCanceledOnTouchOutside(false);
        WindowManager.LayoutParams params = window.getAttributes();

        boolean isTablet = CommonUtility.isTablet(getActivity()); //check device is tablet or not
        if (isTablet) {
            window.setLayout(400, WindowManager.LayoutParams.WRAP_CONTENT);
        } else {
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Like turns off its own clicks so the expansion starts only once. The view is made visible
     * before ResizeAnimation runs on it for 700 ms at a constant rate.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rate_close_btn) {
            getDialog().dismiss();
        } else if (id == R.id.like) {
            like.setClickable(false);
            expand_view.setVisibility(View.VISIBLE);
            expand_view.setLayerType(View.LAYER_TYPE_NONE, null);

            ResizeAnimation resizeAnimation1 = new ResizeAnimation(expand_view, 150, true);
            resizeAnimation1.setDuration(700);

            resizeAnimation1.setInterpolator(new LinearInterpolator());
            expand_view.startAnimation(resizeAnimation1);
        }
    }

    /**
     * Logged on every resume, so returning to the dialog counts as another view.
     */
    @Override
    public void onResume() {
        super.onResume();
        recordScreenView();
    }

    /**
     * Does nothing unless enableRecordScreen is set. Otherwise it sends a SCREEN_VIEW event with a
     * fixed screen name and this class's simple name.
     */
    private void recordScreenView() {
        if (KIWIConstants.enableRecordScreen) {
            FirebaseAnalytics mFirebaseAnalytics = ReaderConstants.getFirebaseAnalytics(getActivity());
            Bundle bundle = new Bundle();
            String screenName = "Rate Popup Bottom";
            bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, screenName);
            bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, getClass().getSimpleName());
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
            Log.d("mytag", "onResume: Screen Recorded");
        }
    }
}
