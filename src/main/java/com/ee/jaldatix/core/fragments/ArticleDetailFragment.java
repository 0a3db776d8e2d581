/*
 * Shows one article from a list as a detail screen, with a swipeable image pager, an HTML body in
 * a WebView, author, date and category labels, favourites, sharing, text-to-speech, in-page search
 * and next/previous navigation. The constructor stores the list, position and flags, and
 * onCreateView inflates the layout, adds a bottom ad when one exists, looks up every view and
 * attaches this fragment as the click listener. Each onResume builds a fresh TextToSpeech engine
 * and calls setDetails, which reads the article's typed content entries into fields and views.
 * Next/previous clicks move selectedPos and start a slide animation whose callbacks clear the
 * views and then call onActivityCreated. onPause stops and shuts down the speech engine.
 */
package com.ee.jaldatix.core.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.activities.PreviewActivity;
import com.ee.jaldatix.core.activities.WebActivity;
import com.ee.jaldatix.core.adapters.ArticleImageAdapter;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.ad.AdDTO;
import com.ee.jaldatix.core.dto.ad.AdManager;
import com.ee.jaldatix.core.dto.ad.AdPosition;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.FileUtility;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.ee.jaldatix.core.utility.SharedPreferenceManager;
import com.ee.jaldatix.core.views.BetterPopupWindow;
import com.example.nmcore.R;
import com.google.common.base.Splitter;
import com.viewpagerindicator.CirclePageIndicator;

import java.lang.reflect.Method;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import nl.jaldatix.ReaderConstants;
import nl.jaldatix.dto.ArticleContentDTO;
import nl.jaldatix.dto.ArticleDTO;
import nl.jaldatix.tagmanager.TagManagerUtil;

/**
 * One fragment instance serves as the click listener for every button and as the listener for the
 * slide animations that onClick starts, so onClick, onAnimationStart and onAnimationEnd run as one
 * navigation sequence.
 */
public class ArticleDetailFragment extends Fragment implements View.OnClickListener, Animation.AnimationListener {
    /**
     * Extra key under which the image URL list is passed to PreviewActivity.
     */
    public static final String ARTICLE_IMAGE_URLS = "image_url_list";
    /**
     * Index into articleList of the article on screen; onClick moves it and initView uses it to
     * hide the previous or next button at the ends of the list.
     */
    protected int              selectedPos;
    protected ArticleImageAdapter imageAdapter;
    protected ArticleDTO      articleObj;
    protected List<ArticleDTO> articleList;
    protected Dialog myLoader;
    protected TextToSpeech textToSpeech;
    protected CirclePageIndicator mIndicator;
    protected View detailLayout;
    protected View detailView;
    protected ViewPager articleVp;
    protected View nextPreviousView;
    protected TextView categoryTv;
    protected TextView specialMagTv;
    protected TextView latestMagTv;
    protected ScrollView theScrollView;
    protected TextView titleTv;
    protected String subTitle = "";
    protected String description = "";
    protected String title = "";
    protected String intro = "";
    private String ContentRelatedID = "";
    private String contentName = "";
    private String shareURL = "";
    protected TextView authorTv;
    protected TextView picCount;
    protected TextView buyBtn;
    protected TextView subscribeBtn;
    protected View purchaseLayout;
    protected View contentLayout;
    protected TextView remainingTimeValuesTv;
    protected View articleDetailLl;
    protected View remainingLL;
    private String date;
    protected TextView dateTv;
    protected ImageView camView;
    protected View nextBtn;
    protected View previousBtn;
    protected ImageView soundBtn;
    protected ImageView favoriteBtn;
    protected ImageView shareBtn;
    protected ImageView resizeBtn;
    protected ImageView searchBtn;
    protected ImageView previewIv;
    protected ImageView closeIv;
    protected LinearLayout magazineContentLl;
    protected WebView detailWv;
    protected boolean isSizeChanged = false;
    /**
     * Image URLs for the pager; setDetails refills it for each article, and it is also what gets
     * sent to the preview screen and read by the share action.
     */
    protected ArrayList<String> imgUrlList = new ArrayList<>();
    /**
     * Text chunks for speech, filled by ComputeSpeechTextAsynchTask on a background thread and
     * then spoken in order in onPostExecute.
     */
    protected List<String> ttsList = new ArrayList<>();
    protected String ttsContent;
    /**
     * When true, initView hides the navigation row and the next and previous buttons.
     */
    protected boolean isFavorite;
    protected String categoryTitle = "";
    private boolean fontChangeCore = CoreConstant.FontChangeCore;
    boolean articleDetailFontChange = CoreConstant.ArticleDetailFontChange;
    private String[] fontsListCore = CoreConstant.FontsListCore;
    private String countPosition;

    /**
     * Set only when the speech engine reports successful initialisation; the sound, share and
     * previous handlers check it before using textToSpeech.
     */
    private boolean ttsWorks = false;
    public ArticleDetailFragment() {

    }

    /**
     * Ads meant for the article screen; the constructor loads them and onCreateView reads them.
     */
    private List<AdDTO> _ads = new ArrayList<>();

    /**
     * pos must be a valid index into list, because list.get throws on an empty list or an
     * out-of-range position.
     */
    public ArticleDetailFragment(List<ArticleDTO> list, int pos, String categoryTitle, boolean isFavorite) {
        this.selectedPos = pos;
        this.articleList = list;
        this.articleObj = list.get(selectedPos);
        this.categoryTitle = categoryTitle;
        this.isFavorite = isFavorite;

        // Ads are loaded here, so an instance made with the empty constructor starts with an empty
        // ad list.
        _ads = AdManager.getAdsForScreen(AdDTO.AdScreen.ArticleMessage);

    }

    /**
     * Builds the view tree, picks the article to show, adds an ad if one exists, then looks up
     * views and wires listeners; initView must run before setListeners because setListeners uses
     * the fields that initView fills.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        detailView = inflater.inflate(R.layout.article_detail_core, container, false);
        Bundle bundle = getArguments();

        // An article passed in the argument bundle under "article" takes priority over the one
        // chosen from the list in the constructor.
        if (bundle != null) {
            articleObj = (ArticleDTO) bundle.getSerializable("article");
            Log.w("articleObj", "" + articleObj.articleTitle);
        }

        // If no article came from the bundle, the entry at selectedPos is used instead.
        if (articleObj == null && articleList.size() > 0) {
            articleObj = articleList.get(selectedPos);
            Log.w("articlePosition", "" + String.valueOf(articleList.get(selectedPos)));
        }
        LinearLayout ll_ad_home = detailView.findViewById(R.id.articledetail_ad_bottom);

        // Asks AdManager whether the loaded ads include one for position -1; if so, its view goes
        // into the bottom ad container and the container is made visible.
        AdPosition adPosition = AdManager.isAdOnPosition(_ads, -1);
        if(adPosition.hasAd) {
            View v  = AdManager.createNewView(LayoutInflater.from(Core.getInstance().getCoreSetup().getAppContext()), (ViewGroup) null, adPosition.ad, getActivity(), true, true);
            ll_ad_home.addView(v);
            ll_ad_home.setVisibility(View.VISIBLE);
        }

        Log.d("DEV-DETAIL", "created, preAds");
        initView(detailView);
        setListeners();

        // Reports this screen to tag manager, labelled with the article title.
        TagManagerUtil.pushScreen(Core.getInstance().getCoreSetup().getAppContext(), "articleDetailScreen", articleObj.articleTitle);

        return detailView;
    }

    /**
     * The speech engine is created here and shut down in onPause, so each visit to the screen gets
     * a new engine; setDetails also runs on every resume, which refreshes the favourite icon and
     * the content.
     */
    @Override
    public void onResume() {
        Log.d("mytag", "onResume: ArticleDetail");
        // Initialisation is asynchronous, so ttsWorks stays false until onInit reports success,
        // and a sound click before that shows the not-available toast.
        textToSpeech = new TextToSpeech(getActivity(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {

                // On success it sets the language from CoreConstant and turns both speech rate and
                // pitch down to 0.8, below the normal value of 1.0.
                if (status != TextToSpeech.ERROR) {
                    textToSpeech.setLanguage(new Locale(CoreConstant.ttlLocaleString));
                    textToSpeech.setSpeechRate(0.8f);
                    textToSpeech.setPitch(0.8f);
                    ttsWorks = true;
                } else {
                    showNoTTS();
                }
            }

        }, "com.google.android.tts");

        setDetails(articleObj);
        // Reader articles first get their content shown and then the reader-specific sections
        // hidden; this order matters because showArticleContent makes the navigation row visible
        // and hideContentForReader hides it again.
        if (articleObj.isFromReader) {
            showArticleContent();
            hideContentForReader();
        }
        super.onResume();
    }

    /**
     * Shows a toast through the application context, so the message can appear even when onInit
     * runs after the screen has changed.
     */
    private void showNoTTS() {
        CommonUtility.showToast(Core.getInstance().getCoreSetup().getAppContext(),
            getResources().getString(R.string.tts_not_available));
    }

    /**
     * Stops any speech in progress and releases the engine before the fragment stops being in
     * front.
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
     * Looks up every view and sets its first visibility from CoreConstant and ReaderConstants
     * flags and from the list position; the purchase section starts hidden until setDetails
     * decides.
     */
    private void initView(View detailView) {
        detailLayout = detailView.findViewById(R.id.detail_ll);
        articleDetailLl = detailView.findViewById(R.id.article_detail_ll);
        remainingLL = detailView.findViewById(R.id.remainingarticles_ll);
        theScrollView = (ScrollView) detailView.findViewById(R.id.theScrollView);
        purchaseLayout = detailView.findViewById(R.id.article_detail_purchase_ll);
        purchaseLayout.setVisibility(View.GONE);
        contentLayout = detailView.findViewById(R.id.article_detail_content_ll);
        nextPreviousView = detailView.findViewById(R.id.nextprevious_rl);
        // Moves the scroll view to the top, so a newly shown article starts at its beginning.
        theScrollView.fullScroll(View.FOCUS_UP);
        theScrollView.smoothScrollTo(0, 0);
        latestMagTv = (TextView) detailView.findViewById(R.id.latest_tv);
        specialMagTv = (TextView) detailView.findViewById(R.id.special_tv);

        // A shortcut to the latest or special edition is hidden when its store name is empty.
        if (CoreConstant.lastEditionStoreName.isEmpty()) {
            latestMagTv.setVisibility(View.GONE);
        }
        if (CoreConstant.lastEditionStoreName2.isEmpty()) {
            specialMagTv.setVisibility(View.GONE);
        }

        titleTv = (TextView) detailView.findViewById(R.id.title_tv);
        authorTv = (TextView) detailView.findViewById(R.id.person_tv);
        dateTv = (TextView) detailView.findViewById(R.id.date_tv);
        picCount = (TextView) detailView.findViewById(R.id.pic_count);
        camView = (ImageView) detailView.findViewById(R.id.cam_view);
        categoryTv = (TextView) detailView.findViewById(R.id.category_tv);
        articleVp = (ViewPager) detailView.findViewById(R.id.article_vp);
        previewIv = (ImageView) detailView.findViewById(R.id.preview_iv);
        shareBtn = (ImageView) detailView.findViewById(R.id.share_btn);
        resizeBtn = (ImageView) detailView.findViewById(R.id.resize_btn);
        searchBtn = (ImageView) detailView.findViewById(R.id.search_btn);
        favoriteBtn = (ImageView) detailView.findViewById(R.id.favourite_btn);
        soundBtn = (ImageView) detailView.findViewById(R.id.sound_btn);
        soundBtn.setImageResource(R.drawable.ic_speak_off);
        previousBtn = detailView.findViewById(R.id.previous_btn);
        nextBtn = detailView.findViewById(R.id.next_btn);
        buyBtn = (TextView) detailView.findViewById(R.id.buy_btn);
        subscribeBtn = (TextView) detailView.findViewById(R.id.subscribe_btn);
        detailWv = (WebView) detailView.findViewById(R.id.detail_wv);
        detailWv.getSettings().setDefaultTextEncodingName("utf-8");
        detailWv.setFocusable(false);
        closeIv = (ImageView) detailView.findViewById(R.id.article_detail_close_iv);
        mIndicator = (CirclePageIndicator) detailView.findViewById(R.id.indicator);
        remainingTimeValuesTv = (TextView) detailView.findViewById(R.id.remainingTimeValues_tv);
        magazineContentLl = (LinearLayout) detailView.findViewById(R.id.magazine_content_ll);

        // Build-time flags can hide the buy button and the login/subscribe button.
        if (CoreConstant.article_detail_hide_buy_button) {
            buyBtn.setVisibility(View.GONE);
        }

        if (CoreConstant.article_detail_hide_login_button) {
            subscribeBtn.setVisibility(View.GONE);
        } else {
            subscribeBtn.setVisibility(View.VISIBLE);
        }

        // When showing favourites, navigation is hidden, and the magazine links keep their space
        // but become invisible.
        if (isFavorite) {
            nextPreviousView.setVisibility(View.GONE);
            previousBtn.setVisibility(View.GONE);
            nextBtn.setVisibility(View.GONE);
            magazineContentLl.setVisibility(View.INVISIBLE);
        }
        // At the first position the previous button is disabled, and at the last the next button
        // is; with a one-article list only the first branch runs, because the position is 0.
        if (selectedPos == 0) {
            previousBtn.setEnabled(false);
            previousBtn.setVisibility(View.INVISIBLE);
        } else if (selectedPos == articleList.size() - 1) {
            nextBtn.setEnabled(false);
            nextBtn.setVisibility(View.INVISIBLE);

        }

        // With one configured font, every label uses it; with two or more, the title uses the
        // second font (bold) and the rest use the first.
        if (fontChangeCore) {
            if (fontsListCore.length > 0) {
                if (fontsListCore.length == 1) {
                    textRegular(titleTv);
                    textRegular(dateTv);
                    textRegular(categoryTv);
                    textRegular(picCount);
                    textRegular(authorTv);
                } else {
                    textBold(titleTv);
                    textRegular(dateTv);
                    textRegular(categoryTv);
                    textRegular(picCount);
                    textRegular(authorTv);
                }
            }
            // Article-specific title and date fonts, when not empty, are applied after the general
            // fonts and so replace them.
            if (articleDetailFontChange) {
                if (!ReaderConstants.ArticleDetailTitleFont.equals("")) {
                    setFont(titleTv, ReaderConstants.ArticleDetailTitleFont);
                }
                if (!ReaderConstants.ArticleDetailDateFont.equals("")) {
                    setFont(dateTv, ReaderConstants.ArticleDetailDateFont);
                }
            }
        }

        // The speech button is shown only when ReaderConstants enables it for articles.
        if (!ReaderConstants.showTextToSpeechButtonArticles) {
            soundBtn.setVisibility(View.GONE);
        } else {
            soundBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Loads fontsListCore[1] from assets, so this needs at least two configured fonts; initView
     * only calls it when there are two or more.
     */
    private void textBold(TextView txt) {
        txt.setTypeface(Typeface.createFromAsset(getContext().getAssets(), fontsListCore[1]));
    }

    private void textRegular(TextView txt) {
        txt.setTypeface(Typeface.createFromAsset(getContext().getAssets(), fontsListCore[0]));
    }

    /**
     * The argument is an asset path, and Typeface.createFromAsset reads it from the app's assets.
     */
    private void setFont(TextView textView, String urlString) {
        textView.setTypeface(Typeface.createFromAsset(getContext().getAssets(), urlString));
    }

    /**
     * Every listener is this fragment, so onClick tells the sources apart by view id.
     */
    private void setListeners() {
        previewIv.setOnClickListener(this);
        buyBtn.setOnClickListener(this);
        previousBtn.setOnClickListener(this);
        nextBtn.setOnClickListener(this);
        shareBtn.setOnClickListener(this);
        resizeBtn.setOnClickListener(this);
        searchBtn.setOnClickListener(this);
        latestMagTv.setOnClickListener(this);
        specialMagTv.setOnClickListener(this);
        soundBtn.setOnClickListener(this);
        favoriteBtn.setOnClickListener(this);
        // The favourite button gets its listener first and is then hidden when the build flag is
        // set.
        if(CoreConstant.HideFavouriteButton) {
            favoriteBtn.setVisibility(View.GONE);
        }
        subscribeBtn.setOnClickListener(this);
        closeIv.setOnClickListener(this);
    }

    /**
     * Reads the article's typed content entries into fields and views, builds the HTML body for
     * the WebView and rebuilds the image pager; it runs on every onResume.
     */
    protected void setDetails(ArticleDTO articleObj) {
        this.articleObj = articleObj;
        // The favourite icon reflects what the favourites store holds for this article id, not the
        // isFavorite field.
        if(favoriteBtn != null) {

            if (FileUtility.getFavArticle(Core.getInstance().getCoreSetup().getAppContext(), articleObj.articleId) == null) {
                favoriteBtn.setImageResource(R.drawable.ic_fav_no);
                Log.d("mytag", "setDetails: ArticleDetail NO ");

            } else {
                favoriteBtn.setImageResource(R.drawable.ic_fav_yes);
                Log.d("mytag", "setDetails: ArticleDetail Yes ");
            }
        }

        // Any previous page is invalidated, and default clients are set before the body is
        // reloaded.
        if (detailWv != null) {
            detailWv.invalidate();
            detailWv.setWebChromeClient(new WebChromeClient());
            detailWv.setWebViewClient(new WebViewClient());
        }

        // The image list starts empty for each article, with the cover URL first when
        // Article_ShowCover is set.
        imgUrlList.clear();

        if (CoreConstant.Article_ShowCover) {
            imgUrlList.add(CoreConstant.getArticleCoverUrl());
        }

        if (imageAdapter != null) {
            imageAdapter.notifyDataSetChanged();
        }

        // Entries are handled in list order, so for title, description, intro, share URL and
        // category a later entry of the same type replaces an earlier one, while images build up
        // in order.
        List<ArticleContentDTO> contentList = articleObj.contentList;

        for (int i = 0; i < contentList.size(); i++) {
            int type = contentList.get(i).isType;
            String content = contentList.get(i).content;
            switch (type) {
                case 1:
                    // title
                    title = content;
                    if (content != null) {
                        titleTv.setText(title.toUpperCase());
                    }
                    break;
                case 2:
                    // description
                    description = content;

                    break;

                case 6:
                    // intro
                    intro = content;
                    break;
                // Types 5 and 12 both set the subtitle; an empty value leaves the previous
                // subtitle in place.
                case 5: {
                    //sub title
                    if (!content.isEmpty()) {
                        subTitle = content;
                    }
                    break;
                }
                // The share URL from type 47 is passed to InternetUtility.share in onClick.
                case 47:
                    shareURL = content;
                    break;
                case 12: {
                    if (!content.isEmpty()) {
                        subTitle = content;
                    }
                    break;
                }
                // Non-empty image entries are appended after the cover, if there is one.
                case 3:
                    // image
                    if (!content.equals("")) {
                        imgUrlList.add(content);
                        if (imageAdapter != null) {
                            imageAdapter.notifyDataSetChanged();
                        }
                    }
                    break;

                // Each pattern is tried in turn; the first that parses decides the date, and a
                // failure only logs the pattern. SimpleDateFormat.parse(String) does not have to
                // consume the whole string, so text that begins like an earlier pattern is
                // accepted by that pattern.
                case 4:
                    // date
                    if (!content.equals("")) {
                        List<String> formatString = new ArrayList<>();
                        formatString.add("yyyy-M-dd'T'HH:mm:ss");
                        formatString.add("yyyy-M-dd'T'HH:mm:ssZ");
                        formatString.add("EEE, dd MMM yyyy HH:mm:ss Z");
                        formatString.add("yyyy-M-dd'T'HH:mm:ss");
                        formatString.add("d-M-yyyy");
                        formatString.add("d/M/yyyy");

                        // The output uses the full month name in the device locale; if no pattern
                        // parses, dateTv keeps its previous text.
                        SimpleDateFormat finalFormatter = new SimpleDateFormat("dd MMMM yyyy", Locale.getDefault());

                        for (String pattern : formatString) {
                            SimpleDateFormat sdf = new SimpleDateFormat(pattern);
                            try {
                                Date date = sdf.parse(content);
                                String resultdate = finalFormatter.format(date);
                                dateTv.setText(resultdate);
                                break;
                            } catch (ParseException e) {
                                Log.e("DEV_date", "pattern error: " + pattern);
                            }
                        }
                    }
                    break;
                case 8:
                    // category
                    categoryTv.setText(content);
                    break;
                case 7:
                    // author
                    if (content != null && authorTv != null) {
                        authorTv.setText(content);

                    }
                    break;
                // "1" always shows the content; "0" shows it only to logged-in users and otherwise
                // shows the purchase section; any other value leaves visibility as it was.
                case 23:
                    // show full article or only to logged in users
                    Log.e("setDetails","case 23 content "+content);
                    if (content.equals("1")) {
                        showArticleContent();
                    } else if (content.equals("0")) {
                        if (SharedPreferenceManager.loggedIn(getActivity())) {
                            showArticleContent();
                        } else {
                            hideArticleContent();
                        }
                    }
                    break;
            }
        }

        // The font size is reset to the normal dimension each time details are loaded.
        detailWv.getSettings().setDefaultFontSize(
                (int)Core.getInstance().getCoreSetup().getAppContext().getResources().getDimension(R.dimen.article_web_normal));

        // Reading a colour resource as a string yields "#AARRGGBB"; a nine-character value such as
        // "#FF112233" loses its alpha pair and becomes "#112233" for CSS.
        String getColor = Core.getInstance().getCoreSetup().getAppContext().getResources().getString(R.color.magazine_title_text);

        if (getColor.length() == 9) {
            getColor = "#" + getColor.substring(3, getColor.length());
        }

        // Intro and subtitle become bold coloured blocks placed before the description; an empty
        // or null part adds nothing.
        String allWebText = "";
        String introWebText = "";
        String subWebText = "";
        if (intro != null && !intro.isEmpty()) {
            introWebText = "<div style=\"color:" + getColor + ";font-weight:bold;\">" + intro + "</div>";
        }

        if (subTitle != null && !subTitle.isEmpty()) {
            subWebText = "<div style=\"color:" + getColor + ";font-weight:bold; padding-bottom:10px\">" + subTitle + "</div>";
        }

        allWebText = introWebText + subWebText;

        // JavaScript is turned on for the article HTML, and NewsWebViewClient takes over link
        // handling.
        detailWv.getSettings().setJavaScriptEnabled(true);
        detailWv.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        detailWv.getSettings().setLoadWithOverviewMode(true);

        detailWv.setWebChromeClient(new WebChromeClient());
        detailWv.setWebViewClient(new NewsWebViewClient());

        // The header sets the viewport and the default article font, and it forces images to full
        // width with automatic height so they fit the screen.
        String newToparticledetailHeader = "<head>" +
                "<meta name='viewport' content='target-densitydpi=medium-dpi', width='device-width'/>" +
                "<style type=\"text/css\"> body,html{" + "font-family:" + CoreConstant.DefaultArticleFont + ";}img{width:100%!important;height:auto!important;}</style>" +
                "</head>";
        String newDescription = newToparticledetailHeader + "<div style='line-height: 2em'>" + allWebText + description.trim().toString() + "</div>";

        // The body is loaded as UTF-8 HTML with no base URL.
        detailWv.loadDataWithBaseURL(null, newDescription, "text/html", "UTF-8", null);

        // With no images at all, the placeholder "no_image" keeps the pager at one page, and the
        // preview button, camera icon and counter are hidden.
        if (imgUrlList.size() == 0) {
            previewIv.setVisibility(View.GONE);
            imgUrlList.add("no_image");
            if (imageAdapter != null) {
                imageAdapter.notifyDataSetChanged();
            }

            picCount.setText("0");
            picCount.setVisibility(View.GONE);
            camView.setVisibility(View.GONE);

        } else {
            picCount.setText("" + imgUrlList.size());
            previewIv.setVisibility(View.VISIBLE);
        }

        // The adapter is made once and reused; later calls only notify it.
        if (imageAdapter == null) {
            imageAdapter = new ArticleImageAdapter(getChildFragmentManager(), imgUrlList, false);
        }

        imageAdapter.notifyDataSetChanged();
        // Clearing the adapter and setting it again makes the pager rebuild its pages for the new
        // list.
        articleVp.setAdapter(null);
        articleVp.setAdapter(imageAdapter);

        // The dot indicator is shown only when there is more than one image.
        if (imgUrlList.size() > 1) {
            articleVp.setOffscreenPageLimit(1);
            mIndicator.setViewPager(articleVp);
            mIndicator.setVisibility(View.VISIBLE);
        } else {
            mIndicator.setVisibility(View.GONE);
        }
        // Closes the loading dialog, if one is set, once details are shown.
        if (myLoader != null) {
            myLoader.dismiss();
        }
    }

    /**
     * Empties the visible article while the slide animation starts; imageAdapter must already
     * exist, which setDetails ensures during onResume.
     */
    private void clearDetails() {
        favoriteBtn.setImageResource(R.drawable.ic_fav_no);
        imgUrlList.clear();
        imageAdapter.notifyDataSetChanged();
        titleTv.setText("");
        dateTv.setText("");
        authorTv.setText("");
        previewIv.setVisibility(View.GONE);
    }

    /**
     * Dispatches on the clicked view's id; several branches stop running speech first so audio
     * never outlasts the article it belongs to.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Opens the full-screen preview with the whole image list.
        if (id == R.id.preview_iv) {
            if (imgUrlList != null && imgUrlList.size() > 0) {
                TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "articleimageButton", title);
                startActivity(new Intent(getActivity(), PreviewActivity.class).putStringArrayListExtra(ARTICLE_IMAGE_URLS, imgUrlList));
            }
        } else if (id == R.id.share_btn) {

            Log.d("mytag", " share_btn onClick: Article Detail ");
            if (ttsWorks && textToSpeech.isSpeaking()) {
                soundBtn.setImageResource(R.drawable.ic_speak_off);
                textToSpeech.stop();
            }

            TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "articleshareButton", title);
            // Shares the title, the description with HTML tags removed, the image on the pager's
            // current page, the article title and the share URL.
            InternetUtility.share(getActivity(), title, Html.fromHtml(description).toString(), imgUrlList.get(articleVp.getCurrentItem()), articleObj.articleTitle, true, shareURL);

        } else if (id == R.id.sound_btn) {
            TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "articlespeakButton", title);
            // Toggles speech: when idle it shows the on icon and builds the text chunks in the
            // background; when speaking it stops.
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

        } else if (id == R.id.search_btn) {
            // Opens the search popup anchored to the search button.
            DemoPopupWindow dw = new DemoPopupWindow(v);
            TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "articlesearchButton", title);
            dw.showLikePopDownMenu(-60, 0);

        } else if (id == R.id.previous_btn) {
            // Moves back one place, then skips up to two null entries. For example, from 5 the
            // position becomes 4; if entry 4 is null, 3 is tried, then 2. The first non-null entry
            // wins, and if none qualifies newPos is left at the last index tried.
            if (selectedPos != 0) {
                if (ttsWorks && textToSpeech.isSpeaking()) {
                    soundBtn.setImageResource(R.drawable.ic_speak_off);
                    textToSpeech.stop();
                }
                if (!nextBtn.isEnabled()) {
                    nextBtn.setEnabled(true);
                    nextBtn.setVisibility(View.VISIBLE);
                }

                selectedPos = selectedPos - 1;
                // skip up to two missing articles
                int newPos = selectedPos;
                // Unlike the next branch, the null check here never reaches past index 0, so from
                // 1 it tries 0 and then 0 again.
                for (int i = 0; i < 3; i++) {
                    newPos = Math.max(0, selectedPos - i);
                    // newPos is kept at zero or above, so the search never steps before the
                    // first entry.
                    if (newPos < articleList.size() && articleList.get(newPos) != null) {
                        break;
                    }
                }
                selectedPos = newPos;

                // Reaching the first entry disables and hides the previous button.
                if (selectedPos == 0) {
                    previousBtn.setEnabled(false);
                    previousBtn.setVisibility(View.INVISIBLE);
                }

                TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "previousarticleButton", "Previous article");
                // The slide animation reports back to this fragment, which clears details on start
                // and calls onActivityCreated on end.
                CommonUtility.slideToRight(articleDetailLl, this);

            } else {
                previousBtn.setEnabled(false);
                previousBtn.setVisibility(View.INVISIBLE);
            }

        } else if (id == R.id.next_btn) {
            // Moves forward with the same skip of up to two null entries; the size check keeps
            // articleList.get within range, and if none of the three qualifies, newPos is left at
            // selectedPos + 2.
            if (selectedPos != articleList.size() - 1) {
                if (textToSpeech.isSpeaking()) {
                    soundBtn.setImageResource(R.drawable.ic_speak_off);
                    textToSpeech.stop();
                }
                if (!previousBtn.isEnabled()) {
                    previousBtn.setEnabled(true);
                    previousBtn.setVisibility(View.VISIBLE);
                }

                selectedPos = selectedPos + 1;
                // skip up to two missing articles
                int newPos = selectedPos;
                for (int i = 0; i < 3; i++) {
                    newPos = selectedPos + i;
                    if (newPos < articleList.size() && articleList.get(newPos) != null) {
                        break;
                    }
                }
                selectedPos = newPos;

                // Reaching the last entry disables and hides the next button.
                if (selectedPos == articleList.size() - 1) {
                    nextBtn.setEnabled(false);
                    nextBtn.setVisibility(View.INVISIBLE);
                }

                TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "nextarticleButton", "Next article");

                CommonUtility.slideToLeft(articleDetailLl, this);
            } else {
                nextBtn.setEnabled(false);
                nextBtn.setVisibility(View.INVISIBLE);
            }

        } else if (id == R.id.favourite_btn) {
            // Looks up the store on every click, so the toggle follows what is saved rather than
            // the icon, and updates the icon and store together.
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
            // Alternates the WebView's default font size between the zoom and the normal
            // dimension.
            isSizeChanged = !isSizeChanged;

            if (isSizeChanged) {
                TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "articleresizeButton", title);
                detailWv.getSettings().setDefaultFontSize((int) getResources().getDimension(
                        R.dimen.article_web_zoom));
            } else {
                detailWv
                        .getSettings()
                        .setDefaultFontSize(
                                (int) getResources().getDimension(
                                        R.dimen.article_web_normal));
            }
        } else if (id == R.id.article_detail_close_iv) {
            // Shows the search view through the navigation controller, then finishes the host
            // activity.
            Core.getInstance().getNavController().ShowSearchView();
            getActivity().finish();
        }
    }

    /**
     * Shows the navigation row, the image pager and the article body, and hides the purchase
     * section; a missing navigation row is only logged.
     */
    protected void showArticleContent() {
        if (nextPreviousView != null) {
            nextPreviousView.setVisibility(View.VISIBLE);
        } else {
            Log.e("MISSING", "nextPreviousView IS NULL  ! " + CommonUtility.isTablet(getActivity()));
        }
        articleVp.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.VISIBLE);
        purchaseLayout.setVisibility(View.GONE);
    }

    /**
     * Reader articles hide the remaining-articles section and navigation, and keep the magazine
     * links' space while making them invisible.
     */
    protected void hideContentForReader() {
        remainingLL.setVisibility(View.GONE);
        magazineContentLl.setVisibility(View.INVISIBLE);
        nextPreviousView.setVisibility(View.GONE);
    }

    /**
     * Used for articles restricted to logged-in users: the images stay visible, but the body and
     * navigation are hidden and the purchase section shown.
     */
    protected void hideArticleContent() {
        Log.d("mytag", "hideArticleContent: ");
        nextPreviousView.setVisibility(View.GONE);
        articleVp.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.GONE);
        purchaseLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Hides every section, checking each view for null first, so it can run before initView.
     */
    protected void hideAll() {
        if (nextPreviousView != null) {
            nextPreviousView.setVisibility(View.GONE);

        } else {
            Log.e("MISSING", "nextPreviousView IS NULL  ! " + CommonUtility.isTablet(getActivity()));
        }
        if (articleVp != null) {
            articleVp.setVisibility(View.GONE);

        }
        if (contentLayout != null) {

            contentLayout.setVisibility(View.GONE);

        }
        if (purchaseLayout != null) {
            purchaseLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Clears the current article as the slide begins, so old text does not show during the move.
     */
    @Override
    public void onAnimationStart(Animation animation) {
        clearDetails();
    }

    /**
     * Once the slide ends, control passes to onActivityCreated with the fragment's arguments;
     * selectedPos has already been moved by onClick.
     */
    @Override
    public void onAnimationEnd(Animation animation) {
        onActivityCreated(getArguments());
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    /**
     * Popup with a single search field that finds text inside the article WebView.
     */
    protected class DemoPopupWindow extends BetterPopupWindow implements View.OnClickListener {
        public DemoPopupWindow(View anchor) {
            super(anchor);
        }

        /**
         * Builds the popup content from the search layout and handles the keyboard's search or
         * next action.
         */
        @Override
        protected void onCreate() {
            LayoutInflater inflater = (LayoutInflater) anchor.getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            ViewGroup root = (ViewGroup) inflater.inflate(
                    R.layout.article_search_popup, null);

            final EditText searchET = (EditText) root.findViewById(R.id.popup_et);

            searchET.setOnEditorActionListener(new TextView.OnEditorActionListener() {

                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Only search and next actions are consumed; returning false for other actions
                    // leaves them to default handling.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                            actionId == EditorInfo.IME_ACTION_NEXT) {

                        // hide virtual keyboard
                        InputMethodManager imm = (InputMethodManager) getActivity()
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(searchET.getWindowToken(), 0);

                        // Stops speech before searching, and resets the sound icon.
                        if (textToSpeech.isSpeaking()) {
                            soundBtn.setImageResource(R.drawable.ic_speak_off);
                            textToSpeech.stop();
                        }

                        // Searches asynchronously; the WebView highlights every match of the typed
                        // text.
                        detailWv.findAllAsync(v.getEditableText().toString());

                        // hidden WebView method, called by reflection
                        Method m;
                        // Any failure here is printed and ignored, and the search still counts as
                        // handled.
                        try {
                            m = WebView.class.getMethod("setFindIsUp", Boolean.TYPE);
                            m.invoke(detailWv, true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        return true;
                    }
                    return false;
                }
            });

            setContentView(root);
        }

        /**
         * Shows the clicked button's label as a short toast and closes the popup.
         */
        @Override
        public void onClick(View v) {
            Button btn = (Button) v;
            Toast.makeText(anchor.getContext(), btn.getText(), Toast.LENGTH_SHORT).show();
            dismiss();
        }
    }

    /**
     * Sends every link the article body tries to open to WebActivity instead of loading it in
     * place.
     */
    private class NewsWebViewClient extends WebViewClient {


        /**
         * Returning true stops the WebView from navigating, and the URL goes to WebActivity under
         * "newsUrl" with loadWebUrl set to "news".
         */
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

    /**
     * Builds the speech text off the main thread and speaks it on the main thread in
     * onPostExecute.
     */
    protected class ComputeSpeechTextAsynchTask extends AsyncTask<Void, Void, List<String>> {

        @Override
        protected List<String> doInBackground(Void... params) {

            // Title, subtitle and description are joined with no separator and stripped of HTML,
            // so the end of one part runs straight into the start of the next.
            ttsContent = Html.fromHtml(title + subTitle + description).toString().trim();
            ttsList.clear();

            // Text longer than 3999 characters is cut into fixed 3999-character pieces so each
            // stays under the engine's 4000-character input limit; for example, 9000 characters
            // become chunks of 3999, 3999 and 1002.
            if (ttsContent.length() > 3999) {
                ttsList.addAll(Splitter.fixedLength(3999).splitToList(ttsContent));
            } else {
                ttsList.add(ttsContent);
            }

            return ttsList;
        }

        /**
         * Speaks only if the engine initialised and still exists.
         */
        @Override
        protected void onPostExecute(List<String> result) {
            if (ttsWorks && textToSpeech != null && result != null) {
                if (result.size() > 0) {
                    // The first chunk uses QUEUE_FLUSH to drop anything already queued, and later
                    // chunks use QUEUE_ADD so they play in order after it.
                    for (int i = 0; i < result.size(); i++) {
                        if (i == 0) {
                            textToSpeech.speak(result.get(i), TextToSpeech.QUEUE_FLUSH, null, null);
                        } else {
                            textToSpeech.speak(result.get(i), TextToSpeech.QUEUE_ADD, null, null);
                        }
                    }
                } else {
                    soundBtn.setImageResource(R.drawable.ic_speak_on);
                    textToSpeech.stop();
                }
            }
            super.onPostExecute(result);
        }
    }
}
