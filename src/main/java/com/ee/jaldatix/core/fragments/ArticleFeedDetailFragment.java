/*
 * Shows one article full-screen as a dialog fragment. It gates the article text behind a
 * metered-access check and also offers related articles, favourites, sharing, font sizing and
 * spoken playback. onCreateView binds the views, loads ads and restores the saved font size. Each
 * onResume builds a new TextToSpeech engine and, for articles that are not favourites, asks the
 * server how many articles remain; the reply arrives in onArticleRemainingTimeListener, which
 * decides access, renders again and marks the article read. setDetails is the single renderer, and
 * nearly every callback ends in it: it turns the typed content list into fields, views and two
 * WebViews (intro/subtitle and body). Related articles come back through onFeedApiLoaded, and
 * spoken playback writes the article text to a wav file that a MediaPlayer then plays.
 */
package com.ee.jaldatix.core.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import com.ee.jaldatix.core.dto.article.ArticleTextToSpeech;
import com.ee.jaldatix.core.dto.article.DynamicPage;
import com.ee.jaldatix.core.dto.article.DynamicPageDto;
import com.ee.jaldatix.core.dto.payment.Subscription;
import com.ee.jaldatix.core.dto.payment.UserDetailDto;
import com.ee.jaldatix.core.interfaces.OnLoginClickListener;
import com.ee.jaldatix.core.interfaces.ShowFullScreenView;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.FileUtility;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.ee.jaldatix.core.utility.SharedPreferenceManager;
import com.ee.jaldatix.core.views.CustomFontTextView;
import com.example.nmcore.R;
import com.google.common.base.Splitter;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import nl.jaldatix.ReaderConstants;
import nl.jaldatix.dto.ArticleContentDTO;
import nl.jaldatix.dto.ArticleDTO;
import nl.jaldatix.dto.ArticleRemainingTimeDto;
import nl.jaldatix.dto.ContentWithCaption;
import nl.jaldatix.tagmanager.TagManagerUtil;
import nl.jaldatix.utility.SeekbarIntervals;
import nl.jaldatix.utility.SharedPreferenceManagerReaderMod;

public class ArticleFeedDetailFragment extends DialogFragment implements View.OnClickListener, Article.OnArticleRemainingTimeListener, Article.OnArticleReadListener, DynamicPage.OnFeedApiLoadListner, OnLoginClickListener {
    /**
     * Intent extra keys for PreviewActivity. The image list is always sent, and the video list
     * only when it is non-empty.
     */
    public static final String ARTICLE_IMAGE_URLS = "image_url_list";
    public static final String ARTICLE_VIDEO_URLS = "video_url_list";
    /**
     * purchaseLayout and purchaseLayoutOld are two versions of the paywall overlay.
     * CoreConstant.showOldPremiumOverlay chooses which one becomes visible wherever the overlay is
     * shown.
     */
    protected View detailLayout, contentLayout, articleDetailLl, purchaseLayout, purchaseLayoutOld, remainingLL;
    protected ImageView favoriteBtn, iv_article_detail_premium;
    protected TextView titleTv, subTitleTv, dateTv, categoryTv, latestMagTv, specialMagTv, buyBtn, buyBtnOld,
            picCount, authorTv, author_tv, titleWvTv, titleticker_tv, tv_extra_category, tv_image_caption, tv_image_credit;
    protected ImageView soundBtn;
    protected WebView detailWv, detailWvSubTilte;
    protected Button closeIv, closeIv1;
    protected TextView subscribeBtn, subscribeBtnOld, remainingTimeValuesTv;
    protected Dialog myLoader;
    protected ImageView shareBtn, resizeBtn, camView;
    protected NestedScrollView theScrollView;
    protected LinearLayout magazineContentLl;
    /**
     * Per-element font overrides in initView apply only when this flag and fontChangeCore are both
     * true.
     */
    boolean articleDetailFontChange = CoreConstant.ArticleDetailFontChange;
    public UserDetailDto userInfoObj = null;
    CustomFontTextView tv_premium_overlay_title_login;
    /**
     * Read from the "FeedType" argument in onCreateView, or taken from CoreConstant.UseArticleType
     * when there are no arguments. It is passed to the feed URL builders and forwarded to the
     * container fragment opened from the "more" link.
     */
    int FeedType;
    private Context context;
    private FirebaseAnalytics mFirebaseAnalyics;
    private boolean fontChangeCore = CoreConstant.FontChangeCore;
    private String[] fontsListCore = CoreConstant.FontsListCore;
    protected boolean isFavorite;
    private LinearLayout ll_main_articleD, ll_customViewContainer;
    private CustomFontTextView noData;
    /**
     * Starts null and is replaced by the ArticleTextToSpeech.fileCreate callback. It is the
     * synthesis target and the MediaPlayer data source, and onStop deletes it once a player has
     * existed.
     */
    private File fileToSynthesize;
    /**
     * Holds the return code of the last synthesizeToFile call. The utterance-completed listener
     * starts playback only when this equals TextToSpeech.SUCCESS.
     */
    private int statusTts;
    private LinearLayout linearLayout;
    private CustomFontTextView feedMore, mainTitle, extraTT;
    protected CustomFontTextView tv_article_detail_premium;
    private FrameLayout fl_customViewContainer;
    private View divider;
    private LayoutInflater layoutInflater;
    private View view;
    protected String subTitle = "", ttsContent, description = "", title = "", intro =
            "", copyright = "";
    /**
     * Font sizes as CSS strings spliced into the generated HTML. setProg sets them from the
     * seekbar step; a positive ReaderConstants size replaces them with the plain number.
     */
    private String IntroSize = "16px";
    private String DescSize = "14px";
    /**
     * Looked up lazily by getSeekbarWithIntervals. The resize click reads this field directly, so
     * it relies on onCreateView having called the getter first.
     */
    private SeekbarIntervals SeekbarWithIntervals = null;
    protected boolean isSizeChanged = false;
    /**
     * Computed in setDetails as remaining count > 0, or free, or already read, and computed again
     * in onArticleRemainingTimeListener. onLoggedIn reads it to decide whether the speak button
     * appears.
     */
    private boolean accessAllowed;
    /**
     * Set to true only when the engine's onInit reports something other than ERROR. The share and
     * speak clicks do nothing with speech until then.
     */
    private boolean ttsWorks = false;
    private List<AdDTO> _ads = new ArrayList<>();
    /**
     * Rebuilt on every setDetails call: the cover URL comes first when Article_ShowCover is set,
     * then every non-empty type-3 item. When nothing is found it holds the single entry
     * "no_image", so index 0 always exists after a render.
     */
    protected ArrayList<String>
            imgUrlList = new ArrayList<>(), videoUrlList = new ArrayList<>();
    /**
     * Chunks of plain article text that are handed to ArticleTextToSpeech;
     * ComputeSpeechTextAsynchTask fills it by splitting.
     */
    protected List<String> ttsList = new ArrayList<>();
    protected TextToSpeech textToSpeech;
    protected ArticleDTO articleObj;
    /**
     * Holds type-44 content. When non-empty, related articles are fetched by this page-config id
     * rather than by category, and the related header shows contentName.
     */
    private String ContentRelatedID = "";
    /**
     * Date text passed in through the constructor. For a non-empty type-4 item it is shown as is,
     * unless an API date parses successfully and replaces it.
     */
    private String date;
    /**
     * The first type-8 content of the current render. functionality overwrites it with its
     * URL-encoded form before the remaining-time request, and later uses see that form.
     */
    private String categoryTitle;
    private String countPosition;
    private String contentName = "";
    private RecyclerView relatedArticle;
    private String shareURL = "";
    private String cmplxImage = "";
    private String cmplxCap = "";
    private String cmplxCrd = "";
    private ProgressBar progressBar;
    private RelatedArticleAdapter adapter;
    /**
     * The last non-null remaining-time reply; it stays null until the first reply arrives.
     */
    private ArticleRemainingTimeDto articleRemainingTimeDto = null;
    /**
     * availableMonth plus availablePermanent from the last reply. It stays 0 until a reply
     * arrives, so the first render grants access only to free or already-read articles.
     */
    private int remaining_article_count;
    /**
     * Defaults to true. The close buttons remove this fragment through a transaction and then
     * dismiss any dialog; when false they only dismiss the dialog.
     */
    private boolean isKiwi = true;

    private boolean loggedIn = false;
    private ArticleTextToSpeech articleTextToSpeech;
    /**
     * Set from the isMoreLayout constructor argument. Together with isfromactivity it decides
     * whether a category tap only closes this dialog or opens a new category container.
     */
    private boolean isFromMore = false;
    private ImageView article_image;
    /**
     * Set by type 23 ("1" gives true, "0" gives false, anything else leaves it unchanged).
     * functionality also forces it true for favourites opened from the reader.
     */
    private boolean isFree = false;
    /**
     * True when local history already holds this article id, as checked in
     * onArticleRemainingTimeListener. It grants access even when no reads remain.
     */
    private boolean is_read = false;
    /**
     * Trimmed type-43 content. "1" hides the image container at once; "2" hides it only when no
     * image URL was collected.
     */
    private String layoutModifier = "";
    /**
     * Filled only from type-49 JSON that contains the text "caption"; they are shown under the
     * image when ReaderConstants.showArticleDetailVPImageCaption is set.
     */
    private String caption = "", credit = "";
    /**
     * Created on the first completed synthesis and reused afterwards as a play/pause toggle.
     * onStop stops it and sets it back to null, so the next speak tap synthesizes again.
     */
    private MediaPlayer mp;
    Uri fileUri;
    private Boolean isLayoutClicked = false;
    /**
     * When true and isFromMore is false, a category tap just dismisses this dialog.
     */
    protected boolean isfromactivity;
    /**
     * Set when type-33 content trims to "1". setDetails never sets it back to false, so once true
     * it stays true for this instance.
     */
    private boolean isPremium = false;
    public RelativeLayout article_image_container;
    private boolean isPlaying = false;



    /**
     * The framework uses this constructor when it re-creates the fragment. articleObj, date and
     * the flags keep their defaults then.
     */
    public ArticleFeedDetailFragment() {

    }

    /**
     * Constructors that differ only in which of articleObj, origin flag, date, list position, Kiwi
     * flag, container id and "more" flag they set. Anything not passed keeps its field default.
     */
    public ArticleFeedDetailFragment(ArticleDTO articleDTO, boolean isfromactivity, String date) {

        this.articleObj = articleDTO;
        this.isfromactivity = isfromactivity;
        this.date = date;

    }

    public ArticleFeedDetailFragment(ArticleDTO articleDTO, boolean isfromactivity, String date, String countPosition, boolean isKiwi) {

        this.articleObj = articleDTO;
        this.isfromactivity = isfromactivity;
        this.countPosition = countPosition;
        this.date = date;
        this.isKiwi = isKiwi;
        Log.d("mytag", "ArticleFeedDetailFragment: date:::" + date);

    }

    public ArticleFeedDetailFragment(ArticleDTO articleDTO, boolean isfromactivity, String date, String countPosition, int fragmentId) {

        this.articleObj = articleDTO;
        this.isfromactivity = isfromactivity;
        this.countPosition = countPosition;
        this.date = date;
        this.fragmentId = fragmentId;

    }

    public ArticleFeedDetailFragment(ArticleDTO articleDTO, boolean isfromactivity, String date, String countPosition, int fragmentId, boolean isMoreLayout) {

        this.articleObj = articleDTO;
        this.isfromactivity = isfromactivity;
        this.countPosition = countPosition;
        this.isFromMore = isMoreLayout;
        this.date = date;
        this.fragmentId = fragmentId;

    }


    /**
     * Id of the container view into which the Kiwi category container and the related-article
     * detail fragments are added.
     */
    public int fragmentId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies the full-screen dialog theme before the dialog is created, so a shown dialog
        // fills the screen.
        setStyle(STYLE_NORMAL, R.style.FullScreenDialogStyle);

    }


    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Log.d("", "onConfigurationChanged: ORIENTATION_LANDSCAPE");
            initView(view);
            if (myLoader != null)
                myLoader.dismiss();

        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            Log.d("mytag", "onConfigurationChanged: ORIENTATION_PORTRAIT");
            initView(view);
            detailWv.setWebChromeClient(new myWebChromeClient());
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            if (myLoader != null)
                myLoader.dismiss();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The root is kept in a field because onConfigurationChanged runs initView on it again
        // later.
        view = inflater.inflate(R.layout.activity_article_feed_detail, container, false);
        layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        linearLayout = view.findViewById(R.id.footer_ll);
        mFirebaseAnalyics = FirebaseAnalytics.getInstance(getActivity());

        Log.e("ArticleFeedDetail_", "active");
        Log.e("mytag", "ArticleFeedDetail Date:::" + date);

        // Missing arguments mean the fragment was built with a constructor and no Bundle, so the
        // app-wide default feed type is used.
        if (getArguments() != null) {
            FeedType = getArguments().getInt("FeedType");

        } else {
            FeedType = CoreConstant.UseArticleType.getValue();
        }
        Log.d("mytag", "ArticleFeedDetail: FeedType::" + FeedType);
        try {
            context = getActivity();
            // initView must run before anything below, because the ads, seekbar, listeners and
            // setProg all use the views it binds.
            initView(view);
            LinearLayout adContainer1 = this.view.findViewById(R.id.adMobView);
            LinearLayout adContainer2 = this.view.findViewById(R.id.adMobView2);
            try {
                // With exactly one ad, each container is filled only if AdManager reports an ad
                // for that position, and both containers use the first ad. With two or more ads,
                // the first and second ads go to the first and second containers in order. An
                // empty or null list changes nothing.
                AdManager.loadAdsLateExtended("screen", "7", new AdManager.OnAdLoadedListener() {
                    @Override
                    public void onAdLoaded(List<AdDTO> _ads) {
                        Log.e("AFDF", "onAdLoaded: ");
                        if (_ads != null && _ads.size() >= 1) {
                            if (_ads.size() == 1) {
                                AdPosition adPosition1st = AdManager.isAdOnPosition(_ads, 0);
                                AdPosition adPosition2nd = AdManager.isAdOnPosition(_ads, 1);
                                if (adPosition1st.hasAd) {
                                    adContainer1.removeAllViews();
                                    adContainer1.setVisibility(View.VISIBLE);
                                    adContainer1.addView(AdManager.createNewView(LayoutInflater.from(Core.getInstance().getCoreSetup().getAppContext()), adContainer1, _ads.get(0), getActivity(), true, false));
                                }
                                if (adPosition2nd.hasAd) {
                                    adContainer2.removeAllViews();
                                    adContainer2.setVisibility(View.VISIBLE);
                                    adContainer2.addView(AdManager.createNewView(LayoutInflater.from(Core.getInstance().getCoreSetup().getAppContext()), adContainer2, _ads.get(0), getActivity(), true, false));
                                }
                            } else {
                                adContainer1.removeAllViews();
                                adContainer1.setVisibility(View.VISIBLE);
                                adContainer1.addView(AdManager.createNewView(LayoutInflater.from(Core.getInstance().getCoreSetup().getAppContext()), adContainer1, _ads.get(0), getActivity(), true, false));
                                adContainer2.removeAllViews();
                                adContainer2.setVisibility(View.VISIBLE);
                                adContainer2.addView(AdManager.createNewView(LayoutInflater.from(Core.getInstance().getCoreSetup().getAppContext()), adContainer2, _ads.get(1), getActivity(), true, false));
                            }
                        }
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
                Log.d("mytag", "AdManager ArticleFeedDetail: EXC:" + e);
            }


            // A positive configured body size overrides DescSize. Otherwise the body WebView's
            // default font size comes from the article_web_normal dimension.
            if (ReaderConstants.ArticleDetailDescFontSize > 0) {
                DescSize = String.valueOf(ReaderConstants.ArticleDetailDescFontSize);
            } else {
                detailWv.getSettings().setDefaultFontSize((int) Core.getInstance().getCoreSetup().getAppContext().getResources().getDimension(R.dimen.article_web_normal));
            }

            List<String> intervals = getIntervals();
            // The four labels map to seekbar steps 0 to 3, which setProg turns into CSS sizes. The
            // saved step is restored before the change listener is attached, so the restore does
            // not call setProg; it is applied explicitly just below.
            getSeekbarWithIntervals(view).setIntervals(intervals);
            getSeekbarWithIntervals(view).setProgress(SharedPreferenceManagerReaderMod.getFontSize(getContext()));
            setListeners();
            int progress = getSeekbarWithIntervals(view).getProgress();


            // The first render happens here, before onResume, with the restored step; onResume
            // renders again after it has set up the favourite state.
            setProg(progress);

            // Articles that come from the reader never show related articles.
            if (articleObj.isFromReader) {
                relatedArticle.setVisibility(View.GONE);
                Log.d("mytag", "onCreateView: isFromReader::::: " + articleObj.isFromReader);


            }


            Log.e("omega seek", "progress: " + progress);
            // From now on, every seekbar move resizes the text and re-renders the article through
            // setProg.
            getSeekbarWithIntervals(view).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                    Log.e("omega seek", "progress: " + progress);
                    Log.e("omega seek", "fromUser: " + fromUser);
                    setProg(progress);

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
            Log.d("mytag", "onCreateView: EXC: " + e);
        }

        try {
            // fileCreate runs asynchronously: fileToSynthesize (still null on the first call) is
            // passed in, and the callback replaces it with the file to synthesize into. Any
            // failure is only logged, and speech then has no target file.
            articleTextToSpeech = new ArticleTextToSpeech();
            ArticleTextToSpeech.fileCreate(getContext(), fileToSynthesize, new ArticleTextToSpeech.OnFileCreatedListener() {
                @Override
                public void OnFileCreated(File file) {
                    Log.d("mytag", "filecreated from: OnFileCreated " + file);
                    fileToSynthesize = file;
                }
            });
        } catch (Exception ex) {
            try {
                Log.d("mytag", "filecreated from: articleTextToSpeech " + ex.getMessage());
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("mytag", "creating file and media player" + e.getMessage());
            }
        }
        return view;
    }

    private void fileCreate() {


        try {
            if (fileToSynthesize != null && fileToSynthesize.exists()) {
                Log.d("mytag", "fileCreate: fileToSynthesize already exists....");
                deletefile();
                String cahheStore = Core.getInstance().getCoreSetup().getAppContext().getFilesDir() + File.separator + "." + (Core.getInstance().getCoreSetup().getCurrentAppName().hashCode()) + File.separator;


                File folder1 = new File(cahheStore);

                folder1.mkdirs();

                fileToSynthesize = new File(cahheStore, "tts.wav");
                try {
                    fileToSynthesize.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                    Log.d("mytag", "fileCreate createNewFile EXC::" + e.getMessage());

                }

                Log.d("mytag", "fileCreate successfully created new file" + fileToSynthesize);
                fileUri = Uri.fromFile(fileToSynthesize);
                Log.d("mytag", "fileCreate successfully created new uri1 link: " + fileUri.getPath());
            } else {
                Log.d("mytag", "fileCreate: fileToSynthesize Null !exists");
                File folder = new File(CoreConstant.getAppFolder());
                folder.mkdirs();
                fileToSynthesize = new File(folder, "tts.wav");

                try {
                    fileToSynthesize.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                    Log.d("mytag", "fileCreate createNewFile::" + e.getMessage());

                }
                Log.d("mytag", "fileCreate successfully created file" + fileToSynthesize);
                fileUri = Uri.fromFile(fileToSynthesize);
                Log.d("mytag", "fileCreate successfully created uri link: " + fileUri.getPath());


            }


        } catch (Exception ex) {
            Log.d("mytag", "failed while creating fileTTS::" + ex.getMessage());
        }


    }

    private void deletefile() {
        if (fileToSynthesize.exists()) {
            boolean deleted = fileToSynthesize.delete();
            Log.d("mytag", "fileCreate file deleted ??" + deleted);
        }
    }

    @Override
    public void onResume() {
        try {


            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            Log.d("mytag", "onResume: ArticleFeedDetail");

            textToSpeech = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int status) {
                    if (status != TextToSpeech.ERROR) {
                        textToSpeech.setLanguage(new Locale(CoreConstant.ttlLocaleString));
                        textToSpeech.setSpeechRate((float) 0.8);
                        textToSpeech.setPitch((float) 0.8);
                        ttsWorks = true;
                    } else {
                        showNoTTS();
                    }
                }
            }, "com.google.android.tts");
            // The order matters: panels are hidden, isFavorite is computed from local storage, and
            // only then does functionality read it to choose between showing the content at once
            // and starting the remaining-time request.
            hideAll();
            if (articleObj != null) {
                if (FileUtility.getFavArticle(Core.getInstance().getCoreSetup().getAppContext(), articleObj.articleId) == null) {
                    isFavorite = false;
                } else {
                    isFavorite = true;
                }
            }
            functionality();
            // Renders at once with the current counters; the remaining-time reply may render again
            // later with different access.
            setDetails(articleObj);

            recordScreenView();
        } catch (Exception e) {
            e.printStackTrace();

        }
        // super.onResume is called outside the try, so an exception above still lets the lifecycle
        // call complete.
        super.onResume();


    }

    /**
     * Does nothing unless ReaderConstants.enableRecordScreens is set. It logs the same bundle
     * under three events, and the article title and id are added only when articleObj is non-null.
     */
    private void recordScreenView() {
        try {
            if (ReaderConstants.enableRecordScreens) {
                Bundle params = new Bundle();

                String screenName = "Article Detail Screen";
                String screenClass = getClass().getSimpleName();

                params.putString("screen_name", screenName);
                params.putString("screen_class", screenClass);
                if (articleObj != null) {
                    params.putString("Article_Read", articleObj.articleTitle);
                    params.putString("Article_Name", articleObj.articleTitle);
                    params.putString("ArticleID", String.valueOf(articleObj.articleId));

                }
                mFirebaseAnalyics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, params);
                mFirebaseAnalyics.logEvent("Article_Read", params);
                mFirebaseAnalyics.logEvent("Article_Detail_View", params);


                Log.d("mytag", "onResume: Screen Recorded ArticleFeedDetail");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The null checks let this run even when initView failed part way and left some fields
     * unbound.
     */
    protected void hideAll() {
        Log.d("mytag", "hideAll: ");
        try {
            if (contentLayout != null) contentLayout.setVisibility(View.GONE);
            if (detailWv != null) detailWv.setVisibility(View.GONE);
            if (purchaseLayout != null) purchaseLayout.setVisibility(View.GONE);
            if (purchaseLayoutOld != null) purchaseLayoutOld.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Maps the seekbar step to CSS sizes, then saves the step and re-renders. Step 0 gives intro
     * 19px on a tablet or 16px on a phone, with body 13px unless a positive size is configured.
     * Steps 1, 2 and 3 give intro 21/23/25px on a tablet or 18/20/22px on a phone, with body
     * 15/17/19px. Example: a phone at step 2 renders intro 20px and body 17px. Any other step
     * keeps the previous sizes but is still saved.
     */
    private void setProg(final int progress) {
        try {

            if (progress == 0) {
                if (CommonUtility.isTablet(context)) {
                    IntroSize = "19px";
                    if (ReaderConstants.ArticleDetailDescFontSize > 0) {
                        DescSize = String.valueOf(ReaderConstants.ArticleDetailDescFontSize);
                    } else {
                        DescSize = "13px";
                    }

                } else {
                    IntroSize = "16px";
                    if (ReaderConstants.ArticleDetailDescFontSize > 0) {
                        DescSize = String.valueOf(ReaderConstants.ArticleDetailDescFontSize);
                    } else {
                        DescSize = "13px";
                    }

                }
            } else if (progress == 1) {
                if (CommonUtility.isTablet(context)) {
                    IntroSize = "21px";
                    DescSize = "15px";

                } else {
                    IntroSize = "18px";
                    DescSize = "15px";
                }
            } else if (progress == 2) {

                if (CommonUtility.isTablet(context)) {
                    IntroSize = "23px";
                    DescSize = "17px";

                } else {
                    IntroSize = "20px";
                    DescSize = "17px";

                }

            } else if (progress == 3) {
                if (CommonUtility.isTablet(context)) {
                    IntroSize = "25px";
                    DescSize = "19px";

                } else {
                    IntroSize = "22px";
                    DescSize = "19px";
                }

            }


            SharedPreferenceManagerReaderMod.setFontSize(getContext(), progress);
            setDetails(articleObj);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "setProg: EXC:" + e);
        }
    }


    /**
     * The index of each label equals the progress value that setProg expects.
     */
    private List<String> getIntervals() {

        return new ArrayList<String>() {{
            add("x1.0");
            add("x1.5");
            add("x2.0");
            add("x2.5");
        }};
    }

    private SeekbarIntervals getSeekbarWithIntervals(View view) {
        if (SeekbarWithIntervals == null)
            SeekbarWithIntervals = view.findViewById(R.id.seekbarWithIntervals);
        return SeekbarWithIntervals;
    }


    /**
     * Resets the body WebView height to WRAP_CONTENT. This undoes the 20px height that
     * hideArticleContent and hideContent set, and it also shows the content and the
     * remaining-reads row while hiding both paywall variants.
     */
    private void showArticleContent() {

        try {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) detailWv.getLayoutParams();
            lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;

            contentLayout.setVisibility(View.VISIBLE);
            detailWv.setVisibility(View.VISIBLE);
            purchaseLayout.setVisibility(View.GONE);
            purchaseLayoutOld.setVisibility(View.GONE);
            remainingLL.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "showArticleContent: EXC:" +
                    e);
        }
    }

    /**
     * Paywall state for reader articles. The magazine content stays in the layout but becomes
     * INVISIBLE, and the overlay variant follows showOldPremiumOverlay.
     */
    protected void hideContentForReader() {

        remainingLL.setVisibility(View.GONE);
        magazineContentLl.setVisibility(View.INVISIBLE);
        purchaseLayout.setVisibility(View.VISIBLE);
        purchaseLayoutOld.setVisibility(View.GONE);
        if (CoreConstant.showOldPremiumOverlay) {
            purchaseLayout.setVisibility(View.GONE);
            purchaseLayoutOld.setVisibility(View.VISIBLE);
        }


    }

    /**
     * Favourites skip metering and are shown at once. When they come from the reader they are also
     * marked free, and the related list is shown only when the feature is on and the device is
     * online. Other articles start the remaining-time request only when online, and the reply
     * comes back to onArticleRemainingTimeListener. Offline, no request is made, so access stays
     * as the latest setDetails computed it.
     */
    private void functionality() {
        Log.d("mytag", "functionality called: ");
        if (isFavorite) {
            showArticleContent();
            if (articleObj.isFromReader) {
                isFree = true;
                if (categoryTitle == null) {
                    categoryTv.setVisibility(View.INVISIBLE);
                }
                if (CoreConstant.isShowRelatedArticle) {
                    if (InternetUtility.isInternetAvailable(getActivity())) {


                        feedMore.setVisibility(View.INVISIBLE);
                        mainTitle.setVisibility(View.GONE);
                        divider.setVisibility(View.GONE);

                        progressBar.setVisibility(View.GONE);
                        relatedArticle.setVisibility(View.VISIBLE);


                    }

                    if (myLoader != null)
                        myLoader.dismiss();
                }

            }
        } else {
            if (InternetUtility.isInternetAvailable(getActivity())) {
                String articleRemainingTimeURL = null;
                try {
                    articleRemainingTimeURL = CoreApiConstants.getArticleRemainingTimeURL(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), CoreApiConstants.getDeviceId(Core.getInstance().getCoreSetup().getAppContext()));
                    Log.d("mytag", "functionality: articleRemainingTimeURL1: " + articleRemainingTimeURL);
                    if (categoryTitle == null) {
                        categoryTv.setVisibility(View.INVISIBLE);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                try {
                    // The field itself is replaced with the encoded value, so a category with
                    // spaces is sent in its percent-encoded form.
                    if (categoryTitle != null && categoryTitle.length() > 0)
                        categoryTitle = URLEncoder.encode(categoryTitle, "utf-8");

                    String deviceId = CoreApiConstants.getDeviceId(getActivity().getApplicationContext());
                    Article.getTimeRemainingAPIUsingRetrofit(articleRemainingTimeURL, CoreConstant.storeKey, "get", deviceId, categoryTitle, this);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The central renderer, called from setProg, onResume, onLoggedIn and both server callbacks,
     * so it must stay safe to repeat. It parses the content list into fields and views, decides
     * the premium label and related list, builds the HTML, and then loads either the full article
     * or the paywall depending on accessAllowed.
     */
    protected void setDetails(ArticleDTO articleObj) {


        this.articleObj = articleObj;
        Gson gson = new Gson();
        Log.d("mytag", "setDetails: Article: Obj:" + gson.toJson(articleObj));
        try {
            titleticker_tv.setTextColor(getResources().getColor(R.color.artcle_title_new));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {


            if (favoriteBtn != null) {
                // The icon follows persisted favourite storage rather than the isFavorite field,
                // so it stays correct after a toggle in onClick.
                if (FileUtility.getFavArticle(Core.getInstance().getCoreSetup().getAppContext(), this.articleObj.articleId) == null) {

                    favoriteBtn.setImageResource(R.drawable.ic_fav_no);
                } else {
                    favoriteBtn.setImageResource(R.drawable.ic_fav_yes);
                }
            }


            if (detailWv != null) {
                detailWv.invalidate();
                detailWv.setWebChromeClient(new WebChromeClient());
                detailWv.setWebViewClient(new WebViewClient());
            }


            // Both lists are cleared because setDetails runs many times; without this, images and
            // videos would pile up on each render.
            imgUrlList.clear();
            videoUrlList.clear();
            if (CoreConstant.Article_ShowCover) {
                imgUrlList.add(CoreConstant.getArticleCoverUrl());
            }
            showArticleContent();

            List<ArticleContentDTO> contentList = articleObj.contentList;
            Log.e("AFDF", "contentList: " + new Gson().toJson(contentList));
            Log.e("AFDF", "------------------: ");

            boolean getTitle = true;

            // Each item carries a numeric isType code that selects which field or view its content
            // feeds. Codes not listed are ignored. For most codes a later item of the same code
            // overwrites an earlier one; category (8) is the exception and keeps the first.
            for (int i = 0; i < contentList.size(); i++) {
                int isType = contentList.get(i).isType;
                String content = contentList.get(i).content;

                Log.d("mytag", "setDetails: isType: " + contentList.get(i).isType);
                Log.d("mytag", "setDetails: content: " + content);
                switch (isType) {
                    case 1:

                        title = content;
                        if (content != null) {
                            titleTv.setText(content);
                        }
                        break;
                    case 2:
                        description = content;
                        break;
                    case 3:
                        if (!content.equals("")) {
                            imgUrlList.add(content);
                        }
                        break;
                    case 4:
                        if (!content.equals("")) {
                            // The constructor's date is shown first. When ArticleDetailDateFromApi
                            // is set, the item content is tried against each pattern in order, and
                            // the first one that parses is reformatted as day, full month name and
                            // year in the default locale. If no pattern parses, the constructor's
                            // date stays.
                            dateTv.setVisibility(View.VISIBLE);
                            dateTv.setText(date);
                            if (CoreConstant.ArticleDetailDateFromApi) {
                                List<String> dateFormats = new ArrayList<>();
                                dateFormats.add("yyyy-M-dd'T'HH:mm:ss");
                                dateFormats.add("yyyy-M-dd'T'HH:mm:ssZ");
                                dateFormats.add("EEE, dd MMM yyyy HH:mm:ss Z");
                                dateFormats.add("yyyy-M-dd'T'HH:mm:ss");
                                dateFormats.add("d-M-yyyy");
                                dateFormats.add("d/M/yyyy");
                                SimpleDateFormat outputFormat = new SimpleDateFormat("dd MMMM yyyy", Locale.getDefault());
                                Date formattedDate = null;
                                for (String dateFormat : dateFormats) {
                                    SimpleDateFormat inputFormat = new SimpleDateFormat(dateFormat);

                                    try {
                                        formattedDate = inputFormat.parse(content);
                                        Log.d("mytag", "ArticleFeedDetail: date content:" + content);
                                        Log.d("mytag", "ArticleFeedDetail: formattedDate:" + formattedDate);
                                        dateTv.setText(outputFormat.format(formattedDate));
                                        break; // Found a valid format, exit the loop
                                    } catch (Exception e) {
                                        Log.e("DEV_date", "pattern error: " + dateFormat);
                                    }
                                }

                            }
                        }

                        break;
                    case 5:
                        // The subtitle is stored and shown only when this flag is true and the
                        // content is non-empty. Otherwise subTitle keeps its earlier value for the
                        // intro HTML and the speech text.
                        if (CoreConstant.ArticleDetailHideSubtitle) {
                            if (!content.isEmpty()) {
                                subTitleTv.setVisibility(View.VISIBLE);
                                subTitle = content;
                                subTitleTv.setText(content);
                                Log.e("AFDWVP", "Subtitle: " + subTitle);
                            }
                        }
                        break;
                    case 6:
                        intro = content;
                        break;
                    case 7:
                        // The author is parsed as HTML. It becomes visible only for non-empty
                        // content, and ArticleDetailHideAuthor can hide it again.
                        if (content != null) {
                            if (authorTv != null) {
                                authorTv.setText(Html.fromHtml(content));
                                if (!content.isEmpty()) {
                                    authorTv.setVisibility(View.VISIBLE);
                                    if (CoreConstant.ArticleDetailHideAuthor) {
                                        authorTv.setVisibility(View.GONE);
                                    }
                                }
                            }
                        }
                        break;

                    case 8:
                        // getTitle is local to this call, so only the first category item of each
                        // render sets the label and categoryTitle.
                        if (getTitle) {
                            categoryTv.setText(content);
                            categoryTitle = (content);
                            getTitle = false;
                        }
                        Log.d("mytag", "setDetails: isType 8::: content: " + content);

                        break;
                    case 58:
                        if (!content.isEmpty()) {
                            tv_extra_category.setVisibility(View.VISIBLE);
                            tv_extra_category.setText(content);
                        }
                        break;
                    case 32:
                        titleticker_tv.setText(content);
                        titleticker_tv.setVisibility(View.VISIBLE);
                        break;
                    case 33:
                        // Only the trimmed value "1" marks the article premium; any other value
                        // leaves the flag as it was.
                        if (content.trim().equals("1")) {
                            isPremium = true;
                        }
                        break;
                    // Codes 29 and 15 both add a non-empty video URL; these URLs travel to
                    // PreviewActivity with the images.
                    case 29:
                        if (!content.equals("")) {
                            videoUrlList.add(content);
                            Log.d("mytag", "setDetails: isType 29 video:" + content);
                        }
                        break;
                    case 15:
                        if (!content.equals("")) {
                            videoUrlList.add(content);
                            Log.d("mytag", "setDetails: isType 15 video:" + content);
                        }
                        break;
                    case 43:
                        // "1" hides the image container right here. "2" is checked after the loop,
                        // once every image item has been collected.
                        layoutModifier = content.trim();
                        if (content.trim().equals("1")) {
                            article_image_container.setVisibility(View.GONE);
                        }
                        break;
                    case 49:
                        Log.d("mytag", "setDetails: Caption content:" + content);
                        try {
                            // Only content containing "caption" is parsed as ContentWithCaption
                            // JSON. A parse failure is caught, leaving caption and credit
                            // unchanged.
                            if (content.contains("caption")) {
                                ContentWithCaption cwc = gson.fromJson(content, ContentWithCaption.class);
                                caption = cwc.getCaption();
                                credit = cwc.getCredit();
                                Log.d("setDetails", "setDetails: caption:" + caption);
                                Log.d("setDetails", "setDetails: credit:" + credit);

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.d("setDetails", "setDetails: EXC:" + e);
                        }
                        Log.e("setDetails", "case 49 " + content);

                        break;
                    case 44:
                        ContentRelatedID = content;
                        Log.e("AFDF", "isType: 44 : " + ContentRelatedID);
                        break;
                    case 45:
                        contentName = content;

                        break;

                    case 23:
                        Log.e("setDetails", "case 23 Block content " + content);
                        // Exactly "1" or "0" set the flag; any other value keeps the current
                        // isFree.
                        if (content.equals("1")) {
                            isFree = true;

                            Log.e("setDetails", "isFree " + isFree);
                        } else if (content.equals("0")) {
                            isFree = false;
                            Log.e("setDetails", "!isFree Block: " + isFree);

                        }
                        break;
                    case 10:
                        copyright = content;
                        Log.d("content", content);
                        break;

                    case 47:
                        shareURL = content;
                        break;

                }


            }
            // When the default image is hidden, the container stays visible, so captions and the
            // counter can still appear.
            if (CoreConstant.defaultArticleImageHide) {
                article_image.setVisibility(View.GONE);

            }

            if (layoutModifier.trim().equals("2")) {
                if (imgUrlList == null) {
                    article_image_container.setVisibility(View.GONE);

                } else {
                    if (imgUrlList.size() <= 0) {
                        article_image_container.setVisibility(View.GONE);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reader articles hide every related-article view. Other articles label the "more" link
        // with the meer_over string, the shown category and " >".
        if (articleObj.isFromReader) {
            feedMore.setVisibility(View.GONE);
            mainTitle.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            relatedArticle.setVisibility(View.GONE);
        } else {
            try {
                feedMore.setText(getResources().getString(R.string.meer_over).concat(categoryTv.getText().toString()).concat(" >"));


            } catch (Exception emake) {
            }

        }

        Log.e("mytag", "AFD: isPremium" + isPremium);
        // A premium article shows either a text label or an icon, depending on
        // showPremiumArticleTextLabel; a non-premium article hides both.
        if (isPremium) {
            Log.e("mytag", "AFD: showPremiumArticleTextLabel" + CoreConstant.showPremiumArticleTextLabel);
            if (CoreConstant.showPremiumArticleTextLabel) {
                tv_article_detail_premium.setVisibility(View.VISIBLE);
            } else {
                iv_article_detail_premium.setVisibility(View.VISIBLE);
            }
        } else {
            tv_article_detail_premium.setVisibility(View.GONE);
            iv_article_detail_premium.setVisibility(View.GONE);
        }


        // When related articles are enabled and the device is online, every render sends a fresh
        // feed request for the shown category, which is answered in onFeedApiLoaded. When offline,
        // only the spinner is hidden.
        if (CoreConstant.isShowRelatedArticle) {
            if (InternetUtility.isInternetAvailable(getActivity())) {

                Log.d("mytag", "isShowRelatedArticle :" + CoreConstant.isShowRelatedArticle);
                relatedArticle.setVisibility(View.VISIBLE);
                getRelatedArticle(categoryTv.getText().toString());


            } else {
                progressBar.setVisibility(View.GONE);
            }

        } else {
            feedMore.setVisibility(View.GONE);
            mainTitle.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            relatedArticle.setVisibility(View.GONE);
        }

        // pos is the index of the shown category in CoreConstant.categories, or 0 when it is not
        // found. It is stored as the link's tag for the non-Kiwi container. The link is then made
        // visible whatever the branches above chose, and onFeedApiLoaded may hide it again.
        int pos = 0;
        try {
            for (int k = 0; k < CoreConstant.categories.length; k++) {

                if (CoreConstant.categories[k].equals(categoryTv.getText().toString())) {
                    pos = k;
                    break;
                }
            }

            feedMore.setTag(pos);
            feedMore.setVisibility(View.VISIBLE);
            feedMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SharedPreferenceManager.setFeedmore(getContext(), true);

                    // With the "Kiwi" storyboard, the category container is added into fragmentId
                    // with FeedType in its arguments. Otherwise it is shown as a dialog built from
                    // the tag index.
                    if (new CoreSetup().getStotryboardType().equals("Kiwi")) {
                        Log.e("setup", "here== ");
                        Log.e("kiwi position", "here== " + v.getTag().toString());
                        Log.e("kiwi position", "here== " + categoryTv.getText().toString());
                        try {

                            // initialize the  fragment you want to open
                            ArticleContainerDetailFragment newFragment = new ArticleContainerDetailFragment(true, categoryTv.getText().toString());
                            Bundle bundle = new Bundle();
                            bundle.putInt("FeedType", FeedType);
                            newFragment.isKiwi = true;
                            newFragment.setArguments(bundle);
                            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();

                            ft.add(fragmentId, newFragment, "article_contaner_detail");
                            ft.commit();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    } else {
                        try {

                            ArticleContainerDetailFragment articleContainerDetailFragment = new ArticleContainerDetailFragment(v.getTag().toString());
                            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                            ArticleContainerDetailFragment sessionCheckDialog2 = articleContainerDetailFragment;
                            sessionCheckDialog2.show(fragmentManager.beginTransaction(), "article_contaner_detail");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
            });
        } catch (Exception exEr) {
            exEr.printStackTrace();
        }

        String faceIntro = "", faceDesc = "";
        String startMyStyle = "<html><head>";
        String endMyStyle = "</head></html>";
        // Head with stylesheet, intro/subtitle markup and body end; stay null if building fails before they are set
        String style = null;
        String introHtml = null;
        String myStyle = null;

        try {
            // The first URL is the cover when Article_ShowCover is set, otherwise the first
            // article image, with a placeholder while it loads.
            if (!imgUrlList.isEmpty())
                Picasso.with(getActivity()).load(imgUrlList.get(0)).
                        placeholder(R.drawable.no_image_default).into(article_image);

            Log.e("intro", "== " + intro);
            introHtml = "";
            // The colour resource is read back as text. A nine-character value such as "#FF123456"
            // loses its first three characters and becomes "#123456", a form CSS accepts; any
            // other length is used unchanged.
            String titleColor = Core.getInstance().getCoreSetup().getAppContext().getResources().
                    getString(R.color.magazine_title_text_new);
            if (!titleColor.isEmpty() && titleColor.length() == 9) {
                String extractedColorStr = titleColor.substring(3);
                String titleColorHex = "#" + extractedColorStr;
                titleColor = titleColorHex;
            }
            // Both font faces register the same family name, MyFont, loaded from the app assets.
            // The intro face goes into the shared head style, and the description face only into
            // the rebuilt startMyStyle.
            if (!ReaderConstants.ArticleDetailIntroFont.trim().equals("")) {
                faceIntro = "@font-face {font-family: MyFont; src: url('file:///android_asset/"
                        + ReaderConstants.ArticleDetailIntroFont + "');} body {font-family: MyFont;}";
                Log.d("mytag", "setDetails: introStyleface: " + faceIntro);
            }
            if (!ReaderConstants.ArticleDetailDescFont.trim().equals("")) {

                faceDesc = "@font-face {font-family: MyFont; src: url('file:///android_asset/"
                        + ReaderConstants.ArticleDetailDescFont + "');} body {font-family: MyFont;}";
                Log.d("mytag", "setDetails: descStyleface: " + faceDesc);
            }

            // The intro is wrapped in a div using IntroSize and the configured title weight, and
            // tablets also get a 1.7em line height. The subtitle div is appended after it even
            // when there is no intro, so introHtml can hold a subtitle alone.
            if (intro != null && !intro.isEmpty()) {
                if (CommonUtility.isTablet(context))
                    introHtml = "<div style=\"  color:" + titleColor + ";line-height: 1.7em; font-size: " + IntroSize + "; font-weight:" + CoreConstant.DefaultArticleTitleWeight + ";\">";
                else
                    introHtml = "<div style=\"  color:" + titleColor + ";font-size: " + IntroSize + "; font-weight:" + CoreConstant.DefaultArticleTitleWeight + ";\">";
                introHtml = introHtml + intro + "</div>" + endMyStyle;
            }

            if (subTitle != null && !subTitle.isEmpty()) {
                String subTitle1 = "<div style=\"font-weight:bold; color:" + titleColor + "; font-size: " +
                        IntroSize + "; padding-bottom:10px\">" + subTitle + "</div>";
                introHtml = introHtml + subTitle1;

                Log.d("mytag", "setDetails:  descStyleface font-weight:bold ........");
            }


            // Both WebViews get JavaScript, pop-up windows and DOM storage. NewsWebViewClient
            // replaces the plain client set just before it, so link taps open WebActivity instead
            // of navigating inside the article.
            detailWvSubTilte.getSettings().setJavaScriptEnabled(true);
            detailWvSubTilte.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            detailWvSubTilte.getSettings().setLoadWithOverviewMode(true);
            detailWvSubTilte.getSettings().setUserAgentString("Android");
            detailWvSubTilte.setWebChromeClient(new WebChromeClient());
            detailWvSubTilte.setWebViewClient(new WebViewClient());
            detailWvSubTilte.setWebViewClient(new ArticleFeedDetailFragment.NewsWebViewClient());
            detailWvSubTilte.getSettings().setDomStorageEnabled(true); //js local storage saving support

            detailWv.getSettings().setJavaScriptEnabled(true);
            detailWv.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            detailWv.getSettings().setLoadWithOverviewMode(true);
            detailWv.getSettings().setUserAgentString("Android");
            detailWv.setWebChromeClient(new myWebChromeClient());
            detailWv.setWebViewClient(new WebViewClient());
            detailWv.setWebViewClient(new ArticleFeedDetailFragment.NewsWebViewClient());
            detailWv.getSettings().setDomStorageEnabled(true); //js local storage saving support


            style = startMyStyle + "  <link rel=\"stylesheet\" type=\"text/css\" href=\"" + KioskServerSetting.onServer("https://cdn.example/") + "AppAssets/"
                    + Core.getInstance().getCoreSetup().getVariableStoreMainKey() + "/app/app.css\">" +
                    "<style> " + faceIntro + " p,table{font-family:%@;}  table{font-size:0.8em;} " +
                    "img{width:100% !important;height:auto !important; max-width: %ipx !important ;} iframe{width:100% !important;height:auto !important; max-width: %ipx ;} html{}</style></head><body>";

            myStyle = "</body></html>";


            Log.e("mytag", "style:::: " + style);


            Log.e("ispremiunm", "== " + isFree);

            if (!faceDesc.isEmpty()) {
                startMyStyle = "<html><head>  <link rel=\"stylesheet\" type=\"text/css\" href=\"" + KioskServerSetting.onServer("https://cdn.example/") + "AppAssets/" + Core.getInstance().getCoreSetup().getVariableStoreMainKey() + "/app/app.css\"><style> " + faceDesc + " p,table{font-family:%@;}  table{font-size:0.8em;} img{width:100% !important;height:auto !important; max-width: %ipx !important ;} iframe{width:100% !important;height:auto !important; max-width: %ipx ;} html{}</style></head><body>";
            }

            // This comes after introHtml has been built, so a configured intro size takes effect
            // from the next render.
            if (ReaderConstants.ArticleDetailIntroFontSize > 0) {
                IntroSize = String.valueOf(ReaderConstants.ArticleDetailIntroFontSize);
            } else {
                detailWvSubTilte.getSettings().setDefaultFontSize((int) Core.getInstance().getCoreSetup().getAppContext().getResources().getDimension(R.dimen.article_web_normal));
            }

            // The author text is copied into the second author label and positioned with the
            // configured gravity.
            if (CoreConstant.ArticleDetailShowAuthorWebView) {
                String authWV = authorTv.getText().toString();
                author_tv.setText(authWV);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT
                );
                int gravityStyle = CoreConstant.ArticleAuthorGravity;

                params.gravity = gravityStyle;

                author_tv.setLayoutParams(params);

                Log.e("setDetails", "authWV: " + authWV);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Log.d("mytag", "setDetails: isPremium:" + isFree);
            Log.d("mytag", "setDetails: remaining_article_count:" + remaining_article_count);
            Log.d("mytag", "setDetails: is_read:" + is_read);

            // Access needs any one of: reads remaining, a free article, or an already-read
            // article. Example: count 0, not free, but found in history gives access.
            accessAllowed = remaining_article_count > 0 || isFree || is_read;
            Log.d("mytag", "setDetails: accessAllowed: " + accessAllowed);
            if (accessAllowed) {
                remainingTimeValuesTv.setVisibility(View.GONE);
                // The fixed embed width and height attributes are rewritten or dropped, so the
                // iframe rule in the head style can size embeds to the screen.
                description = description.replace("width=\"560\"", "100%");
                description = description.replace("height=\"315\"", "");

                String dataWithStyle = style + "<div style='line-height: 1.7em ; font-size: " + DescSize + ";  font-family: MyFontSans;'>"
                        + description.trim() + "</div><h6>" + copyright + "</h6>" + myStyle;
                Log.d("mytag", "Style: Content IntroStyle:" + style + introHtml);
                Log.d("mytag", "Style: Free Article Content DescStyle:" + dataWithStyle);
                Log.d("DescStyle", "Style: Free Article Content DescStyle:" + dataWithStyle);
                // The allowed path loads both WebViews, shows the content and exposes the speak
                // button.
                detailWvSubTilte.loadDataWithBaseURL(null, style + introHtml, "text/html", "UTF-8", null);
                detailWv.loadDataWithBaseURL(null, dataWithStyle, "text/html", "UTF-8", null);
                showArticleContent();
                soundBtn.setVisibility(View.VISIBLE);
            } else {
                if (CoreConstant.hideUnlimited) {
                    remainingTimeValuesTv.setVisibility(View.GONE);
                } else {
                    remainingTimeValuesTv.setVisibility(View.VISIBLE);
                }
                description = description.replace("width=\"560\"", "100%");
                description = description.replace("height=\"315\"", "");

                String dataWithStyle = style + "<div style='line-height: 1.7em ; font-size: " + DescSize + ";  font-family: MyFontSans;'>"
                        + description.trim() + "</div><h6>" + copyright + "</h6>" +
                        myStyle;

                Log.d("mytag", "Style: Content IntroStyle:" + style + introHtml + myStyle);
                Log.d("mytag", "Style: Premium Article Content DescStyle:" + dataWithStyle);
                Log.d("DescStyle", "Style: Premium Article Content DescStyle:" + dataWithStyle);


                detailWvSubTilte.loadDataWithBaseURL(null, style + introHtml + myStyle, "text/html", "UTF-8", null);
                detailWv.loadDataWithBaseURL(null, dataWithStyle, "text/html", "UTF-8", null);
                hideArticleContent();
                loggedIn = SharedPreferenceManager.loggedIn(Core.getInstance().getCoreSetup().getAppContext());
                // The speak button is hidden only for articles that are neither free nor viewed by
                // a logged-in user.
                if (!isFree && !loggedIn) {
                    soundBtn.setVisibility(View.GONE);
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }


        try {

            // This measures the counter's current text, which is the previous render's count. Any
            // single-character value, such as "5", hides the counter and camera icon.
            if (picCount.length() <= 1) {
                picCount.setVisibility(View.GONE);
                camView.setVisibility(View.GONE);
            }

            // The "no_image" entry keeps index 0 valid for share; the counter reads 0 and the
            // image area is hidden.
            if (imgUrlList.size() == 0) {
                imgUrlList.add("no_image");
                picCount.setText("0");
                article_image_container.setVisibility(View.GONE);

            } else {
                article_image_container.setVisibility(View.VISIBLE);
                picCount.setText("" + imgUrlList.size());

            }

            // A non-empty caption or credit replaces the picture counter. When both are empty, all
            // four views are hidden, and when the feature is off they are always hidden.
            if (ReaderConstants.showArticleDetailVPImageCaption) {
                try {
                    if (caption != null) {
                        if (!caption.isEmpty()) {
                            tv_image_caption.setVisibility(View.VISIBLE);
                            tv_image_caption.setText(caption);
                            picCount.setVisibility(View.GONE);
                            camView.setVisibility(View.GONE);

                        }



                    }


                    if (credit != null) {
                        if (!credit.isEmpty()) {
                            tv_image_credit.setVisibility(View.VISIBLE);
                            tv_image_credit.setText(credit);
                            picCount.setVisibility(View.GONE);
                            camView.setVisibility(View.GONE);

                        }
                    }


                    if (caption != null && credit != null) {
                        if (caption.isEmpty() && credit.isEmpty()) {
                            tv_image_caption.setVisibility(View.GONE);
                            tv_image_credit.setVisibility(View.GONE);
                            picCount.setVisibility(View.GONE);
                            camView.setVisibility(View.GONE);

                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                tv_image_caption.setVisibility(View.GONE);
                tv_image_credit.setVisibility(View.GONE);
                picCount.setVisibility(View.GONE);
                camView.setVisibility(View.GONE);
            }

            // The loader shown by initView is closed once a render finishes.
            if (myLoader != null)
                myLoader.dismiss();


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean hasSubscription() {
        String getLoggedInUrl = CoreApiConstants.getLoggedinUrl(Core.getInstance().getCoreSetup().
                        getVariableStoreMainKey(),
                CoreApiConstants.getDeviceId(Core.getInstance().getCoreSetup().getAppContext()));
        Log.d("mytag", "hasSubscription: getLoggedInUrl:: " + getLoggedInUrl);
        HashMap<String, UserDetailDto> userDetailHashmap = FileUtility.getUserDetailHashmap(Core.getInstance().getCoreSetup().getAppContext());
        if (userDetailHashmap != null) {
            UserDetailDto userInfo = userDetailHashmap.get(getLoggedInUrl);

            if (userInfo == null) {
                return false;
            } else if (userInfo.subscription == null) {
                return false;
            } else {
                Log.d("mytag", "hasSubscription: userInfo:" + userInfo.email);
                Log.d("mytag", "hasSubscription: userInfo:" + userInfo.subscription.subscriptionTitle);
                return true;
            }
        } else {
            return false;
        }

    }

    private void showNoTTS() {
        Log.d("mytag", "showNoTTS: ");

    }

    @Override
    public void onPause() {
        Log.d("mytag", "onPause:  ArticleFeedDetail");
        try {

            if (textToSpeech != null) {
                textToSpeech.stop();
                textToSpeech.shutdown();
            }
            if (detailWv != null) {
                detailWv.onPause();
            }


        } catch (Exception e) {

        }

        super.onPause();

    }


    /**
     * Bold uses the second entry of fontsListCore and regular uses the first. The bold variant
     * therefore needs at least two entries, which initView checks.
     */
    private void textBold(TextView txt) {
        Typeface myTypeFace = Typeface.createFromAsset(getContext().getAssets(), fontsListCore[1]);
        txt.setTypeface(myTypeFace);
    }

    private void textRegular(TextView txt) {
        Typeface myTypeFace = Typeface.createFromAsset(getContext().getAssets(), fontsListCore[0]);
        txt.setTypeface(myTypeFace);
    }


    /**
     * Loads an asset font by path. A missing asset is logged and leaves the old typeface in place.
     */
    private void setFont(TextView txt, String fontName) {
        try {

            Typeface myTypeFace = Typeface.createFromAsset(getContext().getAssets(), fontName);
            txt.setTypeface(myTypeFace);

        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "setFont: EXC: " + e);
        }
    }


    /**
     * Binds every view field and applies the config-driven visibility and fonts. It runs from
     * onCreateView and on every configuration change. It shows a new loader each time, which a
     * render or the configuration handler later dismisses.
     */
    private void initView(@NonNull View view1) {
        try {
            myLoader = CommonUtility.getProgressDialog(context);
            myLoader.setCanceledOnTouchOutside(true);
            myLoader.show();
            feedMore = view1.findViewById(R.id.feed_more);
            divider = view1.findViewById(R.id.divider_highlight);
            if (CoreConstant.RemoveDivider) {
                divider.setVisibility(View.GONE);
            }
            if (CoreConstant.DividerColorGerelated) {
                divider.setBackgroundColor(getResources().getColor(R.color.dividercolor_gerelated));

            }
            article_image_container = view1.findViewById(R.id.article_image_container);
            detailLayout = view1.findViewById(R.id.detail_ll);
            articleDetailLl = view1.findViewById(R.id.article_detail_ll);
            article_image = (ImageView) view1.findViewById(R.id.article_image);
            iv_article_detail_premium = view1.findViewById(R.id.iv_article_detail_premium);
            tv_article_detail_premium = view1.findViewById(R.id.tv_article_detail_premium);
            remainingLL = view1.findViewById(R.id.remainingarticles_ll);
            theScrollView = view1.findViewById(R.id.theScrollView);
            purchaseLayout = view1.findViewById(R.id.article_detail_purchase_ll);
            purchaseLayout.setVisibility(View.GONE);
            purchaseLayoutOld = view1.findViewById(R.id.article_detail_purchase_ll_old);
            purchaseLayoutOld.setVisibility(View.GONE);
            contentLayout = view1.findViewById(R.id.article_detail_content_ll);
            // Each bind scrolls the article back to the top.
            theScrollView.fullScroll(View.FOCUS_UP);
            theScrollView.smoothScrollTo(0, 0);
            latestMagTv = view1.findViewById(R.id.latest_tv);
            specialMagTv = view1.findViewById(R.id.special_tv);

            // The latest-edition and special-edition links are hidden when their store names are
            // empty.
            if (CoreConstant.lastEditionStoreName.isEmpty()) {
                latestMagTv.setVisibility(View.GONE);
            }
            if (CoreConstant.lastEditionStoreName2.isEmpty()) {
                specialMagTv.setVisibility(View.GONE);
            }
            mainTitle = view1.findViewById(R.id.main_title);
            noData = view1.findViewById(R.id.no_data);
            mainTitle.setBackgroundColor(Color.WHITE);
            mainTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().
                    getDimension(R.dimen.article_detail_normal_text_feedapi));
            mainTitle.setText(getResources().getString(R.string.related));
            progressBar = view1.findViewById(R.id.progressBar);
            relatedArticle = view1.findViewById(R.id.related_article_rv);
            titleTv = view1.findViewById(R.id.title_tv);
            subTitleTv = view1.findViewById(R.id.subtitle_tv);
            dateTv = view1.findViewById(R.id.date_tv);
            categoryTv = view1.findViewById(R.id.category_tv);
            tv_extra_category = view1.findViewById(R.id.tv_extra_category);
            picCount = view1.findViewById(R.id.pic_count);
            camView = view1.findViewById(R.id.cam_view);
            titleticker_tv = view1.findViewById(R.id.titleticker_tv);
            tv_image_caption = view1.findViewById(R.id.tv_image_captionn);
            tv_image_credit = view1.findViewById(R.id.tv_image_credit);
            authorTv = view1.findViewById(R.id.person_tv);
            author_tv = view1.findViewById(R.id.author_tv);
            titleWvTv = view1.findViewById(R.id.titlewv_tv);
            ll_main_articleD = view1.findViewById(R.id.ll_main_articleD);
            fl_customViewContainer = view1.findViewById(R.id.fl_customViewContainer);
            ll_customViewContainer = view1.findViewById(R.id.ll_customViewContainer);


            if (CommonUtility.isTablet(context)) {
                titleTv.setTextSize(ReaderConstants.ArticleDetailTitleTablet);
            } else {
                titleTv.setTextSize(ReaderConstants.ArticleDetailTitlePhone);
            }

            // With exactly one font, every text view uses it. With two or more, the title and
            // related header use the bold entry and the rest use the regular one.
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
                        textRegular(titleWvTv);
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
                        textRegular(titleWvTv);
                        textRegular(feedMore);

                    }

                }

                // Per-element fonts override those above, each only when its configured asset name
                // is non-empty.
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
                        if (!ReaderConstants.ArticleDetailImageCaptionFont.equals("")) {
                            Log.d("mytag", "ArticleDetailImageCaptionFont: " + ReaderConstants.ArticleDetailImageCaptionFont);
                            setFont(tv_image_caption, ReaderConstants.ArticleDetailImageCaptionFont);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.d("mytag", "initView:Font " + e);
                    }

                }

            }


            shareBtn = (ImageView) view1.findViewById(R.id.share_btn);


            resizeBtn = (ImageView) view1.findViewById(R.id.resize_btn);
            favoriteBtn = (ImageView) view1.findViewById(R.id.favourite_btn);
            soundBtn = (ImageView) view1.findViewById(R.id.sound_btn);

            // The speak icon starts in the off state; a tap switches it on before synthesis
            // begins.
            soundBtn.setImageResource(R.drawable.ic_speak_off);
            buyBtn = (TextView) view1.findViewById(R.id.buy_btn);
            buyBtnOld = (TextView) view1.findViewById(R.id.buy_btn_old);


            subscribeBtn = (TextView) view1.findViewById(R.id.subscribe_btn);
            subscribeBtnOld = (TextView) view1.findViewById(R.id.subscribe_btn_old);
            tv_premium_overlay_title_login = view1.findViewById(R.id.tv_premium_overlay_title_login);
            detailWv = (WebView) view1.findViewById(R.id.detail_wv);
            detailWvSubTilte = (WebView) view1.findViewById(R.id.detail_wv2);
            detailWv.getSettings().setDefaultTextEncodingName("utf-8");
            detailWvSubTilte.getSettings().setDefaultTextEncodingName("utf-8");
            detailWv.setFocusable(false);
            detailWvSubTilte.setFocusable(false);


            closeIv = (Button) view1.findViewById(R.id.article_detail_close_iv);
            closeIv1 = (Button) view1.findViewById(R.id.article_detail_close_iv1);
            extraTT = view1.findViewById(R.id.extratt);
            remainingTimeValuesTv = view1.findViewById(R.id.remainingTimeValues_tv);

            magazineContentLl = (LinearLayout) view1.findViewById(R.id.magazine_content_ll);
            // Buy and login buttons are either hidden by config or shown in the variant that
            // matches the current overlay style.
            if (CoreConstant.article_detail_hide_buy_button) {
                buyBtn.setVisibility(View.GONE);
                buyBtnOld.setVisibility(View.GONE);
            } else {
                buyBtn.setVisibility(View.VISIBLE);
                buyBtnOld.setVisibility(View.GONE);
                if (CoreConstant.showOldPremiumOverlay) {
                    buyBtn.setVisibility(View.GONE);
                    buyBtnOld.setVisibility(View.VISIBLE);
                }
            }


            if (CoreConstant.article_detail_hide_login_button) {
                subscribeBtn.setVisibility(View.GONE);
                subscribeBtnOld.setVisibility(View.GONE);
            } else {
                subscribeBtn.setVisibility(View.VISIBLE);
                subscribeBtnOld.setVisibility(View.GONE);
                if (CoreConstant.showOldPremiumOverlay) {
                    subscribeBtn.setVisibility(View.GONE);
                    subscribeBtnOld.setVisibility(View.VISIBLE);
                }
            }


            // At first creation isFavorite is still false, because onResume computes it later;
            // after a configuration change, the value from the last resume applies.
            if (isFavorite) {

                magazineContentLl.setVisibility(View.INVISIBLE);

            }

            if (CoreConstant.HideFavouriteButton) {
                favoriteBtn.setVisibility(View.GONE);
            }

            // The speak button follows the reader flag here, and the paywall may hide it later for
            // locked articles.
            if (!ReaderConstants.showTextToSpeechButtonArticles) {
                soundBtn.setVisibility(View.GONE);
            } else {
                soundBtn.setVisibility(View.VISIBLE);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Requests page 0 with six items, either for the category or, when a related id exists, for
     * that page config. The reply arrives asynchronously in onFeedApiLoaded.
     */
    private void getRelatedArticle(String categoryTitle) {
        try {
            Log.d("mytag", "getRelatedArticle:..... ");
            Log.d("mytag", "getRelatedArticle:..... " + categoryTitle);

            CoreConstant.UseArticleType.getValue();
            Core.getInstance().getCoreSetup();
            String key = CoreConstant.getAuthenticationStorekey();
            int pageSize = 6;
            int pageNo = 0;

            String url = CoreApiConstants.feedApiCall(key, pageSize, pageNo, FeedType, categoryTitle, getActivity());

            if (!ContentRelatedID.isEmpty()) {
                url = CoreApiConstants.feedApiItemWithPageConfigId(key, pageSize, pageNo, FeedType, ContentRelatedID, getActivity());
            }
            Log.e("url", "getRelatedArticle== " + url);
            Log.d("mytag", "getRelatedArticle:.....URL::: " + url);
            DynamicPage.getfeedapidata(url, categoryTitle, 0, false, 0, this);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Every control is routed to onClick, which tells them apart by view id. This must run after
     * initView, or the fields are still null.
     */
    private void setListeners() {
        article_image.setOnClickListener(this);
        buyBtn.setOnClickListener(this);
        buyBtnOld.setOnClickListener(this);
        shareBtn.setOnClickListener(this);
        resizeBtn.setOnClickListener(this);
        latestMagTv.setOnClickListener(this);
        specialMagTv.setOnClickListener(this);
        soundBtn.setOnClickListener(this);
        favoriteBtn.setOnClickListener(this);
        subscribeBtn.setOnClickListener(this);
        subscribeBtnOld.setOnClickListener(this);
        tv_premium_overlay_title_login.setOnClickListener(this);
        closeIv.setOnClickListener(this);
        closeIv1.setOnClickListener(this);
        categoryTv.setOnClickListener(this);
        linearLayout.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // A footer tap switches off related articles through a static flag, so later renders in
        // any detail instance skip them.
        if (id == R.id.footer_ll) {
            isLayoutClicked = true;
            CoreConstant.isShowRelatedArticle = false;
        } else if (id == R.id.article_image) {
            // Opens the image preview with all collected image URLs, plus video URLs when there
            // are any.
            if (imgUrlList != null) {
                if (imgUrlList.size() > 0) {

                    TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "articleimageButton", title);
                    Intent intent = new Intent(context, PreviewActivity.class);
                    intent.putStringArrayListExtra(ARTICLE_IMAGE_URLS, imgUrlList);

                    if (videoUrlList != null) {
                        if (videoUrlList.size() > 0) {

                            intent.putStringArrayListExtra(ARTICLE_VIDEO_URLS, videoUrlList);
                        }
                    }
                    startActivity(intent);

                }
            }

        } else if (id == R.id.category_tv) {
            SharedPreferenceManager.setArticleFeedDetailCategoryClick(getContext(), true);
            // Opened from an activity and not from "more", the tap only closes this dialog.
            // Otherwise it closes the dialog, removes any existing category container by tag, and
            // shows a new one for the shown category.
            if (isfromactivity && !isFromMore) {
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
                    Fragment prev = getActivity().getSupportFragmentManager().findFragmentByTag("article_contaner_detail");
                    if (prev != null) {
                        getActivity().getSupportFragmentManager().beginTransaction().remove(prev).commit();
                        Log.d("mytag", "ArticleContainerDetailFragment: Fragment Removed..!");
                    }
                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                    ArticleContainerDetailFragment sessionCheckDialog2 = new ArticleContainerDetailFragment(true, categoryTv.getText().toString());
                    sessionCheckDialog2.show(fragmentManager.beginTransaction(), "article_contaner_detail");

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (id == R.id.share_btn) {
            try {
                // Any running speech stops before sharing. The share uses the first image entry,
                // which can be the "no_image" placeholder.
                if (ttsWorks) {
                    if (textToSpeech.isSpeaking()) {
                        soundBtn.setImageResource(R.drawable.ic_speak_off);
                        textToSpeech.stop();
                    }
                }
                InternetUtility.share(context, title, Html.fromHtml(description).toString(), imgUrlList.get(0), articleObj.articleTitle, true, shareURL);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (id == R.id.sound_btn) {
            TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "articlespeakButton", title);
            // Once a player exists, the tap just toggles pause and play. The first tap instead
            // converts title, subtitle and description to plain text and synthesizes it into
            // fileToSynthesize. When the utterance completes with a SUCCESS result,
            // callMediaPlayer creates and starts the player.
            if (ttsWorks) {

                if (mp != null) {
                    Log.d("mytag", " Sound onClick: mp playing..... ");

                    if (mp.isPlaying()) {
                        mp.pause();
                        Log.d("mytag", "callMediaPlayer mp paused");

                        soundBtn.setImageResource(R.drawable.ic_speak_off);
                    } else {
                        mp.start();
                        soundBtn.setImageResource(R.drawable.ic_speak_on);
                        Log.d("mytag", "callMediaPlayer mp started");
                    }

                } else {
                    Log.d("mytag", "Sound onClick: ComputeSpeechTextAsynchTask: Sound btn... ");
                    soundBtn.setImageResource(R.drawable.ic_speak_on);

                    ttsContent = Html.fromHtml(title + subTitle + description).toString().trim();
                    try {
                        articleTextToSpeech.synthesizeTtsFile(context, ttsWorks, ttsContent, textToSpeech, ttsList, statusTts, fileToSynthesize, new ArticleTextToSpeech.OnsSynthesizeTtsFileListener() {
                            @Override
                            public void OnFileSynthesSized(int data, File file) {
                                Log.d("mytag", "OnFileSynthesSized: statusTs " + data);
                                textToSpeech.setOnUtteranceCompletedListener(new TextToSpeech.OnUtteranceCompletedListener() {
                                    @Override
                                    public void onUtteranceCompleted(String utteranceId) {

                                        if (data == TextToSpeech.SUCCESS) {
                                            Log.d("mytag", "callMediaPlayer: onUtteranceCompleted... ");
                                            callMediaPlayer();

                                        }


                                    }
                                });
                            }
                        });
                    } catch (Exception ex) {
                        ex.getMessage();
                    }

                }
            } else {
                showNoTTS();
            }

        } else if (id == R.id.favourite_btn) {
            // Whether to add or remove is decided by persisted storage, so repeated taps alternate
            // correctly whatever isFavorite holds.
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

            // The seekbar field is read directly here; it is non-null because onCreateView already
            // called the getter.
            if (SeekbarWithIntervals.getVisibility() == View.VISIBLE)
                SeekbarWithIntervals.setVisibility(View.GONE);
            else
                SeekbarWithIntervals.setVisibility(View.VISIBLE);

        } else if (id == R.id.article_detail_close_iv) {

            // Kiwi-hosted instances are removed from the fragment manager and any dialog is
            // closed; other instances are only dismissed.
            if (isKiwi) {
                getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
                if (getDialog() != null) {
                    getDialog().dismiss();
                }
            } else {
                getDialog().dismiss();
            }
        } else if (id == R.id.article_detail_close_iv1) {
            // The second close button also restores portrait orientation; any exception is
            // ignored.
            try {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                if (isKiwi) {
                    getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
                    if (getDialog() != null) {
                        getDialog().dismiss();
                    }
                } else {
                    getDialog().dismiss();
                }
            } catch (Exception e) {
            }
        } else if (id == R.id.subscribe_btn || id == R.id.subscribe_btn_old) {
            Log.d("mytag", "onClick: subscribe_btn ");

            TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "articlesubscribeButton", title);

            // This fragment registers as the login listener before navigating to the login layout,
            // so onLoggedIn can render again with the new access state.
            CoreSetup coreSetup = Core.getInstance().getCoreSetup();
            CoreSetup.setOnLoggedInListener(this);
            coreSetup.getLayoutUpdateListner().onLayoutUpdateListner(getActivity(), R.id.core_container_fl, "login");

        } else if (id == R.id.tv_premium_overlay_title_login) {
            Log.d("mytag", "onClick: tv_premium_overlay_title_login ");
            TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "tv_premium_overlay_title_login", title);
            CoreSetup coreSetup1 = Core.getInstance().getCoreSetup();
            CoreSetup.setOnLoggedInListener(this);
            coreSetup1.getLayoutUpdateListner().onLayoutUpdateListner(getActivity(), R.id.core_container_fl, "login");

        } else if (id == R.id.buy_btn || id == R.id.buy_btn_old) {
            Log.d("mytag", "onClick: buy_btn ");
            // A configured purchase URL opens in WebActivity with the configured colours;
            // otherwise the host navigates to the "subscriber" layout.
            if (!CoreConstant.ArticleDetailIsUrlis.equals("")) {
                Log.d("mytag", "WebURL: " + CoreConstant.ArticleDetailIsUrlis);
                Intent intent = new Intent(getContext(), WebActivity.class);
                intent.putExtra("loadWebUrl", "webview");
                intent.putExtra("url", CoreConstant.ArticleDetailIsUrlis);
                intent.putExtra("color", getResources().getColor(CoreConstant.defaulteWebBgColor));
                intent.putExtra("textcolor", getResources().getColor(R.color.webview_text_color));
                startActivity(intent);
            } else {

                TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "articleBuyButton", title);
                CoreSetup coreSetup2 = Core.getInstance().getCoreSetup();
                coreSetup2.getLayoutUpdateListner().onLayoutUpdateListner(getActivity(), R.id.core_container_fl, "subscriber");
            }

        }
    }

    /**
     * A player that already exists is toggled between pause and start, with the icon kept in step.
     * Otherwise a new player gets music audio attributes, reads the synthesized file, prepares it
     * synchronously and starts. Failures are only logged.
     */
    private void callMediaPlayer() {

        if (mp != null) {
            if (mp.isPlaying()) {
                mp.pause();
                Log.d("mytag", "callMediaPlayer mp paused");
                soundBtn.setImageResource(R.drawable.ic_speak_off);
            } else {
                mp.start();
                soundBtn.setImageResource(R.drawable.ic_speak_on);
                Log.d("mytag", "callMediaPlayer mp started");
            }

        } else {
            Log.d("mytag", " callMediaPlayer Initializing MP.." + fileUri);

            try {
                fileUri = Uri.fromFile(fileToSynthesize);
                mp = new MediaPlayer();
                mp.setAudioAttributes(
                        new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build()
                );
                mp.setDataSource(getContext(), fileUri);
                mp.prepare();
                mp.start();

            } catch (Exception eexc) {
                Log.d("mytag", " callMediaPlayer Mp created..EXC::" + eexc);
            }
        }

    }


    @Override
    public void onArticleRemainingTimeListener(ArticleRemainingTimeDto articleRemainingTimeDtoData) {
        try {

            if (articleRemainingTimeDtoData != null) {
                articleRemainingTimeDto = articleRemainingTimeDtoData;
                FileUtility.writeUpdateArticleRemainingTime(Core.getInstance().getCoreSetup().getAppContext(), articleRemainingTimeDtoData);
                articleObj.remainingTimeDto = articleRemainingTimeDto;
                Log.d("mytag", "onArticleRemainingTimeListener: read:: " + articleRemainingTimeDtoData.read);
            }
            if (articleRemainingTimeDto == null) {
                return;
            } else {

                Log.d("mytag", "remaining_article_count: FD availableMonth:" + articleRemainingTimeDtoData.availableMonth);
                Log.d("mytag", "remaining_article_count: FD availablePermanent:" + articleRemainingTimeDtoData.availablePermanent);
                // Example: availableMonth 2 plus availablePermanent 1 gives 3 remaining reads,
                // which grants access.
                remaining_article_count = articleRemainingTimeDto.availableMonth + articleRemainingTimeDto.availablePermanent;
                Log.d("mytag", "remaining_article_count: " + remaining_article_count);

            }
            ArticleDTO articleObjOfflineHome = FileUtility.getHistoryArticle(Core.getInstance().getCoreSetup().getAppContext(), articleObj.articleId);
            try {
                if (CoreConstant.hideUnlimited) {
                    remainingTimeValuesTv.setVisibility(View.GONE);
                } else {
                    remainingTimeValuesTv.setVisibility(View.VISIBLE);
                }

                // A totalMonth of 1000 or more is shown as the "unlimited" text and hides the
                // remaining row. Below that, the month count is formatted with one of two strings
                // chosen by whether any month reads are left, and the total is appended after a
                // space.
                if (articleRemainingTimeDto.totalMonth >= 1000) {
                    remainingTimeValuesTv.setText(Core.getInstance().getCoreSetup().getAppContext().getString(R.string.unlimited));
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

            // A history entry means the article was opened before and may be read again without
            // using up a read.
            if (articleObjOfflineHome != null) {
                Log.d("mytag", "onArticleRemainingTimeListener: History Available.. Article previously read ");
                is_read = true;


            } else {
                Log.d("mytag", "onArticleRemainingTimeListener: History Article Null.. Article not read previously ");
                is_read = false;


            }

            accessAllowed = true;
            if (remaining_article_count <= 0 && !isFree && !is_read) {
                accessAllowed = false;
            }
            Log.d("mytag", "onArticleRemainingTimeListener: accessAllowed " + accessAllowed);

            // When allowed, the content is shown and rendered again, then marked read; that reply
            // renders once more in onArticleRead. When denied, the paywall is shown.
            if (accessAllowed) {
                showArticleContent();
                setDetails(articleObj);
                makeArticleAsRead(articleObj.articleId, categoryTitle);
            } else {
                hideArticleContent();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "onArticleRemainingTimeListener: EXC: " + e);
        }


    }

    /**
     * The read is reported with the encoded category appended as "cat", and the reply goes to
     * onArticleRead. A null category makes the encoding throw, which is caught, so nothing is
     * reported.
     */
    private void makeArticleAsRead(final int articleID, String categoryTitle) {

        try {
            CommonUtility.showLog("Article MarkHistory = " + CoreApiConstants.getMarkArticleReadURL(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), articleID, CoreApiConstants.getDeviceId(Core.getInstance().getCoreSetup().getAppContext())) + "\n StartTime =" + System.currentTimeMillis());
            String catTitle = URLEncoder.encode(categoryTitle, "utf-8");
            Article.markArticleAsRead(CoreApiConstants.getMarkArticleReadURL(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), articleID, CoreApiConstants.getDeviceId(Core.getInstance().getCoreSetup().getAppContext())) + "&cat=" + catTitle, this);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * When logged out, the body collapses to a 20px strip under the paywall overlay, and the buy
     * and login buttons follow config. When logged in, the subscription is checked asynchronously
     * before anything is hidden.
     */
    private void hideArticleContent() {
        Log.d("setDetails", "hideArticleContent: ");
        if (SharedPreferenceManager.loggedIn(context) == false) {
            contentLayout.setVisibility(View.GONE);

            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) detailWv.getLayoutParams();
            lp.height = 20;

            detailWv.setVisibility(View.VISIBLE);
            remainingLL.setVisibility(View.GONE);
            purchaseLayout.setVisibility(View.VISIBLE);
            purchaseLayoutOld.setVisibility(View.GONE);
            if (CoreConstant.showOldPremiumOverlay) {
                purchaseLayout.setVisibility(View.GONE);
                purchaseLayoutOld.setVisibility(View.VISIBLE);

            }

            if (CoreConstant.article_detail_hide_buy_button) {
                buyBtn.setVisibility(View.GONE);
                buyBtnOld.setVisibility(View.GONE);
            }

            if (CoreConstant.article_detail_hide_login_button) {
                subscribeBtn.setVisibility(View.GONE);
                subscribeBtnOld.setVisibility(View.GONE);
            } else {
                subscribeBtn.setVisibility(View.VISIBLE);
                subscribeBtnOld.setVisibility(View.GONE);
                if (CoreConstant.showOldPremiumOverlay) {
                    subscribeBtn.setVisibility(View.GONE);
                    subscribeBtnOld.setVisibility(View.VISIBLE);
                }
            }

        } else if (SharedPreferenceManager.loggedIn(context) == true) {
            checkSubscriptionsAndHideContent();
        }
    }

    /**
     * Loads the user detail for this device and key. Only a user without a subscription gets the
     * content hidden; with a subscription, the content is left visible as setDetails showed it. A
     * null user changes nothing.
     */
    private void checkSubscriptionsAndHideContent() {
        try {
            String getLoggedInUrl = CoreApiConstants.getLoggedinUrl(Core.getInstance().getCoreSetup().
                            getVariableStoreMainKey(),
                    CoreApiConstants.getDeviceId(Core.getInstance().getCoreSetup().getAppContext()));
            Log.d("mytag", "checkSubscriptionsAndHideContent: getLoggedInUrl:: " + getLoggedInUrl);
            Log.d("mytag", "checkSubscriptionsAndHideContent: accessAllowed:: " + accessAllowed);
            Subscription.startLoadingUserDetail(getLoggedInUrl, new Subscription.OnUserDetailListener() {

                @Override
                public void onUserLoaded(UserDetailDto userInfo) {

                    if (userInfo != null) {


                        userInfoObj = userInfo;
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
     * Same collapse and overlay as the logged-out path, but both login buttons are hidden because
     * the user is already logged in.
     */
    private void hideContent() {
        contentLayout.setVisibility(View.GONE);

        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) detailWv.getLayoutParams();
        lp.height = 20;

        detailWv.setVisibility(View.VISIBLE);
        remainingLL.setVisibility(View.GONE);
        purchaseLayout.setVisibility(View.VISIBLE);
        purchaseLayoutOld.setVisibility(View.GONE);
        if (CoreConstant.showOldPremiumOverlay) {
            purchaseLayout.setVisibility(View.GONE);
            purchaseLayoutOld.setVisibility(View.VISIBLE);

        }

        subscribeBtn.setVisibility(View.GONE);
        subscribeBtnOld.setVisibility(View.GONE);
    }


    @Override
    public void onArticleRead(ArticleReadDto articleReadDto) {

        try {

            CommonUtility.showLog("Article MarkHistory EndTime =" + System.currentTimeMillis());
            if (articleReadDto != null) {
                showArticleContent();
                setDetails(articleObj);
                FileUtility.addArticleToHistory(Core.getInstance().getCoreSetup().getAppContext(), articleObj);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onFeedApiLoaded(List<ArticleDTO> output, DynamicPageDto viewDataObj, String categoryName, int viewType, boolean showDark, int intId, int forDevice) {
        try {

            if (getActivity() == null || output == null) {
                Log.d("mytag", "onFeedApiLoaded: output null...");

            } else {
                Log.d("mytag", "onFeedApiLoaded: ");
                progressBar.setVisibility(View.GONE);
                noData.setTextAppearance(getActivity(), R.style.articleItemHeaderTextStyle_new_small_darkmode);
                if (output.size() > 0) {
                    Log.d("mytag", "onFeedApiLoaded: output>0......" + output.size());
                    if (!(articleObj.isFromReader)) {

                        relatedArticle.setVisibility(View.VISIBLE);
                    }


                    noData.setVisibility(View.GONE);
                } else {
                    Log.d("mytag", "onFeedApiLoaded: output>0 else....");
                    noData.setVisibility(View.VISIBLE);
                    noData.setText(getResources().getString(R.string.no_article_found));
                    relatedArticle.setVisibility(View.GONE);
                    mainTitle.setVisibility(View.GONE);
                    divider.setVisibility(View.GONE);
                }

                if (ContentRelatedID.isEmpty()) {
                    int current = articleObj.articleId;
                    int myInd = 0;
                    boolean isR = false;
                    for (int i = 0; i < output.size(); i++) {
                        int others = output.get(i).articleId;
                        if (current == others) {
                            myInd = i;
                            isR = true;
                        }
                    }

                    if (isR) {
                        output.remove(myInd);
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
                Log.d("mytag", "onFeedApiLoaded: output" + output.size());

                if (output.size() > 0) {
                    relatedArticle.setVisibility(View.VISIBLE);
                    mainTitle.setVisibility(View.VISIBLE);
                    divider.setVisibility(View.VISIBLE);
                    feedMore.setVisibility(View.VISIBLE);

                } else {
                    relatedArticle.setVisibility(View.GONE);
                    mainTitle.setVisibility(View.GONE);
                    divider.setVisibility(View.GONE);
                    feedMore.setVisibility(View.GONE);
                }

                // Tapping a related item removes this fragment and adds a new Kiwi-mode detail
                // fragment into the same container in one transaction, then dismisses this dialog.
                adapter = new RelatedArticleAdapter(getActivity(), output, fragmentId, new RelatedArticleAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(ArticleDTO articleDTO, String date, int countPos, int fragmentId) {

                        try {
                            ArticleFeedDetailFragment articleDetailFragment = new ArticleFeedDetailFragment(articleDTO, false, date, String.valueOf(countPos), true);
                            articleDetailFragment.fragmentId = fragmentId;

                            FragmentTransaction ft = Objects.requireNonNull(getActivity()).getSupportFragmentManager().beginTransaction();
                            ft.remove(ArticleFeedDetailFragment.this);

                            ft.add(fragmentId, articleDetailFragment, "article_feed_detail");
                            ft.commit();

                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.d("mytag", "onItemClick: ArticleFeedDetail: Exc::" + e);
                        }
                        if (getDialog() != null) {

                            getDialog().dismiss();
                        }

                    }
                });
                relatedArticle.setHasFixedSize(false);
                LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
                relatedArticle.setLayoutManager(mLayoutManager);
                relatedArticle.setItemAnimator(new DefaultItemAnimator());
                RecyclerView.ItemDecoration itemDecoration = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
                relatedArticle.addItemDecoration(itemDecoration);
                relatedArticle.setAdapter(adapter);

            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "onFeedApiLoaded: EXCC:::" + e);
        }

    }

    @Override
    public void onLoggedIn() {
        Log.d("mytag", "onLoggedIn: ArticleFeedDetail ");
        setDetails(articleObj);
        if (accessAllowed) {
            soundBtn.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onStop() {
        Log.d("mytag", "onStop: ArticleFeedDetail");
        if (detailWv != null) {
            detailWv.onPause();

        }
        // The player is stopped and dropped, and the synthesized file is deleted, only when
        // playback was created. The next speak tap then synthesizes again.
        if (mp != null) {
            mp.stop();
            mp = null;

            if (fileToSynthesize.exists()) {
                fileToSynthesize.delete();
                Log.d("mytag", "onStop: fileToSynthesize  Deleted..");
            }
        }
        super.onStop();
    }

    /**
     * Handles full-screen video from the article WebView. The view goes to the host's
     * ShowFullScreenView listener, the article layout is hidden, and the activity switches to
     * landscape full screen. Only one custom view is accepted at a time; a second request is ended
     * at once through its callback.
     */
    class myWebChromeClient extends WebChromeClient {

        private View mCustomView;
        private Bitmap mDefaultVideoPoster;

        private View mVideoProgressView;

        ShowFullScreenView showFullScreenViewListener;


        /**
         * The requested orientation is ignored; both variants go through the two-argument version.
         */
        @Override
        public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
            onShowCustomView(view, callback);
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // if a view already exists then immediately terminate the new one
            try {

                showFullScreenViewListener = Core.getInstance().getCoreSetup().getShowFullScreenViewListener();

                if (mCustomView != null) {
                    callback.onCustomViewHidden();
                    return;
                }
                mCustomView = view;


                ll_main_articleD.setVisibility(View.GONE);
                showFullScreenViewListener.showFullScreen(view);

                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }


        }


        @Override
        public void onHideCustomView() {
            super.onHideCustomView();
            try {
                if (mCustomView == null)
                    return;
                ll_main_articleD.setVisibility(View.VISIBLE);
                showFullScreenViewListener.hideFullScreen();

                mCustomView = null;

                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }

    }


    private class MyChrome extends WebChromeClient {
        View fullscreen = null;

        @Override
        public void onHideCustomView() {
            Log.d("mytag", "onHideCustomView: ");
            fullscreen.setVisibility(View.GONE);
            detailWv.setVisibility(View.VISIBLE);
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            Log.d("mytag", "onShowCustomView: ");
            detailWv.setVisibility(View.GONE);
            if (fullscreen != null) {
                ((FrameLayout) getActivity().getWindow().getDecorView()).removeView(fullscreen);
            }
            fullscreen = view;


            ((FrameLayout) getActivity().getWindow().getDecorView()).addView(fullscreen, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            fullscreen.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Converts title, subtitle and description to plain text and splits it into chunks of at most
     * 3999 characters. Example: 9000 characters become chunks of 3999, 3999 and 1002.
     * onPostExecute passes each chunk to synthesizeToFile with fileToSynthesize's path. statusTts
     * keeps the last call's result, and the completion listener checks it before starting the
     * player.
     */
    protected class ComputeSpeechTextAsynchTask extends AsyncTask<Void, Void, List<String>> {


        @Override
        protected List<String> doInBackground(Void... params) {
            ttsContent = Html.fromHtml(title + subTitle + description).toString().trim();
            ttsList.clear();

            if (ttsContent.length() > 3999) {
                ttsList.addAll(Splitter.fixedLength(3999).splitToList(ttsContent));

            } else {
                ttsList.add(ttsContent);
            }
            Log.d("mytag", "doInBackground: TTS playing BG.....");
            return ttsList;
        }

        @Override
        protected void onPostExecute(List<String> ttsList) {


            // Nothing is synthesized until the engine has initialized and a speech instance
            // exists.
            if (ttsWorks && textToSpeech != null && ttsList != null) {
                if (ttsList.size() > 0) {

                    for (int i = 0; i < ttsList.size(); i++) {
                        if (i == 0) {
                            statusTts = textToSpeech.synthesizeToFile(ttsList.get(i), null, new File(fileToSynthesize.getAbsolutePath()), "tts_file.wav");
                            Log.d("mytag", "synthesize returns1 >= " + statusTts);
                            Log.d("mytag", "synthesize fileToSynthesize.getAbsolutePath()1 >= " + fileToSynthesize.getAbsolutePath());

                        } else if (i > 0) {
                            statusTts = textToSpeech.synthesizeToFile(ttsList.get(i), null, new File(fileToSynthesize.getAbsolutePath()), "tts_file.wav");
                            Log.d("mytag", "synthesize returns3 >= " + statusTts);
                            Log.d("mytag", "synthesize fileToSynthesize.getAbsolutePath()3 >= " + fileToSynthesize.getAbsolutePath());
                        }
                    }

                    textToSpeech.setOnUtteranceCompletedListener(new TextToSpeech.OnUtteranceCompletedListener() {
                        @Override
                        public void onUtteranceCompleted(String utteranceId) {


                            if (statusTts == TextToSpeech.SUCCESS) {
                                Log.d("mytag", "callMediaPlayer: onUtteranceCompleted... ");
                                callMediaPlayer();

                            }


                        }
                    });

                } else {
                    soundBtn.setImageResource(R.drawable.ic_speak_on);
                    textToSpeech.stop();
                }

            }

            super.onPostExecute(ttsList);

        }


    }


    /**
     * Every URL the article HTML navigates to opens in WebActivity in "news" mode. Returning true
     * stops the article WebView from loading it itself.
     */
    private class NewsWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.d("article", "URL Navigation: " + url);
            Intent intent = new Intent(getActivity(), WebActivity.class);
            intent.putExtra("loadWebUrl", "news");
            intent.putExtra("newsUrl", url);
            startActivity(intent);
            return true;
        }
    }

}
