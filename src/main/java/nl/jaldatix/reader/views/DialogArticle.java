/*
 * Shows one article of an edition full-screen over a PDF reader, with the article's text, images,
 * font-size control, speech, sharing and favorites. Callers must call setEdition and setArticle
 * before the dialog is first shown, because onCreate reads the edition's article list and the
 * chosen article. onCreate binds the views, removes duplicate articles, finds the article's
 * position and restores the saved font step. setProg then calls setDetails, which does the first
 * render and each later one. All button clicks go through onClick: previous and next move through
 * the article list and re-render, the sound button chunks text for speech in a background task,
 * and the close and PDF buttons move the PDF view to the current article's page before dismissing.
 * A nested pager adapter can also build one WebView page per module from the HTML layout helpers.
 */
package nl.jaldatix.reader.views;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.text.Html;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.artifex.mupdfdemo.MuPDFActivity;
import com.artifex.mupdfdemo.MuPDFCore;
import com.example.nmreaderlib.R;
import com.gallelio.util.HelperFunctions;
import com.viewpagerindicator.CirclePageIndicator;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import nl.jaldatix.ReaderConstants;
import nl.jaldatix.SPLib;
import nl.jaldatix.activity.PreviewActivity;
import nl.jaldatix.activity.WebActivity;
import nl.jaldatix.dto.ArticleDTO;
import nl.jaldatix.reader.adapters.ArticleImageAdapter;
import nl.jaldatix.reader.magazine.Article;
import nl.jaldatix.reader.magazine.Edition;
import nl.jaldatix.reader.magazine.Page;
import nl.jaldatix.utility.BaseFileUtility;
import nl.jaldatix.utility.SeekbarIntervals;
import nl.jaldatix.utility.SharedPreferenceManagerReaderMod;

import org.joda.time.format.ISODateTimeFormat;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The dialog is its own click listener. The string fields below hold the values parsed from the
 * current article, and setDetails rebuilds them on every render.
 */
public class DialogArticle extends Dialog implements View.OnClickListener {
    /**
     * Cached by getSeekbarWithIntervals. onClick reads this field directly, which works because
     * onCreate calls the getter before any click can arrive.
     */
    private SeekbarIntervals SeekbarWithIntervals = null;

    /**
     * CSS font sizes inserted into the WebView markup. setProg replaces both for steps 0 to 4, so
     * these defaults matter only until onCreate's first setProg call.
     */
    private String IntroSize = "30px";
    private String DescSize = "16px";

    public RelativeLayout article_image_container;

    public Context mContext;

    protected TextView latestMagTv;
    protected View detailLayout, detailView;

    protected TextView specialMagTv;
    protected View articleDetailLl;

    protected TextView titleTv;

    protected TextView subTitleTv;

    protected TextView authorTv;

    protected TextView dateTv;

    protected TextView categoryTv;

    protected ViewPager articleVp;
    protected ArticleImageAdapter imageAdapter;
    protected ImageView previewIv;
    protected ImageView shareBtn, btn_pdfView;
    protected ImageView resizeBtn;
    protected ImageView favoriteBtn;
    protected TextView buyBtn;
    protected TextView subscribeBtn;

    protected WebView detailWv;
    protected Button closeIv;

    /**
     * Changed by one on each previous or next click. currentPos is the value that selects the
     * article.
     */
    protected int selectedPos;

    /**
     * When true, onCreate makes the previous and next buttons visible before the edge checks hide
     * one of them.
     */
    protected boolean isFavorite;

    protected ImageView searchBtn, soundBtn, previousBtn, nextBtn;

    protected TextView picCount;
    protected ImageView camView;

    protected CirclePageIndicator mIndicator;

    protected ScrollView theScrollView;

    private ViewPager mViewPager;

    protected View remainingLL;
    protected TextView remainingTimeValuesTv;

    protected View contentLayout;
    protected View nextPreviousView;
    protected View purchaseLayout;

    protected LinearLayout magazineContentLl;
    protected TextToSpeech textToSpeech;
    public OverlayView overlayView;
    protected ProgressDialog progressDialog;
    private Page mpage;
    /**
     * currentPos is articledata's index in articleList. currentPageNo is that article's page
     * number, which the close and PDF buttons pass to the PDF view.
     */
    private int currentPos = 0, currentPageNo = 0;
    /**
     * The complex-image values are not reset at the start of setDetails, so a JSON entry missing a
     * key leaves the value from the last type-49 content that had it.
     */
    private String cmplxImage = "";

    protected TextView cmplxCaption;
    private String cmplxCap = "";

    protected TextView cmplxCredit;
    private String cmplxCrd = "";

    protected String subTitle = "";
    protected String description = "";

    protected String title = "";
    protected String intro = "";

    protected boolean isSizeChanged = false;
    /**
     * Image URLs for the current article. They are passed to the image adapter and to the preview
     * activity, and setDetails clears and refills the list on every render.
     */
    protected ArrayList<String> imgUrlList = new ArrayList<>();

    protected List<Article> articleList;
    /**
     * Filled by ComputeSpeechTextAsynchTask with the text split into chunks the speech engine
     * accepts.
     */
    protected List<String> ttsList = new ArrayList<>();
    protected String ttsContent;
    protected String categoryTitle = "";
    protected String shareURL = "";
    protected String layoutModifier = "";
    /**
     * Set by setModules. DialogArticleAdapter reads it for its page count and for each page's
     * article id.
     */
    private ArrayList<nl.jaldatix.reader.magazine.Module> mModules;
    private Edition mEdition;
    private Article articledata;
    private int mActive;
    private MuPDFCore mCore;
    /**
     * Becomes true only when the speech engine reports a status other than ERROR. Most speech
     * calls check this flag first.
     */
    private boolean ttsWorks = false;
    SPLib spLib;

    /**
     * The speech engine starts asynchronously. onInit runs later, so until then ttsWorks is false
     * and a sound-button click only reaches showNoTTS.
     */
    public DialogArticle(Context context) {
        super(context, R.style.full_screen_dialog);
        mContext = context;
        Log.e("FireStarted", "fire");
        // If the engine constructor throws, the trace is printed and textToSpeech stays null.
        try {
            this.textToSpeech = new TextToSpeech(this.mContext, new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int status) {
                	
                	// The language code comes from a string resource, so each build can set its
                	// own speech language.
                	String langCode = mContext.getResources().getString(R.string.tts_lang);
                	if (status != TextToSpeech.ERROR) {
                		// Rate and pitch of 0.8 are slightly below the engine's normal value of
                		// 1.0.
                		textToSpeech.setLanguage(new Locale(langCode));
                		textToSpeech.setSpeechRate(0.8f);
                		textToSpeech.setPitch(0.8f);
                		ttsWorks = true;
                	}
                	else{
                		showNoTTS();
                	}
                }
            }, "com.google.android.tts");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setEdition(Edition edition) {
        this.mEdition = edition;
    }

    /**
     * Stores the inputs for the nested pager adapter. active is the module position in use.
     */
    public void setModules(int active, ArrayList<nl.jaldatix.reader.magazine.Module> modules, MuPDFCore core) {
        this.mModules = modules;
        this.mActive = active;
        this.mCore = core;
    }
	/**
	 * Uses the preference key "true" as a first-run flag. On the first run the key is missing, so
	 * it is written as true and the popup is shown. On later runs the popup appears as long as the
	 * stored value is still true.
	 */
	private void showSettingDialog(){

		Log.d("mytag", "IsFirstTime: " + spLib.getPrefBoolean("true"));

        if(spLib.checkSharedPrefs("true")){
            if(spLib.getPrefBoolean("true")){
                SettingViews.showPreferedSettingPopup(getContext());
            }
        }else {

            // commit writes the value before returning, so the check just below reads the new
            // true.
            spLib.sharedpreferences.edit().putBoolean("true", true).commit();
            Log.d("mytag", "isFirstTime Added: ");

            if (spLib.getPrefBoolean("true")) {
                SettingViews.showPreferedSettingPopup(getContext());
            }
        }
    }

	
    /**
     * The order of steps matters here. The views and spLib are bound first, setListeners runs
     * before the first render, setProg does that first render through setDetails, and the settings
     * popup comes last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stretches the dialog window to the full screen in both directions.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(R.layout.dialog_article_reader);

        detailLayout = findViewById(R.id.detail_ll);
        articleDetailLl = findViewById(R.id.article_detail_ll);
        remainingLL = findViewById(R.id.remainingarticles_ll);
        theScrollView = (ScrollView) findViewById(R.id.theScrollView);
        purchaseLayout = findViewById(R.id.article_detail_purchase_ll);
        purchaseLayout.setVisibility(View.GONE);
        contentLayout = findViewById(R.id.article_detail_content_ll);
        // Starts the article text at the top rather than at a scroll position kept by the layout.
        theScrollView.fullScroll(ScrollView.FOCUS_UP);
        theScrollView.smoothScrollTo(0, 0);

        latestMagTv = (TextView) findViewById(R.id.latest_tv);
        specialMagTv = (TextView) findViewById(R.id.special_tv);
        titleTv = (TextView) findViewById(R.id.title_tv);
        titleTv.setTextSize(44);
        subTitleTv = (TextView) findViewById(R.id.subtitle_tv);
        authorTv = (TextView) findViewById(R.id.person_tv);
        dateTv = (TextView) findViewById(R.id.date_tv);
        picCount = (TextView) findViewById(R.id.pic_count);
        camView = (ImageView) findViewById(R.id.cam_view);
        article_image_container = (RelativeLayout) findViewById(R.id.article_image_container);
        categoryTv = (TextView) findViewById(R.id.category_tv);

        articleVp = (ViewPager) findViewById(R.id.article_vp);
        previewIv = (ImageView) findViewById(R.id.preview_iv);
        shareBtn = (ImageView) findViewById(R.id.share_btn);
        btn_pdfView = (ImageView) findViewById(R.id.btn_pdf_view);
        resizeBtn = (ImageView) findViewById(R.id.resize_btn);
        favoriteBtn = (ImageView) findViewById(R.id.favourite_btn);
        // The favorite button is hidden here, but setDetails still updates its icon.
        favoriteBtn.setVisibility(View.GONE);
        soundBtn = (ImageView) findViewById(R.id.sound_btn);
        soundBtn.setImageResource(R.drawable.ic_speak_off);
        previousBtn = (ImageView) findViewById(R.id.ib_previous);
        nextBtn = (ImageView) findViewById(R.id.ib_next);
        buyBtn = (TextView) findViewById(R.id.buy_btn);
        subscribeBtn = (TextView) findViewById(R.id.subscribe_btn);
        // showSettingDialog at the end of onCreate needs spLib, so it must be created here.
        spLib = new SPLib(mContext);

        detailWv = (WebView) findViewById(R.id.detail_wv);
        detailWv.getSettings().setDefaultTextEncodingName("utf-8");
        detailWv.setFocusable(false);
        closeIv = (Button) findViewById(R.id.article_detail_close_iv);
        mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
        remainingTimeValuesTv = (TextView) findViewById(R.id.remainingTimeValues_tv);
        magazineContentLl = (LinearLayout) findViewById(R.id.magazine_content_ll);


        // articleList refers to the edition's own list, so the duplicate removal below changes
        // mEdition.Articles too. A null edition or article throws here.
        articleList = mEdition.Articles;
        removeDuplicatesFromArticlesList();
        Log.d("mytag", "Articles List: " + articleList.size());
        
        // indexOf compares with equals. If articledata is not in the list, currentPos is -1 and
        // neither edge check below hides a button.
        currentPos = articleList.indexOf(articledata);
        currentPageNo = articledata.PageNumber;
        
        if (isFavorite) {
        	previousBtn.setVisibility(View.VISIBLE);
        	nextBtn.setVisibility(View.VISIBLE);
		}
        
        // The value 4 is View.INVISIBLE, which hides the button but keeps its space in the layout.
        // A one-article list takes only the first branch; its next button is hidden on the first
        // next click, because onClick rechecks the end.
        if (currentPos == 0) {
			previousBtn.setEnabled(false);
			previousBtn.setVisibility(4);
		}
		else if(currentPos == articleList.size()-1){
			nextBtn.setEnabled(false);
			nextBtn.setVisibility(4);
		}

        // Labels shown along the font-size seekbar, in display order.
        List<String> intervals = getIntervals();
        getSeekbarWithIntervals().setIntervals(intervals);
        // Restores the saved font step. setProg below applies it, renders the article and saves
        // the step back.
        getSeekbarWithIntervals().setProgress(SharedPreferenceManagerReaderMod.getFontSize(getContext()));
        setListeners();
        setProg(getSeekbarWithIntervals().getProgress());
        // The listener is attached after the first render. From then on every progress change
        // renders the article again at the new size.
        getSeekbarWithIntervals().setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
                Log.e("omega seek","progress: "+progress);
                Log.e("omega seek","fromUser: "+fromUser);
                setProg(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {

            }
        });

		// The popup is shown only after the article content is ready.
		showSettingDialog();

    }
    
    /**
     * Maps a seekbar step to CSS sizes, then saves the step and renders again. For example, step 2
     * gives 22px for the intro and 18px for the description. A step outside 0 to 4 keeps the
     * previous sizes but is still saved.
     */
    private void setProg(int i)
    {
        if (i ==0)
        {
            IntroSize = "16px";
            DescSize = "13px";
        }
        else if (i ==1)
        {
            IntroSize = "18px";
            DescSize = "16px";
        }
        else if (i ==2 )
        {
            IntroSize = "22px";
            DescSize = "18px";
        }
        else if (i ==3)
        {
            IntroSize = "26px";
            DescSize = "21px";
        }
        else if (i ==4)
        {
            IntroSize = "28px";
            DescSize = "24px";
        }
        SharedPreferenceManagerReaderMod.setFontSize(getContext(),i);
        setDetails();
    }

    /**
     * Double-brace initialization: the inner block runs as the instance initializer of an
     * anonymous ArrayList subclass.
     */
    private List<String> getIntervals()
    {
        return new ArrayList<String>()
        {
            {
                add("x1.0");
                add("x1.5");
                add("x2.0");
                add("x2.5");
            }
        };

    }

    /**
     * Looks the view up once, on the first call, and returns the cached reference afterward.
     */
    private SeekbarIntervals getSeekbarWithIntervals()
    {
        if (SeekbarWithIntervals == null)
        {
            SeekbarWithIntervals = (SeekbarIntervals) this.findViewById(R.id.seekbarWithIntervals);
        }

        return SeekbarWithIntervals;
    }

    /**
     * Every listener is this dialog, so all clicks arrive in onClick, which branches on the view
     * id.
     */
    private void setListeners() {
        previewIv.setOnClickListener(this);
        buyBtn.setOnClickListener(this);
        previousBtn.setOnClickListener(this);
        nextBtn.setOnClickListener(this);
        shareBtn.setOnClickListener(this);
        resizeBtn.setOnClickListener(this);
        btn_pdfView.setOnClickListener(this);
        latestMagTv.setOnClickListener(this);
        specialMagTv.setOnClickListener(this);
        soundBtn.setOnClickListener(this);
        favoriteBtn.setOnClickListener(this);

        subscribeBtn.setOnClickListener(this);
        closeIv.setOnClickListener(this);
    }

    /**
     * Only stores the article and does not redraw. The callers in onClick call setDetails
     * afterward.
     */
    public void setArticle(Article art) {
        this.articledata = art;
    }


    /**
     * Rebuilds every view from articledata. It runs on first display, on every font-size change
     * and on previous/next, so each piece of state it fills is reset or overwritten here. Fields
     * such as subTitle, intro and layoutModifier are reset first, so an article that lacks that
     * content type does not keep the previous article's value.
     */
    protected void setDetails() {
        Log.d("DEVR-ARTICLE", "setDetails CALLED ! ! ! ! ! ! ! ! ! ");
        // A null result from the favorites store means the article is not a favorite.
        if (favoriteBtn != null) {


            if (BaseFileUtility.getFavArticle(mContext, articledata.getIntID()) == null) {
                favoriteBtn.setImageResource(R.drawable.ic_fav_no);
            } else {
                favoriteBtn.setImageResource(R.drawable.ic_fav_yes);
            }

        }
        // These clients are replaced again further down, before the page is loaded.
        if (detailWv != null) {
            detailWv.invalidate();
            Log.d("DEVRTEST", "webview bestaat! " + detailWv.getHeight() + " >> " + detailWv.getContentHeight() + " >> " + detailWv.getMeasuredHeight());
            detailWv.setWebChromeClient(new WebChromeClient());
            detailWv.setWebViewClient(new WebViewClient());
        }
        imgUrlList.clear();
        intro = "";
        subTitle = "";
        description = "";
        shareURL = "";
        layoutModifier = "";
        subTitleTv.setText("");
        dateTv.setText("");
        authorTv.setText("");
        // The image container is shown by default. A layout modifier of "1" or "2" can hide it
        // later in this method.
        article_image_container.setVisibility(View.VISIBLE);
        // Notifies the adapter right after the list is cleared, so the pager does not keep entries
        // from the previous article.
        if (imageAdapter != null) {
            imageAdapter.notifyDataSetChanged();
        }

        // This first pass over the content only logs it. All rendering happens in the second pass.
        for (Article.Content content : articledata.Content) {
            int isType = content.isType;
            Log.e("DialogArticle", "content: " + content.Content + "fieldId: " + isType);
        }

        // Content entries are handled in list order, so a later entry of the same type overwrites
        // an earlier one. Type 49 entries are the exception: each one adds an image.
        for (Article.Content content : articledata.Content) {
            int isType = content.isType;
            String value = content.Content;
            switch (isType) {
                // title
                case 1:
                    // title is kept even when it is null, because sharing and speech read the
                    // field directly.
                    title = value;
                    if (value != null) {
                        titleTv.setText(value);
                    }
                    break;
                // subtitle
                case 5:
                    Log.e("Dialog Article", "Inside Subtitle: ");
                    // An empty subtitle leaves the subtitle view's visibility unchanged.
                    if(!value.isEmpty()) {
                        subTitle = value;
                        subTitleTv.setText(value);
                        Log.e("Dialog Article", "Subtitle: " + subTitle);
                        if (subTitle.isEmpty()) {
                            subTitleTv.setVisibility(View.GONE);
                        } else {
                            subTitleTv.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                // intro
                case 6:
                    // The intro is only stored here. After the loop it is wrapped in its own
                    // styled block at the top of the WebView body.
                    intro = value;
                    Log.e("Dialog Article", "Inside intro: " + intro);
                    break;

                // publication date
                case 4:
                    // The date patterns are tried in order, and the first that parses sets the
                    // text. For example, "2021-3-05T10:00:00" matches the first pattern and shows
                    // as "05 March 2021" in the default locale. If none matches, dateTv stays
                    // empty.
                    if (!value.equals("")) {
                        List<String> formats = new ArrayList<>();
                        formats.add("yyyy-M-dd'T'HH:mm:ss");
                        formats.add("yyyy-M-dd'T'HH:mm:ssZ");
                        formats.add("EEE, dd MMM yyyy HH:mm:ss Z");
                        formats.add("yyyy-M-dd'T'HH:mm:ss");
                        formats.add("d-M-yyyy");
                        formats.add("d/M/yyyy");

                        // The target pattern writes the full month name in the device's default
                        // locale.
                        SimpleDateFormat targetFormat = new SimpleDateFormat("dd MMMM yyyy", Locale.getDefault());

                        for (String format : formats) {
                            SimpleDateFormat pubFormat = new SimpleDateFormat(format);

                            try {
                                Date pubDate = pubFormat.parse(value);
                                String pubDateString = targetFormat.format(pubDate);
                                dateTv.setText(pubDateString);
                                // This break ends only the loop over patterns. The break after the
                                // loop ends the switch case.
                                break;
                            } catch (ParseException e) {
                                Log.e("DEVR_date", "pattern error: " + format);
                            }
                        }
                    }
                    break;
                case 47:
                    // Types 47 and 12 both write shareURL, so whichever of them comes later in the
                    // content list decides the shared link.
                    shareURL = value;
                    break;
                // complex image: JSON with image, caption and credit
                case 49: {
                    // The three keys are read in separate try blocks. A missing "caption" or
                    // "credit" then still lets the image through, because getString throws
                    // JSONException for a missing key. For example, JSON with only "image" and
                    // "caption" adds the image and sets the caption, and cmplxCrd keeps its
                    // earlier value.
                    try {
                        JSONObject categoryAttributeObject = new JSONObject(value);
                        cmplxImage = categoryAttributeObject.getString("image");
                        imgUrlList.add(cmplxImage);
                        if (imageAdapter != null) {
                            imageAdapter.notifyDataSetChanged();
                        }
                    } catch (JSONException e) {
                        Log.d("Error", e.toString());
                    }

                    try {
                        JSONObject categoryAttributeObject = new JSONObject(value);
                        cmplxCap = categoryAttributeObject.getString("caption");
                    } catch (JSONException e) {
                        Log.d("Error", e.toString());
                    }

                    try {
                        JSONObject categoryAttributeObject = new JSONObject(value);
                        cmplxCrd = categoryAttributeObject.getString("credit");
                    } catch (JSONException e) {
                        Log.d("Error", e.toString());
                    }

                    // The caption is shown only when it is non-empty and is not the literal text
                    // "null".
                    if (cmplxCap != null && cmplxCaption != null) {
                        if (cmplxCap.isEmpty() == false) {
                            if (cmplxCap.equals("null") == false) {
                                cmplxCaption.setVisibility(View.VISIBLE);
                                cmplxCaption.setText(cmplxCap);
                            }
                        }
                    }

                    if (cmplxCrd != null && cmplxCredit != null) {
                        if (cmplxCrd.isEmpty() == false) {
                            if (cmplxCrd.equals("null") == false) {
                                cmplxCredit.setText(cmplxCrd);
                                cmplxCredit.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                    break;
                }
                // author
                case 7:
                    // An empty author hides the author view instead of leaving an empty line.
                    if (value != null && authorTv != null) {
                        authorTv.setText(value);
                        if (value.isEmpty()) {
                            authorTv.setVisibility(View.GONE);
                        } else {
                            authorTv.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                // description
                case 2:
                    // The description is HTML. It fills the WebView below the intro and is also
                    // the body for sharing and speech.
                    description = value;
                    break;
                // category
                case 8:
                    // The category text is set directly. An empty value leaves an empty view.
                    categoryTv.setText(value);
                    break;
                // layout modifier
                case 43:
                    // "1" hides the image container at once. "2" is checked only after the loop,
                    // because image entries may come after the modifier.
                    layoutModifier = value.trim();
                    if (value.trim().equals("1"))
                    {
                        article_image_container.setVisibility(View.GONE);
                    }
                    break;
                case 12:
                    if(!value.isEmpty()) {
                        subTitle = value;
                        subTitleTv.setText(value);
                    }
                    // shareURL is replaced even when value is empty.
                    shareURL = value;
                    break;
            }
        }

        // Modifier "2" hides the image container only when no complex image was collected for this
        // article.
        if(layoutModifier.trim().equals("2"))
        {
            if(imgUrlList==null) {
                article_image_container.setVisibility(View.GONE);
            }
            else if(imgUrlList.size()<=0)
            {
                article_image_container.setVisibility(View.GONE);
            }
        }

        // getDimension returns pixels as a float, and the cast drops the fraction. The px sizes in
        // the markup then apply inside the styled blocks.
        detailWv.getSettings().setDefaultFontSize((int) mContext.getResources().getDimension(R.dimen.article_web_normal));
        // When the color reads back as a nine-character string with alpha, such as "#ff112233",
        // the alpha pair is removed to give "#112233". A string of any other length is used as it
        // is.
        String strColor = mContext.getResources().getString(R.color.magazine_title_text);
        if (strColor.length() == 9) {
            strColor = "#" + strColor.substring(3);
        }
        String replaced = "";

        // With no intro, replaced stays empty and the body holds only the description.
        if (intro != null && !intro.isEmpty())
        {
            String mIn = intro;
        replaced = "<div style=\"color:" + strColor + ";line-height: 1.7em;font-size: " + IntroSize + ";/*letter-spacing: 1px;*/ padding-bottom:10px\">" + mIn + "</div>";
        }
        detailWv.getSettings().setJavaScriptEnabled(true);

        detailWv.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        detailWv.getSettings().setLoadWithOverviewMode(true);
        detailWv.setWebChromeClient(new WebChromeClient());
        // Every link the user follows inside the article goes to NewsWebViewClient, which opens it
        // in WebActivity.
        detailWv.setWebViewClient(new NewsWebViewClient());
        Log.d("OMEGA-ARTICLE",replaced+"  ||  "+ description);
        Log.d("OMEGA-ARTICLE","Subtitle "+subTitle);
        Log.d("OMEGA-ARTICLE","Intro "+intro);

        
        // The intro block comes before the trimmed description, and both sit inside a block that
        // uses DescSize and the sans font. The fonts are loaded from the app's assets.
        detailWv.loadDataWithBaseURL(null, "<head><meta name='viewport' content='target-densitydpi=medium-dpi', width='device-width'/><style> @font-face {font-family: MyFont;src: url('file:///android_asset/fonts/georgiabold.ttf')} @font-face {font-family: MyFontSans;src: url('file:///android_asset/fonts/sourcesanssproregular.ttf')} body {font-family: MyFont;} p,table{font-family:%@;}  table{font-size:0.8em;} img{width:100% !important;height:auto !important; max-width: %ipx !important ;} iframe{width:100% !important;height:auto !important; max-width: %ipx ;} div{width:100% !important;height:auto !important; max-width: %ipx ;}html{}</style></head><body><body><div style='line-height: 1.7em;font-size: " + DescSize + ";  font-family: MyFontSans;'>" + replaced + description.trim().toString()  + "</div></body>", "text/html", "UTF-8", null);
        Log.e("Dialog Article", "web body : " + replaced);
        
        // TextView.length() is the length of the text currently shown, which is the count from the
        // previous render (or the layout's text on the first one). Any count of one character
        // hides the counter and camera icon, so "5" hides them and "12" keeps them.
        if(picCount.length() <= 1){
        	picCount.setVisibility(View.GONE);
        	camView.setVisibility(View.GONE);
		}
        // A placeholder entry keeps the pager from being empty, and the counter shows 0.
        if (imgUrlList.size() == 0) {
            imgUrlList.add("no_image");
            if (imageAdapter != null) {
                imageAdapter.notifyDataSetChanged();
            }
            picCount.setText("0");
        } else {
            picCount.setText("" + imgUrlList.size());
        }
        // The adapter is created once and then reused. Later renders change imgUrlList and notify
        // it.
        if (imageAdapter == null) {
            imageAdapter = new ArticleImageAdapter(mContext, imgUrlList, false);
        }
        imageAdapter.notifyDataSetChanged();
        // Setting the adapter to null and back makes the pager rebuild its pages for the new list.
        articleVp.setAdapter(null);
        articleVp.setAdapter(imageAdapter);
        // The indicator is bound only when there are two or more images. The statement after this
        // branch then hides the indicator in every case.
        if (imgUrlList.size() > 1) {
            articleVp.setOffscreenPageLimit(1);
            mIndicator.setViewPager(articleVp);
            mIndicator.setVisibility(View.VISIBLE);
        }
        else
        {
            mIndicator.setVisibility(View.GONE);
        }
        mIndicator.setVisibility(View.GONE);

    }

    /**
     * Needs imageAdapter already created by setDetails, because it notifies the adapter without a
     * null check.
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

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// After any render the list holds at least one entry, "no_image" when there were no
		// images, so this check passes whenever setDetails has run.
		if (id == R.id.preview_iv) {
			if (imgUrlList != null && imgUrlList.size(
					) > 0) {
				mContext.
						startActivity(new Intent(mContext,PreviewActivity.class)
								.putStringArrayListExtra("image_url_list", imgUrlList));
			}
		} else if (id == R.id.share_btn) {
		// Speech is stopped before sharing, and the speaker icon is reset to match.
		if (ttsWorks && textToSpeech.isSpeaking()) {
			soundBtn.setImageResource(R.drawable.ic_speak_off);
			textToSpeech.stop();
		}
			Log.e("DialogArticle", "title: " + title);
			Log.e("DialogArticle", "description: " + description);
			shareArticle(title, description);

		} else if (id == R.id.sound_btn) {
		// The icon switches to on at once. The background task then builds the text and queues it
		// when it finishes.
		if (ttsWorks) {
			if (!textToSpeech.isSpeaking()) {
				soundBtn.setImageResource(R.drawable.ic_speak_on);
				new ComputeSpeechTextAsynchTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
			}
			else{
				soundBtn.setImageResource(R.drawable.ic_speak_off);
				textToSpeech.stop();
			}
		}
		else{
			showNoTTS();
		}
		} else if (id == R.id.ib_previous) {
		
		// Already at the first article: only the previous button is hidden again.
		if (currentPos == 0) {
			previousBtn.setEnabled(false);
			previousBtn.setVisibility(4);
		}
		else{
			if (ttsWorks && textToSpeech.isSpeaking()) {
				soundBtn.setImageResource(R.drawable.ic_speak_off);
				textToSpeech.stop();
			}
			
			// Moving back from the last article makes the next button usable again.
			if (!nextBtn.isEnabled()) {
				nextBtn.setEnabled(true);
				nextBtn.setVisibility(View.VISIBLE);
			}
			// The position is looked up again from articledata rather than taken from currentPos.
			// For example, at index 3 the dialog shows index 2 and takes currentPageNo from that
			// article.
			int pos = articleList.indexOf(articledata);
			currentPos = pos;
			selectedPos--;
				if (currentPos > 0) {
				setArticle(articleList.get(currentPos-1));
				
				currentPos--;
				currentPageNo = articleList.get(currentPos).PageNumber;
				Log.d("mytag", "Page No: "+currentPageNo);

				setDetails();
			}

			if(currentPos == 0){
				previousBtn.setEnabled(false);
				previousBtn.setVisibility(4);
			}
		}
		
		} else if (id == R.id.ib_next) {
		// Already at the last article: only the next button is hidden again.
		if (currentPos == articleList.size()-1) {
			nextBtn.setEnabled(false);
			nextBtn.setVisibility(4);
		}
		else{
			
			if (textToSpeech.isSpeaking()) {
				soundBtn.setImageResource(R.drawable.ic_speak_off);
				textToSpeech.stop();
			}
			
			if (!previousBtn.isEnabled()) {
				previousBtn.setEnabled(true);
				previousBtn.setVisibility(View.VISIBLE);
			}
			// For example, at index 0 of three articles the dialog shows index 1. Reaching index
			// 2, the last one, hides the next button.
			int pos = articleList.indexOf(articledata);
			currentPos = pos;
			Log.d("mytag", "Current Pos: "+currentPos);

			selectedPos++;
			currentPos++;
			Log.d("mytag", "Selected Position: "+selectedPos);

				setArticle(articleList.get(currentPos));
				
				currentPageNo = articleList.get(currentPos).PageNumber;
				Log.d("mytag", "Page No: "+currentPageNo);

				setDetails();
			
			
			if (currentPos == articleList.size()-1) {
				nextBtn.setEnabled(false);
				nextBtn.setVisibility(4);
			}
		}
		
		} else if (id == R.id.favourite_btn) {

			// The current entry in the favorites store decides whether the article is added or
			// removed. The icon is updated before the store call.
			ArticleDTO articleDTO = this.articledata.converttoArticleDTO();
			if (BaseFileUtility.getFavArticle(mContext, articleDTO.articleId) == null) {
				Log.d("DEVR-FAV","I AM NOT FAVORITE");
				favoriteBtn.setImageResource(R.drawable.ic_fav_yes);
				BaseFileUtility.addArticleToFav(mContext, articleDTO);
			} else {
				Log.d("DEVR-FAV","I AM VERY FAVORITE");
				favoriteBtn.setImageResource(R.drawable.ic_fav_no);
				BaseFileUtility.removeFavArticles(mContext, articleDTO);
			}

			Log.d("DEVR-ARTICLEINFO"," --> sb? "+ ReaderConstants.getInstance().getFavTag() );

		} else if (id == R.id.resize_btn) {
			
			// Toggles the font-size seekbar. This relies on the field cached by the getter calls
			// in onCreate.
			if(SeekbarWithIntervals.getVisibility() == View.VISIBLE){

				SeekbarWithIntervals.setVisibility(View.GONE);
				}
			else{
				SeekbarWithIntervals.setVisibility(View.VISIBLE);

				}
		} else if (id == R.id.btn_pdf_view) {
			if (textToSpeech.isSpeaking()) {
				textToSpeech.stop();
			}
			// Before closing, the PDF view jumps to the page of the last article shown.
			// currentPageNo starts at the opened article's page and follows previous and next.
			MuPDFActivity.mDocView.setDisplayedViewIndex(currentPageNo);
			// The dialog closes right after the PDF view has moved to the article's page.
			dismiss();
		} else if (id == R.id.article_detail_close_iv) {
			if (textToSpeech.isSpeaking()) {
				textToSpeech.stop();
			}
			// The close button does the same as the PDF button: it stops speech, moves to the
			// article's page and dismisses.
			MuPDFActivity.mDocView.setDisplayedViewIndex(currentPageNo);
			dismiss();
		}
	}

	/**
	 * super cancels the dialog when it is cancelable. Speech is stopped afterward. When speech
	 * never started up, this only logs.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();

		if (ttsWorks) {
			if (textToSpeech.isSpeaking()) {
				soundBtn.setImageResource(R.drawable.ic_speak_off);
				textToSpeech.stop();
			}
		}
		else{
			showNoTTS();
		}


	}

	/**
	 * Removes the HTML from the title, subtitle and description off the main thread, then queues
	 * the chunks for speech on the main thread. The three parts are joined with no separator, so a
	 * title "A" and subtitle "B" are read as "AB".
	 */
	protected class ComputeSpeechTextAsynchTask extends
			AsyncTask<Void, Void, List<String>> {
		@Override
		protected List<String> doInBackground(Void... params) {

		ttsContent = Html.fromHtml(title + subTitle + description).toString().trim();
		// The list returned here is the ttsList field itself, cleared and refilled on each run.
		ttsList.clear();
			// The text is queued in chunks of at most 3999 characters, which stays under the
			// engine's 4000-character input limit. For example, a 6000-character article is
			// queued as chunks of 3999 and 2001 characters.
			if (ttsContent.length() > 3999) {
				for (int start = 0; start < ttsContent.length(); start += 3999) {
					ttsList.add(ttsContent.substring(start, Math.min(start + 3999, ttsContent.length())));
				}
			} else {
				ttsList.add(ttsContent);
			}
			return ttsList;
		}

		@Override
		protected void onPostExecute(List<String> result) {
		// Runs on the main thread, so the speech calls and the icon change happen there.
		if (ttsWorks) {
			if(textToSpeech!=null){
				if(result!=null){
					if(result.size()>0){
						for (int i = 0; i <result.size(); i++) {
							if(i==0){
								// The first chunk flushes anything already queued, and later
								// chunks are appended.
								textToSpeech.speak(result.get(i), TextToSpeech.QUEUE_FLUSH, null, null);
							}
							else{
								textToSpeech.speak(result.get(i), TextToSpeech.QUEUE_ADD, null, null);
							}
						}
					}
					else {
						soundBtn.setImageResource(R.drawable.ic_speak_on);
						textToSpeech.stop();
					}
				}
			}
		}
			super.onPostExecute(result);
		}
	}

	/**
	 * The subject and body text come from string-resource templates. If shareURL contains "http"
	 * it is used on its own; otherwise it is appended to the base share URL resource. For example,
	 * shareURL "123" gives the base URL followed by "123", and an empty shareURL gives the base
	 * URL alone.
	 */
	public void shareArticle(String subject, String body) {
		String title = HelperFunctions.shareTextReplace(mContext, R.string.text_share_subject_articles, subject, body);
		String originalBody = HelperFunctions.shareTextReplace(mContext, R.string.text_share_articles, subject,
				body);
		String shareURLReader = getContext().getString(R.string.share_url);
		if(shareURL.contains("http"))
		{
			shareURLReader = shareURL;
		}
		else
		{
			shareURLReader += shareURL;
		}
		// The body parameter is replaced here. The template above has already used its original
		// value.
		body = originalBody + " " + shareURLReader;
		Log.e("shareURL", "== " + shareURL);
		Log.e("share", "== " + title);
		Log.e("share body", "== " + body);
		Intent intent = new Intent(android.content.Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(android.content.Intent.EXTRA_SUBJECT, title);
		intent.putExtra(android.content.Intent.EXTRA_TEXT, body);
		// Sends the chooser through the dialog's context.
		mContext.startActivity(Intent.createChooser(intent, "Share via"));
	}

	/**
	 * Only logs. Nothing is shown to the user.
	 */
	private void showNoTTS() {
		Log.e("ARTICLE-DETAIL", "no TTS!");
	}
	
	/**
	 * Builds one WebView page for each module. Each module's Content is parsed as an article id
	 * and looked up in the edition, and each page's tag holds plain text of the title and body.
	 * That tag is what shareArticle and refreshWebView reload or send.
	 */
	private class DialogArticleAdapter extends PagerAdapter {

		/**
		 * The text scale moves in steps of 0.25 and is clamped to the range 0.5 to 2.0. For
		 * example, 1.75 plus 0.25 gives 2.0, and one more step gives 2.25, which is clamped back
		 * to 2.0.
		 */
		private double mFontScale = 1.0f;

		@Override
		public int getCount() {
			return mModules.size();
		}

		/**
		 * Set in setPrimaryItem. shareArticle and actionTextSize need it, so they work only after
		 * the pager has chosen a primary page.
		 */
		private WebView mActiveWebView;

		public void shareArticle() {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_SEND);
			intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml((String) (mActiveWebView.getTag())).toString());
			intent.setType("text/plain");
			mContext.startActivity(intent);
		}

		/**
		 * Reloads the page from its tag text, encoded as base64.
		 */
		public void refreshWebView(WebView article) {
			article.loadData(Base64.encodeToString(((String) (article.getTag())).getBytes(), Base64.DEFAULT), "text/html; charset=utf-8", "base64");
		}

		public void actionTextSize(boolean increase) {
			if (increase) {
				mFontScale += 0.25f;
				if (mFontScale > 2) {
					mFontScale = 2.0f;
				}
			} else {
				mFontScale -= 0.25f;
				if (mFontScale < 0.5) {
					mFontScale = 0.5f;
				}
			}
			refreshWebView(mActiveWebView);
		}

		@Override
		public void setPrimaryItem(ViewGroup container, int position, Object object) {
			super.setPrimaryItem(container, position, object);
			mActiveWebView = (WebView) object;
		}

		/**
		 * Long.parseLong throws NumberFormatException when a module's Content is not a number. If
		 * no article matches the id, a blank WebView is still added as the page.
		 */
		@Override
		public Object instantiateItem(ViewGroup collection, int position) {
			WebView article = (WebView) LayoutInflater.from(mContext).inflate(R.layout.fragment_dialog_article_webview, null);
			Long articleID = Long.parseLong(mModules.get(position).Content);
			Article articleData = mEdition.getArticleById(articleID);
			if (articleData != null) {
				WebSettings settings = article.getSettings();
				settings.setJavaScriptEnabled(true);
				settings.setDefaultTextEncodingName("utf-8");
				Iterator<Article.Content> iterator;
				String html = null;
				String title = null;
				String subTitle = null;
				String body = null;
				ArrayList<String> imgUrls = new ArrayList<String>();
				ArrayList<String> videoUrls = new ArrayList<String>();
				String author = null;
				String date = null;
				for (iterator = articleData.Content.iterator(); iterator.hasNext(); ) {
					Article.Content content = iterator.next();
					switch (content.isType) {
						// title
						case 1:
							title = content.Content;
							break;
						// subtitle
						case 5:
							subTitle = content.Content;
							break;
						// description
						case 2:
							body = content.Content;
							break;
						// publication date
						case 4:
							date = content.Content;
							if(!date.isEmpty()){
								try {
									// The Joda ISO parser accepts the ISO date and time forms. A
									// value it rejects becomes an empty date, and the h3 line is
									// then left out.
									date = ISODateTimeFormat.dateTimeParser().parseDateTime(date).toString("EEEE d MMMM Y");
								} catch (IllegalArgumentException ex){
									ex.printStackTrace();
									date = "";
								}
							}
							break;
						// author
						case 7:
							author = content.Content;
							break;
						// image
						case 3:
							if (!content.Content.isEmpty()) {
								imgUrls.add(content.Content);
							}
							break;
						// video
						case 15:
							if (!content.Content.isEmpty()) {
								videoUrls.add(content.Content);
							}
							break;
					}
				}
				// Choosing a layout: videos with no images use the video layout, and videos with
				// images use the video-image layout. All other cases use the simple layout with
				// the text scale, including images alone and no media at all.
				if (imgUrls.size() == 0 && videoUrls.size() > 0) {
					html = getVideoHTMLLayout(title, subTitle, body, date, author, videoUrls);
				} else if (imgUrls.size() > 0 && videoUrls.size() > 0) {
					html = getVideoImageHTMLLayout(title, subTitle, body, date, author, videoUrls, imgUrls);
				} else {
					html = getSimpleHTMLLayout(mFontScale, title, subTitle, body, date, author, imgUrls);
				}
				article.loadData(Base64.encodeToString(html.getBytes(), Base64.DEFAULT), "text/html; charset=utf-8", "base64");
				// The tag holds "title: " plus two line breaks and then the body, or only the body
				// when there is no title.
				article.setTag(((title != null ? title + ": \n\n" : "") + body));
			}
			collection.addView(article);
			return article;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page's object is its own WebView, so identity is plain view equality.
			return view.equals(object);
		}

		@Override
		public void destroyItem(ViewGroup collection, int position, Object object) {
			collection.removeView((View) object);
		}
	}


	/**
	 * Builds the page in order: the date and author line, the title, the subtitle, the first image
	 * only, and the body in columns. The author is shown only together with a date: date d and
	 * author a give "d - a", an empty author gives just d, and no date drops the line entirely. A
	 * body that already starts with "<p>" is inserted as it is; otherwise it is wrapped in a
	 * paragraph.
	 */
	private String getSimpleHTMLLayout(double fontScale, String title, String subTitle, String body, String date, String author, ArrayList<String> imageurls) {
		String html_head = "<!DOCTYPE html><html><head><style>body{font-family:Georgia, 'Times New Roman', Times, serif !important; font-size: " + fontScale + "em !important; padding: 16px;} p{text-align:justify; font-family:Georgia, 'Times New Roman', Times, serif !important; font-size: 1.0em !important; } div#columns{ column-width: 12em; column-gap: 2em; column-rule: 1px dotted rgba(0,0,0,0.05); -webkit-column-width: 12em; -webkit-column-gap: 2rem; -webkit-column-rule: 1px dotted rgba(0,0,0,0.05);} h1 {text-transform:uppercase; margin: 0px; padding-top: 4px;} h3{color:#CECECE; font-size: 1.0em; margin: 0px;} img { display: block; width: 100%; }</style></head><body>";
		String html = html_head;
		if (date != null && !date.isEmpty()) {
			html += "<h3>" + date + ((author != null && !author.isEmpty()) ? " - " + author : "") + "</h3>";
		}
		if (title != null && !title.isEmpty()) {
			html += "<h1>" + title + "</h1>";
		}
		if (subTitle != null && !subTitle.isEmpty()) {
			html += "<h2>" + subTitle + "</h2>";
		}
		if (!imageurls.isEmpty()) {
			html += "<img src='" + imageurls.get(0) + "' />";
		}
		if (body != null && !body.isEmpty()) {
			html += "<div id='columns'>";
			if (body.startsWith("<p>")) {
				html += body;
			} else {
				html += "<p>" + body + "</p>";
			}
			html += "</div>";
		}
		return html;
	}

	/**
	 * Uses the same section order and body wrapping as the simple layout, with no image tag and a
	 * fixed body size of 1.0em instead of the text scale.
	 */
	private String getVideoHTMLLayout(String title, String subTitle, String body, String date, String author, ArrayList<String> videourls) {
		String html_head = "<!DOCTYPE html><html><head><style>body{font-family:Georgia, 'Times New Roman', Times, serif !important; font-size: 1.0em !important; padding: 16px;} p{text-align:justify; font-family:Georgia, 'Times New Roman', Times, serif !important; font-size: 1.0em !important; } div#columns{column-width: 12em; column-gap: 2em; column-rule: 1px dotted rgba(0,0,0,0.05); -webkit-column-width: 12em; -webkit-column-gap: 2rem; -webkit-column-rule: 1px dotted rgba(0,0,0,0.05);} h1 {text-transform:capitalize;} h3{color: #CECECE;font-size: 1em;margin:0}</style></head><body>";
		String html = html_head;
		if (date != null && !date.isEmpty()) {
			html += "<h3>" + date + ((author != null && !author.isEmpty()) ? " - " + author : "") + "</h3>";
		}
		if (title != null && !title.isEmpty()) {
			html += "<h1>" + title + "</h1>";
		}
		if (subTitle != null && !subTitle.isEmpty()) {
			html += "<h2>" + subTitle + "</h2>";
		}
		if (body != null && !body.isEmpty()) {
			html += "<div id='columns'>";
			if (body.startsWith("<p>")) {
				html += body;
			} else {
				html += "<p>" + body + "</p>";
			}
			html += "</div>";
		}
		return html;
	}

	/**
	 * Produces the same markup as getVideoHTMLLayout for the same title, subtitle, body, date and
	 * author.
	 */
	private String getVideoImageHTMLLayout(String title, String subTitle, String body, String date, String author, ArrayList<String> videourls, ArrayList<String> imageurls) {
		String html_head = "<!DOCTYPE html><html><head><style>body{font-family:Georgia, 'Times New Roman', Times, serif !important; font-size: 1.0em !important; padding: 16px;} p{text-align:justify; font-family:Georgia, 'Times New Roman', Times, serif !important; font-size: 1.0em !important; } div#columns{column-width: 12em; column-gap: 2em; column-rule: 1px dotted rgba(0,0,0,0.05); -webkit-column-width: 12em; -webkit-column-gap: 2rem; -webkit-column-rule: 1px dotted rgba(0,0,0,0.05);} h1 {text-transform:capitalize;} h3{color: #CECECE;font-size: 1em;margin:0}</style></head><body>";
		String html = html_head;
		if (date != null && !date.isEmpty()) {
			html += "<h3>" + date + ((author != null && !author.isEmpty()) ? " - " + author : "") + "</h3>";
		}
		if (title != null && !title.isEmpty()) {
			html += "<h1>" + title + "</h1>";
		}
		if (subTitle != null && !subTitle.isEmpty()) {
			html += "<h2>" + subTitle + "</h2>";
		}
		if (body != null && !body.isEmpty()) {
			html += "<div id='columns'>";
			if (body.startsWith("<p>")) {
				html += body;
			} else {
				html += "<p>" + body + "</p>";
			}
			html += "</div>";
		}
		return html;
	}

	/**
	 * Compares every pair by equals and removes the match at the inner index. For example, [A, A,
	 * B] becomes [A, B]. Because the list is the edition's own, the edition's articles change as
	 * well.
	 */
	private void removeDuplicatesFromArticlesList(){

		for (int i = 0; i < articleList.size(); i++) {
				for (int j = 0; j < articleList.size(); j++) {
					if (i != j) {
						if (articleList.get(i).equals(articleList.get(j))) {
							Log.d("mytag", "Duplicate Found..: ");
							articleList.remove(j);
						}
					}
					else{
						Log.d("mytag", "Checking with Same obj..");
					}
			}
		}


		Log.d("mytag", "removeDuplicatesFromArticlesList: "+articleList.size());
	}

	/**
	 * Every navigation from the article WebView is sent to WebActivity with the URL under
	 * "loadWebUrl". Returning true stops the WebView from loading the URL itself.
	 */
	private class NewsWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.d("URL", "applicationtyrying to open " + url);
			Intent intent = new Intent(mContext, WebActivity.class);
			intent.putExtra("loadWebUrl", url);
			mContext.startActivity(intent);

			return true;
		}
	}
}
