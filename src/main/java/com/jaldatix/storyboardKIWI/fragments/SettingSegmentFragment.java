/*
 * A dialog fragment with a three-tab segmented control that swaps a child fragment between
 * settings, help and contact inside one container. The isBaseSecondry flag picks the layout
 * variant and the starting child, contact in that mode and settings otherwise. The close button
 * refreshes the navigation adapters and then closes, either by dismissing the dialog on tablets or
 * by finishing the host activity on phones. After closing it tells the article update listener, if
 * one is set.
 */
package com.jaldatix.storyboardKIWI.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.CoreSetup;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.fragments.ContactFragment;
import com.ee.jaldatix.core.fragments.HelpFragment;
import com.ee.jaldatix.core.fragments.SettingFragment;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.views.SegmentedGroup;
import com.example.KIWI.R;

import nl.jaldatix.tagmanager.TagManagerUtil;

public class SettingSegmentFragment extends DialogFragment implements RadioGroup.OnCheckedChangeListener {
    SegmentedGroup segmentText;
    private RelativeLayout setting_rl;

    private Button settingBtn, helpBtn, contactBtn;
    /**
     * Reassigned on every replaceFragment call and used only there.
     */
    FragmentTransaction fragmentTransaction;
    FragmentManager fragmentManager;

    private ImageView closeImgBtn;


    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // No title bar, and touches outside the window do not close the dialog.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = null;

        if (CoreConstant.isBaseSecondry) {
            v = inflater.inflate(R.layout.segment_controller_base_secondry, container, false);
        } else {
            v = inflater.inflate(R.layout.segment_controller, container, false);
        }
        segmentText = (SegmentedGroup) v.findViewById(R.id.segment_text);
        segmentText.setOnCheckedChangeListener(this);
        settingBtn = (RadioButton) v.findViewById(R.id.setting_btn);
        helpBtn = (RadioButton) v.findViewById(R.id.help_btn);
        contactBtn = (RadioButton) v.findViewById(R.id.contact_btn);
        closeImgBtn = (ImageView) v.findViewById(R.id.close_btn);
        // All three tabs are marked active before the background is redrawn.
        Boolean[] active_tabs = {true, true, true};
        segmentText.notifyActiveItems(active_tabs);
        segmentText.updateBackground();
        // The first child is added directly and no radio button is checked here, so
        // onCheckedChanged does not run for it.
        if (CoreConstant.isBaseSecondry) {
            replaceFragment(new ContactFragment(), false);
        } else {
            replaceFragment(new SettingFragment(), false);
        }
        closeImgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The navigation refresh is wrapped in a try block so that a failure there is only
                // printed and the dialog still closes.
                try {
                    Core.getInstance().getNavController().refreshAdapter();

                    // The flag decides whether the expandable adapter or the plain adapter is
                    // notified.
                    if (CoreConstant.NewNavigationController) {
                        Core.getInstance().getNavController().getExpAdapter().notifyDataSetChanged();
                    } else {
                        Core.getInstance().getNavController().getAdapter().notifyDataSetChanged();
                    }
                    Core.getInstance().getNavController().setMenuAdapter();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Tablets dismiss only this dialog, while phones finish the whole host activity.
                if (CommonUtility.isTablet(getActivity())) {
                    getDialog().dismiss();
                } else {
                    getActivity().finish();
                }

                CoreSetup setup = Core.getInstance().getCoreSetup();

                // The update listener is called with true only when one is registered.
                if (setup.getmArticleUpdateListner() != null)
                    setup.getmArticleUpdateListner().onArticleUpdateListner(true);
            }
        });

        // The screen tag is pushed each time the view is created.
        TagManagerUtil.pushScreen(Core.getInstance().getCoreSetup().getAppContext(), "settingspopupScreen", "Settings Popup");
        return v;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        // Only check changes from segmentText are handled. An id that matches no tab leaves the
        // current child in place.
        if (group == segmentText) {
            if (checkedId == R.id.setting_btn) {
                replaceFragment(new SettingFragment(), false);
            } else if (checkedId == R.id.help_btn) {
                replaceFragment(new HelpFragment(), false);
            } else if (checkedId == R.id.contact_btn) {
                replaceFragment(new ContactFragment(), false);
            }
        }
    }


    /**
     * Replaces whatever is in the container with the given fragment and adds the change to the
     * back stack only when isTransition is true. Every call here passes false, so switching tabs
     * never builds back-stack history.
     */
    private void replaceFragment(Fragment fragment, boolean isTransition) {
        fragmentManager = getChildFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        if (isTransition) {
            fragmentTransaction.addToBackStack(null);
        }
        fragmentTransaction.replace(R.id.segment_container_framelayout, fragment);
        fragmentTransaction.commit();
        // Runs the commit at once, so the new child is attached before this method returns.
        getChildFragmentManager().executePendingTransactions();
    }

}
