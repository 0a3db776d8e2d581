/*
 * Shows one magazine article full-screen: it reads the article's typed content fields, renders
 * intro, subtitle and body as HTML in a WebView at a user-chosen font size, pages through its
 * images in a ViewPager, and offers text-to-speech, sharing, favourites and stepping to
 * neighbouring articles. The edition and the PDF core arrive through static fields that callers
 * set with setEdition and setModules before launch, because onCreate copies mEdition.Articles and
 * openMagazine reads mCore. onCreate finds the views, then restores the saved font index through
 * setProg, which stores it and calls setDetails to rebuild the whole page from articledata.
 * Previous and next taps move selectedPos, swap articledata and call setDetails again. A nested
 * pager adapter and three HTML builders render articles by module position, and link taps go to a
 * separate web activity.
 */
package nl.jaldatix.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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
import com.ee.jaldatix.core.constants.KioskServerSetting;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import nl.jaldatix.ReaderConstants;
import nl.jaldatix.SPLib;
import nl.jaldatix.dto.ArticleDTO;
import nl.jaldatix.reader.adapters.ArticleImageAdapter;
import nl.jaldatix.reader.magazine.Article;
import nl.jaldatix.reader.magazine.Edition;
import nl.jaldatix.reader.magazine.Page;
import nl.jaldatix.reader.views.SettingViews;
import nl.jaldatix.utility.BaseFileUtility;
import nl.jaldatix.utility.SeekbarIntervals;
import nl.jaldatix.utility.SharedPreferenceManagerReaderMod;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;

/**
 * Implements View.OnClickListener so that one onClick can handle, by view id, every button
 * registered in setListeners.
 */
public class ArticleViewActivity extends Activity implements View.OnClickListener {
	public  Context mContext;
	protected String intro ="";
	protected TextView titleTv, subTitleTv, dateTv, picCount, authorTv,
	latestMagTv, specialMagTv, buyBtn;
	protected Button closeIv;
	protected ImageView searchBtn, shareBtn, resizeBtn, favoriteBtn, soundBtn,
	previousBtn, nextBtn,camView;
	protected TextView subscribeBtn, categoryTv, remainingTimeValuesTv;
	protected LinearLayout magazineContentLl;
	protected ViewPager articleVp;
	public RelativeLayout article_image_container;
	protected View detailLayout;
	protected View remainingLL, purchaseLayout;
	protected View detailView;
	protected TextToSpeech textToSpeech;
	protected CirclePageIndicator mIndicator;
	/**
	 * When isFavorite is true, onCreate shows both navigation buttons before the first/last checks
	 * hide one of them.
	 */
	protected boolean isFavorite, isSizeChanged = false;
	protected WebView detailWv;
	protected ImageView previewIv;
	protected String ttsContent;
	protected ArticleImageAdapter imageAdapter;
	protected ImageView btn_pdfView;
	protected ArrayList<String> imgUrlList = new ArrayList<String>();
	protected List<String> ttsList = new ArrayList<String>();
	/**
	 * Index in articleList of the article on screen. onCreate never assigns it, so it starts at 0,
	 * which matches articledata = articleList.get(0).
	 */
	protected int selectedPos;
	/**
	 * Found lazily by getSeekbarWithIntervals; every caller goes through that getter rather than
	 * this field.
	 */
	private SeekbarIntervals SeekbarWithIntervals =null;
	/**
	 * CSS sizes that setProg picks and setDetails puts into the HTML; the first setProg call in
	 * onCreate replaces these defaults.
	 */
	private String IntroSize ="16px";
	private String DescSize ="14px";
	private ViewPager mViewPager;
	protected String subTitle ="";
	protected String description ="", title = "";
	protected String categoryTitle = "", shareURL = "", layoutModifier ="";
	protected View articleDetailLl;
	protected ScrollView theScrollView;
	private Article articledata;
	/**
	 * Static, so an edition set through setEdition before the activity starts is still there when
	 * onCreate runs, and every instance shares it.
	 */
	public static Edition mEdition;
	private int mActive;
	/**
	 * Set true only in the TextToSpeech init callback when status is not ERROR; speech actions
	 * check it before they use textToSpeech.
	 */
	private boolean ttsWorks = false;
	protected List<Article> articleList;
	private ArrayList<nl.jaldatix.reader.magazine.Module> mModules;
	/**
	 * Static like mEdition; openMagazine reads its target folder for the PDF viewer extras.
	 */
	public static MuPDFCore mCore;
	/**
	 * Count from the "Modules" intent extra, default 0; it is the page count returned by
	 * DialogArticleAdapter.getCount.
	 */
	private int sizeArticles;
	SPLib spLib;
	protected View contentLayout;

	/**
	 * Must be called before the activity is created, since onCreate reads mEdition once to build
	 * articleList.
	 */
	public void setEdition(Edition edi) {
		mEdition = edi;
	}

	/**
	 * mModules maps pager positions to article IDs in DialogArticleAdapter.instantiateItem; mCore
	 * is needed by openMagazine.
	 */
	public void setModules(int active, ArrayList<nl.jaldatix.reader.magazine.Module> modules,
			MuPDFCore core) {
		mModules = modules;
		mActive = active;
		mCore = core;
	}
	private Uri magazine_uri;
	private Page mpage;
	protected View nextPreviousView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_article_reader);

		sizeArticles = getIntent().getIntExtra("Modules",0);
		mContext = this;
		spLib = new SPLib(mContext);
		if(mEdition != null)
		{
			// articleList is the edition's own list object, so the duplicate removal below changes
			// mEdition.Articles as well.
			articleList = mEdition.Articles;
			Log.d("mytag","Articles List Before Remove Duplicates:: "+ articleList.size());
			removeDuplicatesFromArticlesList();
			Log.d("mytag","Articles List After Remove Duplicates:: "+ articleList.size());
			if(articleList.size() >0)
			{
				articledata = articleList.get(0);
				Log.d("mytag","Articles ID: "+ articledata.ID);
				Log.d("mytag","Articles Content: "+ articledata.Title);
			}
		}
	 
		
		try {
			// The engine is named explicitly. Initialisation is asynchronous, so ttsWorks stays
			// false until onInit reports success.
			textToSpeech = new TextToSpeech(mContext,
					new TextToSpeech.OnInitListener() {
						@Override
						public void onInit(int status) {
							// Language comes from the tts_lang string resource. A rate and pitch
							// of 0.8 are below the default of 1.0, so speech is slower and lower.
							String lang = mContext.getResources().getString(
									R.string.tts_lang);
							if (status != TextToSpeech.ERROR) {
								textToSpeech.setLanguage(new Locale(lang));
								textToSpeech.setSpeechRate(0.8f);
								textToSpeech.setPitch(0.8f);
								ttsWorks = true;
							} else {
								showNoTTS();
							}

						}
					}, "com.google.android.tts");
		} catch (Exception e) {
			e.printStackTrace();
		}

		detailLayout = (View) findViewById(R.id.detail_ll);
		articleDetailLl = (View) findViewById(R.id.article_detail_ll);
		remainingLL = (View) findViewById(R.id.remainingarticles_ll);
		theScrollView = (ScrollView) findViewById(R.id.theScrollView);
		purchaseLayout = (View) findViewById(R.id.article_detail_purchase_ll);
		 purchaseLayout.setVisibility(View.GONE);
		 contentLayout = (View) findViewById(R.id.article_detail_content_ll);
	
		// Starts the article at the top of the scroll view.
		theScrollView.fullScroll(ScrollView.FOCUS_UP);
		theScrollView.smoothScrollTo(0, 0);
		
		latestMagTv = (TextView) findViewById(R.id.latest_tv);
		specialMagTv = (TextView) findViewById(R.id.special_tv);
		titleTv = (TextView) findViewById(R.id.title_tv);
		subTitleTv = (TextView) findViewById(R.id.subtitle_tv);
		authorTv = (TextView) findViewById(R.id.person_tv);
		dateTv = (TextView) findViewById(R.id.date_tv);
		picCount = (TextView) findViewById(R.id.pic_count);
		camView =(ImageView)findViewById(R.id.cam_view);
		article_image_container=(RelativeLayout)findViewById(R.id.article_image_container);
		categoryTv = (TextView) findViewById(R.id.category_tv);
		articleVp = (ViewPager) findViewById(R.id.article_vp);
		previewIv = (ImageView) findViewById(R.id.preview_iv);
		shareBtn = (ImageView) findViewById(R.id.share_btn);
		btn_pdfView= (ImageView) findViewById(R.id.btn_pdf_view);
		resizeBtn = (ImageView) findViewById(R.id.resize_btn);
		favoriteBtn = (ImageView) findViewById(R.id.favourite_btn);
		favoriteBtn.setVisibility(View.GONE);
		soundBtn = (ImageView) findViewById(R.id.sound_btn);
		soundBtn.setImageResource(R.drawable.ic_speak_off);
	  previousBtn=(ImageView) findViewById(R.id.ib_previous);
	 nextBtn=(ImageView) findViewById(R.id.ib_next);
		buyBtn = (TextView) findViewById(R.id.buy_btn);
		subscribeBtn = (TextView) findViewById(R.id.subscribe_btn);
	
		detailWv = (WebView) findViewById(R.id.detail_wv);
		// The HTML loaded later is declared UTF-8, which matches this default.
		detailWv.getSettings().setDefaultTextEncodingName("utf-8");
		detailWv.setFocusable(false);
		closeIv = (Button) findViewById(R.id.article_detail_close_iv);
		mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
		remainingTimeValuesTv = (TextView) findViewById(R.id.remainingTimeValues_tv);
		magazineContentLl = (LinearLayout) findViewById(R.id.magazine_content_ll);
		magazine_uri = (Uri) getIntent().getData();

		try
		{
			// Only logs edition IDs. The try catches the exception thrown when mEdition was never
			// set and articleList is still null.
			for (int i=0 ;i < articleList.size();i++)
			{
				Log.d("mytag","Articles Edition Id: "+articleList.get(i).EditionID);
			}
		}catch(Exception e)
		{
			Log.d("mytag","Exc: "+e);
		}

		if (isFavorite) {
			previousBtn.setVisibility(View.VISIBLE);
			nextBtn.setVisibility(View.VISIBLE);
		}
		// With a single article both conditions hold, but only previous is hidden; a tap on next
		// then meets selectedPos == size - 1 and hides next.
		if (selectedPos == 0) {
			previousBtn.setEnabled(false);
			previousBtn.setVisibility(View.INVISIBLE);
		} else if (selectedPos == articleList.size() - 1) {
			nextBtn.setEnabled(false);
			nextBtn.setVisibility(View.INVISIBLE);
		}

		// Four labels, so the seekbar has interval positions 0 to 3.
		List<String> values = getIntervals();
		getSeekbarWithIntervals().setIntervals(values);

		// Restores the font index saved by earlier setProg calls.
		getSeekbarWithIntervals().setProgress(SharedPreferenceManagerReaderMod.getFontSize(this));
		setListeners();
		// Runs after every view has been found, because setProg calls setDetails, which writes
		// into those views. It builds the page once and saves the same index back.
		setProg(getSeekbarWithIntervals().getProgress());
		// Every progress change, whether from the user or set in code, rebuilds the whole article
		// page through setProg.
		getSeekbarWithIntervals().setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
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
		// Set after setListeners, so this listener replaces the activity-wide one registered there
		// for the same button.
		btn_pdfView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				 // Opens the edition's PDF at page "1" and closes this activity so it does not
				 // stay underneath.
				 openMagazine(ArticleViewActivity.this,mEdition.ID,"1");
				finish();
				
			}
		});
		// Only an intent that explicitly carries isFirstPage=true can show the settings popup.
		if(getIntent().hasExtra("isFirstPage"))
		{
			 boolean isFirstPage=getIntent().getBooleanExtra("isFirstPage", false);
			 Log.d("mytag","IsFirstPage: "+isFirstPage);
			 if(isFirstPage)
			 {
				 showSettingDialog();
			 }
		}


	}
	/**
	 * Uses the literal key "true" in SPLib preferences. On the first call the key is missing, so
	 * it is written as true and the popup shows. Later calls show the popup only while the stored
	 * value is still true.
	 */
	private void showSettingDialog() {
		Log.d("mytag","IsFirstTime: "+ spLib.getPrefBoolean("true"));
		if(spLib.checkSharedPrefs("true"))
		{
			if(spLib.getPrefBoolean("true"))
			 SettingViews.showPreferedSettingPopup(mContext);

		}else
		{
			spLib.sharedpreferences.edit().putBoolean("true", true).commit();
			Log.d("mytag","isFirstTime Added: ");
			if(spLib.getPrefBoolean("true"))
				 SettingViews.showPreferedSettingPopup(mContext);
		}
		
	}
	/**
	 * Compares every pair i != j with Article.equals and removes index j when they match. For
	 * example, [A, B, A] with i = 0 and j = 2 removes the second A and leaves [A, B].
	 */
	private void removeDuplicatesFromArticlesList() {
		for(int i =0; i < articleList.size();i++)
		{
			for(int j =0;j < articleList.size();j++)
			{
				if(i != j)
				{
					if(articleList.get(i).equals(articleList.get(j)))
					{
						Log.d("mytag","Duplicate Found..: ");
						articleList.remove(j);
					}
				}else
				{
					Log.d("mytag","Checking with Same obj..");
				}
			}
		}
		Log.d("mytag","removeDuplicatesFromArticlesList: "+articleList.size());
		
	}
	/**
	 * Maps the seekbar index to intro and body sizes; for example, 2 gives intro 22px and body
	 * 18px. An index outside 0 to 4 keeps the previous sizes but is still saved. The page is then
	 * rebuilt so the new sizes take effect.
	 */
	private void setProg(int value) {
	
		if (value == 0) {
			 IntroSize = "16px";
			 DescSize ="13px";
		} else if (value == 1) {
			 IntroSize = "18px";
			 DescSize ="16px";
		} else if (value == 2) {
			 IntroSize = "22px";
			 DescSize ="18px";
		} else if (value == 3) {
			 IntroSize = "26px";
			 DescSize ="21px";
		} else if (value == 4) {
			 IntroSize = "28px";
			 DescSize ="24px";
		}
		
		SharedPreferenceManagerReaderMod.setFontSize(this, value);
		setDetails();
	}

	private List<String> getIntervals() {
		return new ArrayList<String>()
		{
			{ add("x1.0"); add("x1.5"); add("x2.0"); add("x2.5"); }
		};
	}

	/**
	 * Looks the view up on first use only; later calls return the cached reference.
	 */
	private SeekbarIntervals getSeekbarWithIntervals() {
		if(SeekbarWithIntervals ==null)
		{
			SeekbarWithIntervals=(SeekbarIntervals)findViewById(R.id.seekbarWithIntervals);
		}
		return 	SeekbarWithIntervals;}

	/**
	 * All of these route to onClick, which tells them apart by view id.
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
	 * Only swaps the data. The caller must then call setDetails for the screen to change.
	 */
	public void setArticle(Article art) {
		articledata = art;

	}

	/**
	 * Rebuilds the whole page from articledata. It resets the per-article state, reads each
	 * Content entry by its isType code into views and fields, assembles the HTML for the WebView,
	 * and then refreshes the image pager and its indicator.
	 */
	protected void setDetails() {
		// Set values
		Log.d("READER-ARTICLE", "setDetails CALLED ! ! ! ! ! ! ! ! ! ");
		// The heart icon shows whether a stored favourite exists for this article's integer ID.
		if (favoriteBtn != null && articledata != null) {
			if (BaseFileUtility.getFavArticle(mContext, articledata.getIntID()) == null) {
				favoriteBtn.setImageResource(R.drawable.ic_fav_no);
			} else {
				favoriteBtn.setImageResource(R.drawable.ic_fav_yes);
			}
		}
		
		if(detailWv != null) {
			detailWv.invalidate();
			
			
			Log.d("READERTEST", "webview bestaat! " + detailWv.getHeight() + " >> " + detailWv.getContentHeight() + " >> " + detailWv.getMeasuredHeight());
			
			// These clients are replaced below by NewsWebViewClient before any content is loaded.
			detailWv.setWebChromeClient(new WebChromeClient());
			detailWv.setWebViewClient(new WebViewClient());
			
		}

		// Clears what the previous article left behind, so values from it cannot show up in the
		// next one.
		imgUrlList.clear();
		intro = "";
		subTitle = "";
		description = "";
		shareURL = "";
		layoutModifier = "";
		subTitleTv.setText("");
		dateTv.setText("");
		authorTv.setText("");
		// Shown again for every article; layout modifier "1" or "2" can hide it further down.
		article_image_container.setVisibility(View.VISIBLE);
		if (imageAdapter != null)
			imageAdapter.notifyDataSetChanged();
		if (articledata != null) {
			// Log the content
			for (Article.Content content : articledata.Content) {
				int type = content.isType;
				Log.e("DialogArticle", "content: " + content.Content
						+ "fieldId: " + type);
			}
			// Set the fields
			for (Article.Content content : articledata.Content) {
				int type = content.isType;
				String contentItem = content.Content;
				// Type codes handled: 1 title, 2 body HTML, 3 image URL, 4 date, 5 subtitle, 6
				// intro, 7 author, 8 category, 12 subtitle and share URL, 43 layout modifier, 47
				// share URL. Any other code is ignored.
				switch (type) {
				case 1:
					title = contentItem;

					if (title != null)
						titleTv.setText(title.toUpperCase());
					break;
				case 2:

					description = contentItem;

					break;

				case 3:

					// Empty image entries are skipped, so they do not count toward the picture
					// total.
					if (!contentItem.equals("")) {
						imgUrlList.add(contentItem);

						if (imageAdapter != null) {
							imageAdapter.notifyDataSetChanged();
						}
					}
					break;

				case 47:
					shareURL = contentItem;
					break;
				// Sets shareURL even when the value is empty. Whichever of type 12 and type 47
				// comes later in Content decides the share URL.
				case 12:
					if (!contentItem.isEmpty()) {
						subTitle = contentItem;
					}
					shareURL = contentItem;
					break;
				// Unlike type 12, this also puts the text into the subtitle view, not only into
				// the HTML header.
				case 5: {
					Log.e("AFDWVP", "Inside Subtitle: ");
					if (!contentItem.isEmpty()) {
						subTitle = contentItem;
						subTitleTv.setText(subTitle);
						Log.e("AFDWVP", "Subtitle: " + subTitle);
					}
				}

					break;
				case 6:
					intro = contentItem;
					break;
				// Tries each pattern in list order, and the first successful parse is shown as "dd
				// MMMM yyyy" in the device locale. If every pattern fails, dateTv stays empty
				// because it was cleared above.
				case 4:
					if (!contentItem.equals("")) {
						List<String> dateFormats = new ArrayList<String>();
						dateFormats.add("yyyy-M-dd'T'HH:mm:ss");
						dateFormats.add("yyyy-M-dd'T'HH:mm:ssZ");
						dateFormats.add("EEE, dd MMM yyyy HH:mm:ss Z");
						dateFormats.add("yyyy-M-dd'T'HH:mm:ss");
						dateFormats.add("d-M-yyyy");
						dateFormats.add("d/M/yyyy");
						SimpleDateFormat sdf = new SimpleDateFormat(
								"dd MMMM yyyy", Locale.getDefault());
						for (String formatString : dateFormats) {
							SimpleDateFormat inFormat = new SimpleDateFormat(
									formatString);
							try {
								Date d = inFormat.parse(contentItem);
								String dateOut = sdf.format(d);
								dateTv.setText(dateOut);
								// This break leaves only the pattern loop, not the switch.
								break;
							} catch (ParseException e) {
								Log.e("READER_date", "pattern error: "
										+ formatString);
							}
						}
					}
					break;
				case 7:
					if (contentItem != null && authorTv != null)
						authorTv.setText(contentItem);
					break;
				case 8:

					categoryTv.setText(contentItem);
					break;
				// "1" hides the image area at once. "2" is handled after the loop, because only
				// then is the number of images known.
				case 43:
					layoutModifier = contentItem.trim();
					if(contentItem.trim().equals("1"))
					{
						article_image_container.setVisibility(View.GONE);
					}
					break;
				default:
					break;
				}

			}
		}
		// With modifier "2", the image area is hidden only when no image URL was collected.
		if(layoutModifier.trim().equals("2"))
		{
			if(imgUrlList == null)
			{
				article_image_container.setVisibility(View.GONE);
			}else if(imgUrlList.size()<=0)
			{
				article_image_container.setVisibility(View.GONE);
			}
		}

		// This base size applies only to text that has no px size; the intro, subtitle and body
		// divs below set their own.
		detailWv.getSettings().setDefaultFontSize((int)getResources().getDimension(R.dimen.article_web_normal));
		String TempColor =  getResources().getString(R.color.magazine_title_text);
		// Expects the colour text in #AARRGGBB form; a 7-character #RRGGBB value is used as it is.
		if(TempColor.length() == 9)
		{
			// drop the alpha part of "#AARRGGBB"
			TempColor = "#"+ TempColor.substring(3);
		}

		String tempHeader="";
		// The intro and the subtitle each become a div in the title colour at IntroSize; either
		// one is left out when empty.
		if(intro!= null && !(intro.isEmpty())){

			tempHeader =  "<div style=\"color:" + TempColor + ";line-height: 1.7em;font-size: " + IntroSize + ";" + "/*letter-spacing: 1px;*/ padding-bottom:10px\">" + intro+ "</div>";

		}
		if(subTitle != null && !(subTitle.isEmpty())){
			tempHeader += "<div style=\"color:" + TempColor + ";line-height: 1.7em;font-size: " + IntroSize + ";" + "/*letter-spacing: 1px;*/ padding-bottom:10px\">" + subTitle+ "</div>";
		}


		detailWv.getSettings().setJavaScriptEnabled(true);
		detailWv.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		detailWv.getSettings().setLoadWithOverviewMode(true);
		detailWv.setWebChromeClient(new WebChromeClient());
		// NewsWebViewClient sends every link tap in the article to WebActivity instead of loading
		// it here.
		detailWv.setWebViewClient(new NewsWebViewClient());

		Log.d("OMEGA-ARTICLE", tempHeader + "  ||  " + description);
		Log.d("OMEGA-ARTICLE", "Subtitle " + subTitle);
		Log.d("OMEGA-ARTICLE", "Intro " + intro);

		String tempOpening = "<html><head>" +
				"  <link rel=\"stylesheet\" type=\"text/css\" href=\""+KioskServerSetting.onServer("https://content.magazine-host.example/")+"AppAssets/"+ReaderConstants.variableStoreMainKey+"/app/app.css\">" +
				"<style> " +
				"@font-face {font-family: MyFont;src: url('file:///android_asset/fonts/georgiabold.ttf')} " +
				"@font-face {font-family: MyFontSans;src: url('file:///android_asset/fonts/sourcesanssproregular.ttf')} " +
				"body {font-family: MyFont;} " +
				"p,table{font-family:%@;} " +
				" table{font-size:0.8em;} " +
				"img{width:100% !important;height:auto !important; max-width: %ipx !important ;} " +
				"iframe{width:100% !important;height:auto !important; max-width: %ipx ;} " +
				"html{}" +
				"</style></head><body>";

		Log.d("mytag","setDetails: "+"style:"+tempOpening);

		// The body text is wrapped in a div at DescSize with the sans font, and the header divs
		// come before it.
		detailWv.loadDataWithBaseURL(null,
				tempOpening + "<body>" + "<div style='line-height: 1.7em;font-size: " + DescSize + "; "+" font-family: MyFontSans;" + "'>"+
						tempHeader+  "" + description.trim().toString() + "</div>" + "</body>", "text/html", "UTF-8", null);

		Log.e("Dialog Article", "web body : " +  tempHeader);

		// TextView.length() is the number of characters in the counter's text, which at this point
		// still holds the value set on an earlier call. Empty or single-character text hides the
		// counter and the camera icon.
		if (picCount.length() <= 1)
		{
			picCount.setVisibility(View.GONE);
			camView.setVisibility(View.GONE);
		}


		// With no images, one "no_image" entry gives the adapter a page to show while the counter
		// reads 0. The list then has size 1, so the indicator is hidden below.
		if (imgUrlList.size() == 0) {
			imgUrlList.add("no_image");
			if (imageAdapter != null)
				imageAdapter.notifyDataSetChanged();
			picCount.setText("0");
		} else {
			picCount.setText(imgUrlList.size() + "");
		}

		// Created once around imgUrlList. Later calls change that same list and only notify the
		// adapter.
		if (imageAdapter == null)
			imageAdapter = new ArticleImageAdapter(mContext, imgUrlList, false);

		imageAdapter.notifyDataSetChanged();

		// Detaching and reattaching the same adapter makes the pager drop its cached pages and
		// build them again from the new list.
		articleVp.setAdapter(null);
		articleVp.setAdapter(imageAdapter);


		// The dot indicator appears only for two or more images; for example, 3 URLs show three
		// dots, and 1 URL or the placeholder hides it.
		if (imgUrlList.size() > 1) {
			articleVp.setOffscreenPageLimit(1);
			mIndicator.setViewPager(articleVp);
			mIndicator.setVisibility(View.VISIBLE);
		} else {
			mIndicator.setVisibility(View.GONE);
		}

	}

	/**
	 * Calls imageAdapter directly, so it needs setDetails to have run first and created the
	 * adapter.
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
		if (id == R.id.preview_iv) {

			// PreviewActivity gets the whole list, which may be just the "no_image" placeholder.
			if (imgUrlList != null && imgUrlList.size() > 0)
				mContext.startActivity(new Intent(mContext,
						PreviewActivity.class).putStringArrayListExtra(
								"image_url_list", imgUrlList));
		} else if (id == R.id.share_btn) {
			// Speech is stopped first, so it does not keep going while the share chooser is open.
			if (ttsWorks && textToSpeech.isSpeaking()) {
				// stop speaking
				soundBtn.setImageResource(R.drawable.ic_speak_off);
				textToSpeech.stop();
			}
			Log.e("DialogArticle", "title: " + title);
			Log.e("DialogArticle", "description: " + description);
			shareArticle(title, description);
		} else if (id == R.id.sound_btn) {
			if (ttsWorks) {
				if (!textToSpeech.isSpeaking()) {
					soundBtn.setImageResource(R.drawable.ic_speak_on);
					// The speech text is computed on a pool thread and spoken in onPostExecute on
					// the main thread.
					new ComputeSpeechTextAsynchTask().executeOnExecutor(
							AsyncTask.THREAD_POOL_EXECUTOR);
				} else {
					soundBtn.setImageResource(R.drawable.ic_speak_off);
					textToSpeech.stop();
				}
			} else {
				showNoTTS();
			}
		} else if (id == R.id.ib_previous) {
			// Steps back one article, re-enables next, and rebuilds the page. The loop then looks
			// for a non-null entry at selectedPos, selectedPos-1 or selectedPos-2; for example,
			// moving from 3 to 2 finds index 2 non-null at j = 0 and keeps 2.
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
				 setArticle(articleList.get(selectedPos));
				 setDetails();

				int i = selectedPos;
				
				for(int j=0;j<3;j++)
				{
					 i = selectedPos-j;
					if(i < articleList.size())
					{
						if(articleList.get(i) != null)
						{
							Log.d("mytag","CheckIndex Pre: "+i);
							break;
						}

					}
				}
				selectedPos = i;

				if (selectedPos == 0) {
					// Disable previous
					previousBtn.setEnabled(false);
					previousBtn.setVisibility(View.INVISIBLE);
				}

			} else {
				previousBtn.setEnabled(false);
				previousBtn.setVisibility(View.INVISIBLE);
			}
		} else if (id == R.id.ib_next) {

			// Mirrors the previous branch. It steps forward, re-enables previous and rebuilds; the
			// loop checks selectedPos, +1 and +2 for a non-null entry. For example, moving from 1
			// to 2 stays at 2 when that entry exists.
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

				
				Log.d("mytag","Selected Position: "+ selectedPos);
				Log.d("mytag","Selected MActive: "+ mActive);
				setArticle(articleList.get(selectedPos));
				setDetails();

				int i = selectedPos;

				for(int j=0;j<3;j++)
				{
					i = selectedPos+j;
					if(i < articleList.size())
					{
						if(articleList.get(i) != null)
						{
							Log.d("mytag","CheckIndex Next: "+i);
							break;
						}

					}
				}
				selectedPos = i;
				if (selectedPos == articleList.size() - 1) {
						// disable next
						nextBtn.setEnabled(false);
						nextBtn.setVisibility(View.INVISIBLE);
				}

			} else {
				nextBtn.setEnabled(false);
				nextBtn.setVisibility(View.INVISIBLE);
			}
		} else if (id == R.id.favourite_btn) {
			// Toggles the favourite: the article is stored when no favourite with its ID exists
			// and removed otherwise, and the icon is switched before the storage call.
			ArticleDTO favObject = articledata.converttoArticleDTO();
			ArticleDTO favStatus = BaseFileUtility.getFavArticle(mContext, favObject.articleId);

			if( favStatus == null) {
				Log.d("READER-FAV", "I AM NOT FAVORITE");
				favoriteBtn.setImageResource(R.drawable.ic_fav_yes);
				BaseFileUtility.addArticleToFav(mContext, favObject);


			} else {
				Log.d("READER-FAV", "I AM VERY FAVORITE");
				favoriteBtn.setImageResource(R.drawable.ic_fav_no);
				BaseFileUtility.removeFavArticles(mContext, favObject);

			}
			Log.d("READER-ARTICLEINFO", " --> sb? " + ReaderConstants.getInstance().getFavTag());
		} else if (id == R.id.resize_btn) {
			// Shows or hides the font-size seekbar; its value itself is handled by the seekbar
			// listener set in onCreate.
			if(getSeekbarWithIntervals().getVisibility() == View.VISIBLE)
			{
				getSeekbarWithIntervals().setVisibility(View.GONE);
			}else{
				getSeekbarWithIntervals().setVisibility(View.VISIBLE);
			}
		} else if (id == R.id.article_detail_close_iv) {
			// Stops speech before finishing, so it does not go on after the screen closes.
			if (textToSpeech.isSpeaking()){
				textToSpeech.stop();
			}
			
			finish();
			
		}
	}
	/**
	 * Builds the subject and body from string resources through HelperFunctions.shareTextReplace.
	 * A shareURL without "http" is appended after the share_url resource; for example, "abc/123"
	 * gives text + " " + share_url + "abc/123". The result goes to a chooser.
	 */
	public void shareArticle(String title, String description) {
		String resultTitle =  HelperFunctions.shareTextReplace(mContext,R.string.text_share_subject_articles, title, description);
		String resultText =	HelperFunctions.shareTextReplace(mContext,R.string.text_share_articles, title, description);
		String who = getResources().getString(R.string.share_url);

		if (shareURL.contains("http"))
		{			// contains the full url already
			resultText = resultText + " " + shareURL;
		} else{

			resultText = resultText + " " + who + shareURL;
		}

		Log.e("shareURL", "== "+shareURL);

		Log.e("share", "== "+resultTitle);
		Log.e("share body", "== "+resultText);
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, resultTitle);
		shareIntent.putExtra(android.content.Intent.EXTRA_TEXT,resultText);
		mContext.startActivity(Intent.createChooser(shareIntent,
				"Share via"));

	}
	
	/**
	 * Only logs; it can be called from the TextToSpeech init callback and from the sound button.
	 */
	private void showNoTTS() {
		Log.e("ARTICLE-DETAIL", "no TTS!");
	}
	/**
	 * Removes markup from title, subtitle and body joined together, and cuts the result into
	 * pieces of at most 3999 characters for the speech engine. For example, 9000 characters give
	 * pieces starting at 0, 3999 and 7998, with lengths 3999, 3999 and 1002.
	 */
	protected class ComputeSpeechTextAsynchTask extends AsyncTask<Void, Void, List<String>> {
		@Override
		protected List<String> doInBackground(Void... params) {
			ttsContent = Html.fromHtml(title + subTitle + description).toString().trim();
			// ttsList is an activity field, cleared and refilled on the pool thread and then
			// handed to onPostExecute.
			ttsList.clear();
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
			// The first piece uses QUEUE_FLUSH to drop any earlier speech, and the rest are queued
			// with QUEUE_ADD so they play in order.
			if (ttsWorks && textToSpeech != null && result != null) {
				if (result.size() > 0) {
					for (int i = 0; i < result.size(); i++) {
						if (i == 0) {
							textToSpeech.speak(result.get(i),TextToSpeech.QUEUE_FLUSH, null, null);
						} else {
							textToSpeech.speak(result.get(i),TextToSpeech.QUEUE_ADD, null, null);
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

	/**
	 * A page adapter with sizeArticles pages. Each page is a WebView for the article whose ID is
	 * the module content at that position, looked up in mEdition. The current page is tracked
	 * through setPrimaryItem for sharing and text size.
	 */
	private class DialogArticleAdapter extends PagerAdapter {

		/**
		 * Scale factor written into the simple layout's body font-size in em; actionTextSize keeps
		 * it between 0.5 and 2.0.
		 */
		private double mFontScale = 1.0d;

		/**
		 * Updated by setPrimaryItem, so it is the WebView on screen; it stays null until the pager
		 * sets a primary item.
		 */
		private WebView mActiveWebView;

		@Override
		public int getCount() {
			return sizeArticles;
		}

		/**
		 * Shares the plain text of the active page's tag, which holds the title and body set in
		 * instantiateItem.
		 */
		public void shareArticle() {
			Intent sendIntent = new Intent();
			sendIntent.setAction(Intent.ACTION_SEND);
			sendIntent.putExtra(Intent.EXTRA_TEXT,
					Html.fromHtml((String) mActiveWebView.getTag()).toString());
			sendIntent.setType("text/plain");
			mContext.startActivity(sendIntent);
		}

		/**
		 * Base64-encodes the view's tag string and loads it as UTF-8 HTML.
		 */
		public void refreshWebView(WebView view) {
			String encodedHtml = Base64.encodeToString(
					((String) view.getTag()).getBytes(), Base64.DEFAULT);
			view.loadData(encodedHtml, "text/html; charset=utf-8", "base64");
		}

		/**
		 * Changes the scale in steps of 0.25 and clamps it; for example, from 1.0 four increases
		 * give 1.25, 1.5, 1.75 and 2.0, and a fifth leaves 2.0.
		 */
		public void actionTextSize(boolean add) {
			if (add) {
				mFontScale = mFontScale + 0.25d;
				if (mFontScale > 2.0d) {
					mFontScale = 2.0d;
				}
			} else {
				mFontScale = mFontScale - 0.25d;
				if (mFontScale < 0.5d) {
					mFontScale = 0.5d;
				}
			}
			refreshWebView(mActiveWebView);
		}

		@Override
		public void setPrimaryItem(ViewGroup container, int position,
				Object object) {
			super.setPrimaryItem(container, position, object);
			mActiveWebView = (WebView) object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			LayoutInflater inflater = LayoutInflater.from(mContext);
			WebView pView = (WebView) inflater.inflate(
					R.layout.fragment_dialog_article_webview, null);
			// Long.parseLong throws NumberFormatException when the module content is not a number.
			Long articledata = Long.parseLong(mModules.get(position).Content);
			Article art = mEdition.getArticleById(articledata);

			// When no article matches the ID, the empty WebView is still added, so the pager
			// always has a view for the position.
			if (art != null) {
				String videoTitle = null, subTitle = null, body = null, date = null, author = null;
				WebSettings settings = pView.getSettings();
				settings.setJavaScriptEnabled(true);
				settings.setDefaultTextEncodingName("utf-8");
				ArrayList<String> images = new ArrayList<String>();
				ArrayList<String> videos = new ArrayList<String>();

				for (Article.Content field : art.Content) {
					int tempType = field.isType;

					switch (tempType) {
					case 5:
						subTitle = field.Content;
						break;
				
					case 1:
						videoTitle = field.Content;
						break;
					// Type 15 holds video URLs; empty entries are skipped.
					case 15:
						
					    if (!field.Content.isEmpty()) {
						videos.add(field.Content);
					      }

						break;
						
					case 2:
						body = field.Content;
						break;
					case 3:

						if (!field.Content.isEmpty()) {
							images.add(field.Content);
						}

						break;
					// Parses the date as ISO 8601 with Joda and formats it as "EEEE d MMMM Y";
					// text that cannot be parsed becomes an empty string.
					case 4:
						date = field.Content;
						if (!date.isEmpty())
							try {
								DateTimeFormatter fmtDate = ISODateTimeFormat
										.dateTimeParser();
								DateTime dt = fmtDate
										.parseDateTime(date);
								date = dt.toString("EEEE d MMMM Y");
							} catch (IllegalArgumentException e) {
								e.printStackTrace();
								date = "";
							}
						break;

					case 7:
						author = field.Content;
						break;

					default:
						break;
					}
				}

				String docTemplate = "";
				// Video with no image uses the video layout, video with images uses the combined
				// layout, and everything else uses the simple layout with mFontScale.
				if (images.size() == 0 && videos.size() > 0) {
					// no image but a video!
					docTemplate = getVideoHTMLLayout(videoTitle, subTitle, body,
							date, author, videos);
				} else if(images.size() > 0 && videos.size() > 0) {
					// video and one or more images
					docTemplate = getVideoImageHTMLLayout(videoTitle, subTitle,
							body, date, author, videos, images);
				} else {
					// no videos
					docTemplate = getSimpleHTMLLayout(mFontScale, videoTitle,
							subTitle, body, date, author, images);
				}
				// The HTML is sent base64-encoded, so characters such as '#' and '%' in the
				// content are not read as URL syntax by loadData.
				String encodedHtml = Base64.encodeToString(docTemplate
						.getBytes(), Base64.DEFAULT);
				pView.loadData(encodedHtml, "text/html; charset=utf-8",
						"base64");
				// The tag is what shareArticle and refreshWebView read back later.
				pView.setTag((videoTitle != null ? videoTitle + ": \n\n" : "")
						+ body);

			}

			container.addView(pView);
			return pView;
		}

		/**
		 * instantiateItem returns the page view itself as its key, so comparing the view with the
		 * key is enough.
		 */
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view.equals(object);
		}

		@Override
		public void destroyItem(ViewGroup collection, int position,
				Object view) {
			collection.removeView((View) view);
		}
	}

	/**
	 * Sets the body font size to scale em, for example 1.25 gives "font-size: 1.25em". It adds the
	 * date and author line, the title, the subtitle and only the first image. The body goes into a
	 * column div and is wrapped in a paragraph unless it already starts with "<p>".
	 */
	private String getSimpleHTMLLayout(double scale, String videoTitle,
			String subTitle, String body, String date, String author,
			ArrayList<String> images) {
		String docTemplate = "<!DOCTYPE html><html><head><style>"
				+ "body{font-family:Georgia, 'Times New Roman', Times, serif !important; font-size: "
				+ scale
				+ "em !important; padding: 16px;} p{text-align:justify; font-family:Georgia, 'Times New Roman', Times, serif !important; font-size: 1.0em !important; } "
				+ "div#columns{ column-width: 12em; column-gap: 2em; column-rule: 1px dotted rgba(0,0,0,0.05); -webkit-column-width: 12em; -webkit-column-gap: 2rem; -webkit-column-rule: 1px dotted rgba(0,0,0,0.05);}"
				+ " h1 {text-transform:uppercase; margin: 0px; padding-top: 4px;} h3{color:#CECECE; font-size: 1.0em; margin: 0px;} img { display: block; width: 100%; }"
				+ "</style></head><body>";

		if (date != null && !date.isEmpty())
			docTemplate += "<h3>" + date
					+ (author != null && !author.isEmpty() ? " - " + author
							: "") + "</h3>";
		if (videoTitle != null && !videoTitle.isEmpty())
			docTemplate += "<h1>" + videoTitle + "</h1>";
		if (subTitle != null && !subTitle.isEmpty())
			docTemplate += "<h2>" + subTitle + "</h2>";

		if (!images.isEmpty())
			docTemplate += "<img src='" + images.get(0) + "' />";
		if (body != null && !body.isEmpty()) {

			docTemplate += ("<div id='columns'>");

			if (body.startsWith("<p>")) {
				docTemplate += body;
			} else {
				docTemplate += "<p>" + body + "</p>";
			}
			docTemplate += ("</div>");
		}

		return docTemplate;
	}

	/**
	 * Uses the same styles at a fixed 1.0em. The only difference between its two branches is
	 * whether a date and author line opens the body. The title, subtitle and column body are then
	 * added as in the simple layout.
	 */
	private String getVideoHTMLLayout(String videoTitle, String subTitle,
			String body, String date, String author, ArrayList<String> videos) {
		String docTemplate = "";
		if (date != null && !date.isEmpty())
			docTemplate += "<!DOCTYPE html>"
					+ "<html><head><style>"
					+ "body{"
					+ "font-family:Georgia, 'Times New Roman', Times, serif !important; "
					+ "font-size: 1.0em !important; "
					+ "padding: 16px;} "
					+ "p{"
					+ "text-align:justify; font-family:Georgia, 'Times New Roman', Times, serif !important; font-size: 1.0em !important; } "
					+ "div#columns{"
					+ "column-width: 12em; "
					+ "column-gap: 2em; "
					+ "column-rule: 1px dotted rgba(0,0,0,0.05); "
					+ "-webkit-column-width: 12em; "
					+ "-webkit-column-gap: 2rem; "
					+ "-webkit-column-rule: 1px dotted rgba(0,0,0,0.05);"
					+ "} "
					+ "h1 {text-transform:capitalize;} "
					+ "h3{color: #CECECE;font-size: 1em;margin:0}"
					+ "</style></head><body>"
					+ "<h3>" + date
					+ (author != null && !author.isEmpty() ? " - " + author
							: "") + "</h3>";
		else
			docTemplate += "<!DOCTYPE html>"
					+ "<html><head><style>"
					+ "body{"
					+ "font-family:Georgia, 'Times New Roman', Times, serif !important; "
					+ "font-size: 1.0em !important; "
					+ "padding: 16px;} "
					+ "p{"
					+ "text-align:justify; font-family:Georgia, 'Times New Roman', Times, serif !important; font-size: 1.0em !important; } "
					+ "div#columns{"
					+ "column-width: 12em; "
					+ "column-gap: 2em; "
					+ "column-rule: 1px dotted rgba(0,0,0,0.05); "
					+ "-webkit-column-width: 12em; "
					+ "-webkit-column-gap: 2rem; "
					+ "-webkit-column-rule: 1px dotted rgba(0,0,0,0.05);"
					+ "} "
					+ "h1 {text-transform:capitalize;} "
					+ "h3{color: #CECECE;font-size: 1em;margin:0}"
					+ "</style></head><body>";
		if (videoTitle != null && !videoTitle.isEmpty())
			docTemplate += "<h1>" + videoTitle + "</h1>";
		if (subTitle != null && !subTitle.isEmpty())
			docTemplate += "<h2>" + subTitle + "</h2>";

		if (body != null && !body.isEmpty()) {

			docTemplate += ("<div id='columns'>");

			if (body.startsWith("<p>")) {
				docTemplate += body;
			} else {
				docTemplate += "<p>" + body + "</p>";
			}
			docTemplate += ("</div>");
		}
		return docTemplate;
	}

	/**
	 * Builds the same document as getVideoHTMLLayout: one of the two style heads, depending on the
	 * date, followed by the title, subtitle and column body.
	 */
	private String getVideoImageHTMLLayout(String videoTitle,
			String subTitle, String body, String date, String author,
			ArrayList<String> videos, ArrayList<String> images) {
		String docTemplate = "";
		if (date != null && !date.isEmpty())
			docTemplate += "<!DOCTYPE html>"
					+ "<html><head><style>"
					+ "body{"
					+ "font-family:Georgia, 'Times New Roman', Times, serif !important; "
					+ "font-size: 1.0em !important; "
					+ "padding: 16px;} "
					+ "p{"
					+ "text-align:justify; font-family:Georgia, 'Times New Roman', Times, serif !important; font-size: 1.0em !important; } "
					+ "div#columns{"
					+ "column-width: 12em; "
					+ "column-gap: 2em; "
					+ "column-rule: 1px dotted rgba(0,0,0,0.05); "
					+ "-webkit-column-width: 12em; "
					+ "-webkit-column-gap: 2rem; "
					+ "-webkit-column-rule: 1px dotted rgba(0,0,0,0.05);"
					+ "} "
					+ "h1 {text-transform:capitalize;} "
					+ "h3{color: #CECECE;font-size: 1em;margin:0}"
					+ "</style></head><body>"
					+ "<h3>" + date
					+ (author != null && !author.isEmpty() ? " - " + author
							: "") + "</h3>";
		else
			docTemplate += "<!DOCTYPE html>"
					+ "<html><head><style>"
					+ "body{"
					+ "font-family:Georgia, 'Times New Roman', Times, serif !important; "
					+ "font-size: 1.0em !important; "
					+ "padding: 16px;} "
					+ "p{"
					+ "text-align:justify; font-family:Georgia, 'Times New Roman', Times, serif !important; font-size: 1.0em !important; } "
					+ "div#columns{"
					+ "column-width: 12em; "
					+ "column-gap: 2em; "
					+ "column-rule: 1px dotted rgba(0,0,0,0.05); "
					+ "-webkit-column-width: 12em; "
					+ "-webkit-column-gap: 2rem; "
					+ "-webkit-column-rule: 1px dotted rgba(0,0,0,0.05);"
					+ "} "
					+ "h1 {text-transform:capitalize;} "
					+ "h3{color: #CECECE;font-size: 1em;margin:0}"
					+ "</style></head><body>";
		if (videoTitle != null && !videoTitle.isEmpty())
			docTemplate += "<h1>" + videoTitle + "</h1>";
		if (subTitle != null && !subTitle.isEmpty())
			docTemplate += "<h2>" + subTitle + "</h2>";

		
		if (body != null && !body.isEmpty()) {

			docTemplate += ("<div id='columns'>");

			if (body.startsWith("<p>")) {
				docTemplate += body;
			} else {
				docTemplate += "<p>" + body + "</p>";
			}
			docTemplate += ("</div>");
		}

		return docTemplate;
	}

	/**
	 * Sets MuPDFActivity's static context before starting it. It passes the magazine ID, the
	 * overlay folder from mCore, the viewer flags and the start page, and sends the URI this
	 * activity was started with as the intent data.
	 */
	public void openMagazine(final Context context, long magazine_id, String page)

	{
		MuPDFActivity.context = context;
		Intent intent = new Intent(context, MuPDFActivity.class);
		intent.putExtra("MAGAZINEID", magazine_id);
		intent.putExtra("OVERLAYLIBRARY", mCore.getTargetFolder());
		intent.putExtra("HIDEMORE", false);
		intent.putExtra("ALLOWSPREAD", false);
		intent.putExtra("HIDEPINPOINTS", false);
		intent.putExtra("PAGE", page);
		intent.putExtra("SHOW_PREFERED", true);
		intent.setAction(Intent.ACTION_VIEW);
		intent.setData(magazine_uri);
		startActivity(intent);
	}
	/**
	 * Every navigation the article WebView tries is opened in WebActivity; returning true keeps
	 * the WebView on the article.
	 */
	private class NewsWebViewClient extends WebViewClient{

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.d("URL", "applicationtyrying to open " + url);

			Intent intent = new Intent(mContext,
					WebActivity.class);
			intent.putExtra("loadWebUrl", url);
			mContext.startActivity(intent);

			return true;
		}

	}
}
