/*
 * Turns a string tag into a navigation step: it swaps a fragment in the given container, starts
 * another activity, shows a settings or filter dialog, or stores a new language and restarts the
 * app. The tag is matched in a fixed order, and numbers after its first underscore pick a page,
 * route, language or link. A magazine search runs in a background task, fetches a JSON array over
 * HTTP and lists the results in a popup. Tapping a row's details fetches that edition and opens a
 * detail dialog on tablets or an activity on phones. The activity field is set only by
 * onLayoutUpdateListner, so setRegion and the purchase callbacks depend on that call having run
 * first.
 */
package com.jaldatix.storyboard3.listener;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.activities.ArticleCoreActivity;
import com.ee.jaldatix.core.activities.MagazineCoreActivity;
import com.ee.jaldatix.core.activities.MyMagazineCoreActivity;
import com.ee.jaldatix.core.activities.RegionActivity;
import com.ee.jaldatix.core.activities.RouteCoreActivity;
import com.ee.jaldatix.core.activities.SubscriptionCoreActivity;
import com.ee.jaldatix.core.activities.WebActivity;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.ee.jaldatix.core.dto.payment.SubscriptionDto;
import com.ee.jaldatix.core.dto.store.StoreDto;
import com.ee.jaldatix.core.fragments.ArticleContainerDetailFragment;
import com.ee.jaldatix.core.fragments.ArticleContainerFragmentNew;
import com.ee.jaldatix.core.fragments.RegionSelectionFragment;
import com.ee.jaldatix.core.interfaces.LayoutUpdateListner;
import com.ee.jaldatix.core.interfaces.OnAlertClickListener;
import com.ee.jaldatix.core.interfaces.OnPurchaseFinishListener;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.FileUtility;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.ee.jaldatix.core.utility.MusicUtility;
import com.ee.jaldatix.core.utility.SharedPreferenceManager;
import com.example.nmstoryboard3.R;
import com.goebl.david.Response;
import com.goebl.david.Webb;
import com.goebl.david.WebbException;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.jaldatix.storyboard3.CategoryFilterActivity;
import com.jaldatix.storyboard3.MagazineDetailActivity;
import com.jaldatix.storyboard3.SettingActivity;
import com.jaldatix.storyboard3.StoreMagazineActivity;
import com.jaldatix.storyboard3.StoryBoard3Activity;
import com.jaldatix.storyboard3.StoryBoard3Application;
import com.jaldatix.storyboard3.adapters.MagazineAdapter;
import com.jaldatix.storyboard3.fragments.ArticleContainerFragment;
import com.jaldatix.storyboard3.fragments.ArticleDetailFragment;
import com.jaldatix.storyboard3.fragments.ArticleGridFragment;
import com.jaldatix.storyboard3.fragments.CategoryfilterSegmentFragment;
import com.jaldatix.storyboard3.fragments.MagazineDetailDialogFragment;
import com.jaldatix.storyboard3.fragments.MagazineFragment;
import com.jaldatix.storyboard3.fragments.MyMagazinesFragment;
import com.jaldatix.storyboard3.fragments.RoutesFragment;
import com.jaldatix.storyboard3.fragments.SettingSegmentFragment;
import com.jaldatix.storyboard3.fragments.SubscribeFragment;
import com.jaldatix.storyboardKIWI.listener.SearchResponse;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import nl.jaldatix.ReaderConstants;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as layout, purchase and alert listener at once. The activity it works on is stored by the
 * layout callback and reused by the other callbacks.
 */
public class OnLayoutUpdateListener implements LayoutUpdateListner,
		OnPurchaseFinishListener, OnAlertClickListener {

	/**
	 * Holds the popup most recently opened by popupwindow. Its close button dismisses whatever
	 * this field points to when it is clicked, so a later popupwindow call takes it over.
	 */
	PopupWindow pWindow;
	/**
	 * Reassigned at the start of every onLayoutUpdateListner call and read later by setRegion and
	 * onPurchaseFinished.
	 */
	FragmentActivity activity;

	/**
	 * Makes a blocking HTTP GET with Webb and returns the body as a string. ensureSuccess turns a
	 * non-success status into a WebbException instead of returning a body. Callers must therefore
	 * run it off the main thread and catch that exception, as both background tasks below do.
	 */
	public String connection(String url0) {
		String url1 = url0;
		Log.d("EELCO-URL", url1);

		Webb webb = Webb.create();
		Response<String> result = webb.get(url1).ensureSuccess()
				.asString();
		String response = result.getBody();

		return response;
	}

	/**
	 * The first check stands apart from the if/else chain below: it commits its own transaction
	 * and execution carries on. The chain order matters, because tags are mostly matched with
	 * contains. For example, a tag holding both "article" and a magazine tag takes the article
	 * path.
	 */
	@Override
	public void onLayoutUpdateListner(FragmentActivity activity, int currentLayout, String tag) {
		this.activity = activity;
		FragmentManager fragmentManager = activity.getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		// Read before any commit, so this is the fragment in the container when the call starts,
		// even if the branch below has just queued a replacement.
		Fragment currentFragment = fragmentManager
				.findFragmentById(currentLayout);
		Log.d("EELCO-OLUL", "onlayoutupdatelistener viewtag:" + tag);
		Log.d("EELCO-OLUL", "onlayoutupdatelistener containerID:" + currentLayout);
		// Shows a MagazineFragment in the container and adds it to the back stack. The method does
		// not return here, so the tag is still matched against the branches below.
		if(tag.contains("base_secondry_magazine")) {
			Fragment f = new MagazineFragment();
			fragmentTransaction.replace(currentLayout, f);
			fragmentTransaction.addToBackStack(null);
			fragmentTransaction.commit();
		}
		Log.e("main_tag", "tag: " + tag);
		String lang = SharedPreferenceManager.get_language(activity);
		// When regions are shown and no language is stored yet, the first entry of app_language is
		// saved as the default before the region screen opens. This runs whatever the tag is.
		if (CoreConstant.isShowRegion) {
			if (lang.equals("")) {
				Log.e("region", "region");
				SharedPreferenceManager.set_language(activity, activity.getResources().getStringArray(R.array.app_language)[0]);
				setRegion(currentFragment);
			}
		}

		// Each article navigation sends an analytics screen view named Article plus a timing hit
		// of value 10000.
		if (tag.contains("article")) {
			Tracker t = ((StoryBoard3Application) activity.getApplication()).getTracker();
			t.setScreenName("Article");
			t.send(new HitBuilders.AppViewBuilder().build());
			t.send(new HitBuilders.TimingBuilder().setValue(10000).build());

			if (CoreConstant.isDyanamicArticlesList) {

				// With the dynamic article list, a '#' in the tag selects one of three paths:
				// search feed, hash marker, or a detail entry.
				if (tag.contains("#")) {

					// The part after the first underscore is kept whole, and hash is the single
					// character just after the first '#'. For tag "article_abc#_x", the first
					// gives "abc#_x" and hash is "_". A '#' must be followed by at least one
					// character, or substring throws.
					String magEditionAnduniqueIdUrl = tag.substring(tag
							.indexOf("_") + 1);
					String hash = tag.substring(tag.indexOf("#") + 1,
							tag.indexOf("#") + 2);

					// Search feed: the URL after the first underscore goes to the detail fragment
					// with the second argument true. It is added on top of the current content,
					// not replaced, and is not put on the back stack.
					if (tag.contains("searchfeed")) {

						String url = tag.substring(tag.indexOf("_") + 1);

						try {
							ArticleContainerDetailFragment articleContainerDetailFragment = new ArticleContainerDetailFragment(
									url, true);
							fragmentManager
									.beginTransaction()
									.add(currentLayout,
											articleContainerDetailFragment,
											"article_contaner_detail").commit();
						} catch (Exception exc) {
							exc.printStackTrace();
						}

					} else if (hash.equals("_")) {

						try {

							if (!(currentFragment instanceof ArticleContainerFragmentNew)) {
								Log.e("current", "fragment");
								Fragment f = new ArticleContainerFragmentNew();
								fragmentTransaction.replace(currentLayout, f);
								fragmentTransaction.addToBackStack("demo");
								fragmentTransaction.commit();
							}
						} catch (Exception e) {
							e.printStackTrace();
							Log.d("mytag",
									"onLayoutUpdateListner: EXCC: " + e);
						}

					} else {
						
						try {
							ArticleContainerDetailFragment articleContainerDetailFragment = new ArticleContainerDetailFragment(
									magEditionAnduniqueIdUrl);
							fragmentManager
									.beginTransaction()
									.add(currentLayout,
											articleContainerDetailFragment,
											"article_contaner_detail").commit();
						} catch (Exception exc) {
							exc.printStackTrace();
							Log.d("mytag",
									"onLayoutUpdateListner: EXC: " + exc);
						}
					}

				} else {

					// A tag with no '#' swaps in a new article container every time, whatever the
					// container holds, under back stack name "".
					try {

						Log.e("main_tag", "ArticleContainerFragmentNew: ");

						Fragment f = new ArticleContainerFragmentNew();
						fragmentTransaction.replace(currentLayout, f);
						fragmentTransaction.addToBackStack("");
						fragmentTransaction.commit();

					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			} else {

				// Static article list. In the two article-capable activities the tag is handled in
				// place. Any other activity hands it on to ArticleCoreActivity through the
				// CONTENT_TAG extra.
				if (activity instanceof ArticleCoreActivity
						|| activity instanceof StoryBoard3Activity) {
					if (currentFragment == null) {
						// The page index is the number after the first underscore, so "article_3"
						// opens page 3 and a tag with no underscore opens page 0. A non-numeric
						// suffix throws NumberFormatException, which is not caught here.
						int index = 0;
						if (tag.contains("_")) {
							index = tag.indexOf("_");
							index = Integer.parseInt(tag.substring(
									index + 1, tag.length()));
						}
						Fragment f1 = new ArticleContainerFragment(index);
						fragmentTransaction.replace(currentLayout, f1);
						fragmentTransaction.addToBackStack("demo");
						fragmentTransaction.commit();
					} else {

						if (currentFragment instanceof ArticleContainerFragment) {

							// Search: the text after the first '=' is passed to the container that
							// is already shown, as a query.
							if (tag.contains("Search")) {
								String urls = tag.substring(
										tag.indexOf("=") + 1, tag.length());
								((ArticleContainerFragment) currentFragment)
										.onSearchQueryInitiated(urls);
							} else {
								int index = 0;
								if (CoreConstant.isBaseSecondry) {
									
								}
								// This path needs an underscore followed by digits. Without one,
								// indexOf gives -1, substring(0) returns the whole tag, and
								// parsing it fails.
								index = tag.indexOf("_");
								index = Integer.parseInt(tag.substring(
										index + 1, tag.length()));
								((ArticleContainerFragment) currentFragment)
										.setPagerPostionTo(index);
							}
						} else {
							if (!(currentFragment instanceof ArticleContainerFragment)) {
								if (tag.contains("Search")) {
									if (currentFragment instanceof ArticleGridFragment) {
										String url = tag.substring(
												tag.indexOf("=") + 1,
												tag.length());
										((ArticleContainerFragment) currentFragment)
												.onSearchQueryInitiated(url);
									}
								} else {
									// A fragment that is not a container gets replaced by a
									// container opened at the index after the first underscore, or
									// at 0 when the tag has none.
									if (tag.contains("_")) {
										int index = tag.indexOf("_");
										index = Integer.parseInt(tag
												.substring(index + 1,
														tag.length()));
										Fragment f1 = new ArticleContainerFragment(
												index);
										fragmentTransaction.replace(
												currentLayout, f1);
										fragmentTransaction
												.addToBackStack(null);
										fragmentTransaction.commit();
									} else {
										int index = tag.indexOf("0");
										// The index is set from the literal "0", so this branch
										// opens page 0 whatever the tag holds.
										index = Integer.parseInt("0");
										Fragment f1 = new ArticleContainerFragment(
												index);
										fragmentTransaction.replace(
												currentLayout, f1);
										fragmentTransaction
												.addToBackStack(null);
										fragmentTransaction.commit();
									}
								}
							} else if (!(currentFragment instanceof ArticleDetailFragment)
									&& !(currentFragment instanceof ArticleGridFragment)) {
								Fragment f = new ArticleContainerFragment(
										0);
								fragmentTransaction.replace(
										currentLayout, f);
								fragmentTransaction.addToBackStack(null);
								fragmentTransaction.commit();
							}
						}
					}
				} else {
					// Starts ArticleCoreActivity through startActivityNoTransition, passing the
					// full tag along as CONTENT_TAG.
					Intent intent = new Intent(activity,
							ArticleCoreActivity.class)
							.putExtra("CONTENT_TAG", tag);
					CommonUtility.startActivityNoTransition(activity, intent,
							true);
				}
			}
		} else if (tag.equalsIgnoreCase(CoreConstant.TAG_MAGAZINE_FRAGMENT)
				|| tag.contains("new_url")) {
			
			Tracker t = ((StoryBoard3Application) activity.getApplication())
					.getTracker();
			t.setScreenName("Magazine");
			t.send(new HitBuilders.AppViewBuilder().build());
			t.send(new HitBuilders.TimingBuilder().setValue(10000).build());
			// In MagazineCoreActivity, an empty container gets a MagazineFragment. A search tag
			// starts the background search with the text after the first '='. Any other content is
			// replaced unless it is already a MagazineFragment. Outside that activity, the tag is
			// forwarded to MagazineCoreActivity.
			if (activity instanceof MagazineCoreActivity) {
				if (currentFragment == null) {
					Fragment f = new MagazineFragment();
					fragmentTransaction.replace(currentLayout, f);
					fragmentTransaction.addToBackStack("demo");
					fragmentTransaction.commit();
				} else {
					if(tag.contains("Search")) {
						String url = tag.substring(tag.indexOf("=") + 1);
						if(url!=null) {
							new LongOperation(activity,url).execute();
						}
					}
					else if (!(currentFragment instanceof MagazineFragment)) {
						Fragment f = new MagazineFragment();
						fragmentTransaction.replace(currentLayout, f);
						fragmentTransaction.addToBackStack(null);
						fragmentTransaction.commit();
					}
				}
			} else {
				Intent intent = new Intent(activity,
						MagazineCoreActivity.class).putExtra("CONTENT_TAG",
						tag);
				CommonUtility.startActivityNoTransition(activity, intent,
						true);
			}
		} else if (tag.contains(CoreConstant.TAG_MAGAZINE)) {
			Tracker t = ((StoryBoard3Application) activity.getApplication())
					.getTracker();
			t.setScreenName("Magazine");
			t.send(new HitBuilders.AppViewBuilder().build());
			t.send(new HitBuilders.TimingBuilder().setValue(10000).build());
			// With a null store list nothing happens, and with an empty list the loop below finds
			// no match. A single store shows MagazineFragment in place. With several stores, the
			// tag must equal TAG_MAGAZINE followed by a store's id, ignoring case, to open that
			// store.
			List<StoreDto> storeList = FileUtility.getStores(activity);
			if (storeList != null) {
				if (storeList.size() == 1) {
					if (currentFragment == null) {
						Fragment f = new MagazineFragment();
						fragmentTransaction.replace(currentLayout, f);
						fragmentTransaction.addToBackStack(null);
						fragmentTransaction.commit();
					} else {
						if (!(currentFragment instanceof MagazineFragment)) {
							Fragment f = new MagazineFragment();
							fragmentTransaction.replace(currentLayout, f);
							fragmentTransaction.addToBackStack(null);
							fragmentTransaction.commit();
						}

					}
				} else {
					for (int i = 0; i < storeList.size(); i++) {
						if (tag.equalsIgnoreCase(CoreConstant.TAG_MAGAZINE
								+ storeList.get(i).storeId)) {
							// Resets the adapter's static cover-flow position to -1 before the
							// store screen opens.
							MagazineAdapter.currentCoverFlowPos = -1;

							Intent intent = new Intent(activity,
									StoreMagazineActivity.class);
							intent.putExtra("store_title",
									storeList.get(i).storeTitle);
							intent.putExtra("store_key",
									storeList.get(i).storeKey);
							activity.startActivity(intent);
							// pushUpActivity runs after startActivity here, the opposite of the
							// settings and filter branches.
							CommonUtility.pushUpActivity(activity);

						}
					}
				}
			}
		}
		else if (tag.equalsIgnoreCase(CoreConstant.TAG_SETTINGS)) {
			// On tablets, settings open as a dialog tagged "settings_dialog". When the container
			// is not empty, an existing dialog with that tag is removed in the same transaction,
			// so only one is shown. On phones, SettingActivity is started instead.
			SettingSegmentFragment settingsFragment = new SettingSegmentFragment();
			SettingSegmentFragment settingdialog = (SettingSegmentFragment) fragmentManager
					.findFragmentByTag("settings_dialog");
			if (currentFragment == null) {

				if (CommonUtility.isTablet(activity))
					settingsFragment
							.show(fragmentTransaction, "settings_dialog");
				else {
					CommonUtility.pushUpActivity(activity);
					activity.startActivity(new Intent(activity,
							SettingActivity.class));
				}

			}

			else {
				if (CommonUtility.isTablet(activity)) {
					if (settingdialog != null)
						fragmentTransaction.remove(settingdialog);
					settingsFragment.show(fragmentTransaction,
							"settings_dialog");
				} else {
					CommonUtility.pushUpActivity(activity);
					activity.startActivity(new Intent(activity,
							SettingActivity.class));
				}

			}
		} else if (tag.equalsIgnoreCase(CoreConstant.TAG_MYFAVOURITES)) {
			// Outside MyMagazineCoreActivity that activity is started. Inside it, the container is
			// replaced with the favourites list.
			if (!(activity instanceof MyMagazineCoreActivity)) {
				Intent intent = new Intent(activity,
						MyMagazineCoreActivity.class);
				CommonUtility.startActivityNoTransition(activity, intent,
						true);
			} else {
				Fragment f = new MyMagazinesFragment();
				fragmentTransaction.replace(currentLayout, f);
				fragmentTransaction.addToBackStack(null);
				fragmentTransaction.commit();
			}
		} else if (tag.equalsIgnoreCase(CoreConstant.TAG_SUBSCRIBER)) {
			// Follows the same pattern as favourites: start SubscriptionCoreActivity, or replace
			// the container when already inside it.
			if (!(activity instanceof SubscriptionCoreActivity)) {
				Intent intent = new Intent(activity,
						SubscriptionCoreActivity.class);
				CommonUtility.startActivityNoTransition(activity, intent,
						true);
			} else {

				Fragment f = new SubscribeFragment();
				fragmentTransaction.replace(currentLayout, f);
				fragmentTransaction.addToBackStack(null);
				fragmentTransaction.commit();

			}
		} else if (tag.equalsIgnoreCase(CoreConstant.TAG_LOGIN)) {

			// Login shows the subscribe screen in the current container, whichever activity is
			// hosting it.
			Fragment f = new SubscribeFragment();
			fragmentTransaction.replace(currentLayout, f);
			fragmentTransaction.addToBackStack(null);
			fragmentTransaction.commit();

		} else if (tag.equalsIgnoreCase(CoreConstant.TAG_MEDIA_TV)) {

			// Stops music before the TV page opens in WebActivity. The push-up transition is used
			// only on phones.
			MusicUtility.getInstance().StopMusic();
			if (!CommonUtility.isTablet(activity))
				CommonUtility.pushUpActivity(activity);
			Intent i = new Intent(activity, WebActivity.class);
			i.putExtra("loadWebUrl", "news");
			i.putExtra("newsUrl", CoreConstant.TVUrl);

			activity.startActivity(i);

		} else if (tag.equalsIgnoreCase(CoreConstant.TAG_MEDIA_RADIO)) {

			MusicUtility.getInstance().startMusic();

		} else if (tag.contains(CoreConstant.TAG_EXTERNAL_LINK)) {
			try {
				// replace removes every occurrence of the link marker, and what remains is opened
				// as the URL. Any exception while starting the page is printed and ignored.
				String externalLink = tag.replace(
						CoreConstant.TAG_EXTERNAL_LINK, "");

				MusicUtility.getInstance().StopMusic();
				if (!CommonUtility.isTablet(activity))
					CommonUtility.pushUpActivity(activity);
				Intent i = new Intent(activity, WebActivity.class);
				i.putExtra("loadWebUrl", "news");
				i.putExtra("newsUrl", externalLink);

				activity.startActivity(i);

			} catch (Exception exc) {
				exc.printStackTrace();
			}
		} else if (tag.equalsIgnoreCase(CoreConstant.TAG_CATEGORYFILTERS)) {
			final CategoryfilterSegmentFragment categoryFilterFragment = new CategoryfilterSegmentFragment();
			CategoryfilterSegmentFragment categorydialog = (CategoryfilterSegmentFragment) fragmentManager
					.findFragmentByTag("categoryfilter_dialog");
			// The filter fragment gets the current fragment, null included, before it is shown.
			categoryFilterFragment.currentFragment = currentFragment;
			// On phones with an empty container, CategoryFilterActivity starts without extras.
			// With content present, it starts for a result with request code 1 and the container
			// id as an extra.
			if (currentFragment == null) {

				if (CommonUtility.isTablet(activity))
					categoryFilterFragment.show(fragmentTransaction,
							"categoryfilter_dialog");
				else {
					CommonUtility.pushUpActivity(activity);
					activity.startActivity(new Intent(activity,
							CategoryFilterActivity.class));
				}

			} else {
				if (CommonUtility.isTablet(activity)) {
					if (categorydialog != null)

						fragmentTransaction.remove(categorydialog);
					categoryFilterFragment.show(fragmentTransaction,
							"categoryfilter_dialog");
				} else {
					CommonUtility.pushUpActivity(activity);
					Intent i = new Intent(activity,
							CategoryFilterActivity.class);
					i.putExtra("containerID", currentLayout);
					activity.startActivityForResult(i, 1);
				}
			}
		}

		else if(tag.contains(CoreConstant.TAG_REGION)){
			// setRegion reads the activity field, which was assigned at the top of this method.
			setRegion(currentFragment);
		}

		else if (tag.contains(CoreConstant.ROUTES)) {
			Log.e("here","here........."+tag);
			if (activity instanceof RouteCoreActivity) {
				// Routes use the same index rule as articles: digits after the first underscore,
				// or 0 with no underscore. Outside RouteCoreActivity, the tag is forwarded to that
				// activity as CONTENT_TAG.
				if (tag.contains("_")) {
					int index = tag.indexOf("_");
					index = Integer.parseInt(tag.substring(index + 1));
					Fragment f1 = new RoutesFragment(index);
					fragmentTransaction.replace(currentLayout, f1);
					fragmentTransaction.addToBackStack(null);
					fragmentTransaction.commit();
				} else {
					int index = tag.indexOf("0");
					index = Integer.parseInt("0");
					Fragment f1 = new RoutesFragment(index);
					fragmentTransaction.replace(currentLayout, f1);
					fragmentTransaction.addToBackStack(null);
					fragmentTransaction.commit();
				}
			} else {
				Intent intent = new Intent(activity, RouteCoreActivity.class)
						.putExtra("CONTENT_TAG", tag);
				CommonUtility.startActivityNoTransition(activity, intent,
						true);
			}
		}

		else if (tag.contains(CoreConstant.LANGUAGE)) {
			String my_language = SharedPreferenceManager
					.get_language(activity);
			int j = tag.indexOf("_");
			// The number after the first underscore indexes the app_language array. For example,
			// tag suffix "1" selects its second entry. A value out of range throws and is not
			// caught. Choosing the language already stored does nothing.
			int magLanguage = Integer
					.valueOf(tag.substring(j + 1));
			String arrLanguage = activity.getResources().getStringArray(
					com.example.nmcore.R.array.app_language)[magLanguage];
			// Store the chosen language and restart the app so it takes effect
			if (my_language.equals("")) {

				SharedPreferenceManager
						.set_language(activity, arrLanguage);
				Intent i = activity
						.getPackageManager()
						.getLaunchIntentForPackage(
								activity.getPackageName());
				// CLEAR_TOP and NEW_TASK start the launcher activity as a fresh task before this
				// one finishes.
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				activity.startActivity(i);
				activity.finish();
				// Ends the whole process with status 0, so static settings and cached state are
				// rebuilt from scratch on the next launch.
				Runtime.getRuntime().exit(0);

			} else if (!my_language.equals(arrLanguage)) {
				SharedPreferenceManager
						.set_language(activity, arrLanguage);
				Intent i = activity
						.getPackageManager()
						.getLaunchIntentForPackage(
								activity.getPackageName());
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				activity.startActivity(i);
				activity.finish();
				Runtime.getRuntime().exit(0);

			}
		}

		else if (tag.contains(CoreConstant.ABOUT_APP)) {
			int i = tag.indexOf("_");
			// The number after the first underscore indexes about_all_link. There is no try block,
			// so a bad index or suffix throws to the caller.
			int index = Integer.valueOf(tag.substring(i + 1));
			String[] arrWebLink = CoreConstant.about_all_link;
			Intent intent = new Intent(activity, WebActivity.class);
			intent.putExtra("loadWebUrl", "about");
			intent.putExtra("url", arrWebLink[index]);
			activity.startActivity(intent);
		}

		else if (tag.contains(CoreConstant.WEBVIEW_LOGIN)) {
			try {
				// Uses the same indexing against the login link array, but failures are caught and
				// printed. The extras also pass the page background colour, text colour and
				// close-button label to WebActivity.
				int i = tag.indexOf("_");
				int index = Integer.valueOf(tag.substring(i + 1));
				String[] arrWebLink = CoreConstant.webview_login_sub_title_link;
				Intent intent = new Intent(activity, WebActivity.class);
				intent.putExtra("loadWebUrl", "webview");
				intent.putExtra("url", arrWebLink[index]);
				intent.putExtra("color", activity.getResources().getColor(R.color.webview_bg_color));
				intent.putExtra("textcolor", activity.getResources().getColor(R.color.webview_text_color));
				intent.putExtra("closetext", activity.getResources().getString(R.string.webview_login_close));
				activity.startActivity(intent);
			} catch (Exception exc) {
				exc.printStackTrace();
			}
		}
	}

	/**
	 * Both branches do the same thing: a push-up transition, then RegionActivity starts. The
	 * region fragment is given the current fragment, but this method only opens the activity. It
	 * relies on the activity field being set.
	 */
	private void setRegion(Fragment currentFragment) {
			Log.e("region", "region== "    );
			final RegionSelectionFragment regionFragment = new RegionSelectionFragment();
			regionFragment.currentFragment = currentFragment;
			if (currentFragment == null) {

					CommonUtility.pushUpActivity(activity);
					activity.startActivity(new Intent(activity, RegionActivity.class));

			} else {
					CommonUtility.pushUpActivity(activity);
					Intent i = new Intent(activity, RegionActivity.class);
					activity.startActivity(i);
			}

	}

	/**
	 * Magazine search task. onPreExecute shows a loader on the UI thread, doInBackground fetches
	 * and parses the result list on a worker thread, and onPostExecute opens the popup list. The
	 * flag records whether any row was parsed.
	 */
	private class LongOperation extends AsyncTask<String, Void, String> {

		Activity context;
		Dialog myLoader;
		String itemid="a";
		SearchResponse sr;
		ArrayList<SearchResponse> list = new ArrayList<SearchResponse>();
		boolean flag=false;

		String url;
		LongOperation(Activity a, String url) {
			this.context=a;
			this.url=url;
		}

		@Override
		protected String doInBackground(String... arg0) {

			try {
				String encodedURL = URLEncoder.encode(url, "UTF-8");
				Log.d("EELCO_SRX", url);
				// The raw url is fetched through connection, so a non-success HTTP status arrives
				// as the WebbException caught below.
				String searchResponse = connection(url);
				// A body equal to the literal "exception", or an empty array, leads to a not-found
				// alert instead of a list.
				if(!searchResponse.equals("exception")) {
					// Each element needs string fields EditionID, PageNumber, StoreName and Title.
					// A missing field throws JSONException mid-loop, keeping the rows already
					// added and the flag set by them.
					JSONArray a1 = new JSONArray(searchResponse);
					if(a1.length()!=0) {
						for(int i=0;i<a1.length();i++) {
							sr = new SearchResponse();
							sr.setID(a1.getJSONObject(i).getString("EditionID"));
							sr.setNumberOfPages(a1.getJSONObject(i).getString("PageNumber"));
							sr.setPublisher(a1.getJSONObject(i).getString("StoreName"));
							sr.setTitle(a1.getJSONObject(i).getString("Title"));
							list.add(sr);
							flag=true;
						}
					}
					else {
						// The alert touches views, so it is posted to the UI thread from inside
						// the worker method.
						context.runOnUiThread(new  Runnable() {
							@Override
							public void run() {
								flag=false;
								if (myLoader != null)
									myLoader.dismiss();
								CommonUtility.showAlert(context, context.getString(R.string.searching),
										context.getString(R.string.search_not_found));
							}
						});

					}
				}
				else {
					((Activity)context).runOnUiThread(new  Runnable() {
						@Override
						public void run() {
							flag=false;
							if (myLoader != null)
								myLoader.dismiss();
							CommonUtility.showAlert(context, context.getString(R.string.searching),
									context.getString(R.string.search_not_found));
						}
					});
				}

			} catch (JSONException e) {
				if (myLoader != null)
					myLoader.dismiss();
				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				if (myLoader != null)
					myLoader.dismiss();
				e.printStackTrace();
			} catch (WebbException e) {
				if (myLoader != null)
					myLoader.dismiss();
				e.printStackTrace();
			}

			return "Executed";
		}

		@Override
		protected void onPostExecute(String result) {
			// When flag is false the loader was already dismissed in doInBackground, so only the
			// success path dismisses it here.
			if(flag) {
				popupwindow(context,list);
				if (myLoader != null)
					myLoader.dismiss();
			}

		}

		@Override
		protected void onPreExecute() {

			// The loader can be dismissed by a touch outside it.
			myLoader = ReaderConstants.showDialog(context);
			myLoader.show();
			myLoader.setCanceledOnTouchOutside(true);
		}

	}

	/**
	 * List adapter for search rows in the list_item layout. Each row shows the thumbnail loaded
	 * with Picasso, the title, the status and a buy label whose click only shows a toast.
	 */
	public class CustomAdapter extends BaseAdapter{

		Context context;
		ArrayList<SearchResponse> rowItems;

		CustomAdapter(Context context, ArrayList<SearchResponse> rowItems) {
			this.context = context;
			this.rowItems = rowItems;
		}

		@Override
		public int getCount() {
			return rowItems.size();
		}

		@Override
		public Object getItem(int position) {
			return rowItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Returns the index of the first row equal to this one. With duplicate rows, a later
			// duplicate reports the earlier position.
			return rowItems.indexOf(getItem(position));
		}

		/* private view holder class */
		private class ViewHolder {
			ImageView profile_pic;
			TextView member_name;
			TextView status;
			TextView contactType;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			LayoutInflater mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Views are looked up only when a row is first inflated. Recycled rows get their
			// holder back from the view tag.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.list_item, null);
				holder = new ViewHolder();

				holder.member_name = (TextView) convertView.findViewById(R.id.member_name);
				holder.profile_pic = (ImageView) convertView.findViewById(R.id.profile_pic);
				holder.status = (TextView) convertView.findViewById(R.id.status);
				holder.contactType = (TextView) convertView.findViewById(R.id.contact_type);

				convertView.setTag(holder);
			} else
				holder = (ViewHolder) convertView.getTag();

			SearchResponse searchresponse = rowItems.get(position);
			Picasso.with(context).load(searchresponse.getThumbnail()).into(holder.profile_pic);
			holder.member_name.setText(searchresponse.getTitle());
			holder.status.setText(searchresponse.getStatus());
			holder.contactType.setText(R.string.buy);

			// A new listener is set on every bind, so a recycled row never keeps a previous row's
			// handler.
			holder.contactType.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view) {

					Toast.makeText(context, "Not Able To Download", Toast.LENGTH_SHORT).show();
				}
			});
			return convertView;
		}
	}

	/**
	 * Shows the search results as a popup as wide as the screen and 80 pixels shorter than it,
	 * anchored to the bottom. A 1920-pixel-tall display gives a height of 1840. Any exception
	 * while building it is printed and the popup is skipped.
	 */
	public void popupwindow(final Activity ct,ArrayList<SearchResponse> searchresponse ) {

		try {
			LayoutInflater inflater = (LayoutInflater) ct.getSystemService(ct.LAYOUT_INFLATER_SERVICE);
			View layout = inflater.inflate(R.layout.popup,null);
			// Stored in the field so the close button below can dismiss it.
			pWindow = new PopupWindow();
			pWindow.setContentView(layout);
			// Setting a background lets PopupWindow react to the outside-touch setting and close
			// on taps outside it.
			pWindow.setBackgroundDrawable(new ColorDrawable());
			pWindow.setOutsideTouchable(true);


			DisplayMetrics metrics = new DisplayMetrics();
			ct.getWindowManager().getDefaultDisplay().getMetrics(metrics);
			int okHeight = metrics.heightPixels;
			int okWidth = metrics.widthPixels;
			pWindow.setWidth(okWidth);
			pWindow.setHeight(okHeight-80);
			pWindow.showAtLocation(ct.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
			ListView list_info= (ListView) layout.findViewById(R.id.list_info);
			ImageView exit = (ImageView) layout.findViewById(R.id.btn_close);
			NewAdapter catadapter=new NewAdapter(ct, searchresponse);
			list_info.setAdapter(catadapter);
			exit.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view) {
					pWindow.dismiss();

				}
			});
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows one search result in a full-screen popup centred on the window. The local pWindow
	 * hides the field, so both close handlers dismiss this popup and not the one from popupwindow.
	 */
	public void popupwindow1(final Activity ct, final SearchResponse searchresponse) {

		try {
			LayoutInflater inflater = (LayoutInflater) ct.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View layout = inflater.inflate(R.layout.list_item, null);
			final PopupWindow pWindow = new PopupWindow();
			pWindow.setContentView(layout);

			DisplayMetrics metrics = new DisplayMetrics();
			ct.getWindowManager().getDefaultDisplay().getMetrics(metrics);
			int okHeight = metrics.heightPixels;
			pWindow.setWidth(metrics.widthPixels);
			pWindow.setHeight(okHeight);
			pWindow.showAtLocation(ct.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
			TextView member_name = (TextView) layout.findViewById(R.id.member_name);
			ImageView profile_pic = (ImageView) layout.findViewById(R.id.profile_pic);
			TextView status = (TextView) layout.findViewById(R.id.status);
			ImageView close = (ImageView) layout.findViewById(R.id.close_button);
			TextView contactType = (TextView) layout.findViewById(R.id.contact_type);
			// Fills the row's thumbnail, title and status, and sets the buy label, which only
			// shows a toast when tapped.
			Picasso.with(ct).load(searchresponse.getThumbnail()).into(profile_pic);
			member_name.setText(searchresponse.getTitle());
			status.setText(searchresponse.getStatus());
			contactType.setText(R.string.buy);
			close.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view) {
					pWindow.dismiss();
				}
			});
			contactType.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view) {
					Toast.makeText(ct, "Not Able To Download", Toast.LENGTH_SHORT).show();
				}
			});
			Button exit = (Button) layout.findViewById(R.id.btn_close);
			exit.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view) {
					pWindow.dismiss();
				}
			});
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * List adapter for magazine search results. Each row shows title, publisher and page count.
	 * Details starts a per-edition fetch, and download checks login and connectivity first.
	 */
	public class NewAdapter extends BaseAdapter {

		Activity context;
		ArrayList<SearchResponse> rowItems;

		/**
		 * Refreshed from stored preferences on every download click, not at construction.
		 */
		private boolean loggedIn = false;
		/**
		 * Replaced on every download click by the map read from storage, or by a new empty map
		 * when none is stored.
		 */
		public HashMap<String, Integer> currentDownloadList;

		NewAdapter(Activity context, ArrayList<SearchResponse> rowItems) {
			this.context = context;
			this.rowItems = rowItems;
		}

		@Override
		public int getCount() {
			return rowItems.size();
		}

		@Override
		public Object getItem(int position) {
			return rowItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return rowItems.indexOf(getItem(position));
		}

		private class ViewHolder {
			TextView tv_titlename;
			TextView tv_download;
			TextView tv_magazinename;
			TextView tv_details;
			TextView tv_magazinepagenumber;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			LayoutInflater mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.magazine_list_item, null);
				holder = new ViewHolder();

			
				holder.tv_titlename = (TextView) convertView.findViewById(R.id.tv_titlename);
				holder.tv_magazinename = (TextView) convertView.findViewById(R.id.tv_magazinename);
				holder.tv_magazinepagenumber = (TextView) convertView.findViewById(R.id.tv_magazinepagenumber);
				holder.tv_download = (TextView) convertView.findViewById(R.id.tv_download);
				holder.tv_details = (TextView) convertView.findViewById(R.id.tv_details);
				convertView.setTag(holder);
			} else
				holder = (ViewHolder) convertView.getTag();

			holder.tv_titlename.setText(rowItems.get(position).getTitle());
			holder.tv_magazinename.setText(rowItems.get(position).getPublisher());
			// PageNumber must parse as an integer, or binding throws. A positive count such as 12
			// is formatted into the search_pagenumber string, while 0 or less leaves the label
			// empty.
			int pageNumber = Integer.parseInt(rowItems.get(position).getNumberOfPages());
			String pnumber = (pageNumber > 0)? context.getResources().getString(R.string.search_pagenumber, pageNumber)
					: "";
			holder.tv_magazinepagenumber.setText(pnumber);
			holder.tv_details.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view) {
					// The row position is captured at bind time and used to pass that row's
					// edition ID to a new detail task on every click.
					new LongOperation1( context,rowItems.get(position).getID(),position).execute();
				}
			});

			holder.tv_download.setOnClickListener(new View.OnClickListener() {
				@SuppressWarnings("deprecation")
				@Override
				public void onClick(View v) {
					loggedIn = SharedPreferenceManager.loggedIn(Core.getInstance().getCoreSetup().getAppContext());
					boolean isDownloadable = true;
					// Downloads are blocked only when free magazines require login and the user is
					// not logged in. That case shows the login dialog.
					if (CoreConstant.loginRequiredForFreeMagazines && !loggedIn) {
						isDownloadable = false;
					}

					currentDownloadList = FileUtility.getDownloadMagazineHashmap(Core.getInstance().getCoreSetup().getAppContext());
					if (currentDownloadList == null) {
						currentDownloadList = new HashMap<String, Integer>();
					}

					if(isDownloadable) {
						if (InternetUtility.isInternetAvailable(context)) {

							// Records the edition under the key "magazine_" plus its ID, with the
							// ID parsed as an integer, so a non-numeric ID throws here. A toast
							// follows.
							currentDownloadList.put("magazine_" + rowItems.get(position).getID(), Integer.parseInt(rowItems.get(position).getID()));
							Toast.makeText(context, "Unable to download", Toast.LENGTH_SHORT).show();

						} else
							CommonUtility.showToast(context,
									context.getString(R.string.no_internet_title));
					} else {
						showLoginRequiredDialog();
					}
				}

			});


			return convertView;
		}

		/**
		 * Both buttons only cancel the dialog.
		 */
		private void showLoginRequiredDialog() {
			AlertDialog.Builder builder = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT);
			builder.setTitle(context.getString(R.string.login_required_title));
			builder.setMessage(context.getString(R.string.login_required_message_alternate));
			builder.setPositiveButton(context.getString(R.string.login_button), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			});
			builder.setNegativeButton(context.getString(R.string.cancel_text), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			});

			AlertDialog dialog = builder.create();
			dialog.show();
		}

		/**
		 * Looks for index.xml and the id-named PDF in the magazine folder. The label is set to
		 * download only when both exist and version.txt gives no text. A version that is present
		 * is parsed and its value is not used.
		 */
		public void setTextname(TextView tv_download, String id) {
			File index = new File(CoreConstant.getMagazineFolder(id) + "/index.xml");
			File pdf = new File(CoreConstant.getMagazineFolder(id)  + "/" + id + ".pdf");
			File version = new File(CoreConstant.getMagazineFolder(id) + "/version.txt");
			if (index.exists() && pdf.exists()) {
				String localVersionStr = null;
				if (version.exists())
					localVersionStr = FileUtility.readFromFile(version);
				if (localVersionStr != null) {
					Integer.parseInt(localVersionStr.trim());
				} else
					tv_download.setText(R.string.download);
			}
		}
	}

	/**
	 * Fetches one edition by ID in the background. The response is parsed both into a
	 * MagazineDetailDto with Gson and into a SearchResponse. A non-empty JSON object sets the
	 * flag, and onPostExecute then opens the detail view. The task is its own dismiss listener.
	 */
	private class LongOperation1 extends AsyncTask<String, Void, String> implements MagazineDetailDialogFragment.OnMagazineDetailDialogDismiss {

		MagazineDetailDialogFragment dialogFragment;
		Activity context;
		Dialog myLoader;
		String itemid, url1;
		SearchResponse sr;
		boolean flag = false;
		int position;
		MagazineDetailDto magazineDetailDto;

		LongOperation1(Activity a, String itemid, int position) {
			this.context = a;
			this.itemid = itemid;
			this.position = position;
			// The request URL is built in the constructor, on the calling thread, from the store
			// main key, the device id and the edition ID.
			url1 = CoreApiConstants.getMagazineSearchUrl1(Core.getInstance()
					.getCoreSetup().getVariableStoreMainKey(), CoreApiConstants
					.getDeviceId(context), itemid);
		}

		@Override
		protected String doInBackground(String... arg0) {


			String searchResponse;
			try {
				searchResponse = connection(url1);
			} catch (WebbException e) {
				e.printStackTrace();
				if (myLoader != null)
					myLoader.dismiss();
				// An HTTP failure returns early with the flag false, so onPostExecute shows
				// nothing.
				return "Executed";
			}
			try {
				// A JSON syntax error makes the Gson parse return null rather than throw, so the
				// DTO passed on may be null.
				magazineDetailDto = parseMagazineSearchByIdData(searchResponse);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			JSONObject o1;
			try {
				// Each of the listed keys must be present. A missing key throws before the flag is
				// set, so no detail view opens.
				o1 = new JSONObject(searchResponse);
				if(o1.length()!=0) {
					sr = new SearchResponse();
					sr.setID(o1.getString("ID"));
					sr.setStatus(o1.getString("Status"));
					sr.setPublisher(o1.getString("Publisher"));
					sr.setStoreKitIdentifier(o1.getString("StoreKitIdentifier"));
					sr.setNumberOfPages(o1.getString("NumberOfPages"));
					sr.setTitle(o1.getString("Title"));
					sr.setDescription(o1.getString("Description"));
					sr.setVersion(o1.getString("Version"));
					sr.setPrice(o1.getString("Price"));

					sr.setThumbnail(o1.getString("Thumbnail"));
					flag=true;
				}
				else {
					flag=false;
					context.runOnUiThread(new  Runnable() {
						@Override
						public void run() {
							if (myLoader != null)
								myLoader.dismiss();
							CommonUtility.showAlert(context, context.getString(R.string.searching),
									context.getString(R.string.search_not_found));
						}
					});
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return "Executed";
		}

		@Override
		protected void onPostExecute(String result) {
			if(flag) {
				if (myLoader != null)
					myLoader.dismiss();
				// On tablets, an existing "detail_dialog" is removed in the same transaction that
				// shows the new one, keeping at most one. Phones get MagazineDetailActivity with
				// the DTO as an extra.
				if (CommonUtility.isTablet(context)) {
					dialogFragment = new MagazineDetailDialogFragment(magazineDetailDto, this);
					FragmentManager fragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
					FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

					MagazineDetailDialogFragment dialog = (MagazineDetailDialogFragment) fragmentManager
							.findFragmentByTag("detail_dialog");
					if (dialog != null) {
						fragmentTransaction.remove(dialog);
					}
					dialogFragment.show(fragmentTransaction, "detail_dialog");
				} else {
					context.startActivity(new Intent(context, MagazineDetailActivity.class)
							.putExtra("magazine_content", magazineDetailDto));
				}

			}


		}

		@Override
		protected void onPreExecute() {

			myLoader = ReaderConstants.showDialog(context);
			myLoader.show();
			myLoader.setCanceledOnTouchOutside(true);

		}
		/**
		 * Maps the whole response onto MagazineDetailDto with Gson. Malformed JSON is printed and
		 * returns null, so the declared JSONException does not come from this body.
		 */
		public MagazineDetailDto parseMagazineSearchByIdData (String response) throws JSONException
		{
			try {
				Gson gson = new Gson();

				MagazineDetailDto magazineDto = gson.fromJson(response, new TypeToken<MagazineDetailDto>(){}.getType());
				return magazineDto;
			}
			catch(JsonSyntaxException e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		public void onMagazineDetailDialogDismiss(boolean isDismiss) {

		}


	}
	/**
	 * Dialog without a title bar, built from R.layout.main with a transparent window background.
	 * Its OK label dismisses it.
	 */
	public class CustomizeDialog extends Dialog {

		Context mContext;
		TextView mTitle = null;
		TextView mMessage = null;
		TextView okButton;
		View v = null;

		public CustomizeDialog(Context context) {
			super(context);

			mContext = context;
			// The title feature must be requested before setContentView, as Android requires.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.main);

			v = this.getWindow().getDecorView();
			v.setBackgroundResource(android.R.color.transparent);

			mTitle = (TextView) findViewById(R.id.dialogTitle);
			mMessage = (TextView) findViewById(R.id.dialogMessage);
			okButton = (TextView) findViewById(R.id.OkButton);

			okButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					dismiss();
				}
			});
		}

		/**
		 * Updates the base dialog title as well as the custom title view in the layout.
		 */
		@Override
		public void setTitle(CharSequence title) {
			super.setTitle(title);
			mTitle.setText(title);
		}

		@Override
		public void setTitle(int titleId) {
			super.setTitle(titleId);
			mTitle.setText(mContext.getResources().getString(titleId));
		}

		/**
		 * Makes the message scrollable, so long text scrolls inside its view.
		 */
		public void setMessage(CharSequence message) {
			mMessage.setText(message);
			mMessage.setMovementMethod(ScrollingMovementMethod.getInstance());
		}

		public void setMessage(int messageId) {
			mMessage.setText(mContext.getResources().getString(messageId));
			mMessage.setMovementMethod(ScrollingMovementMethod.getInstance());
		}

	}

	/**
	 * Status 0 and 7 both show a download-capable alert with this object as its click listener.
	 * Status 1 shows a retry error, and any other status shows nothing. All of them use the
	 * activity from the last layout update.
	 */
	@Override
	public void onPurchaseFinished(Object magazine, SubscriptionDto subscription, int purchaseStatus, String signature, String magazineId) {

		if (purchaseStatus == 0) {
			CommonUtility.showDownloadAlert(activity, activity
							.getString(R.string.purchase_success_title),
					activity.getString(R.string.purchase_success_message),
					magazine, this);
		} else if (purchaseStatus == 1) {
			CommonUtility.showAlert(activity,
					activity.getString(R.string.purchase_error_title),
					activity.getString(R.string.try_again_message));
		}else if (purchaseStatus == 7) {

			CommonUtility
					.showDownloadAlert(activity, activity
									.getString(R.string.purchase_success_title),
							activity.getString(R.string.already_owned), magazine,
							this);

		}

	}

	/**
	 * Receives clicks from the download alerts shown by onPurchaseFinished. The body takes no
	 * action.
	 */
	@Override
	public void onAlertClicked(String readingType, Object magazine,
							   boolean isRedeem) {

	}

}
