/*
 * Shows one article from a list on top of the core article detail screen, and decides whether its
 * body is visible using a remaining-reads quota. On activity creation it shows a loader and fills
 * the details. It then shows reader articles directly, replays a stored history quota for
 * favorites or when offline, or asks the server for the quota with the category appended. The
 * quota callback stores the result, updates the remaining-time label and, for an article not yet
 * in history, marks it read; that callback adds it to history. The magazine buttons load a store's
 * magazine list, online or from the cached map, and open a dialog for its first magazine.
 */
package com.jaldatix.storyboard3.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;
import android.view.KeyEvent;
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
import com.example.nmstoryboard3.R;
import com.jaldatix.storyboard3.SubscriptionActivity;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;

import nl.jaldatix.ReaderConstants;
import nl.jaldatix.dto.ArticleDTO;
import nl.jaldatix.dto.ArticleRemainingTimeDto;
import nl.jaldatix.tagmanager.TagManagerUtil;

public class ArticleDetailFragment extends
		com.ee.jaldatix.core.fragments.ArticleDetailFragment implements
		Article.OnArticleRemainingTimeListener, Article.OnArticleReadListener {
	PopupWindow popupWindow;
	/**
	 * Receives magazine lists both from Magazine.startLoadingStoreMagazines and from the offline
	 * path of loadMagazine. It dismisses the loader, merges the list into the saved map under its
	 * store URL and writes the map back, then opens the dialog.
	 */
	Handler magazinHandler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(android.os.Message msg) {
			if (myLoader != null)
				myLoader.dismiss();
			Bundle bun = msg.getData();
			String url = bun.getString("magazineUrl");
			List<MagazineDetailDto> magazineList = (List<MagazineDetailDto>) bun
					.getSerializable("magazineList");
			bun.getBoolean("magazineLastStore", false);
			HashMap<String, List<MagazineDetailDto>> savedMagazinesList = FileUtility
					.getMagazineHashmap(Core.getInstance().getCoreSetup()
							.getAppContext());
			// The saved map may not exist yet, so a fresh map gives the put below a target.
			if (savedMagazinesList == null)
				savedMagazinesList = new HashMap<String, List<MagazineDetailDto>>();
			if (url != null && magazineList != null) {
				savedMagazinesList.put(url, magazineList);
				FileUtility.addMagazine(Core.getInstance().getCoreSetup()
						.getAppContext(), savedMagazinesList);
			}
			// An empty list also skips the dialog, since there is no entry at index 0.
			if (magazineList != null && !magazineList.isEmpty())
				showMagazineDialog(magazineList.get(0));
		};
	};

	public ArticleDetailFragment(List<ArticleDTO> list, int pos,
			String categoryTitle, boolean isFavorite) {
		super(list, pos, categoryTitle, isFavorite);
	}

	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	/**
	 * Last quota received; kept across callbacks so a null callback still reuses the earlier
	 * value.
	 */
	private ArticleRemainingTimeDto articleRemainingTimeDto = null;
	private String localArticleNotificationDetail = "";

	@Override
	public void onResume() {
		// Consumes the global notification detail once: it is copied here and cleared along with
		// the title, so a later resume does not see it again.
		if (!CoreConstant.articleNotificationDetail.equals("")) {
			localArticleNotificationDetail = CoreConstant.articleNotificationDetail;
			CoreConstant.articleNotificationDetail = "";
			CoreConstant.articleTitle = "";
		}

		if (getView() == null) {

			return;
		}
		// The view must be focusable and focused to receive the key events the listener below
		// relies on.
		getView().setFocusableInTouchMode(true);
		getView().requestFocus();

		getView().setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int i, KeyEvent event) {
				// Only key-up is handled, so the back press acts once; returning true for back
				// keeps the activity from also handling it.
				if (event.getAction() == KeyEvent.ACTION_UP) {
					int keyCode = i;
					if (keyCode == KeyEvent.KEYCODE_BACK) {

						// Restores the search view before popping this fragment, matching the
						// close icon in onClick.
						Core.getInstance().getNavController().ShowSearchView();
						((CoreChildActivity) getActivity())
								.getSupportFragmentManager().popBackStack();
						Log.w("hereCloseELSE", "hereClose");
						return true;
					} else {
						return false;
					}
				} else {
					return false;
				}

			}
		});

		super.onResume();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Everything starts hidden; the branches below decide what becomes visible.
		hideAll();

		myLoader = ReaderConstants.showDialog(getActivity());

		myLoader.show();
		myLoader.setCanceledOnTouchOutside(true);
		setDetails(articleList.get(selectedPos));
		// Reader articles are shown without any quota check.
		if (articleList.get(selectedPos).isFromReader) {
			showArticleContent();
			hideContentForReader();

		} else {
			ArticleDTO historyArticle = FileUtility.getHistoryArticle(Core
					.getInstance().getCoreSetup().getAppContext(), articleList
					.get(selectedPos).articleId);
			// Favorites are shown at once; a stored history quota is replayed through the same
			// callback to set the label.
			if (isFavorite) {
				showArticleContent();
				if (historyArticle != null)
					onArticleRemainingTimeListener(historyArticle.remainingTimeDto);
			} else if (InternetUtility.isInternetAvailable(getActivity())) {
				// The URL carries the store key and device id; the response arrives in
				// onArticleRemainingTimeListener.
				String remainingTimeUrl = CoreApiConstants
						.getArticleRemainingTimeURL(Core.getInstance()
								.getCoreSetup().getVariableStoreMainKey(),
								CoreApiConstants.getDeviceId(Core.getInstance()
										.getCoreSetup().getAppContext()));
				Log.e("remain", "remain time== " + remainingTimeUrl);
				// adding category title, encoded into a local so the field stays plain for
				// makeArticleAsRead, which encodes it itself
				String encodedCategory = categoryTitle;
				// If encoding fails, the raw title is sent unchanged.
				try {
					encodedCategory = URLEncoder
							.encode(categoryTitle, "utf-8");
				} catch (UnsupportedEncodingException e) {

					e.printStackTrace();
				}
				Article.getArticleRemainingTime(remainingTimeUrl + "&cat="
				+ encodedCategory, this);
			} else {
				// Offline with no stored copy leaves the content hidden, as hideAll left it.
				if (historyArticle != null) {
					showArticleContent();
					onArticleRemainingTimeListener(historyArticle.remainingTimeDto);
				}
			}

		}

		super.onActivityCreated(savedInstanceState);
	}

	

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Logs the mark-read URL with a start time, which pairs with the end time logged in
	 * onArticleRead. It then posts the URL with an encoded cat parameter; the response comes back
	 * to onArticleRead.
	 */
	private void makeArticleAsRead(int articleID, String catTitle) {
		CommonUtility.showLog("Article MarkHistory = "
				+ CoreApiConstants.getMarkArticleReadURL(Core.getInstance()
						.getCoreSetup().getVariableStoreMainKey(), articleID,
						CoreApiConstants.getDeviceId(Core.getInstance()
								.getCoreSetup().getAppContext()))
				+ "\n StartTime =" + System.currentTimeMillis());
		try {
			// A null category becomes an empty cat value; if encoding fails, the raw title is
			// kept.
			catTitle = catTitle == null ? "" : URLEncoder.encode(catTitle,
					"utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		Article.markArticleAsRead(
				CoreApiConstants.getMarkArticleReadURL(Core.getInstance()
						.getCoreSetup().getVariableStoreMainKey(), articleID,
						CoreApiConstants.getDeviceId(Core.getInstance()
								.getCoreSetup().getAppContext()))
						+ "&cat=" + catTitle,
				this);

	}

	/**
	 * Acts on the first store whose title matches magName ignoring case. Online, Magazine loads
	 * the list and reports to magazinHandler. Offline, the cached list for the store URL is sent
	 * through the same handler, so both paths end in the dialog.
	 */
	private void loadMagazine(String magName) {
		if (myLoader != null)
			myLoader.dismiss();
		List<StoreDto> storeList = FileUtility.getStores(Core.getInstance()
				.getCoreSetup().getAppContext());
		HashMap<String, List<MagazineDetailDto>> magazineHashMap = FileUtility
				.getMagazineHashmap(Core.getInstance().getCoreSetup()
						.getAppContext());

		for (int i = 0; i < storeList.size(); i++) {
			if (storeList.get(i).storeTitle.equalsIgnoreCase(magName)) {
				String storeUrl = CoreApiConstants.getMagazines(storeList.get(
						i).storeKey);
				if (InternetUtility.isInternetAvailable(getActivity())) {

					Magazine.startLoadingStoreMagazines(getActivity(),
							magazinHandler, storeList.get(i).storeKey, true);

				} else {
					if (myLoader != null)
						myLoader.dismiss();
					if (magazineHashMap != null) {
						if (magazineHashMap.containsKey(storeUrl)) {

							// Messenger.send queues the message on the local handler, which
							// handles it later on its own thread, not inline.
							Message msg = Message.obtain();

							Bundle bund = new Bundle();
							bund.putString("magazineUrl", storeUrl);
							bund.putBoolean("magazineLastStore", true);

							bund.putSerializable("magazineList",
									(Serializable) magazineHashMap
											.get(storeUrl));

							msg.setData(bund);
							Messenger msgr = new Messenger(magazinHandler);
							try {
								msgr.send(msg);

							} catch (RemoteException e) {
								e.printStackTrace();
							}
						}

					} else
						CommonUtility.showAlert(
								getActivity(),
								getString(R.string.no_internet_title),
								getString(R.string.no_internet_message));
				}
				// Stops after the first matching store.
				break;
			}
		}
	}

	/**
	 * Removes any dialog already tagged "detail_dialog" in the same transaction, so only one stays
	 * on screen. A null fragment manager means the fragment is detached, and nothing is shown.
	 */
	private void showMagazineDialog(MagazineDetailDto magData) {

		MagazineDetailDialogFragment fragment = new MagazineDetailDialogFragment(
				magData, null);

				FragmentManager fm = getFragmentManager();
				if (fm == null)
					return;
				FragmentTransaction ft = fm.beginTransaction();
				MagazineDetailDialogFragment prev = (MagazineDetailDialogFragment) fm
						.findFragmentByTag("detail_dialog");
				if (prev != null)
					ft.remove(prev);
				fragment.show(ft, "detail_dialog");

	}

	@Override
	public void onClick(View v) {
		// Stays true for ids not handled here, so the base class handles them.
		boolean ignoreCall = true;

		int id = v.getId();
		if (id == R.id.article_detail_close_iv) {
			
			Core.getInstance().getNavController().ShowSearchView();
			((CoreChildActivity) getActivity()).getSupportFragmentManager()
					.popBackStack();
			Log.w("hereCloseELSE", "hereClose");
			ignoreCall = false;
		} else if (id == R.id.latest_tv) {
			loadMagazine(CoreConstant.lastEditionStoreName);
			ignoreCall = false;
		} else if (id == R.id.special_tv) {
			loadMagazine(CoreConstant.lastEditionStoreName2);
			ignoreCall = false;
		} else if (id == R.id.subscribe_btn) {
			// Subscribe and buy push different tag event names but both route to the "subscriber"
			// layout.
			TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(),"articlesubscribeButton", title);
			Core.getInstance()
					.getCoreSetup()
					.getLayoutUpdateListner()
					.onLayoutUpdateListner(getActivity(), R.id.core_container_fl,
							"subscriber");
			ignoreCall = false;
		} else if (id == R.id.buy_btn) {
			TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(),"articleBuyButton", title);
			Core.getInstance()
					.getCoreSetup()
					.getLayoutUpdateListner()
					.onLayoutUpdateListner(getActivity(), R.id.core_container_fl,
							"subscriber");
			ignoreCall = false;
		}
		if (ignoreCall) {
			super.onClick(v);
		}
	}

	private void callSubscription() {
		// Tablets get a dialog fragment under the shared tag; phones open the subscription
		// activity with a push-up transition.
		if (CommonUtility.isTablet(getActivity())) {
			SubscriptionFragment fragment = new SubscriptionFragment(true);
			

					FragmentManager fm = getFragmentManager();
					FragmentTransaction ft = fm.beginTransaction();
					SubscriptionFragment prev = (SubscriptionFragment) fm
							.findFragmentByTag("detail_dialog");
					if (prev != null)
						ft.remove(prev);
					fragment.show(ft, "detail_dialog");

		} else {
			Intent intent = new Intent(getActivity(), SubscriptionActivity.class);
			startActivity(intent);
			CommonUtility.pushUpActivity(getActivity());
		}
	}

	/*
	 * Following function will be called after checking the users
	 * authentication.
	 */
	
	@Override
	public void onArticleRemainingTimeListener(
			ArticleRemainingTimeDto remainingTimeDto) {
		// A non-null quota is cached, persisted and attached to the selected article. A null one
		// keeps the earlier cached value, so the label and visibility are recomputed from it.
		if (remainingTimeDto != null) {

			articleRemainingTimeDto = remainingTimeDto;
			FileUtility.writeUpdateArticleRemainingTime(Core.getInstance()
					.getCoreSetup().getAppContext(), remainingTimeDto);

			articleList.get(selectedPos).remainingTimeDto = articleRemainingTimeDto;
		}
		if (articleRemainingTimeDto != null) {
			// Sum of monthly and permanent reads still available; for example, 0 + 0 = 0 hides an
			// article that is not in history.
			int cal = articleRemainingTimeDto.availableMonth
					+ articleRemainingTimeDto.availablePermanent;
			ArticleDTO historyArticle = FileUtility.getHistoryArticle(Core
					.getInstance().getCoreSetup().getAppContext(), articleList
					.get(selectedPos).articleId);
			// setting values
			try {
				// A totalMonth of 1000 or more counts as unlimited: the label says so and the
				// remaining layout is hidden.
				if (articleRemainingTimeDto.totalMonth >= 1000) {
					remainingTimeValuesTv
							.setText(Core.getInstance().getCoreSetup()
									.getAppContext()
									.getString(R.string.unlimited));
					remainingLL.setVisibility(View.GONE);
				} else {
					// A positive availableMonth picks the reminingTimeValues2 format, otherwise
					// reminingTimeValues. Both append a space and totalMonth, so available 3 of
					// total 10 ends with " 10".
					if (articleRemainingTimeDto.availableMonth > 0)
						remainingTimeValuesTv
								.setText(String
										.format(getString(R.string.reminingTimeValues2),
												articleRemainingTimeDto.availableMonth)
										+ " "
										+ articleRemainingTimeDto.totalMonth);
					else
						remainingTimeValuesTv
								.setText(String
										.format(getString(R.string.reminingTimeValues),
												articleRemainingTimeDto.availableMonth)
										+ " "
										+ articleRemainingTimeDto.totalMonth);
				}
			} catch (Exception e) {
				// A failure while setting the label is only printed, so the visibility decision
				// below still runs.
				e.printStackTrace();
			}
			// A new article needs quota left and read within total; it is then shown and marked
			// read. For example, read 5 of total 5 shows it, and read 6 of total 5 hides it.
			if (historyArticle == null) {
				if (cal <= 0) {
					Log.d("mytag", "History Article: hideArticleContent true cal <= 0");
					hideArticleContent();
				} else {
					if (articleRemainingTimeDto.read <= articleRemainingTimeDto.total) {
						Log.d("mytag", " cal> 0 read count > 0 Show");
						setDetails(articleObj);
						showArticleContent();
						makeArticleAsRead(articleObj.articleId, categoryTitle);
					} else {
						hideArticleContent();
					}
				}
			} else {

				// An article already in history skips the available-reads sum and is not marked
				// read again; only read within total is checked.
				if (articleRemainingTimeDto.read <= articleRemainingTimeDto.total) {
					setDetails(articleObj);
					showArticleContent();
				} else {
					hideArticleContent();
				}
			}
		}

	}

	@Override
	public void onArticleRead(ArticleReadDto result) {
		// End time for the mark-read request logged in makeArticleAsRead.
		CommonUtility.showLog("Article MarkHistory EndTime ="
				+ System.currentTimeMillis());
		// On success, the selected article is added to history, so later opens take the history
		// branches above; a null result leaves the view unchanged.
		if (result != null) {
			showArticleContent();
			setDetails(articleList.get(selectedPos));

			FileUtility.addArticleToHistory(Core.getInstance().getCoreSetup()
					.getAppContext(), articleList.get(selectedPos));
		}

	}

	

}
