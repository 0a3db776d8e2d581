/*
 * Presents the settings, help and contact screens inside a dialog. A segmented radio group
 * switches between them by swapping one child fragment in a shared container. onCreateView picks
 * the layout and the first screen from CoreConstant.isBaseSecondry, hides segments according to
 * CoreConstant flags and wires the close button. After that, onCheckedChanged maps each checked
 * button to a new fragment through replaceFragment.
 */
package com.jaldatix.storyboard3.fragments;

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
import com.example.nmstoryboard3.R;

import nl.jaldatix.tagmanager.TagManagerUtil;

public class SettingSegmentFragment extends DialogFragment implements
		RadioGroup.OnCheckedChangeListener {

	private RelativeLayout setting_rl;
	SegmentedGroup segmentText;
	private Button settingBtn;
	private Button contactBtn;
	private Button helpBtn;
	private ImageView closeImgBtn;
	FragmentManager fragmentManager;
	FragmentTransaction fragmentTransaction;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);

		// A window feature must be requested before the dialog's content is set, so it is done
		// while the dialog is created rather than after the view exists.
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View vi;

		// The secondary base uses its own segment layout; both layouts must provide the same view
		// ids that are looked up below.
		if (CoreConstant.isBaseSecondry) {

			vi = inflater.inflate(R.layout.segment_controller_base_secondry,
					container, false);
		} else {
			vi = inflater
					.inflate(R.layout.segment_controller, container, false);
		}

		
		segmentText = (SegmentedGroup) vi.findViewById(R.id.segment_text);
		segmentText.setOnCheckedChangeListener(SettingSegmentFragment.this);
		settingBtn = (RadioButton) vi.findViewById(R.id.setting_btn);
		helpBtn = (RadioButton) vi.findViewById(R.id.help_btn);
		contactBtn = (RadioButton) vi.findViewById(R.id.contact_btn);

		closeImgBtn = (ImageView) vi.findViewById(R.id.close_btn);

		if (CoreConstant.hideFaqInsSettingSegmentFragment)
			helpBtn.setVisibility(View.GONE);

		if (CoreConstant.hideInstellingenInsSettingSegmentFragment)
			settingBtn.setVisibility(View.GONE);

		if (CoreConstant.hideContactInSettingSegmentFragment)
			contactBtn.setVisibility(View.GONE);

		// All three segments are passed as active, even when the flags above hide one of them.
		Boolean[] enabledOptions = new Boolean[] { true, true, true };
		segmentText.notifyActiveItems(enabledOptions);

		segmentText.updateBackground();

		// The first screen is placed without any checked-change event: contact in the secondary
		// base, settings otherwise.
		replaceFragment((CoreConstant.isBaseSecondry) ? new ContactFragment()
				: new SettingFragment(), false);

		closeImgBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Failures while refreshing the menu are only logged, so closing still goes ahead.
				try {
					Core.getInstance().getNavController().refreshAdapter();
					Core.getInstance().getNavController().getAdapter()
							.notifyDataSetChanged();
					Core.getInstance().getNavController().setMenuAdapter();
				} catch (Exception e) {
					e.printStackTrace();
				}

				// On tablets the fragment is shown as a dialog and is dismissed; on other devices
				// the hosting activity is finished instead.
				if (CommonUtility.isTablet(getActivity())) {
					getDialog().dismiss();
				} else {
					getActivity().finish();
				}

				CoreSetup coreSetup = Core.getInstance().getCoreSetup();
				// Any registered listener is told about an update with true after closing; nothing
				// happens when none is set.
				if (coreSetup.getmArticleUpdateListner() != null)
					coreSetup.getmArticleUpdateListner()
							.onArticleUpdateListner(true);

			}
		});

		TagManagerUtil.pushScreen(Core.getInstance().getCoreSetup()
				.getAppContext(), "settingspopupScreen", "Settings Popup");
		return vi;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {

		// Only changes from the segment group are handled; ids that match none of the three
		// buttons are ignored.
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
	 * Every call in this class passes false, so switching segments adds no back stack entries and
	 * Back does not step through earlier segments.
	 */
	private void replaceFragment(Fragment fragment, boolean addToStack) {

		fragmentManager = getChildFragmentManager();
		fragmentTransaction = fragmentManager.beginTransaction();

		if (addToStack) {
			fragmentTransaction.addToBackStack(null);
		}

		fragmentTransaction.replace(R.id.segment_container_framelayout,
				fragment);
		fragmentTransaction.commit();
		// Runs the commit at once, so the new child is in place before the method returns.
		getChildFragmentManager().executePendingTransactions();
	}

}
