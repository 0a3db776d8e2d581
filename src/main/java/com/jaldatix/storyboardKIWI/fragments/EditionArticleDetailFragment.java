/*
 * Displays one edition article and gates its body behind a paywall. setDetails walks the article's
 * typed content entries, fills the header views, builds the HTML body in a web view, collects
 * image and video URLs for a preview screen and may add a podcast row, then shows either the full
 * text or a premium overlay. Access is granted when the server reports remaining free articles,
 * when the article is flagged free, or when it is already in local history; onResume calls
 * functionality, whose remaining-time callback may reveal the body and mark the article read, and
 * the mark-read callback writes it to history. The font-size seek bar, the login return and both
 * server callbacks all rerun setDetails, so shared fields such as intro, imageURL, isFree, isVideo
 * and the URL lists carry over between passes. Text-to-speech reads the title, intro and body in
 * chunks, and podcast audio plays on one MediaPlayer driven by a bottom bar, a bottom sheet and a
 * 50 ms handler ticker.
 */
package com.jaldatix.storyboardKIWI.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.text.HtmlCompat;
import androidx.fragment.app.Fragment;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.CoreSetup;
import com.ee.jaldatix.core.activities.PreviewActivity;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.constants.KioskServerSetting;
import com.ee.jaldatix.core.dto.ad.AdDTO;
import com.ee.jaldatix.core.dto.ad.AdManager;
import com.ee.jaldatix.core.dto.article.Article;
import com.ee.jaldatix.core.dto.article.ArticleReadDto;
import com.ee.jaldatix.core.dto.payment.Subscription;
import com.ee.jaldatix.core.dto.payment.UserDetailDto;
import com.ee.jaldatix.core.interfaces.OnLoginClickListener;
import com.ee.jaldatix.core.interfaces.UpdatePodcastUI;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.FileUtility;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.ee.jaldatix.core.utility.SharedPreferenceManager;
import com.ee.jaldatix.core.views.CustomFontTextView;
import com.example.KIWI.R;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.common.base.Splitter;
import com.squareup.picasso.Picasso;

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

public class EditionArticleDetailFragment extends Fragment implements OnLoginClickListener,
        Article.OnArticleRemainingTimeListener, Article.OnArticleReadListener {
    /**
     * Intent extra keys under which showPreview passes the collected video or image URL list to
     * PreviewActivity; each launch sets only one of the two.
     */
    public static final String ARTICLE_IMAGE_URLS = "image_url_list";
    public static final String ARTICLE_VIDEO_URLS = "video_url_list";
    /**
     * Starts null so getSeekbarWithIntervals can fall back to its own lookup; onCreateView assigns
     * it before initSeekbar runs, so the fallback is used only when this id finds nothing.
     */
    private SeekbarIntervals seekbar_article_detail = null;
    View layout_2;
    Button btn_close_edition_article_detail;
    ImageView iv_share_btn, iv_sound_btn, iv_favourite_btn, iv_resize_btn,
            iv_article_image, iv_image_overlay, iv_video_overlay;
    RelativeLayout rl_image_container;
    public TextView tv_articled_category, tv_articled_title, tv_advertize,
            tv_articled_intro, tv_articled_headline, tv_author;
    WebView wv_article_detail;
    /**
     * shareURL comes from type 47 entries and imageURL from the last type 3 entry seen; both start
     * as empty strings, which the isEmpty check after the content loop relies on.
     */
    String shareURL = "", imageURL = "";
    /**
     * CSS font sizes chosen by setProg from the seek bar step; setupWebview inserts DescSize into
     * the body style, so it must be set before the web view HTML is built.
     */
    private String IntroSize = "16px";
    private String DescSize = "14px";
    /**
     * Set only in the engine's init callback and cleared in onStop; the sound button and the
     * speech task both check it, so no speech is attempted before the engine reports ready.
     */
    private boolean ttsWorks = false;
    LinearLayout ll_webview, adMobView_article_detail, ll_podcast_container,
            ll_article_podcast_player, ll_edition_article_detail_main, ll_ediotion_article_detail_premium;

    ArticleDTO articleObj;
    protected String videoArticleURL = "", videoImageURL = "";
    /**
     * Distinct, non-empty video URLs (type 29) and image URLs (type 3); the contains checks keep
     * repeated setDetails passes from adding duplicates, and showPreview sends one whole list to
     * the preview screen.
     */
    ArrayList<String> videoUrlList = new ArrayList<>();
    ArrayList<String> ImageUrlList = new ArrayList<>();
    /**
     * ttsList is filled by the speech task on a worker thread and handed to onPostExecute;
     * description holds the last non-empty type 2 body HTML and intro the last non-empty type 6
     * text, and both feed speech, while intro also feeds sharing.
     */
    protected TextToSpeech textToSpeech;
    protected List<String> ttsList = new ArrayList<>();
    protected String subTitle = "", description = "", ttsContent;
    protected String title = "";
    protected String intro = "";
    protected String copyright = "";
    /**
     * isVideo is set by a type 31 entry equal to "1" and isPodcast by a non-empty type 54 URL;
     * setDetails never sets either back to false, so once set they hold for the life of the
     * fragment.
     */
    boolean isVideo = false, isPodcast = false;
    String podcastUrl;
    /**
     * Result of the latest access decision, written by setDetails and by the remaining-time
     * callback, and read by onLoggedIn to decide whether the sound button comes back.
     */
    private boolean accessAllowed;
    private boolean isFavorite, isPremium;
    /**
     * Sum of the server's monthly and permanent remaining allowances, filled in by the
     * remaining-time callback; it stays 0 until that callback runs, so earlier setDetails passes
     * grant access only through isFree or is_read.
     */
    private int remaining_article_count;
    private String categoryTitle;
    /**
     * Font asset paths: index 0 is the regular face used by textRegular and index 1 the bold face
     * used by textBold.
     */
    private String[] fontsListCore = CoreConstant.ArticleListFontsCore;
    TextView btn_more_info_buy, btn_subscribe_premium_article, tv_play_time, tv_total_time;
    LinearLayout ll_premium_buy_subscribe;
    CustomFontTextView tv_premium_overlay_title_login;

    /**
     * The single podcast player shared by startPodcastPlayer, the control listeners and the
     * seek-bar ticker; most users check it for null because closing or stopping the podcast
     * releases it and sets it to null.
     */
    MediaPlayer mp;
    int progressSb;
    long sec;
    boolean fromUserSb = false;
    /**
     * Skip distances in milliseconds: forward jumps 30 s and rewind 10 s. isPlaying marks a
     * podcast session started by startPodcastPlayer; pausing does not clear it.
     */
    private int seekForwardTime = 30000;
    private int seekBackwardTime = 10000;
    private boolean isPlaying = false;

    /**
     * Main-thread handler used only for the podcast progress ticker; onDestroy clears it.
     */
    Handler handler = new Handler();
    boolean isFromSearch;
    private boolean isFree;
    /**
     * Set by checkSubscriptionsAndHideContent when the user lookup returns a non-null user; null
     * until then.
     */
    public UserDetailDto userInfoObj = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflation and every view lookup must finish before initSeekbar, because initSeekbar ends
        // up calling setDetails, which writes into nearly every view found here.
        layout_2 = inflater.inflate(
                R.layout.edition_article_detail_fragment, container, false);
        btn_close_edition_article_detail = (Button) layout_2
                .findViewById(R.id.btn_close_edition_article_detail);
        iv_share_btn = (ImageView) layout_2.findViewById(R.id.iv_share_btn);
        iv_sound_btn = (ImageView) layout_2.findViewById(R.id.iv_sound_btn);
        iv_favourite_btn = (ImageView) layout_2
                .findViewById(R.id.iv_favourite_btn);
        seekbar_article_detail = (SeekbarIntervals)
                layout_2.findViewById(R.id.seekbar_article_detail);
        iv_resize_btn = (ImageView) layout_2.findViewById(R.id.iv_resize_btn);
        iv_image_overlay = (ImageView) layout_2.
                findViewById(R.id.iv_image_overlay);
        rl_image_container = (RelativeLayout) layout_2.findViewById(R.id.rl_image_container);
        ll_webview = (LinearLayout) layout_2.findViewById(R.id.ll_webview);
        iv_article_image = (ImageView) layout_2
                .findViewById(R.id.iv_article_image);
        tv_articled_category = (TextView) layout_2
                .findViewById(R.id.tv_articled_category);
        tv_articled_title = (TextView) layout_2
                .findViewById(R.id.tv_articled_title);
        tv_articled_intro = (TextView) layout_2
                .findViewById(R.id.tv_articled_intro);
        tv_articled_headline = (TextView) layout_2
                .findViewById(R.id.tv_articled_headline);
        tv_author = (TextView) layout_2
                .findViewById(R.id.tv_author);
        adMobView_article_detail = (LinearLayout) layout_2
                .findViewById(R.id.adMobView_article_detail);
        ll_podcast_container = (LinearLayout) layout_2
                .findViewById(R.id.ll_podcast_container);
        ll_article_podcast_player = (LinearLayout) layout_2
                .findViewById(R.id.ll_article_podcast_player);
        ll_edition_article_detail_main = (LinearLayout) layout_2.findViewById(R.id.ll_edition_article_detail_main);

        wv_article_detail = (WebView) layout_2
                .findViewById(R.id.wv_article_detail);
        //premium article layout
        ll_ediotion_article_detail_premium = (LinearLayout) layout_2.findViewById(R.id.ll_ediotion_article_detail_premium);
        tv_advertize = (TextView) layout_2.findViewById(R.id.tv_advertize);
        ll_premium_buy_subscribe = (LinearLayout) layout_2.findViewById(R.id.ll_premium_buy_subscribe);
        btn_more_info_buy = (TextView) layout_2.findViewById(R.id.btn_more_info_buy);
        tv_premium_overlay_title_login = (CustomFontTextView) layout_2.findViewById(R.id.tv_premium_overlay_title_login);
        btn_subscribe_premium_article = (TextView) layout_2.findViewById(R.id.btn_subscribe_premium_article);
        // The ad label, premium overlay and podcast container start hidden; getAdDetails,
        // setDetails and addPodcastView reveal them only when their content applies.
        tv_advertize.setVisibility(View.GONE);
        ll_ediotion_article_detail_premium.setVisibility(View.GONE);
        ll_podcast_container.setVisibility(View.GONE);

        // The article arrives serialized under "articleObj". isFromSearch defaults to false and
        // only affects the author margin in setDetails.
        if (getArguments() != null) {
            articleObj = (ArticleDTO) getArguments().getSerializable("articleObj");
            Log.d("mytag", "getArguments: articleObj: " + articleObj.articleTitle);
            if (getArguments().containsKey("isFromSearch")) {
                isFromSearch = getArguments().getBoolean("isFromSearch");
            }

        }
        // Order matters: initTTS starts the asynchronous engine setup, and initSeekbar restores
        // the saved font step and, through setProg, already runs setDetails once, so the explicit
        // setDetails below is a second pass over the same article.
        initTTS();
        initSeekbar(layout_2);
        btn_close_edition_article_detail
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Closing removes this fragment through a committed transaction; onStop
                        // and onDestroy then shut down speech and clear the progress ticker.
                        getActivity().getSupportFragmentManager().beginTransaction().
                                remove(EditionArticleDetailFragment.this).commit();
                    }
                });

        setDetails(articleObj);
        getAdDetails();
        iv_share_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shared text is the intro with HTML tags stripped, plus the header image and
                // the URL from the type 47 entry; any exception from the share helper is logged
                // and swallowed so the tap cannot crash the screen.
                try {
                    InternetUtility.share(getActivity(), articleObj.articleTitle,
                            Html.fromHtml(intro).toString(), imageURL,
                            articleObj.articleTitle,
                            true, shareURL, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        iv_sound_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Call TTS
                if (ttsWorks) {
                    if (textToSpeech.isSpeaking() == false) {
                        Log.d("mytag", "onClick: textToSpeech start... ");
                        iv_sound_btn.setImageResource(com.example.nmcore.R.drawable.ic_speak_on);
                        ComputeSpeechTextAsynchTask computeSpeechAsynchTask
                                = new ComputeSpeechTextAsynchTask(articleObj);
                        computeSpeechAsynchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else {
                        Log.d("mytag", "onClick: textToSpeech stop... ");
                        iv_sound_btn.setImageResource(com.example.nmcore.R.drawable.ic_speak_off);
                        textToSpeech.stop();
                    }
                } else {
                    Log.d("mytag", "showNoTTS: ");
                }

            }
        });
        iv_resize_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only shows or hides the font-size seek bar; the size itself is applied by the
                // listener set up in initSeekbar.
                if (seekbar_article_detail.getVisibility() == View.VISIBLE) {
                    seekbar_article_detail.setVisibility(View.GONE);
                } else {
                    seekbar_article_detail.setVisibility(View.VISIBLE);
                }

            }
        });
        iv_favourite_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A null lookup means the article is not yet a favourite, so the tap adds it;
                // otherwise it removes it. The icon and the analytics event name follow the same
                // branch, with the title field as the event label. articleId is narrowed with
                // toIntExact, which throws if the value does not fit in an int.
                if (FileUtility.getFavArticle(Core.getInstance().getCoreSetup().getAppContext(),
                        Math.toIntExact(articleObj.articleId)) == null) {
                    TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "addfavouritearticleButton",
                            title);
                    iv_favourite_btn.setImageResource(com.example.nmcore.R.drawable.ic_fav_yes);
                    FileUtility.addArticleToFav(Core.getInstance().getCoreSetup().getAppContext(),
                            articleObj);

                } else {
                    TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "removefavouritearticleButton",
                            title);
                    iv_favourite_btn.setImageResource(com.example.nmcore.R.drawable.ic_fav_no);
                    FileUtility.removeFavArticles(Core.getInstance().getCoreSetup().getAppContext(),
                            articleObj);
                }
            }
        });

        // The header image opens the preview of the collected videos or images; setDetails turns
        // its clickability off while the paywall is shown.
        iv_article_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPreview();
            }
        });

        // Setting a listener makes the main layout clickable, so taps on its empty areas are
        // consumed there and go no further.
        ll_edition_article_detail_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Both login entry points register this fragment as the logged-in listener before asking
        // the core layout listener to show the "login" screen in the core container; after a
        // login, onLoggedIn reruns setDetails with the new login state.
        btn_subscribe_premium_article.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CoreSetup coreSetup = Core.getInstance().getCoreSetup();
                CoreSetup.setOnLoggedInListener(EditionArticleDetailFragment.this);
                coreSetup.getLayoutUpdateListner().onLayoutUpdateListner(getActivity(),
                        com.example.nmcore.R.id.core_container_fl, "login");
            }
        });

        tv_premium_overlay_title_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title link also disables the header image's click before opening the login
                // screen.
                iv_article_image.setClickable(false);
                CoreSetup coreSetup = Core.getInstance().getCoreSetup();
                CoreSetup.setOnLoggedInListener(EditionArticleDetailFragment.this);
                coreSetup.getLayoutUpdateListner().onLayoutUpdateListner(getActivity(),
                        com.example.nmcore.R.id.core_container_fl, "login");
            }
        });


        Log.d("mytag", "initView: Orientation::" + ll_premium_buy_subscribe.getOrientation());
        // With the horizontal flag the two paywall buttons keep their layout widths; in vertical
        // mode each is switched to wrap-content so the stacked buttons size to their text.
        if (CoreConstant.showPremiumBuySubscribeHorizontally) {
            ll_premium_buy_subscribe.setOrientation(LinearLayout.HORIZONTAL);
        } else {
            ll_premium_buy_subscribe.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams paramsLeft = (LinearLayout.LayoutParams)
                    btn_more_info_buy.getLayoutParams();
            paramsLeft.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            btn_more_info_buy.setLayoutParams(paramsLeft);
            LinearLayout.LayoutParams paramsRight = (LinearLayout.LayoutParams)
                    btn_subscribe_premium_article.getLayoutParams();
            paramsRight.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            btn_subscribe_premium_article.setLayoutParams(paramsRight);
            Log.d("mytag", "initView: Orientation vertical::" + ll_premium_buy_subscribe.getOrientation());
        }
        return layout_2;
    }
    /**
     * Video articles send videoUrlList and all others send ImageUrlList; an empty list starts
     * nothing. Any exception, such as a failure to start the activity, is rethrown unchecked from
     * the click handler.
     */
    private void showPreview() {
        try {
            if (isVideo) {
                if (videoUrlList != null) {
                    if (videoUrlList.size() > 0) {
                        Intent intent = new Intent(getActivity(), PreviewActivity.class)
                                .putStringArrayListExtra(ARTICLE_VIDEO_URLS, videoUrlList);
                        startActivity(intent);
                    }
                }
            } else {
                if (ImageUrlList.size() > 0) {
                    Intent intent = new Intent(getActivity(), PreviewActivity.class)
                            .putStringArrayListExtra(ARTICLE_IMAGE_URLS, ImageUrlList);
                    startActivity(intent);
                }
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

    }
    private void getAdDetails() {
        // Requests ads for this screen and shows one only when the loader returns exactly one; a
        // null list, zero ads or two or more leave the container as it is, so two ads, for
        // example, add nothing. The container is emptied first so a repeated callback does not
        // stack ad views, and the advertisement label is revealed along with it.
        AdManager.loadAdsLateExtended("screen",
                "7", new AdManager.OnAdLoadedListener() {
                    @Override
                    public void onAdLoaded(List<AdDTO> ads) {
                        if (ads != null) {
                            Log.d("mytag", "onAdLoaded: ADSIZE::" + ads.size());
                            int size = ads.size();
                            if (size >= 1) {
                                if (ads.size() == 1) {
                                    Log.d("mytag", "onAdLoaded: " + ads.get(0).Content);
                                    Log.d("mytag", "onAdLoaded: " + ads.get(0).AdSize);
                                    adMobView_article_detail.removeAllViews();
                                    tv_advertize.setVisibility(View.VISIBLE);
                                    adMobView_article_detail.setVisibility(View.VISIBLE);
                                    adMobView_article_detail.addView(
                                            AdManager.createNewView(
                                                    LayoutInflater.from(Core.getInstance()
                                                            .getCoreSetup().getAppContext()),
                                                    adMobView_article_detail,
                                                    ads.get(0),
                                                    getActivity(),
                                                    true,
                                                    false));
                                }
                            }
                        }
                    }
                });
    }
    /**
     * The four labels map to progress steps 0 to 3. The saved step is restored before the listener
     * is attached, so the explicit setProg call is what applies it; after that every change, from
     * the user or from code, reapplies the sizes, saves the step and rebuilds the article.
     */
    private void initSeekbar(View view) {
        List<String> intervalsList = getIntervals();
        getSeekbarWithIntervals(view).setIntervals(intervalsList);
        getSeekbarWithIntervals(view).setProgress(SharedPreferenceManagerReaderMod
                .getFontSize(getContext()));
        setProg(getSeekbarWithIntervals(view).getProgress());
        getSeekbarWithIntervals(view).setOnSeekBarChangeListener(new
                SeekBar.OnSeekBarChangeListener() {

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        Log.e("omega seek", "progress: " + progress);
                        Log.e("omega seek", "fromUser: " + fromUser);
                        setProg(progress);

                    }
                });
    }

    /**
     * Returns the field when onCreateView already found the seek bar; only when it is null does it
     * search the given view by the core library's id.
     */
    private SeekbarIntervals getSeekbarWithIntervals(View view) {
        if (seekbar_article_detail == null) {
            seekbar_article_detail =
                    (SeekbarIntervals) view.findViewById(com.example.nmcore.R.id.seekbarWithIntervals);
        }

        return seekbar_article_detail;
    }

    /**
     * Get a String list of intervals.
     *
     * @return A String List.
     */
    private List<String> getIntervals() {
        // Labels for the seek bar ticks, one per step; setProg handles exactly steps 0 to 3, so
        // the list's order fixes which sizes each label selects.
        return new ArrayList<String>() {{
            add("x1.0");
            add("x1.5");
            add("x2.0");
            add("x2.5");
        }};
    }
    /**
     * Initialize TTS for text to speech.
     */
    private void initTTS() {
        // Creates the engine bound to the named engine package; setup finishes later in onInit.
        // Any status other than ERROR sets the locale from CoreConstant.ttlLocaleString, a speech
        // rate and pitch of 0.8, and then enables speech through ttsWorks.
        textToSpeech = new TextToSpeech(getActivity(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status != TextToSpeech.ERROR) {
                    textToSpeech.setLanguage(new Locale(CoreConstant.ttlLocaleString));
                    textToSpeech.setSpeechRate(0.8f);
                    textToSpeech.setPitch(0.8f);
                    ttsWorks = true;
                } else {
                    Log.d("mytag", "showNoTTS: ");
                }
            }
        }, "com.google.android.tts");
    }
    /**
     * Called from setProg, onCreateView, onLoggedIn and both server callbacks, so it has to cope
     * with repeated runs on the same article: it only adds new URLs, overwrites text and replaces
     * the podcast row. It syncs the favourite icon, applies fonts, dispatches each content entry
     * by its isType code, and finally computes access and shows either the body or the paywall.
     */
    private void setDetails(ArticleDTO itm) {

        if (iv_favourite_btn != null) {
            if (FileUtility.getFavArticle(Core.getInstance().getCoreSetup().getAppContext(),
                    Math.toIntExact(itm.articleId)) == null) {
                iv_favourite_btn.setImageResource(com.example.nmcore.R.drawable.ic_fav_no);
            } else {
                iv_favourite_btn.setImageResource(com.example.nmcore.R.drawable.ic_fav_yes);
            }
        }

        // With one font in the list the header views and the intro all get the regular face; with
        // two or more, the close button, headline, category and title are bold and the intro stays
        // regular. An empty list leaves the default fonts.
        if (CoreConstant.FontChangeCore) {
            if (fontsListCore.length > 0) {
                if (fontsListCore.length == 1) {
                    this.textRegular(this.btn_close_edition_article_detail);
                    this.textRegular(this.tv_articled_headline);
                    this.textRegular(this.tv_articled_category);
                    this.textRegular(this.tv_articled_title);
                    this.textRegular(this.tv_articled_intro);
                } else {
                    this.textBold(this.btn_close_edition_article_detail);
                    this.textBold(this.tv_articled_headline);
                    this.textBold(this.tv_articled_category);
                    this.textBold(this.tv_articled_title);
                    this.textRegular(this.tv_articled_intro);
                }
            }
        }
        // Entries are processed in list order and later entries overwrite earlier ones; values
        // from a previous pass, such as intro or isVideo, are already present when an
        // earlier-positioned entry is handled again.
        List<ArticleContentDTO> contentList = itm.contentList;
        for (int i = 0; i < contentList.size(); i++) {
            int isType = contentList.get(i).isType;
            String content = contentList.get(i).content;
            Log.d("mytag", "setDetails: isType: " + contentList.get(i).isType);
            Log.d("mytag", "setDetails: content: " + content);
            switch (isType) {
                case 1:
                    if (content != null) {
                        tv_articled_title.setText(content);
                    }
                    break;
                // Type 2 holds the body HTML; setupWebview reads isVideo and DescSize at this
                // moment, so the video layout is used only if a type 31 entry was handled earlier
                // in this pass or in a previous one.
                case 2:
                    if (content != null && !content.isEmpty()) {
                        setupWebview(content);
                        description = content;
                    }
                    break;
                case 8:
                    if (!content.equals("")) {
                        tv_articled_category.setText(content);
                    }
                    break;
                // Every non-empty image URL is collected for the preview, while imageURL keeps
                // only the last type 3 value, even an empty one; that value becomes the header
                // image and the podcast artwork.
                case 3:
                    imageURL = content;
                    if (!content.isEmpty() && !ImageUrlList.contains(imageURL)) {
                        ImageUrlList.add(imageURL);
                        Log.d("mytag", "setDetails:::: imageURL: " + imageURL);
                    }
                    break;
                // Type 47 replaces shareURL on every pass, even with empty text.
                case 47:
                    shareURL = content;
                    break;
                // Type 33 sets isPremium only when the trimmed text is "1"; any other value leaves
                // it unchanged.
                case 33:
                    if (content.trim().equals("1")) {
                        isPremium = true;
                    }
                    break;
                // Type 23 sets isFree for "1" and clears it for "0"; any other text keeps the
                // value from an earlier pass or from functionality.
                case 23:
                    Log.e("setDetails", "case 23 Block content " + content);
                    if (content.equals("1")) {
                        isFree = true;
                        Log.e("setDetails", "isFree " + isFree);
                    } else if (content.equals("0")) {
                        isFree = false;
                        Log.e("setDetails", "!isFree Block: " + isFree);
                    }
                    break;
                // Empty headline text leaves the view as it was; the headline view is made visible
                // only when text arrives.
                case 12:
                    if (!content.equals("")) {
                        tv_articled_headline.setVisibility(View.VISIBLE);
                        tv_articled_headline.setText(content);
                    }
                    break;
                // The intro is rendered as legacy-mode HTML and also kept in intro for sharing,
                // speech and the author layout rule below.
                case 6:
                    if (!content.equals("")) {
                        intro = content;
                        tv_articled_intro.setText(HtmlCompat.fromHtml(content,
                                HtmlCompat.FROM_HTML_MODE_LEGACY));
                        Log.d("mytag", "setDetails: Intro " + intro.length());

                    }
                    break;
                // When the screen was opened from search and the intro is longer than 130
                // characters, the author view gets fresh wrap-content parameters with zero
                // margins, replacing the layout's margins. For example, a 200-character intro from
                // a search result removes the margins, while a 100-character one keeps them.
                case 7:
                    if (!content.equals("")) {
                        if (intro.length() > 130 && isFromSearch) {
                            Log.d("mytag", "setDetails: intro....::" + intro.length());
                            LinearLayout.LayoutParams tv_author_params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            tv_author_params.setMargins(0, 0, 0, 0);
                            tv_author.setLayoutParams(tv_author_params);
                        }
                        tv_author.setText(content);
                        Log.d("mytag", "setDetails: author::" + content);

                    }
                    break;
                case 29:
                    if (!content.isEmpty()) {
                        videoArticleURL = content;
                        if (!videoUrlList.contains(content)) {
                            videoUrlList.add(content);
                        }
                    }
                    break;
                // A video flag of "1" marks the article as a video, which switches showPreview to
                // the video list and setupWebview to its video layout; the image container
                // replaces the web view only when the view-1 flag is on.
                case 31:
                    if (content.equals("1")) {
                        isVideo = true;
                        if (CoreConstant.showArticleDetailVideoView1) {
                            rl_image_container.setVisibility(View.VISIBLE);
                            ll_webview.setVisibility(View.GONE);
                        }
                    }
                    break;
                // A podcast URL marks the article as a podcast and, with the view-1 flag, builds
                // the play row using whatever imageURL is known at this point in the loop.
                case 54://Podcast URL
                    if (!content.isEmpty()) {
                        podcastUrl = content;
                        isPodcast = true;
                        if (CoreConstant.showArticleDetailPodcastView1) {
                            addPodcastView(itm);
                        }
                    }
                    break;
            }
        }

        // Picasso loads the header image asynchronously, and the overlay icon is shown over it
        // whenever an image URL exists.
        if (!imageURL.isEmpty()) {
            Log.d("mytag", "setDetails::::: imageURL: " + imageURL);
            iv_article_image.setVisibility(View.VISIBLE);
            Picasso.with(getActivity()).load(imageURL).into(iv_article_image);
            iv_image_overlay.setVisibility(View.VISIBLE);
            iv_image_overlay.setImageDrawable(getActivity().getResources()
                    .getDrawable(R.drawable.video_article));
        }
        Log.d("mytag", "setDetails: isPremium:" + isFree);
        Log.d("mytag", "setDetails: remaining_article_count:" + remaining_article_count);
        Log.d("mytag", "setDetails: is_read:" + is_read);
        // Access is the OR of three sources: remaining allowance, the free flag and local read
        // history. For example, a count of 0 with isFree false and is_read true allows access,
        // while all three false shows the paywall. isLoggedIn only decides whether the sound
        // button is hidden on the paywall.
        accessAllowed = (remaining_article_count > 0) || isFree || is_read;
        Log.d("mytag", "setDetails: accessAllowed: " + accessAllowed);
        boolean isLoggedIn = SharedPreferenceManager.loggedIn(Core.getInstance().getCoreSetup().getAppContext());
        if (accessAllowed) {
            ll_ediotion_article_detail_premium.setVisibility(View.GONE);
            iv_article_image.setClickable(true);
            showArticleContent();
        } else {
            // Without access the overlay is shown and the image preview is disabled;
            // hideArticleContent then shrinks the body at once for logged-out users or checks the
            // subscription for logged-in ones. The sound button is hidden only when the article is
            // not free and the user is logged out.
            ll_ediotion_article_detail_premium.setVisibility(View.VISIBLE);
            iv_article_image.setClickable(false);
            hideArticleContent();
            if (isFree || isLoggedIn) {
            } else {
                iv_sound_btn.setVisibility(View.GONE);
            }
        }
    }
    /**
     * Builds a fresh row on every call and clears the container before adding it, so repeated
     * setDetails passes show one row. The play button reads podcastUrl at tap time, so it plays
     * the latest type 54 URL.
     */
    private void addPodcastView(ArticleDTO itm) {
        Log.d("mytag", "addPodcastView: " + itm.articleTitle);
        View podcastRow = LayoutInflater.from(getActivity()).inflate(R.layout.podcast_article_row_layout, null);
        ImageView iv_podcast_image = podcastRow.findViewById(R.id.iv_podcast_image);
        ImageButton btn_play_pause = podcastRow.findViewById(R.id.btn_play_pause);
        ImageView iv_overlay = podcastRow.findViewById(R.id.iv_overlay);
        TextView tv_podcast_article_title = podcastRow.findViewById(R.id.tv_podcast_article_title);
        Picasso.with(getActivity()).load(imageURL).into(iv_podcast_image);
        tv_podcast_article_title.setText(itm.articleTitle);
        btn_play_pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startPodcastPlayer(podcastUrl, itm);
            }
        });
        iv_overlay.setVisibility(View.VISIBLE);
        iv_overlay.setImageDrawable(getActivity().getResources().
                getDrawable(R.drawable.podcast_article));


        ll_podcast_container.setVisibility(View.VISIBLE);
        ll_podcast_container.removeAllViews();
        ll_podcast_container.addView(podcastRow);
    }
    /**
     * Installing the default WebViewClient keeps link navigation inside this web view instead of
     * handing it to a browser; JavaScript and zoom controls are enabled for the article page.
     */
    private void setupWebview(String content) {
        String style;
        String bodyHTML;
        Log.d("mytag", "setupWebview: content: " + content);
        Log.d("mytag", "setupWebview: isVideo: " + isVideo);
        wv_article_detail.setWebChromeClient(new WebChromeClient());
        wv_article_detail.setWebViewClient(new WebViewClient());
        wv_article_detail.getSettings().setAllowFileAccess(true);
        wv_article_detail.getSettings().setJavaScriptEnabled(true);
        wv_article_detail.getSettings().setBuiltInZoomControls(true);

        String customfont = "@font-face {font-family: MyFont; src: url('file:///android_asset/"
                + ReaderConstants.EditionArticleDetailDescFont + "');} body {font-family: MyFont; font-size: "
                + DescSize + ";}";

        // The page links the app stylesheet under a path built from the store key, sets black
        // text, and forces images and iframes to full width with proportional height; it is loaded
        // with a null base URL.
        style =
                "<html><head>  " +
                        "<link rel=\"stylesheet\" type=\"text/css\" href=" + "\"" + KioskServerSetting.onServer("https://content.publisher.example/") + "AppAssets/" +
                        Core.getInstance().getCoreSetup().getVariableStoreMainKey()
                        + "/app/app.css\">" +
                        "<style> " +
                        customfont +
                        "body{color: #000000;} img{width:100% !important;height:auto !important; max-width: %ipx !important ;}" +
                        " iframe{width:100% !important;height:auto !important; max-width: %ipx ;} " +
                        "> </style></head><body>";

        Log.d("mytag", "setupWebview: style" + style);

        bodyHTML = style +
                "<div style='line-height: 1.4em ;'>" +
                content +
                "</div>" +
                "<h6>" + copyright + "</h6>" +
                "</body></html>";


        wv_article_detail.loadDataWithBaseURL(null, bodyHTML, "text/html", "UTF-8", null);


        if (isVideo) {
            if (!content.isEmpty()) {
                wv_article_detail.getSettings().setJavaScriptEnabled(true);
                wv_article_detail.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                wv_article_detail.getSettings().setLoadWithOverviewMode(true);
                wv_article_detail.getSettings().setUseWideViewPort(true);
                wv_article_detail.loadDataWithBaseURL(null, style + content, "text/html", "UTF-8", null);
            }
        }
    }
    /**
     * Creates the bold typeface from the second font path on each call; it needs at least two
     * entries in fontsListCore, which setDetails checks before calling it.
     */
    private void textBold(TextView txtView) {
        txtView.setTypeface(Typeface.createFromAsset(getActivity()
                .getAssets(), fontsListCore[1]));
    }

    /**
     * Creates the regular typeface from the first font path on each call; setDetails calls it only
     * when the list is not empty.
     */
    private void textRegular(TextView txtView) {
        txtView.setTypeface(Typeface.createFromAsset(getActivity()
                .getAssets(), fontsListCore[0]));
    }
    /**
     * Maps a seek bar step to CSS sizes, with separate tablet and phone values: step 1 gives a
     * 20px body on both, step 2 gives 22px on a tablet and 24px on a phone, and step 3 gives 26px
     * on both. Step 0 uses ReaderConstants.ArticleDetailDescFontSize as text when it is positive,
     * otherwise 13px. Any other step leaves the previous sizes. The step is then saved and the
     * article rebuilt so the new size reaches the web view.
     */
    private void setProg(int prog) {
        try {
            if (prog == 0) {
                if (CommonUtility.isTablet(getActivity())) {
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

            } else if (prog == 1) {
                if (CommonUtility.isTablet(getActivity())) {
                    IntroSize = "21px";
                    DescSize = "20px";
                } else {
                    IntroSize = "18px";
                    DescSize = "20px";
                }

            } else if (prog == 2) {
                if (CommonUtility.isTablet(getActivity())) {
                    IntroSize = "23px";
                    DescSize = "22px";
                } else {
                    IntroSize = "20px";
                    DescSize = "24px";
                }

            } else if (prog == 3) {
                if (CommonUtility.isTablet(getActivity())) {
                    IntroSize = "25px";
                    DescSize = "26px";
                } else {
                    IntroSize = "22px";
                    DescSize = "26px";
                }

            }
            // Saving before the rebuild means the next onCreateView restores this step even if the
            // rebuild throws; exceptions here are only logged.
            SharedPreferenceManagerReaderMod.setFontSize(getContext(), prog);
            // setDetails runs again on every font step; URLs already in ImageUrlList and
            // videoUrlList are not added again.
            setDetails(articleObj);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "setProg: EXC:" + e);
        }

    }

    /**
     * Stopping also cancels any speech in progress, and clearing ttsWorks makes the sound button
     * do nothing until the new engine's init succeeds.
     */
    @Override
    public void onStop() {
        // The engine is shut down here and created again in onResume.
        if (null != textToSpeech) {
            textToSpeech.stop();
            textToSpeech.shutdown();
            textToSpeech = null;
            ttsWorks = false;
        }
        super.onStop();
    }

    /**
     * Removes the 50 ms progress ticker along with any other pending message on the handler, so it
     * no longer calls into this fragment's views.
     */
    @Override
    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Builds the bottom player bar and the full-screen bottom sheet, hands the bar to the core
     * podcast UI, and starts or stops the shared MediaPlayer. The sheet closes only through its
     * back button, because it is neither cancelable nor dismissed by outside touches.
     */
    private void startPodcastPlayer(String url, ArticleDTO item) {
        LayoutInflater layoutInflater
                = (LayoutInflater) getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View podcast_player_bottom_layout =
                layoutInflater.inflate(com.example.nmcore.R.layout.podcast_player_bottom, ll_article_podcast_player, false);

        ImageView iv_play_pause = podcast_player_bottom_layout.findViewById(com.example.nmcore.R.id.iv_play_pause);
        TextView tv_track_name = podcast_player_bottom_layout.findViewById(com.example.nmcore.R.id.tv_track_name);
        ImageView iv_close_track = podcast_player_bottom_layout.findViewById(com.example.nmcore.R.id.iv_close_track);
        BottomSheetDialog dialog = new BottomSheetDialog(getActivity());
        dialog.setContentView(com.example.nmcore.R.layout.play_media_exoplayer_popup_layout);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        ImageView ib_back_podcast = dialog.findViewById(com.example.nmcore.R.id.ib_back_podcast);
        ImageView iv_track_imagep = dialog.findViewById(com.example.nmcore.R.id.iv_track_imagep);
        ImageView iv_rewind = dialog.findViewById(com.example.nmcore.R.id.iv_rewind);
        ImageView iv_track_forward = dialog.findViewById(com.example.nmcore.R.id.iv_track_forward);
        LinearLayout ll_top_podcast_player = dialog.findViewById(com.example.nmcore.R.id.ll_top_podcast_player);
        LinearLayout ll_forward_rewind = dialog.findViewById(com.example.nmcore.R.id.ll_forward_rewind);
        ImageView iv_play_pause_dialog = dialog.findViewById(com.example.nmcore.R.id.iv_play_pause_dialog);
        TextView tv_track_namep = dialog.findViewById(com.example.nmcore.R.id.tv_track_namep);
        TextView tv_edition_subtypep = dialog.findViewById(com.example.nmcore.R.id.tv_edition_subtypep);
        PlayerView exoPlayerp = dialog.findViewById(com.example.nmcore.R.id.exoPlayerp);
        CustomFontTextView tv_track_name_bottom = dialog.findViewById(com.example.nmcore.R.id.tv_track_name_bottom);
        LinearLayout ll_play_time = dialog.findViewById(com.example.nmcore.R.id.ll_play_time);
        SeekBar sb_track = dialog.findViewById(com.example.nmcore.R.id.sb_track);
        tv_play_time = dialog.findViewById(com.example.nmcore.R.id.tv_play_time);
        tv_total_time = dialog.findViewById(com.example.nmcore.R.id.tv_total_time1);
        tv_track_name_bottom.setVisibility(View.VISIBLE);
        ll_forward_rewind.setVisibility(View.VISIBLE);

        final UpdatePodcastUI updatePodcastUI = Core.getInstance().getCoreSetup()
                .getUpdatePodcastUIListener();

        ll_top_podcast_player.setBackgroundColor(Color.WHITE);
        tv_track_namep.setTextColor(Color.BLACK);
        ib_back_podcast.setColorFilter(Color.BLACK,
                PorterDuff.Mode.MULTIPLY);

        // A player that is currently playing is released before the toggle below, so a tap during
        // playback starts the podcast again on a new player rather than stopping it.
        if (mp != null) {
            if (mp.isPlaying()) {
                // Stop the player that is already playing
                Log.d("mytag", "startPodcastPlayer: Already Playing ");
                mp.stop();
                mp.release();
                mp = null;
                isPlaying = false;
            }
        }

        // Type 1 entries set the title on all three labels, and the last type 3 entry becomes the
        // sheet's artwork, loaded with a placeholder.
        String icon_image = "";
        for (int i = 0; i < item.contentList.size(); i++) {
            int isType = item.contentList.get(i).isType;
            if (isType == 1) {
                String mTitle = item.contentList.get(i).content;

                Log.d("mytag", "startPodcastPlayer: " + mTitle);

                tv_track_name.setText(mTitle);
                tv_track_namep.setText(mTitle);
                tv_track_name_bottom.setText(mTitle);
            }
            if (isType == 3) {
                icon_image = item.contentList.get(i).content;
            }
        }

        if (!icon_image.isEmpty()) {
            Picasso.with(getActivity()).load(icon_image)
                    .placeholder(com.example.nmreaderlib.R.drawable.no_image_default).into(iv_track_imagep);
        }
        tv_edition_subtypep.setText(getResources().getString(com.example.nmcore.R.string.podcast_category));
        tv_edition_subtypep.setBackgroundColor(ContextCompat.getColor(getActivity(),
                com.example.nmcore.R.color.podcast_category_bg_bottom_dialog));

        // Start the Player......
        if (isPlaying && mp != null) {
            // Tracing the toggle: if the old player was playing, the block above already cleared
            // isPlaying, so control goes to the else branch. Only a player that exists but is not
            // playing, such as one paused by the user or still preparing, reaches this branch and
            // is released. After the close button, mp is null, so the next tap also starts a new
            // player.
            isPlaying = false;
            iv_play_pause.setImageResource(com.example.nmreaderlib.R.drawable.icon_play);
            iv_play_pause_dialog.setImageResource(com.example.nmreaderlib.R.drawable.icon_play);
            stopPlaying();

        } else {
            isPlaying = true;
            mp = new MediaPlayer();
            try {
                mp.setDataSource(url);
                // prepareAsync() buffers off the main thread and playback starts once prepared. On
                // failure the player stays non-null but unprepared, and later isPlaying() calls
                // may throw.
                mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer player) {
                        player.start();
                        // The seek bar maximum is the duration in milliseconds, so every progress
                        // value is a playback position in milliseconds.
                        sb_track.setMax(player.getDuration());
                        Log.d("mytag", "startPodcastPlayer: Mp start..");
                        iv_play_pause.setImageResource(com.example.nmreaderlib.R.drawable.icon_pause);
                        iv_play_pause_dialog.setImageResource(com.example.nmreaderlib.R.drawable.icon_pause);
                    }
                });
                mp.prepareAsync();
            } catch (Exception e) {
                Log.e("mytag", "prepare() failed" + e);
            }

        }

        // Each call replaces the 50 ms ticker on the shared handler; it is removed when the
        // fragment is destroyed.
        seekbarchange(sb_track, iv_track_forward, iv_rewind);

        // Back closes the sheet and asks the core UI to show the bar again; close removes the bar
        // and releases the player but leaves isPlaying as it was, which the toggle tolerates
        // because it also requires a non-null player.
        ib_back_podcast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updatePodcastUI.showPodcastPlayer();
                dialog.dismiss();
            }
        });

        iv_close_track.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updatePodcastUI.removeAllPodcastViews();
                updatePodcastUI.closePodcast();
                if (mp != null) {
                    mp.stop();
                    mp.release();
                    mp = null;

                }
            }
        });

        // Both play/pause buttons run the same toggle and set both icons, so the bar and the sheet
        // show the same state.
        iv_play_pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mp != null) {

                    if (mp.isPlaying()) {
                        // Pause
                        mp.pause();
                        iv_play_pause.setImageResource(com.example.nmreaderlib.R.drawable.icon_play);
                        iv_play_pause_dialog.setImageResource(com.example.nmreaderlib.R.drawable.icon_play);
                    } else {
                        //Play
                        mp.start();
                        iv_play_pause.setImageResource(com.example.nmreaderlib.R.drawable.icon_pause);
                        iv_play_pause_dialog.setImageResource(com.example.nmreaderlib.R.drawable.icon_pause);
                    }
                } else {
                    Log.d("mytag", "iv_play_pause: Mp Null..");
                }
            }
        });
        iv_play_pause_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mp != null) {

                    if (mp.isPlaying()) {
                        // Pause
                        mp.pause();
                        iv_play_pause.setImageResource(com.example.nmreaderlib.R.drawable.icon_play);
                        iv_play_pause_dialog.setImageResource(com.example.nmreaderlib.R.drawable.icon_play);
                    } else {
                        //Play
                        mp.start();
                        iv_play_pause.setImageResource(com.example.nmreaderlib.R.drawable.icon_pause);
                        iv_play_pause_dialog.setImageResource(com.example.nmreaderlib.R.drawable.icon_pause);
                    }
                } else {
                    Log.d("mytag", "iv_play_pause: Mp Null..");
                }
            }
        });

        // Tapping the track name opens the sheet at full window height with the seek bar and time
        // row shown and the video player view hidden, and closes the bar through the core UI.
        tv_track_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.show();
                sb_track.setVisibility(View.VISIBLE);
                exoPlayerp.setVisibility(View.GONE);
                setupFullHeight(dialog);
                updatePodcastUI.closePodcast();
                ll_play_time.setVisibility(View.VISIBLE);
            }
        });
        // Old bar views are removed before the new bar is shown, so repeated taps do not stack
        // bars.
        updatePodcastUI.removeAllPodcastViews();
        updatePodcastUI.showPodcastPlayer(podcast_player_bottom_layout);
    }

    /**
     * The sheet's container is resized to the height from getWindowHeight and forced to the
     * expanded state, so it opens full screen instead of peeking.
     */
    private void setupFullHeight(BottomSheetDialog bottomSheetDialog) {
        FrameLayout bottomSheet = (FrameLayout) bottomSheetDialog.findViewById(com.example.nmcore.R.id.design_bottom_sheet);
        BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
        ViewGroup.LayoutParams layoutParams = bottomSheet.getLayoutParams();

        int windowHeight = getWindowHeight();


        if (layoutParams != null) {
            layoutParams.height = windowHeight;
        }
        bottomSheet.setLayoutParams(layoutParams);
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }
    /**
     * Releases and clears the shared player without stopping it first; callers must know mp is
     * non-null, which the toggle in startPodcastPlayer checks.
     */
    private void stopPlaying() {
        mp.release();
        mp = null;

    }
    /**
     * Sets the seek bar maximum at once when playback is already running; otherwise onPrepared
     * sets it. It then starts a self-rescheduling ticker on the shared handler and wires the seek
     * bar and skip buttons to the shared player.
     */
    private void seekbarchange(SeekBar sb, ImageView fwdPlay, ImageView rewindPlay) {
        if (mp != null) {
            if (mp.isPlaying()) {
                sb.setMax(mp.getDuration());
                Log.d("mytag", "Duration " + mp.getDuration());
            }

        }
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                // While playing, each tick refreshes the total time, moves the seek bar to the
                // current position and formats that position as hh:mm:ss; for 3,725,000 ms, 3725 s
                // gives 1 hour, 125 s left gives 2 minutes, and 5 seconds remain, so "01:02:05".
                // Exceptions are logged so one failing tick does not stop the loop.
                try {
                    if (mp != null) {
                        if (mp.isPlaying()) {
                            calculateTotalTime();
                            sec = mp.getCurrentPosition();
                            Log.d("mytag", "run: fromUserSb::" + fromUserSb);
                            Log.d("mytag", "run: sec::" + sec);
                            Log.d("mytag", "run: sec Duration::" + mp.getDuration());
                            if (fromUserSb == false) {
                                sb.setProgress(mp.getCurrentPosition());
                            } else {
                                sb.setProgress(mp.getCurrentPosition());
                            }
                            Log.d("mytag", "Run:" + sec + "::" + ((sec * 100) / (mp.getDuration())));
                            Log.d("mytag", "run: sec Progress::" + sb.getProgress());
                            long secz = mp.getCurrentPosition() / 1000;
                            long hours = secz / 3600;
                            long minutes = (secz % 3600) / 60;
                            long seconds = secz % 60;
                            String time = String.format("%02d:%02d:%02d", hours, minutes, seconds);
                            Log.d("mytag", "run: " + time);
                            tv_play_time.setText(time);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("mytag", "run: Exc::" + e);
                }
                // Rescheduling happens even when nothing is playing, so the ticker keeps running
                // every 50 ms until onDestroy or the next seekbarchange clears the handler.
                handler.postDelayed(this, 50);
            }
        }, 0);

        sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (mp != null) {
                    Log.d("mytag", "onProgressChanged: progress::" + progress);

                    // Only user drags seek, because the ticker's own setProgress calls also reach
                    // this listener, with fromUser false. Progress is in milliseconds, matching
                    // seekTo. fromUserSb is set here and never reset.
                    if (fromUser == true) {
                        mp.seekTo(progress);
                        sb.setProgress(progress);
                        fromUserSb = fromUser;
                        progressSb = progress;
                        Log.d("mytag", "onProgressChanged: fromUser::" + fromUser);
                    }

                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override

            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        fwdPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A released player (a second tap on the podcast stops it) has nothing to seek.
                if (mp == null) return;
                mp.getCurrentPosition();
                // The seek bar value is read only for the log; the jump itself is computed from
                // the player position in forwardPodcast.
                int curr2 = sb.getProgress();
                Log.d("mytag", "onClick: iv_track_forward currentProgressSeek:: " + curr2);
                forwardPodcast();

            }
        });

        rewindPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mp == null) return;
                mp.getCurrentPosition();
                // As with forward, the seek bar value is only logged; rewindPodcast computes the
                // target from the player position.
                int curr2 = sb.getProgress();
                Log.d("mytag", "onClick: iv_rewind currentProgressSeek:: " + curr2);
                rewindPodcast();

            }
        });
    }
    /**
     * Formats the duration the same way the ticker formats the position, for example 185,000 ms
     * becomes "00:03:05"; it does nothing unless the player is playing.
     */
    private void calculateTotalTime() {
        if (mp != null) {
            if (mp.isPlaying()) {
                Log.d("mytag", "calculateTotalTime: ");
                long secz = mp.getDuration() / 1000;
                long hours = secz / 3600;
                long minutes = (secz % 3600) / 60;
                long seconds = secz % 60;
                String time = String.format("%02d:%02d:%02d", hours, minutes, seconds);
                tv_total_time.setText(time);
                Log.d("mytag", "calculateTotalTime: Duration:" + time);
            }
        }
    }
    /**
     * Jumps 30 s ahead, clamped to the track end: at 50,000 ms of a 70,000 ms track the target
     * 80,000 exceeds the duration, so it seeks to 70,000, and at 10,000 ms it seeks to 40,000.
     * Callers must ensure mp is non-null.
     */
    public void forwardPodcast() {
        // get current song position
        int currentPosition = mp.getCurrentPosition();
        Log.v("mytag", "forwardSong currentPosition" + mp.getCurrentPosition());
        Log.v("mytag", "forwardSong getDuration" + mp.getDuration());
        Log.v("mytag", "forwardSong forwaodTime::" + currentPosition + seekForwardTime);
        // check if seekForward time is lesser than song duration
        if (currentPosition + seekForwardTime <= mp.getDuration()) {
            mp.seekTo(currentPosition + seekForwardTime);
        } else {
            // forward to end position
            Log.v("mytag", "forwardSong else state");
            mp.seekTo(mp.getDuration());
        }
    }
    /**
     * Moves back by seekBackwardTime, 10 s, so at 25,000 ms it seeks to 15,000. The guard compares
     * the position minus 30 s with the duration, so any position inside the track takes the first
     * branch. Callers must ensure mp is non-null.
     */
    public void rewindPodcast() {
        // get current song position
        int currentPosition = mp.getCurrentPosition();
        Log.v("mytag", "rewindSong currentPosition" + mp.getCurrentPosition());
        if (currentPosition - seekForwardTime <= mp.getDuration()) {
            mp.seekTo(currentPosition - seekBackwardTime);
        } else {
            Log.v("mytag", "rewindSong else state");
            mp.seekTo(mp.getDuration());
        }
    }
    /**
     * Returns the display height in pixels from the default display's metrics. The fragment's
     * context must be an Activity, since it is cast to one.
     */
    private int getWindowHeight() {
        // Calculate window height for fullscreen use
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;
        return height;
    }

    /**
     * Logged-out users get the teaser state: a web view 20 pixels high above the paywall overlay,
     * except for podcasts, where both the podcast row and the overlay are hidden. Logged-in users
     * are checked against their subscription asynchronously.
     */
    private void hideArticleContent() {

        Log.d("setDetails", "hideArticleContent: ");
        if (!SharedPreferenceManager.loggedIn(getActivity())) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) wv_article_detail.getLayoutParams();
            params.height = 20;
            wv_article_detail.setLayoutParams(params);
            wv_article_detail.setVisibility(View.VISIBLE);
            ll_ediotion_article_detail_premium.setVisibility(View.VISIBLE);
            if (isPodcast) {
                ll_podcast_container.setVisibility(View.GONE);
                ll_ediotion_article_detail_premium.setVisibility(View.GONE);
            }
        } else if (SharedPreferenceManager.loggedIn(getActivity())) {
            checkSubscriptionsAndHideContent();
        }
    }

    /**
     * Restores the web view to wrap-content height and hides the overlay, and the podcast row
     * reappears for podcasts. It does not rebuild content, so callers that need fresh content also
     * call setDetails.
     */
    private void showArticleContent() {
        try {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) wv_article_detail.getLayoutParams();
            params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            wv_article_detail.setLayoutParams(params);
            wv_article_detail.setVisibility(View.VISIBLE);
            ll_ediotion_article_detail_premium.setVisibility(View.GONE);
            if (isPodcast) {
                ll_podcast_container.setVisibility(View.VISIBLE);

            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "showArticleContent: EXC:" + e);
        }
    }
    /**
     * Fetches the logged-in user's details from a URL built from the store key and device id. The
     * answer arrives in a callback; a user with a subscription leaves the current layout
     * untouched, and a null user changes nothing.
     */
    private void checkSubscriptionsAndHideContent() {
        try {
            String getLoggedInUrl = CoreApiConstants.getLoggedinUrl(Core.getInstance().getCoreSetup().getVariableStoreMainKey(),
                    CoreApiConstants.getDeviceId(Core.getInstance().getCoreSetup().getAppContext()));
            Log.d("mytag", "checkSubscriptionsAndHideContent: getLoggedInUrl:: " + getLoggedInUrl);
            Subscription.startLoadingUserDetail(getLoggedInUrl, new Subscription.OnUserDetailListener() {
                @Override
                public void onUserLoaded(UserDetailDto userInfo) {
                    if (userInfo != null) {
                        userInfoObj = userInfo;
                        Log.d("mytag", "checkSubscriptionsAndHideContent: onUserLoaded userInfo email:"
                                + userInfo.email);
                        if (userInfo.subscription != null) {
                            Log.d("mytag", "checkSubscriptionsAndHideContent: onUserLoaded userInfo" +
                                    " subscriptionTitle::" + userInfo.subscription.subscriptionTitle);
                        } else {
                            Log.d("mytag", "checkSubscriptionsAndHideContent: onUserLoaded No Subscriptions..::");
                            // The web view is shrunk to the same teaser strip used for
                            // logged-out users.
                            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) wv_article_detail.getLayoutParams();
                            params.height = 20;
                            wv_article_detail.setLayoutParams(params);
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
     * Called by the core login flow after a login; the rebuild reads the new login state, and the
     * sound button returns only when access is now allowed.
     */
    @Override
    public void onLoggedIn() {
        setDetails(articleObj);
        if (accessAllowed) {
            iv_sound_btn.setVisibility(View.VISIBLE);
        }

    }
    /**
     * For favourites the body is shown without a server call, and favourites from the reader are
     * marked free; that flag reaches the access check only on the next setDetails pass. Otherwise,
     * with a connection, it requests the remaining-article allowance, answered in
     * onArticleRemainingTimeListener. With no connection nothing is requested and the access
     * computed by setDetails stands.
     */
    private void functionality() {
        Log.d("mytag", "functionality called: ");
        if (isFavorite) {
            showArticleContent();
            if (articleObj.isFromReader) {
                isFree = true;
            }
        } else {
            if (InternetUtility.isInternetAvailable(getActivity())) {
                String articleRemainingTimeURL = null;
                try {
                    articleRemainingTimeURL = CoreApiConstants.
                            getArticleRemainingTimeURL(Core.getInstance().getCoreSetup().getVariableStoreMainKey(),
                                    CoreApiConstants.getDeviceId(Core.getInstance().getCoreSetup().getAppContext()));
                    Log.d("mytag", "functionality: articleRemainingTimeURL1: " + articleRemainingTimeURL);
                } catch (Exception e) {
                    e.printStackTrace();

                }
                try {
                    // A non-empty categoryTitle is URL-encoded in place and then sent along with
                    // the store key, the "get" action and the device id.
                    if (categoryTitle != null && categoryTitle.length() > 0) {
                        categoryTitle = URLEncoder.encode(categoryTitle, "utf-8");
                    }
                    String deviceId = CoreApiConstants.getDeviceId(getActivity().getApplicationContext());
                    Article.getTimeRemainingAPIUsingRetrofit(articleRemainingTimeURL, CoreConstant.storeKey,
                            "get", deviceId, categoryTitle, EditionArticleDetailFragment.this);
                } catch (Exception e) {
                    e.printStackTrace();

                }

            }
        }
    }

    /**
     * Favourite state and the speech engine are refreshed on every resume, recreating the engine
     * that onStop shut down, and the access check against the server runs again.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (articleObj != null) {
            if (FileUtility.getFavArticle(Core.getInstance().getCoreSetup().getAppContext(),
                    articleObj.articleId) == null) {
                isFavorite = false;
            } else {
                isFavorite = true;
            }
        }
        if (textToSpeech == null) {
            initTTS();
        }
        functionality();
    }

    /**
     * LISTENER FOR ARTICLE REMAINING TIME FUNCTIONALITY.
     */
    private ArticleRemainingTimeDto articleRemainingTimeDto = null;
    /**
     * articleRemainingTimeDto keeps the latest remaining-time answer. is_read is false until the
     * remaining-time callback finds this article in local history, and setDetails reads it in its
     * access check.
     */
    private boolean is_read = false;

    /**
     * Saves a new answer to disk and on the article, then derives access. For example,
     * availableMonth 2 and availablePermanent 1 give a count of 3, so access is allowed; 0 and 0
     * with no history and isFree false give false, and the body is hidden. Allowed access shows
     * and rebuilds the body and marks the article read on the server; all exceptions are logged.
     */
    @Override
    public void onArticleRemainingTimeListener(ArticleRemainingTimeDto articleRemainingTimeDto1) {
        try {
            if (articleRemainingTimeDto1 != null) {
                this.articleRemainingTimeDto = articleRemainingTimeDto1;
                FileUtility.writeUpdateArticleRemainingTime(Core.getInstance().getCoreSetup().getAppContext(),
                        articleRemainingTimeDto1);
                articleObj.remainingTimeDto = articleRemainingTimeDto;
                Log.d("mytag", "onArticleRemainingTimeListener: read:: " + articleRemainingTimeDto1.read);

            }
            if (articleRemainingTimeDto != null) {

                Log.d("mytag", "remaining_article_count: FD availableMonth:" + articleRemainingTimeDto1.availableMonth);
                Log.d("mytag", "remaining_article_count: FD availablePermanent:" + articleRemainingTimeDto1.availablePermanent);
                remaining_article_count = articleRemainingTimeDto.availableMonth +
                        articleRemainingTimeDto.availablePermanent;

                Log.d("mytag", "remaining_article_count: " + remaining_article_count);
                ArticleDTO article_history = FileUtility.getHistoryArticle(Core.getInstance().getCoreSetup().getAppContext(), articleObj.articleId);
                if (article_history == null) {
                    Log.d("mytag", "onArticleRemainingTimeListener: History Article Null.. Article not read previously ");
                    is_read = false;
                } else {
                    Log.d("mytag", "onArticleRemainingTimeListener: History Available.. Article previously read ");
                    is_read = true;
                }
                boolean isArticleRemainingTimeValid = remaining_article_count > 0;
                accessAllowed = isArticleRemainingTimeValid || isFree || is_read;
                Log.d("mytag", "onArticleRemainingTimeListener: accessAllowed " + accessAllowed);
                if (accessAllowed == true) {
                    showArticleContent();
                    setDetails(articleObj);
                    makeArticleAsRead(articleObj.articleId, categoryTitle);
                } else {
                    hideArticleContent();
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "onArticleRemainingTimeListener: EXC: " + e);
        }
    }
    /**
     * The mark-read URL is built twice, once for the log and once for the request, and the
     * category is appended as "&cat="; the answer arrives in onArticleRead.
     */
    private void makeArticleAsRead(int article_id, String category) {
        try {
            CommonUtility.showLog("Article MarkHistory = " +
                    CoreApiConstants.getMarkArticleReadURL(Core.getInstance().getCoreSetup().getVariableStoreMainKey(),
                            article_id, CoreApiConstants.getDeviceId(Core.getInstance().getCoreSetup().getAppContext())) +
                    "\n StartTime =" + System.currentTimeMillis());
            // A null category is sent as an empty value.
            String encodedCategoryTitle = category != null ? URLEncoder.encode(category, "utf-8") : "";
            Article.markArticleAsRead(CoreApiConstants.getMarkArticleReadURL(Core.getInstance().getCoreSetup().getVariableStoreMainKey(),
                    article_id, CoreApiConstants.getDeviceId(Core.getInstance().getCoreSetup().getAppContext())) + "&cat=" + encodedCategoryTitle, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * A non-null result shows the body, rebuilds it and stores the article in local history, which
     * later makes is_read true and grants access again without a remaining allowance.
     */
    @Override
    public void onArticleRead(ArticleReadDto result) {
        try {
            CommonUtility.showLog("Article MarkHistory EndTime =" + System.currentTimeMillis());
            if (result != null) {
                showArticleContent();
                setDetails(articleObj);
                FileUtility.addArticleToHistory(Core.getInstance().getCoreSetup().getAppContext(), articleObj);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Calculates the TTS content.
     * The AsyncTask is used because of the length that it might have.
     */
    protected class ComputeSpeechTextAsynchTask extends AsyncTask<Void, Void, List<String>> {
        /**
         * The task keeps its own reference to the article, which shadows the fragment's articleObj
         * field inside the task.
         */
        ArticleDTO articleObj;

        public ComputeSpeechTextAsynchTask(ArticleDTO articleObj) {
            this.articleObj = articleObj;
        }

        /**
         * Strips HTML from the title, intro and body, trims the result and splits it into
         * 3,999-character chunks so each speak call stays within the engine's input limit; a
         * 9,000-character text becomes chunks of 3,999, 3,999 and 1,002. It writes the shared
         * ttsList and ttsContent fields and reads intro and description from the worker thread.
         */
        @Override
        protected List<String> doInBackground(Void... voids) {
            ttsContent = String.valueOf(Html.fromHtml(articleObj.articleTitle + intro + description)).trim();
            ttsList.clear();
            Log.d("mytag", "doInBackground: ttsContent:: " + ttsContent);
            if (ttsContent.length() > 3999) {
                ttsList.addAll(Splitter.fixedLength(3999).splitToList(ttsContent));
            } else {
                ttsList.add(ttsContent);
            }
            return ttsList;
        }

        @Override
        protected void onPostExecute(List<String> result) {
            // Speaks only while the engine is ready and not shut down. The first chunk flushes
            // anything already queued, and the rest are appended in order so the chunks play back
            // to back.
            if (ttsWorks) {
                if (textToSpeech != null) {
                    if (result != null) {
                        if (result.size() > 0) {
                            for (int ii = 0; ii < result.size(); ii++) {
                                if (ii == 0) {
                                    textToSpeech.speak(result.get(ii), TextToSpeech.QUEUE_FLUSH, null, null);
                                } else {
                                    textToSpeech.speak(result.get(ii), TextToSpeech.QUEUE_ADD, null, null);
                                }
                            }
                        } else {
                            iv_sound_btn.setImageResource(com.example.nmcore.R.drawable.ic_speak_on);
                            textToSpeech.stop();
                        }

                    }
                }
            }
            super.onPostExecute(result);
        }
    }

}
