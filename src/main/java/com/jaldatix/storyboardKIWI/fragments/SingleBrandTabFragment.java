/*
 * Shows a tab strip over a ViewPager with one page per store, and flags new data builds with a
 * badge on the selected tab. onViewCreated requests the store list, and the response goes to
 * onStoreLoaded. That method builds the adapter and gives the selected tab a custom view, whose
 * badge container is kept in ll_badgeCotainer. getDataBuildVersion runs from onCreateView and
 * onResume: it compares the server's build numbers with those saved in shared preferences and
 * shows or hides that badge. The badge only changes once onStoreLoaded has found it, so a build
 * response that arrives earlier saves the numbers without touching the view.
 */
package com.jaldatix.storyboardKIWI.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.dto.store.Store;
import com.ee.jaldatix.core.dto.store.StoreDto;
import com.ee.jaldatix.core.utility.FileUtility;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.ee.jaldatix.core.utility.SharedPreferenceManager;
import com.example.KIWI.R;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.jaldatix.storyboardKIWI.adapters.SingleBrandTabsAdapter;
import com.jaldatix.storyboardKIWI.model.DataBuild;
import com.jaldatix.storyboardKIWI.network.APIClient;
import com.jaldatix.storyboardKIWI.service.APIService;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SingleBrandTabFragment extends Fragment implements Store.OnStoreLoadedListener {

    /**
     * ll_badgeCotainer is the badge view inside the tab's custom view; it stays null until
     * onStoreLoaded sets a custom view, and each badge update checks for null first.
     */
    View ll_badgeCotainer, layout_2;
    TextView tv_tabName;
    TabLayout tab_layout_sb;
    Store.OnStoreLoadedListener onStoreLoadedListener;
    Gson gson = new Gson();
    ViewPager viewpager_sb_tabs;
    /**
     * Set on each tab selection and only read by the log line in onResume.
     */
    private int tabSelectedposition;
    /**
     * Boxed values from the last data build entry handled; the comparison in the callback unboxes
     * dataBuildUpdate, so a null from the server throws there and is caught by the callback's
     * catch.
     */
    private Integer dataBuildUpdate, dataBuildNew;
    private List<DataBuild> dataBuildList = new ArrayList<>();


    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        onStoreLoadedListener = this;
        //Container
        layout_2 = inflater.inflate(R.layout.single_brand_tab_fragment, container, false);
        tab_layout_sb = layout_2.findViewById(R.id.tab_layout_sb);
        viewpager_sb_tabs = layout_2.findViewById(R.id.viewpager_sb_tabs);
        // Linking before any adapter exists means the tabs are built from the adapter's pages when
        // setAdapter runs in onStoreLoaded.
        tab_layout_sb.setupWithViewPager(viewpager_sb_tabs);
        viewpager_sb_tabs.setOffscreenPageLimit(0);
        Log.d("mytag", "onCreateView: getOffscreenPageLimit: " + viewpager_sb_tabs.getOffscreenPageLimit());
        tab_layout_sb.setPadding(0, 0, 0, 0);

        tab_layout_sb.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // This keeps the selected tab in a field. On a fresh view no tab has been selected
                // yet, so the custom view is set up once the stores have loaded (onStoreLoaded).
                tabLayoutTab = tab;

                Log.d("mytag", "onTabSelected: " + tab.getPosition());
                // Publishes the selected position through a static field of
                // NewSingleBrandViewFragment, so that field always holds the position of whichever
                // tab was selected last.
                NewSingleBrandViewFragment.storeIndex = tab.getPosition();
                setUserVisibleHint(true);
                tabSelectedposition = tab.getPosition();

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

                // ll_badgeCotainer belongs to the tab that got the custom view in onStoreLoaded,
                // so the badge is hidden when any tab loses selection while the field is set.
                setUserVisibleHint(false);

                if (ll_badgeCotainer != null)
                    ll_badgeCotainer.setVisibility(View.GONE);

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

                try {
                    // Only re-finds the badge once one was found before; a reselected tab without
                    // a custom view makes getCustomView return null, and the exception is only
                    // logged.
                    if (ll_badgeCotainer != null) {
                        ll_badgeCotainer = tab.getCustomView().findViewById(R.id.badgeCotainer);
                        ll_badgeCotainer.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    Log.d("mytag", "onTabReselected: EXC: " + e);

                }
            }
        });
        // This runs right after the listener is registered, before any tab is selected and before
        // stores is loaded. If either is still null, the exception is caught and only logged; the
        // custom tab view is then set in onStoreLoaded.
        try {
            tabLayoutTab.setCustomView(R.layout.custom_tab);
            ll_badgeCotainer = tabLayoutTab.getCustomView().findViewById(R.id.badgeCotainer);
            tv_tabName = tabLayoutTab.getCustomView().findViewById(R.id.tab_name);
            tv_tabName.setText(stores.get(tabLayoutTab.getPosition()).storeTitle);

        } catch (Exception e) {
            Log.d("mytag", "onCreateView:tabLayoutTab " + e.getMessage());

        }
        // Starts the build-number check, whose response may arrive before or after the store list;
        // the badge changes only if ll_badgeCotainer is already set by then.
        getDataBuildVersion();
        return layout_2;

    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The store list is requested once the view exists, because onStoreLoaded writes to
        // viewpager_sb_tabs and tab_layout_sb.
        getNewStoreList();
    }


    /**
     * Fetches the data build list for the store key and decides whether to show the badge; with no
     * connection nothing is sent and the badge keeps its state, and an exception before the
     * request is only logged.
     */
    private void getDataBuildVersion() {
        try {
            final String STORE_MAIN_KEY = Core.getInstance().getCoreSetup().getVariableStoreMainKey();
            if (InternetUtility.isInternetAvailable(getContext())) {
                APIClient.getRetrofit().create(APIService.class).getDataBuildList(STORE_MAIN_KEY, "1").enqueue(new Callback<List<DataBuild>>() {
                    @Override
                    public void onResponse(Call<List<DataBuild>> call, Response<List<DataBuild>> response) {

                        try {
                            if (response.isSuccessful()) {

                                if (response.body() != null) {
                                    dataBuildList = response.body();

                                    Log.d("mytag", "DataBuildResponse :" + gson.toJson(dataBuildList));

                                    Log.d("mytag", " mypref" + SharedPreferenceManager.getDataBuildIsFirst(getContext()));
                                    Log.d("mytag", "DataBuildResponseURL :" + call.request().url());

                                    // Each entry overwrites the saved numbers, so the last entry
                                    // in the list decides the final badge state.
                                    for (int i = 0; i < dataBuildList.size(); i++) {


                                        // First run: the flag is cleared inside this branch, so
                                        // only the first entry takes this path and later entries
                                        // use the comparison below; the badge is shown because no
                                        // build has been seen yet.
                                        if (SharedPreferenceManager.getDataBuildIsFirst(getContext())) {

                                            dataBuildUpdate = dataBuildList.get(i).getDatabuildUpdate();
                                            dataBuildNew = dataBuildList.get(i).getDatabuildNew();

                                            Log.d("mytag", "DataBuildUpdate :" + String.valueOf(dataBuildUpdate));
                                            Log.d("mytag", "DataBuildNew :" + String.valueOf(dataBuildNew));
                                            SharedPreferenceManager.setDataBuildIsFirst(getContext(), false);
                                            SharedPreferenceManager.setDataBuildUpdate(getContext(), dataBuildUpdate);
                                            SharedPreferenceManager.setDataBuildNew(getContext(), dataBuildNew);
                                            Log.d("mytag", "DataBuildUpdateshrdpref :" + SharedPreferenceManager.getDataBuildUpdate(getContext()));
                                            Log.d("mytag", "DataBuildNewshrdpref :" + SharedPreferenceManager.getDataBuildNew(getContext()));
                                            if (ll_badgeCotainer != null)
                                                ll_badgeCotainer.setVisibility(View.VISIBLE);


                                        } else {

                                            dataBuildUpdate = dataBuildList.get(i).getDatabuildUpdate();
                                            dataBuildNew = dataBuildList.get(i).getDatabuildNew();

                                            // Example: saved update is 3 and the server sends 5,
                                            // so 5 > 3, the badge is shown and 5 is saved; on the
                                            // next check the server still sends 5, 5 > 5 fails,
                                            // and the else branch hides the badge.
                                            if (dataBuildUpdate > SharedPreferenceManager.getDataBuildUpdate(getContext())) {
                                                Log.d("mytag", "DataBuildUpdate :" + String.valueOf(dataBuildUpdate));
                                                Log.d("mytag", "DataBuildNew :" + String.valueOf(dataBuildNew));

                                                SharedPreferenceManager.setDataBuildUpdate(getContext(), dataBuildUpdate);
                                                SharedPreferenceManager.setDataBuildNew(getContext(), dataBuildNew);
                                                Log.d("mytag", "DataBuildUpdate :" + SharedPreferenceManager.getDataBuildUpdate(getContext()));
                                                Log.d("mytag", "DataBuildNew :" + SharedPreferenceManager.getDataBuildNew(getContext()));

                                                if (ll_badgeCotainer != null)
                                                    ll_badgeCotainer.setVisibility(View.VISIBLE);

                                            } else {
                                                // Saves the server values even when they are equal
                                                // or lower, so a lower server number becomes the new
                                                // baseline for later checks.
                                                SharedPreferenceManager.setDataBuildUpdate(getContext(), dataBuildUpdate);
                                                SharedPreferenceManager.setDataBuildNew(getContext(), dataBuildNew);

                                                Log.d("mytag", "DataBuildUpdate :" + SharedPreferenceManager.getDataBuildUpdate(getContext()));
                                                Log.d("mytag", "DataBuildNew :" + SharedPreferenceManager.getDataBuildNew(getContext()));

                                                if (ll_badgeCotainer != null)
                                                    ll_badgeCotainer.setVisibility(View.GONE);

                                            }
                                        }
                                    }
                                } else {
                                    Log.d("mytag", "onResponse :response.body() is null");
                                }


                            }
                        } catch (Exception e) {
                            Log.e("mytag", "onResponse :" + e.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(Call<List<DataBuild>> call, Throwable t) {
                        Log.e("mytag", "DataBuildonFailure :" + call.request().url());
                        Log.e("mytag", "DataBuildonFailure :" + t.getLocalizedMessage());
                    }
                });
            }

        } catch (Exception e) {
            Log.d("mytag", "DataBuildUpdate: EXC1: " + e);
        }

    }

    /**
     * Store DTOs in tab order; a tab's position indexes this list to get its title.
     */
    private List<StoreDto> stores;
    /**
     * Tab that holds the custom view; it is null until a tab is selected or onStoreLoaded finds
     * the selected tab.
     */
    private TabLayout.Tab tabLayoutTab;
    SingleBrandTabsAdapter adapter;

    /**
     * Requests the store list. An unsuccessful response is ignored and a failure is only logged,
     * and an offline device sends nothing, so in all three cases the pager stays empty.
     */
    private void getNewStoreList() {
        try {
            final String STORE_MAIN_KEY = Core.getInstance().getCoreSetup().getVariableStoreMainKey();

            //this is to bring newstorelist dynamically
            if (InternetUtility.isInternetAvailable(getContext())) {
                APIClient.getRetrofit().create(APIService.class).getStoreList(STORE_MAIN_KEY).enqueue(new Callback<List<StoreDto>>() {
                    @Override
                    public void onResponse(Call<List<StoreDto>> call, Response<List<StoreDto>> response) {

                        if (response.isSuccessful()) {

                            // A successful response can still have a null body, and onStoreLoaded
                            // then does nothing.
                            stores = response.body();
                            Log.d("mytag", "NewStoreResponse :" + gson.toJson(stores));
                            onStoreLoaded(stores);

                        }
                    }

                    @Override
                    public void onFailure(Call<List<StoreDto>> call, Throwable t) {
                        Log.e("mytag", "NewStoreonFailure :" + call.request().url());
                        Log.e("mytag", "NewStoreonFailure :" + t.getLocalizedMessage());
                    }
                });
            }


        } catch (Exception e) {
            Log.d("mytag", "onStoreLoaded: EXC::" + e);
            e.printStackTrace();
        }
    }

    /**
     * Fills the pager from the store list: a null list changes nothing, and an empty list only
     * replaces stores, leaving the pager and tabs untouched.
     */
    @Override
    public void onStoreLoaded(List<StoreDto> storeList) {
        if (storeList != null) {
            try {
                Log.d("mytag", "getStoreList onStoreLoaded: " + storeList.size());
                Log.d("mytag", "getStoreList onStoreLoaded: " + gson.toJson(storeList));
                stores = storeList;
                if (storeList.size() > 0) {

                    FileUtility.writeStores(getActivity(), storeList);

                    FileUtility.writeStores(getActivity(), storeList);

                    adapter = new SingleBrandTabsAdapter(getActivity(), getChildFragmentManager(), storeList);
                    viewpager_sb_tabs.setAdapter(adapter);
                    Log.d("mytag", "viewpager_sb_tabs: getOffscreenPageLimit: " + viewpager_sb_tabs.getOffscreenPageLimit());

                    // With a single store there is nothing to switch between, so the tab strip is
                    // hidden while the pager still shows its page.
                    if (stores.size() == 1)
                        tab_layout_sb.setVisibility(View.GONE);

                    // After setAdapter, the linked TabLayout has rebuilt its tabs. getTabAt
                    // returns null for the -1 position TabLayout reports when nothing is selected,
                    // which the check below handles. Only this tab gets the custom view with badge
                    // and title.
                    tabLayoutTab = tab_layout_sb.getTabAt(tab_layout_sb.getSelectedTabPosition());
                    if (tabLayoutTab != null) {
                        tabLayoutTab.setCustomView(R.layout.custom_tab);
                        ll_badgeCotainer = tabLayoutTab.getCustomView().findViewById(R.id.badgeCotainer);
                        tv_tabName = tabLayoutTab.getCustomView().findViewById(R.id.tab_name);
                        tv_tabName.setText(stores.get(tabLayoutTab.getPosition()).storeTitle);
                    }
                }
            } catch (Exception e) {
                Log.d("mytag", "onStoreLoaded: EXC::" + e);
                e.printStackTrace();
            }
        }
    }

    /**
     * Reruns the build check on every resume, so the badge reflects builds published while the
     * fragment was in the background; on first display this adds a second request to the one from
     * onCreateView.
     */
    @Override
    public void onResume() {
        Log.d("mytag", "onResume:tabSelectedposition" + tabSelectedposition);
        getDataBuildVersion();
        super.onResume();
    }


}
