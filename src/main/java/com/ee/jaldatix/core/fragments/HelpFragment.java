/*
 * Shows a list of FAQ entries fetched from the server and opens a detail dialog for the entry the
 * user taps. On view creation it shows a progress bar and, when online, starts an asynchronous FAQ
 * request with this fragment as the listener. When the callback arrives it hides the bar, binds
 * the list to the ListView and keeps the same list in faqs. Click positions therefore index
 * directly into faqs.
 */
package com.ee.jaldatix.core.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.CoreSetup;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.dto.settings.Settings;
import com.ee.jaldatix.core.dto.settings.SettingsFaqDto;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.example.nmcore.R;

import java.util.ArrayList;
import java.util.List;

import nl.jaldatix.tagmanager.TagManagerUtil;

/**
 * This class represents Help screen fragment shows FAQ text information.
 */

public class HelpFragment extends Fragment implements Settings.OnSettingFaqLoadedListener, AdapterView.OnItemClickListener {

    private ListView helpLv;
    private ProgressBar helpProgressBar;
    private HelpAdapter helpAdapter;
    /**
     * Starts empty and is replaced by the loaded list, so row position i and faqs.get(i) always
     * refer to the same entry.
     */
    private List<SettingsFaqDto> faqs = new ArrayList<>();
    CoreSetup setup;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate because onCreateView needs it to build the FAQ request URL.
        setup = Core.getInstance().getCoreSetup();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View helpView = inflater.inflate(R.layout.fragment_help, container, false);

        initView(helpView);

        // The bar is hidden only in onSettingFaqLoaded, so it stays visible on the offline path.
        helpProgressBar.setVisibility(View.VISIBLE);

        if (InternetUtility.isInternetAvailable(getActivity())) {

            // The request uses the main store key and an empty second argument, and results are
            // delivered back to onSettingFaqLoaded.
            Settings.startLoadingFaq(CoreApiConstants.getSettingFaq(setup.getVariableStoreMainKey(),""), this);

        } else {

            CommonUtility.showAlert(getActivity(), getString(R.string.no_internet_title), getString(R.string.no_internet_message));
        }

        TagManagerUtil.pushScreen(Core.getInstance().getCoreSetup().getAppContext(), "helpScreen", "Help");

        return helpView;
    }

    private void initView(View helpView) {
        helpLv = (ListView) helpView.findViewById(R.id.help_lv);
        helpLv.setOnItemClickListener(this);
        helpProgressBar = (ProgressBar) helpView.findViewById(R.id.help_progress_bar);
    }

    @Override
    public void onSettingFaqLoaded(List<SettingsFaqDto> list) {
        helpProgressBar.setVisibility(View.GONE);
        helpAdapter = new HelpAdapter(getActivity(), list);
        faqs = list;
        helpLv.setAdapter(helpAdapter);
        helpAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

        // Any dialog already shown under the "detail_dialog" tag is removed in the same
        // transaction that shows the new one, so only one detail dialog is on screen at a time.
        HelpDetailDialogFragment helpDetailDialogFragment = new HelpDetailDialogFragment(faqs.get(i));
        FragmentManager fm = getFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        HelpDetailDialogFragment prev = (HelpDetailDialogFragment) fm.findFragmentByTag("detail_dialog");

        if (prev != null) {
            fragmentTransaction.remove(prev);
        }

        // show adds the fragment under the tag and commits the transaction.
        helpDetailDialogFragment.show(fragmentTransaction, "detail_dialog");
    }
}
