/*
 * Extends a core article detail screen so that an article's content is shown or hidden according
 * to a remaining-reads quota. onActivityCreated fills in the details and picks a path: reader
 * articles show at once, favorites show and replay the quota cached in history, and other articles
 * ask the remaining-time API when online or fall back to the history copy when offline. Every path
 * that has a quota meets in onArticleRemainingTimeListener, which stores it, writes the counter
 * text and either shows the content and marks the article read or hides it. onArticleRead then
 * adds the article to history, so later opens take the history path. The two edition buttons load
 * a store's magazines and open a dialog for the first one, through magazinHandler.
 */
package com.jaldatix.storyboardKIWI.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.CoreChildActivity;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.article.Article;
import com.ee.jaldatix.core.dto.article.ArticleReadDto;
import com.ee.jaldatix.core.dto.magazine.Magazine;
import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.ee.jaldatix.core.dto.store.StoreDto;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.FileUtility;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.example.KIWI.R;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.jaldatix.storyboardKIWI.SubscriptionActivity;
import com.jaldatix.storyboardKIWI.constants.KIWIConstants;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;

import nl.jaldatix.ReaderConstants;
import nl.jaldatix.dto.ArticleDTO;
import nl.jaldatix.dto.ArticleRemainingTimeDto;
import nl.jaldatix.tagmanager.TagManagerUtil;

public class ArticleDetailFragment extends com.ee.jaldatix.core.fragments.ArticleDetailFragment
        implements Article.OnArticleRemainingTimeListener, Article.OnArticleReadListener {
    PopupWindow popupWindow;
    /**
     * Receives a Bundle holding magazineUrl and magazineList, from the online loader or from
     * loadMagazine's offline branch. It adds the list to the cached map, where the URL is the key,
     * saves the map, and opens a dialog for the first magazine. It is built without an explicit
     * Looper, so it binds to the looper of the thread that constructs the fragment.
     */
    Handler magazinHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (myLoader != null) {
                myLoader.dismiss();
            }
            Bundle data;
            data = msg.getData();
            String magazineUrl = data.getString("magazineUrl");
            List<MagazineDetailDto> magazineList = (List<MagazineDetailDto>) data.getSerializable("magazineList");
            data.getBoolean("magazineLastStore", false);
            HashMap<String, List<MagazineDetailDto>> myMagazinesHashMap = FileUtility.getMagazineHashmap(Core.getInstance().getCoreSetup().getAppContext());
            // The stored map can be absent on first use, so an empty map is started and the list
            // becomes its first entry.
            if (myMagazinesHashMap == null) {
                myMagazinesHashMap = new HashMap<String, List<MagazineDetailDto>>();
            }
            // Both values must be present to cache anything, and a list already stored under the
            // same URL is replaced.
            if (magazineUrl != null && magazineList != null) {
                myMagazinesHashMap.put(magazineUrl, magazineList);
                FileUtility.addMagazine(Core.getInstance().getCoreSetup().getAppContext(), myMagazinesHashMap);
            }
            // A null or empty list opens no dialog.
            if (magazineList != null && !magazineList.isEmpty())
                showMagazineDialog(magazineList.get(0));
        }
    };
    /**
     * The last non-null quota received. It is kept so that a later callback with null still
     * evaluates the gate against the previous value.
     */
    private ArticleRemainingTimeDto articleRemainingTimeDto = null;

    /**
     * The list, position, category title and favorite flag go to the base class, and this class
     * reads them there as articleList, selectedPos, categoryTitle and isFavorite.
     */
    public ArticleDetailFragment(List<ArticleDTO> articleList, int selectedPos, String categoryTitle, boolean isFavorite) {
        super(articleList, selectedPos, categoryTitle, isFavorite);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The screen-view event is sent on every resume, but only while this flag is enabled.
        if (KIWIConstants.enableRecordScreen)
            recordScreen();

    }

    /**
     * Logs a Firebase SCREEN_VIEW with a fixed screen name and the runtime class's simple name as
     * the screen class.
     */
    private void recordScreen() {

        Bundle bundle = new Bundle();
        FirebaseAnalytics fbAnalytics = ReaderConstants.getFirebaseAnalytics(getActivity());
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "Article Detail Screen");
        bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, getClass().getSimpleName());
        fbAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
        Log.d("mytag", "onResume: Screen Recorded ArticleDetailFragment");

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Everything is hidden first, so the content stays hidden unless a later branch explicitly
        // shows it. The loader stays up while the remaining-time request runs.
        hideAll();
        myLoader = ReaderConstants.showDialog(getActivity());
        myLoader.show();
        myLoader.setCanceledOnTouchOutside(true);
        // The details are filled before any gating decision, and the buy and login buttons follow
        // static flags rather than the quota.
        setDetails(articleList.get(selectedPos));
        if (CoreConstant.article_detail_hide_buy_button)
            buyBtn.setVisibility(View.GONE);
        else
            buyBtn.setVisibility(View.VISIBLE);
        if (CoreConstant.article_detail_hide_login_button)
            subscribeBtn.setVisibility(View.GONE);
        else
            subscribeBtn.setVisibility(View.VISIBLE);
        // Articles opened from the reader skip the quota entirely.
        if (articleList.get(selectedPos).isFromReader) {
            showArticleContent();
            hideContentForReader();
        } else {
            ArticleDTO historyArticle = FileUtility.getHistoryArticle(Core.getInstance().getCoreSetup().getAppContext(), articleList.get(selectedPos).articleId);
            // Favorites are shown whatever the quota. A history copy only replays its cached quota
            // to update the counter, and that can still hide the content if the read limit is
            // exceeded.
            if (isFavorite) {

                showArticleContent();
                if (historyArticle != null) {
                    onArticleRemainingTimeListener(historyArticle.remainingTimeDto);
                }

            } else {
                // When online, the quota comes from the server. The result returns asynchronously
                // to onArticleRemainingTimeListener because this fragment is passed as the
                // listener.
                if (InternetUtility.isInternetAvailable(getActivity())) {
                    String url = CoreApiConstants.getArticleRemainingTimeURL(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), CoreApiConstants.getDeviceId(Core.getInstance().getCoreSetup().getAppContext()));
                    Log.d("mytag", "functionality: articleRemainingTimeURL2: " + url);

                    try {
                        // The category is encoded into a local copy, so the field keeps the plain
                        // name for makeArticleAsRead, which encodes it itself.
                        String encodedCategory = URLEncoder.encode(categoryTitle, "utf-8");
                        String deviceId = CoreApiConstants.getDeviceId(getActivity().getApplicationContext());
                        String apiKey = CoreConstant.storeKey;
                        Article.getTimeRemainingAPIUsingRetrofit(url, apiKey, "get", deviceId, encodedCategory, this);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                } else {
                    // When offline, only an article already in history can be shown. Otherwise the
                    // screen stays hidden.
                    if (historyArticle != null) {
                        showArticleContent();
                        onArticleRemainingTimeListener(historyArticle.remainingTimeDto);
                    }
                }
            }
        }

        // The superclass runs after the article state has been prepared here.
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
    }
    /**
     * Builds the mark-read URL from the store key, article id and device id and appends an encoded
     * cat parameter. If encoding fails, the raw name is appended instead. The start time logged
     * here pairs with the end time logged in onArticleRead, which is where the result arrives.
     */
    private void makeArticleAsRead(int articleId, String catName) {
        CommonUtility.showLog("Article MarkHistory = " + CoreApiConstants.getMarkArticleReadURL(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), articleId, CoreApiConstants.getDeviceId(Core.getInstance().getCoreSetup().getAppContext())) + "\n StartTime =" + System.currentTimeMillis());
        try {
            catName = URLEncoder.encode(catName, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Article.markArticleAsRead(CoreApiConstants.getMarkArticleReadURL(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), articleId, CoreApiConstants.getDeviceId(Core.getInstance().getCoreSetup().getAppContext())) + "&cat=" + catName, this);

    }
    /**
     * Looks up the store whose title matches case-insensitively and stops at the first match, so
     * if no title matches nothing happens. Online, the loader fetches the magazines and reports to
     * magazinHandler. Offline, the cached list is posted to the same handler, so both paths end in
     * the same caching and dialog code.
     */
    private void loadMagazine(String storeTitle) {
        if (myLoader != null) {
            myLoader.dismiss();
        }
        List<StoreDto> storeList = FileUtility.getStores(Core.getInstance().getCoreSetup().getAppContext());
        HashMap<String, List<MagazineDetailDto>> myMagazinesHashMap = FileUtility.getMagazineHashmap(Core.getInstance().getCoreSetup().getAppContext());
        for (int i = 0; i < storeList.size(); i++) {
            if (storeList.get(i).storeTitle.equalsIgnoreCase(storeTitle)) {
                String magazineUrl = CoreApiConstants.getMagazines(storeList.get(i).storeKey);
                if (InternetUtility.isInternetAvailable(getActivity())) {
                    Magazine.startLoadingStoreMagazines(getActivity(), magazinHandler, storeList.get(i).storeKey, true);
                } else {
                    if (myLoader != null) {
                        myLoader.dismiss();
                    }
                    // Offline with a cached map that lacks this store's URL, no message is sent
                    // and no alert is shown. The alert appears only when there is no cached map at
                    // all.
                    if (myMagazinesHashMap != null) {
                        if (myMagazinesHashMap.containsKey(magazineUrl)) {
                            Message message = Message.obtain();
                            Bundle bundle = new Bundle();
                            bundle.putString("magazineUrl", magazineUrl);
                            bundle.putBoolean("magazineLastStore", true);
                            bundle.putSerializable("magazineList", (Serializable) myMagazinesHashMap.get(magazineUrl));
                            message.setData(bundle);
                            // The message goes through a Messenger wrapping the local handler, so
                            // it is delivered on that handler's looper like the online result.
                            Messenger messenger = new Messenger(magazinHandler);
                            try {
                                messenger.send(message);
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        CommonUtility.showAlert(getActivity(), getString(R.string.no_internet_title), getString(R.string.no_internet_message));
                    }
                }
                break;
            }
        }
    }

    /**
     * Any existing dialog tagged detail_dialog is removed in the same transaction that shows the
     * new one, so only one magazine dialog is on screen. When the fragment has no FragmentManager,
     * nothing is shown.
     */
    private void showMagazineDialog(MagazineDetailDto magazineDetail) {
        MagazineDetailDialogFragment newFragment = new MagazineDetailDialogFragment(magazineDetail, null);
        FragmentManager fm = getFragmentManager();
        if (fm == null)
            return;
        FragmentTransaction ft = fm.beginTransaction();
        MagazineDetailDialogFragment prev = (MagazineDetailDialogFragment) getFragmentManager().findFragmentByTag("detail_dialog");
        if (prev != null)
            ft.remove(prev);
        newFragment.show(ft, "detail_dialog");
    }

    /**
     * The ids handled here set isConditionMatch so the base class does not also handle them, and
     * all other clicks fall through to super.onClick. Subscribe and buy both open the subscriber
     * layout and differ only in the tag-manager event name.
     */
    @Override
    public void onClick(View v) {
        boolean isConditionMatch = false;

        switch (v.getId()) {
            case R.id.article_detail_close_iv:
                Core.getInstance().getNavController().ShowSearchView();
                ((CoreChildActivity) getActivity()).getSupportFragmentManager().popBackStack();
                isConditionMatch = true;
                break;
            case R.id.latest_tv:
                loadMagazine(CoreConstant.lastEditionStoreName);
                isConditionMatch = true;
                break;
            case R.id.special_tv:
                loadMagazine(CoreConstant.lastEditionStoreName2);
                isConditionMatch = true;
                break;
            case R.id.subscribe_btn:
                TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "articlesubscribeButton", title);
                Core.getInstance().getCoreSetup().getLayoutUpdateListner().onLayoutUpdateListner(getActivity(), R.id.core_container_fl, "subscriber");
                isConditionMatch = true;
                break;
            case R.id.buy_btn:
                TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "articleBuyButton", title);
                Core.getInstance().getCoreSetup().getLayoutUpdateListner().onLayoutUpdateListner(getActivity(), R.id.core_container_fl, "subscriber");
                isConditionMatch = true;
                break;
        }
        if (!isConditionMatch) {
            super.onClick(v);
        }
    }

    /**
     * Tablets get the subscription as a dialog fragment, and phones get SubscriptionActivity with
     * a push-up transition.
     */
    private void callSubscription() {
        if (CommonUtility.isTablet(getActivity())) {

            SubscriptionFragment newFragment = new SubscriptionFragment(true);
            FragmentManager fm = getFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            SubscriptionFragment prev = (SubscriptionFragment) getFragmentManager().findFragmentByTag("detail_dialog");
            if (prev != null)
                ft.remove(prev);
            newFragment.show(ft, "detail_dialog");
        } else {
            Intent subscription = new Intent(getActivity(), SubscriptionActivity.class);
            startActivity(subscription);
            CommonUtility.pushUpActivity(getActivity());
        }
    }

    /**
     * Called both by the API callback and directly with a history article's cached quota. A
     * non-null value is stored, written to disk and attached to the current article.
     */
    @Override
    public void onArticleRemainingTimeListener(ArticleRemainingTimeDto remainingTimeDto) {
        Log.d("mytag", "onArticleRemainingTimeListener: ");
        if (remainingTimeDto != null) {
            articleRemainingTimeDto = remainingTimeDto;
            FileUtility.writeUpdateArticleRemainingTime(Core.getInstance().getCoreSetup().getAppContext(), articleRemainingTimeDto);
            articleList.get(selectedPos).remainingTimeDto = articleRemainingTimeDto;
        }
        // When no quota has ever arrived, nothing below runs and the content keeps its current
        // visibility.
        if (articleRemainingTimeDto != null) {
            // cal is the number of reads still available. For example, with 0 monthly and 0
            // permanent reads, cal is 0 and a new article is hidden; with 2 monthly and 0
            // permanent, cal is 2 and the read-count check decides.
            int cal = articleRemainingTimeDto.availableMonth + articleRemainingTimeDto.availablePermanent;
            Log.d("mytag", "onArticleRemainingTimeListener: cal " + cal);
            ArticleDTO historyArticle = FileUtility.getHistoryArticle(Core.getInstance().getCoreSetup().getAppContext(), articleList.get(selectedPos).articleId);

            // Failures while updating the counter views are only printed, so the show or hide
            // decision below still runs.
            try {
                if (CoreConstant.hideUnlimited)
                    remainingTimeValuesTv.setVisibility(View.GONE);
                else
                    remainingTimeValuesTv.setVisibility(View.VISIBLE);

                // A monthly total of 1000 or more is treated as unlimited and the remaining-count
                // row is hidden. A total of 999 still shows the counter.
                if (articleRemainingTimeDto.totalMonth >= 1000) {
                    remainingTimeValuesTv.setText(getString(R.string.unlimited));
                    remainingLL.setVisibility(View.GONE);
                } else {
                    // The two string resources are chosen by whether any monthly reads remain.
                    // Both are formatted with availableMonth and followed by a space and
                    // totalMonth. For example, 3 available of 10 gives the format of 3, then "
                    // 10".
                    if (articleRemainingTimeDto.availableMonth > 0)
                        remainingTimeValuesTv.setText(String.format(getString(R.string.reminingTimeValues2), articleRemainingTimeDto.availableMonth)
                                + " " + articleRemainingTimeDto.totalMonth);
                    else
                        remainingTimeValuesTv.setText(String.format(getString(R.string.reminingTimeValues), articleRemainingTimeDto.availableMonth)
                                + " " + articleRemainingTimeDto.totalMonth);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // An article not yet in history needs both a remaining read and read <= total. For
            // example, read 5 with total 5 is shown, and read 6 with total 5 is hidden.
            if (historyArticle == null) {


                if (cal <= 0) {
                    Log.d("mytag", "History Article: hideArticleContent true cal <= 0");
                    hideArticleContent();
                } else {
                    if (articleRemainingTimeDto.read <= articleRemainingTimeDto.total) {
                        Log.d("mytag", " cal> 0 read count > 0 Show");
                        setDetails(articleObj);
                        showArticleContent();
                        // Only articles not yet in history are marked read, so reopening a history
                        // article does not count against the quota again.
                        makeArticleAsRead(articleObj.articleId, categoryTitle);
                    } else {
                        hideArticleContent();
                    }
                }

            } else {

                // article is already in history: show it if the read limit allows

                if (articleRemainingTimeDto.read <= articleRemainingTimeDto.total) {
                    setDetails(articleObj);
                    showArticleContent();
                } else {

                    hideArticleContent();
                }

            }
        }

    }

    /**
     * A confirmation that is not null shows the current article and adds it to history, which
     * sends the next open through the history branch. A null result leaves the screen as it is.
     */
    @Override
    public void onArticleRead(ArticleReadDto articleReadDto) {
        CommonUtility.showLog("Article MarkHistory EndTime =" + System.currentTimeMillis());
        if (articleReadDto != null) {
            showArticleContent();
            setDetails(articleList.get(selectedPos));
            FileUtility.addArticleToHistory(Core.getInstance().getCoreSetup().getAppContext(), articleList.get(selectedPos));
        }
    }
}
