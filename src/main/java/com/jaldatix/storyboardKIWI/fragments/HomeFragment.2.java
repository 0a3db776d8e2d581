package com.jaldatix.storyboardKIWI.fragments;
import android.app.Dialog;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.dto.article.Article;
import com.ee.jaldatix.core.dto.article.DynamicPage;
import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.ee.jaldatix.core.dto.magazine.MagazineFilter;
import com.ee.jaldatix.core.dto.route.Route;
import com.ee.jaldatix.core.dto.store.Store;
import com.ee.jaldatix.core.dto.store.StoreDto;
import com.ee.jaldatix.core.interfaces.OnMagazineContentDownloadListener;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.FileUtility;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.ee.jaldatix.core.utility.SharedPreferenceManager;
import com.example.KIWI.R;
import com.google.gson.Gson;
import com.jaldatix.storyboardKIWI.CoreKIWIActivity;
import com.jaldatix.storyboardKIWI.constants.KIWIConstants;
import com.jaldatix.storyboardKIWI.model.DataBuild;
import com.jaldatix.storyboardKIWI.network.APIClient;
import com.jaldatix.storyboardKIWI.service.APIService;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import nl.jaldatix.ReaderConstants;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeFragment extends Fragment implements View.OnClickListener
        , Store.OnStoreLoadedListener
        , Article.Onmagazineloaded
        , MagazineFilter.OnMagazineFilterLoadedListener
        , Article.OnArticleLoadedListener, Store.OnlastAddedListener, Store.OnPersonalListListener, Article.Onmagazinecontentloaded
        , Article.OnmagazineloadedExtended, OnMagazineContentDownloadListener
        , DynamicPage.OnFeedApiLoadListner, DynamicPage.OnFeedListApiLoadListner {
    private String[] fontsListCore = KIWIConstants.FontsListCore;
    Dialog myLoader;
    private List<StoreDto> mStoresList, mStoresList_magazine;
    private String magazineUrl = null;
    private int last_add = 0;
    private int position = 0;
    private LinearLayout ll_all_magazine;
    private boolean LastAddedDataShow = KIWIConstants.LastAddedDataShow;
    public static List<MagazineDetailDto> downloadedMagzinesforDelete =new ArrayList<>();
    private LinearLayout main_all_magazine;
    Integer dataBuildUpdate;
    Integer dataBuildNew;
    Gson gson = new Gson();
    List<DataBuild> dataBuildList = new ArrayList<>();

    /**
     * Asks the server for data-build numbers and decides whether the home screen must be
     * refreshed. Does nothing when offline; any exception is only logged.
     */
    private void getDataBuildVersion() {

        Log.d("mytag", "Inside: DataBuildVersion :");
        try {
            String mainKey = Core.getInstance().getCoreSetup().getVariableStoreMainKey();
            if (InternetUtility.isInternetAvailable(getContext())) {

            APIService apiInterface = APIClient.getRetrofit().create(APIService.class);
            Call<List<DataBuild>> call = apiInterface.getDataBuildList(mainKey,"1");
            call.enqueue(new Callback<List<DataBuild>>() {
                @Override
                public void onResponse(Call<List<DataBuild>> call, Response<List<DataBuild>> response) {


                    if (response.isSuccessful()) {
                        dataBuildList = response.body();
                        Log.d("mytag", "DataBuildResponse :" + gson.toJson(dataBuildList));
                        Log.d("mytag", "DataBuildResponseURL :" + call.request().url());

                        // Each entry is handled in turn and can trigger its own refresh, so a list
                        // with several entries can refresh the fragment more than once.
                        for (int i = 0; i < dataBuildList.size(); i++) {
                            try {
                                // On the very first run there is nothing stored to compare with,
                                // so the received numbers are saved, the first-run flag is cleared
                                // and the screen refreshes once.
                                if (SharedPreferenceManager.getDataBuildIsFirst(getContext())) {
                                    dataBuildUpdate = dataBuildList.get(i).getDatabuildUpdate();
                                    dataBuildNew = dataBuildList.get(i).getDatabuildNew();
                                    Log.d("mytag", "DataBuildUpdate :" + dataBuildUpdate);
                                    Log.d("mytag", "DataBuildNew :" + dataBuildNew);
                                    // Clearing the flag here sends every later entry, and every
                                    // later call, to the comparison branch below.
                                    SharedPreferenceManager.setDataBuildIsFirst(getContext(),false);
                                    SharedPreferenceManager.setDataBuildUpdate(getContext(),dataBuildUpdate);
                                    SharedPreferenceManager.setDataBuildNew(getContext(),dataBuildNew);
                                    Log.d("mytag", "DataBuildUpdateshrdpref :" + SharedPreferenceManager.getDataBuildUpdate(getContext()));
                                    Log.d("mytag", "DataBuildNewshrdpref :" + SharedPreferenceManager.getDataBuildNew(getContext()));

                                    refreashFragment();

                                }
                                else {
                                    dataBuildUpdate = dataBuildList.get(i).getDatabuildUpdate();
                                    dataBuildNew = dataBuildList.get(i).getDatabuildNew();
                                    // A refresh happens only when the update number is strictly
                                    // greater than the saved one. For example, saved 4 and
                                    // received 5 refreshes, but 5 against 5 does not.
                                    if (dataBuildUpdate > SharedPreferenceManager.getDataBuildUpdate(getContext())) {
                                        Log.d("mytag", "DataBuildUpdate :" + dataBuildUpdate);
                                        Log.d("mytag", "DataBuildNew :" + dataBuildNew);
                                        SharedPreferenceManager.setDataBuildUpdate(getContext(),dataBuildUpdate);
                                        SharedPreferenceManager.setDataBuildNew(getContext(),dataBuildNew);
                                        Log.d("mytag", "DataBuildUpdate :" + SharedPreferenceManager.getDataBuildUpdate(getContext()));
                                        Log.d("mytag", "DataBuildNew :" + SharedPreferenceManager.getDataBuildNew(getContext()));

                                        refreashFragment();

                                    }
                                    else{
                                        // The received numbers are written even when they are not
                                        // newer, so a lower server value replaces the stored one
                                        // without a refresh.
                                        SharedPreferenceManager.setDataBuildUpdate(getContext(),dataBuildUpdate);
                                        SharedPreferenceManager.setDataBuildNew(getContext(),dataBuildNew);
                                        Log.d("mytag", "DataBuildUpdate :" + SharedPreferenceManager.getDataBuildUpdate(getContext()));
                                        Log.d("mytag", "DataBuildNew :" + SharedPreferenceManager.getDataBuildNew(getContext()));

                                    }
                                }

                            } catch (Exception e) {
                                Log.d("mytag", "onResponse dataBuildList EXC:::: " + e);
                            }


                        }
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
     * Rebuilds the home lists from the cached stores file without network access.
     */
    private void loadStoresFromLocal() {
        try {
            Log.d("mytag", " insideLoadStoresFromLocal");

            mStoresList = FileUtility.getStores(Core.getInstance().getCoreSetup().getAppContext());
            if (mStoresList != null) {
                Log.d("mytag", "LoadStoresFromLocal: " + mStoresList.size());
                // The loop also keeps the lowest numeric storeId in last_add and its index in
                // position. A storeId that is not an integer throws, and the outer catch stops all
                // later stores from being shown.
                for (int i = 0; i < mStoresList.size(); i++) {
                    if (i == 0) {
                        last_add = Integer.parseInt(mStoresList.get(i).storeId);
                    } else {
                        if (Integer.parseInt(mStoresList.get(i).storeId) < last_add) {
                            position = i;
                            last_add = Integer.parseInt(mStoresList.get(i).storeId);
                        }
                    }
                    // The container is emptied before set_all_magazine fills it for store i.
                    ll_all_magazine.removeAllViews();
                    FileUtility.getmagazine(getActivity(), i);
                    set_all_magazine(ll_all_magazine, i);
                }
                List<MagazineDetailDto> last_added = FileUtility.getmagazine_lastadded(getActivity());
                // The last-added section is shown only when cached data exists and the feature is
                // switched on.
                if (last_added != null && LastAddedDataShow) {
                    setdata(last_added);
                }
            }
        } catch (Exception e) {
            Log.e("mytag", " loadStoresFromLocal" + e.getMessage());
            e.printStackTrace();
        }


    }


    /**
     * Opens the detail screen for one edition on top of the home content.
     */
    private void openNewSingleBrandEditionDetail(Integer pos, int getSizeOfMagzines, MagazineDetailDto MagazineDetailObj, String string) {

        try {
            SigleBrandDetailFragment detailFragment = new SigleBrandDetailFragment();
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            Fragment currentFragmentOnView = fragmentManager.findFragmentById(CoreKIWIActivity.getkiwicontent_layout());

            Bundle extras = new Bundle();
            extras.putSerializable("MagazineDetailObj", MagazineDetailObj);
            extras.putInt("POS", pos);
            extras.putInt("Index", getSizeOfMagzines);
            extras.putString("Type", string);

            // Skips the transaction when a detail fragment already occupies the content area, so
            // repeated taps do not stack copies.
            if (!(currentFragmentOnView instanceof SigleBrandDetailFragment)) {

                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                detailFragment.setArguments(extras);
                // add, not replace, keeps this fragment alive underneath. The "sbDetail"
                // back-stack entry lets Back return to it.
                fragmentTransaction.add(CoreKIWIActivity.getkiwicontent_layout(), detailFragment);
                fragmentTransaction.addToBackStack("sbDetail");
                fragmentTransaction.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "openEditionDetailSingleBrand: Exc: " + e);
        }

    }

    /**
     * Chooses between loading only the first store list and loading every section, depending on
     * KIWIConstants flags.
     */
    private void storeLoadingAPICalls() {


        // Reread here so a change to the constant since construction is used on this load.
        LastAddedDataShow = KIWIConstants.LastAddedDataShow;
        Log.d("mytag", "onCreateView: showOnlyFirstHorizontalListInHomeOfEdititesScreen: " + CoreApiConstants.getVariableStoresURL(Core.getInstance().getCoreSetup().getVariableStoreMainKey()));


        if (KIWIConstants.showOnlyFirstHorizontalListInHomeOfEdititesScreen) {
            Log.d("mytag", "onCreateView: IF showOnlyFirstHorizontalListInHomeOfEdititesScreen " + CoreApiConstants.getVariableStoresURL(Core.getInstance().getCoreSetup().getVariableStoreMainKey()));

            main_all_magazine.setVisibility(View.GONE);

            Store.startLoadingStoresInThread(CoreApiConstants.getVariableStoresURL(Core.getInstance().getCoreSetup().getVariableStoreMainKey()), new Store.OnStoreLoadedListener() {
                @Override
                public void onStoreLoaded(final List<StoreDto> stores) {
                    try {
                        List<StoreDto> stores_return;
                        // On a successful download the cache is overwritten first. Both branches
                        // then read back from the cache, so a failed download falls back to the
                        // stores saved earlier.
                        if (stores != null) {
                            FileUtility.writeStores(getContext(), stores);
                            Log.e("home", "onStoreLoaded: writeStores" + stores.size());
                            for (int i = 0; i < stores.size(); i++) {
                                Log.d("write", "onStoreLoaded: " + stores.get(i).storeTitle);

                            }
                            stores_return = FileUtility.getStores(Core.getInstance().getCoreSetup().getAppContext());
                            startCachedLoading();
                        } else {
                            Log.e("home", "onStoreLoaded: ELSE  writeStores");
                            stores_return = FileUtility.getStores(Core.getInstance().getCoreSetup().getAppContext());
                            startCachedLoading();
                        }
                        mStoresList = stores_return;
                        Log.d("mytag", "onStoreLoaded: mStoresList:: " + mStoresList.size());
                        // Runs only after mStoresList has been set from the cache, because
                        // initializeApiCall works from that list.
                        initializeApiCall();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.d("mytag", "onStoreLoaded: EXC:::" + e);
                    }
                }
            });

        } else {
            //showAll Apis
            if (!InternetUtility.isInternetAvailable(getActivity())) {
                mStoresList = FileUtility.getStores(Core.getInstance().getCoreSetup().getAppContext());
                if (mStoresList != null) {
                    Log.d("mytag", "onCreateView: Else Offline: " + mStoresList.size());
                    for (int i = 0; i < mStoresList.size(); i++) {
                        if (i == 0) {
                            last_add = Integer.parseInt(mStoresList.get(i).storeId);
                        } else {
                            if (Integer.parseInt(mStoresList.get(i).storeId) < last_add) {
                                position = i;
                                last_add = Integer.parseInt(mStoresList.get(i).storeId);
                            }
                        }

                        ll_all_magazine.removeAllViews();
                        FileUtility.getmagazine(getActivity(), i);
                        set_all_magazine(ll_all_magazine, i);
                    }
                    List<MagazineDetailDto> last_added = FileUtility.getmagazine_lastadded(getActivity());
                    if (last_added != null && LastAddedDataShow) {
                        setdata(last_added);
                    }
                }
                CommonUtility.showAlert(getActivity(), getString(R.string.no_internet_title), getString(R.string.no_internet_message));
            } else {
                String storesUrl = CoreApiConstants.getVariableStoresURL(Core.getInstance().getCoreSetup().getVariableStoreMainKey());
                Log.e("mytag", "Store Loading:" + storesUrl);

                // Results come back through this fragment's onStoreLoaded and last-added
                // callbacks.
                Store.startLoadingStoresInThread(storesUrl, this);
                if (KIWIConstants.Routeshow) {
                    Log.d("mytag", "onCreateView: RouteShow::" + CoreApiConstants.getCategoriesUrl(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), 4, false));

                    Route.startLoadingRoutesInThread(CoreApiConstants.getCategoriesUrl(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), 4, false));

                }

                if (LastAddedDataShow) {
                    Log.d("mytag", "onCreateView: LastAddedDataShow::" + CoreApiConstants.getLastaddedURL(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), "latest"));

                    Store.startLoadingLastaddedInThread(CoreApiConstants.getLastaddedURL(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), "latest"), this);
                }

                if (KIWIConstants.hideAllMagazine) {
                    main_all_magazine.setVisibility(View.GONE);
                } else {
                    // The loader is shown only when the all-magazines section is visible.
                    // setCanceledOnTouchOutside lets the user dismiss it by tapping outside.
                    if (KIWIConstants.showProgressDialogInHomeFragment) {
                        myLoader = ReaderConstants.showDialog(getActivity());
                        myLoader.show();
                        myLoader.setCanceledOnTouchOutside(true);
                    }
                }
            }
        }
    }

    /**
     * Removes downloads older than the retention chosen in deleteDownloadsSetting, which is 7 days
     * for week and 30 for month.
     */
    private void deleteDownloadedMagazinesData() {
        try {
            downloadedMagzinesforDelete = FileUtility.getDownloadedMagazineList(getActivity());
            if (downloadedMagzinesforDelete != null && downloadedMagzinesforDelete.size() >0) {
                Log.d("mytag", "deleteDownloadedMagazinesData: Size::" + downloadedMagzinesforDelete.size());
                Log.d("mytag", "deleteDownloadedMagazinesData: Date::" + downloadedMagzinesforDelete.get(0).dowloadedDate);
            }

            // The setting is compared with localized string resources, so the match depends on the
            // strings of the active locale. "Never", or an empty or null download list, skips
            // deletion.
            if (downloadedMagzinesforDelete != null && !KIWIConstants.deleteDownloadsSetting.equalsIgnoreCase(getResources().getString(R.string.str_never)) &&  downloadedMagzinesforDelete.size()>0) {
                if (KIWIConstants.deleteDownloadsSetting.equalsIgnoreCase(getResources().getString(R.string.str_week))) {
                    for (int i = 0; i < downloadedMagzinesforDelete.size(); i++) {
                        calculateDateDifference(i,7);
                    }
                }else if (KIWIConstants.deleteDownloadsSetting.equalsIgnoreCase(getResources().getString(R.string.str_month))) {
                    for (int i = 0; i < downloadedMagzinesforDelete.size(); i++) {
                        calculateDateDifference(i,30);
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Deletes the download at pos when it is at least checkDays days old.
     */
    private void calculateDateDifference(int pos,int checkDays) {
        try {
            // Both dates must use this exact pattern. A mismatch throws ParseException, which is
            // logged, and the item is kept.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm");
            Date storedDate = simpleDateFormat.parse(downloadedMagzinesforDelete.get(pos).dowloadedDate);
            // "Now" is the date saved in preferences, not the device clock.
            Date currentDate = simpleDateFormat.parse(SharedPreferenceManager.getSavedDate(getActivity()));

            long difference = currentDate.getTime() - storedDate.getTime();

            // Integer division truncates. For example, a difference of 167 hours gives 6 days,
            // which does not reach the 7-day limit, while 168 hours gives 7 and is deleted.
            long hoursSince = difference/1000/60/60;
            long daysSince = hoursSince/24;

            Log.d("mytag", "calculateDateDifference: Days:"+daysSince);
            Log.d("mytag", "calculateDateDifference: hours:"+hoursSince);

            if (daysSince >= checkDays) {
                removeMagazineData(downloadedMagzinesforDelete,pos);
            }

        } catch (ParseException e) {
            e.printStackTrace();
            Log.d("mytag", "calculateDateDifference: "+e);
        }catch (Exception e){
            e.printStackTrace();
            Log.d("mytag", "calculateDateDifference: "+e);
        }

    }



    /**
     * Requests the magazines of every store in mStoresList, or only of the first store when that
     * flag is set.
     */
    void initializeApiCall() {

        try {

            // mStoresList is emptied in place and then refilled below. Any other holder of the
            // same list object sees it emptied.
            if (mStoresList != null) {
                mStoresList.clear();
            }


            // This is read again from the cache after clearing, so the entry added next does not
            // come from the list that was just cleared.
            List<StoreDto> storesReturn = FileUtility.getStores(Core.getInstance().getCoreSetup().getAppContext());

            if (KIWIConstants.showOnlyFirstHorizontalListInHomeOfEdititesScreen) {
                if (storesReturn.size() > 0) {
                    mStoresList.add(storesReturn.get(0));
                }
            }

            if (InternetUtility.isInternetAvailable(getActivity())) {
                if (mStoresList != null) {

                    if (mStoresList.size() >= 1) {
                        if (KIWIConstants.showProgressDialogInHomeFragment) {
                            myLoader = ReaderConstants.showDialog(getActivity());
                            myLoader.show();
                            myLoader.setCanceledOnTouchOutside(true);
                        }
                    }

                    for (int i = 0; i < mStoresList.size(); i++) {
                        // Both fields point to the same list object.
                        mStoresList_magazine = mStoresList;
                        magazineUrl = CoreApiConstants.getMagazines(mStoresList_magazine.get(i).storeKey);
                        // The index i is passed along so each asynchronous result can be matched
                        // to its store.
                        Article.startLoadingArticles_returnThread(magazineUrl, i, this);

                    }

                } else {
                    Store.startLoadingStores(CoreApiConstants.getVariableStoresURL(Core.getInstance().getCoreSetup().getVariableStoreMainKey()), this);
                    Route.startLoadingRoutes(CoreApiConstants.getCategoriesUrl(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), 4, false));
                    if (KIWIConstants.showProgressDialogInHomeFragment) {
                        myLoader = ReaderConstants.showDialog(getActivity());
                        myLoader.show();
                        myLoader.setCanceledOnTouchOutside(true);
                    }
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "initializeApiCall: Exc::" + e);
        }


    }

    /**
     * Applies the saved language to both the fragment's and the activity's resources, so strings
     * from either context follow the choice.
     */
    private void setLocale() {
        String language = SharedPreferenceManager.get_language(getActivity());
        Log.e("MDFK", "set_language: " + language);

        Resources resources = getResources();
        Configuration config = resources.getConfiguration();
        Locale locale = new Locale(language);
        config.setLocale(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());

        Resources resourcesAct = getActivity().getResources();
        Configuration configAct = resourcesAct.getConfiguration();
        configAct.setLocale(locale);
        resourcesAct.updateConfiguration(configAct, resourcesAct.getDisplayMetrics());

    }

    /**
     * Index 1 of fontsListCore is used as the bold font and index 0 as the regular one. The array
     * needs at least two entries.
     */
    private void textBold(TextView txt) {
        txt.setTypeface(Typeface.createFromAsset(getContext().getAssets(), fontsListCore[1]));
    }

    private void textRegular(TextView txt) {
        txt.setTypeface(Typeface.createFromAsset(getContext().getAssets(), fontsListCore[0]));
    }


}
