/*
 * Shows one article as a full-screen dialog that holds a ViewPager of per-article page fragments,
 * and also renders the starting article into its own WebView with header fields, cover image,
 * font-size seekbar, speech, favorite, share and related articles. onCreateView finds the views,
 * attaches the pager adapter at countPosition and calls setDetails, which turns the article's
 * typed content entries into fields and an HTML page. Access depends on a remaining-article count,
 * a free flag from the content and a read-history flag. The remaining-time callback recomputes
 * access and, when allowed, marks the article read; the read callback stores it in history.
 */
package com.ee.jaldatix.core.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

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
import com.bumptech.glide.RequestBuilder;
import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.CoreSetup;
import com.ee.jaldatix.core.activities.PreviewActivity;
import com.ee.jaldatix.core.adapters.ArticleDetailFragmentPagerAdapter;
import com.ee.jaldatix.core.adapters.RelatedArticleAdapter;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.constants.KioskServerSetting;
import com.ee.jaldatix.core.dto.article.Article;
import com.ee.jaldatix.core.dto.article.ArticleReadDto;
import com.ee.jaldatix.core.dto.article.DynamicPage;
import com.ee.jaldatix.core.dto.article.DynamicPageDto;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.FileUtility;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.ee.jaldatix.core.views.CustomFontTextView;
import com.example.nmcore.R;
import com.google.common.base.Splitter;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import nl.jaldatix.ReaderConstants;
import nl.jaldatix.dto.ArticleContentDTO;
import nl.jaldatix.dto.ArticleDTO;
import nl.jaldatix.dto.ArticleRemainingTimeDto;
import nl.jaldatix.tagmanager.TagManagerUtil;
import nl.jaldatix.utility.SeekbarIntervals;
import nl.jaldatix.utility.SharedPreferenceManagerReaderMod;

/**
 * Implements the click listener for its own buttons and the callbacks for remaining time, read
 * marking and feed loading, each of which passes this fragment as the listener.
 */
public class ArticleFeedDetailFragmentOnlyViewPager extends DialogFragment implements
        View.OnClickListener, Article.OnArticleRemainingTimeListener, Article.OnArticleReadListener, DynamicPage.OnFeedApiLoadListner {
    /**
     * Intent extra key under which imgUrlList is handed to PreviewActivity.
     */
    public static final String ARTICLE_IMAGE_URLS = "image_url_list";
    /**
     * Static, so it is shared by every instance; each initView call overwrites it with the close
     * view of the latest inflated layout, and the same holds for resizeBtn.
     */
    public static ImageView closeIv;
    public static ImageView resizeBtn;
    public ImageView favoriteBtn;
    public ImageView shareBtn;
    public ImageView soundBtn;
    /**
     * Container id into which related-article and Kiwi category fragments are added; it is copied
     * into the pager adapter and kept in the saved state.
     */
    public int fragmentId;
    /**
     * Taken from the adapter's current page right after setAdapter in onCreateView.
     */
    ArticleFeedDetailFragmentWithViewPager articleFeedDetailFragmentWithViewPager;
    CustomFontTextView tv_premium_overlay_title_login;
    protected LinearLayout magazineContentLl;
    protected View contentLayout;
    protected View purchaseLayout;
    protected NestedScrollView theScrollView;
    protected TextView subscribeBtn;
    protected TextView remainingTimeValuesTv;
    /**
     * Looked up once by getSeekbarWithIntervals and then reused; the resize button toggles its
     * visibility.
     */
    private SeekbarIntervals SeekbarWithIntervals = null;
    /**
     * CSS font size for the intro block; setProg replaces this and DescSize with values from its
     * table before setDetails builds the HTML.
     */
    private String IntroSize = "16px";
    private String DescSize = "14px";
    protected View remainingLL;
    private ProgressBar progressBar;
    protected String subTitle = "";
    protected String description = "";
    protected TextToSpeech textToSpeech;
    protected String ttsContent;
    /**
     * Rebuilt by each setDetails pass: optional cover first, then type 3 image URLs, with
     * "no_image" added when nothing else was found; the first entry feeds article_image.
     */
    protected ArrayList<String> imgUrlList = new ArrayList<>();
    /**
     * Chunks of the text to be spoken, refilled by ComputeSpeechTextAsynchTask on each run.
     */
    protected List<String> ttsList = new ArrayList<>();
    protected TextView titleTv, dateTv, categoryTv, authorTv, buyBtn, titleticker_tv, latestMagTv, specialMagTv;
    protected WebView detailWv;
    protected View detailLayout;
    private LayoutInflater layoutInflater;
    /**
     * True when any of remaining_article_count above zero, is_free or is_read holds; recomputed in
     * setDetails and in the remaining-time callback.
     */
    private boolean accessAllowed;
    private View view;
    private RecyclerView relatedArticle;
    protected View articleDetailLl;
    private String date;
    private ArticleDetailFragmentPagerAdapter articleAdapter;
    private ViewPager articleViewPager;
    /**
     * Index of the starting page kept as a string and parsed with Integer.parseInt when the pager
     * is set up.
     */
    private String countPosition;
    protected boolean isFavorite;
    private boolean ttsWorks = false;
    private CustomFontTextView mainTitle, noData;
    private RelatedArticleAdapter adapter;
    private ImageView article_image;
    private Context context;
    private View divider;
    private ArticleRemainingTimeDto articleRemainingTimeDto = null;
    /**
     * Sum of the available monthly and permanent counts from the last remaining-time response;
     * zero until one arrives.
     */
    private int remaining_article_count;
    protected Dialog myLoader;
    private String categoryTitle;
    /**
     * When true, the close button removes this fragment with a transaction instead of dismissing
     * the dialog.
     */
    private boolean isKiwi=false;
    /**
     * Starts true and is overwritten by a content entry of type 23; is_read comes from the local
     * read history.
     */
    private boolean is_free = true;
    private boolean is_read = false;
    private CustomFontTextView feedMore;
    private FirebaseAnalytics mFirebaseAnalyics;
    protected ArticleDTO articleObj;
    /**
     * Articles backing the pager adapter; only the list constructor and restored state set it.
     */
    private ArrayList<ArticleDTO> articleObjs;
    /**
     * isfromactivity decides what a tap on the category does; isSizeChanged is declared here
     * alongside it.
     */
    protected boolean isfromactivity, isSizeChanged = false;
    protected String intro = "", copyright = "", title = "";


    /** For the system, which recreates the fragment with this constructor; onCreate restores its state. */
    public ArticleFeedDetailFragmentOnlyViewPager() {
    }

    /**
     * Sets no article list or countPosition, so parsing the null position in onCreateView throws
     * and is caught there, leaving the pager on its default item.
     */
    public ArticleFeedDetailFragmentOnlyViewPager(ArticleDTO articleObj, boolean isFromActivity, String date) {
        this.articleObj = articleObj;
        isfromactivity = isFromActivity;
        this.date = date;
    }

    /**
     * Like the previous constructor, but also records the container id used for later fragment
     * transactions.
     */
    public ArticleFeedDetailFragmentOnlyViewPager(ArticleDTO articleObj, boolean isFromActivity, String date, String countPosition, int frameLayoutId) {
        this.articleObj = articleObj;
        isfromactivity = isFromActivity;
        this.countPosition = countPosition;
        this.date = date;
        fragmentId =frameLayoutId;

    }

    /**
     * Records the Kiwi flag, which switches the close button to a fragment removal.
     */
    public ArticleFeedDetailFragmentOnlyViewPager(ArticleDTO articleObj, boolean isFromActivity, String date, String countPosition, boolean isKiwi) {
        this.articleObj = articleObj;
        isfromactivity = isFromActivity;
        this.countPosition = countPosition;
        this.date = date;
        this.isKiwi = isKiwi;

    }


    /**
     * The article must be in the list: indexOf uses equals, and a miss gives -1 so get(-1) throws.
     * The starting position is the article's index as a string, so an article at index 3 gives
     * "3".
     */
    public ArticleFeedDetailFragmentOnlyViewPager(ArticleDTO article, ArrayList<ArticleDTO> articleObj, boolean isFromActivity, String date, String countPosition, boolean isKiwi) {
        this.articleObj = (ArticleDTO) (articleObj.get(articleObj.indexOf(article)));
        isfromactivity = isFromActivity;
        this.countPosition = ( countPosition);
        this.countPosition = ( articleObj.indexOf(article)+"");
        this.date = date;
        this.isKiwi = isKiwi;
        articleObjs = articleObj;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The full-screen style must be set here, before onCreateDialog builds the dialog, for the
        // theme to apply to it.
        int style = DialogFragment.STYLE_NORMAL, theme = R.style.FullScreenDialogStyle;
        setStyle(style, theme);
        // Restores the fields the non-default constructors set, using the same keys
        // onSaveInstanceState writes; ArticleDTO must be Serializable for this to round-trip.
        if (savedInstanceState != null) {
            articleObj = (ArticleDTO) savedInstanceState.getSerializable("articleObj");
            articleObjs = (ArrayList<ArticleDTO>) savedInstanceState.getSerializable("articleObjs");
            isfromactivity = savedInstanceState.getBoolean("isfromactivity");
            date = savedInstanceState.getString("date");
            countPosition = savedInstanceState.getString("countPosition");
            isKiwi = savedInstanceState.getBoolean("isKiwi");
            fragmentId = savedInstanceState.getInt("fragmentId");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Each key here must match a read in onCreate; a field added to the constructors but not
        // saved here is lost when the system recreates the fragment.
        super.onSaveInstanceState(outState);
        outState.putSerializable("articleObj", articleObj);
        outState.putSerializable("articleObjs", articleObjs);
        outState.putBoolean("isfromactivity", isfromactivity);
        outState.putString("date", date);
        outState.putString("countPosition", countPosition);
        outState.putBoolean("isKiwi", isKiwi);
        outState.putInt("fragmentId", fragmentId);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Returns the default dialog, which already carries the full-screen style chosen in
        // onCreate.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Log.d("mytag", "onCreateDialog: OnlyVP ");
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.activity_article_feed_detail_only_pager, container, false);
        view = mainView;
        // context is stored here and used later by Glide, the preview Intent and the TextToSpeech
        // created in onResume.
        layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        context = getActivity();
        mFirebaseAnalyics = FirebaseAnalytics.getInstance(getActivity());
        Log.d("mytag", "onCreateView: OnlyVP");
        // initView must run before setListeners, because the listeners are attached to the views
        // it finds.
        initView(view);
        setListeners();
        // Needs articleObj to be set by a constructor or restored state; a null article throws
        // here, outside any try block.
        TagManagerUtil.pushScreen(Core.getInstance().getCoreSetup().getAppContext(), "articleDetailScreen", articleObj.articleTitle);
        try {
            articleViewPager = view.findViewById(R.id.view_pager);
        } catch (Exception e) {
            e.printStackTrace();
        }

        LinearLayout mainLayout = (LinearLayout) view.findViewById(R.id.main);
        try {

            // The adapter survives view recreation: only the first onCreateView builds it, on the
            // child fragment manager, so the page fragments belong to this fragment.
            if (articleAdapter == null) {

                articleAdapter = new ArticleDetailFragmentPagerAdapter(this.getChildFragmentManager(), articleObjs, articleViewPager, isfromactivity, date, new ArticleFeedDetailFragmentWithViewPager.onPageChangedListner() {

                    // Only logs; page changes do not update this fragment's own fields.
                    @Override
                    public void onPageChanged(final ArticleFeedDetailFragmentWithViewPager articleFeedDetailFragmentWithViewPager) {
                        Log.d("mytag", "onPageChanged: OnlyViewpager " + articleObj.articleId);

                    }
                });

            }
            // Both values are given to the adapter on every view creation, before it is attached
            // to the pager.
            articleAdapter.fragmentId = fragmentId;
            articleAdapter.articleFeedDetailFragmentOnlyViewPager = this;
            try {

                // Keeps one page on each side of the current one alive in memory.
                articleViewPager.setOffscreenPageLimit(1);
                articleViewPager.setAdapter(articleAdapter);
                articleFeedDetailFragmentWithViewPager = articleAdapter.getCurrentFragment();
                // Jumps without animation; "2" opens the third page directly.
                articleViewPager.setCurrentItem(Integer.parseInt(countPosition), false);
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("mytag", "onCreateView: Exc:" + e);
            }

            // Four labels for the seekbar; the saved font size chosen earlier becomes its
            // progress.
            List<String> intervals = getIntervals();
            //Invoke the interface method and specify the intervals
            getSeekbarWithIntervals(view).setIntervals(intervals);
            // Restores the stored font step so every article opens with the size the reader last
            // picked.
            getSeekbarWithIntervals(view).setProgress(SharedPreferenceManagerReaderMod.getFontSize(getContext()));

            setListeners();
            int progress = getSeekbarWithIntervals(view).getProgress();
            // Applies the restored step to IntroSize and DescSize without notifying the adapter,
            // so setDetails builds its HTML with the right sizes.
            setProg(progress,false);
            setDetails(articleObj);

            Log.e("omega seek", "progress: " + progress);

            //Handle the events when progress level changes
            getSeekbarWithIntervals(view).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean byUser) {
                    Log.e(" seek AFDOV", "progress: " + progress);
                    Log.e(" seek AFDOV", "fromUser: " + byUser);
                    // Each change stores the new step and notifies the adapter so the pages
                    // re-render; this fragment's own WebView keeps its HTML until setDetails runs
                    // again.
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
            Log.d("mytag", "onCreateView: Exc:" + e);
        }

        // Consumes only the back key's release, so the press is neither passed on nor acted on
        // here; every other key returns false and is handled normally.
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP)
                {
                    Log.d("mytag", "onKey: OnlyVP");
                    return true; // pretend we've processed it
                }
                else
                    return false; // pass on to be processed as normal

            }
        });
        return mainView;
    }


    @Override
    public void onResume() {
        // ttsWorks becomes true only after a successful init; until then the sound and share
        // handlers skip the engine, and on failure a toast is shown.
        final TextToSpeech.OnInitListener listener = new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status != TextToSpeech.ERROR) {
                    textToSpeech.setLanguage(new Locale(CoreConstant.ttlLocaleString));
                    // Rate and pitch of 0.8 make speech slower and lower than the default of 1.0.
                    textToSpeech.setSpeechRate(0.8f);
                    textToSpeech.setPitch(0.8F);
                    ttsWorks = true;
                } else {
                    showNoTTS();
                }
            }
        };
        // A new engine is built on every resume because onPause shuts the previous one down; the
        // third argument names the engine package to use.
        textToSpeech = new TextToSpeech(context, listener, "com.google.android.tts");
        // Hides the content, then setDetails shows it again through showArticleContent once the
        // article is rendered.
        hideAll();
        // Reads the stored favorites, so the flag follows changes made on other screens while this
        // one was paused.
        if (FileUtility.getFavArticle(Core.getInstance().getCoreSetup().getAppContext(), articleObj.articleId) == null) {
            isFavorite = false;
        } else {
            isFavorite = true;
        }
        setDetails(articleObj);
        recordScreenView();
        super.onResume();
    }

    private void recordScreenView() {
        // Logs a screen-view event only when the reader setting enables it, adding the article
        // title when an article is present.
        if (ReaderConstants.enableRecordScreens) {
            String screenName = "Article Detail Screen";
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, screenName);
            bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, this.getClass().getSimpleName());

            if (articleObj != null) {
                bundle.putString("Article_Read", articleObj.articleTitle);
            }
            mFirebaseAnalyics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
            Log.d("mytag", "onResume: Screen Recorded ArticleDetailOnlYViewpager");
        }
    }

    /**
     * Null checks let this run before initView has found the views.
     */
    protected void hideAll() {
        Log.d("mytag", "hideAll: ");
        if (contentLayout != null) {
            contentLayout.setVisibility(View.GONE);

        }
        if (detailWv != null) {
            detailWv.setVisibility(View.GONE);
        }

        if (purchaseLayout != null) {
            purchaseLayout.setVisibility(View.GONE);
        }

    }

    protected void showArticleContent() {
        // Undoes the 320-pixel height that hideArticleContent sets, so the WebView grows to its
        // full content again.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) detailWv.getLayoutParams();
        params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        contentLayout.setVisibility(View.VISIBLE);
        detailWv.setVisibility(View.VISIBLE);
        purchaseLayout.setVisibility(View.GONE);

    }

    protected void hideContentForReader() {
        // GONE frees the remaining-count area, while INVISIBLE keeps the magazine block's space in
        // the layout.
        remainingLL.setVisibility(View.GONE);

        magazineContentLl.setVisibility(View.INVISIBLE);
    }

    protected void setDetails(ArticleDTO articleDetail) {
        articleObj = articleDetail;
        // Keeps the first category entry only; with types [8 "Sport", 8 "Local"] the category
        // shows "Sport".
        boolean isFirst = true;
        String content = "";
        int contentType;
        try {
            // In its own try so a failure here does not stop the rest of the rendering.
            titleticker_tv.setTextColor(getResources().getColor(R.color.artcle_title_new));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (favoriteBtn != null) {
                // The icon follows the stored favorites, not the isFavorite field.
                if (FileUtility.getFavArticle(Core.getInstance().getCoreSetup().getAppContext(), articleObj.articleId) == null) {
                    favoriteBtn.setImageResource(R.drawable.ic_fav_no);
                    Log.d("mytag", "setDetails: OnlyViewPager NO ");
                } else {
                    favoriteBtn.setImageResource(R.drawable.ic_fav_yes);
                    Log.d("mytag", "setDetails: OnlyViewPager Yes ");
                }
            }
            if (detailWv != null) {
                detailWv.invalidate();
                detailWv.setWebChromeClient(new WebChromeClient());
                detailWv.setWebViewClient(new WebViewClient());
            }

            // Cleared on each pass so repeated calls do not pile up URLs; the optional cover
            // always comes first.
            imgUrlList.clear();
            if (CoreConstant.Article_ShowCover) {
                imgUrlList.add(CoreConstant.getArticleCoverUrl());
            }

            // Shows the content views, then hides the remaining-count area and the magazine block.
            showArticleContent();
            hideContentForReader();
            List<ArticleContentDTO> articleContentArr = articleDetail.contentList;

            // Each entry's type chooses the field it fills; types not listed in the switch are
            // ignored. For [1 "Headline", 2 "<p>Body</p>", 23 "0"] the title becomes Headline, the
            // description the body, and is_free false.
            for (int contentIndex = 0; contentIndex < articleContentArr.size(); ++contentIndex) {
                contentType = ((ArticleContentDTO) articleContentArr.get(contentIndex)).isType;
                content = ((ArticleContentDTO) articleContentArr.get(contentIndex)).content;
                switch (contentType) {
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
                        // Empty image entries are skipped, so only non-empty URLs reach the image
                        // list.
                        if (!content.equals("")) {
                            imgUrlList.add(content);
                        }
                        break;
                    case 4:
                        if (!content.equals("")) {
                            // Shows the date passed to the constructor; the entry's content only
                            // decides whether it is shown.
                            dateTv.setText(date);
                        }
                        break;
                    case 5:
                        // Types 5 and 12 both write subTitle, so a later non-empty entry replaces
                        // an earlier one.
                        if (!content.isEmpty()) {
                            subTitle = content;
                        }
                        break;
                    case 6:
                        intro = content;
                        break;
                    case 7:
                        if (content != null && authorTv != null) {
                            authorTv.setText(Html.fromHtml(content));
                        }
                        break;
                    case 8:
                        if (isFirst) {
                            categoryTv.setText(content);
                            isFirst = false;
                            categoryTitle = content;
                        }
                        break;
                    case 10:
                        copyright = content;
                        Log.d("content", content);
                        break;
                    case 12:
                        if (!content.isEmpty()) {
                            subTitle = content;
                        }
                        break;
                    case 23:
                        Log.e("setDetails", "case 23 Block content " + content);
                        // Free only when the content is exactly "1"; "0" or any other text makes
                        // the article paid.
                        is_free = content.equals("1");
                        break;
                    case 32:
                        titleticker_tv.setText(content);
                        break;
                }
            }

            try {
                // Builds the more link from a string resource, the category text and " >"; a
                // failure here is ignored and rendering goes on.
                feedMore.setText(getResources().getString(R.string.meer_over).concat(categoryTv.getText().toString()).concat(" >"));
                feedMore.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
            } catch (Exception e1) {
            }



            try {
                // Finds the index of the shown category in the configured list, defaulting to 0
                // when there is no match; the index is stored as the link's tag.
                String[] which_cat = CoreConstant.categories;
                int cnt_count = 0;
                for (int i = 0; i < which_cat.length; i++) {
                    if (which_cat[i].equals(categoryTv.getText().toString())) {
                        cnt_count = i;
                        break;
                    }
                }

                feedMore.setTag(cnt_count);
                feedMore.setVisibility(View.VISIBLE);
                feedMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A new CoreSetup is built just to read the storyboard type. Kiwi adds the
                        // category container into fragmentId by name; otherwise it is shown as a
                        // dialog keyed by the tag index.
                        CoreSetup resetup = new CoreSetup();
                        if (resetup.getStotryboardType().equals("Kiwi")) {
                            Log.e("setup", "here== ");
                            Log.e("kiwi position", "here== " + v.getTag().toString());


                            try {

                                ArticleContainerDetailFragment as = new ArticleContainerDetailFragment(true,categoryTv.getText().toString());

                                FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                                ft.add(fragmentId, as, "article_contaner_detail");
                                ft.commit();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else {

                            try {
                                FragmentManager fm2 = getActivity().getSupportFragmentManager();
                                DialogFragment otherFragment = new ArticleContainerDetailFragment(v.getTag().toString());
                                otherFragment.show(fm2.beginTransaction(), "article_contaner_detail");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }


                    }
                });

                // The configured flag hides the header image even when URLs are present.
                if (CoreConstant.defaultArticleImageHide) {
                    article_image.setVisibility(View.GONE);

                }


            // Loads only the first URL, showing the default image while it loads or if it fails.
            if (!imgUrlList.isEmpty()) {
                Log.d("mytag", "setDetails: Image:" + imgUrlList.get(0));
                try {
                    RequestBuilder requestBuilder = Glide.with(context).load(imgUrlList.get(0)).placeholder(R.drawable.no_image_default);
                    requestBuilder.into(article_image);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("mytag", "setDetails: Image Exc:" + e);
                }

            }


            // The dimension is a float in pixels and the cast drops the fraction, so 15.75 becomes
            // 15.
            detailWv.getSettings().setDefaultFontSize((int) Core.getInstance().getCoreSetup().getAppContext().getResources().getDimension(R.dimen.article_web_normal));
            String integer = "";
            Log.e("intro", "== " + intro);
            // An eight-digit color resource reads back as "#AARRGGBB"; dropping the first three
            // characters removes the alpha, so "#FF112233" becomes "#112233".
            String color = Core.getInstance().getCoreSetup().getAppContext().getResources().getString(R.color.magazine_title_text_new);
            if (color.length() == 9) {
                color = "#" + color.substring(3);
            }

            // The intro block is built only for a non-empty intro, using IntroSize and the
            // configured title weight; otherwise integer stays empty.
            if (intro != null) {
                if (!intro.isEmpty()) {
                    integer = "<div style=\"color:" + color + ";line-height: 1.7em; font-size: " + IntroSize + ";font-weight:" + CoreConstant.DefaultArticleTitleWeight + ";\">" + intro + "</div></head></html>";
                }
            }

            Log.e("AFDOV", "setting size: " + IntroSize);

            // JavaScript, popups and DOM storage are enabled so scripts inside the description can
            // run in the page.
            detailWv.getSettings().setJavaScriptEnabled(true);
            detailWv.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            detailWv.getSettings().setLoadWithOverviewMode(true);
            detailWv.getSettings().setUserAgentString("Android");
            detailWv.setWebChromeClient(new WebChromeClient());
            detailWv.setWebViewClient(new WebViewClient());
            detailWv.getSettings().setDomStorageEnabled(true);

            // The head links a stylesheet whose address is built from the server setting and the
            // main key, and declares a font from the app assets for the body.
            String css_style = "<html><head> " +
                    " <link rel=\"stylesheet\" type=\"text/css\" href=\"" + KioskServerSetting.onServer("https://cdn.example/") + "AppAssets/" + Core.getInstance().getCoreSetup().getVariableStoreMainKey() + "/app/app.css\">" +
                    "<style type=\"text/css\">" +
                    "@font-face {font-family: MyFont;src: url(\"file:///android_asset/fonts/OpenSans-Regular.ttf\")}" +
                    "body {font-family: MyFont;font-size: 13px;" +
                    "img{" +
                    "width:100%!important;" +
                    "height:auto!important;" +
                    "}" +
                    "</style>" +
                    "</head>" +
                    "<body>";
            Log.e("ispremiunm", "== " + is_free);
            Log.e("author", "== " + authorTv.getText());

            Log.d("mytag", "setDetails: is_free:" + is_free);
            Log.d("mytag", "setDetails: remaining_article_count:" + remaining_article_count);

            Log.d("mytag", "setDetails: is_read:" + is_read);
            // Any one condition is enough: with a count of 0 and is_free false, a previously read
            // article is still allowed.
            if (remaining_article_count > 0 || is_free || is_read)
                accessAllowed = true;
            else
                accessAllowed = false;
            // Both branches load the same HTML; only the remaining-time label's visibility differs
            // between them.
            if (accessAllowed) {
                remainingTimeValuesTv.setVisibility(View.GONE);
                // Rewrites fixed width="560" and height="315" attributes in the description so
                // embedded elements follow the page width.
                description = description.replace("width=\"560\"", "100%");
                description = description.replace("height=\"315\"", "");

                String html_data = integer + css_style + "<div style='line-height: 1.7em; font-size: " + DescSize + ";'>" + description.trim() + authorTv.getText() + "</div><h6>" + copyright + "</h6></body></html>";
                // A null base URL loads the page without an origin, with the given type and UTF-8
                // encoding.
                detailWv.loadDataWithBaseURL(null, html_data, "text/html", "UTF-8", null);

            } else {
                remainingTimeValuesTv.setVisibility(View.VISIBLE);
                description = description.replace("width=\"560\"", "100%");
                description = description.replace("height=\"315\"", "");
                String html_data = integer + css_style + "<div style='line-height: 1.7em; font-size: " + DescSize + ";'>" + description.trim() + authorTv.getText() + "</div><h6>" + copyright + "</h6></body></html>";
                detailWv.loadDataWithBaseURL(null, html_data, "text/html", "UTF-8", null);
            }
            // The placeholder keeps the list non-empty, so the size check in onClick always passes
            // after a render.
            if (imgUrlList.size() == 0) {
                imgUrlList.add("no_image");
            }
            // Related articles are fetched only when enabled and online; offline only the spinner
            // is hidden, and with the feature off its whole section is hidden.
            if (CoreConstant.isShowRelatedArticle) {
                if (InternetUtility.isInternetAvailable(getActivity())) {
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
            // Dismisses the loader shown in initView once rendering completes.
            if (myLoader != null) {
                myLoader.dismiss();
            }
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("mytag", "setDetails:ArticleVP EXC::"+e);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "setDetails:ArticleVP EXC::"+e);
        }
    }

    /**
     * Uses the application context for the toast and this fragment's resources for its text.
     */
    private void showNoTTS() {
        CommonUtility.showToast(Core.getInstance().getCoreSetup().getAppContext(), getResources().getString(R.string.tts_not_available));
    }

    @Override
    public void onPause() {
        // Stops any speech and releases the engine; onResume builds a new one, so ttsWorks stays
        // true from the earlier init.
        if (textToSpeech != null) {
            textToSpeech.stop();
            textToSpeech.shutdown();
        }
        super.onPause();

    }

    private void initView(View view) {
        // The loading dialog comes from ReaderConstants.showDialog and stays until setDetails
        // dismisses it; a tap outside also cancels it.
        myLoader = ReaderConstants.showDialog(getActivity());
        myLoader.setCanceledOnTouchOutside(true);
        feedMore = (CustomFontTextView) view.findViewById(R.id.feed_more);
        divider = view.findViewById(R.id.divider_highlight);
        detailLayout = view.findViewById(R.id.detail_ll);
        articleDetailLl = view.findViewById(R.id.article_detail_ll);

        article_image = (ImageView) view.findViewById(R.id.article_image1);
        remainingLL = view.findViewById(R.id.remainingarticles_ll);
        theScrollView = view.findViewById(R.id.theScrollView);
        purchaseLayout = view.findViewById(R.id.article_detail_purchase_ll);
        contentLayout = view.findViewById(R.id.article_detail_content_ll);
        subscribeBtn =  view.findViewById(R.id.tv_premium_overlay_title_login);
        latestMagTv = (TextView) view.findViewById(R.id.latest_tv);
        specialMagTv = (TextView) view.findViewById(R.id.special_tv);
        // The latest and special edition links are hidden when their store names are empty.
        if (CoreConstant.lastEditionStoreName.isEmpty())
            latestMagTv.setVisibility(View.GONE);
        if (CoreConstant.lastEditionStoreName2.isEmpty())
            specialMagTv.setVisibility(View.GONE);

        mainTitle = (CustomFontTextView) view.findViewById(R.id.main_title);
        noData = (CustomFontTextView) view.findViewById(R.id.no_data);
        mainTitle.setBackgroundColor(Color.WHITE);
        mainTitle.setTextAppearance(getActivity(), R.style.articleItemHeaderTextStyle_feedapi);
        mainTitle.setText(getResources().getString(R.string.related));
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        relatedArticle = (RecyclerView) view.findViewById(R.id.related_article_rv);
        titleTv = (TextView) view.findViewById(R.id.title_tv);
        dateTv = (TextView) view.findViewById(R.id.date_tv);
        categoryTv = (TextView) view.findViewById(R.id.category_tv);
        // A bold font from assets is loaded only when the resource names one.
        if(!getResources().getString(R.string.bold_font).equals("")){
            Typeface myFont = Typeface.createFromAsset(context.getAssets(), getResources().getString(R.string.bold_font));
            titleTv.setTypeface(myFont);
        }
        Typeface custom_font = Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans-Regular.ttf");
        dateTv.setTypeface(custom_font);
        categoryTv.setTypeface(custom_font);
        titleTv.setTypeface(custom_font);

        titleticker_tv = (TextView) view.findViewById(R.id.titleticker_tv);
        authorTv = (TextView) view.findViewById(R.id.person_tv);
        shareBtn = (ImageView) view.findViewById(R.id.share_btn);
        resizeBtn = (ImageView) view.findViewById(R.id.resize_btn);
        favoriteBtn = (ImageView) view.findViewById(R.id.favourite_btn_only);
        soundBtn = (ImageView) view.findViewById(R.id.sound_btn);
        // Starts in the off state; onClick and the speech task switch the icon when speech starts
        // or stops.
        soundBtn.setImageResource(R.drawable.ic_speak_off);
        buyBtn = (TextView) view.findViewById(R.id.buy_btn);
        subscribeBtn = (TextView) view.findViewById(R.id.subscribe_btn);
        detailWv = (WebView) view.findViewById(R.id.detail_wv);
        detailWv.getSettings().setDefaultTextEncodingName("utf-8");
        detailWv.setFocusable(false);

        closeIv =  view.findViewById(R.id.article_detail_close_iv);
        remainingTimeValuesTv = (TextView) view.findViewById(R.id.remainingTimeValues_tv);
        magazineContentLl = (LinearLayout) view.findViewById(R.id.magazine_content_ll);
        // The buy and login buttons follow configuration flags; the login button is shown
        // explicitly when not hidden.
        if (CoreConstant.article_detail_hide_buy_button)
            buyBtn.setVisibility(View.GONE);
        if (CoreConstant.article_detail_hide_login_button)
            subscribeBtn.setVisibility(View.GONE);
        else
            subscribeBtn.setVisibility(View.VISIBLE);

        if (isFavorite) {
            magazineContentLl.setVisibility(View.INVISIBLE);
        }
        // The favorite and speech buttons are hidden by configuration flags; otherwise the speech
        // button is shown explicitly.
        if (CoreConstant.HideFavouriteButton)
            favoriteBtn.setVisibility(View.GONE);

        if (!ReaderConstants.showTextToSpeechButtonArticles) {
            soundBtn.setVisibility(View.GONE);
        } else
            soundBtn.setVisibility(View.VISIBLE);

    }


    /**
     * Builds the feed URL for the category with the configured article type; results come back to
     * onFeedApiLoaded with this fragment as listener, and a failure is only logged.
     */
    private void getRelatedArticle(String cat) {
        try {
            int articleType = CoreConstant.UseArticleType.getValue();
            String url = CoreApiConstants.feedApiCall(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), 6, 0, articleType, cat, getActivity());
            Log.e("url", "getRelatedArticle== " + url);
            DynamicPage.getfeedapidata(url, cat, 0, false, 0, this);


        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "getRelatedArticle: Exc:::" + e);
        }

    }

    /**
     * Maps a seekbar step to intro and description sizes: 0 gives 16px/13px, 2 gives 22px/18px, 4
     * gives 28px/24px. A step outside 0 to 4 keeps the previous sizes but is still stored. With
     * updateadapter set, the pager adapter is notified so the pages redraw.
     */
    private void setProg(int progress, boolean updateadapter) {
        try {
            if (progress == 0) {
                IntroSize = "16px";
                DescSize = "13px";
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
            if (updateadapter) articleAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "setProg: Exc" + e);
        }
    }

    //Returns a List of String objects referring to the intervals text.
    private List<String> getIntervals() {
        // The double braces build an anonymous ArrayList subclass that adds the four labels in its
        // initializer.
        List<String> list = new ArrayList<String>() {{
            add("x1.0");
            add("x1.5");
            add("x2.0");
            add("x2.5");
        }};
        return list;
    }

    //Returns the reference to the SeekbarWithIntervals view, looked up once.
    private SeekbarIntervals getSeekbarWithIntervals(View view) {
        // The view is used only on the first call; later calls return the cached seekbar even for
        // a different view.
        if (SeekbarWithIntervals == null) {
            SeekbarWithIntervals = (SeekbarIntervals) view.findViewById(R.id.seekbarWithIntervals);
        }
        return SeekbarWithIntervals;
    }


    private void setListeners() {
        // Every button shares onClick, which tells them apart by view id; the views must already
        // be found by initView.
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

    }

    @Override
    public void onClick(View view) {
        // Dispatches on the id of the tapped view; ids with no branch do nothing.
        int id = view.getId();
        if (id == R.id.article_image1) {
            // Opens the preview screen with every collected image URL, including a "no_image"
            // placeholder when no image was found.
            if (imgUrlList != null && imgUrlList.size() > 0) {
                TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "articleimageButton", title);
                startActivity(new Intent(context, PreviewActivity.class)
                        .putStringArrayListExtra(ARTICLE_IMAGE_URLS, imgUrlList));
            }
        } else if (id == R.id.category_tv) {
            // From an activity the tap just closes the dialog; otherwise it closes it and opens
            // the category container dialog for the shown category.
            if (isfromactivity) {
                try {

                    getDialog().dismiss();

                } catch (Exception e) {
                    e.printStackTrace();
                }



            } else {
                if (getDialog() != null)
                    getDialog().dismiss();

                try {
                    FragmentManager fm2 = getActivity().getSupportFragmentManager();
                    DialogFragment otherFragment = new ArticleContainerDetailFragment(true,categoryTv.getText().toString());
                    otherFragment.show(fm2.beginTransaction(), "article_contaner_detail");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


        }
        else if (id == R.id.share_btn) {
            // Sharing stops any running speech first, then hands the click to the current page
            // fragment with this fragment.
            if (ttsWorks) {
                if (textToSpeech.isSpeaking()) {
                    soundBtn.setImageResource(R.drawable.ic_speak_off);
                    textToSpeech.stop();
                }
            }
            articleAdapter.getCurrentFragment().onClick(view,ArticleFeedDetailFragmentOnlyViewPager.this);

    } else if (id == R.id.sound_btn) {
            TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "articlespeakButton", title);
            // Toggles speech; the text is built on a pool thread so HTML parsing and splitting
            // stay off the main thread.
            if (ttsWorks) {
            if (!textToSpeech.isSpeaking()) {
                soundBtn.setImageResource(R.drawable.ic_speak_on);
                new ComputeSpeechTextAsynchTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                soundBtn.setImageResource(R.drawable.ic_speak_off);
                textToSpeech.stop();
            }
        } else
            showNoTTS();
    }
    else if (id == R.id.favourite_btn_only) {
        Log.d("mytag", "onClick: favourite_btn_only  "+articleObj.articleId);
        // Decides by the stored favorites, so the tap toggles against saved state and the icon
        // changes with it.
        if (FileUtility.getFavArticle(Core.getInstance().getCoreSetup().getAppContext(), articleObj.articleId) == null) {
            TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "addfavouritearticleButton", title);
            favoriteBtn.setImageResource(R.drawable.ic_fav_yes);
            FileUtility.addArticleToFav(Core.getInstance().getCoreSetup().getAppContext(),articleObj);
        } else {
            TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "removefavouritearticleButton", title);
            favoriteBtn.setImageResource(R.drawable.ic_fav_no);
            FileUtility.removeFavArticles(Core.getInstance().getCoreSetup().getAppContext(),articleObj);
        }
    } else if (id == R.id.resize_btn) {
        Log.d("mytag", "onClick: resize_btn OnlyVP ");
        // The seekbar reference was set during onCreateView by getSeekbarWithIntervals; the tap
        // toggles it between visible and gone.
        if (SeekbarWithIntervals.getVisibility() == View.VISIBLE) {
            SeekbarWithIntervals.setVisibility(View.GONE);
        } else
            SeekbarWithIntervals.setVisibility(View.VISIBLE);

    } else if (id == R.id.article_detail_close_iv) {
        Log.e("Onpress", "Back Pressed ViewPager");

        // Kiwi screens host this fragment in a container, so it is removed; otherwise the dialog
        // is dismissed.
        if (isKiwi){
            getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
        }else
        {
            getDialog().dismiss();

        }

    } else if (id == R.id.subscribe_btn) {
        TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "articlesubscribeButton", title);
        // Subscribe and buy both ask the layout listener to show the subscriber screen in the core
        // container.
        Core.getInstance().getCoreSetup().getLayoutUpdateListner().onLayoutUpdateListner(getActivity(), R.id.core_container_fl, "subscriber");
    } else if (id == R.id.buy_btn) {
        TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "articleBuyButton", title);

        Core.getInstance().getCoreSetup().getLayoutUpdateListner().onLayoutUpdateListner(getActivity(), R.id.core_container_fl, "subscriber");
    }
}

    @Override
    public void onArticleRemainingTimeListener(ArticleRemainingTimeDto response) {

        // A null response keeps the last cached DTO; a non-null one is written to storage and
        // attached to the article.
        if (response != null) {
            articleRemainingTimeDto = response;
            FileUtility.writeUpdateArticleRemainingTime(Core.getInstance().getCoreSetup().getAppContext(), response);
            articleObj.remainingTimeDto = articleRemainingTimeDto;

        }
        if (articleRemainingTimeDto != null) {

            // Sums both pools; 2 monthly plus 1 permanent gives 3.
            remaining_article_count = articleRemainingTimeDto.availableMonth + articleRemainingTimeDto.availablePermanent;

            Log.d("mytag", "onArticleRemainingTimeListener:remaining_article_count:: " + remaining_article_count);
            ArticleDTO articleread = FileUtility.getHistoryArticle(Core.getInstance().getCoreSetup().getAppContext(), articleObj.articleId);

            accessAllowed = true;
            try {
                if (CoreConstant.hideUnlimited)
                    remainingTimeValuesTv.setVisibility(View.GONE);
                else
                    remainingTimeValuesTv.setVisibility(View.VISIBLE);

                // A monthly total of 1000 or more is shown as unlimited and hides the remaining
                // area; otherwise the count and total are formatted into the label.
                if (articleRemainingTimeDto.totalMonth >= 1000) {
                    remainingTimeValuesTv.setText(Core.getInstance().getCoreSetup().getAppContext().getString(R.string.unlimited));
                    remainingLL.setVisibility(View.GONE);
                } else if (articleRemainingTimeDto.availableMonth > 0) {
                    remainingTimeValuesTv.setText(String.format(getString(R.string.reminingTimeValues2), articleRemainingTimeDto.availableMonth) + " " + articleRemainingTimeDto.totalMonth);

                } else {
                    remainingTimeValuesTv.setText(String.format(getString(R.string.reminingTimeValues), articleRemainingTimeDto.availableMonth) + " " + articleRemainingTimeDto.totalMonth);

                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            // A history entry means the article was read before, which allows access even with no
            // articles left.
            if (articleread == null) {
                Log.d("mytag", "onArticleRemainingTimeListener: History Article Null.. Article not read previously ");
                is_read = false;
            } else {
                Log.d("mytag", "onArticleRemainingTimeListener: History Available.. Article previously read ");
                is_read = true;
            }

            if (remaining_article_count > 0 || is_free || is_read)
                accessAllowed = true;
            else
                accessAllowed = false;
            Log.d("mytag", "onArticleRemainingTimeListener: accessAllowed "+accessAllowed);

            // When allowed, the article is re-rendered and marked read on the server; otherwise
            // the content is cut down to the purchase preview.
            if (accessAllowed) {
                showArticleContent();
                setDetails(articleObj);
                makeArticleAsRead(articleObj.articleId, categoryTitle);
            } else {
                hideArticleContent();
            }
        }
    }

    /**
     * Sends the read mark for the article with the device id and category; the reply arrives in
     * onArticleRead.
     */
    private void makeArticleAsRead(int articleaId, String categ) {
        CommonUtility.showLog("Article MarkHistory = " + CoreApiConstants.getMarkArticleReadURL(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), articleaId, CoreApiConstants.getDeviceId(Core.getInstance().getCoreSetup().getAppContext())) + "\n StartTime =" + System.currentTimeMillis());
        try {

            // A null category becomes empty; otherwise spaces become + and reserved characters are
            // escaped, so "Sport & Cultuur" becomes "Sport+%26+Cultuur".
            categ = categ == null ? "" : URLEncoder.encode(categ, "utf-8");

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        //The category is URL-encoded before it is appended to the query
        Article.markArticleAsRead((CoreApiConstants.getMarkArticleReadURL(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), articleaId, CoreApiConstants.getDeviceId(Core.getInstance().getCoreSetup().getAppContext()))+"&cat="+categ), this);
        Log.d("mytag", "makeArticleAsRead: "+CoreApiConstants.getMarkArticleReadURL(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), articleaId, CoreApiConstants.getDeviceId(Core.getInstance().getCoreSetup().getAppContext())));


    }

    /**
     * Shows a 320-pixel slice of the WebView with the purchase layout below it, hiding the rest of
     * the content.
     */
    private void hideArticleContent() {
        Log.d("mytag", "hideArticleContent: onlyVP ");
        contentLayout.setVisibility(View.GONE);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) detailWv.getLayoutParams();
        params.height = 320;
        detailWv.setVisibility(View.VISIBLE);
        purchaseLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onArticleRead(ArticleReadDto result) {
        CommonUtility.showLog("Article MarkHistory EndTime =" + System.currentTimeMillis());
        // A null result leaves the view unchanged; a reply re-renders and stores the article in
        // history, so later visits count it as read.
        if (result != null) {
            showArticleContent();
            setDetails(articleObj);
            FileUtility.addArticleToHistory(Core.getInstance().getCoreSetup().getAppContext(), articleObj);

        }

    }


    @Override
    public void onFeedApiLoaded(List<ArticleDTO> feedArticles, DynamicPageDto response, String category, int type, boolean isLoadMore, int totalPage, int currentPage) {
        try {
            // Ignores results that arrive after the fragment is detached or that carry no list.
            if (getActivity() != null) {
                if (feedArticles != null) {

                    progressBar.setVisibility(View.GONE);
                    noData.setTextAppearance(getActivity(), R.style.articleItemHeaderTextStyle_new_small_darkmode);

                    // An empty list shows the no-articles message; the related list is made
                    // visible only when there are results.
                    if (feedArticles.size() > 0) {
                        relatedArticle.setVisibility(View.VISIBLE);
                        noData.setVisibility(View.GONE);
                    } else {
                        noData.setVisibility(View.VISIBLE);
                        noData.setText(getResources().getString(R.string.no_article_found));
                    }

                    // Finds the last position holding the current article so it is not listed as
                    // related to itself.
                    int ids = articleObj.articleId;
                    boolean isFind = false;
                    int remove_pos = 0;
                    for (int i = 0; i < feedArticles.size(); i++) {
                        if (ids == feedArticles.get(i).articleId) {
                            isFind = true;
                            remove_pos = i;

                        }
                    }
                    // Removes the current article if found, otherwise drops the last item: six
                    // results with the article at index 2 leave five without it. An empty list
                    // makes remove(-1) throw, which is caught.
                    if (isFind) {
                        feedArticles.remove(remove_pos);

                    } else {
                        try {
                            feedArticles.remove(feedArticles.size() - 1);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }


                    // A tap closes this dialog and adds a new detail fragment for the tapped
                    // article into the same container, with its fourth argument set true.
                    adapter = new RelatedArticleAdapter(getActivity(), feedArticles, fragmentId, new RelatedArticleAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(ArticleDTO articleDTO, String articlePublishDate, int positions, int fragmentId) {
                            if (getDialog() != null)
                                getDialog().dismiss();

                            ArticleFeedDetailFragment articleFeedDetailFragment = new ArticleFeedDetailFragment(articleDTO, false, articlePublishDate, String.valueOf(positions), true);
                            articleFeedDetailFragment.fragmentId = fragmentId;

                            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                            ft.add(fragmentId, articleFeedDetailFragment, "article_feed_detail");
                            ft.commit();


                        }
                    });


                    // Installs a vertical linear layout with default animations and dividers
                    // before the adapter is attached.
                    relatedArticle.setHasFixedSize(false);
                    LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
                    relatedArticle.setLayoutManager(layoutManager);
                    relatedArticle.setItemAnimator(new DefaultItemAnimator());
                    relatedArticle.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));

                    relatedArticle.setAdapter(adapter);

                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "onFeedApiLoaded: Excc: " + e);
        }

    }

    /**
     * Builds the speech text for the current page in the background and queues it on the engine
     * once done. A result that is null or has no chunks queues nothing.
     */
    protected class ComputeSpeechTextAsynchTask extends AsyncTask<Void, Void, List<String>> {

        @Override
        protected List<String> doInBackground(Void... params) {
            // Reads title, subtitle and description from the current page fragment, not from this
            // fragment, and strips the HTML to plain text.
            ttsContent = Html.fromHtml(articleAdapter.getCurrentFragment().title + articleAdapter.getCurrentFragment().subTitle + articleAdapter.getCurrentFragment().description).toString();
            ttsContent = ttsContent.trim();
            ttsList.clear();

            // Splits long text into 3999-character pieces to stay within the engine's per-call
            // input limit; 9000 characters give 3999, 3999 and 1002.
            if (ttsContent.length() > 3999)
                ttsList.addAll(Splitter.fixedLength(3999).splitToList(ttsContent));
            else
                ttsList.add(ttsContent);
            return ttsList;
        }

        @Override
        protected void onPostExecute(List<String> aVoid) {

            // Skips speaking unless the engine initialised and still exists.
            if (ttsWorks) {
                if (textToSpeech != null) {
                    if (aVoid != null) {
                        if (aVoid.size() > 0) {
                            for (int i = 0; i < aVoid.size(); i++) {
                                // The first chunk flushes anything queued and the rest are
                                // appended, so the pieces play back to back in order.
                                if (i == 0)
                                    textToSpeech.speak(aVoid.get(i), TextToSpeech.QUEUE_FLUSH, null, null);
                                else
                                    textToSpeech.speak(aVoid.get(i), TextToSpeech.QUEUE_ADD, null, null);
                            }
                        } else {
                            soundBtn.setImageResource(R.drawable.ic_speak_on);
                            textToSpeech.stop();
                        }
                    }

                }
            }

            super.onPostExecute(aVoid);
        }
    }

}
