/*
 * Shows one article passed in the fragment arguments as an ArticleDTO. setDetails walks the
 * article's typed content list and fills the title, intro, headline, author and category views,
 * renders the description as styled HTML in a WebView, and collects image, video, podcast and
 * share URLs into fields. A four-step seekbar sets the text size through setProg, which saves the
 * step and runs setDetails again, so the whole view is rebuilt on every size change. Premium
 * articles are cut to a short preview with a subscribe overlay when the reader is logged out, or
 * when a user-detail lookup finds no subscription; onResume asks for the remaining-article quota,
 * and onLoggedIn runs setDetails again. The other features read the text aloud in chunks through
 * TextToSpeech, play a podcast on a MediaPlayer that a Handler polls every 50 ms, toggle the
 * favorite flag and show a single ad.
 */
package com.ee.jaldatix.core.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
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
import com.example.nmcore.R;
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

public class EditionArticleDetailFragment extends Fragment implements OnLoginClickListener, Article.OnArticleRemainingTimeListener, Article.OnArticleReadListener {
    /**
     * Root view inflated in onCreateView; every view field below is looked up from it.
     */
    View layout_2;
    /**
     * Article being shown, read from the "articleObj" argument. setDetails, favorites, sharing,
     * speech and the podcast player all dereference it, so it has to be set before setDetails
     * first runs.
     */
    ArticleDTO articleObj;
    Button btn_close_edition_article_detail;
    ImageView iv_article_image, iv_video_overlay, iv_image_overlay, iv_share_btn, iv_sound_btn, iv_favourite_btn,
            iv_resize_btn;
    WebView wv_article_detail;
    public TextView tv_advertize;
    public TextView tv_articled_category, tv_articled_title, tv_articled_intro, tv_articled_headline, tv_author;
    LinearLayout adMobView_article_detail, ll_core_article_detail_main, ll_ediotion_article_detail_premium, ll_webview;
    LinearLayout ll_podcast_container, ll_premium_buy_subscribe, ll_article_podcast_player;
    RelativeLayout rl_image_container;
    /**
     * Text-size seekbar. It starts null so getSeekbarWithIntervals can fall back to a second id
     * when the lookup in onCreateView finds nothing.
     */
    private SeekbarIntervals seekbar_article_detail = null;
    /**
     * shareURL comes from content type 47 and imageURL from the last type-3 entry. Both start
     * empty so the isEmpty checks work before any content is parsed.
     */
    String shareURL = "", imageURL = "";
    /**
     * CSS sizes picked by setProg from the seekbar step. setupWebview writes DescSize into the
     * body style, so the size in force is whatever setProg set before the latest setDetails pass.
     */
    private String IntroSize = "16px";
    private String DescSize = "14px";
    /**
     * Engine created in initTTS, shut down and set to null in onStop, and created again in
     * onResume.
     */
    protected TextToSpeech textToSpeech;
    /**
     * Set to true only inside the engine's onInit callback when setup succeeds. Until then, or
     * after onStop clears it, the sound button only logs.
     */
    private boolean ttsWorks = false;
    protected String videoArticleURL = "";
    protected String videoImageURL = "";
    /**
     * Distinct video URLs (type 29) and image URLs (type 3), in content order, handed to
     * PreviewActivity under the two keys below. The contains checks stop repeated setDetails
     * passes from adding duplicates.
     */
    ArrayList<String> videoUrlList = new ArrayList<String>();
    ArrayList<String> ImageUrlList = new ArrayList<String>();
    /**
     * Speech chunks. ComputeSpeechTextAsynchTask fills the list on a background thread and reads
     * it in onPostExecute.
     */
    protected List<String> ttsList = new ArrayList<>();
    protected String ttsContent, subTitle = "", description = "", title = "", intro = "", copyright = "";
    private String categoryTitle;
    /**
     * Set by setDetails: isVideo when type 31 is exactly "1", and isPodcast when type 54 carries a
     * non-empty URL.
     */
    boolean isVideo = false, isPodcast = false;
    String podcastUrl;
    /**
     * isPremium comes from type 33. isFavorite is refreshed from storage in onResume and decides
     * the first branch of functionality.
     */
    private boolean isPremium, isFavorite;
    /**
     * Intent extra keys under which showPreview passes the URL lists to PreviewActivity.
     */
    public static final String ARTICLE_VIDEO_URLS = "video_url_list";
    public static final String ARTICLE_IMAGE_URLS = "image_url_list";
    TextView btn_subscribe_premium_article, btn_more_info_buy;
    /**
     * Font asset paths. Index 0 is used as the regular face and index 1 as the bold face.
     */
    private String[] fontsListCore = CoreConstant.ArticleListFontsCore;
    /**
     * accessAllowed is computed again in each setDetails call from remaining_article_count, isFree
     * and is_read.
     */
    private boolean isFree = false, accessAllowed, is_read = false;
    private UserDetailDto userInfoObj;
    /**
     * Sum of the monthly and permanent allowances from the remaining-time response; it stays 0
     * until that response arrives.
     */
    private int remaining_article_count;
    CustomFontTextView tv_premium_overlay_title_login;
    /**
     * Podcast player, null when nothing is loaded. startPodcastPlayer creates it; stopPlaying and
     * the close button release it and set it to null.
     */
    MediaPlayer mp;
    TextView tv_play_time, tv_total_time;
    /**
     * Set from the last user drag on the track seekbar.
     */
    boolean fromUserSb = false;
    int progressSb;
    /**
     * Last playback position in milliseconds, read by the poll loop.
     */
    long sec;
    /**
     * Skip sizes in milliseconds: 30 s for forward and 10 s for rewind.
     */
    private int seekForwardTime = 30000, seekBackwardTime = 10000;
    /**
     * Set to true when startPodcastPlayer starts a new player and still true after a pause. It
     * decides which branch the next startPodcastPlayer call takes.
     */
    private boolean isPlaying = false;
    /**
     * Bound to the Looper of the thread that creates the fragment. It runs the playback poll and
     * is cleared in onDestroy.
     */
    Handler handler = new Handler();
    /**
     * Latest remaining-time response. It is kept so that a later null response still reuses the
     * earlier counts.
     */
    private ArticleRemainingTimeDto articleRemainingTimeDto = null;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Binds the views, hides the ad label, the premium overlay and the podcast row until the
        // content says otherwise, then reads the article, lays it out and wires the buttons.
        layout_2 = inflater.inflate(R.layout.edition_article_detail_fragment1, container, false);
        btn_close_edition_article_detail = (Button) layout_2.findViewById(R.id.btn_close_edition_article_detail);
        iv_share_btn = (ImageView) layout_2.findViewById(R.id.iv_share_btn);
        iv_sound_btn = (ImageView) layout_2.findViewById(R.id.iv_sound_btn);
        iv_favourite_btn = (ImageView) layout_2.findViewById(R.id.iv_favourite_btn);
        seekbar_article_detail = (SeekbarIntervals) layout_2.findViewById(R.id.seekbar_article_detail);
        iv_resize_btn = (ImageView) layout_2.findViewById(R.id.iv_resize_btn);
        ll_core_article_detail_main = (LinearLayout) layout_2.findViewById(R.id.ll_core_article_detail_main);
        iv_image_overlay = (ImageView) layout_2.findViewById(R.id.iv_image_overlay);
        rl_image_container = (RelativeLayout) layout_2.findViewById(R.id.rl_image_container);
        ll_webview = (LinearLayout) layout_2.findViewById(R.id.ll_webview);

        iv_article_image = (ImageView) layout_2.findViewById(R.id.iv_article_image);
        tv_articled_category = (TextView) layout_2.findViewById(R.id.tv_articled_category);
        tv_articled_title = (TextView) layout_2.findViewById(R.id.tv_articled_title);
        tv_articled_intro = (TextView) layout_2.findViewById(R.id.tv_articled_intro);
        tv_articled_headline = (TextView) layout_2.findViewById(R.id.tv_articled_headline);
        tv_author = (TextView) layout_2.findViewById(R.id.tv_author);
        adMobView_article_detail = (LinearLayout) layout_2.findViewById(R.id.adMobView_article_detail);

        ll_podcast_container = (LinearLayout) layout_2.findViewById(R.id.ll_podcast_container);
        ll_article_podcast_player = (LinearLayout) layout_2.findViewById(R.id.ll_article_podcast_player);
        wv_article_detail = (WebView) layout_2.findViewById(R.id.wv_article_detail);
        tv_advertize = (TextView) layout_2.findViewById(R.id.tv_advertize);
        ll_premium_buy_subscribe = (LinearLayout) layout_2.findViewById(R.id.ll_premium_buy_subscribe);


        tv_premium_overlay_title_login = (CustomFontTextView) layout_2.findViewById(R.id.tv_premium_overlay_title_login);
        btn_subscribe_premium_article = (TextView) layout_2.findViewById(R.id.btn_subscribe_premium_article);
        btn_more_info_buy = (TextView) layout_2.findViewById(R.id.btn_more_info_buy);
        ll_ediotion_article_detail_premium = (LinearLayout) layout_2.findViewById(R.id.ll_ediotion_article_detail_premium);
        tv_advertize.setVisibility(View.GONE);
        ll_ediotion_article_detail_premium.setVisibility(View.GONE);
        ll_podcast_container.setVisibility(View.GONE);
        // The arguments must hold an ArticleDTO under "articleObj". The log line below and
        // setDetails dereference it without a null check.
        if (getArguments() != null) {
            articleObj = (ArticleDTO) getArguments().getSerializable("articleObj");
            Log.d("mytag", "getArguments: articleObj: " + articleObj.articleTitle);
        }
        initTTS();
        // Must follow the argument read, because setProg inside initSeekbar calls setDetails on
        // articleObj.
        initSeekbar(layout_2);
        btn_close_edition_article_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes only this fragment from the activity's fragment manager; the activity
                // stays open.
                getActivity().getSupportFragmentManager().beginTransaction().remove(EditionArticleDetailFragment.this).commit();
            }
        });
        setDetails(articleObj);
        // Runs after the views are bound, so the asynchronous ad callback can fill
        // adMobView_article_detail.
        getAdDetails();
        iv_share_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Shares the title, the intro with its HTML stripped, the current imageURL and
                    // shareURL. An exception while sharing is printed and ignored.
                    InternetUtility.share(getActivity(), articleObj.articleTitle, Html.fromHtml(intro).toString(), imageURL, articleObj.articleTitle, true, shareURL, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        iv_sound_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before onInit succeeds, or after onStop shuts the engine down, a tap does
                // nothing but log.
                if (ttsWorks) {
                    if (!textToSpeech.isSpeaking()) {
                        Log.d("mytag", "onClick: textToSpeech start... ");
                        iv_sound_btn.setImageResource(R.drawable.ic_speak_on);
                        // The text is built off the main thread. The icon switches to speaking at
                        // once, before any speech is queued.
                        ComputeSpeechTextAsynchTask computeSpeechTextAsynchTask = new ComputeSpeechTextAsynchTask(articleObj);
                        computeSpeechTextAsynchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else {
                        // A tap while speaking stops the engine, which also drops the chunks still
                        // queued, and resets the icon.
                        Log.d("mytag", "onClick: textToSpeech stop... ");
                        iv_sound_btn.setImageResource(R.drawable.ic_speak_off);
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
                // Shows or hides the text-size seekbar; the chosen size is kept in preferences by
                // setProg either way.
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
                // Favorite state is read from storage on every tap rather than from isFavorite, so
                // the icon follows what is stored. Math.toIntExact throws if the id is outside the
                // int range.
                ArticleDTO favArticle = FileUtility.getFavArticle(Core.getInstance().getCoreSetup().getAppContext(), Math.toIntExact(articleObj.articleId));
                if (favArticle == null) {
                    TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "addfavouritearticleButton", title);
                    iv_favourite_btn.setImageResource(R.drawable.ic_fav_yes);
                    FileUtility.addArticleToFav(Core.getInstance().getCoreSetup().getAppContext(), articleObj);
                } else {
                    TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "removefavouritearticleButton", title);
                    iv_favourite_btn.setImageResource(R.drawable.ic_fav_no);
                    FileUtility.removeFavArticles(Core.getInstance().getCoreSetup().getAppContext(), articleObj);
                }
            }
        });

        iv_article_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPreview();

            }
        });

        //  On Holding the content between card views clicks stop propagating to lower level
        ll_core_article_detail_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        btn_subscribe_premium_article.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CoreSetup coreSetup = Core.getInstance().getCoreSetup();
                // Registers this fragment so that onLoggedIn runs after login, then asks the host
                // to show the "login" screen in core_container_fl.
                CoreSetup.setOnLoggedInListener(EditionArticleDetailFragment.this);
                coreSetup.getLayoutUpdateListner().onLayoutUpdateListner(getActivity(), R.id.core_container_fl, "login");
            }
        });
        tv_premium_overlay_title_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iv_article_image.setClickable(true);
                CoreSetup coreSetup = Core.getInstance().getCoreSetup();
                CoreSetup.setOnLoggedInListener(EditionArticleDetailFragment.this);
                // The overlay title starts the same login flow as the subscribe button.
                coreSetup.getLayoutUpdateListner().onLayoutUpdateListner(getActivity(), R.id.core_container_fl, "login");
            }
        });
        Log.d("mytag", "initView: Orientation::" + ll_premium_buy_subscribe.getOrientation());
        // The flag picks the layout of the button row. In the vertical branch both buttons shrink
        // to WRAP_CONTENT width so they stack at their own size.
        if (CoreConstant.showPremiumBuySubscribeHorizontally) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ll_premium_buy_subscribe.getLayoutParams();
            ll_premium_buy_subscribe.setOrientation(LinearLayout.HORIZONTAL);
        } else {
            ll_premium_buy_subscribe.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams layoutParamsMore = (LinearLayout.LayoutParams) btn_more_info_buy.getLayoutParams();
            layoutParamsMore.width = LinearLayout.LayoutParams.WRAP_CONTENT;
            btn_more_info_buy.setLayoutParams(layoutParamsMore);
            LinearLayout.LayoutParams layoutParamsBuy = (LinearLayout.LayoutParams) btn_subscribe_premium_article.getLayoutParams();
            layoutParamsBuy.width = LinearLayout.LayoutParams.WRAP_CONTENT;
            btn_subscribe_premium_article.setLayoutParams(layoutParamsBuy);
            Log.d("mytag", "initView: Orientation vertical::" + ll_premium_buy_subscribe.getOrientation());

        }
        return layout_2;
    }


    /**
     * Opens PreviewActivity with the video list for a video article and with the image list
     * otherwise; nothing happens when the chosen list is empty. A video article without video URLs
     * does not fall back to images. Any exception is rethrown unchecked instead of being logged.
     */
    private void showPreview() {
        try {
            if (isVideo) {
                if (videoUrlList != null && videoUrlList.size() > 0) {
                    Intent intent = new Intent(getActivity(), PreviewActivity.class);
                    intent.putStringArrayListExtra(ARTICLE_VIDEO_URLS, videoUrlList);
                    startActivity(intent);
                }
            } else if (ImageUrlList.size() > 0) {
                Intent intent = new Intent(getActivity(), PreviewActivity.class);
                intent.putStringArrayListExtra(ARTICLE_IMAGE_URLS, ImageUrlList);
                startActivity(intent);
            }


        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private void getAdDetails() {
        // Requests ads and shows one only when exactly one comes back. A null list, an empty list,
        // or two or more ads leave the ad area as it was.
        AdManager.loadAdsLateExtended("screen", "7", new AdManager.OnAdLoadedListener() {
            @Override
            public void onAdLoaded(List<AdDTO> AdList) {
                if (AdList != null) {
                    Log.d("mytag", "onAdLoaded: ADSIZE::" + AdList.size());
                    if (AdList.size() >= 1) {
                        if (AdList.size() == 1) {
                            Log.d("mytag", "onAdLoaded: " + AdList.get(0).Content);
                            Log.d("mytag", "onAdLoaded: " + AdList.get(0).AdSize);
                            // The container is cleared first so that a repeated callback does not
                            // stack ad views.
                            adMobView_article_detail.removeAllViews();
                            tv_advertize.setVisibility(View.VISIBLE);
                            adMobView_article_detail.setVisibility(View.VISIBLE);
                            adMobView_article_detail.addView(AdManager.createNewView(LayoutInflater.from(Core.getInstance().getCoreSetup().getAppContext()), adMobView_article_detail, AdList.get(0), getActivity(), true, false));
                        }
                    }
                }
            }
        });
    }

    /**
     * Loads the four labels, restores the saved step from preferences and applies it through
     * setProg before the listener is attached, so the first layout already uses the saved size.
     * After that, every progress change, whether from the user or from code, goes through setProg.
     */
    private void initSeekbar(View articleDetailView) {
        List<String> intervals = getIntervals();
        getSeekbarWithIntervals(articleDetailView).setIntervals(intervals);
        getSeekbarWithIntervals(articleDetailView).setProgress(SharedPreferenceManagerReaderMod.getFontSize(getContext()));
        setProg(getSeekbarWithIntervals(articleDetailView).getProgress());
        getSeekbarWithIntervals(articleDetailView).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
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
    }

    /**
     * Returns the seekbar bound in onCreateView; the seekbarWithIntervals id is looked up only
     * while that field is still null.
     */
    private SeekbarIntervals getSeekbarWithIntervals(View articleDetailView1) {
        if (seekbar_article_detail == null) {
            seekbar_article_detail = articleDetailView1.findViewById(R.id.seekbarWithIntervals);
        }
        return seekbar_article_detail;
    }

    /**
     * The four labels map to progress 0 to 3, the only steps setProg sets sizes for.
     */
    private List<String> getIntervals() {
        return new ArrayList<String>() {{
            add("x1.0");
            add("x1.5");
            add("x2.0");
            add("x2.5");
        }};
    }

    private void initTTS() {
        // Setup happens in the asynchronous onInit. On any status other than ERROR it sets the
        // language from CoreConstant.ttlLocaleString, lowers rate and pitch to 0.8, and only then
        // sets ttsWorks.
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
     * Rebuilds the whole article view from articleObj and runs many times: from the seekbar, from
     * onCreateView, onLoggedIn and onArticleRead. It sets the favorite icon, applies fonts,
     * handles each content entry by its isType code, loads the lead image, computes accessAllowed,
     * and finally shows the content or cuts it by the premium flag.
     */
    private void setDetails(ArticleDTO articleObj) {
        if (iv_favourite_btn != null) {
            ArticleDTO favArticle = FileUtility.getFavArticle(Core.getInstance().getCoreSetup().getAppContext(), Math.toIntExact(articleObj.articleId));
            if (favArticle == null) {
                iv_favourite_btn.setImageResource(R.drawable.ic_fav_no);
            } else {
                iv_favourite_btn.setImageResource(R.drawable.ic_fav_yes);
            }
        }

        // With one font, the regular face goes on the header views; with two or more, the bold
        // face at index 1 goes on the same views. An empty list leaves the fonts from the layout.
        if (CoreConstant.FontChangeCore) {
            if (fontsListCore.length > 0) {
                if (fontsListCore.length == 1) {
                    textRegular(btn_close_edition_article_detail);
                    textRegular(tv_articled_headline);

                    textRegular(tv_articled_category);
                    textRegular(tv_articled_title);
                    textRegular(tv_articled_intro);
                } else {
                    textBold(btn_close_edition_article_detail);
                    textBold(tv_articled_headline);

                    textBold(tv_articled_category);
                    textBold(tv_articled_title);
                    textBold(tv_articled_intro);

                }
            }
        }


        List<ArticleContentDTO> contentList = articleObj.contentList;
        // Entries are handled in list order, so a later entry of the same type overwrites an
        // earlier one in the views and in imageURL, videoArticleURL, podcastUrl and shareURL.
        // Example: image entries A, B, A give ImageUrlList [A, B] and imageURL A.
        for (int i = 0; i < contentList.size(); i++) {
            int isType = contentList.get(i).isType;
            String content = contentList.get(i).content;
            Log.d("mytag", "setDetails: isType: " + contentList.get(i).isType);
            Log.d("mytag", "setDetails: content: " + content);
            switch (isType) {
                case 1:
                    // Title
                    if (content != null) {
                        tv_articled_title.setText(content);
                    }
                    break;
                case 2:
                    // Description
                    if (content != null && !content.isEmpty()) {
                        // setupWebview reads isVideo and DescSize as they are at this point. If
                        // the type-31 flag comes later in the list, the video settings only apply
                        // on the next setDetails pass, when isVideo is already true.
                        setupWebview(content);
                        description = content;
                    }
                    break;
                case 3:
                    // An empty type-3 entry still resets imageURL to empty, which skips the image
                    // load after the loop.
                    imageURL = content;
                    if (!imageURL.isEmpty() && !ImageUrlList.contains(imageURL)) {
                        ImageUrlList.add(imageURL);
                        Log.d("mytag", "setDetails:::: imageURL: " + imageURL);
                    }
                    break;
                case 8:
                    // These cases call equals on content directly, so they expect a non-null
                    // value.
                    if (!content.equals("")) {
                        tv_articled_category.setText(content);
                    }
                    break;
                case 6:
                    if (!content.equals("")) {
                        intro = content;
                        tv_articled_intro.setVisibility(View.VISIBLE);
                        // The intro is HTML, shown in legacy HTML mode and stored raw for sharing
                        // and speech.
                        tv_articled_intro.setText(HtmlCompat.fromHtml(intro, HtmlCompat.FROM_HTML_MODE_LEGACY));
                        Log.d("mytag", "setDetails: intro:" + intro);
                    }
                    break;
                case 12:
                    if (!content.equals("")) {
                        tv_articled_headline.setVisibility(View.VISIBLE);
                        tv_articled_headline.setText(content);
                    }
                    break;
                case 7:
                    if (!content.equals("")) {
                        tv_author.setText(content);
                        // The author gets a fixed 12 sp text size and a 10 px left margin at
                        // wrap-content size.
                        tv_author.setTextSize(12);
                        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        p.setMargins(10, 0, 0, 0);
                        tv_author.setLayoutParams(p);
                        Log.d("mytag", "setDetails: author::" + content);
                    }
                    break;
                case 31:
                    // Only the exact string "1" marks a video. With showArticleDetailVideoView1
                    // set, the image container takes the place of the WebView.
                    if (content.equals("1")) {
                        isVideo = true;
                        if (CoreConstant.showArticleDetailVideoView1) {
                            rl_image_container.setVisibility(View.VISIBLE);
                            ll_webview.setVisibility(View.GONE);
                        }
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
                case 54:
                    if (!content.isEmpty()) {
                        // The row is added only when showArticleDetailPodcastView1 is set.
                        // isPodcast is set either way and drives the podcast row visibility in
                        // showArticleContent and hideArticleContent.
                        podcastUrl = content;
                        isPodcast = true;
                        if (CoreConstant.showArticleDetailPodcastView1) {
                            addPodcastView(articleObj);
                        }
                    }
                    break;
                case 47:
                    shareURL = content;
                    break;
                case 33:
                    // Whitespace around the "1" is accepted here, unlike in the other flag cases.
                    if (content.trim().equals("1"))
                        isPremium = true;
                    break;
                case 23:
                    Log.e("setDetails", "case 23 Block content " + content);
                    // Values other than "1" and "0" leave isFree as it was.
                    if (content.equals("1")) {
                        isFree = true;
                        Log.e("setDetails", "isFree " + isFree);
                    } else if (content.equals("0")) {
                        isFree = false;
                        Log.e("setDetails", "!isFree Block: " + isFree);
                    }
                    break;
            }
        }
        // The image and its overlay drawable are shown whenever an image URL was found, video or
        // not; Picasso loads the image asynchronously.
        if (!imageURL.isEmpty()) {
            Log.d("mytag", "setDetails::::: imageURL: " + imageURL);
            iv_article_image.setVisibility(View.VISIBLE);
            Picasso.with(getActivity()).load(imageURL).into(iv_article_image);
            iv_image_overlay.setVisibility(View.VISIBLE);
            iv_image_overlay.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.video_article));

        }
        Log.d("mytag", "setDetails: isPremium::" + isPremium);
        Log.d("mytag", "setDetails: isFree:" + isFree);
        Log.d("mytag", "setDetails: remaining_article_count:" + remaining_article_count);
        Log.d("mytag", "setDetails: is_read:" + is_read);
        // Example: a count of 0, isFree false and is_read true give true, while all three false
        // give false. The value only drives the sound button in onLoggedIn; the premium check
        // below decides what content shows.
        accessAllowed = remaining_article_count > 0 || isFree || is_read;
        Log.d("mytag", "setDetails: accessAllowed: " + accessAllowed);
        SharedPreferenceManager.loggedIn(Core.getInstance().getCoreSetup().getAppContext());
        // Non-premium articles are shown in full. Premium ones go to hideArticleContent, which
        // decides from the login state and the subscription.
        if (!isPremium) {
            ll_ediotion_article_detail_premium.setVisibility(View.GONE);
            iv_article_image.setClickable(true);
            showArticleContent();
        } else {
            ll_ediotion_article_detail_premium.setVisibility(View.VISIBLE);
            iv_article_image.setClickable(false);
            hideArticleContent();
        }
    }

    private void addPodcastView(ArticleDTO articleObj) {
        Log.d("mytag", "addPodcastView: " + articleObj.articleTitle);
        // Builds one podcast row. Its thumbnail is imageURL as parsed up to this point in the
        // loop, and its title is the article title.
        View podcastView = LayoutInflater.from(getActivity()).inflate(R.layout.podcast_article_row_layout, null);
        ImageView iv_podcast_image = podcastView.findViewById(R.id.iv_podcast_image);
        ImageButton btn_play_pause = podcastView.findViewById(R.id.btn_play_pause);
        ImageView iv_podcast_overlay = podcastView.findViewById(R.id.iv_overlay);
        TextView tvPodcastTitle = podcastView.findViewById(R.id.tv_podcast_article_title);
        Picasso.with(getActivity()).load(imageURL).into(iv_podcast_image);
        tvPodcastTitle.setText(articleObj.articleTitle);
        btn_play_pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the player with the podcastUrl field as set by the type-54 entry.
                startPodcastPlayer(podcastUrl, articleObj);
            }
        });

        iv_podcast_overlay.setVisibility(View.VISIBLE);
        Drawable podCast = getActivity().getResources().getDrawable(R.drawable.podcast_article);
        iv_podcast_overlay.setImageDrawable(podCast);
        ll_podcast_container.setVisibility(View.VISIBLE);
        // The container is cleared before adding, so repeated setDetails passes keep a single row.
        ll_podcast_container.removeAllViews();
        ll_podcast_container.addView(podcastView);
    }

    private void scaleWebviewImages(String content) {
        try {
            int startIndex = 0, endIndex = 0;

            startIndex = content.indexOf("<img");
            while (startIndex >= 0) {
                endIndex = content.indexOf(">", startIndex);
                String image = content.substring(startIndex, endIndex);
                Log.d("mytag", "scaleDownImages: <img startIndex::" + startIndex);
                Log.d("mytag", "scaleDownImages: <img image::" + image);
                String newImageStyle = image + " " + "style='width: 100%;'>";
                Log.d("mytag", "scaleDownImages: <img newImageStyle::" + newImageStyle);
                content = content.replace(image + ">", newImageStyle);
                startIndex += 10;
                startIndex = content.indexOf("<img", startIndex);
                setupWebview(content);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    private void setupWebview(String content) {

        Log.d("mytag", "setupWebview: content: " + content);
        Log.d("mytag", "setupWebview: isVideo: " + isVideo);
        wv_article_detail.setWebChromeClient(new WebChromeClient());
        wv_article_detail.setWebViewClient(new WebViewClient());
        // Font face from the app assets and the body font size from DescSize; the remaining rules
        // are wrapped around this below.
        String stylel = "@font-face {font-family: MyFont; src: url('file:///android_asset/" + ReaderConstants.EditionArticleDetailDescFont + "');} body {font-family: MyFont; font-size: " + DescSize + ";}";
        // The page head links a remote stylesheet built from the server setting and the store key,
        // then adds the rules above together with image and figcaption rules.
        stylel = "<html><head>  <link rel=\"stylesheet\" type=\"text/css\" href=\"" + KioskServerSetting.onServer("https://content.epublisher.world/") + "AppAssets/" + Core.getInstance().getCoreSetup().getVariableStoreMainKey() + "/app/app.css\"><style> " + stylel + " img {\n" +
                "  width: calc(100% + 80px);\n" +
                "  height:auto;\n" +
                "  justify-content: space-evenly;  position: relative;\n" +
                "  left: -40px;\n" +
                "  top: -40px;\n" +
                "  margin: 0 -80px -40px 0;\n" +
                "  margin-right: -80px;\n" +
                "  }figcaption {\n" +
                "  width:100%   text-align: left;\n" +
                "  font-size: 14px;  margin: 0 -40px -20px -40px;\\n\" +" +
                "}</style>\n" +
                "</head><body>";
        Log.d("mytag", "setupWebview: style" + stylel);
        String C_Content = stylel + "<div style='line-height: 1.7em ;'>" + content + "</div><h6>" + copyright + "</h6></body></html>";
        wv_article_detail.loadDataWithBaseURL(null, C_Content, "text/html", "UTF-8", null);

        if (isVideo) {
            if (!content.isEmpty()) {
                wv_article_detail.getSettings().setJavaScriptEnabled(true);
                wv_article_detail.getSettings().setLayoutAlgorithm(
                        WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                wv_article_detail.getSettings().setLoadWithOverviewMode(true);
                wv_article_detail.getSettings().setUseWideViewPort(true);

                wv_article_detail.loadDataWithBaseURL(null, stylel + content, "text/html", "UTF-8", null);
            }

        }
    }

    /**
     * Uses the second font path; setDetails only calls it when fontsListCore has at least two
     * entries.
     */
    private void textBold(TextView txt) {
        txt.setTypeface(Typeface.createFromAsset(getActivity().getAssets(),
                fontsListCore[1]));
    }

    /**
     * Uses the first font path.
     */
    private void textRegular(TextView txt) {
        txt.setTypeface(Typeface.createFromAsset(getActivity().getAssets(),
                fontsListCore[0]));
    }

    /**
     * Maps the seekbar step to CSS sizes, with tablet and phone variants, saves the step and lays
     * out the article again. Example: step 2 on a phone gives IntroSize 20px and DescSize 24px.
     * Step 0 uses ReaderConstants.ArticleDetailDescFontSize when it is positive and 13px
     * otherwise. Other steps leave the sizes as they were. Any exception is logged and swallowed.
     */
    private void setProg(int progress) {
        try {
            if (progress == 0) {
                if (CommonUtility.isTablet(getActivity())) {
                    IntroSize = "19px";
                    if (ReaderConstants.ArticleDetailDescFontSize > 0)
                        DescSize = String.valueOf(ReaderConstants.ArticleDetailDescFontSize);
                    else
                        DescSize = "13px";
                } else {
                    IntroSize = "16px";
                    if (ReaderConstants.ArticleDetailDescFontSize > 0)
                        DescSize = String.valueOf(ReaderConstants.ArticleDetailDescFontSize);
                    else
                        DescSize = "13px";
                }
            } else if (progress == 1) {
                if (CommonUtility.isTablet(getActivity())) {
                    IntroSize = "21px";
                    DescSize = "20px";
                } else {
                    IntroSize = "18px";
                    DescSize = "20px";
                }
            } else if (progress == 2) {
                if (CommonUtility.isTablet(getActivity())) {
                    IntroSize = "23px";
                    DescSize = "22px";
                } else {
                    IntroSize = "20px";
                    DescSize = "24px";
                }
            } else if (progress == 3) {
                if (CommonUtility.isTablet(getActivity())) {
                    IntroSize = "25px";
                    DescSize = "26px";
                } else {
                    IntroSize = "22px";
                    DescSize = "26px";
                }
            }

            SharedPreferenceManagerReaderMod.setFontSize(getContext(), progress);
            // Every change of font step re-runs setDetails, which parses the content again and
            // reloads the WebView with the new DescSize. initSeekbar calls this before
            // onCreateView calls setDetails itself, so the article is laid out at least twice on
            // creation. URLs already in ImageUrlList and videoUrlList are not added again.
            setDetails(articleObj);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "setProg: EXC:" + e);
        }
    }

    @Override
    public void onStop() {
        // The engine is shut down here and created again in onResume.
        if (textToSpeech != null) {
            // stop() before shutdown() ends any speech in progress. Clearing ttsWorks makes the
            // sound button and onPostExecute leave the released engine alone.
            textToSpeech.stop();
            textToSpeech.shutdown();
            textToSpeech = null;
            ttsWorks = false;
        }
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Ends the 50 ms playback poll so it no longer touches the player or the views.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Builds a compact player view for the host and a bottom-sheet dialog with the full controls.
     * It then either releases a paused player or creates a new one. Example: the first tap finds
     * mp null and starts a player. A tap during playback stops it and clears isPlaying, so a fresh
     * player starts from the beginning. A tap after a pause takes the release branch.
     */
    private void startPodcastPlayer(String podcastUrl, ArticleDTO item) {
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View podcastLayout = inflater.inflate(R.layout.podcast_player_bottom, ll_article_podcast_player, false);
        ImageView iv_play_pause = podcastLayout.findViewById(R.id.iv_play_pause);
        TextView tv_track_name = podcastLayout.findViewById(R.id.tv_track_name);
        ImageView iv_close_track = podcastLayout.findViewById(R.id.iv_close_track);
        final BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(getActivity());
        mBottomSheetDialog.setContentView(R.layout.play_media_exoplayer_popup_layout);
        // The dialog cannot be dismissed by back press or an outside touch; only ib_back_podcast
        // dismisses it.
        mBottomSheetDialog.setCancelable(false);
        mBottomSheetDialog.setCanceledOnTouchOutside(false);
        ImageView ib_back_podcast = (ImageView) mBottomSheetDialog.findViewById(R.id.ib_back_podcast);

        ImageView iv_track_imagep = (ImageView) mBottomSheetDialog.findViewById(R.id.iv_track_imagep);
        ImageView iv_rewind = mBottomSheetDialog.findViewById(R.id.iv_rewind);
        ImageView iv_track_forward = mBottomSheetDialog.findViewById(R.id.iv_track_forward);
        LinearLayout ll_top_podcast_player = mBottomSheetDialog.findViewById(R.id.ll_top_podcast_player);
        LinearLayout ll_forward_rewind = mBottomSheetDialog.findViewById(R.id.ll_forward_rewind);
        ImageView iv_play_pause_dialog = mBottomSheetDialog.findViewById(R.id.iv_play_pause_dialog);
        TextView tv_track_namep = (TextView) mBottomSheetDialog.findViewById(R.id.tv_track_namep);
        TextView tv_edition_subtypep = mBottomSheetDialog.findViewById(R.id.tv_edition_subtypep);
        PlayerView exoPlayerp = mBottomSheetDialog.findViewById(R.id.exoPlayerp);
        CustomFontTextView tv_track_name_bottom = mBottomSheetDialog.findViewById(R.id.tv_track_name_bottom);
        LinearLayout ll_play_time = mBottomSheetDialog.findViewById(R.id.ll_play_time);
        SeekBar sb_track = mBottomSheetDialog.findViewById(R.id.sb_track);
        tv_play_time = mBottomSheetDialog.findViewById(R.id.tv_play_time);
        tv_total_time = mBottomSheetDialog.findViewById(R.id.tv_total_time1);
        String thumbUrl = "";
        tv_track_name_bottom.setVisibility(View.VISIBLE);
        ll_forward_rewind.setVisibility(View.VISIBLE);
        // Host callbacks that place, show and remove the compact player outside this fragment.
        UpdatePodcastUI updatePodcastUIListner = Core.getInstance().getCoreSetup().getUpdatePodcastUIListener();
        ll_top_podcast_player.setBackgroundColor(Color.WHITE);
        tv_track_namep.setTextColor(Color.BLACK);
        ib_back_podcast.setColorFilter(Color.BLACK, PorterDuff.Mode.MULTIPLY);
        // A player that is actually playing is stopped, released and isPlaying cleared here, so
        // the check below goes on to create a new player.
        if (mp != null) {
            if (mp.isPlaying()) {
                Log.d("mytag", "startPodcastPlayer: Already Playing ");
                mp.stop();
                mp.release();
                mp = null;
                isPlaying = false;
            }
        }


        // The type-1 title goes to all three title views; the thumbnail comes from the last type-3
        // entry.
        for (int i = 0; i < item.contentList.size(); i++) {
            int isType = item.contentList.get(i).isType;
            if (isType == 1) {
                // Title
                String content = item.contentList.get(i).content;
                Log.d("mytag", "startPodcastPlayer: " + content);
                tv_track_name.setText(content);
                tv_track_namep.setText(content);
                tv_track_name_bottom.setText(content);
            }
            if (isType == 3) {
                thumbUrl = item.contentList.get(i).content;
            }
        }

        if (!thumbUrl.isEmpty()) {
            Picasso.with(getActivity()).load(thumbUrl).placeholder(com.example.nmreaderlib.R.drawable.no_image_default).into(iv_track_imagep);

        }
        tv_edition_subtypep.setText(getResources().getString(R.string.podcast_category));
        tv_edition_subtypep.setBackgroundColor(getResources().getColor(R.color.podcast_category_bg_bottom_dialog));
        // Reached when a player exists but is not playing, for example after a pause or while it
        // is still preparing. It is released, so the listeners wired below find mp null.
        if (isPlaying && mp != null) {
            // Currently Playing
            isPlaying = false;
            iv_play_pause.setImageResource(com.example.nmreaderlib.R.drawable.icon_play);
            iv_play_pause_dialog.setImageResource(com.example.nmreaderlib.R.drawable.icon_play);
            stopPlaying();
            seekbarchange(sb_track, iv_track_forward, iv_rewind);
            ib_back_podcast.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    updatePodcastUIListner.showPodcastPlayer();
                    mBottomSheetDialog.dismiss();
                }
            });
            iv_close_track.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    updatePodcastUIListner.removeAllPodcastViews();
                    updatePodcastUIListner.closePodcast();
                    if (mp != null) {
                        mp.stop();
                        mp.release();
                        mp = null;
                    }
                }
            });
            iv_play_pause.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mp != null) {
                        if (mp.isPlaying()) {
                            mp.pause();
                            iv_play_pause.setImageResource(com.example.nmreaderlib.R.drawable.icon_play);
                            iv_play_pause_dialog.setImageResource(com.example.nmreaderlib.R.drawable.icon_play);
                        } else {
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
                            mp.pause();
                            iv_play_pause.setImageResource(com.example.nmreaderlib.R.drawable.icon_play);
                            iv_play_pause_dialog.setImageResource(com.example.nmreaderlib.R.drawable.icon_play);
                        } else {
                            mp.start();
                            iv_play_pause.setImageResource(com.example.nmreaderlib.R.drawable.icon_pause);
                            iv_play_pause_dialog.setImageResource(com.example.nmreaderlib.R.drawable.icon_pause);
                        }
                    } else {
                        Log.d("mytag", "iv_play_pause: Mp Null..");
                    }

                }
            });
            // Tapping the compact title opens the dialog at full window height, hides the video
            // view and asks the host to close its podcast bar.
            tv_track_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mBottomSheetDialog.show();
                    sb_track.setVisibility(View.VISIBLE);
                    exoPlayerp.setVisibility(View.GONE);
                    // Full screen
                    setupFullHeight(mBottomSheetDialog);
                    updatePodcastUIListner.closePodcast();
                    ll_play_time.setVisibility(View.VISIBLE);

                }
            });

            // The host drops any earlier podcast views before showing this compact layout.
            updatePodcastUIListner.removeAllPodcastViews();
            updatePodcastUIListner.showPodcastPlayer(podcastLayout);
        } else {
            // Not Playing
            isPlaying = true;
            // prepareAsync() buffers off the main thread and playback starts once prepared.
            // On failure the error is only logged, and mp stays non-null but unprepared, with
            // isPlaying true.
            mp = new MediaPlayer();
            try {
                // setDataSource and prepareAsync both sit inside the try, so a bad URL is only
                // logged.
                mp.setDataSource(podcastUrl);
                mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer player) {
                        // Playback starts as soon as the player is ready, and both play/pause
                        // icons switch to pause.
                        player.start();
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
            // The seekbar maximum is set in onPrepared once the player starts.
            seekbarchange(sb_track, iv_track_forward, iv_rewind);
            ib_back_podcast.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    updatePodcastUIListner.showPodcastPlayer();
                    mBottomSheetDialog.dismiss();
                }
            });
            iv_close_track.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    updatePodcastUIListner.removeAllPodcastViews();
                    updatePodcastUIListner.closePodcast();
                    if (mp != null) {
                        mp.stop();
                        mp.release();
                        mp = null;
                    }
                }
            });
            iv_play_pause.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mp != null) {
                        if (mp.isPlaying()) {
                            mp.pause();
                            iv_play_pause.setImageResource(com.example.nmreaderlib.R.drawable.icon_play);
                            iv_play_pause_dialog.setImageResource(com.example.nmreaderlib.R.drawable.icon_play);
                        } else {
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
                            mp.pause();
                            iv_play_pause.setImageResource(com.example.nmreaderlib.R.drawable.icon_play);
                            iv_play_pause_dialog.setImageResource(com.example.nmreaderlib.R.drawable.icon_play);
                        } else {
                            mp.start();
                            iv_play_pause.setImageResource(com.example.nmreaderlib.R.drawable.icon_pause);
                            iv_play_pause_dialog.setImageResource(com.example.nmreaderlib.R.drawable.icon_pause);
                        }
                    } else {
                        Log.d("mytag", "iv_play_pause: Mp Null..");
                    }

                }
            });
            tv_track_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mBottomSheetDialog.show();
                    sb_track.setVisibility(View.VISIBLE);
                    exoPlayerp.setVisibility(View.GONE);
                    // Full screen
                    setupFullHeight(mBottomSheetDialog);
                    updatePodcastUIListner.closePodcast();
                    ll_play_time.setVisibility(View.VISIBLE);

                }
            });
            // Same hand-off to the host as in the other branch, with the freshly wired listeners.
            updatePodcastUIListner.removeAllPodcastViews();
            updatePodcastUIListner.showPodcastPlayer(podcastLayout);

        }


    }

    /**
     * Finds the Material bottom-sheet frame by its id, sets its height to the window height and
     * expands it. If the frame has no layout params, only the expansion applies.
     */
    private void setupFullHeight(BottomSheetDialog bottomSheetDialog) {
        FrameLayout bottomSheet = (FrameLayout) bottomSheetDialog.findViewById(R.id.design_bottom_sheet);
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
     * Releases the player without calling stop(); the caller must make sure mp is non-null.
     */
    private void stopPlaying() {
        mp.release();
        mp = null;
    }

    /**
     * Links the track seekbar and the skip buttons to mp. Progress is in milliseconds: the maximum
     * is the duration and the progress is the current position, so a user drag seeks straight to
     * that value. If the player is not playing yet, onPrepared sets the maximum later.
     */
    private void seekbarchange(SeekBar sb_track, ImageView iv_track_forward, ImageView iv_rewind) {

        if (mp != null && mp.isPlaying()) {
            sb_track.setMax(mp.getDuration());
            Log.d("mytag", "Duration " + mp.getDuration());

        }


        // This runnable re-posts itself every 50 ms. Each call to seekbarchange replaces the
        // previous one, and it is removed when the fragment is destroyed.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                try {

                    // Only a playing player updates the UI. A paused or null player leaves the
                    // last values in place while the loop keeps polling.
                    if (mp != null && mp.isPlaying()) {
                        calculateTotalTime();
                        sec = mp.getCurrentPosition();
                        Log.d("mytag", "run: fromUserSb::" + fromUserSb);
                        Log.d("mytag", "run: sec::" + sec);
                        Log.d("mytag", "run: sec Duration::" + mp.getDuration());
                        if (!fromUserSb) {
                            sb_track.setProgress(mp.getCurrentPosition());
                        } else {
                            sb_track.setProgress(mp.getCurrentPosition());
                        }
                        Log.d("mytag", "Run:" + sec + "::" + (sec * 100) / mp.getDuration());
                        Log.d("mytag", "run: sec Progress::" + sb_track.getProgress());
                        // Change the display time
                        long seconds = mp.getCurrentPosition() / 1000;
                        long hr = seconds / 3600;
                        long rem = seconds % 3600;
                        long mn = rem / 60;
                        long sec = seconds % 60;
                        String timeFormatted = String.format("%02d:%02d:%02d", hr, mn, sec);
                        Log.d("mytag", "run: " + timeFormatted);
                        tv_play_time.setText(timeFormatted);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("mytag", "run:s Exc::" + e);
                }
                // Reposts even after an exception, so a single failed tick does not stop the
                // updates.
                handler.postDelayed(this, 50);
            }
        }, 0);

        sb_track.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                if (mp != null) {
                    // this method will call after progress changed
                    Log.d("mytag", "onProgressChanged: progress::" + progress);
                    // Only user drags seek. The poll's own setProgress calls arrive with fromUser
                    // false and are ignored, so the poll never seeks the player.
                    if (fromUser) {
                        // this method will call when user will touch the seekbar
                        mp.seekTo(progress);
                        sb_track.setProgress(progress);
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


        iv_track_forward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A released player (a second tap on the podcast stops it) has nothing to seek.
                if (mp == null) return;
                // get current song position
                mp.getCurrentPosition();
                Log.d("mytag", "onClick: iv_track_forward currentProgressSeek:: " + sb_track.getProgress());

                // The null check above has to come first, because forwardPodcast reads mp
                // directly.
                forwardPodcast();

            }
        });
        iv_rewind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mp == null) return;
                mp.getCurrentPosition();
                Log.d("mytag", "onClick: iv_rewind currentProgressSeek:: " + sb_track.getProgress());

                // rewinding podcast
                rewindPodcast();
            }
        });

    }

    /**
     * Formats the duration as hh:mm:ss in the same way as the play time, on every poll tick while
     * playing. Example: 5400000 ms is 5400 s, shown as 01:30:00.
     */
    private void calculateTotalTime() {
        if (mp != null && mp.isPlaying()) {
            Log.d("mytag", "calculateTotalTime: ");
            long seconds = mp.getDuration() / 1000;
            long hr = seconds / 3600;
            long rem = seconds % 3600;
            long mn = rem / 60;
            long sec = seconds % 60;
            String timeFormatted = String.format("%02d:%02d:%02d", hr, mn, sec);
            tv_total_time.setText(timeFormatted);
            Log.d("mytag", "calculateTotalTime: Duration:" + timeFormatted);
        }

    }

    /**
     * Needs a non-null mp; the button listener checks this. Example: at 50000 ms with a 60000 ms
     * duration, the jump would pass the end, so it seeks to 60000; at 20000 ms it seeks to 50000.
     */
    public void forwardPodcast() {
        int currentPosition = mp.getCurrentPosition();
        Log.v("mytag", "forwardSong currentPosition" + mp
                .getCurrentPosition());
        Log.v("mytag", "forwardSong getDuration" + mp
                .getDuration());
        Log.v("mytag", "forwardSong forwaodTime::" + currentPosition
                + seekForwardTime);
        // check if seekForward time is lesser than song duration
        if (currentPosition + seekForwardTime <= mp.getDuration()) {
            // forward song
            mp.seekTo(currentPosition + seekForwardTime);
        } else {
            // forward to end position
            Log.v("mytag", "forwardSong else state");
            mp.seekTo(mp.getDuration());
        }
    }

    /**
     * Needs a non-null mp; the button listener checks this. It seeks 10 s back, for example from
     * 45000 ms to 35000 ms.
     */
    public void rewindPodcast() {
        // get current song position
        int currentPosition = mp.getCurrentPosition();
        Log.v("mytag", "rewindSong currentPosition" + mp
                .getCurrentPosition());
        if (currentPosition - seekForwardTime <= mp.getDuration()) {
            mp.seekTo(currentPosition - seekBackwardTime);
        } else {
            Log.v("mytag", "rewindSong else state");
            mp.seekTo(mp.getDuration());
        }
    }

    /**
     * Needs the fragment attached to an Activity, since the context is cast to one. It returns the
     * display height in pixels, which setupFullHeight gives to the bottom sheet.
     */
    private int getWindowHeight() {
        // Calculate window height for fullscreen use
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;

        return height;
    }

    /**
     * Logged-out readers get the WebView height in its layout params set to 200 and the premium
     * overlay shown. For a podcast article, both the overlay and the podcast row are hidden. For
     * logged-in readers the choice waits for the subscription lookup.
     */
    private void hideArticleContent() {
        Log.d("setDetails", "hideArticleContent: ");
        if (!SharedPreferenceManager.loggedIn(getActivity())) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) wv_article_detail.getLayoutParams();
            layoutParams.height = 200;
            wv_article_detail.setVisibility(View.VISIBLE);
            ll_ediotion_article_detail_premium.setVisibility(View.VISIBLE);
            if (isPodcast) {
                ll_podcast_container.setVisibility(View.GONE);
                ll_ediotion_article_detail_premium.setVisibility(View.GONE);
            }
        } else {
            if (SharedPreferenceManager.loggedIn(getActivity())) {
                checkSubscriptionsAndHideContent();
            }
        }
    }

    /**
     * Reverses the cut: WRAP_CONTENT height, WebView visible, overlay hidden, and the podcast row
     * shown again for podcast articles.
     */
    private void showArticleContent() {
        try {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) wv_article_detail.getLayoutParams();
            layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            wv_article_detail.setLayoutParams(layoutParams);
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
     * Builds the logged-in URL from the store key and the device id and loads the user detail
     * asynchronously. A user with a subscription changes nothing, and so does a null user. A user
     * without a subscription gets the 200 px cut. An exception while building the request is
     * logged.
     */
    private void checkSubscriptionsAndHideContent() {
        try {
            String loggedinUrl = CoreApiConstants.getLoggedinUrl(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), CoreApiConstants.getDeviceId(Core.getInstance().getCoreSetup().getAppContext()));
            Log.d("mytag", "checkSubscriptionsAndHideContent: getLoggedInUrl:: " + loggedinUrl);
            Subscription.startLoadingUserDetail(loggedinUrl, new Subscription.OnUserDetailListener() {
                @Override
                public void onUserLoaded(UserDetailDto userInfo) {
                    if (userInfo != null) {
                        userInfoObj = userInfo;
                        Log.d("mytag", "checkSubscriptionsAndHideContent: onUserLoaded userInfo email:" + userInfo.email);
                        if (userInfo.subscription != null) {
                            Log.d("mytag", "checkSubscriptionsAndHideContent: onUserLoaded userInfo subscriptionTitle::" + userInfo.subscription.subscriptionTitle);
                        } else {
                            Log.d("mytag", "checkSubscriptionsAndHideContent: onUserLoaded No Subscriptions..::");
                            // The WebView is clipped to the same 200 px preview used for
                            // logged-out readers.
                            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) wv_article_detail.getLayoutParams();
                            layoutParams.height = 200;
                            wv_article_detail.setLayoutParams(layoutParams);
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "checkSubscriptionsAndHideContent: EXC::" + e);
        }
    }

    @Override
    public void onLoggedIn() {
        // Runs setDetails again so the premium check uses the new login state, then shows the
        // sound button when accessAllowed holds.
        setDetails(articleObj);
        if (accessAllowed) {
            iv_sound_btn.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Prepares the speech text off the main thread and queues it on the engine once done.
     */
    protected class ComputeSpeechTextAsynchTask extends
            AsyncTask<Void, Void, List<String>> {
        ArticleDTO articleObj;

        public ComputeSpeechTextAsynchTask(ArticleDTO articleObj) {
            this.articleObj = articleObj;
        }


        @Override
        protected List<String> doInBackground(Void... arg0) {
            // Title, intro and description are joined without separators and their HTML is
            // stripped. The task writes the fragment's ttsContent and ttsList from the background
            // thread, so overlapping tasks share one list.
            ttsContent = Html.fromHtml(articleObj.articleTitle + intro + description).toString().trim();
            ttsList.clear();
            Log.d("mytag", "doInBackground: ttsContent:: " + ttsContent);
            // TextToSpeech.speak takes at most getMaxSpeechInputLength characters per call, so the
            // text is cut into 3999-character pieces. Example: 9000 characters give pieces of
            // 3999, 3999 and 1002. An empty article still yields one empty piece.
            if (ttsContent.length() > 3999) {
                ttsList.addAll(Splitter.fixedLength(3999).splitToList(ttsContent));
            } else
                ttsList.add(ttsContent);
            return ttsList;
        }

        @Override
        protected void onPostExecute(List<String> result) {
            // If onStop shut the engine down while the task ran, textToSpeech is null or ttsWorks
            // is false, and nothing is spoken.
            if (ttsWorks && textToSpeech != null && result != null) {
                if (result.size() > 0) {
                    for (int i = 0; i < result.size(); i++) {
                        // The first piece uses QUEUE_FLUSH to drop anything still queued from an
                        // earlier tap; later pieces use QUEUE_ADD so they play in order.
                        if (i == 0)
                            textToSpeech.speak(result.get(i),
                                    TextToSpeech.QUEUE_FLUSH, null, null);
                        else
                            textToSpeech.speak(result.get(i),
                                    TextToSpeech.QUEUE_ADD, null, null);
                    }
                } else {
                    iv_sound_btn.setImageResource(R.drawable.ic_speak_on);
                    textToSpeech.stop();
                }
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Runs from onResume. A favorite article shows in full at once, and one flagged isFromReader
     * is marked free. Otherwise, when online, it calls the remaining-time API with the store key,
     * the device id and the category, and the answer arrives in onArticleRemainingTimeListener.
     * Offline, nothing is requested.
     */
    private void functionality() {
        Log.d("mytag", "functionality called: ");
        if (isFavorite) {
            showArticleContent();
            if (articleObj.isFromReader) {
                isFree = true;
            }
        } else {
            boolean isOnLine = InternetUtility.isInternetAvailable(getActivity());
            if (isOnLine) {
                try {
                    String articleRemainingTimeURL1 = null;
                    try {
                        // If building the URL throws, articleRemainingTimeURL1 stays null and is
                        // passed on as is.
                        articleRemainingTimeURL1 = CoreApiConstants.getArticleRemainingTimeURL(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), CoreApiConstants.getDeviceId(Core.getInstance().getCoreSetup().getAppContext()));
                        Log.d("mytag", "functionality: articleRemainingTimeURL1: " + articleRemainingTimeURL1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    if (categoryTitle != null) {
                        if (categoryTitle.length() > 0) {
                            // The field itself is replaced by its URL-encoded form.
                            categoryTitle = URLEncoder.encode(categoryTitle, "utf-8");
                        }
                    }
                    String storeKey = CoreConstant.storeKey;
                    String deviceId = CoreApiConstants.getDeviceId(getActivity().getApplicationContext());
                    Article.getTimeRemainingAPIUsingRetrofit(articleRemainingTimeURL1, storeKey, "get", deviceId, categoryTitle, this);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Checking if the Article is Favorite or Not
        if (articleObj != null) {
            // isFavorite is refreshed here, before functionality reads it.
            ArticleDTO favArticle1 = FileUtility.getFavArticle(Core.getInstance().getCoreSetup().getAppContext(), articleObj.articleId);
            if (favArticle1 == null) {
                isFavorite = false;
            } else {
                isFavorite = true;
            }
        }
        if (textToSpeech == null) {
            // Creates the engine again after onStop shut it down.
            initTTS();
        }
        functionality();
    }


    // Article Remaining Time Api
    @Override
    public void onArticleRemainingTimeListener(ArticleRemainingTimeDto articleRemainingTimeDto) {
        // Stores a non-null response in memory, on disk and on articleObj. With the latest stored
        // response it then sets remaining_article_count to availableMonth plus availablePermanent
        // (2 and 3 give 5) and sets is_read from whether the article is in the history. These
        // fields only affect the view on the next setDetails call.
        try {
            if (articleRemainingTimeDto != null) {
                this.articleRemainingTimeDto = articleRemainingTimeDto;
                FileUtility.writeUpdateArticleRemainingTime(Core.getInstance().getCoreSetup().getAppContext(), articleRemainingTimeDto);
                articleObj.remainingTimeDto = this.articleRemainingTimeDto;
                Log.d("mytag", "onArticleRemainingTimeListener: read:: " + articleRemainingTimeDto.read);
            }
            if (this.articleRemainingTimeDto != null) {
                Log.d("mytag", "remaining_article_count: FD availableMonth:" + articleRemainingTimeDto.availableMonth);
                Log.d("mytag", "remaining_article_count: FD availablePermanent:" + articleRemainingTimeDto.availablePermanent);
                remaining_article_count = this.articleRemainingTimeDto.availableMonth + this.articleRemainingTimeDto.availablePermanent;
                Log.d("mytag", "remaining_article_count: " + remaining_article_count);
                if (FileUtility.getHistoryArticle(Core.getInstance().getCoreSetup().getAppContext(), articleObj.articleId) == null) {
                    // Article not available in History... Not read.
                    Log.d("mytag", "onArticleRemainingTimeListener: History Article Null.. Article not read previously ");
                    is_read = false;
                } else {
                    // Article History present. Already Read.
                    Log.d("mytag", "onArticleRemainingTimeListener: History Available.. Article previously read ");
                    is_read = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "onArticleRemainingTimeListener: EXC: " + e);
        }
    }


    private void makeArticleAsRead(int articleID, String catTitle) {
        try {

            CommonUtility.showLog("Article MarkHistory = " + CoreApiConstants.getMarkArticleReadURL(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), articleID, CoreApiConstants.getDeviceId(Core.getInstance().getCoreSetup().getAppContext())) + "\n StartTime =" + System.currentTimeMillis());
            String encodedCatTitle = URLEncoder.encode(catTitle, "utf-8");

            Article.markArticleAsRead(CoreApiConstants.getMarkArticleReadURL(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), articleID, CoreApiConstants.getDeviceId(Core.getInstance().getCoreSetup().getAppContext())) + "&cat=" + encodedCatTitle, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onArticleRead(ArticleReadDto articleReadDto) {
        try {
            CommonUtility.showLog("Article MarkHistory EndTime =" + System.currentTimeMillis());
            // On a non-null response it shows the content, rebuilds the view and adds the article
            // to the history, so a later onArticleRemainingTimeListener sets is_read.
            if (articleReadDto != null) {
                showArticleContent();
                setDetails(articleObj);
                FileUtility.addArticleToHistory(Core.getInstance().getCoreSetup().getAppContext(), articleObj);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
