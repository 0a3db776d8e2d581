/*
 * Starts the contact load in onCreateView only when the device is online; otherwise it shows an
 * alert and loads nothing. The answer comes back through onSettingContactLoaded, which renders the
 * returned HTML in the WebView.
 */
package com.ee.jaldatix.core.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.CoreSetup;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.dto.settings.Settings;
import com.ee.jaldatix.core.dto.settings.SettingsContactDto;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.example.nmcore.R;

/**
 * Contact screen of the settings: loads the store's contact page (Articles.ashx?Call=contact) and
 * shows its HTML.
 */
public class ContactFragment extends Fragment implements Settings.OnSettingContactLoadedListener {

    private WebView contactWv;
    private ProgressBar contactProgressBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contactView = inflater.inflate(R.layout.fragment_contact, container, false);
        contactWv = (WebView) contactView.findViewById(R.id.contact_wv);
        contactProgressBar = (ProgressBar) contactView.findViewById(R.id.contact_progress_bar);

        if (InternetUtility.isInternetAvailable(getActivity())) {
            contactProgressBar.setVisibility(View.VISIBLE);
            CoreSetup setup = Core.getInstance().getCoreSetup();
            // The URL is built from the store main key of the shared Core setup, so Core must be
            // set up before this screen opens.
            Settings.startLoadingContact(CoreApiConstants.getSettingContact(setup.getVariableStoreMainKey(), ""), this);
        } else {
            contactProgressBar.setVisibility(View.GONE);
            CommonUtility.showAlert(getActivity(), getString(R.string.no_internet_title), getString(R.string.no_internet_message));
        }
        return contactView;
    }

    @Override
    public void onSettingContactLoaded(SettingsContactDto contact) {
        // The answer can arrive after the view is destroyed; this check keeps the callback away
        // from views that no longer exist.
        if (getView() == null) {
            return;
        }
        contactProgressBar.setVisibility(View.GONE);
        // A null reply or null output leaves the WebView empty, with only the spinner hidden.
        if (contact != null && contact.contactOutput != null) {
            // With a null base URL, relative links in the HTML have nothing to resolve against.
            contactWv.loadDataWithBaseURL(null, contact.contactOutput, "text/html", "UTF-8", null);
        }
    }
}
