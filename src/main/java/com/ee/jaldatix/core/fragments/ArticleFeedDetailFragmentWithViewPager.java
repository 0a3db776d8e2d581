/*
 * Shows one article inside a DialogFragment that can also serve as a page in a ViewPager. It
 * builds the title, image, intro and body from the typed entries of the article's content list and
 * renders the intro and body as HTML in two WebViews. onCreateView binds the views, wires the
 * click and font-size seekbar listeners and renders once. onResume then creates the text-to-speech
 * engine, reads the favorite state and, unless the article is a favorite, asks the remaining-time
 * API whether it may be read, before rendering again. Access is allowed when reads remain, the
 * article is free or it is already in history; otherwise a purchase layout replaces the content.
 * The remaining-time, mark-read and related-feed replies write shared fields and call setDetails
 * again, so rendering must be repeatable on the same views.
 */
package com.ee.jaldatix.core.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.CoreSetup;
import com.ee.jaldatix.core.activities.PreviewActivity;
import com.ee.jaldatix.core.activities.WebActivity;
import com.ee.jaldatix.core.adapters.RelatedArticleAdapter;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.constants.KioskServerSetting;
import com.ee.jaldatix.core.dto.ad.AdDTO;
import com.ee.jaldatix.core.dto.ad.AdManager;
import com.ee.jaldatix.core.dto.ad.AdPosition;
import com.ee.jaldatix.core.dto.article.Article;
import com.ee.jaldatix.core.dto.article.ArticleReadDto;
import com.ee.jaldatix.core.dto.article.DynamicPage;
import com.ee.jaldatix.core.dto.article.DynamicPageDto;
import com.ee.jaldatix.core.dto.payment.Subscription;
import com.ee.jaldatix.core.dto.payment.UserDetailDto;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.FileUtility;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.ee.jaldatix.core.utility.SharedPreferenceManager;
import com.ee.jaldatix.core.views.CustomFontTextView;
import com.example.nmcore.R;
import com.google.common.base.Splitter;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import nl.jaldatix.ReaderConstants;
import nl.jaldatix.dto.ArticleContentDTO;
import nl.jaldatix.dto.ArticleDTO;
import nl.jaldatix.dto.ArticleRemainingTimeDto;
import nl.jaldatix.dto.ContentWithCaption;
import nl.jaldatix.tagmanager.TagManagerUtil;
import nl.jaldatix.utility.SeekbarIntervals;
import nl.jaldatix.utility.SharedPreferenceManagerReaderMod;

/**
 * Every callback this class implements is delivered to the same instance, and the three API
 * replies write the fields that setDetails reads (remaining_article_count, is_read,
 * articleObj.remainingTimeDto) before changing the views themselves.
 */
public class ArticleFeedDetailFragmentWithViewPager extends DialogFragment
        implements View.OnClickListener,
        Article.OnArticleRemainingTimeListener,
        Article.OnArticleReadListener,
        DynamicPage.OnFeedApiLoadListner {
    /**
     * Intent extra key under which both onClick variants pass imgUrlList to PreviewActivity when
     * the article image is tapped.
     */
    public static final String ARTICLE_IMAGE_URLS = "image_url_list";
    public RelativeLayout article_image_container;
    protected View contentLayout;
    /**
     * Holds the trimmed content of the last type 43 entry. The value "1" hides the image container
     * while the entries are parsed, and "2" hides it after parsing when no image URL was
     * collected.
     */
    protected String layoutModifier = "";
    protected ArticleDTO articleObj;

    /**
     * Set only by onCreateDialog. The one-argument onClick dismisses it when it is non-null and
     * otherwise forwards the tap to the paging fragment's close button.
     */
    Dialog dialog;
    protected ImageView camView;
    protected TextView picCount;
    protected TextToSpeech textToSpeech;
    protected View remainingLL;
    protected TextView remainingTimeValuesTv;
    protected Button closeIv;
    protected String ttsContent;
    protected Dialog myLoader;
    MenuItem shareItem;
    boolean articleDetailFontChange = CoreConstant.ArticleDetailFontChange;
    protected LinearLayout magazineContentLl;
    String caption = "";
    String credit = "";
    String introStyle = "";
    private ViewPager pager;
    private ImageView article_image;
    private CustomFontTextView feedMore;
    private CustomFontTextView extraTT;
    private String date;
    private CustomFontTextView mainTitle;
    private CustomFontTextView noData;
    /**
     * Starts true and is overwritten only by a type 23 entry, which sets it to true only for the
     * exact text "1". An article without that entry is therefore always treated as free and
     * readable.
     */
    private boolean is_free = true;
    CustomFontTextView tv_premium_overlay_title_login;
    private boolean is_premium;
    /**
     * Set by onArticleRemainingTimeListener from whether the article is found in local reading
     * history; it stays false until that reply arrives.
     */
    private boolean is_read;
    private TextView tv_image_caption;
    private TextView tv_image_credit;
    private boolean isKiwi;
    private String countPosition;
    private boolean fontChangeCore = CoreConstant.FontChangeCore;
    private String[] fontsListCore = CoreConstant.FontsListCore;
    /**
     * Recomputed in setDetails and in onArticleRemainingTimeListener with the same rule: remaining
     * reads above zero, a free article, or an article already in history.
     */
    private boolean accessAllowed;
    private RelativeLayout complxCam;
    /**
     * Guards the top ad container in the single-ad branch of the ad callback. That callback runs
     * on every setDetails call, and this flag keeps a second render from rebuilding a top ad that
     * is already shown. The two-ad branch ignores the flag and replaces both containers each time.
     */
    private boolean isTopAdLoaded = false;
    private boolean isVideo = false;
    private RecyclerView relatedArticle;
    private RelatedArticleAdapter adapter;
    private Context context;
    private LayoutInflater layoutInflater;
    private ProgressBar progressBar;
    private View divider;
    private String videoUrl = "";
    /**
     * Sum of availableMonth and availablePermanent from the last remaining-time reply. It stays 0
     * until that reply arrives, so earlier renders depend only on is_free and is_read, and is_read
     * is also false until then.
     */
    private int remaining_article_count = 0;
    private ArticleRemainingTimeDto articleRemainingTimeDto = null;
    protected boolean isFavorite;
    onPageChangedListner pagerListner;
    /**
     * Taken from a type 44 entry. When it is non-empty, getRelatedArticle builds the page-config
     * URL from it instead of the category URL, and onFeedApiLoaded shows contentName as the
     * heading without removing any item.
     */
    private String ContentRelatedID = "";
    private String contentName = "";
    private String shareURL = "";
    private String categoryTitle;
    private boolean ttsWorks = false;
    /**
     * CSS font-size values pasted into the intro and body HTML. setProg overwrites both with px
     * values before the first render in onCreateView, and setDetails may replace IntroSize with
     * the bare number from ReaderConstants.ArticleDetailIntroFontSize.
     */
    private String IntroSize = "20";
    private String DescSize = "15";
    private RelativeLayout adContainerbot;
    private RelativeLayout adContainertop;
    protected WebView detailWv;
    protected WebView detailWvSubTilte;
    protected View purchaseLayout;
    protected View detailLayout;
    protected TextView titleticker_tv;
    protected ImageView favoriteBtn;
    private View view;
    protected TextView buyBtn;
    protected TextView subscribeBtn;
    protected TextView authorTv;
    protected View articleDetailLl;
    protected ImageView resizeBtn;
    protected TextView author_tv;
    protected ImageView shareBtn;
    protected ImageView soundBtn;
    /**
     * Toggled only by the resize button in the two-argument onClick. It switches the body WebView
     * between the zoom and normal default font sizes.
     */
    protected boolean isSizeChanged = false;
    protected NestedScrollView theScrollView;
    protected boolean isfromactivity;
    /**
     * Paging fragment that hosts this page. onCreate restores it from getParentFragment; otherwise
     * it is assigned from outside. The related-article click handler dereferences it, so it must
     * be set before a related item is tapped.
     */
    public ArticleFeedDetailFragmentOnlyViewPager articleFeedDetailFragmentOnlyViewPager;
    Menu menu;
    /**
     * Cached by getSeekbarWithIntervals. The one-argument onClick uses this field directly for the
     * resize toggle and relies on onCreateView having filled it; its catch absorbs the null case.
     */
    private SeekbarIntervals SeekbarWithIntervals = null;
    LinearLayout ll_related_article_title;
    private FirebaseAnalytics mFirebaseAnalyics;
    /**
     * Container view id into which the Kiwi category view and related-article fragments are added.
     * It is saved with the instance state and handed to RelatedArticleAdapter.
     */
    public int fragmentId;

    /**
     * For the system, which recreates the fragment with this constructor; onCreate restores its state and takes
     * the paging fragment that holds it. The page listener is not restored.
     */
    public ArticleFeedDetailFragmentWithViewPager() {
    }

    /**
     * Pager variant: besides storing the arguments, it registers a page-change listener on the
     * given pager. Only scroll-state changes are reported, and only by an instance for which
     * isVisible() is true at that moment.
     */
    public ArticleFeedDetailFragmentWithViewPager(ArticleDTO articleDTO, boolean isfromactivity, String date, ViewPager pager, final onPageChangedListner pagerListner) {
        this.articleObj = articleDTO;
        this.isfromactivity = isfromactivity;
        this.date = date;
        this.pager = pager;
        this.pagerListner = pagerListner;
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {
                // isVisible() requires the fragment to be added, not hidden, and to have an
                // attached, shown view. Every page fragment registered on the same pager receives
                // this callback, and only those passing the check notify pagerListner.
                if (isVisible())
                    pagerListner.onPageChanged(ArticleFeedDetailFragmentWithViewPager.this);
            }
        });
    }

    /**
     * Kiwi variant: isKiwi makes both onClick close handlers remove this fragment through a
     * fragment transaction instead of dismissing a dialog. pager and pagerListner stay null, which
     * onResume tolerates.
     */
    public ArticleFeedDetailFragmentWithViewPager(ArticleDTO articleDTO, boolean isfromactivity, String date, String countPostion, boolean isKiwi) {
        this.articleObj = articleDTO;
        this.isfromactivity = isfromactivity;
        this.countPosition = countPostion;
        this.date = date;
        this.isKiwi = isKiwi;
    }

    /**
     * Stores fragmentId, the container id later used for the Kiwi category view and for
     * related-article fragments; isKiwi stays false.
     */
    public ArticleFeedDetailFragmentWithViewPager(ArticleDTO articleDTO, boolean isfromactivity, String date, String countPostion, int fragmentId) {
        this.articleObj = articleDTO;
        this.isfromactivity = isfromactivity;
        this.countPosition = countPostion;
        this.date = date;
        this.fragmentId = fragmentId;
    }

    /**
     * Minimal variant: countPosition and fragmentId keep their defaults (null and 0), and no pager
     * listener is installed.
     */
    public ArticleFeedDetailFragmentWithViewPager(ArticleDTO articleDTO, boolean isfromactivity, String date) {
        this.articleObj = articleDTO;
        this.isfromactivity = isfromactivity;
        this.date = date;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style must be set before the dialog is built; the fragment lifecycle calls
        // onCreateDialog after onCreate.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialogStyle);
        // Restores the values written by onSaveInstanceState. A fragment without a parent gets
        // null for the paging fragment, and a parent of another type makes the cast throw.
        if (savedInstanceState != null) {
            articleObj = (ArticleDTO) savedInstanceState.getSerializable("articleObj");
            isfromactivity = savedInstanceState.getBoolean("isfromactivity");
            date = savedInstanceState.getString("date");
            countPosition = savedInstanceState.getString("countPosition");
            isKiwi = savedInstanceState.getBoolean("isKiwi");
            fragmentId = savedInstanceState.getInt("fragmentId");
            articleFeedDetailFragmentOnlyViewPager = (ArticleFeedDetailFragmentOnlyViewPager) getParentFragment();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // putSerializable stores the whole ArticleDTO, including its content list, in the
        // saved-state bundle.
        outState.putSerializable("articleObj", articleObj);
        outState.putBoolean("isfromactivity", isfromactivity);
        outState.putString("date", date);
        outState.putString("countPosition", countPosition);
        outState.putBoolean("isKiwi", isKiwi);
        outState.putInt("fragmentId", fragmentId);
    }

    @Nullable
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Keeps the dialog so the close handler can tell whether onCreateDialog ran for this
        // instance.
        dialog = super.onCreateDialog(savedInstanceState);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // context is stored once here as the hosting activity. Later handlers use it for Glide,
        // text-to-speech, intents and the ad views.
        view = inflater.inflate(R.layout.activity_article_feed_detail_with_pager, container, false);
        layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        context = getActivity();

        Log.d("mytag", "onCrffeateView: WithVP");
        // Everything from ad setup to the title size sits in one try with an empty catch. A
        // failure in initView or setListeners therefore skips the rest of this block without a
        // log, and the seekbar block below still runs.
        try {
            mFirebaseAnalyics = FirebaseAnalytics.getInstance(getActivity());
            Log.e("ArticleDetail_ViewPager", "active");

            LinearLayout adContainer = (LinearLayout) view.findViewById(R.id.articledetail_ad_bottom);
            // Looks for an ad at position -1 in _ads, the list created at its declaration. The
            // bottom container becomes visible only when AdManager reports one.
            AdPosition adPosition = AdManager.isAdOnPosition(_ads, -1);
            if (adPosition.hasAd) {
                View adView = AdManager.createNewView(LayoutInflater.from(Core.getInstance().getCoreSetup().getAppContext()), null, adPosition.ad, (Activity) context, true, true);
                adContainer.addView(adView);
                adContainer.setVisibility(View.VISIBLE);
                Log.d("mytag", "onCreateView: Article Bottom Ad loaded..");
            }

            // initView binds every view field, so it must run before setListeners and the
            // title-size calls, which dereference those fields.
            initView(view);
            Log.e("PurchaseLL", "showArticleContent: " + this.purchaseLayout.getVisibility());
            setListeners();
            TagManagerUtil.pushScreen(Core.getInstance().getCoreSetup().getAppContext(), "articleDetailScreen", articleObj.articleTitle);
            if (CommonUtility.isTablet(context)) {
                titleTv.setTextSize(ReaderConstants.ArticleDetailTitleTablet);
            } else {
                titleTv.setTextSize(ReaderConstants.ArticleDetailTitlePhone);
            }

            Log.d("mytag", "onCreateView: Webview Visibility" + detailWv.getVisibility());
        } catch (Exception e) {
        }

        // Consumes only the release of the back key on the root view; the press and all other keys
        // return false and pass on.
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        Log.d("mytag", "onKey: WithVP");
                        return true;
                    }
                }
                return false;
            }
        });

        try {
            // Four labels, x1.0 to x2.5, for the font-size seekbar; setProg maps progress values 0
            // to 4 to CSS sizes.
            List<String> seekBarValuesList = getIntervals();

            getSeekbarWithIntervals(view).setIntervals(seekBarValuesList);
            // Restores the step that setProg saved through SharedPreferenceManagerReaderMod, so
            // the chosen size carries over between articles.
            getSeekbarWithIntervals(view).setProgress(SharedPreferenceManagerReaderMod.getFontSize(getContext()));
            // setListeners has already run once. setOnClickListener replaces the previous
            // listener, so running it again still leaves one listener per view.
            setListeners();

            // The restored step is applied without re-rendering (change is false), and setDetails
            // then renders once with the restored sizes. Rendering before setProg would use the
            // initial size strings.
            final int progress = getSeekbarWithIntervals(view).getProgress();
            setProg(progress, false);
            setDetails(articleObj);
            Log.e("omega seek", "progress: " + progress);
            getSeekbarWithIntervals(view).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    Log.e(" seek AFDOV", "progress: " + progress);
                    Log.e(" seek AFDOV", "fromUser: " + fromUser);
                    // Any change, whether from the user or from code, stores the new step and
                    // re-renders the whole article with it.
                    setProg(progress, true);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "onCreateView: Seekbar Exc:" + e);
        }

        return view;
    }

    private List<String> getIntervals() {
        return new ArrayList<String>() {{
            add("x1.0");
            add("x1.5");
            add("x2.0");
            add("x2.5");
        }};
    }

    /**
     * Maps a seekbar step to IntroSize and DescSize and saves the step. Example: step 2 gives an
     * intro of 22px and a body of 18px. Step 0 uses ReaderConstants.ArticleDetailDescFontSize for
     * the body when it is positive, written as a bare number without px. A step outside 0 to 4
     * keeps the current sizes but is still saved.
     */
    private void setProg(int progress, boolean change) {

        try {

            if (progress == 0) {
                IntroSize = "16px";
                if (ReaderConstants.ArticleDetailDescFontSize > 0) {
                    DescSize = String.valueOf(ReaderConstants.ArticleDetailDescFontSize);
                } else {
                    DescSize = "13px";
                }

            } else if (progress == 1) {
                IntroSize = "18px";
                DescSize = "16px";


            } else if (progress == 2) {
                IntroSize = "22px";
                DescSize = "18px";


            } else if (progress == 3) {
                IntroSize = "26px";
                DescSize = "21px";


            } else if (progress == 4) {
                IntroSize = "28px";
                DescSize = "24px";
            }

            SharedPreferenceManagerReaderMod.setFontSize(getContext(), progress);

            // With change false the caller renders later itself; with change true setDetails
            // rebuilds both WebViews at once.
            if (change)
                setDetails(articleObj);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "setProg: Exc" + e);
        }

    }

    /**
     * A new speech engine is created on every resume and shut down in onPause. onInit arrives
     * asynchronously, so on the first showing ttsWorks becomes true only after a successful
     * initialisation, and a sound tap before then shows the not-available toast.
     */
    @Override
    public void onResume() {

        textToSpeech = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {

                if (status != TextToSpeech.ERROR) {
                    textToSpeech.setLanguage(new Locale(CoreConstant.ttlLocaleString));
                    // A rate and pitch of 0.8 are below the engine's normal 1.0, which gives
                    // slightly slower and lower speech.
                    textToSpeech.setSpeechRate((float) 0.8);
                    textToSpeech.setPitch((float) 0.8);
                    ttsWorks = true;
                } else {
                    showNoTTS();
                }
            }
        }, "com.google.android.tts");
        // Hides the content, body and purchase layout first. setDetails, a few lines below, makes
        // them visible again through showArticleContent and hides them once more only when access
        // is refused.
        hideAll();
        // Also reports this page on resume, which covers a page shown without any scroll-state
        // change. Instances built without a pager have a null listener and skip this.
        if (isVisible() && pagerListner != null) {
            pagerListner.onPageChanged(this);
        }

        // The favorite state comes from local file storage by article id. It decides whether
        // functionality skips the remaining-time request and which icon setDetails shows.
        if (FileUtility.getFavArticle(Core.getInstance().getCoreSetup().getAppContext(), articleObj.articleId) == null) {
            isFavorite = false;
        } else {
            isFavorite = true;
        }

        Log.d("mytag", "onResume: isFavorite:" + isFavorite);
        Log.d("mytag", "onResume: ArticleFeedDetailWithVP:");

        // functionality only starts the request, and its reply arrives later in
        // onArticleRemainingTimeListener. setDetails below therefore renders with the access
        // values held at this moment.
        functionality();
        setDetails(articleObj);
        recordScreenView();
        super.onResume();
    }

    /**
     * Sends two analytics events with the same bundle, a standard screen view and
     * Article_Detail_View, but only when ReaderConstants.enableRecordScreens is set. The article
     * fields are added only when articleObj is non-null.
     */
    private void recordScreenView() {

        if (ReaderConstants.enableRecordScreens) {
            Bundle params = new Bundle();
            params.putString(FirebaseAnalytics.Param.SCREEN_NAME, "Article Detail Screen");
            params.putString(FirebaseAnalytics.Param.SCREEN_CLASS, getClass().getSimpleName());
            if (articleObj != null) {
                params.putString("Article_Read", articleObj.articleTitle);
                params.putString("Article_Name", articleObj.articleTitle);
                params.putString("ArticleID", String.valueOf(articleObj.articleId));
            }
            mFirebaseAnalyics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, params);
            mFirebaseAnalyics.logEvent("Article_Detail_View", params);
            Log.d("mytag", "onResume: Screen Recorded ArticleDetailWithViewpager");
        }
    }

    /**
     * Looks the seekbar up once in the given view and returns the cached instance afterwards, even
     * when called with another view.
     */
    private SeekbarIntervals getSeekbarWithIntervals(View view) {
        if (SeekbarWithIntervals == null) {
            SeekbarWithIntervals = view.findViewById(R.id.seekbarWithIntervalss);
        }

        return SeekbarWithIntervals;
    }

    /**
     * Favorites open without any network check. Otherwise, with a connection, the remaining-time
     * request is sent and its reply decides access. Without a connection nothing is requested, and
     * access stays as setDetails computed it from is_free and is_read.
     */
    private void functionality() {
        if (isFavorite) {
            showArticleContent();
        } else {
            if (InternetUtility.isInternetAvailable(getActivity())) {
                String remainingTimeURL = CoreApiConstants.getArticleRemainingTimeURL(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), CoreApiConstants.getDeviceId(Core.getInstance().getCoreSetup().getAppContext()));
                Log.d("mytag", "functionality: articleRemainingTimeURL: " + remainingTimeURL);

                try {
                    // Encodes the category in place. Each setDetails run resets categoryTitle to
                    // the raw text of the first type 8 entry, so the value encoded here is the one
                    // left by the last render. Example: "Sport & Auto" becomes "Sport+%26+Auto". A
                    // null category makes encode throw, which the catch absorbs.
                    categoryTitle = URLEncoder.encode(categoryTitle, "utf-8");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    String publisherID = CoreApiConstants.getDeviceId(getActivity().getApplicationContext());
                    // The reply is delivered to onArticleRemainingTimeListener on this instance.
                    // The device id is sent as publisherID together with the encoded category.
                    Article.getTimeRemainingAPIUsingRetrofit(remainingTimeURL, CoreConstant.storeKey, "get", publisherID, categoryTitle, this);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("mytag", "functionality: getTimeRemainingAPIUsingRetrofit:" + e);
                }
            }
        }
    }

    /**
     * Each view is null-checked because this can run before initView has bound the fields.
     */
    protected void hideAll() {
        Log.d("mytag", "hideAll: ");
        if (contentLayout != null)
            contentLayout.setVisibility(View.GONE);
        if (detailWv != null)
            detailWv.setVisibility(View.GONE);
        if (purchaseLayout != null)
            purchaseLayout.setVisibility(View.GONE);
    }

    /**
     * Sets the body WebView back to wrapping its content, which undoes the 20-pixel height applied
     * by hideArticleContent and hideContent. The params object is changed in place, so the new
     * height takes effect at the next layout pass.
     */
    private void showArticleContent() {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) detailWv.getLayoutParams();
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        contentLayout.setVisibility(View.VISIBLE);
        detailWv.setVisibility(View.VISIBLE);
        detailWv.setScrollContainer(true);
        purchaseLayout.setVisibility(View.GONE);
        remainingLL.setVisibility(View.VISIBLE);
    }

    /**
     * Swaps the remaining-reads row and the magazine block for the purchase layout. Unlike
     * hideArticleContent, it neither checks the login state nor resizes the body WebView.
     */
    protected void hideContentForReader() {
        remainingLL.setVisibility(View.GONE);
        magazineContentLl.setVisibility(View.GONE);
        purchaseLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Uses the second entry of fontsListCore, so the list needs at least two entries; initView
     * calls this only in that case. textRegular below uses the first entry.
     */
    private void textBold(TextView title) {
        title.setTypeface(Typeface.createFromAsset(getContext().getAssets(), fontsListCore[1]));
    }

    private void textRegular(TextView title) {
        title.setTypeface(Typeface.createFromAsset(getContext().getAssets(), fontsListCore[0]));
    }

    /**
     * A missing or unreadable asset makes createFromAsset throw; the catch keeps the view's
     * current typeface.
     */
    private void setFont(TextView view, String font) {
        try {
            view.setTypeface(Typeface.createFromAsset(getContext().getAssets(), font));
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "setFont: EXC: ");
        }
    }

    /**
     * Counts setDetails calls; the value is only logged.
     */
    private int tmpCount = 0;

    /**
     * Renders the article from articleObj.contentList in order: it resets the image list, reads
     * each typed entry into fields and views, builds HTML for the intro and body, and loads both
     * WebViews according to accessAllowed. It then requests ads and related articles and closes
     * the loader. It runs from onCreateView, onResume, every seekbar change and after each API
     * reply, so every step must be repeatable. Any exception ends the run in the outer catch with
     * only a log line.
     */
    private void setDetails(ArticleDTO articleObj) {
        try {
            tmpCount++;
            this.articleObj = articleObj;
            Gson gson = new Gson();
            Log.d("mytag", "setDetails: Article: Obj:" + gson.toJson(this.articleObj));
            Log.d("mytag", "setDetails: Favorite Visibility:" + favoriteBtn.getVisibility());

            try {
                titleticker_tv.setTextColor(getResources().getColor(R.color.artcle_title_new));
            } catch (Exception e) {
                e.printStackTrace();
            }


            if (favoriteBtn != null) {
                try {

                    if (isFavorite == false) {
                        favoriteBtn.setImageResource(R.drawable.ic_fav_no);
                        Log.d("mytag", "setDetails:  favorite NO");
                    } else {
                        favoriteBtn.setImageResource(R.drawable.ic_fav_yes);
                        Log.d("mytag", "setDetails:  favorite Yes");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("mytag", "setDetails: EXC: " + e);
                }

            }

            // These clients are replaced later in this method by NewsWebViewClient, so after a
            // render, link taps in either WebView go through that class.
            if (detailWv != null) {
                detailWv.invalidate();
                detailWv.setWebChromeClient(new WebChromeClient());
                detailWv.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        view.loadUrl(url);
                        Log.d("mytag", "shouldOverrideUrlLoading: " + url);
                        return true;
                    }

                    @Override
                    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                        Log.d("mytag", "onReceivedSslError: " + error);
                        super.onReceivedSslError(view, handler, error);
                    }
                });

                detailWvSubTilte.invalidate();
                detailWvSubTilte.setWebChromeClient(new WebChromeClient());
                detailWvSubTilte.setWebViewClient(new WebViewClient());
            } else {
                Log.d("mytag", "setDetails: Webview NULL ");
            }
            // Cleared on every run so repeated renders do not accumulate URLs. The cover URL, when
            // enabled, goes first and becomes the image that Glide shows and that sharing uses.
            imgUrlList.clear();

            if (CoreConstant.Article_ShowCover)
                imgUrlList.add(CoreConstant.getArticleCoverUrl());

            // The content is shown before parsing; the refused-access branch near the end hides it
            // again.
            showArticleContent();

            int fieldId;
            String content;
            long id;
            List<ArticleContentDTO> contentList = articleObj.contentList;
            Log.e("AFDWVP", "contentList: " + new Gson().toJson(contentList));
            boolean isTag = true;

            // Entries are handled by their isType code. Later entries of a type overwrite earlier
            // ones, except type 3, whose URLs accumulate, and type 8, where only the first counts.
            // Codes without a case are ignored.
            for (int i = 0; i < contentList.size(); i++) {
                id = ((ArticleContentDTO) contentList.get(i)).id;
                fieldId = ((ArticleContentDTO) contentList.get(i)).isType;
                content = ((ArticleContentDTO) contentList.get(i)).content;
                Log.e("AFDWVP", "content: " + i + " " + content + "fieldId: " + fieldId);
                switch (fieldId) {
                    case 1: // title
                        // title is stored even when it is null; in that case the view keeps its
                        // old text.
                        title = content;
                        if (content != null) {
                            titleTv.setText(content);
                        }
                        break;
                    case 2: // description
                        description = content;
                        break;
                    case 3: // image
                        // A null content in this case, or in any other case that calls equals or
                        // isEmpty on it, throws and ends the render in the outer catch.
                        if (!content.equals("")) {
                            imgUrlList.add(content);
                        }
                        break;
                    case 4: // date
                        if (!content.equals("")) {
                            // Shows the date given to the constructor, not this entry's text; the
                            // entry only has to be non-empty.
                            dateTv.setText(date);
                        }
                        break;
                    case 7: // author
                        if (content != null && authorTv != null) {
                            // The author text is parsed as HTML. It becomes visible when non-empty
                            // unless CoreConstant.ArticleDetailHideAuthor is set; an empty value
                            // leaves the view's visibility unchanged.
                            authorTv.setText(Html.fromHtml(content));
                            if (!content.isEmpty()) {
                                authorTv.setVisibility(View.VISIBLE);
                                if (CoreConstant.ArticleDetailHideAuthor) {
                                    authorTv.setVisibility(View.GONE);
                                }

                            }
                        }
                        break;
                    case 5: // subtitle
                        // The subtitle view is filled and shown only while
                        // CoreConstant.ArticleDetailHideSubtitle is true; otherwise this entry is
                        // ignored.
                        if (CoreConstant.ArticleDetailHideSubtitle) {
                            if (!content.isEmpty()) {
                                subTitle = content;
                                subTitleTv.setText(content);
                                subTitleTv.setVisibility(View.VISIBLE);
                                Log.e("AFDWVP", "Subtitle: " + subTitle);
                            }
                        }
                        break;
                    case 6: // intro
                        intro = content;
                        break;
                    case 8: // category, only the first one is used
                        // isTag is reset on each render, so the first type 8 entry sets both the
                        // category label and categoryTitle. categoryTitle is kept unencoded for
                        // functionality and makeArticleAsRead.
                        if (isTag) {
                            categoryTv.setText(content);
                            categoryTitle = content;
                            isTag = false;
                        }
                        break;
                    case 31: // video flag
                        // isVideo is true only for the exact text "1".
                        if (content.equals("1")) {
                            isVideo = true;
                        } else {
                            isVideo = false;
                        }
                        break;
                    case 29: // video url
                        videoUrl = content;
                        break;
                    case 43: // layout modifier
                        // Stored trimmed; the value "1" hides the image container right away, and
                        // "2" is checked after the loop.
                        layoutModifier = content.trim();
                        if (content.trim().equals("1")){
                            article_image_container.setVisibility(View.GONE);
                        }
                        break;
                    case 32: // title ticker
                        // The ticker view becomes visible whenever this entry exists, even with
                        // empty text.
                        titleticker_tv.setText(content);
                        titleticker_tv.setVisibility(View.VISIBLE);
                        break;
                    case 33: // premium flag
                        is_premium = content.equals("1");
                        break;
                    case 49: // image caption and credit as JSON
                        Log.d("mytag", "setDetails: Caption content:" + content);
                        try {
                            if (content.contains("caption")) {
                                // Only text containing "caption" is parsed with Gson. On a parse
                                // failure, and for articles without this entry, caption and credit
                                // keep their values from the previous render, because they are
                                // never reset.
                                ContentWithCaption contentWithCaption = gson.fromJson(content, ContentWithCaption.class);
                                caption = contentWithCaption.getCaption();
                                credit = contentWithCaption.getCredit();
                                Log.d("setDetails", "setDetails: caption:" + caption);
                                Log.d("setDetails", "setDetails: credit:" + credit);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.d("setDetails", "setDetails: EXC:" + e);
                        }
                        Log.e("setDetails", "case 49 " + content);
                        break;
                    case 44: // related content id
                        ContentRelatedID = content;
                        Log.e("AFDF", "isType: 44 : " + ContentRelatedID);

                        break;
                    case 45: // related content name
                        contentName = content;
                        break;
                    case 12: // subtitle with content
                        if (!content.isEmpty()) {
                            // Type 12 sets subTitle, which the speech task reads, without touching
                            // the subtitle view.
                            subTitle = content;
                        }
                        break;
                    case 23: // block content, "1" means free
                        Log.e("setDetails", "case 23 Block content " + content + " for id " + id);
                        // is_free is true only for the exact text "1".
                        is_free = content.equals("1");
                        break;
                    case 47: // share url
                        shareURL = content;
                        Log.d("mytag", "setDetails:shareURL 47:" + shareURL);
                        break;
                    case 10: // copyright
                        copyright = content;
                        Log.d("content", content);
                        break;

                }
            }
            // The container's visibility is decided again after the ad request: it is shown
            // whenever imgUrlList is non-empty. This flag and the layoutModifier rules therefore
            // hold only when no URL was collected.
            if (CoreConstant.defaultArticleImageHide) {
                article_image_container.setVisibility(View.GONE);
            }
            if (layoutModifier.trim().equals("2")) {
                if (this.imgUrlList == null) {
                    article_image_container.setVisibility(View.GONE);
                } else if (this.imgUrlList.size() <= 0) {
                    article_image_container.setVisibility(View.GONE);
                }
            }
            try {
                // Builds the link text from the meer_over string, the category label and " >"; a
                // failure only skips setting the text.
                feedMore.setText(getResources().getString(R.string.meer_over) + categoryTv.getText().toString() + " >");
            } catch (Exception e) {

            }
            // position is the index of the category label in CoreConstant.categories, or 0 when no
            // entry matches, which is the same value as for the first category. It travels to the
            // click handler as the view tag.
            String[] category = CoreConstant.categories;
            int position = 0;
            for (int j = 0; j < category.length; j++) {
                if (category[j].equals(categoryTv.getText().toString())) {
                    position = j;
                    break;
                }
            }
            feedMore.setTag(position);
            feedMore.setVisibility(View.VISIBLE);

            feedMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SharedPreferenceManager.setFeedmore(getContext(), true);
                    // The storyboard type is read from a new CoreSetup instance. For "Kiwi", a
                    // category container fragment is added into fragmentId; otherwise one is shown
                    // as a dialog, built from the tag's position text.
                    if (new CoreSetup().getStotryboardType().equals("Kiwi")) {
                        Log.e("setup", "here== ");
                        Log.e("kiwi position", "here== " + v.getTag().toString());
                        ArticleContainerDetailFragment articleCollectionDetailFragment = null;
                        try {
                            articleCollectionDetailFragment = new ArticleContainerDetailFragment(true, categoryTv.getText().toString());
                            articleCollectionDetailFragment.isKiwi = true;
                            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                            FragmentTransaction transaction = fragmentManager.beginTransaction();
                            transaction.add(fragmentId, articleCollectionDetailFragment, "article_contaner_detail");
                            transaction.commit();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    } else {
                        FragmentManager fragmentManager = null;
                        try {
                            fragmentManager = getActivity().getSupportFragmentManager();
                            ArticleContainerDetailFragment articleCollectionDetailFragment = new ArticleContainerDetailFragment(v.getTag().toString());
                            articleCollectionDetailFragment.show(fragmentManager.beginTransaction(), "article_contaner_detail");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }
            });


            // Glide loads the first URL, which is the cover when CoreConstant.Article_ShowCover is
            // set, and shows a placeholder until it arrives.
            if (!imgUrlList.isEmpty()) {
                try {
                    Glide.with(context)
                            .load(imgUrlList.get(0))
                            .placeholder(R.drawable.no_image_default)
                            .into(article_image);

                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("mytag", "setDetails: Glide EXC:" + e);
                }
            }
            // getDimension returns pixels as a float, which is truncated here to the int that
            // setDefaultFontSize takes.
            detailWv.getSettings().setDefaultFontSize((int) Core.getInstance().getCoreSetup().getAppContext().getResources().getDimension(R.dimen.article_web_normal));
            detailWvSubTilte.getSettings().setDefaultFontSize((int) Core.getInstance().getCoreSetup().getAppContext().getResources().getDimension(R.dimen.article_web_normal));

            Log.e("AFDWVP", "intro== " + intro);
            // A color resource read as a string may carry an alpha byte, so a nine-character value
            // is cut to #RRGGBB for CSS. Example: "#ff1a2b3c" becomes "#1a2b3c".
            String color = Core.getInstance().getCoreSetup().getAppContext().getResources().getString(R.color.magazine_title_text_new);
            if (color.length() == 9) {
                color = "#" + color.substring(3);
            }

            String mainStyles = "";
            Log.e("AFDFWV", "IntroSize: " + IntroSize);
            String introStringIntro = "";
            // The intro block is built only for non-empty intro text. Both branches produce the
            // same markup apart from one extra space after font-size, and introStyle, when set, is
            // placed inside the div before the intro.
            if (intro != null && !intro.isEmpty()) {
                if (articleDetailFontChange) {

                    if (!ReaderConstants.ArticleDetailIntroFont.equals("")) {
                        introStyle = "@font-face {font-family: MyFont; src: url('file:///android_asset/" + ReaderConstants.ArticleDetailIntroFont + "');} body {font-family: MyFont;}";
                        Log.d("mytag", "setDetails: introStyle: " + introStyle);
                    } else {
                        introStyle = "";
                    }

                } else {
                    introStyle = "";
                }

                if (CommonUtility.isTablet(context)) {
                    introStringIntro = "<div style=\"color:" + color + ";line-height: 1.4em" + ";" +
                            "font-size: " + IntroSize + ";" + "letter-spacing: 1px;font-weight:" + CoreConstant.DefaultArticleTitleWeight + ";\">" + introStyle + intro + "</div>";

                } else {
                    introStringIntro = "<div style=\"color:" + color +
                            ";line-height: 1.4em" + ";" +
                            "font-size:  " + IntroSize + ";" + "letter-spacing: 1px;font-weight:" + CoreConstant.DefaultArticleTitleWeight + ";\">" + introStyle + intro + "</div>";

                }

            }
            // JavaScript and DOM storage are enabled for embedded content, and the user-agent
            // string for requests made from the page is replaced by "Android".
            detailWv.getSettings().setJavaScriptEnabled(true);
            detailWv.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            detailWv.getSettings().setLoadWithOverviewMode(true);
            detailWv.getSettings().setUserAgentString("Android");

            detailWv.setWebChromeClient(new WebChromeClient());
            detailWv.setWebViewClient(new WebViewClient());

            // This last setWebViewClient call replaces the two above, so taps on links open
            // WebActivity instead of navigating inside the article.
            detailWv.setWebViewClient(new NewsWebViewClient());
            detailWv.getSettings().setDomStorageEnabled(true);

            detailWvSubTilte.getSettings().setJavaScriptEnabled(true);
            detailWvSubTilte.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            detailWvSubTilte.getSettings().setLoadWithOverviewMode(true);
            detailWvSubTilte.getSettings().setUserAgentString("Android");

            detailWvSubTilte.setWebChromeClient(new WebChromeClient());
            detailWvSubTilte.setWebViewClient(new WebViewClient());
            detailWvSubTilte.setWebViewClient(new NewsWebViewClient());
            detailWvSubTilte.getSettings().setDomStorageEnabled(true);


            // Both branches give mainStyles the value of introStyle, so the intro font rule also
            // reaches the body page.
            if (!CoreConstant.ArticleDetailFontChange) {

                mainStyles = introStyle;

            } else {
                mainStyles = introStyle;


            }

            String mainStyles1 = mainStyles;
            // The page head shared by the intro and body: a stylesheet linked from the server
            // setting and store key, followed by inline rules that stretch images and iframes to
            // full width with automatic height.
            String styles = "<html><head>  <link rel=\"stylesheet\" type=\"text/css\" href=\"" + KioskServerSetting.onServer("https://cdn.example/") + "AppAssets/" + Core.getInstance().getCoreSetup().getVariableStoreMainKey() +
                    "/app/app.css\">" + "<style> " + mainStyles1 + " p,table{font-family:%@;}  table{font-size:0.8em;} " +
                    "img{width:100% !important;height:auto !important; max-width: %ipx !important ;} " +
                    "iframe{width:100% !important;height:auto !important; max-width: %ipx ;} " +
                    "html{}</style></head><body>";

            Log.d("mytag", "setDetails: Style:" + styles);

            String end = "</body></html>";

            String desc;
            Log.e("ispremium", "== " + is_premium);
            Log.e("author", "== " + authorTv.getText());

            // Replaces description with heightResizer's output. Running heightResizer again on
            // that output gives the same text, so repeated renders do not keep changing it.
            description = heightResizer(description);
            // IntroSize is changed after introStringIntro has been built. A configured
            // ReaderConstants.ArticleDetailIntroFontSize therefore affects the next render, until
            // setProg writes a px value again.
            if (ReaderConstants.ArticleDetailIntroFontSize > 0) {

                IntroSize = String.valueOf(ReaderConstants.ArticleDetailIntroFontSize);

            } else {
                detailWvSubTilte.getSettings().setDefaultFontSize((int) Core.getInstance().getCoreSetup().getAppContext().getResources().getDimension(R.dimen.article_web_normal));


            }
            // Copies the author text into the second author view and applies
            // CoreConstant.ArticleAuthorGravity to it through new wrap-content params.
            if (CoreConstant.ArticleDetailShowAuthorWebView) {
                String authWV = authorTv.getText().toString();
                author_tv.setText(authWV);

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                layoutParams.gravity = CoreConstant.ArticleAuthorGravity;


                author_tv.setLayoutParams(layoutParams);

                Log.e("setDetails", "authWV: " + authWV);
            }
            Log.d("mytag", "setDetails: isPremium:" + is_premium);
            Log.d("mytag", "setDetails: isFree:" + is_free);
            Log.d("mytag", "setDetails: remaining_article_count:" + remaining_article_count);
            Log.d("mytag", "setDetails: is_read:" + is_read);
            Log.d("mytag", "setDetails: tmpCount:" + tmpCount);

            // Until the remaining-time reply arrives, remaining_article_count is 0 and is_read is
            // false, so only is_free can allow access on the first renders. Example: a type 23
            // entry of "0" on an article not yet in history gives false.
            accessAllowed =  remaining_article_count > 0  || is_free || is_read  ;

            Log.d("mytag", "setDetails: accessAllowed: " + accessAllowed);


            if (accessAllowed) {
                remainingTimeValuesTv.setVisibility(View.GONE);

                description = description.replace("width=\"560\"", "100%");
                description = description.replace("height=\"315\"", "100%");

                desc = styles + "<div style='line-height: 1.7em  ;font-size: " + DescSize + "; font-family: MyFontSans;'>" + description.trim() + "</div>" + "<h6>" + copyright + "</h6>" + end;

                Log.e("ArticleViewPager", "Intro " + styles + introStringIntro);
                Log.e("ArticleViewPager", "desc " + desc);
                Log.e("mytag", "Description " + description);
                try {
                    Log.d("mytag", "setDetails: Desc:" + desc);
                    detailWv.setVisibility(View.VISIBLE);
                    detailWvSubTilte.loadDataWithBaseURL(null, styles + introStringIntro, "text/html", "UTF-8", null);
                    // With a null base URL the page loads as about:blank, so images and links in
                    // the description resolve only when they are absolute.
                    detailWv.loadDataWithBaseURL(null, desc, "text/html", "UTF-8", null);
                    showArticleContent();
                    soundBtn.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("mytag", "setDetails: Webview EXC: " + e);
                }
            } else {
                if (CoreConstant.hideUnlimited) {
                    remainingTimeValuesTv.setVisibility(View.GONE);
                } else {
                    remainingTimeValuesTv.setVisibility(View.VISIBLE);
                }

                description = description.replace("width=\"560\"", "100%");
                description = description.replace("height=\"315\"", "");


                desc = styles + "<div style='line-height: 1.7em  ;font-size: " + DescSize + "; font-family: MyFontSans;'>" + description.trim() + "</div>" + "<h6>" + copyright + "</h6>" + end;

                Log.d("mytag", "setDetails: desc_start: " + introStringIntro);
                detailWvSubTilte.loadDataWithBaseURL(null, styles + introStringIntro + end, "text/html", "UTF-8", null);
                detailWv.setVisibility(View.VISIBLE);
                detailWv.loadDataWithBaseURL(null, desc, "text/html", "UTF-8", null);
                Log.d("mytag", "hideArticleContent from setDetails: ");
                hideArticleContent();
                soundBtn.setVisibility(View.GONE);
            }

            // The ad request runs on every render. With one ad, that ad is checked for positions 0
            // and 1 and fills whichever containers match. With two or more ads, the first fills
            // the top container and the second the bottom, replacing their earlier views.
            AdManager.loadAdsLateExtended("screen", "7", new AdManager.OnAdLoadedListener() {
                @Override
                public void onAdLoaded(List<AdDTO> ads) {
                    if (ads != null) {
                        Log.d("mytag", "onAdLoaded: ADSIZE::" + ads.size());
                        if (ads.size() >= 1) {
                            if (ads.size() == 1) {

                                Log.d("mytag", "onAdLoaded: " + ads.get(0).Content);
                                Log.d("mytag", "onAdLoaded: " + ads.get(0).AdSize);

                                AdPosition topAd = AdManager.isAdOnPosition(ads, 0);
                                AdPosition bottomAd = AdManager.isAdOnPosition(ads, 1);
                                if (topAd.hasAd == true) {
                                    if (!isTopAdLoaded) {
                                        adContainertop.removeAllViews();
                                        adContainertop.setVisibility(View.VISIBLE);
                                        adContainertop.addView(AdManager.createNewView(LayoutInflater.from(Core.getInstance().getCoreSetup().getAppContext()), adContainertop, ads.get(0), getActivity(), true, false));
                                        isTopAdLoaded = true;

                                    }
                                    Log.d("mytag", "onAdLoaded: adContainertop getChildCount:" + adContainertop.getChildCount());
                                }

                                if (bottomAd.hasAd == true) {
                                    adContainerbot.removeAllViews();
                                    adContainerbot.setVisibility(View.VISIBLE);
                                    Log.d("mytag", "onAdLoaded: adContainerbot getChildCount:" + adContainerbot.getChildCount());
                                    adContainerbot.addView(AdManager.createNewView(LayoutInflater.from(Core.getInstance().getCoreSetup().getAppContext()), adContainerbot, ads.get(0), getActivity(), true, false));

                                }

                            } else {
                                Log.d("mytag", "onAdLoaded: Else " + ads.get(0).Content);
                                Log.d("mytag", "onAdLoaded: Else " + ads.get(0).AdSize);

                                adContainertop.removeAllViews();
                                adContainertop.setVisibility(View.VISIBLE);
                                adContainertop.addView(AdManager.createNewView(LayoutInflater.from(Core.getInstance().getCoreSetup().getAppContext()), adContainertop, ads.get(0), getActivity(), true, false));

                                adContainerbot.removeAllViews();
                                adContainerbot.setVisibility(View.VISIBLE);
                                adContainerbot.addView(AdManager.createNewView(LayoutInflater.from(Core.getInstance().getCoreSetup().getAppContext()), adContainerbot, ads.get(1), getActivity(), true, false));

                            }
                        }

                    }
                }
            });

            // An empty list gets the placeholder "no_image", so imgUrlList.get(0) in the share
            // handlers always finds an entry. The count then shows 0 and the image container is
            // hidden.
            if (imgUrlList.size() == 0) {
                imgUrlList.add("no_image");
                picCount.setText("0");
                article_image_container.setVisibility(View.GONE);
            } else {
                picCount.setText("" + imgUrlList.size());
                article_image_container.setVisibility(View.VISIBLE);
            }

            // Every path here leaves the picture count and camera icon hidden. The caption and
            // credit appear only when ReaderConstants.showArticleDetailVPImageCaption is set and
            // their text is non-empty.
            if (ReaderConstants.showArticleDetailVPImageCaption) {
                if (!caption.isEmpty()) {
                    tv_image_caption.setVisibility(View.VISIBLE);
                    tv_image_caption.setText(caption);
                    picCount.setVisibility(View.GONE);
                    camView.setVisibility(View.GONE);
                }
                if (!credit.isEmpty()) {
                    tv_image_credit.setVisibility(View.VISIBLE);
                    tv_image_credit.setText(credit);
                    picCount.setVisibility(View.GONE);
                    camView.setVisibility(View.GONE);
                }
                if (caption.isEmpty() && credit.isEmpty()) {
                    tv_image_caption.setVisibility(View.GONE);
                    tv_image_credit.setVisibility(View.GONE);
                    picCount.setVisibility(View.GONE);
                    camView.setVisibility(View.GONE);
                }
            } else {
                tv_image_caption.setVisibility(View.GONE);
                tv_image_credit.setVisibility(View.GONE);
                picCount.setVisibility(View.GONE);
                camView.setVisibility(View.GONE);
            }

            // When enabled and online, the related list is requested by the category label on each
            // render; offline, only the spinner is stopped. When disabled, the link, heading,
            // divider, spinner and list are all hidden.
            if (CoreConstant.isShowRelatedArticle) {
                if (InternetUtility.isInternetAvailable(getActivity())) {
                    getRelatedArticle(categoryTv.getText().toString());
                } else {
                    progressBar.setVisibility(View.GONE);
                }
            } else {
                feedMore.setVisibility(View.GONE);
                mainTitle.setVisibility(View.GONE);
                mainTitle.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                relatedArticle.setVisibility(View.GONE);
            }


            // Reached only when nothing above threw; the loader created in initView is dismissed
            // here after a successful render.
            if (myLoader != null) {
                myLoader.dismiss();
            }
        } catch (Exception e) {
            Log.d("mytag", "setDetails: EXC: " + e.getMessage());
        }
    }

    /**
     * Rewrites embedded media sizes: width attributes become "90%", height attributes are emptied
     * and inline CSS widths given in px or percent become 90%.
     */
    String heightResizer(String intoDesc) {

        // First pass: the text is cut at each "width=". Each piece after the first starts with the
        // old value; the scan below skips to just past the first '"' found from index 1, and a
        // quoted "90%" replaces what was skipped. Example: <iframe width="560" height="315">
        // becomes <iframe width="90%" height="315">.
        String[] kiwiBreaker = intoDesc.split("width=");
        String textifiedBreaker = "";
        for (int i = 0; i < kiwiBreaker.length; i++) {
            // A single piece means there was no match, and the text is copied unchanged.
            if (kiwiBreaker.length == 1) {
                textifiedBreaker = textifiedBreaker + kiwiBreaker[i];
            } else {
                if (i != 0) {
                    int lim;
                    // Index 0 is skipped so the opening quote of a value such as "560" is not
                    // taken as its end. Without any later '"', lim reaches the piece length and
                    // the whole piece, up to the next match, is replaced.
                    for (lim = 0; lim < kiwiBreaker[i].toCharArray().length; lim++) {
                        if (lim != 0) {
                            if (kiwiBreaker[i].toCharArray()[lim] == '"') {
                                lim++;

                                break;
                            }
                        }
                    }

                    // The split point is put back after every piece except the last. String.split
                    // drops trailing empty pieces, so a text that ends in "width=" loses that
                    // ending.
                    if (i == kiwiBreaker.length - 1) {
                        textifiedBreaker = textifiedBreaker + "\"90%\"" + kiwiBreaker[i].substring(lim);
                    } else {
                        textifiedBreaker = textifiedBreaker + "\"90%\"" + kiwiBreaker[i].substring(lim) + "width=";
                    }
                } else {
                    textifiedBreaker = textifiedBreaker + kiwiBreaker[i] + "width=";
                }
            }
        }

        // The second pass does the same for "height=" but writes an empty quoted value. Continuing
        // the example, height="315"> becomes height="">.
        kiwiBreaker = textifiedBreaker.split("height=");
        textifiedBreaker = "";
        for (int i = 0; i < kiwiBreaker.length; i++) {
            if (kiwiBreaker.length == 1) {
                textifiedBreaker = textifiedBreaker + kiwiBreaker[i];
            } else {
                if (i != 0) {
                    int lim;
                    for (lim = 0; lim < kiwiBreaker[i].toCharArray().length; lim++) {
                        if (lim != 0) {
                            if (kiwiBreaker[i].toCharArray()[lim] == '"') {
                                lim++;
                                break;
                            }
                        }
                    }

                    if (i == kiwiBreaker.length - 1) {
                        textifiedBreaker = textifiedBreaker + "\"\"" + kiwiBreaker[i].substring(lim);
                    } else {
                        textifiedBreaker = textifiedBreaker + "\"\"" + kiwiBreaker[i].substring(lim) + "height=";
                    }
                } else {
                    textifiedBreaker = textifiedBreaker + kiwiBreaker[i] + "height=";
                }
            }
        }


        // The third pass handles inline CSS "width:". The scan stops after an 'x' or '%', or
        // before a ';', a quote or '>'. Only a value of digits plus px or % is replaced by 90%;
        // anything else is left as it was. Example: "max-width: 600px;" becomes "max-width:90%;",
        // while "width:auto;" stays unchanged.
        kiwiBreaker = textifiedBreaker.split("width:");
        textifiedBreaker = "";
        for (int i = 0; i < kiwiBreaker.length; i++) {
            if (kiwiBreaker.length == 1) {
                textifiedBreaker = textifiedBreaker + kiwiBreaker[i];
            } else {
                if (i != 0) {
                    int lim;
                    for (lim = 0; lim < kiwiBreaker[i].toCharArray().length; lim++) {
                        if (lim != 0) {
                            if (kiwiBreaker[i].toCharArray()[lim] == 'x' || kiwiBreaker[i].toCharArray()[lim] == '%') {
                                lim++;
                                break;
                            }
                            if (kiwiBreaker[i].toCharArray()[lim] == ';' || kiwiBreaker[i].toCharArray()[lim] == '"' || kiwiBreaker[i].toCharArray()[lim] == '\'' || kiwiBreaker[i].toCharArray()[lim] == '>') {
                                break;
                            }
                        }
                    }

                    int tot = kiwiBreaker[i].toCharArray().length;
                    // lim > 1 rejects a stop at the first scanned index, and the pattern requires
                    // the trimmed prefix to be a number followed by px or %. Example: " 600px"
                    // gives lim 6 and matches.
                    boolean sized = lim > 1 && lim <= tot && kiwiBreaker[i].substring(0, lim).trim().matches("[0-9.]+\\s*(px|%)");
                    String widthValue = "90%";
                    if (!sized) {
                        widthValue = "";
                        lim = 0;
                    }

                    if (i == kiwiBreaker.length - 1) {
                        textifiedBreaker = textifiedBreaker + widthValue + kiwiBreaker[i].substring(lim);
                    } else {
                        textifiedBreaker = textifiedBreaker + widthValue + kiwiBreaker[i].substring(lim) + "width:";
                    }
                } else {
                    textifiedBreaker = textifiedBreaker + kiwiBreaker[i] + "width:";
                }
            }
        }


        return textifiedBreaker;
    }

    /**
     * Reads the cached user details keyed by the logged-in URL and reports whether that user has a
     * subscription; a missing map or entry gives false.
     */
    private boolean hasSubscription() {
        String getLoggedInUrl = CoreApiConstants.getLoggedinUrl(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), CoreApiConstants.getDeviceId(Core.getInstance().getCoreSetup().getAppContext()));
        Log.e("hasSubs url", "hasSubscription: " + getLoggedInUrl);
        HashMap<String, UserDetailDto> listUserDetailDtoHashMap = FileUtility.getUserDetailHashmap(Core.getInstance().getCoreSetup().getAppContext());
        if (listUserDetailDtoHashMap != null) {
            UserDetailDto userDetailDto = listUserDetailDtoHashMap.get(getLoggedInUrl);
            if (userDetailDto == null) {
                return false;
            }
            return userDetailDto.subscription != null;
        }
        return false;

    }

    private void showNoTTS() {
        CommonUtility.showToast(Core.getInstance().getCoreSetup().getAppContext(), getResources().getString(R.string.tts_not_available));
    }

    /**
     * Stops any speech and releases the engine; onResume builds a new one, so speech does not
     * continue after the page is paused.
     */
    @Override
    public void onPause() {

        if (textToSpeech != null) {
            textToSpeech.stop();
            textToSpeech.shutdown();
        }
        super.onPause();
    }

    /**
     * Creates the loader dialog that setDetails dismisses and binds every view field. It also
     * applies the CoreConstant and ReaderConstants flags for the divider, magazine links, fonts
     * and button visibility.
     */
    private void initView(View feedDetailView) {
        Log.d("mytag", "initView: ");


        myLoader = ReaderConstants.showDialog(getActivity());
        // Touching outside closes the loader even when setDetails never reaches its dismiss call.
        myLoader.setCanceledOnTouchOutside(true);
        feedMore = (CustomFontTextView) feedDetailView.findViewById(R.id.feed_more);

        divider = (View) feedDetailView.findViewById(R.id.divider_highlight);
        if (CoreConstant.RemoveDivider)
            divider.setVisibility(View.GONE);


        if (CoreConstant.DividerColorGerelated)
            divider.setBackgroundColor(getResources().getColor(R.color.dividercolor_gerelated));
        detailLayout = (View) feedDetailView.findViewById(R.id.detail_ll);
        articleDetailLl = (View) feedDetailView.findViewById(R.id.article_detail_ll);
        article_image = (ImageView) feedDetailView.findViewById(R.id.article_image);
        article_image_container = (RelativeLayout) feedDetailView.findViewById(R.id.article_image_container);
        remainingLL = (View) feedDetailView.findViewById(R.id.remainingarticles_ll);
        theScrollView = (NestedScrollView) feedDetailView.findViewById(R.id.theScrollView);
        purchaseLayout = (View) feedDetailView.findViewById(R.id.article_detail_purchase_ll);
        contentLayout = (View) feedDetailView.findViewById(R.id.article_detail_content_ll);
        latestMagTv = (TextView) feedDetailView.findViewById(R.id.latest_tv);
        specialMagTv = (TextView) feedDetailView.findViewById(R.id.special_tv);

        // Each magazine link is hidden when its store name is empty.
        if (CoreConstant.lastEditionStoreName.isEmpty())
            latestMagTv.setVisibility(View.GONE);

        if (CoreConstant.lastEditionStoreName2.isEmpty())
            specialMagTv.setVisibility(View.GONE);


        mainTitle = (CustomFontTextView) feedDetailView.findViewById(R.id.main_title);
        ll_related_article_title = (LinearLayout) feedDetailView.findViewById(R.id.ll_related_article_title);
        tv_image_caption = (TextView) feedDetailView.findViewById(R.id.tv_image_caption);
        tv_image_credit = (TextView) feedDetailView.findViewById(R.id.tv_image_credit);

        noData = (CustomFontTextView) feedDetailView.findViewById(R.id.no_data);

        mainTitle.setTextAppearance(getActivity(), R.style.articleItemHeaderTextStyle_feedapi);
        mainTitle.setText(getResources().getString(R.string.related));


        progressBar = (ProgressBar) feedDetailView.findViewById(R.id.progressBar);
        relatedArticle = (RecyclerView) feedDetailView.findViewById(R.id.related_article_rv);

        titleTv = (TextView) feedDetailView.findViewById(R.id.title_tv);

        subTitleTv = (TextView) feedDetailView.findViewById(R.id.subtitle_tv);
        dateTv = (TextView) feedDetailView.findViewById(R.id.date_tv);
        categoryTv = (TextView) feedDetailView.findViewById(R.id.category_tv);
        picCount = (TextView) feedDetailView.findViewById(R.id.pic_count);
        camView = (ImageView) feedDetailView.findViewById(R.id.cam_view);
        author_tv = (TextView) feedDetailView.findViewById(R.id.author_tv);
        titleticker_tv = (TextView) feedDetailView.findViewById(R.id.titleticker_tv);
        authorTv = (TextView) feedDetailView.findViewById(R.id.person_tv);

        // With one font, every text view gets it. With two or more, the title and the related
        // heading get the second and the rest get the first. An empty list changes nothing, and
        // the caption view is styled only in the single-font case.
        if (fontChangeCore) {
            if (fontsListCore.length > 0) {
                if (fontsListCore.length == 1) {
                    textRegular(titleTv);
                    textRegular(subTitleTv);
                    textRegular(dateTv);
                    textRegular(picCount);
                    textRegular(titleticker_tv);
                    textRegular(authorTv);
                    textRegular(author_tv);
                    textRegular(mainTitle);
                    textRegular(feedMore);
                    textRegular(tv_image_caption);
                } else {
                    textBold(titleTv);
                    textBold(mainTitle);
                    textRegular(subTitleTv);
                    textRegular(dateTv);
                    textRegular(picCount);
                    textRegular(titleticker_tv);
                    textRegular(authorTv);
                    textRegular(author_tv);
                    textRegular(feedMore);
                }
            }

            // Per-field fonts from ReaderConstants override the ones above for each non-empty
            // path. setFont absorbs its own failures, so a bad asset skips only that field.
            if (articleDetailFontChange) {

                try {

                    if (!ReaderConstants.ArticleDetailTitleFont.equals("")) {
                        setFont(titleTv, ReaderConstants.ArticleDetailTitleFont);
                    }
                    if (!ReaderConstants.ArticleDetailDateFont.equals("")) {
                        setFont(dateTv, ReaderConstants.ArticleDetailDateFont);
                    }
                    if (!ReaderConstants.ArticleDetailSubTitleFont.equals("")) {
                        setFont(subTitleTv, ReaderConstants.ArticleDetailSubTitleFont);
                    }
                    if (!ReaderConstants.ArticleDetailTitleKickerFont.equals("")) {
                        setFont(titleticker_tv, ReaderConstants.ArticleDetailTitleKickerFont);
                    }
                    if (!ReaderConstants.ArticleDetailImageCaptionFont.equals("")) {
                        setFont(tv_image_caption, ReaderConstants.ArticleDetailImageCaptionFont);
                    }

                } catch (Exception e) {

                    e.printStackTrace();
                    Log.d("mytag", "initView:Font " + e);

                }

            }
        }

        extraTT = (CustomFontTextView) feedDetailView.findViewById(R.id.extratt);


        shareBtn = (ImageView) feedDetailView.findViewById(R.id.share_btn);
        resizeBtn = (ImageView) feedDetailView.findViewById(R.id.resize_btn);
        favoriteBtn = (ImageView) feedDetailView.findViewById(R.id.favourite_btn_pager);
        soundBtn = (ImageView) feedDetailView.findViewById(R.id.sound_btn);
        soundBtn.setImageResource(R.drawable.ic_speak_off);
        adContainertop = (RelativeLayout) feedDetailView.findViewById(R.id.adMobView);
        adContainerbot = (RelativeLayout) feedDetailView.findViewById(R.id.adMobView2);
        buyBtn = (TextView) feedDetailView.findViewById(R.id.buy_btn);
        subscribeBtn = (TextView) feedDetailView.findViewById(R.id.subscribe_btn);
        detailWv = (WebView) feedDetailView.findViewById(R.id.detail_wv);
        // Text is decoded as UTF-8, and neither WebView takes focus.
        detailWv.getSettings().setDefaultTextEncodingName("utf-8");
        detailWv.setFocusable(false);
        tv_premium_overlay_title_login = (CustomFontTextView) feedDetailView.findViewById(R.id.tv_premium_overlay_title_login);
        detailWvSubTilte = (WebView) feedDetailView.findViewById(R.id.detail_wv2);
        detailWvSubTilte.getSettings().setDefaultTextEncodingName("utf-8");
        detailWvSubTilte.setFocusable(false);
        closeIv = (Button) feedDetailView.findViewById(R.id.article_detail_close_iv);
        remainingTimeValuesTv = (TextView) feedDetailView.findViewById(R.id.remainingTimeValues_tv);
        magazineContentLl = feedDetailView.findViewById(R.id.magazine_content_ll);

        if (CoreConstant.article_detail_hide_buy_button) {
            buyBtn.setVisibility(View.GONE);
        } else {
            buyBtn.setVisibility(View.VISIBLE);
        }


        if (CoreConstant.article_detail_hide_login_button) {
            subscribeBtn.setVisibility(View.GONE);
        } else {
            subscribeBtn.setVisibility(View.VISIBLE);
        }

        // isFavorite is set only in onResume, so on a newly created instance this check sees
        // false.
        if (isFavorite) {
            magazineContentLl.setVisibility(View.GONE);
        }

        if (CoreConstant.HideFavouriteButton) {
            if (favoriteBtn != null)
                favoriteBtn.setVisibility(View.GONE);
        }

        // setDetails overrides this initial visibility: it shows the button when access is allowed
        // and hides it otherwise.
        if (!ReaderConstants.showTextToSpeechButtonArticles) {
            soundBtn.setVisibility(View.GONE);
        } else {
            soundBtn.setVisibility(View.VISIBLE);
        }


    }

    /**
     * Both URL builders get the same store key, numeric arguments and activity; only the text
     * argument differs, either the category label or ContentRelatedID. The reply arrives in
     * onFeedApiLoaded on this instance.
     */
    private void getRelatedArticle(String cat) {
        int userArticleType = CoreConstant.UseArticleType.getValue();
        CoreSetup pref_setup = Core.getInstance().getCoreSetup();
        String apiUrl = CoreApiConstants.feedApiCall(pref_setup.getVariableStoreMainKey()
                , 6
                , 0
                , userArticleType
                , cat, getActivity());

        if (!ContentRelatedID.isEmpty()) {
            apiUrl = CoreApiConstants.feedApiItemWithPageConfigId(pref_setup.getVariableStoreMainKey()
                    , 6
                    , 0
                    , userArticleType
                    , ContentRelatedID, getActivity());
        }
        Log.e("url", "getRelatedArticle== " + apiUrl);
        DynamicPage.getfeedapidata(apiUrl, cat, 0, false, 0, this);
    }

    /**
     * Every listener points at the one-argument onClick of this instance.
     */
    private void setListeners() {
        article_image.setOnClickListener(this);
        buyBtn.setOnClickListener(this);
        shareBtn.setOnClickListener(this);
        resizeBtn.setOnClickListener(this);
        latestMagTv.setOnClickListener(this);
        specialMagTv.setOnClickListener(this);
        soundBtn.setOnClickListener(this);
        favoriteBtn.setOnClickListener(this);
        subscribeBtn.setOnClickListener(this);
        closeIv.setOnClickListener(this);
        categoryTv.setOnClickListener(this);
        tv_premium_overlay_title_login.setOnClickListener(this);

    }

    /**
     * Text of the last type 10 entry, placed in an h6 at the end of the body.
     */
    protected String copyright = "";

    /**
     * Handles taps on this page's own views, told apart by view id; the two-argument overload
     * handles buttons of the paging fragment.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();

        if (id == R.id.category_tv) {


            // When opened from an activity, a category tap only closes this dialog. Otherwise it
            // closes the dialog if there is one and shows the category's container fragment as a
            // new dialog.
            if (isfromactivity) {
                try {
                    getDialog().dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }


            } else {

                if (getDialog() != null) {
                    getDialog().dismiss();
                }
                try {
                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                    ArticleContainerDetailFragment articleContainerDetailFragment = new ArticleContainerDetailFragment(true, categoryTv.getText().toString());
                    articleContainerDetailFragment.show(fragmentManager.beginTransaction(), "article_contaner_detail");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } else if (id == R.id.article_image) {
            // After a render, imgUrlList holds at least the "no_image" placeholder, so the check
            // passes whenever setDetails has run; in that case the image container itself is
            // hidden.
            if (imgUrlList != null && imgUrlList.size() > 0) {
                TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "articleimageButton", title);
                startActivity(new Intent(context, PreviewActivity.class).putStringArrayListExtra(ARTICLE_IMAGE_URLS, imgUrlList));
            }

        } else if (id == R.id.share_btn) {
            Log.e("AFDFWV", "Sound ON pressed");
            // Stops any speech in progress, then hands the title, the plain-text description, the
            // first image entry, the article title and the share URL to the share helper.
            if (ttsWorks && textToSpeech.isSpeaking()) {
                soundBtn.setImageResource(R.drawable.ic_speak_off);
                textToSpeech.stop();
            }
            InternetUtility.share(context, title, Html.fromHtml(description).toString(), imgUrlList.get(0), articleObj.articleTitle, true, shareURL);

        } else if (id == R.id.sound_btn) {
            Log.e("AFDFWV", "Sound ON pressed");
            TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "articlespeakButton", title);
            // Toggles speech: when idle, the icon switches on and the chunking task runs on the
            // thread pool; when speaking, the speech stops. Without a working engine, only the
            // toast appears.
            if (ttsWorks) {
                if (!textToSpeech.isSpeaking()) {
                    soundBtn.setImageResource(R.drawable.ic_speak_on);
                    new ComputeSpeechTextAsynchTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    soundBtn.setImageResource(R.drawable.ic_speak_off);
                    textToSpeech.stop();
                }
            } else {
                showNoTTS();
            }


        } else if (id == R.id.favourite_btn_pager) {
            Log.d("mytag", "onClick: favourite_btn_pager ");
            // The toggle reads the saved state again from file storage rather than from
            // isFavorite, and isFavorite itself stays unchanged until the next resume.
            if (FileUtility.getFavArticle(Core.getInstance().getCoreSetup().getAppContext(), articleObj.articleId) == null) {
                TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "addfavouritearticleButton", title);
                favoriteBtn.setImageResource(R.drawable.ic_fav_yes);
                FileUtility.addArticleToFav(Core.getInstance().getCoreSetup().getAppContext(), articleObj);
            } else {
                TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "removefavouritearticleButton", title);
                favoriteBtn.setImageResource(R.drawable.ic_fav_no);
                FileUtility.removeFavArticles(Core.getInstance().getCoreSetup().getAppContext(), articleObj);
            }
        } else if (id == R.id.resize_btn) {
            Log.d("mytag", "onClick: resize_btn ArticleVP1");


            try {
                // Shows or hides the size seekbar; its progress listener from onCreateView does
                // the re-rendering.
                if (SeekbarWithIntervals.getVisibility() == View.VISIBLE) {
                    SeekbarWithIntervals.setVisibility(View.GONE);
                } else {
                    SeekbarWithIntervals.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("mytag", "onClick: SeekbarWithIntervals EXC: " + e);
            }


        } else if (id == R.id.article_detail_close_iv) {
            // Kiwi pages remove themselves from the activity's fragment manager. Otherwise the
            // dialog is dismissed or, without one, the paging fragment's close button is clicked
            // through its static closeIv field.
            if (isKiwi) {
                getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
            } else {
                if (dialog != null) {
                    dialog.dismiss();
                } else {
                    ArticleFeedDetailFragmentOnlyViewPager.closeIv.performClick();
                }
            }

        } else if (id == R.id.subscribe_btn) {
            // Logged-in users are routed to the "myAccount" screen and others to "login", through
            // the layout listener into core_container_fl.
            boolean subs = SharedPreferenceManager.loggedIn(context);
            Log.e("subscribe_btn", "onClick: " + subs);
            Log.d("mytag", "onClick1: subscribe_btn:");
            TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "articlesubscribeButton", title);
            CoreSetup pref_setup = Core.getInstance().getCoreSetup();
            if (subs) {

                pref_setup.getLayoutUpdateListner().onLayoutUpdateListner(getActivity(), R.id.core_container_fl, "myAccount");
            } else {
                pref_setup.getLayoutUpdateListner().onLayoutUpdateListner(getActivity(), R.id.core_container_fl, "login");
            }

        } else if (id == R.id.tv_premium_overlay_title_login) {
            // Same routing as the subscribe button, with its own tag-manager event name.
            boolean loggedin = SharedPreferenceManager.loggedIn(context);
            Log.e("tv_premium_overlay_title_login", "onClick: " + loggedin);
            Log.d("mytag", "onClick1: tv_premium_overlay_title_login:");
            TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "tv_premium_overlay_title_login", title);
            CoreSetup s_pref_setup = Core.getInstance().getCoreSetup();
            if (loggedin) {

                s_pref_setup.getLayoutUpdateListner().onLayoutUpdateListner(getActivity(), R.id.core_container_fl, "myAccount");
            } else {
                s_pref_setup.getLayoutUpdateListner().onLayoutUpdateListner(getActivity(), R.id.core_container_fl, "login");
            }

        } else if (id == R.id.buy_btn) {
            Log.d("mytag", "onClick1: buy_btn:");

            // Opens CoreConstant.ArticleDetailIsUrlis in WebActivity with the configured colors;
            // with an empty URL the tap does nothing.
            if (!CoreConstant.ArticleDetailIsUrlis.equals("")) {
                Intent i = new Intent(getContext(), WebActivity.class);
                i.putExtra("loadWebUrl", "webview");
                i.putExtra("url", CoreConstant.ArticleDetailIsUrlis);
                i.putExtra("color", getResources().getColor(CoreConstant.defaulteWebBgColor));
                i.putExtra("textcolor", getResources().getColor(R.color.webview_text_color));
                startActivity(i);
            }
        }
    }

    /**
     * Overload for taps forwarded by the paging fragment. The speech and favorite icons it changes
     * belong to that fragment, resize switches the body's default font size, and subscribe and buy
     * route to different screens than in the one-argument version.
     */
    public void onClick(View view, ArticleFeedDetailFragmentOnlyViewPager articleFeedDetailFragmentOnlyViewPager) {
        int id = view.getId();

        if (id == R.id.category_tv) {


            if (isfromactivity) {
                try {
                    getDialog().dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }


            } else {

                if (getDialog() != null) {
                    getDialog().dismiss();
                }
                try {
                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                    ArticleContainerDetailFragment articleContainerDetailFragment = new ArticleContainerDetailFragment(true, categoryTv.getText().toString());
                    articleContainerDetailFragment.show(fragmentManager.beginTransaction(), "article_contaner_detail");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (id == R.id.article_image) {
            if (imgUrlList != null && imgUrlList.size() > 0) {
                TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "articleimageButton", title);
                startActivity(new Intent(context, PreviewActivity.class).putStringArrayListExtra(ARTICLE_IMAGE_URLS, imgUrlList));
            }

        } else if (id == R.id.share_btn) {

            Log.d("mytag", "onClick: shareURL:" + shareURL);
            // Unlike the one-argument version, sharing here leaves any running speech going.
            InternetUtility.share(context, title, Html.fromHtml(description).toString(), imgUrlList.get(0), articleObj.articleTitle, true, shareURL);

        } else if (id == R.id.sound_btn) {


            Log.e("AFDFWV", "viewpager Sound ON pressed");
            TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "articlespeakButton", title);
            if (ttsWorks) {

                if (!textToSpeech.isSpeaking()) {


                    articleFeedDetailFragmentOnlyViewPager.soundBtn.setImageResource(R.drawable.ic_speak_on);
                    new ComputeSpeechTextAsynchTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {

                    articleFeedDetailFragmentOnlyViewPager.soundBtn.setImageResource(R.drawable.ic_speak_off);
                    textToSpeech.stop();
                }

            } else {
                showNoTTS();
            }


        } else if (id == R.id.favourite_btn_only) {

            Log.d("mytag", "WithViewPager onClick: favourite_btn_only  ");
            if (FileUtility.getFavArticle(Core.getInstance().getCoreSetup().getAppContext(), articleObj.articleId) == null) {
                TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "addfavouritearticleButton", title);
                articleFeedDetailFragmentOnlyViewPager.favoriteBtn.setImageResource(R.drawable.ic_fav_yes);
                FileUtility.addArticleToFav(Core.getInstance().getCoreSetup().getAppContext(), articleObj);
            } else {
                TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "removefavouritearticleButton", title);
                articleFeedDetailFragmentOnlyViewPager.favoriteBtn.setImageResource(R.drawable.ic_fav_no);
                FileUtility.removeFavArticles(Core.getInstance().getCoreSetup().getAppContext(), articleObj);
            }
        } else if (id == R.id.resize_btn) {
            Log.d("mytag", "onClick: resize_btn ArticleVP2");
            // Each tap flips isSizeChanged and sets the body's default font size to either the
            // zoom or the normal dimension.
            isSizeChanged = !isSizeChanged;
            if (isSizeChanged) {
                TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "articleresizeButton", title);
                detailWv.getSettings().setDefaultFontSize((int) getResources().getDimension(R.dimen.article_web_zoom));
            } else {
                detailWv.getSettings().setDefaultFontSize((int) getResources().getDimension(R.dimen.article_web_normal));
            }
        } else if (id == R.id.article_detail_close_iv) {
            if (isKiwi) {
                getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
            } else {
                // Non-Kiwi pages dismiss the fragment's dialog directly.
                getDialog().dismiss();
            }

        } else if (id == R.id.subscribe_btn) {
            boolean subs = SharedPreferenceManager.loggedIn(context);
            Log.e("subscribe_btn", "onClick: " + subs);
            Log.d("mytag", "onClick2: subscribe_btn:");
            TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "articlesubscribeButton", title);
            CoreSetup pref_setup = Core.getInstance().getCoreSetup();
            // Logged-out users go to "subscriber" and logged-in users to "login", the reverse of
            // the login check in the one-argument handler.
            if (!subs) {
                pref_setup.getLayoutUpdateListner().onLayoutUpdateListner(getActivity(), R.id.core_container_fl, "subscriber");
            } else {
                pref_setup.getLayoutUpdateListner().onLayoutUpdateListner(getActivity(), R.id.core_container_fl, "login");
            }

        } else if (id == R.id.buy_btn) {
            Log.d("mytag", "onClick2: buy_btn:");
            TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "articleBuyButton", title);
            // Here buy always routes to the "subscriber" screen, whatever
            // CoreConstant.ArticleDetailIsUrlis holds.
            Core.getInstance().getCoreSetup().getLayoutUpdateListner().onLayoutUpdateListner(getActivity(), R.id.core_container_fl, "subscriber");

        }
    }

    /**
     * Stores the remaining-reads reply and updates the counter text. It decides access from the
     * monthly and permanent reads, history and the free flag, then either renders and marks the
     * article as read or hides the content. A null reply reuses the last stored one; with none
     * stored, nothing happens.
     */
    @Override
    public void onArticleRemainingTimeListener(ArticleRemainingTimeDto remainingTimeDto) {
        try {

            if (remainingTimeDto != null) {
                Log.d("mytag", "onArticleRemainingTimeListener: read:: " + remainingTimeDto.read);
                articleRemainingTimeDto = remainingTimeDto;
                // The reply is written to file storage and attached to the article, so it travels
                // with articleObj into the saved state.
                FileUtility.writeUpdateArticleRemainingTime(Core.getInstance().getCoreSetup().getAppContext(), remainingTimeDto);
                articleObj.remainingTimeDto = articleRemainingTimeDto;
            }

            if (articleRemainingTimeDto == null) {
                return;
            }
            Log.d("mytag", "onArticleRemainingTimeListener availableMonth: " + remainingTimeDto.availableMonth);
            Log.d("mytag", "onArticleRemainingTimeListener availablePermanent: " + remainingTimeDto.availablePermanent);
            // Example: availableMonth 2 and availablePermanent 1 give 3, which alone allows
            // access; 0 and 0 leave the decision to is_free and is_read.
            remaining_article_count = articleRemainingTimeDto.availableMonth + articleRemainingTimeDto.availablePermanent;
            Log.d("mytag", "onArticleRemainingTimeListener remaining_article_count: " + remaining_article_count);
            ArticleDTO historyArticle = FileUtility.getHistoryArticle(Core.getInstance().getCoreSetup().getAppContext(), articleObj.articleId);
            try {

                if (CoreConstant.hideUnlimited) {
                    remainingTimeValuesTv.setVisibility(View.GONE);
                } else {
                    remainingTimeValuesTv.setVisibility(View.VISIBLE);
                }

                // A totalMonth of 1000 or more is shown as the unlimited text, and the remaining
                // row is hidden. Otherwise the monthly count is formatted into one of two strings,
                // chosen by whether any monthly reads are left, and totalMonth is appended after a
                // space. Example: availableMonth 3 and totalMonth 10 use reminingTimeValues2 with
                // 3, followed by " 10".
                if (articleRemainingTimeDto.totalMonth >= 1000) {
                    String number = Core.getInstance().getCoreSetup().getAppContext().getString(R.string.unlimited);
                    remainingTimeValuesTv.setText(number);
                    remainingLL.setVisibility(View.GONE);

                } else {
                    if (articleRemainingTimeDto.availableMonth > 0) {
                        remainingTimeValuesTv.setText(String.format(getString(R.string.reminingTimeValues2), articleRemainingTimeDto.availableMonth) + " " + articleRemainingTimeDto.totalMonth);
                    } else {
                        remainingTimeValuesTv.setText(String.format(getString(R.string.reminingTimeValues), articleRemainingTimeDto.availableMonth) + " " + articleRemainingTimeDto.totalMonth);
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }


            // is_read comes from the local history file, which onArticleRead fills after the
            // server confirms the read.
            if (historyArticle == null) {
                Log.d("mytag", "onArticleRemainingTimeListener: History Article Null.. Article not read previously ");
                is_read = false;
            } else {
                Log.d("mytag", "onArticleRemainingTimeListener: History Available.. Article previously read ");
                is_read = true;
            }

            accessAllowed = remaining_article_count > 0 || is_free || is_read;

            Log.d("mytag", "onArticleRemainingTimeListener: accessAllowed " + accessAllowed);
            // The allowed path renders and then calls makeArticleAsRead, whose reply renders once
            // more and adds the article to history.
            if (accessAllowed) {
                showArticleContent();
                setDetails(articleObj);
                makeArticleAsRead(articleObj.articleId, categoryTitle);
            } else {
                Log.d("mytag", "hideArticleContent from onArticleRemainingTimeListener: ");
                hideArticleContent();
            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "onArticleRemainingTimeListener: EXC: " + e);
        }
    }

    /**
     * Builds the mark-read URL from the store key, article id and device id, and appends the
     * URL-encoded category as cat; a null category is appended as the text "null". The reply goes
     * to onArticleRead.
     */
    private void makeArticleAsRead(int id, String category1) {
        Log.d("mytag", "makeArticleAsRead: ");
        CommonUtility.showLog("Article MarkHistory = " + CoreApiConstants.getMarkArticleReadURL(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), id, CoreApiConstants.getDeviceId(Core.getInstance().getCoreSetup().getAppContext())) + "\n StartTime =" + System.currentTimeMillis());

        Log.d("mytag", "makeArticleAsRead: " + CoreApiConstants.getMarkArticleReadURL(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), id, CoreApiConstants.getDeviceId(Core.getInstance().getCoreSetup().getAppContext())));
        if (category1 != null) {
            try {
                category1 = URLEncoder.encode(category1, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        Article.markArticleAsRead(CoreApiConstants.getMarkArticleReadURL(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), id, CoreApiConstants.getDeviceId(Core.getInstance().getCoreSetup().getAppContext())) + "&cat=" + category1, this);
    }

    /**
     * Logged-out readers get the purchase layout at once: the content is hidden, the body WebView
     * is cut to 20 pixels but kept visible, and the buttons follow the CoreConstant flags.
     * Logged-in readers keep the current views until checkSubscriptionsAndHideContent receives the
     * user's details.
     */
    private void hideArticleContent() {
        Log.d("mytag", "hideArticleContent: WithVP ");
        boolean subs = SharedPreferenceManager.loggedIn(context);

        if (!subs) {
            contentLayout.setVisibility(View.GONE);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) detailWv.getLayoutParams();
            layoutParams.height = 20;
            detailWv.setLayoutParams(layoutParams);
            detailWv.setVisibility(View.VISIBLE);
            purchaseLayout.setVisibility(View.VISIBLE);
            remainingLL.setVisibility(View.GONE);
            // When flagged, the buy button is hidden; otherwise it keeps the visibility that
            // initView set from the same flag.
            if (CoreConstant.article_detail_hide_buy_button) {
                buyBtn.setVisibility(View.GONE);
            }

            if (CoreConstant.article_detail_hide_login_button) {
                subscribeBtn.setVisibility(View.GONE);
            } else {
                subscribeBtn.setVisibility(View.VISIBLE);
            }
            Log.e("Main ViewPager", "hideArticleContent: " + purchaseLayout.getVisibility());
        } else if (subs) {
            checkSubscriptionsAndHideContent();
        }
    }

    /**
     * Requests the user's details by the logged-in URL and calls hideContent when a user arrives
     * without a subscription. Exceptions while starting the request are only logged.
     */
    private void checkSubscriptionsAndHideContent() {
        try {
            String loggedinUrl = CoreApiConstants.getLoggedinUrl(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), CoreApiConstants.getDeviceId(Core.getInstance().getCoreSetup().getAppContext()));
            Log.d("mytag", "checkSubscriptionsAndHideContent: getLoggedInUrl:: " + loggedinUrl);
            Log.d("mytag", "checkSubscriptionsAndHideContent: accessAllowed:: " + accessAllowed);
            Subscription.startLoadingUserDetail(loggedinUrl, new Subscription.OnUserDetailListener() {

                @Override
                public void onUserLoaded(UserDetailDto userInfo) {
                    if (userInfo != null) {
                        Log.d("mytag", "checkSubscriptionsAndHideContent: onUserLoaded userInfo email:" + userInfo.email);
                        if (userInfo.subscription != null) {
                            Log.d("mytag", "checkSubscriptionsAndHideContent: onUserLoaded userInfo subscriptionTitle::" + userInfo.subscription.subscriptionTitle);
                        } else {
                            Log.d("mytag", "checkSubscriptionsAndHideContent: onUserLoaded No Subscriptions..::");
                            hideContent();
                        }
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "checkSubscriptionsAndHideContent: EXC::" + e);
        }

    }

    /**
     * Same purchase layout as the logged-out branch of hideArticleContent, except that the
     * subscribe button is always hidden. The 20-pixel height is written into the params object
     * without setLayoutParams, so it applies at the next layout pass.
     */
    private void hideContent() {
        try {
            contentLayout.setVisibility(View.GONE);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) detailWv.getLayoutParams();
            layoutParams.height = 20;
            detailWv.setVisibility(View.VISIBLE);
            purchaseLayout.setVisibility(View.VISIBLE);
            remainingLL.setVisibility(View.GONE);
            subscribeBtn.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * After the server confirms the read, the article is rendered again and stored in history, so
     * the next remaining-time reply finds it and sets is_read. A null result changes nothing.
     */
    @Override
    public void onArticleRead(ArticleReadDto result) {
        Log.d("mytag", "onArticleRead: ");
        CommonUtility.showLog("Article MarkHistory EndTime =" + System.currentTimeMillis());
        if (result != null) {
            showArticleContent();
            setDetails(articleObj);
            FileUtility.addArticleToHistory(Core.getInstance().getCoreSetup().getAppContext(), articleObj);
        }
    }

    /**
     * Builds the related-article list. Nothing happens when the fragment is detached or the result
     * is null, and in that case the spinner keeps running.
     */
    @Override
    public void onFeedApiLoaded(List<ArticleDTO> output, DynamicPageDto viewDataObj, String categoryName, int viewType, boolean openLastArticleMode, int position_m, int offset) {

        if (getActivity() != null) {
            if (output != null) {
                progressBar.setVisibility(View.GONE);
                noData.setTextAppearance(getActivity(), R.style.articleItemHeaderTextStyle_new_small_darkmode);
                if (output.size() > 0) {
                    relatedArticle.setVisibility(View.VISIBLE);
                    noData.setVisibility(View.GONE);
                } else {
                    noData.setVisibility(View.VISIBLE);
                    noData.setText(getResources().getString(R.string.no_article_found));
                }
                // For category feeds, the current article is removed when present, with the last
                // matching index winning; otherwise the last item is dropped, so the list is one
                // shorter either way. Example: ids 10, 11, 12 with this article 11 give 10, 12,
                // and with this article 99 give 10, 11. An empty list makes remove(-1) throw,
                // which the catch absorbs.
                if (ContentRelatedID.isEmpty()) {


                    final int articleId = articleObj.articleId;
                    int found = 0;
                    int index = 0;

                    for (int i = 0; i < output.size(); i++) {
                        if (articleId == output.get(i).articleId) {
                            found = 1;
                            index = i;
                        }
                    }


                    if (found == 1) {
                        output.remove(index);
                    } else {
                        try {
                            output.remove(output.size() - 1);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    }
                } else {
                    mainTitle.setText(contentName);
                }
                Log.e("AFDWVP", "onFeedApiLoaded: output" + output.size());
                // A tap closes and removes the paging fragment, then adds a new
                // ArticleFeedDetailFragment for the tapped article into the fragmentId supplied by
                // the adapter.
                adapter = new RelatedArticleAdapter(getActivity(), output, fragmentId, new RelatedArticleAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(ArticleDTO article, String date, int position, int fragmentId) {
                        if (articleFeedDetailFragmentOnlyViewPager.getDialog() != null) {
                            articleFeedDetailFragmentOnlyViewPager.getDialog().dismiss();

                        }

                        try {

                            getActivity().getSupportFragmentManager().beginTransaction().remove(articleFeedDetailFragmentOnlyViewPager).commit();

                            ArticleFeedDetailFragment articleFeedDetailFragment = new ArticleFeedDetailFragment(article, false, date, String.valueOf(position), true);
                            articleFeedDetailFragment.fragmentId = fragmentId;
                            FragmentManager fm = getActivity().getSupportFragmentManager();
                            FragmentTransaction ft = fm.beginTransaction();
                            ft.add(fragmentId, articleFeedDetailFragment, "article_feed_detail");
                            ft.commit();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                });

                // The one-argument LinearLayoutManager lays items out vertically, matching the
                // vertical divider decoration.
                relatedArticle.setHasFixedSize(false);
                LinearLayoutManager horizontalLayoutManager = new LinearLayoutManager(getActivity());
                relatedArticle.setLayoutManager(horizontalLayoutManager);
                relatedArticle.setItemAnimator(new DefaultItemAnimator());
                relatedArticle.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
                relatedArticle.setAdapter(adapter);
                ll_related_article_title.setVisibility(View.VISIBLE);

            }
        }


    }



    /**
     * Receives the page whose fragment reported itself, either from the pager's scroll-state
     * callback or from onResume.
     */
    public interface onPageChangedListner {
        public void onPageChanged(ArticleFeedDetailFragmentWithViewPager activity);
    }


    /**
     * Created empty and read only by the bottom-ad check in onCreateView.
     */
    private List<AdDTO> _ads = new ArrayList<AdDTO>();

    /**
     * Prepares the spoken text off the main thread and queues it on the engine once done.
     */
    protected class ComputeSpeechTextAsynchTask extends AsyncTask<Void, Void, List<String>> {


        @Override
        protected List<String> doInBackground(Void... voids) {
            // The title, subtitle and description are joined and stripped of HTML. The result and
            // the chunk list are kept in the shared ttsContent and ttsList fields.
            ttsContent = Html.fromHtml(title + subTitle + description).toString().trim();
            ttsList.clear();

            // Split long texts into chunks the speech engine accepts
            if (ttsContent.length() > 3999) {
                // 3999 keeps each chunk under the platform's 4000-character input limit for a
                // single speak call. Example: 9000 characters give chunks of 3999, 3999 and 1002.
                ttsList.addAll(Splitter.fixedLength(3999).splitToList(ttsContent));
            } else {

                ttsList.add(ttsContent);
            }

            return ttsList;
        }

        @Override
        protected void onPostExecute(List<String> ttsTextList) {

            // Runs on the main thread. The first chunk flushes anything already queued and the
            // rest are queued behind it, so they play in order.
            if (ttsWorks && textToSpeech != null && ttsTextList != null) {
                if (ttsTextList.size() > 0) {
                    for (int i = 0; i < ttsTextList.size(); i++) {

                        if (i == 0) {
                            textToSpeech.speak(ttsTextList.get(i), TextToSpeech.QUEUE_FLUSH, null, null);
                        } else {
                            textToSpeech.speak(ttsTextList.get(i), TextToSpeech.QUEUE_ADD, null, null);
                        }

                    }
                } else {
                    soundBtn.setImageResource(R.drawable.ic_speak_on);
                    textToSpeech.stop();
                }
            }


            super.onPostExecute(ttsTextList);

        }

    }

    /**
     * Raw HTML from the type 2 entry, replaced in place by heightResizer's output on each render;
     * it is also the source for sharing and speech.
     */
    protected String description = "";
    protected String title = "";
    protected String intro = "";
    protected TextView titleTv;
    protected TextView subTitleTv;
    protected TextView dateTv;
    protected TextView categoryTv;
    protected TextView latestMagTv;
    protected TextView specialMagTv;

    protected String subTitle = "";
    /**
     * An ArrayList because putStringArrayListExtra for the preview intent accepts only that type.
     */
    protected ArrayList<String> imgUrlList = new ArrayList<>();
    protected List<String> ttsList = new ArrayList<>();

    /**
     * Every navigation started inside a WebView that uses this client opens WebActivity in "news"
     * mode with the URL. Returning true keeps the WebView on the article page.
     */
    private class NewsWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Intent i = new Intent(getActivity(), WebActivity.class);
            i.putExtra("loadWebUrl", "news");
            i.putExtra("newsUrl", url);
            startActivity(i);
            return true;
        }
    }
}
