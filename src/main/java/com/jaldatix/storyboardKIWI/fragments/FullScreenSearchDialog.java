/*
 * Searches editions or articles over the network from a full-screen dialog, lists the results and
 * opens a detail screen for a tapped result. The query, the editions-or-articles mode and the
 * advanced flag are kept through SharedPreferenceManager, so reopening the dialog restores them
 * and reruns the search, while the close button resets them. Each search shows a loader and
 * fetches through Magazine or DynamicPage with a callback. It then refills the list fields the
 * adapter was given and calls reLoadSearchresult, which posts the list refresh, the count text and
 * the loader dismissal to the RecyclerView. A tapped result adds a detail fragment to a container
 * and dismisses the dialog.
 */
package com.jaldatix.storyboardKIWI.fragments;

import android.app.Dialog;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.article.DynamicPage;
import com.ee.jaldatix.core.dto.magazine.Magazine;
import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.ee.jaldatix.core.dto.magazine.MagazineSearchDto;
import com.ee.jaldatix.core.fragments.ArticleFeedDetailFragment;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.ee.jaldatix.core.utility.SharedPreferenceManager;
import com.example.KIWI.R;
import com.jaldatix.storyboardKIWI.CoreKIWIActivity;
import com.jaldatix.storyboardKIWI.adapters.FullScreenSearchDialogAdapter;
import com.jaldatix.storyboardKIWI.constants.KIWIConstants;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import nl.jaldatix.ReaderConstants;
import nl.jaldatix.dto.ArticleDTO;

public class FullScreenSearchDialog extends DialogFragment {

    public static String TAG = "FullScreenDialog";
    /**
     * Holds the loader from the most recent search call; every search method replaces it, and the
     * posted refreshes and the edition callback dismiss it when it is non-null.
     */
    private Dialog myLoader;
    /**
     * Container view id that the article and classic edition detail fragments are added into; it
     * is set only through the constructor.
     */
    private int fragment_layout_id;
    public SearchView searchView;
    public RecyclerView recyclerView;
    /**
     * When true and fontsList has at least one entry, the labels get the font asset at index 0;
     * index 1 is read only by textBold.
     */
    private boolean fontChangeManual = KIWIConstants.FontChangeCore;
    private String[] fontsList=KIWIConstants.FontsListCore;
    public FullScreenSearchDialogAdapter adapter;
    /**
     * Edition results. This list and the article list are handed to the adapter at construction
     * and again after each refill, and are cleared and refilled in place.
     */
    public ArrayList<MagazineSearchDto> searchlist = new ArrayList<>();
    public ArrayList<ArticleDTO> searchArticleList = new ArrayList<>();
    public TextView textView4;
    public LinearLayout advancedSection;
    /**
     * Both defaults are overwritten from stored preferences in onCreateView before the adapter or
     * any search reads them.
     */
    boolean isAdvanced =true;
    boolean isEdities =true;
    public Switch switch1;
    public Button button2, button3;
    public TextView textView8, textView10;

    /**
     * The caller supplies the container id here, because the detail openers need a place to add
     * their fragments.
     */
    public FullScreenSearchDialog(int fragment_layout_id ) {
        this.fragment_layout_id = fragment_layout_id;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full-screen style; onStart also stretches the window to match_parent in both directions.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialogStyle);
    }

    /**
     * Reads the stored language code, builds a Locale from it and pushes it into the resources
     * configuration, so the strings loaded afterwards use that language.
     */
    private void setLocale() {
        String lang = SharedPreferenceManager.get_language(getActivity());
        Log.e("MDFK", "set_language: " + lang);
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        android.content.res.Configuration conf = res.getConfiguration();
        Locale loc = new Locale(lang);
        conf.setLocale(loc);
        res.updateConfiguration(conf, dm);
        Resources resources = getResources();
        Configuration config = resources.getConfiguration();
        config.setLocale(loc);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Runs before inflation so the inflated layout and later getString calls already see the
        // stored language.
        setLocale();
        View view = inflater.inflate(R.layout.layout_full_screen_dialog, container, false);
        ImageView cloaeBtn = view.findViewById(R.id.search_close_btn);
        cloaeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing resets the stored state to an empty query, advanced off and editions
                // mode, so the next open starts blank and runs no automatic search.
                SharedPreferenceManager.setSearchString(getContext(), "");
                SharedPreferenceManager.setSearchIsAdvanced(getContext(), false);
                SharedPreferenceManager.setSearchIsEdities(getContext(), true);
                dismiss();
            }
        });
        recyclerView = view.findViewById(R.id.recyclerview);
        advancedSection = view.findViewById(R.id.advance_section);
        textView4 = (TextView) view.findViewById(R.id.textView4);
        searchView = view.findViewById(R.id.searchview);
        switch1 = view.findViewById(R.id.switch1);
        LinearLayout buttonholder = view.findViewById(R.id.buttonholder);
        //set Edition Item  Click Listener
        adapter = new FullScreenSearchDialogAdapter(getContext(), searchlist, searchArticleList, true,
                new FullScreenSearchDialogAdapter.ItemClickListener() {
                    @Override
                    public void onEditiesItemClickd(MagazineSearchDto magazineSearchDto, int pos) {
                        // The edition id is turned into a String and a full edition detail is
                        // fetched before anything opens.
                        searchToEditiesdata(magazineSearchDto.editionId + "");
                    }

                    @Override
                    public void onArticleItemsClickd(ArticleDTO articleDTO, int pos, String date) {
                        // CoreConstant.showNewArticleViewForEditions picks the edition-style
                        // article screen; otherwise the feed article screen opens.
                        if (CoreConstant.showNewArticleViewForEditions) {
                            startEditionArticleetailScreen(articleDTO, date);
                        } else {
                            start_articleFeedDetailScreen(articleDTO, date);
                        }
                    }
                });
        // Restores the mode from the last session; the adapter gets these same values just below.
        isEdities = SharedPreferenceManager.getSearchIsEdities(getContext());
        isAdvanced = SharedPreferenceManager.getSearchIsAdvanced(getContext());
        // The adapter is given the header text and advanced section views so it can update them
        // itself.
        adapter.sectionHeaderText = textView4;
        adapter.sectionHeaderView = advancedSection;
        adapter.isAdvanced = isAdvanced;
        adapter.isEdities = isEdities;
        button2 = view.findViewById(R.id.button2);
        button3 = view.findViewById(R.id.button3);

        //set switch status
        switch1.setChecked(isAdvanced);
        // In articles mode the articles tab is highlighted and the advanced switch is hidden,
        // since the switch only changes the edition search URL. The switch was checked above
        // before its listener is attached further down, so restoring it starts no search.
        if (!isEdities) {
            button3.setBackground(getResources().getDrawable(R.drawable.roundedsearch));
            button2.setBackground(getResources().getDrawable(R.drawable.transaparent));
            switch1.setVisibility(View.GONE);
        }

        // Opens the search field expanded; a tap on the view expands it again.
        searchView.onActionViewExpanded();
        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchView.onActionViewExpanded();
            }
        });
        // Restores the stored query with submit set to false, so no submit fires. The text
        // listener is not attached yet, so this does not clear the lists either; the search for it
        // runs at the end of this method.
        String searchString = SharedPreferenceManager.getSearchString(getContext());
        searchView.setQuery(searchString, false);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        textView8 = (TextView) view.findViewById(R.id.textView8);
        textView10 = (TextView) view.findViewById(R.id.textView10);

        //Font Change
        if (fontChangeManual && fontsList.length > 0) {
            textRegular(textView4);
            textRegular(textView8);
            textRegular(textView10);
            textRegular(button2);
            textRegular(button3);
            textRegular(switch1);
        }

        // The two tabs are shown only when showArticlesInSearchFullScreenDialog is set; the other
        // branches hide them.
        if (KIWIConstants.showArticlesInSearchFullScreenDialog) {
            button2.setVisibility(View.VISIBLE);
            button3.setVisibility(View.VISIBLE);
        } else if (KIWIConstants.Articleshow) {
            button2.setVisibility(View.GONE);
            button3.setVisibility(View.GONE);
        } else {
            button2.setVisibility(View.GONE);
            button3.setVisibility(View.GONE);
        }

        for (String s : CoreConstant.KiwiMenu) {
            s.equals("Edities");
            s.equals("Home");
        }

        // With Editieshow off, the tabs, their holder and the switch are hidden and articles mode
        // is forced and stored, so submits and the automatic search go to searchdataArticle.
        if (!KIWIConstants.Editieshow) {
            button2.setVisibility(View.GONE);
            button3.setVisibility(View.GONE);
            buttonholder.setVisibility(View.GONE);
            isEdities = false;
            SharedPreferenceManager.setSearchIsEdities(getContext(), false);
            switch1.setVisibility(View.GONE);
        }

        // Editions tab: stores the mode, reruns the edition search with the current advanced flag
        // when the query is not blank, highlights this tab and shows the switch again.
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isEdities = true;
                SharedPreferenceManager.setSearchIsEdities(getContext(), isEdities);
                if (!searchView.getQuery().toString().trim().equals("")) {
                    searchdata(searchView.getQuery().toString(), isAdvanced);
                }
                button2.setBackground(getResources().getDrawable(R.drawable.roundedsearch));
                button3.setBackground(getResources().getDrawable(R.drawable.transaparent));
                switch1.setVisibility(View.VISIBLE);
            }
        });
        // Articles tab: stores the mode, runs the article search when the query is not blank,
        // highlights this tab and hides the advanced switch.
        button3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isEdities = false;
                SharedPreferenceManager.setSearchIsEdities(getContext(), isEdities);
                if (!searchView.getQuery().toString().trim().equals("")) {
                    searchdataArticle(searchView.getQuery().toString());
                }
                button3.setBackground(getResources().getDrawable(R.drawable.roundedsearch));
                button2.setBackground(getResources().getDrawable(R.drawable.transaparent));
                switch1.setVisibility(View.GONE);
            }
        });
        //string: @string/full_screen_dialog_counts
        if (com.jaldatix.storyboardKIWI.constants.KIWIConstants.inverseSearchResultCount) {
            // inverseSearchResultCount puts the label before the number. For a label L and 3
            // results, it shows "L 3" when the flag is set and "3 L" otherwise; here it shows the
            // edition count held at build time.
            textView10.setText(getResources().getString(R.string.full_screen_dialog_counts) + " " + searchlist.size());
        } else {
            textView10.setText(searchlist.size() + " " + getResources().getString(R.string.full_screen_dialog_counts));
        }

        // Returning false lets SearchView carry out its default close behaviour.
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                return false;
            }
        });

        // Uses reflection to set the TextView field mCursorDrawableRes on the inner text field to
        // the custom cursor drawable. Any exception is ignored and the default cursor stays.
        AutoCompleteTextView searchTextView = searchView.findViewById(R.id.search_src_text);
        try {
            Field mCursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
            mCursorDrawableRes.setAccessible(true);
            mCursorDrawableRes.set(searchTextView, R.drawable.cursor);   //Use the custom cursor drawable in the search field
        } catch (Exception e) {
        }

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Connectivity is checked before anything is stored. The trimmed query is saved
                // even when blank, but a search only runs for a non-blank query, routed by
                // isEdities.
                if (InternetUtility.isInternetAvailable(getActivity())) {
                    SharedPreferenceManager.setSearchString(getContext(), searchView.getQuery().toString().trim());
                    if (!searchView.getQuery().toString().trim().equals("")) {
                        if (isEdities) {
                            searchdata(searchView.getQuery().toString(), isAdvanced);
                        } else {
                            searchdataArticle(searchView.getQuery().toString());
                        }
                    }
                } else {
                    CommonUtility.showAlert(getActivity(), getString(R.string.no_internet_title), getString(R.string.no_internet_message));
                }
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Emptying the field clears both result lists, hands them to the adapter and posts
                // a refresh that shows a count of zero and dismisses any loader. Non-empty edits
                // start no search; searches run only on submit.
                if (TextUtils.isEmpty(s)) {
                    searchlist.clear();
                    searchArticleList.clear();
                    adapter.setNewSearchArticleList(searchArticleList);
                    adapter.setNewSearchList(searchlist);
                    recyclerView.post(new Runnable() {
                        public void run() {
                            adapter.notifyDataSetChanged();
                            if (com.jaldatix.storyboardKIWI.constants.KIWIConstants.inverseSearchResultCount) {
                                textView10.setText(getResources().getString(R.string.full_screen_dialog_counts) + " " + searchlist.size());
                            } else {
                                textView10.setText(searchlist.size() + " " + getResources().getString(R.string.full_screen_dialog_counts));
                            }
                            if (myLoader != null) {
                                myLoader.dismiss();
                            }
                        }
                    });
                }
                return false;
            }
        });

        // Without a connection the new state is neither stored nor searched. With one, the flag
        // goes to the field, the adapter and preferences, and any non-empty query is searched
        // again as an edition search.
        switch1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (InternetUtility.isInternetAvailable(getActivity())) {
                    isAdvanced = isChecked;
                    adapter.isAdvanced = isChecked;
                    SharedPreferenceManager.setSearchIsAdvanced(getContext(), isAdvanced);

                    if (searchView.getQuery().toString().isEmpty()) {
                        Log.e("FSSD", "switch status:" + isAdvanced);
                    } else {
                        searchdata(searchView.getQuery().toString(), isAdvanced);
                        // searchString here is the query restored when the view was built, not
                        // necessarily the current text.
                        Log.e("FSSD", "switch status:" + isAdvanced + " search str:" + searchString);
                    }
                }
            }
        });
        // Reruns the restored query when the dialog opens. When offline it is skipped quietly,
        // with none of the alert that a submit shows.
        if (!searchView.getQuery().toString().trim().equals("")) {
            if (InternetUtility.isInternetAvailable(getActivity())) {
                if (isEdities) {
                    searchdata(searchView.getQuery().toString(), isAdvanced);
                } else {
                    searchdataArticle(searchView.getQuery().toString());
                }
            }
        }

        return view;
    }

    /**
     * Passes the article and isFromSearch=true as arguments and adds the fragment on the back
     * stack under "edition_article_detail", then dismisses. If an exception is thrown, it is
     * printed and the dialog stays open.
     */
    private void startEditionArticleetailScreen(ArticleDTO articleDTO, String date) {
        try {
            EditionArticleDetailFragment articleFeedDetailFragment = new EditionArticleDetailFragment();
            Bundle b = new Bundle();
            b.putSerializable("articleObj", articleDTO);
            b.putBoolean("isFromSearch", true);
            articleFeedDetailFragment.setArguments(b);
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            FragmentTransaction fTransaction = fragmentManager.beginTransaction();
            fTransaction.add(fragment_layout_id, articleFeedDetailFragment, "edition_article_detail");
            fTransaction.addToBackStack("edition_article_detail");
            fTransaction.commit();
            dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void textRegular(TextView textView) {
        // Builds a new Typeface from the asset on every call.
        textView.setTypeface(Typeface.createFromAsset(getContext().getAssets(), fontsList[0]));
    }

    private void textBold(TextView textView) {
        // Needs fontsList to have at least two entries.
        textView.setTypeface(Typeface.createFromAsset(getContext().getAssets(), fontsList[1]));
    }

    /**
     * Shows a loader that can be cancelled by touching outside it, picks the basic or advanced
     * edition search URL and fetches. The callback replaces searchlist, notifies the adapter and
     * then calls reLoadSearchresult for the count and the loader.
     */
    private void searchdata(String searchString, boolean advanced) {
        myLoader = ReaderConstants.showDialog(getActivity());
        myLoader.show();
        myLoader.setCanceledOnTouchOutside(true);
        Handler handler = new Handler(Looper.getMainLooper());

        String magazineUrl = CoreApiConstants.getMagazineNewSearchUrl(CoreConstant.storeKey, searchString);
        // Advanced mode swaps in the advanced URL builder with the same store key and query.
        if (advanced)
            magazineUrl = CoreApiConstants.getMagazineNewSearchUrlWithAdvanced(CoreConstant.storeKey, searchString);
        Log.e("FullScreenDialog", "STOREKEY:" + CoreConstant.storeKey);
        Log.e("FullScreenDialog", "magazineUrl:" + magazineUrl);
        if (InternetUtility.isInternetAvailable(getActivity())) {
            Magazine.searchObjectMagazines(magazineUrl, new Magazine.OnMagazineSearchListener() {
                @Override
                public void onMagazineSearched(List<MagazineSearchDto> magazineDto) {
                    searchlist.clear();
                    searchlist.addAll(magazineDto);
                    adapter.setNewSearchList(searchlist);
                    adapter.notifyDataSetChanged();
                    reLoadSearchresult();
                }
            });
        } else {
            CommonUtility.showAlert(getActivity(), getString(R.string.no_internet_title), getString(R.string.no_internet_message));
        }
    }

    /**
     * Fetches the full detail for one edition id and opens it.
     * KIWIConstants.showNewSingleBrandView chooses between the single-brand screen and the classic
     * edition detail.
     */
    private void searchToEditiesdata(String editonId) {
        myLoader = ReaderConstants.showDialog(getActivity());
        myLoader.show();
        myLoader.setCanceledOnTouchOutside(true);
        Handler handler = new Handler(Looper.getMainLooper());

        String magazineUrl = CoreApiConstants.getMagazineFromSearchUrl(CoreConstant.storeKey, editonId);
        Log.e("FullScreenDialog", "STOREKEY:" + CoreConstant.storeKey);
        Log.e("FullScreenDialog", "magazineUrl:" + magazineUrl);
        if (InternetUtility.isInternetAvailable(getActivity())) {
            Magazine.searchObjectToMagazines(magazineUrl, new Magazine.OnMagazineSearchToObjectListener() {
                @Override
                public void onMagazineSearched(MagazineDetailDto magazineDetailDto) {
                    // Posted through a Handler on the main looper, so the loader is dismissed on
                    // the UI thread whichever thread delivers the callback.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (myLoader != null) {
                                myLoader.dismiss();
                            }
                        }
                    });
                    Log.d("mytag", "onMagazineSearched: showNewSingleBrandView:: " + KIWIConstants.showNewSingleBrandView);
                    // A dialog closed before the answer came opens nothing.
                    if (!isAdded()) return;
                    if (KIWIConstants.showNewSingleBrandView) {
                        callNewMagazineDetailSB(magazineDetailDto);
                    } else {
                        start_editiesFeedDetailScreen(magazineDetailDto);
                    }
                }
            });
        } else {
            CommonUtility.showAlert(getActivity(), getString(R.string.no_internet_title), getString(R.string.no_internet_message));
        }
    }

    /**
     * Builds a feed search URL from the store key, the fixed arguments 99 and 0, the configured
     * article type and the query. The callback replaces searchArticleList and refreshes through
     * reLoadSearchresult.
     */
    private void searchdataArticle(String searchString) {
        myLoader = ReaderConstants.showDialog(getActivity());
        myLoader.show();
        myLoader.setCanceledOnTouchOutside(true);
        Handler handler = new Handler(Looper.getMainLooper());

        String magazineUrl = CoreApiConstants.feedApiSearchWithPageConfigId(CoreConstant.storeKey,
                99,
                0,
                CoreConstant.UseArticleType.getValue(),
                searchString,
                getContext());
        Log.e("FullScreenDialog", "STOREKEY:" + CoreConstant.storeKey);
        Log.e("FullScreenDialog", "magazineUrl:" + magazineUrl);
        if (InternetUtility.isInternetAvailable(getActivity())) {
            DynamicPage.getfeedapidataFullScreenSeacrh(magazineUrl, new DynamicPage.OnFeedApiLoadListnerFullScreenSearch() {
                @Override
                public void onFeedApiLoaded(List<ArticleDTO> articleFeedList) {
                    searchArticleList.clear();
                    searchArticleList.addAll(articleFeedList);
                    adapter.setNewSearchArticleList(searchArticleList);
                    reLoadSearchresult();
                }

            });
        } else {
            CommonUtility.showAlert(getActivity(), getString(R.string.no_internet_title), getString(R.string.no_internet_message));
        }
    }

    /**
     * Sets the adapter's mode first so it renders the matching list, then posts the notify, the
     * count and the loader dismissal. The count follows the mode: in articles mode with 12
     * articles and 4 older editions held, it shows 12.
     */
    void reLoadSearchresult() {
        adapter.setIsEdities(isEdities);
        if (isEdities) {
            recyclerView.post(new Runnable() {
                public void run() {
                    adapter.notifyDataSetChanged();
                    if (com.jaldatix.storyboardKIWI.constants.KIWIConstants.inverseSearchResultCount) {
                        textView10.setText(getResources().getString(R.string.full_screen_dialog_counts) + " " + searchlist.size());
                    } else {
                        textView10.setText(searchlist.size() + " " + getResources().getString(R.string.full_screen_dialog_counts));
                    }
                    if (myLoader != null) {
                        myLoader.dismiss();
                    }
                }
            });
        } else {
            recyclerView.post(new Runnable() {
                public void run() {
                    adapter.notifyDataSetChanged();
                    if (com.jaldatix.storyboardKIWI.constants.KIWIConstants.inverseSearchResultCount) {
                        textView10.setText(getResources().getString(R.string.full_screen_dialog_counts) + " " + searchArticleList.size());
                    } else {
                        textView10.setText(searchArticleList.size() + " " + getResources().getString(R.string.full_screen_dialog_counts));
                    }
                    if (myLoader != null) {
                        myLoader.dismiss();
                    }
                }
            });
        }
    }

    /**
     * Adds the feed article screen on the back stack under "article_feed_detail" and dismisses; if
     * an exception is thrown, it is printed and the dialog stays open.
     */
    private void start_articleFeedDetailScreen(ArticleDTO item, String date) {

        try {
            ArticleFeedDetailFragment articleFeedDetailFragment = new ArticleFeedDetailFragment(item, false, date);
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            FragmentTransaction fTransaction = fragmentManager.beginTransaction();
            fTransaction.add(fragment_layout_id, articleFeedDetailFragment, "article_feed_detail");
            fTransaction.addToBackStack("article_feed_detail");
            fTransaction.commit();
            dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void start_editiesFeedDetailScreen(MagazineDetailDto magazineDetailDto) {
        // Uses the fragment manager this dialog belongs to rather than the activity's. It adds no
        // back stack entry and no tag, and it has no try block.
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fTransaction = fragmentManager.beginTransaction();
        fTransaction.add(fragment_layout_id, new MagazineDetailFragmentKIWI(magazineDetailDto,true));
        fTransaction.commit();
        dismiss();
    }

    /**
     * Adds the single-brand detail to the activity content layout from CoreKIWIActivity rather
     * than fragment_layout_id, on the back stack under "sbDetail". If that layout already shows a
     * SigleBrandDetailFragment, nothing is added and the dialog stays open.
     */
    private void callNewMagazineDetailSB(MagazineDetailDto magazineDetailDto) {
        try {
            SigleBrandDetailFragment mdFragment = new SigleBrandDetailFragment();
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            Fragment kiwi = (Fragment) fragmentManager.findFragmentById(CoreKIWIActivity.getkiwicontent_layout());
            Bundle mBundle = new Bundle();
            Log.d("mytag", "openEditionDetailSingleBrand: ::");
            mBundle.putSerializable("MagazineDetailObj", magazineDetailDto);
            if (!(kiwi instanceof SigleBrandDetailFragment)) {
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                mdFragment.setArguments(mBundle);
                fragmentTransaction.add(CoreKIWIActivity.getkiwicontent_layout(), mdFragment);
                fragmentTransaction.addToBackStack("sbDetail");
                fragmentTransaction.commit();
                dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "openEditionDetailSingleBrand: Exc: " + e);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The dialog window exists by onStart, so the full-size layout is set here; the null check
        // covers a fragment shown without a dialog.
        Dialog dialog = getDialog();
        if (dialog != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setLayout(width, height);
        }
    }

    @Override
    public void onActivityCreated(Bundle arg0) {
        super.onActivityCreated(arg0);
        // Applies the dialog animation style to the window; unlike onStart, this assumes
        // getDialog() is non-null.
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    }


}
