package com.jaldatix.storyboardKIWI.fragments;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import com.ee.jaldatix.core.CoreSetup;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.article.Article;
import com.ee.jaldatix.core.dto.article.DynamicPage;
import com.ee.jaldatix.core.dto.article.DynamicPageDto;
import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.ee.jaldatix.core.dto.magazine.MagazineFilter;
import com.ee.jaldatix.core.dto.store.Store;
import com.ee.jaldatix.core.interfaces.OnMagazineContentDownloadListener;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.FileUtility;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.ee.jaldatix.core.utility.QueueHandler;
import com.ee.jaldatix.core.utility.SharedPreferenceManager;
import com.example.KIWI.R;
import com.jaldatix.storyboardKIWI.constants.KIWIConstants;
import com.jaldatix.storyboardKIWI.utility.CommonUtilityKIWI;
import java.util.ArrayList;
import java.util.List;
import nl.jaldatix.dto.ArticleDTO;

// KIWI variant of HomeFragment. Builds the Home screen (UI layout + data-binding)
// and handles onClick callbacks for buttons and interactive widgets.
// This part: the personal magazine row, download progress and onFeedApiLoaded.

public class HomeFragment extends Fragment implements View.OnClickListener, Store.OnStoreLoadedListener, Article.Onmagazineloaded, MagazineFilter.OnMagazineFilterLoadedListener, Article.OnArticleLoadedListener, Store.OnlastAddedListener,  Store.OnPersonalListListener, Article.Onmagazinecontentloaded, Article.OnmagazineloadedExtended, OnMagazineContentDownloadListener, DynamicPage.OnFeedApiLoadListner, DynamicPage.OnFeedListApiLoadListner {
    CoreSetup setup;
    private LinearLayout ll_personal_list, last_add_linear;

    private boolean personalCreated = false;
    private ArrayList<ArticleDTO> feedBannerApiData = new ArrayList<>();

    private TextView textremaining;
    private LayoutInflater layoutInflater;
    private TextView txtmore;
    private LinearLayout progresshome;
    private ProgressBar progressloader;
    View view1;
    private boolean fontChangeCore = KIWIConstants.FontChangeCore;
    private String[] fontsListCore = KIWIConstants.FontsListCore;

    private int more = 8;
    private int Count = 0;
    private int imageCount = 25000;
    private boolean loggedIn = false;

    ArrayList<View> v = new ArrayList<>();


    /**
     * Reads the stored personal list off the main thread and posts all UI work back to the main
     * looper. The row is redrawn only when online, logged in, getPersonalisedList is on, and the
     * stored list is non-empty.
     */
    public void onPersonaLsitloadedReload() {
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<MagazineDetailDto> dto = FileUtility.getpersonal_listing(getActivity());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (InternetUtility.isInternetAvailable(getActivity())) {
                            boolean loggedIn = SharedPreferenceManager.loggedIn(getActivity());
                            Log.e("HomeFragment", "LoggedIn " + loggedIn);
                            if (loggedIn && KIWIConstants.getPersonalisedList) {
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // give the personal list request time to finish before redrawing
                                        SystemClock.sleep(3100);
                                        if (dto != null && dto.size() > 0) {
                                            handler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (!personalCreated) {
                                                        // The same list read from the file is written back
                                                        // before the row is drawn.
                                                        FileUtility.write_personal_list(getActivity(), dto);
                                                        Log.e("onPersonaListReloaded", "write_personal_list: " + dto.size());
                                                        set_personal_data(dto);
                                                    }
                                                }
                                            });
                                        }
                                    }
                                }).start();
                            }
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Builds the "my personal offer" row and adds it to ll_personal_list. The row is tagged
     * "personal" and tracked in v so a later redraw can find and drop it.
     */
    private void set_personal_data(List<MagazineDetailDto> personal_list) {
        final View view = layoutInflater.inflate(R.layout.home_listview_item, null);

        // Clears any earlier "personal" row first, so repeated reloads leave one row on screen
        // instead of stacking copies.
        removeContainsTag("personal");
        v.add(view);
        view.setTag("personal");
        Log.d("mytag", "set_personal_data::" + view.getTag());


        TextView view1 = (TextView) view.findViewById(R.id.listview_item_title);
        txtmore = (TextView) view.findViewById(R.id.listview_item_more);

        final HorizontalScrollView scrollview_main = (HorizontalScrollView) view.findViewById(R.id.scrollview_main);

        final LinearLayout hlv_ll = (LinearLayout) view.findViewById(R.id.hlv_ll);

        view1.setText(getResources().getString(R.string.my_personal_offer));
        if(fontChangeCore) {

            if(fontsListCore.length > 0) {
                if(fontsListCore.length == 1) {
                    textRegular(view1);
                    textRegular(txtmore);
                } else {
                    textRegular(txtmore);
                    textRegular(view1);
                }
            }
        }


        // Paging is wired only when there are more than `more` (8) items. Shorter lists show every
        // item at once and need no "more" link or cell.
        if (personal_list.size() > more) {
            txtmore.setText(getResources().getString(R.string.content_meer));
            // Tag 0 lets the click handler below call findViewWithTag(0) on hlv_ll.
            // findViewWithTag also checks the view itself, so it returns hlv_ll, and the next page
            // is appended to this same row.
            hlv_ll.setTag(0);
            txtmore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    List<MagazineDetailDto> articles = FileUtility.getpersonal_listing(getActivity());
                    int childler = hlv_ll.getChildCount();
                    // If fewer than `more` items stay unshown, this click reveals the last of
                    // them, so the "more" text is cleared.
                    if ((articles.size() - childler) < more) {
                        txtmore.setText("");
                    }
                    // The last child is always the trailing "more" cell. It is removed before
                    // performClick so the child count below counts only magazine cells.
                    hlv_ll.removeViewAt(hlv_ll.getChildCount() - 1);
                    hlv_ll.performClick();
                    // The delay gives the new cells time to lay out before the row scrolls to its
                    // right end.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            scrollview_main.fullScroll(View.FOCUS_RIGHT);
                        }
                    }, 1000);
                }
            });

            hlv_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int randomint = (int) v.getTag();
                    LinearLayout morelayout = v.findViewWithTag(randomint);
                    List<MagazineDetailDto> articles = FileUtility.getpersonal_listing(getActivity());
                    add_data_magazine_more_personal(articles, morelayout);
                }
            });
        }
            ll_personal_list.addView(view);
            add_data_magazine_personal(personal_list, hlv_ll, txtmore);
    }

    /**
     * Appends the next page of cells to hlv_ll, whose children must be magazine cells only (the
     * "more" cell already removed). Example with more = 8 and 20 items: count 7, total_count 13 >
     * 8, so show_count = 14, cells 7..13 are added and a new "more" cell follows. On the next
     * click count is 14 and total_count 6, so show_count = 20, the rest is shown and no "more"
     * cell is added.
     */
    private void add_data_magazine_more_personal(final List<MagazineDetailDto> articles, final LinearLayout hlv_ll) {
        int count = hlv_ll.getChildCount();
        int total_count = articles.size() - count;
        int show_count = more;
        if (total_count > more) {
            show_count = more + count - 1;
        } else {
            show_count = articles.size();
        }
        for (int i = count; i < show_count; i++) {
            View view = null;
            if(!KIWIConstants.homeFragmentOnlyImageCell) {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.horizontal_listview_item, null);
            } else {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.horizontal_listview_item_only_image, null);
            }
            // Count and imageCount give each cell's text and background views unique ids, which
            // checkDownloadingStatus receives. imageCount starts at 25000 so the two id ranges do
            // not meet for an ordinary number of cells.
            Count = Count + 1;
            imageCount = imageCount + 1;
            hlv_ll.addView(view);
            RelativeLayout rl_kiwi_magazine = (RelativeLayout) view.findViewById(R.id.rl_kiwi_magazine);
            ImageView listview_item_hlv = (ImageView) view.findViewById(R.id.list_item_hlv);
            if(KIWIConstants.RemoveBackgroundMagazines) {
                rl_kiwi_magazine.setBackgroundResource(0);

                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) listview_item_hlv.getLayoutParams();
                layoutParams.setMargins(0, 0, 0, 0);
                listview_item_hlv.setLayoutParams(layoutParams);
            }
            TextView hlv_item_text_type = (TextView) view.findViewById(R.id.hlv_item_text_type);
            // The id is reassigned here, so later lookups of this view must use Count, not
            // R.id.hlv_item_text_type.
            hlv_item_text_type.setId(Count);


            TextView hlv_item_text_bg = (TextView) view.findViewById(R.id.hlv_item_text_bg);

            // With a single core font both texts use the regular face. With more fonts the
            // background text uses the bold one.
            if(fontChangeCore) {
                if(fontsListCore.length > 0) {
                    if(fontsListCore.length == 1) {
                        textRegular(hlv_item_text_bg);
                        textRegular(hlv_item_text_type);
                    }
                    else {
                        textRegular(hlv_item_text_type);
                        textBold(hlv_item_text_bg);
                    }
                }
            }

            ImageView imageview_bg = (ImageView) view.findViewById(R.id.imageview_bg);
            imageview_bg.setId(imageCount);

            RelativeLayout relativeLayout_item = (RelativeLayout) view.findViewById(R.id.relativeLayout_item);
            LinearLayout ll_download_or_not = (LinearLayout) view.findViewById(R.id.ll_download_or_not);
            String thumb = articles.get(i).thumbnail;
            MagazineDetailDto obj = articles.get(i);
            LinearLayout loader = (LinearLayout) view.findViewById(R.id.loader);
            checkDownloadingStatus(obj, hlv_item_text_type, hlv_item_text_bg, imageview_bg, hlv_ll,ll_download_or_not, hlv_item_text_type.getId(), imageCount, loader);

            // Tag format is "index,magazineId". The click handler splits on the comma and opens
            // the detail screen with the second part.
            listview_item_hlv.setTag(i + "," + obj.id);
            listview_item_hlv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String tag = (String) v.getTag();
                    String arr[] = tag.split(",");
                    String id = arr[0];
                    String id_mag = arr[1];
                    magazine_detail_screen(id_mag, false, true);
                }
            });

            // Tag format is "index,personal,magazineId". The fragment's own onClick reads it to
            // tell personal-row download taps from other rows.
            ll_download_or_not.setTag(i + ","+"personal,"+obj.id);
            ll_download_or_not.setOnClickListener(this);
            CommonUtilityKIWI.cacheLoadingImage(getActivity(), String.valueOf(articles.get(i).id), listview_item_hlv);
        }

        // A "more" cell is added only while more than `more` items were still unshown before this
        // page, so the last page ends without one.
        if (total_count > more) {
            View view = null;
            if(!KIWIConstants.homeFragmentOnlyImageCell) {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.more_layout, null);
            } else {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.more_layout_only_image, null);
            }
            RelativeLayout relativeLayout_item = (RelativeLayout) view.findViewById(R.id.relativeLayout_item);
            TextView hlv_item_text_type = (TextView) view.findViewById(R.id.hlv_item_text_type);
            // Same paging as the txtmore link: drop this cell, clear the link when fewer than
            // `more` remain, then trigger hlv_ll's click to load the next page.
            relativeLayout_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    List<MagazineDetailDto> articles = FileUtility.getpersonal_listing(getActivity());
                    int childler = hlv_ll.getChildCount();
                    if ((articles.size() - childler) < more) {
                        txtmore.setText("");
                    }
                    hlv_ll.removeViewAt(hlv_ll.getChildCount() - 1);
                    hlv_ll.performClick();
                }
            });
            hlv_ll.addView(view);
        }

    }

    /**
     * Draws the first page of the personal row from scratch. With more than `more` items it shows
     * more - 1 cells plus a "more" cell, so the first page is always `more` children wide (for
     * example, 7 magazines plus "more").
     */
    private void add_data_magazine_personal(final List<MagazineDetailDto> articles, final LinearLayout hlv_ll,
                                            final TextView txtmore) {
        int show_count = 0;
        if (articles.size() > more) {
            show_count = more - 1;
        } else {
            show_count = articles.size();
        }
        // The row is rebuilt from scratch, so earlier children are removed and the paging math
        // starts at zero.
        hlv_ll.removeAllViews();
        for (int i = 0; i < show_count; i++) {
            // Set once any cell exists. onPersonaLsitloadedReload checks it and skips redrawing a
            // row that is already built. An empty list leaves it false.
            personalCreated = true;
            View view = null;
            if(!KIWIConstants.homeFragmentOnlyImageCell) {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.horizontal_listview_item, null);
            } else {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.horizontal_listview_item_only_image, null);
            }
            Count = Count + 1;
            imageCount = imageCount + 1;
            hlv_ll.addView(view);
            RelativeLayout rl_kiwi_magazine = (RelativeLayout) view.findViewById(R.id.rl_kiwi_magazine);
            ImageView listview_item_hlv = (ImageView) view.findViewById(R.id.list_item_hlv);
            if(KIWIConstants.RemoveBackgroundMagazines) {
                rl_kiwi_magazine.setBackgroundResource(0);

                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) listview_item_hlv.getLayoutParams();
                layoutParams.setMargins(0, 0, 0, 0);
                listview_item_hlv.setLayoutParams(layoutParams);
            }
            TextView hlv_item_text_type = (TextView) view.findViewById(R.id.hlv_item_text_type);
            hlv_item_text_type.setId(Count);
            TextView hlv_item_text_bg = (TextView) view.findViewById(R.id.hlv_item_text_bg);

            if(fontChangeCore) {
                if(fontsListCore.length > 0) {
                    if(fontsListCore.length == 1) {
                        textRegular(hlv_item_text_bg);
                        textRegular(hlv_item_text_type);
                    }
                    else {
                        textRegular(hlv_item_text_type);
                        textBold(hlv_item_text_bg);
                    }
                }
            }

            ImageView imageview_bg = (ImageView) view.findViewById(R.id.imageview_bg);
            imageview_bg.setId(imageCount);

            RelativeLayout relativeLayout_item = (RelativeLayout) view.findViewById(R.id.relativeLayout_item);
            LinearLayout ll_download_or_not = (LinearLayout) view.findViewById(R.id.ll_download_or_not);
            String thumb = articles.get(i).thumbnail;
            MagazineDetailDto obj = articles.get(i);
            LinearLayout loader = (LinearLayout) view.findViewById(R.id.loader);
            checkDownloadingStatus(obj, hlv_item_text_type, hlv_item_text_bg, imageview_bg, hlv_ll,ll_download_or_not, hlv_item_text_type.getId(), imageCount, loader);

            listview_item_hlv.setTag(i + "," + obj.id);
            listview_item_hlv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String tag = (String) v.getTag();
                    String arr[] = tag.split(",");
                    String id = arr[0];
                    String id_mag = arr[1];
                    magazine_detail_screen(id_mag, false, true);
                }
            });

            ll_download_or_not.setTag(i + ","+"personal,"+obj.id);
            ll_download_or_not.setOnClickListener(this);
            CommonUtilityKIWI.cacheLoadingImage(getActivity(), String.valueOf(articles.get(i).id), listview_item_hlv);
        }
        if (articles.size() > more) {
            View view = null;
            if(!KIWIConstants.homeFragmentOnlyImageCell) {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.more_layout, null);
            } else {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.more_layout_only_image, null);
            }
            RelativeLayout relativeLayout_item = (RelativeLayout) view.findViewById(R.id.relativeLayout_item);
            TextView hlv_item_text_type = (TextView) view.findViewById(R.id.hlv_item_text_type);
            relativeLayout_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    List<MagazineDetailDto> articles = FileUtility.getpersonal_listing(getActivity());
                    int childler = hlv_ll.getChildCount();
                    if ((articles.size() - childler) < more) {
                        txtmore.setText("");
                    }
                    hlv_ll.removeViewAt(hlv_ll.getChildCount() - 1);
                    hlv_ll.performClick();
                }
            });
            hlv_ll.addView(view);
        }
    }


    /**
     * Shows DownloadManagerFragment as a dialog under the tag "downloadManager".
     */
    void launchDownloadManager() {
        DownloadManagerFragment df = new DownloadManagerFragment();
        df.show(getFragmentManager().beginTransaction(), "downloadManager");
    }


    @Override
    public void onMagazineContentDownloaded(boolean downloaded, MagazineDetailDto magazine) {
        startCachedLoading();
    }

    /**
     * Removes the tracked row views from last_add_linear, then reloads the store, personal and
     * last-added sections. Any exception is swallowed, so a failed reload leaves the screen as it
     * was.
     */
    void startCachedLoading(){
        try {
            for (View itemView: v){
                last_add_linear.removeView(itemView);
            }

            HomeFragment.this.onStoreLoadedReloader();
            HomeFragment.this.onPersonaLsitloadedReload();
            HomeFragment.this.onLastDataLoadedReload();

        }catch (Exception e){

        }
    }

    /**
     * Called for download progress. It returns early when the fragment is not visible so hidden
     * views are not touched.
     */
    @Override
    public void onMagazineContentDownloadingProgress(int percent) {
        if(!isVisible()){
            return;
        }

        Log.d("downloading", "Its me Home Now");

        if(QueueHandler.shared.getFromQueue() == null) {
            progresshome.setVisibility(View.GONE);
        } else {
            progresshome.setVisibility(View.VISIBLE);
        }

        int count = QueueHandler.shared.getQueueCount();

        // When the queue is empty but downloads failed, the bar stays visible with the failed
        // count and the progress is reset to 0, instead of being hidden.
        if(QueueHandler.shared.getFailedDownloadsList() != null && QueueHandler.shared.getFailedDownloadsList().size() >= 1 && count == 0) {
            progresshome.setVisibility(View.VISIBLE);
            textremaining.setText(QueueHandler.shared.getFailedDownloadsList().size() + " " + getResources().getString(R.string.downloading_progress_failed));
            progressloader.setProgress(0);
        } else {
            // An empty queue with no failures hides the bar. Otherwise the remaining count and the
            // current percent are shown.
            if(count == 0) {
                progresshome.setVisibility(View.GONE);
            } else {
               textremaining.setText(count + " " + getResources().getString(R.string.downloading));
               progresshome.setVisibility(View.VISIBLE);
               progressloader.setProgress(percent);
            }
        }

    }

    @Override
    public void onFeedApiLoaded(List<ArticleDTO> output, DynamicPageDto viewDataObj, String categoryName, int viewType, boolean hasHero, int catNum, int forDevice) {
        Log.e("HomeFragment","onFeedApiLoaded: ======================>");
        if(output != null) {
            Log.e("HomeFragment","onFeedApiLoaded:" + output.size());
            feedBannerApiData.clear();
            feedBannerApiData.addAll(output);
        }

        // Calling vertical list api feed
        if(KIWIConstants.homeFeedVerticalList) {
            // Check feed vertical list on tablet devices only
            try {
                if(CommonUtility.isTablet(getContext())) {
                    // Fixed request values for the vertical home list: feed id 2 and the value 3
                    // for the next argument.
                    int verticalFeedId = 2;
                    String verticalFeedUrl = CoreApiConstants.feedApiCategoryHome(setup.getVariableStoreMainKey(), verticalFeedId, 3, CoreConstant.UseArticleType.getValue(), "", getContext());
                    Log.e("FeedAPI Url :==> ", verticalFeedUrl);
                    DynamicPage.getfeedapiHomeList(verticalFeedUrl, this);

                } else {
                    KIWIConstants.homeFeedVerticalList = false;
                }
            } catch (Exception e) {
                Log.e("HomeFragment", "isTablet home crash Test");
            }
        }

        int catID = 0;
        if(viewDataObj != null) {
            catID = viewDataObj.ViewAmountTablet;
        }

        Log.d("mytag", "onFeedApiLoaded: forDevice: "+forDevice);

        // forDevice chooses the target: 0 shows on all devices, 1 on phones only, 2 on tablets
        // only. Any other value shows nothing.
        if(forDevice == 0) {
            setData(feedBannerApiData, categoryName, viewType, hasHero, catNum, forDevice);
        } else if(forDevice == 1){
            if(!CommonUtility.isTablet(getActivity())){
                setData(feedBannerApiData, categoryName, viewType, hasHero, catNum, forDevice);
            }else {
                // This logs the resource id number, not the message text.
                Log.d("mytag", "onFeedApiLoaded: "+com.example.nmcore.R.string.forDevice_msg);
            }
        }else if(forDevice == 2){
            if(CommonUtility.isTablet(getActivity())){
                setData(feedBannerApiData, categoryName, viewType, hasHero, catNum, forDevice);
            }else {
                Log.d("mytag", "onFeedApiLoaded: "+com.example.nmcore.R.string.forDevice_msg);
            }
        }
    }
}
