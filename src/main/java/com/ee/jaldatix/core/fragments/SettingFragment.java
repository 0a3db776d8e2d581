/*
 * Builds the settings screen: a version label and, unless articles are disabled, two lists of
 * switches, one switch per configured category, for sections and for notifications. Both lists are
 * backed by stored preference lists that hold the categories switched off, so an unchecked switch
 * means its category is in the list. Each switch carries its category index as its view id and a
 * prefix tag, which onCheckedChanged uses to update and store the right list.
 */
package com.ee.jaldatix.core.fragments;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.SharedPreferenceManager;
import com.example.nmcore.R;

import java.util.ArrayList;

import nl.jaldatix.tagmanager.TagManagerUtil;

public class SettingFragment extends Fragment implements CompoundButton.OnCheckedChangeListener {
    private TextView versionTv;
    private PackageInfo info;
    private LinearLayout sectionMainLl,notificationMainLl;
    private ArrayList<String> sectionPrefList;
    private ArrayList<String> notificationList;
    private ViewGroup parentView;
    private Switch settingSwitch;
    private Switch notificationSwitch;
    private CheckBox sectionCb;


    public SettingFragment() {

    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View settingsView = inflater.inflate(R.layout.fragment_setting, container, false);
        parentView = container;

        sectionPrefList = SharedPreferenceManager.getSettingsPref(Core.getInstance().getCoreSetup().getAppContext());
        notificationList = SharedPreferenceManager.getNotificationPref(Core.getInstance().getCoreSetup().getAppContext());

        // Missing preferences mean nothing is switched off.
        if (sectionPrefList == null) {
            sectionPrefList = new ArrayList<>();
        }
        if (notificationList == null) {
            notificationList = new ArrayList<>();
        }

        initView(settingsView);

        // Reports the screen to the tag manager each time the view is created.
        TagManagerUtil.pushScreen(Core.getInstance().getCoreSetup().getAppContext(), "settingsScreen", "Settings");

        return settingsView;
    }

    private void initView(View settingsView) {
        sectionMainLl = (LinearLayout)settingsView.findViewById(R.id.section_main_ll);
        notificationMainLl = (LinearLayout)settingsView.findViewById(R.id.notification_main_ll);

        // Hides only the notification views; their switches are still built below unless articles
        // are disabled.
        if (CoreConstant.disableSettingsNotificationsSection) {
            notificationMainLl.setVisibility(View.GONE);
            settingsView.findViewById(R.id.notication_tv).setVisibility(View.GONE);
        }

        versionTv = (TextView) settingsView.findViewById(R.id.version_tv);
        versionTv.setText(getString(R.string.version_value));
        versionTv.setOnClickListener(new View.OnClickListener() {
            // The counter lives in this listener, so it restarts whenever the view is rebuilt.
            // Only the tenth tap shows the app folder; later taps do nothing.
            int clickcount = 0;
            @Override
            public void onClick(View v) {
                clickcount++;
                if (clickcount == 10) {
                    CommonUtility.showToast(Core.getInstance().getCoreSetup().getAppContext(), CoreConstant.getAppFolder()+"");
                }
            }
        });

        if (CoreConstant.DisableArticles) {
            sectionMainLl.setVisibility(View.GONE);
            notificationMainLl.setVisibility(View.GONE);
            TextView sectionTv = (TextView)settingsView.findViewById(R.id.section_tv);
            TextView notificationtv = (TextView)settingsView.findViewById(R.id.notication_tv);

            sectionTv.setVisibility(View.GONE);
            notificationtv.setVisibility(View.GONE);
        } else {
            // Switch ids are category indexes, so both lists reuse ids 0 to n-1; onCheckedChanged
            // uses the id to find the category.
            for (int i = 0; i <= CoreConstant.categories.length - 1; i++) {
                LayoutInflater linf = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View inflateSettingsLayout = linf.inflate(R.layout.setting_content, parentView, false);
                final TextView tv = (TextView) inflateSettingsLayout.findViewById(R.id.settings_tv);
                tv.setText(CoreConstant.categories[i] + "    ");
                settingSwitch = (Switch) inflateSettingsLayout.findViewById(R.id.settings_switch);
                settingSwitch.setId(i);
                // Stops the platform from restoring checked state by id, which would mix the two
                // lists since they share ids; the preference lists stay the only source of state.
                settingSwitch.setSaveEnabled(false);
                settingSwitch.setTag("section_" + CoreConstant.categories[i]);

                // Being in the list means switched off; for example, a stored list holding only
                // category X leaves X unchecked and every other switch checked.
                if (sectionPrefList != null && sectionPrefList.contains(CoreConstant.categories[i])) {
                    settingSwitch.setChecked(false);
                } else {
                    settingSwitch.setChecked(true);
                }

                // The listener is attached after the initial setChecked, so building the view
                // writes no preferences.
                settingSwitch.setOnCheckedChangeListener(this);
                sectionMainLl.addView(inflateSettingsLayout);
            }

            // Builds the notification switches the same way as the section switches, told apart by
            // the notification_ tag prefix.
            for (int i = 0; i <= CoreConstant.categories.length - 1; i++) {
                LayoutInflater linf = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View inflateSettingsLayout = linf.inflate(R.layout.setting_content, parentView, false);
                final TextView tv = (TextView) inflateSettingsLayout.findViewById(R.id.settings_tv);
                tv.setText(CoreConstant.categories[i] + "    ");
                notificationSwitch = (Switch) inflateSettingsLayout.findViewById(R.id.settings_switch);
                notificationSwitch.setId(i);
                notificationSwitch.setSaveEnabled(false);
                notificationSwitch.setTag("notification_" + CoreConstant.categories[i]);

                if (notificationList != null && notificationList.contains(CoreConstant.categories[i])) {
                    notificationSwitch.setChecked(false);
                } else {
                    notificationSwitch.setChecked(true);
                }
                notificationSwitch.setOnCheckedChangeListener(this);
                notificationMainLl.addView(inflateSettingsLayout);
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton v, boolean isChecked) {
        int id = v.getId();
        // The tag prefix picks the list. Checking removes the category and unchecking adds it, and
        // the whole list is stored after each change.
        String tag = v.getTag().toString();
        if (tag.contains("section_")) {
            if (isChecked) {
                sectionPrefList.remove(CoreConstant.categories[id]);
                SharedPreferenceManager.setSettingsPref(Core.getInstance().getCoreSetup().getAppContext(), sectionPrefList);
            } else {
                sectionPrefList.add(CoreConstant.categories[id]);
                SharedPreferenceManager.setSettingsPref(Core.getInstance().getCoreSetup().getAppContext(), sectionPrefList);
            }
        } else if (tag.contains("notification_")) {
            if (isChecked) {
                notificationList.remove(CoreConstant.categories[id]);
                SharedPreferenceManager.setNotificationPref(Core.getInstance().getCoreSetup().getAppContext(), notificationList);
            } else {
                notificationList.add(CoreConstant.categories[id]);
                SharedPreferenceManager.setNotificationPref(Core.getInstance().getCoreSetup().getAppContext(), notificationList);
            }
        }
    }
}
