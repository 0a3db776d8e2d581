/*
 * Builds a grid of magazine editions gathered from every store and lets the user narrow it by
 * category. onCreateView starts one magazine request per store, using either the store list cached
 * on disk or the fresh list that onStoreLoaded delivers. Each reply is stored in dictionary under
 * its store index, and once every store has answered, getData fetches the category filters.
 * loopAroundTheData then flattens the stored replies, keeps editions that match the selected
 * filters, drops duplicates by id, sorts by orderBy and hands the list to the adapter. filtersG
 * and filtersGInt are shared with the filter dialog, and closing that dialog reruns the same
 * filtering.
 */
package com.jaldatix.storyboardKIWI.fragments;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.article.Article;
import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.ee.jaldatix.core.dto.magazine.MagazineFilterDto;
import com.ee.jaldatix.core.dto.route.Route;
import com.ee.jaldatix.core.dto.store.Store;
import com.ee.jaldatix.core.dto.store.StoreDto;
import com.ee.jaldatix.core.task.CommonAsyncTask;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.FileUtility;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.ee.jaldatix.core.utility.SharedPreferenceManager;
import com.example.KIWI.R;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.jaldatix.storyboardKIWI.adapters.EditiesFullScrollAdapter;
import com.jaldatix.storyboardKIWI.adapters.EditiesFullScrollFilterAdapter;
import com.jaldatix.storyboardKIWI.constants.KIWIConstants;
import com.jaldatix.storyboardKIWI.listener.PushFilterInterfaceListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import nl.jaldatix.ReaderConstants;

import org.json.JSONException;

public class EditiesFullScrollFragment extends Fragment implements Article.OnmagazineloadedExtended, Store.OnStoreLoadedListener, Article.Onmagazineloaded , PushFilterInterfaceListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";


    private String mParam1;
    private String mParam2;
    /**
     * Selection flags that run parallel to filtersG: entry i is 1 when filter i is selected.
     * getData resets every entry to 1, and loopAroundTheData treats having no 1 at all as
     * select-all.
     */
    public ArrayList<Integer> filtersGInt=new ArrayList<>();
    private boolean fontChangeManual = KIWIConstants.FontChangeCore;
    /**
     * Index 0 is used for regular text and index 1 for bold, so textBold needs at least two
     * entries.
     */
    private String[] fontsList = KIWIConstants.FontsListCore;
    private String magazineUrl = null;
    /**
     * Maps each store's position in mStoresList_magazine, written as a decimal string such as "0"
     * or "3", to that store's magazines. A store that returned none maps to null.
     * loopAroundTheData reads keys 0 to size minus one in that order.
     */
    Map<String, List<MagazineDetailDto>> dictionary = new HashMap();
    TextView filterText;
    /**
     * Static, so the displayed edition list is shared by every instance of this fragment.
     * loopAroundTheData clears and refills it, then replaces it with the sorted copy.
     */
    static ArrayList<MagazineDetailDto> all_magazine = new ArrayList<>();
    /**
     * Category filters from the last successful getData, in the order the server returned them.
     */
    ArrayList<MagazineFilterDto> filtersG = new ArrayList<>();
    EditiesFullScrollAdapter adapter;
    EditiesFullScrollFilterAdapter adapterFilter;

    /**
     * Puts both strings in the argument bundle so they are kept when the fragment is recreated;
     * onCreate reads them back into mParam1 and mParam2.
     */
    public static EditiesFullScrollFragment newInstance(String param1, String param2) {
        EditiesFullScrollFragment fragment = new EditiesFullScrollFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    private void textBold(TextView txt) {
        txt.setTypeface(Typeface.createFromAsset(getContext().getAssets(), fontsList[1]));
    }

    private void textRegular(TextView txt) {
        txt.setTypeface(Typeface.createFromAsset(getContext().getAssets(), fontsList[0]));
    }
    public EditiesFullScrollFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    /**
     * Hands the dialog the same filtersG and filtersGInt list objects, so selection changes made
     * in the dialog show up here. On dismiss, loopAroundTheData rebuilds the grid from those
     * flags.
     */
    public void showCustomAlertDialog(final Context context) {
        EditiesFullScreenFilterFragment editiesFullScreenFilterFragment = new EditiesFullScreenFilterFragment();
        editiesFullScreenFilterFragment.filtersG = filtersG;
        editiesFullScreenFilterFragment.filtersGInt = filtersGInt;
        editiesFullScreenFilterFragment.editiesFullScreenFilterFragmentDismissListner = new EditiesFullScreenFilterFragment.EditiesFullScreenFilterFragmentDismissListner() {
            @Override
            public void onDismissCliked() {
                loopAroundTheData();
                Log.e("edities", "onDismissCliked: ");
            }
        };
        editiesFullScreenFilterFragment.show(getFragmentManager(), "tg");
}
    /**
     * Applies the language saved in shared preferences to the resources configuration, so strings
     * resolved afterwards, such as the filter label, use that locale.
     */
    private void setLocale() {
        String lang=SharedPreferenceManager.get_language(getActivity());
        Log.e("MDFK", "set_language: "+lang );
        Resources res = getResources();
        // Change locale settings.
        DisplayMetrics dm = res.getDisplayMetrics();
        android.content.res.Configuration conf = res.getConfiguration();
        conf.setLocale(new Locale(lang));
        res.updateConfiguration(conf, dm);
        Resources resources = getResources();
        DisplayMetrics dm1 = resources.getDisplayMetrics();
        Configuration config = resources.getConfiguration();
        config.setLocale(new Locale(lang));
        resources.updateConfiguration(config, dm1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Runs before inflation so text resolved from the layout already uses the saved language.
        setLocale();
        View view = inflater.inflate(R.layout.fragment_edities_full_scroll, container, false);
        final LinearLayout topup = view.findViewById(R.id.topup);
        filterText = view.findViewById(R.id.filterTextt);
        Log.d("mytag", "onCreateView: Edities::");
        topup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCustomAlertDialog(getContext());

            }
        });
        RecyclerView recyclerView = view.findViewById(R.id.recyclerview);
        // Phones get a two-column grid and tablets get four.
        int column = 2;
        if (CommonUtility.isTablet(getContext())) {
            //if tablet show 4 column
            column = 4;
        }
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), column));
        // The adapter starts with the static list, which may still hold editions from an earlier
        // instance until loopAroundTheData replaces it.
        adapter = new EditiesFullScrollAdapter(getContext(), all_magazine);
        recyclerView.setAdapter(adapter);


        // Reads the store list that onStoreLoaded cached on disk; null sends control down the
        // network path below.
        mStoresList = FileUtility.getStores(Core.getInstance().getCoreSetup().getAppContext());

        if (fontChangeManual) {
            if (fontsList.length > 0) {

                textRegular(filterText);
                textRegular(filterText);
            }
        }
        // Nothing is requested when offline, so the grid keeps whatever the static list already
        // holds.
        if (InternetUtility.isInternetAvailable(getActivity())) {
            if (mStoresList != null) {
                mStoresList.size();
                // Each request carries its store index i. The index comes back as storeCount and
                // becomes the dictionary key.
                for (int i = 0; i < mStoresList.size(); i++) {
                    mStoresList_magazine = mStoresList;
                    magazineUrl = CoreApiConstants.getMagazines(mStoresList.get(i).storeKey);
                    Article.startLoadingArticles_returnThread(magazineUrl, i, this);
                }

            } else {
                // Without a cached list, stores are fetched first, and onStoreLoaded then starts
                // the per-store magazine requests.
                Store.startLoadingStores(CoreApiConstants.getVariableStoresURL(Core.getInstance().getCoreSetup().getVariableStoreMainKey()), this);
                Route.startLoadingRoutes(CoreApiConstants.getCategoriesUrl(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), 4, false));
            }


        }


        Store.startLoadingLastaddedInThread(CoreApiConstants.getLastaddedURL(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), "latest"), new Store.OnlastAddedListener() {
            @Override
            public void onLastDataLoaded(List<MagazineDetailDto> magazine, String title) {

            }
        });

        return view;
    }


    private List<StoreDto> mStoresList;
    /**
     * The size of this list decides when all magazine replies are in. Both request paths set it
     * before starting any request, so it is set before the first reply arrives.
     */
    private List<StoreDto> mStoresList_magazine;

    @Override
    public void onStoreLoaded(List<StoreDto> storeList) {
        mStoresList = storeList;
        mStoresList_magazine = mStoresList;
        // Caches the fresh list on disk so the next onCreateView can skip the store request.
        FileUtility.writeStores(Core.getInstance().getCoreSetup().getAppContext(), storeList);
        if (storeList != null) {
            for (int i = 0; i < storeList.size(); i++) {
                magazineUrl = CoreApiConstants.getMagazines(mStoresList_magazine.get(i).storeKey);
                Article.startLoadingArticles_returnThread(magazineUrl, i, this);
                // Pauses the calling thread 100 ms between request starts, so with ten stores this
                // callback takes about a second to return.
                SystemClock.sleep(100);
            }
        }
    }


    @Override
    public void Onmagazineloaded(final List<MagazineDetailDto> magazine) {
        if (magazine != null) {
            magazine.size();
        }
    }

    @Override
    public void Onmagazineloaded(List<MagazineDetailDto> magazine, int storeCount) {
        int sizeOfStores = mStoresList_magazine.size();
        if (magazine != null && magazine.size() > 0) {
            dictionary.put("" + storeCount, magazine);
        } else {
            dictionary.put("" + storeCount, null);
        }
        if (dictionary.size() == sizeOfStores) {
            for (int i = 0; i < dictionary.size(); i++) {
            }
            getData();
        }
    }
    /**
     * Searches linearly by id and appends only when no edition with the same id is present, so an
     * edition that matches several selected filters is listed once.
     */
    void addMagazine(MagazineDetailDto mgd) {
        boolean flag=true;
        for(int i=0;i<all_magazine.size();i++)
        {

                if(mgd.id==all_magazine.get(i).id)
                {
                      flag=false;
                    break;
                }

        }
        if( flag)
        {
            all_magazine.add(mgd);
        }
    }

    /**
     * Builds a new list in descending orderBy by insertion, and removes the first element from the
     * argument. For orderBy values 3, 5, 1: 3 starts the list, 5 goes before 3, and 1 finds no
     * entry at or below it, so it is appended, giving 5, 3, 1. Among equal values, the later item
     * ends up first.
     */
    ArrayList<MagazineDetailDto> sortUsingId(ArrayList<MagazineDetailDto> all_temp_magazine) {
        ArrayList<MagazineDetailDto> finalList = new ArrayList<>();
        if (all_temp_magazine.size() >= 1) {
            finalList.add(all_temp_magazine.remove(0));
        }
        for (int i = 0; i < all_temp_magazine.size(); i++) {
            boolean flag = false;
            for (int j = 0; j < finalList.size(); j++) {
                if (finalList.get(j).orderBy <=all_temp_magazine.get(i).orderBy) //insert before the first entry with an equal or lower orderBy
                {
                    finalList.add(j, all_temp_magazine.get(i));
                    flag=true;
                    break;
                }

            } if(flag==false){
                finalList.add(all_temp_magazine.get(i));
            }

        }
        return finalList;
    }

    /**
     * Rebuilds the grid from dictionary and the current filter selection. Both getData and the
     * dialog's dismissal call it, and it needs filterText and adapter from onCreateView.
     */
    void loopAroundTheData() {
        ArrayList<MagazineDetailDto> all_temp_magazine = new ArrayList<>();
        all_magazine.clear();
        for (int i = 0; i < dictionary.size(); i++) {
            List<MagazineDetailDto> magazineDtos=dictionary.get("" + i);
           if( magazineDtos!=null)
           {
               for (int j=0;j<magazineDtos.size();j++) {
                   // Tags each edition with its position within its store and then the store
                   // index, so the third edition of store 1 gets "2,1".
                   magazineDtos.get(j).detdata = j+","+i;
                   all_temp_magazine.add(magazineDtos.get(j));
               }


           }

        }
        boolean showAll = true;
        int filterTestCount = 0;
        ArrayList<MagazineFilterDto> filters_text = new ArrayList<>();
        int int_of_filter = 0;
        // Collects the selected filters. int_of_filter ends as the index of the last selected one,
        // which matters only when exactly one is selected.
        for (int i = 0; i < filtersGInt.size(); i++) {
            if (filtersGInt.get(i) == 1) {
                showAll = false;
                filterTestCount++;
                filters_text.add(filtersG.get(i));
                int_of_filter = i;
            }
            Log.e("EditiesFullScrollFrag", "filtersGInt: "+String.valueOf(filtersGInt.get(i)) );
            Log.e("EditiesFullScrollFrag", "filters lenght: "+filterTestCount );

        }
        // A single selection is saved as the category and shown in the label, unless its name is
        // empty, in which case the label is left as it was. Any other count clears the saved
        // category and shows the default title.
        if (filterTestCount == 1) {
            SharedPreferenceManager.set_CategoryData(getContext(),filtersG.get(int_of_filter).Name );
            if (filtersG.get(int_of_filter).Name.isEmpty()) {

            } else {
                filterText.setText(filtersG.get(int_of_filter).Name + " " + getResources().getString(R.string.edities_filter_v));
            }
        } else {
            try {
                SharedPreferenceManager.set_CategoryData(getContext(),"" );
                filterText.setText(getContext().getString(R.string.fragment_full_screen));
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("mytag", "loopAroundTheData: Exc:"+e);
            }
        }

        // No selection counts as all selected: every filter is used and every shared flag is set
        // back to 1.
        if (showAll) {
            filters_text = filtersG;
            for (int i = 0; i < filtersGInt.size(); i++) {
                filtersGInt.set(i, 1);
            }
        }
        // An edition is kept when any of its category ids equals the Id of any filter in use.
        // boolFound stops the inner scan at the first match, and addMagazine drops repeats found
        // through other filters.
        for (int i = 0; i < all_temp_magazine.size(); i++) {
            for (int j = 0; j < filters_text.size(); j++) {
                int boolFound = 0;
                for (int k = 0; k < all_temp_magazine.get(i).categories.length; k++) {
                    if (all_temp_magazine.get(i).categories[k] == filters_text.get(j).Id) {
                        addMagazine(all_temp_magazine.get(i));
                        boolFound = 1;
                    }
                    if (boolFound == 1) {
                        break;
                    }
                }
            }
        }
        // sortUsingId returns a new list, so the static field now points to it and the adapter
        // receives that list.
        all_magazine=sortUsingId(all_magazine);

        adapter.setNewArrayList(all_magazine);
        adapter.notifyDataSetChanged();

    }

    /**
     * Runs only when online and fetches the category list asynchronously. On a non-null reply it
     * replaces filtersG, marks every filter as selected, copies the names into
     * CoreConstant.categories and then filters the grid. If parsing yields null, the previous
     * filters stay and loopAroundTheData still runs.
     */
    public void getData() {
        if (InternetUtility.isInternetAvailable(getContext())) {
            String url = CoreConstant.API_BASE_KIOSK + "Categories.ashx?StoreKey=" + CoreConstant.storeKey + "&Type=" + "1";
            CommonAsyncTask task = new CommonAsyncTask(url, new CommonAsyncTask.OnAsyncTaskComplete() {
                @Override
                public void onTaskComplete(String result) {
                    if (result != null) {
                        try {
                            List<MagazineFilterDto> filters = parseFilterData(result);
                            if (filters != null) {
                                CoreConstant.categories = new String[filters.size()];
                                filtersG.clear();
                                filtersGInt.clear();
                                for (int i = 0; i < filters.size(); i++) {
                                    filtersG.add(filters.get(i));
                                    filtersGInt.add(1);
                                    CoreConstant.categories[i] = filters.get(i).Name;
                                }

                            }
                            loopAroundTheData();

                            } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            task.execute();
        }
    }

    /**
     * this is used to parse the string json data to list object
     */
    private static List<MagazineFilterDto> parseFilterData(String response) throws JSONException {
        List<MagazineFilterDto> mMagazineFilter;

        try {
            Gson gson = new Gson();
            // The anonymous TypeToken subclass keeps the generic List<MagazineFilterDto> type at
            // runtime, so Gson builds MagazineFilterDto elements rather than maps.
            Type type = new TypeToken<List<MagazineFilterDto>>() {
            }.getType();

            mMagazineFilter = gson.fromJson(response, type);
            return mMagazineFilter;

        } catch (JsonSyntaxException e) {
            // Malformed JSON is printed and reported as null, which getData treats as no new
            // filters.
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    public void onButtonPressed(Uri uri) {
    }

    @Override
    public void onPushSave() {
    }
    @Override
    public void onResume() {
        super.onResume();
        Log.d("mytag", "onResume: EditiesFullScrollFragment");
        // Logs a screen view each time the fragment resumes, not only the first time it is shown.
        recordScreenView();
    }
    private void recordScreenView() {
        // Skipped entirely when the app-wide flag is off. Otherwise it sends a screen view event
        // with a fixed screen name and this class's simple name.
        if (KIWIConstants.enableRecordScreen) {
            FirebaseAnalytics mFirebaseAnalytics = ReaderConstants.getFirebaseAnalytics(getActivity());
            Bundle eventBundle = new Bundle();
            eventBundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "Edities Screen Bottom");
            eventBundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, getClass().getSimpleName());
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, eventBundle);
            Log.d("mytag", "onResume: Screen Recorded");
        }
    }
}
