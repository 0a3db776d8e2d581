/*
 * Shows magazine editions as rows, one per store, each row a horizontal strip of cover cells
 * labelled read, update, buy or download, above a banner area. onCreateView loads ads, which lets
 * initView fill the banner area. It also loads stores, which leads to initializeApiCall requesting
 * each store's magazines by position. Onmagazineloaded(list, ids) gathers replies in dictionary
 * until every store has answered, then caches each list and builds its row through
 * OnmagazineloadedLoop and setdata. The field count tracks finished rows and dismisses the
 * progress dialog once it matches the store count. Count and imageCount hand out view ids that
 * later price replies use to find their cells.
 */
package com.jaldatix.storyboardKIWI.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.CoreSetup;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.ad.AdDTO;
import com.ee.jaldatix.core.dto.ad.AdLoadedListener;
import com.ee.jaldatix.core.dto.ad.AdManager;
import com.ee.jaldatix.core.dto.ad.AdPosition;
import com.ee.jaldatix.core.dto.article.Article;
import com.ee.jaldatix.core.dto.article.MagazineDetailcontentDto;
import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.ee.jaldatix.core.dto.magazine.MagazineFilter;
import com.ee.jaldatix.core.dto.magazine.MagazineFilterDto;
import com.ee.jaldatix.core.dto.route.Route;
import com.ee.jaldatix.core.dto.store.Store;
import com.ee.jaldatix.core.dto.store.StoreDto;
import com.ee.jaldatix.core.task.AsyncBitmapCallback;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.CustomImageDownload;
import com.ee.jaldatix.core.utility.FileUtility;
import com.ee.jaldatix.core.utility.GetPriceService;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.example.KIWI.R;
import com.jaldatix.storyboardKIWI.CoreKIWIActivity;
import com.jaldatix.storyboardKIWI.adapters.HomeAdapter;
import com.jaldatix.storyboardKIWI.constants.KIWIConstants;
import com.jaldatix.storyboardKIWI.views.SwipeGestureDetector;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nl.jaldatix.dto.ArticleDTO;

public class EditiesfragmentWithOnlyTopItem extends Fragment implements Store.OnStoreLoadedListener,
		MagazineFilter.OnMagazineFilterLoadedListener, Article.OnArticleLoadedListener, View.OnClickListener,Article.Onmagazineloaded,Article.OnmagazineloadedExtended,Article.Onmagazinecontentloaded {


	private ListView home_listview;
	private TextView emptyView;
	/**
	 * Container that gets one inflated row per store from setdata, in the order the rows are
	 * built.
	 */
	private LinearLayout listview_ll;
	HomeAdapter homeAdapter;


    /**
     * Rebuilt on every setFlipperImage call; the flipper's touch listener forwards every event to
     * it.
     */
    private GestureDetector detector;
	/**
	 * Shown when magazine requests start and dismissed after a delay once count reaches the store
	 * count.
	 */
	private ProgressDialog progressDialog;
	private String currentCategoryTitle;
	private boolean isSingleStore;
	private CoreSetup setup;
	private ImageView shadow_divider;

	/**
	 * Root view kept so onConfigurationChanged can rerun initView on it after ads reload.
	 */
	View view1;

	/**
	 * Used only when there is no top ad: true builds the banner flipper, false hides it.
	 */
	boolean banner_show = KIWIConstants.BannerOn;

	// ----Image flipper Declarations----
	private ImageView bannerIv;
	private ViewFlipper mViewFlipper;
	/**
	 * Local banner images, used when CoreConstant.Magazine_ShowBannerLocally is true.
	 */
	private int[] bannerImagesDrawable = new int[]{R.drawable.magazine_banner1, R.drawable.magazine_banner2 };
	/**
	 * Remote banner images; each is downloaded on its own and only the ones that return a bitmap
	 * are added.
	 */
	private String[] bannerImageUrl =new String[]{CoreConstant.Magazine_BannerURL+"/01.png",CoreConstant.Magazine_BannerURL+"/02.png",CoreConstant.Magazine_BannerURL+"/03.png",CoreConstant.Magazine_BannerURL+"/04.png",CoreConstant.Magazine_BannerURL+"/05.png"};
	// ---End Image flipper Declarations----
	private List<AdDTO> _ads = new ArrayList<>();
	private LinearLayout ad_bottomLL = null;
	private String magazineUrl=null;
	/**
	 * Number of store rows handled so far; each built or skipped row adds one. The one-argument
	 * setdata also uses it as the row index, and Onmagazineloaded(list) uses it as the cache
	 * index.
	 */
	private int count=0;
	private boolean local=false;
	private boolean refresh=false;
	/**
	 * mStoresList_magazine is read by the magazine callbacks for row titles and the completion
	 * count.
	 */
	private List<StoreDto> mStoresList,mStoresList_magazine;
	/**
	 * Magazines recorded as downloaded; setValidText requires a match here before showing read or
	 * update.
	 */
	private List<MagazineDetailDto> previouslyDownloadedMagazines = new ArrayList<>();
	/**
	 * Page size for a row. A row with more than 8 magazines first shows 7 covers plus a trailing
	 * more cell.
	 */
	private int more=8;
	/**
	 * Id counter for cell title views; it is incremented before each use, so the first cell gets
	 * 5001.
	 */
	private int Count=5000;
	/**
	 * Id counter for the cell background images, so the first one gets 15001; it stays apart from
	 * the title ids.
	 */
	private int imageCount=15000;

	public EditiesfragmentWithOnlyTopItem() {
		super();
	}

	/**
	 * Used by onActivityResult to rebuild the screen with refresh set.
	 */
	public EditiesfragmentWithOnlyTopItem( boolean refresh) {
		this.refresh=refresh;
	}

	/**
	 * Both portrait and landscape do the same thing: reload the ads, then rebuild the banner or ad
	 * area on view1. Any other orientation value does nothing.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		super.onConfigurationChanged(newConfig);
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			AdManager.loadAdsLate(new AdLoadedListener() {

				@SuppressWarnings("deprecation")
				@Override
				public void onLoadCompleted() {
					initView(view1);
				}
			});
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			AdManager.loadAdsLate(new AdLoadedListener() {

				@SuppressWarnings("deprecation")
				@Override
				public void onLoadCompleted() {
					initView(view1);
				}
			});
		}
	}

	/**
	 * Inflates the layout, caches its views and sets up a non-cancelable progress dialog. It then
	 * starts two asynchronous chains: ads followed by initView, and stores followed by
	 * initializeApiCall.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.edities_fragment, container, false);
		this.view1=view;
		mViewFlipper = (ViewFlipper) view.findViewById(R.id.view_flipper);
		emptyView = (TextView) view.findViewById(R.id.magazine_gv_empty);
		listview_ll=(LinearLayout)view.findViewById(R.id.listview_ll);
		// Resets the counters so cell ids start again at 5001 and 15001 every time the view is
		// created.
		count=0;Count=5000;imageCount=15000;
		home_listview = (ListView) view.findViewById(R.id.home_listview);
		shadow_divider = (ImageView) view.findViewById(R.id.shadow_divider);
		if (CoreConstant.ShadowsDisabled) shadow_divider.setVisibility(View.GONE);


		progressDialog =new ProgressDialog(getActivity());
		progressDialog.setTitle(getResources().getString(R.string.plese_wait));
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);

		setup = Core.getInstance().getCoreSetup();
		// initView reads this screen's ads, so it only runs once the ads have finished loading.
		AdManager.loadAdsLate(new AdLoadedListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onLoadCompleted() {
				initView(view);
			}
		});

		// Read before any cell is built, because setValidText checks each magazine against this
		// list.
		updatePreviouslyDownloadedMagazines();
		// The callback caches the stores before calling initializeApiCall, which reads them back
		// from that cache through FileUtility.getStores.
		Store.startLoadingStoresInThread(CoreApiConstants.getVariableStoresURL(Core.getInstance().getCoreSetup().getVariableStoreMainKey()),new Store.OnStoreLoadedListener() {
			@Override
			public void onStoreLoaded(List<StoreDto> stores) {
				// writing stores
				FileUtility.writeStores(getContext(), stores);
				mStoresList=stores;
				initializeApiCall();
			}
		});
		int count=CoreConstant.categories.length;
		return view;
	}

	/**
	 * Online with a non-null list, one magazine request starts per store, carrying its position i
	 * so the reply lands in dictionary under that index. A null list falls back to loading stores
	 * and routes with this fragment as the listener. Offline, rows are built from each index's
	 * cached magazine list and a no-internet alert is shown.
	 */
	void initializeApiCall() {
		// mStoresList refers to the same list the store callback received, so clearing it empties
		// that list too. The callback has already written the stores to the cache, so the read on
		// the next line still finds them.
		this.mStoresList.clear();
		List<StoreDto> mStoresListOffline = FileUtility.getStores(Core.getInstance().getCoreSetup().getAppContext());
		// For example, with three cached stores and the flag on, only the first store remains, so
		// the screen gets a single row.
		if (KIWIConstants.showOnlyFirstHorizontalListInEdititesScreen && mStoresListOffline.size()>0) {
			this.mStoresList.add(mStoresListOffline.get(0));
		}
		if (InternetUtility.isInternetAvailable(getActivity())) {
			if(mStoresList!=null) {
				if (mStoresList.size() >=1) {
					progressDialog.show();
				}
				for (int i = 0; i < mStoresList.size(); i++) {
					// Aliases the same list, so the magazine callbacks see exactly the stores that
					// were requested.
					mStoresList_magazine = mStoresList;
					magazineUrl = CoreApiConstants.getMagazines(mStoresList_magazine.get(i).storeKey);
					Article.startLoadingArticles_returnThread(magazineUrl, i,this);
				}
			}else{
				Store.startLoadingStores(CoreApiConstants.getVariableStoresURL(Core.getInstance().getCoreSetup().getVariableStoreMainKey()), this);
				Route.startLoadingRoutes(CoreApiConstants.getCategoriesUrl(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), 4, false));
				progressDialog.show();
			}
		} else {
			if (mStoresList != null) {
				for (int i = 0; i < mStoresList.size(); i++) {
					// Reads the list cached earlier by writemagazine under the same store index.
					List<MagazineDetailDto> articles = FileUtility.getmagazine(getActivity(),i);
					if (articles.size() > 0) {
						setdata(mStoresList,articles);
					}
				}
			}
			CommonUtility.showAlert(getActivity(), getString(R.string.no_internet_title),getString(R.string.no_internet_message));
		}
	}

	/**
	 * A null result from the file becomes an empty list, so the size checks and loops in
	 * setValidText still run.
	 */
	private void updatePreviouslyDownloadedMagazines(){
		// reading content of files for finding out the which magazine is previously downloaded
		List<MagazineDetailDto> tempList = FileUtility.getDownloadedMagazineList(Core.getInstance().getCoreSetup().getAppContext());
		previouslyDownloadedMagazines = (tempList == null ? new ArrayList<MagazineDetailDto>() : tempList);
		Log.e("EditiesFragemnt","previouslyDownloadedMagazines: "+previouslyDownloadedMagazines.size());
	}
	
	/**
	 * The top ad (position 0) takes the flipper. Without it, a local or remote banner is shown, or
	 * the flipper is hidden when banners are off. The bottom ad (position -1) goes into
	 * ad_bottomLL.
	 */
	private void initView(View view) {
        // Ads
		_ads = AdManager.getAdsForScreen(AdDTO.AdScreen.KiwiMagazines);
		AdPosition topAd = AdManager.isAdOnPosition(_ads, 0);
		AdPosition bottomAd = AdManager.isAdOnPosition(_ads, -1);
		if (bottomAd.hasAd && ad_bottomLL != null) {
			View bAdLL = AdManager.createNewView(LayoutInflater.from(Core.getInstance().getCoreSetup().getAppContext()), (ViewGroup) view, bottomAd.ad, getActivity(), true, true);
			// The bottom ad is only placed when a bottom ad container has been assigned.
			ad_bottomLL.addView(bAdLL);
			ad_bottomLL.setVisibility(View.VISIBLE);
		}
		
		Log.e("EditiesFrgament", "topAd: " + topAd);
		if (topAd.hasAd) {
	        mViewFlipper.removeAllViews();    // clear views added from the layout
	        mViewFlipper.setVisibility(View.VISIBLE);
	        try {
	        	mViewFlipper.addView(AdManager.createNewView(LayoutInflater.from(Core.getInstance().getCoreSetup().getAppContext()), (ViewGroup) view, topAd.ad, getActivity(), true));
	        }catch (Exception e){
	        	Log.e("mViewFlipper", "mViewFlippered");
	        }
		} else if(banner_show) {
			if (CoreConstant.Magazine_ShowBannerLocally == true) {
				for (int bannerDrawableIndex = 0; bannerDrawableIndex < bannerImagesDrawable.length; bannerDrawableIndex++) {
					bannerIv = new ImageView(getActivity());
					bannerIv.setBackgroundResource(bannerImagesDrawable[bannerDrawableIndex]);
					// Local banners use a fixed ratio of 2.66; on a 1080-pixel-wide screen the
					// flipper gets a height of (int)(1080 / 2.66) = 406.
					setFlipperImage(bannerIv, (float) 2.66);
				}
			} else {
				boolean isInternetAvailable = InternetUtility.isInternetAvailable(getActivity());
				for (int bannerDrawableIndex = 0; bannerDrawableIndex < bannerImageUrl.length; bannerDrawableIndex++) {
					// Downloads finish asynchronously, so images join the flipper in completion
					// order. A 1200 by 450 bitmap gives a ratio of about 2.67.
					new CustomImageDownload().Download(bannerImageUrl[bannerDrawableIndex], isInternetAvailable, new AsyncBitmapCallback() {
						@Override
						public void onComplete(Bitmap bitmap) {
							if (bitmap != null) {
								float aspectRatio = (float) bitmap.getWidth() / bitmap.getHeight();
								ImageView node_ImageView = new ImageView(getActivity());
								node_ImageView.setImageBitmap(bitmap);
								setFlipperImage(node_ImageView, aspectRatio);
							}
						}
					});
				}
			}
		}else{
			mViewFlipper.setVisibility(View.GONE);
		}
	}

	/**
	 * Sizes the flipper to the full screen width and a height of width divided by aspectRatio,
	 * appends the image, and restarts auto-flipping with the configured interval and slide
	 * animations. Because this runs once per image, the ratio of the last image added sets the
	 * final height.
	 */
	private void setFlipperImage(ImageView node_ImageView,float aspectRatio){
		Display display = ((WindowManager) Core.getInstance().getCoreSetup().getAppContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		int width = size.x;
		LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(width, (int) ((width) / aspectRatio));
		mViewFlipper.setLayoutParams(parms);
		mViewFlipper.addView(node_ImageView);
		mViewFlipper.setAutoStart(true);
		mViewFlipper.setFlipInterval(CoreConstant.Magazine_Banner_FilpInterval);
		mViewFlipper.setInAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.left_in));
		mViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.left_out));
		mViewFlipper.startFlipping();
		detector = new GestureDetector(new SwipeGestureDetector(getActivity(), mViewFlipper));

		// Returning true consumes every touch, so swipes reach the gesture detector rather than
		// any other handler.
		mViewFlipper.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(final View v, final MotionEvent event) {
				detector.onTouchEvent(event);
				return true;
			}
		});
	}



	/**
	 * Called when the fallback Store.startLoadingStores in initializeApiCall completes. It sets
	 * both store lists, caches them, starts loading the edition filters, and requests each store's
	 * magazines without passing an index.
	 */
	@Override
	public void onStoreLoaded(List<StoreDto> stores) {
		this.mStoresList_magazine=this.mStoresList=stores;
		FileUtility.writeStores(Core.getInstance().getCoreSetup().getAppContext(), stores);
		loadAllData();
		if (stores != null) {
			for (int i = 0; i < stores.size(); i++) {
				magazineUrl=CoreApiConstants.getMagazines(mStoresList_magazine.get(i).storeKey);
				Article.startLoadingArticles_returnThread(magazineUrl,this);
				// Pauses the calling thread for 100 ms between requests; with three stores that
				// adds about 300 ms.
				SystemClock.sleep(100);
			}
		}

	}
	private void loadAllData()
	{
		// The filters come back through onMagazineFilterLoaded.
		MagazineFilter.startLoadingFilters(MagazineFilter.CategoryType.EDITION, this);
	}
	
	/**
	 * Saves the edition filters, then starts one type-1 article load for each entry in
	 * CoreConstant.categories.
	 */
	@Override
	public void onMagazineFilterLoaded(List<MagazineFilterDto> filters) {
		MagazineFilter.setFilters(Core.getInstance().getCoreSetup().getAppContext(), filters, MagazineFilter.CategoryType.EDITION);
		for (int i = 0; i < CoreConstant.categories.length; i++) {
			String url = CoreApiConstants.getCategoryArticleURL(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), CoreConstant.categories[i]);
			Log.e("here", "magazine filter " + url);
			Article.startLoadingArticlesUsingThread(1, url, this);
		}
	}


	/**
	 * Handles taps on a cell's status area, whose tag is "cellIndex,storeIndex", for example "3,0"
	 * for the fourth magazine of the first store. setValidText copies the status label into the
	 * content description. A read label opens the cached magazine directly; any other label opens
	 * the detail fragment for that cell.
	 */
	@Override
	public void onClick(View v) {
		final String[] tag = ((String) v.getTag()).split(",");
		final String s1 = tag[0];
		final String s2 = tag[1];

		 final String s3 = String.valueOf(v.getTag());
		Log.e("child", "s1= " + s1);
		Log.e("child", "s2 = " + s2);
		if(String.valueOf(v.getContentDescription()).equals(getString(R.string.read))){
				// Integer.parseInt(s2) selects the store's cached list and Integer.parseInt(s1)
				// selects the magazine within it.
				List<MagazineDetailDto> articlesmagazine = FileUtility.getmagazine(getActivity(), Integer.parseInt(s2));
				CommonUtility.openMagazine(this.getActivity(), articlesmagazine.get(Integer.parseInt(s1)).id, CoreConstant.getMagazineFolder(), "0");
		}else{
			try {
				// Uses the activity's static fragment manager; any exception is logged and the tap
				// does nothing.
				FragmentTransaction ft = CoreKIWIActivity.fragmentManager.beginTransaction();
				ft.add(CoreKIWIActivity.getkiwicontent_layout(), new MagazineDetailFragmentKIWI(true,Integer.valueOf(s1),Integer.valueOf(s2)),"MDetail");
				ft.addToBackStack("MDetail");
				ft.commit();
			}catch (Exception e){
				e.printStackTrace();
				Log.d("mytag", "magazine_detail_screen: EXC: " + e);
			}
		}
	}
	/**
	 * Request code 1 with result "1" replaces this screen with a fresh instance, which rebuilds
	 * every row from the start.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1) {
			String result = data.getStringExtra("result");
			if ((result.equals("1"))) {
				FragmentManager manager=getActivity().getSupportFragmentManager();
				FragmentTransaction trans = manager.beginTransaction();
				trans.replace(CoreKIWIActivity.getkiwicontent_layout(), new EditiesfragmentWithOnlyTopItem(true) );
				trans.commit();

			}
		}

	}
	/**
	 * Holds the magazine replies keyed by store index as a string, with null for an empty or null
	 * reply. A repeated index overwrites its entry without growing the map, so the completion
	 * check counts distinct stores.
	 */
	Map<String,List<MagazineDetailDto>> dictionary=new HashMap<String, List<MagazineDetailDto>>();
	/**
	 * Caches the list under the current count, then builds a row or just advances count for an
	 * empty reply. Either way each call adds one to count, and when count equals the store count
	 * the dialog is closed after 2 seconds.
	 */
	@Override
	public void Onmagazineloaded(List<MagazineDetailDto> articles) {
		List<StoreDto> mStoresList=this.mStoresList_magazine;
		// Written under count before setdata increments it, so the cache index matches the tag
		// that setdata gives this row.
		FileUtility.writemagazine(getActivity(),articles,count);
		if (articles != null && articles.size() > 0) {
			setdata(mStoresList,articles);
		}else{
			count++;
		}
		if(count==mStoresList.size()){

			Handler handler=	new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
				}
			}, 2000);

		}
	}


	/**
	 * Builds a row indexed by count: it sets the store title (or the custom first-row title), adds
	 * the row to listview_ll, and fills the first page of covers. Only rows with more than 8
	 * magazines get the more label and the layout click that loads further pages.
	 */
	private void setdata(final List<StoreDto> mStoresList,List<MagazineDetailDto> articles) {
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		View v=inflater.inflate(R.layout.home_listview_item, null);
		TextView heading_tv=(TextView)v.findViewById(R.id.listview_item_title);
		final TextView txtmore=(TextView)v.findViewById(R.id.listview_item_more);
		final HorizontalScrollView scrollview_main=(HorizontalScrollView)v.findViewById(R.id.scrollview_main);
		final LinearLayout hlv_ll=(LinearLayout)v.findViewById(R.id.hlv_ll);
		heading_tv.setText(mStoresList.get(count).storeTitle);

		// Custom title for the first row
		if (KIWIConstants.showOnlyFirstHorizontalListInEdititesScreen){
			// Read some string from xml then check
			if (!getResources().getString(R.string.custome_editites_first_row_string).trim().equals("")) heading_tv.setText(getResources().getString(R.string.custome_editites_first_row_string));
		}
		if(articles.size()>more){
			txtmore.setText(getResources().getString(R.string.content_meer));
			txtmore.setTag(count);
			hlv_ll.setTag(count);
			// For example, with 20 magazines and 8 children (7 covers plus the more cell), 20 - 8
			// = 12 is not below 8, so the label stays. The last child is always the more cell, and
			// it is removed before the next page is appended.
			txtmore.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					final int tag=(Integer)v.getTag();
					List<MagazineDetailDto> mag = FileUtility.getmagazine(getActivity(),tag);
					final int childcount=hlv_ll.getChildCount();
					if(mag.size()-childcount<more){
						txtmore.setText("");
					}
					hlv_ll.removeViewAt(hlv_ll.getChildCount() - 1);
					// Fires the layout's own click listener below, which appends the next page.
					// Scrolling right is delayed by 1 second so the new cells are laid out first.
					hlv_ll.performClick();
					Handler handler2 =new Handler();
					handler2.postDelayed(new Runnable() {
						@Override
						public void run() {
							scrollview_main.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
						}
					} , 1000);
				}

			});
			hlv_ll.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) 
				{

					final int tag=(Integer)v.getTag();
					// The layout itself carries this Integer tag, while the cells carry String
					// tags, so the lookup returns hlv_ll.
					LinearLayout ll1=(LinearLayout)v.findViewWithTag(tag);
					List<MagazineDetailDto> mag = FileUtility.getmagazine(getActivity(),tag);
					add_data_magazine_more(mag,ll1,tag);
				}

			});
		}


		listview_ll.addView(v);
		// Post-increment passes the current row index and then counts the row as built.
		add_data_magazine(articles, hlv_ll, count++,txtmore);


	}


	/**
	 * Same as the other setdata, but the row index comes from i, the store's position. count is
	 * incremented only to track completion.
	 */
	private void setdata(final List<StoreDto> mStoresList,List<MagazineDetailDto> articles,int i) {
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		View v=inflater.inflate(R.layout.home_listview_item, null);
		TextView heading_tv=(TextView)v.findViewById(R.id.listview_item_title);
		final TextView txtmore=(TextView)v.findViewById(R.id.listview_item_more);
		final HorizontalScrollView scrollview_main=(HorizontalScrollView)v.findViewById(R.id.scrollview_main);
		final LinearLayout hlv_ll=(LinearLayout)v.findViewById(R.id.hlv_ll);
		heading_tv.setText(mStoresList.get(i).storeTitle);

		// Custom title for the first row
		if (KIWIConstants.showOnlyFirstHorizontalListInEdititesScreen){
			// Read some string from xml then check
			if (!getResources().getString(R.string.custome_editites_first_row_string).trim().equals("")) heading_tv.setText(getResources().getString(R.string.custome_editites_first_row_string));
		}
		if(articles.size()>more){
			txtmore.setText(getResources().getString(R.string.content_meer));
			txtmore.setTag(i);
			hlv_ll.setTag(i);
			txtmore.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					final int tag=(Integer)v.getTag();
					List<MagazineDetailDto> mag = FileUtility.getmagazine(getActivity(),tag);
					final int childcount=hlv_ll.getChildCount();
					if(mag.size()-childcount<more){
						txtmore.setText("");
					}
					hlv_ll.removeViewAt(hlv_ll.getChildCount() - 1);
					hlv_ll.performClick();
					Handler handler2 =new Handler();
					handler2.postDelayed(new Runnable() {
						@Override
						public void run() {
							scrollview_main.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
						}
					} , 1000);
				}

			});
			hlv_ll.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) 
				{

					final int tag=(Integer)v.getTag();
					LinearLayout ll1=(LinearLayout)v.findViewWithTag(tag);
					List<MagazineDetailDto> mag = FileUtility.getmagazine(getActivity(),tag);
					add_data_magazine_more(mag,ll1,tag);
				}

			});
		}


		listview_ll.addView(v);
		count++;
		add_data_magazine(articles, hlv_ll, i,txtmore);


	}


	/**
	 * Appends the next page after the more cell has been removed. With 20 magazines and 7 covers
	 * shown, 13 remain, which is over 8, so the end is 8 + 7 - 1 = 14; covers 7 to 13 are added
	 * with a new more cell. On the next tap 6 remain, so covers 14 to 19 are added and no more
	 * cell is added.
	 */
	private void add_data_magazine_more(List<MagazineDetailDto> articles, final LinearLayout llv, int i) {
		View child;
		RelativeLayout r1,r2;
		TextView title;
		TextView price;
		ImageView iv;
		int childcount =llv.getChildCount();
		int position=0;
		int size=articles.size()-childcount;
		if(size>more){
			position=more+childcount-1;

		}else{
			position=articles.size();
		}
		for(int k=childcount;k<position;k++){
			if(!KIWIConstants.EditiesFragmentOnlyImageCell){
				child=LayoutInflater.from(getActivity()).inflate(R.layout.horizontal_listview_item, null);
			}else{
				child=LayoutInflater.from(getActivity()).inflate(R.layout.horizontal_listview_item_only_image, null);
			}
			Count++;
			imageCount++;
			llv.addView(child);
			iv=(ImageView)child.findViewById(R.id.list_item_hlv);
			title=(TextView)child.findViewById(R.id.hlv_item_text_type);
			// The unique id lets a later price reply find this title through
			// getActivity().findViewById.
			title.setId(Count);
			price=(TextView)child.findViewById(R.id.hlv_item_text_bg);
			ImageView imageView=(ImageView)child.findViewById(R.id.imageview_bg);
			imageView.setId(imageCount);
			r1=(RelativeLayout)child.findViewById(R.id.relativeLayout_item);
			final LinearLayout ll_download_or_not = (LinearLayout)child.findViewById(R.id.ll_download_or_not);
			String imageurl=articles.get(k).thumbnail;
			// Passes the ids so an asynchronous price reply can update this exact cell.
			checkDownloadingStatus(articles.get(k),title, price,imageView, llv, ll_download_or_not, Count, imageView.getId());
			// The "cellIndex,storeIndex" tag is parsed by onClick and magazine_detail_screen.
			title.setTag(k+","+i);
            iv.setTag(k+","+i);
			iv.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					magazine_detail_screen(v);
				}
			});
			ll_download_or_not.setTag(k+","+i);
			ll_download_or_not.setOnClickListener(this);
			// An empty thumbnail URL shows the default image instead of starting a network load.
			if(!imageurl.isEmpty()){
				Picasso.with(getActivity())
						.load(imageurl)
						.placeholder(R.drawable.no_image_default)
						.into(iv);
			}else{
				Picasso.with(getActivity())
						.load(R.drawable.no_image_default)
						.into(iv);
			}
		}
		if(size>more){
			child=LayoutInflater.from(getActivity()).inflate(R.layout.more_layout, null);
			r2=(RelativeLayout)child.findViewById(R.id.relativeLayout_item);
			r2.setTag(articles.size());
			r2.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					// The more cell removes itself and fires the layout's click, which loads the
					// next page.
					llv.removeViewAt(llv.getChildCount() - 1);
					llv.performClick();
				}
			});
			llv.addView(child);

		}
	}

	/**
	 * Fills a row's first page: with more than 8 magazines it adds 7 covers (indices 0 to 6) plus
	 * a more cell, otherwise it adds every cover. For example, 10 magazines give 7 covers and a
	 * more cell, while exactly 8 give all 8 covers and no more cell.
	 */
	private void add_data_magazine(final List<MagazineDetailDto> articles, final LinearLayout llv, final int i, final TextView txtmore) {
		View child;RelativeLayout r1,r2;
		int position;
		TextView title;
		TextView price;
		ImageView iv;
		if(articles.size()>more)
		{
			position=more-1;
		}else{
			position=articles.size();
		}

		for(int j=0;j<position;j++){
			if(!KIWIConstants.EditiesFragmentOnlyImageCell){
				child=LayoutInflater.from(getActivity()).inflate(R.layout.horizontal_listview_item, null);
			}else{
				child=LayoutInflater.from(getActivity()).inflate(R.layout.horizontal_listview_item_only_image, null);
			}
			Count++;
			imageCount++;
			llv.addView(child);
			iv=(ImageView)child.findViewById(R.id.list_item_hlv);
			title=(TextView)child.findViewById(R.id.hlv_item_text_type);
			title.setId(Count);
			price=(TextView)child.findViewById(R.id.hlv_item_text_bg);
			ImageView imageView=(ImageView)child.findViewById(R.id.imageview_bg);
			imageView.setId(imageCount);
			r1=(RelativeLayout)child.findViewById(R.id.relativeLayout_item);
			final LinearLayout ll_download_or_not = (LinearLayout)child.findViewById(R.id.ll_download_or_not);
			String imageurl=articles.get( j).thumbnail;
			checkDownloadingStatus(articles.get(j),title, price, imageView, llv, ll_download_or_not, Count, imageView.getId());
			title.setTag(j+","+i);
            iv.setTag(j + "," + i);
			iv.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					magazine_detail_screen(v);
				}
			});
			ll_download_or_not.setTag(j+","+i);
			ll_download_or_not.setOnClickListener(this);
			if(!imageurl.isEmpty()){
				Picasso.with(getActivity())
						.load(imageurl)
						.placeholder(R.drawable.no_image_default)
						.into(iv);
			}else{
				Picasso.with(getActivity())
						.load(R.drawable.no_image_default)
						.into(iv);
			}

		}
		if(articles.size()>more){
			child=LayoutInflater.from(getActivity()).inflate(R.layout.more_layout, null);
			r2=(RelativeLayout)child.findViewById(R.id.relativeLayout_item);
			// Read back in the click handler to load this store's cached list.
			r2.setTag(i);
			r2.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					final int tag=(Integer)v.getTag();
					List<MagazineDetailDto> mag = FileUtility.getmagazine(getActivity(),tag);
					final int childcount=llv.getChildCount();
					// Clears the more label when fewer than a page's worth of magazines remain
					// beyond the current children.
					if(mag.size()-childcount<more){
						txtmore.setText("");
					}
					llv.removeViewAt(llv.getChildCount() - 1);
					llv.performClick();
				}

			});
			llv.addView(child);
		}
	}

	/**
	 * Opens the detail fragment for a tapped cover, parsing its "cellIndex,storeIndex" tag. Any
	 * failure, such as a missing tag, is logged and the tap is ignored.
	 */
	private void magazine_detail_screen(View v) {
		try {
			final String[] tag = ((String) v.getTag()).split(",");
			final String s1 = tag[0];
			final String s2 = tag[1];
			FragmentTransaction ft = getFragmentManager().beginTransaction();
			ft.add(CoreKIWIActivity.getkiwicontent_layout(), new MagazineDetailFragmentKIWI(true,Integer.valueOf(s1),Integer.valueOf(s2)),"MDetail");
			ft.addToBackStack("MDetail");
			ft.commit();
		}catch (Exception e){
			e.printStackTrace();
			Log.d("mytag", "magazine_detail_screen: EXC: "+e);
		}
	}

	/**
	 * An active download tracked under "magazine_" + id shows the downloading label. Otherwise a
	 * missing price or "-1" shows the stored price and, when online, asks for an updated one. Any
	 * other price is treated as a new price straight away.
	 */
	private void checkDownloadingStatus(MagazineDetailDto magazine, TextView btn_download,TextView tv,ImageView iv,LinearLayout llv,
										LinearLayout ll_download_or_not,int id,int imgid) {

		HashMap tempTracker = FileUtility.getDownloadMagazineHashmap(Core.getInstance().getCoreSetup().getAppContext());
		if(tempTracker != null && tempTracker.containsKey("magazine_"+magazine.id)){
			btn_download.setText(R.string.downloading);
		} else{
			if(null == magazine.newPrice || magazine.newPrice.equals("-1") ){
				setValidText(magazine, false, btn_download,tv,iv,llv,ll_download_or_not,id,imgid);
				if (InternetUtility.isInternetAvailable(getActivity())) {
					getUpdatedPrice(magazine, btn_download,tv,iv,llv,ll_download_or_not,id,imgid);
				}
			} else{
				setValidText(magazine, true, btn_download,tv,iv,llv,ll_download_or_not,id,imgid);
			}
		}
	}

	/**
	 * Starts GetPriceService with a Messenger wrapping a handler on the calling thread's looper.
	 * The reply's bundle carries the updated magazine and the cell ids; the handler copies the new
	 * price onto the original object and redraws the label.
	 */
	private void getUpdatedPrice(final MagazineDetailDto magazine, final TextView btn_download, final TextView tv, final ImageView iv, final LinearLayout llv, final LinearLayout ll_download_or_not, final int id, final int imgid) {
		Handler messageHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Bundle bundle = msg.getData();
				MagazineDetailDto obj = (MagazineDetailDto)bundle.get("download_object");
				// A missing id falls back to -1, which Android's findViewById treats as no id and
				// returns null, so setValidText uses the views passed in.
				int value =bundle.getInt("id",-1);
				int value1 =bundle.getInt("imgid",-1);
				// Use information to update data and then refresh view
				magazine.newPrice = obj.newPrice;
				setValidText(obj, true, btn_download,tv,iv,llv,ll_download_or_not,value,value1);
			}
		};

		Intent intent = new Intent(getActivity(), GetPriceService.class);
		Messenger messenger = new Messenger(messageHandler);
		intent.putExtra("messenger", messenger);
		intent.putExtra("magazine_position", -1);    // this key is not used on this screen
		intent.putExtra("download_object", magazine);
		intent.putExtra("id",id);
		intent.putExtra("imgid",imgid);
		getActivity().startService(intent);
	}


	/**
	 * A magazine counts as downloaded when index.xml and its pdf exist and its id is in
	 * previouslyDownloadedMagazines. A downloaded magazine shows read or update depending on
	 * version.txt. Otherwise it shows download-login, buy with price, or download, according to
	 * the chosen price. Views found by id take precedence over the ones passed in.
	 */
	private void setValidText(MagazineDetailDto magazineObj, boolean isNewPrice, TextView btn_download,TextView tv,final ImageView iv,LinearLayout llv,LinearLayout ll_download_or_not,int id,int imgid) {

		// Price replies are asynchronous and may arrive after the fragment has detached, when
		// getActivity() is null.
		if (getActivity() == null || magazineObj == null) return;

		String price = "";
		String folder = CoreConstant.getMagazineFolder(magazineObj.id);
		String indexFilePath = folder + "/index.xml";
		String pdffile = folder + "/"+ magazineObj.id + ".pdf";
		String Versionfile = folder + "/version.txt";
		File indexFile = new File(indexFilePath);
		File pdf_file = new File(pdffile);
		File version_file = new File(Versionfile);


		// Rereads the downloaded list only when the files exist, so a download finished since the
		// last read is recognised.
		if(indexFile.exists() && pdf_file.exists())
		{
			updatePreviouslyDownloadedMagazines();
		}
		
		Log.e("EditiesFragemnt","previouslyDownloadedMagazines: aboveif"+previouslyDownloadedMagazines.size());
		// reading content of files for finding out the which magazine is previously downloaded
		boolean flag = false;
		if(previouslyDownloadedMagazines.size() > 0) {
			for (MagazineDetailDto tempItem : previouslyDownloadedMagazines) {
				if (magazineObj.id == tempItem.id) {
					flag = true;
					break;
				}
			}
		}
		String Version=null;
		if(indexFile.exists() && pdf_file.exists() && flag)
		{
			 if(version_file.exists())
			 {
				 Version=FileUtility.readFromFile(version_file);
			 }
			// Without version.txt, Version stays null and the label is left unchanged.
			if(Version!=null)
			{
				// The file must contain only an integer apart from surrounding whitespace; any
				// other content makes parseInt throw NumberFormatException.
				int versionn=Integer.parseInt(Version.trim());
				if(magazineObj.version== versionn)
				{
					TextView tt=(TextView)getActivity().findViewById(id);
					if(tt!=null)
					{
						tt.setText(getString(R.string.read));
					}else{
						btn_download.setText(getString(R.string.read));
					}
					ImageView  img=(ImageView)getActivity().findViewById(imgid);
					if(img!=null){
						img.setColorFilter(getResources().getColor(R.color.download_color));
					}else {
						iv.setColorFilter(getResources().getColor(R.color.download_color));
					}

				}
				else
				{
					btn_download.setText(getString(R.string.update));
					iv.setColorFilter(getResources().getColor(R.color.update_color));
				}
			}
			Log.e("EditiesFragemnt","version: "+Version);
		}else{
			// The API price (newPrice) is used only when a fresh price was fetched and
			// CoreConstant.validateAPIPrices is true; otherwise price is used.
			if(isNewPrice) {
				if (!CoreConstant.validateAPIPrices) price = magazineObj.price;
				else price = magazineObj.newPrice;
			} else{
				price = magazineObj.price;
			}
			
			if(magazineObj.checkNegative(price)) {
				TextView tt=(TextView)getActivity().findViewById(id);
				if(tt!=null)
				{
					tt.setText(getString(R.string.download_login));
				}else{
					btn_download.setText(getString(R.string.download_login));
				}
			} else if(!magazineObj.checkFree(price)) {
				TextView tt=(TextView)getActivity().findViewById(id);
				if(tt!=null) {

					tt.setTextSize(12.0f);
					if(tt!=null)
					{
						tt.setText(getString(R.string.kiwi_home_buy) + " " + CommonUtility.getPriceWithCurrency(price));
					}else {
						btn_download.setText(getString(R.string.kiwi_home_buy) + " " + CommonUtility.getPriceWithCurrency(price));
					}
					Log.e("priceigs",tt.getText().toString());
				}
			} else{
				TextView tt=(TextView)getActivity().findViewById(id);
				if(tt!=null) {
					tt.setText(getString(R.string.download));
				}else{
					btn_download.setText(getString(R.string.download));
				}
			}
		}
		// onClick compares this description with the read string to choose between opening the
		// magazine and opening its detail screen.
		ll_download_or_not.setContentDescription(btn_download.getText().toString());
	}
	/**
	 * Collects the reply for store index ids. Once every store has an entry, it caches the stores
	 * and builds the rows in index order, so replies for stores 1 then 0 still produce row 0
	 * before row 1. Content lists are then requested only for the magazines in this final reply.
	 */
	@Override
	public void Onmagazineloaded(List<MagazineDetailDto> articles,int ids) {
		List<StoreDto> mStoresList=this.mStoresList_magazine;

		if (articles != null && articles.size() > 0) {
			dictionary.put(""+ids, articles);
		}else{
			dictionary.put(""+ids,null);
		}

		if(dictionary.size()==mStoresList.size()){
			FileUtility.writeStores(getContext(),mStoresList);
			// The keys are the loop positions from initializeApiCall, so counting from 0 to size
			// minus 1 visits every store.
			for(int i=0;i<dictionary.size();i++){
				List<MagazineDetailDto> list=dictionary.get(""+i);
				OnmagazineloadedLoop(list, i);
			}
			if (articles != null) {
				for(int i=0;i<articles.size();i++)
				{
					long id=articles.get(i).id;
				Article.startLoadingmagazine_contentlistThread(CoreApiConstants.getarticlelist(id),this,id);
				}
			}

		}
	}


	/**
	 * Caches the list under the given store index and builds its row, or only advances count when
	 * the list is empty. When count reaches the store count, the dialog closes after 1 second.
	 */
	void OnmagazineloadedLoop(List<MagazineDetailDto> mag,int i) {

		List<StoreDto> mStoresList=this.mStoresList_magazine;
		FileUtility.writemagazine(getActivity(), mag,i);
		if (mag != null && mag.size() > 0) {
			setdata(mStoresList,mag,i);
		}else{
			count++;
		}
		if(count==mStoresList.size()){

			Handler handler=	new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
				}
			}, 1000);

		}
	}


	/**
	 * Caches a magazine's content list under its magazine id.
	 */
	@Override
	public void Onmagazinecontentloaded(List<MagazineDetailcontentDto> magaz,long ids) {
		FileUtility.writemagazinecontent(getActivity(), magaz, ids);
	}





	@Override
	public void onArticleLoaded(int type, List<ArticleDTO> currentArticles) {

	}
}
