/*
 * Persists small pieces of app state in several private SharedPreferences files, each reached
 * through a static get/set pair that takes a Context: flags, login details, language choices,
 * search options, string lists and region lists. Every getter opens its file by name and supplies
 * a default, so a value never written comes back as false, 0, an empty string or a fixed word
 * instead of failing. Most setters use commit, which writes synchronously before returning, so a
 * getter called right after sees the new value. Several pairs share one file, so clearing a file
 * resets every value kept in it.
 */
package com.ee.jaldatix.core.utility;

import static android.content.Context.MODE_PRIVATE;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.ee.jaldatix.core.dto.region.Region;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class SharedPreferenceManager {

	static SharedPreferences loginPreferences;
	/**
	 * Reassigned at the start of every call that uses it, pointing at "settingSectionPrefs" or
	 * "setNavigationListPref" depending on the last caller, so no method relies on what an earlier
	 * call left here.
	 */
	static SharedPreferences settingsSectionPrefs;
	static SharedPreferences settingNotificationPrefs;
	static SharedPreferences isFirstTimePref;
	static final String PREFS_NAME = "MyPrefsFile";
	static final String FILTER_PREFERNCE_NAME = "FILTER_PREFERNCE_NAME";
	static final String INTRO_PREFERNCE_NAME = "INTRO_PREFERNCE_NAME";
	static final String LANGUAGE_PREFS_NAME = "language_pref";
	static final String LANGUAGE_PREFS_NAME_REGION = "language_pref_region";
	/**
	 * Both build counters default to 0 when nothing was stored; DATA_BUILD_NEW holds the same
	 * value and is also the default for the old-value read.
	 */
	static final Integer DATA_BUILD_UPDATE = 0;
	static final Integer DATA_BUILD_NEW = DATA_BUILD_UPDATE;
	
	/**
	 * Stored in the shared "myPrefs" file, so clearCredentails resets it to the false default of
	 * getNavClicked. Passing null throws NullPointerException when putBoolean unboxes it.
	 */
	public static void setNavClicked(Context mContext, Boolean isNav) {
		SharedPreferences settings = mContext.getSharedPreferences("myPrefs", MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("NavClicked", isNav);
		editor.commit();
	}

	public static Boolean getNavClicked(Context mContext) {
		SharedPreferences settings = mContext.getSharedPreferences("myPrefs", MODE_PRIVATE);
		Boolean isNav = settings.getBoolean("NavClicked", false);
		return isNav;
	}

	
	public static void setFeedmore(Context mContext, boolean feedMore) {
		SharedPreferences settings = mContext.getSharedPreferences("myPrefs", MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("feedmore", feedMore);
		editor.commit();
	}

	/**
	 * Returns false until setFeedmore writes true, and again after clearCredentails empties
	 * "myPrefs".
	 */
	public static boolean getfeedmore(Context mContext) {
		SharedPreferences settings = mContext.getSharedPreferences("myPrefs", MODE_PRIVATE);
		boolean fontSize = settings.getBoolean("feedmore", false);
		return fontSize;
	}
	
	
	
	
	/**
	 * Kept in "myPrefs" under "Category_tv" and read back by getArticleFeedDetailCategoryClick
	 * with a false default.
	 */
	public static void setArticleFeedDetailCategoryClick(Context mContext, boolean categorySelected) {
		SharedPreferences settings = mContext.getSharedPreferences("myPrefs", MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("Category_tv", categorySelected);
		editor.commit();
	}

	public static boolean getArticleFeedDetailCategoryClick(Context mContext) {
		SharedPreferences settings = mContext.getSharedPreferences("myPrefs", MODE_PRIVATE);
		boolean fontSize = settings.getBoolean("Category_tv", false);
		return fontSize;
	}
	
	
	/**
	 * Saves the list as a count under "categoryList" plus one entry per index, e.g.
	 * ["News","Sport"] becomes categoryList=2, categoryList0="News", categoryList1="Sport". A null
	 * list or null element throws inside the try before commit, so the stored list stays as it was
	 * and only a stack trace is printed.
	 */
	public static void setSettingsPref(Context context, ArrayList<String> sectionPrefList){
		try{
			settingsSectionPrefs = context.getSharedPreferences("settingSectionPrefs", Context.MODE_PRIVATE);
			SharedPreferences.Editor prefsEditor = settingsSectionPrefs.edit();
			prefsEditor.putInt("categoryList", sectionPrefList.size());
			for(int i=0;i<sectionPrefList.size();i++){
				// Entries from a longer earlier list, e.g. categoryList5, are not removed; they
				// are ignored because readers stop at the new count.
				prefsEditor.putString("categoryList"+i, sectionPrefList.get(i).toString());
			}
			prefsEditor.commit();
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Rebuilds the list in saved order by reading the count and then each indexed key; with
	 * nothing stored the count is 0 and an empty list is returned, never null.
	 */
	public static ArrayList<String> getSettingsPref(Context context){
		ArrayList<String> sectionPrefList = new ArrayList<String>();
		try{
			settingsSectionPrefs = context.getSharedPreferences("settingSectionPrefs", Context.MODE_PRIVATE);
			if(settingsSectionPrefs != null){
				int count = settingsSectionPrefs.getInt("categoryList", 0);
				for(int i =0;i<count;i++){
					// A missing indexed key yields null, which is still added, so the list length
					// always matches the stored count.
					String section = settingsSectionPrefs.getString("categoryList"+i, null);
					sectionPrefList.add(section);
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return sectionPrefList;
	}
	
	
	/**
	 * Uses the same count-plus-indexed-keys layout as setSettingsPref, but in its own file under
	 * "uncheckedNotificationList", so the two lists never overwrite each other.
	 */
	public static void setNotificationPref(Context context, ArrayList<String> sectionPrefList){
		try{
			settingNotificationPrefs = context.getSharedPreferences("settingNotificationPrefs", Context.MODE_PRIVATE);
			SharedPreferences.Editor prefsEditor = settingNotificationPrefs.edit();
			prefsEditor.putInt("uncheckedNotificationList", sectionPrefList.size());
			for(int i=0;i<sectionPrefList.size();i++){
				prefsEditor.putString("uncheckedNotificationList"+i, sectionPrefList.get(i).toString());
			}
			prefsEditor.commit();
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Returns an empty list when nothing was saved or when reading fails; any exception is printed
	 * and swallowed.
	 */
	public static ArrayList<String> getNotificationPref(Context context){
		ArrayList<String> sectionPrefList = new ArrayList<String>();
		try{
			settingNotificationPrefs = context.getSharedPreferences("settingNotificationPrefs", Context.MODE_PRIVATE);
			int count = settingNotificationPrefs.getInt("uncheckedNotificationList", 0);
			for(int i =0;i<count;i++){
				String articleId = settingNotificationPrefs.getString("uncheckedNotificationList"+i, null);				
				sectionPrefList.add(articleId);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return sectionPrefList;
	}
	
	
	/**
	 * Uses the same "categoryList" keys as setSettingsPref but in the "setNavigationListPref"
	 * file, so the navigation list and the settings list stay separate.
	 */
	public static void setNavigationListPref(Context context, ArrayList<String> sectionPrefList){
		try{
			settingsSectionPrefs = context.getSharedPreferences("setNavigationListPref", Context.MODE_PRIVATE);
			SharedPreferences.Editor prefsEditor = settingsSectionPrefs.edit();
			prefsEditor.putInt("categoryList", sectionPrefList.size());
			for(int i=0;i<sectionPrefList.size();i++){
				prefsEditor.putString("categoryList"+i, sectionPrefList.get(i).toString());
			}
			prefsEditor.commit();
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Reads back what setNavigationListPref wrote, in the same order, or an empty list if nothing
	 * was stored.
	 */
	public static ArrayList<String> getNavigationListPref(Context context){
		ArrayList<String> sectionPrefList = new ArrayList<String>();
		try{
			settingsSectionPrefs = context.getSharedPreferences("setNavigationListPref", Context.MODE_PRIVATE);
			int count = settingsSectionPrefs.getInt("categoryList", 0);
			for(int i =0;i<count;i++){
				String section = settingsSectionPrefs.getString("categoryList"+i, null);
				sectionPrefList.add(section);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return sectionPrefList;
	}
	
	
	/**
	 * Stored in its own file. A null Integer throws NullPointerException when putInt unboxes it.
	 */
	public static void setDataBuildUpdate(Context mContext, Integer updateValue) {
		SharedPreferences settings = mContext.getSharedPreferences("DATA_BUILD_UPDATE", MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("dataBuildUpdate", updateValue);
		editor.commit();
	}

	/**
	 * Returns DATA_BUILD_UPDATE, i.e. 0, until a value has been set.
	 */
	public static Integer getDataBuildUpdate(Context mContext) {
		SharedPreferences settings = mContext.getSharedPreferences("DATA_BUILD_UPDATE", MODE_PRIVATE);
		Integer updateValue = settings.getInt("dataBuildUpdate", DATA_BUILD_UPDATE);
		return updateValue;
	}
	
	
	public static void setDataBuildNew(Context mContext, Integer updateValue) {
		SharedPreferences settings = mContext.getSharedPreferences("DATA_BUILD_NEW", MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("dataBuildNew", updateValue);
		editor.commit();
	}

	/**
	 * Defaults to DATA_BUILD_NEW, which is also 0, so an unset value cannot be told apart from a
	 * stored 0.
	 */
	public static Integer getDataBuildNew(Context mContext) {
		SharedPreferences settings = mContext.getSharedPreferences("DATA_BUILD_NEW", MODE_PRIVATE);
		Integer updateValue = settings.getInt("dataBuildNew", DATA_BUILD_NEW);
		return updateValue;
	}
	
	
	public static void setDataBuildUpdateOldValue(Context mContext, Integer updateValue) {
		SharedPreferences settings = mContext.getSharedPreferences("DATA_BUILD_UPDATE_OLD", MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("initialValue", updateValue);
		editor.commit();
	}
	
	/**
	 * Reads a different file from getDataBuildUpdate, so the earlier value survives when
	 * setDataBuildUpdate overwrites the current one.
	 */
	public static Integer getDataBuildUpdateOldValue(Context mContext) {
		SharedPreferences settings = mContext.getSharedPreferences("DATA_BUILD_UPDATE_OLD", MODE_PRIVATE);
		Integer updateValue = settings.getInt("initialValue", DATA_BUILD_NEW);
		return updateValue;
	}
	
	public static void setDataBuildIsFirst(Context mContext, Boolean updateValue) {
		SharedPreferences settings = mContext.getSharedPreferences("DATA_BUILD_IS_FIRST", MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("IsFirst", updateValue);
		editor.commit();
	}

	/**
	 * Returns true when nothing was stored. A null Context leaves settings null, the getBoolean
	 * call throws, and the catch returns null, so callers that unbox the result must check for
	 * null first.
	 */
	public static Boolean getDataBuildIsFirst(Context mContext) {
		try {
			SharedPreferences settings = null;
			if (mContext != null)
				settings = mContext.getSharedPreferences("DATA_BUILD_IS_FIRST", MODE_PRIVATE);

			Boolean updateValue = settings.getBoolean("IsFirst", true);

			return updateValue;
		} catch (Exception e) {
			return null;
		}					
	}
	
	/**
	 * Returns false until setIsFirstTime has run once; nothing in this class sets the flag back to
	 * false.
	 */
	public static boolean getIsFirstTime(Context activity) {
		SharedPreferences settings = activity.getSharedPreferences(PREFS_NAME,
				MODE_PRIVATE);
		if (settings != null)
			return (settings.getBoolean("isFirstTime", false));
		else
			return false;
	}

	public static void setIsFirstTime(Context activity) {
		SharedPreferences settings = activity.getSharedPreferences(PREFS_NAME,
				MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("isFirstTime", true);
		editor.commit();
	}

	/**
	 * Writes username and password as strings to "myPrefs" and marks the user logged in within the
	 * same commit, so loggedIn returns true right after.
	 */
	public static void storeCredentials(Context mContext, String mUsername,
			String mPassword) {

		SharedPreferences settings = mContext.getSharedPreferences("myPrefs",
				MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("USERNAME", mUsername);
		editor.putString("PASSWORD", mPassword);
		editor.putBoolean("loggedIn", true);
		editor.commit();
	}

	/**
	 * apply updates the in-memory values at once and writes to disk in the background, so the
	 * loggedIn call that follows already reads true. That call's result is only logged.
	 */
	public static void setAlternateLogin(Context context){
		SharedPreferences settings = context.getSharedPreferences("myPrefs",
				MODE_PRIVATE);
		settings.edit().putBoolean("loggedIn",true).apply();
		loggedIn(context);
	}

	/**
	 * Uses the separate "memCode" file, so this loggedIn flag is independent of the one in
	 * "myPrefs" and clearCredentails does not reset it.
	 */
	public static void storeMemberCodeLogin(Context mContext, String code) {

		SharedPreferences settings = mContext.getSharedPreferences("memCode",
				MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("loggedIn", true);
		editor.putString("code", code);
		editor.commit();
	}
	
	public static boolean getMemberCodeLoginStatus(Context mContext){
		SharedPreferences settings = mContext.getSharedPreferences("memCode",
				MODE_PRIVATE);
		boolean status = settings.getBoolean("loggedIn", false);
		return status;
	}

	/**
	 * Like storeCredentials, but also saves the date string and the remember flag; all five values
	 * land in one commit.
	 */
	public static void storeCredentialsNew(Context mContext, String mUsername,
			String mPassword, String date, boolean isChecked) {

		SharedPreferences settings = mContext.getSharedPreferences("myPrefs",
				MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("USERNAME", mUsername);
		editor.putString("PASSWORD", mPassword);
		editor.putString("DATE", (date));
		editor.putBoolean("remStatus", (isChecked)); // if checked means true
		editor.putBoolean("loggedIn", true);
		editor.commit();
	}

	public static void setFontSize(Context mContext, int fontSize) {
		SharedPreferences settings = mContext.getSharedPreferences("myFontSize",
				MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("FONTSIZE", fontSize);
		editor.commit();
	}

	/**
	 * Returns 0 when no size has been saved, so callers must treat 0 as not set.
	 */
	public static int getFontSize(Context mContext) {
		SharedPreferences settings = mContext.getSharedPreferences("myFontSize",
				MODE_PRIVATE);
		int fontSize = settings.getInt("FONTSIZE", 0);
		return fontSize;
	}
	
	/**
	 * Kept in "myPrefs"; getUserID returns 0 before this is called or after clearCredentails.
	 */
	public static void storeUserID(Context mContext, long userId) {

		SharedPreferences settings = mContext.getSharedPreferences("myPrefs",
				MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putLong("USERID", userId);
		editor.commit();
	}

	public static void storeTimeElapsed(Context mContext, String date) {
		SharedPreferences settings = mContext.getSharedPreferences("myPrefs",
				MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("elapsed_date", date);
		editor.commit();
	}

	/**
	 * Returns an empty string when storeTimeElapsed has not run.
	 */
	public static String getElapsedDate(Context mContext) {
		SharedPreferences settings = mContext.getSharedPreferences("myPrefs",
				MODE_PRIVATE);
		String elapsed_date = settings.getString("elapsed_date", "");
		return elapsed_date;
	}

	/**
	 * Defaults to "normal" when setLoginType has never been called.
	 */
	public static String getLoginType(Context mContext) {
		SharedPreferences settings = mContext.getSharedPreferences(
				"login_type", MODE_PRIVATE);
		String elapsed_date = settings.getString("type", "normal");
		return elapsed_date;
	}

	public static boolean getRemStatus(Context mContext) {
		SharedPreferences settings = mContext.getSharedPreferences("myPrefs",
				MODE_PRIVATE);

		boolean status = settings.getBoolean("remStatus", false);
		return status;
	}
	
	/**
	 * Returns the literal "empty" when no date was stored, unlike most string getters here, which
	 * default to an empty string.
	 */
	public static String getSavedDate(Context mContext) {
		SharedPreferences settings = mContext.getSharedPreferences("myPrefs",
				MODE_PRIVATE);
		String date = settings.getString("DATE", "empty");
		return date;
	}

	public static void setLoginType(Context mContext, String type) {
		SharedPreferences settings = mContext.getSharedPreferences(
				"login_type", MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("type", type);
		editor.commit();
	}

	public static long getUserID(Context mContext) {
		SharedPreferences settings = mContext.getSharedPreferences("myPrefs",
				MODE_PRIVATE);
		return settings.getLong("USERID", 0);
	}



	/**
	 * Returns a two-element array with the username first and the password second; either is an
	 * empty string when absent.
	 */
	public static String[] getCredentails(Context mContext) {
		SharedPreferences settings = mContext.getSharedPreferences("myPrefs",
				MODE_PRIVATE);
		String username = settings.getString("USERNAME", "");
		String password = settings.getString("PASSWORD", "");

		return new String[] { username, password };
	}

	/**
	 * Reads the flag written by storeCredentials, storeCredentialsNew and setAlternateLogin, and
	 * logs it on every call.
	 */
	public static boolean loggedIn(Context mContext) {
		SharedPreferences settings = mContext.getSharedPreferences("myPrefs",
				MODE_PRIVATE);
		boolean value = settings.getBoolean("loggedIn", false);
		Log.d("mytag","loggedIn::: "+value);
		return value;
	}

	/**
	 * Clears every key in "myPrefs", not only the credentials. The navigation and feed flags, user
	 * id, dates and remember flag all revert to their defaults.
	 */
	public static void clearCredentails(Context mContext) {
		SharedPreferences settings = mContext.getSharedPreferences("myPrefs",
				MODE_PRIVATE);
		settings.edit().clear().commit();

	}

	/**
	 * Stored in "myPrefs", so clearCredentails erases it too; getlast_logged returns an empty
	 * string until this is set.
	 */
	public static void setlastlogin(Context mContext, String date) {
		SharedPreferences settings = mContext.getSharedPreferences("myPrefs",
				MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("last_logged", date);
		editor.commit();

	}

	public static String getlast_logged(Context mContext) {
		SharedPreferences settings = mContext.getSharedPreferences("myPrefs",
				MODE_PRIVATE);
		String date = settings.getString("last_logged", "");
		return date;
	}

	/**
	 * Shares the "language_pref" file with the key store value and reads the "selected_language"
	 * key.
	 */
	public static String get_language(Context mContext) {
		SharedPreferences settings = mContext.getSharedPreferences(
				LANGUAGE_PREFS_NAME, MODE_PRIVATE);
		String date = settings.getString("selected_language", "");
		return date;
	}
	
	
	public static void set_language(Context mContext, String lan) {
		SharedPreferences settings = mContext.getSharedPreferences(
				LANGUAGE_PREFS_NAME, MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("selected_language", lan);
		editor.commit();
	}
	
	/**
	 * Uses the same key name as get_language but in "language_pref_region", so the two selections
	 * are stored independently.
	 */
	public static String get_language_region(Context mContext) {
		SharedPreferences settings = mContext.getSharedPreferences(
				LANGUAGE_PREFS_NAME_REGION, MODE_PRIVATE);
		String date = settings.getString("selected_language", "");
		return date;
	}
	
	public static void set_language_region(Context mContext, String lan) {
		SharedPreferences settings = mContext.getSharedPreferences(
				LANGUAGE_PREFS_NAME_REGION, MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("selected_language", lan);
		editor.commit();
	}
	
	/**
	 * Returns false until set_ShowIntro writes true.
	 */
	public static boolean get_ShowIntro(Context mContext) {
		SharedPreferences settings = mContext.getSharedPreferences(
				INTRO_PREFERNCE_NAME, MODE_PRIVATE);
		boolean status = settings.getBoolean("show_intro", false);
		return status;
	}

	/**
	 * With a null Context nothing is written and only a debug line is logged.
	 */
	public static void set_CategoryData(Context mContext, String data) {

		if (mContext != null) {
			SharedPreferences settings = mContext.getSharedPreferences(
					"mag_cat", MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.putString("category_data", data);
			editor.commit();
		}

		else
			Log.d("mytag", "set_CategoryData:  Cntext NULL");
	}

	/**
	 * Returns an empty string when no category data was stored.
	 */
	public static String get_CategoryData(Context mContext) {
		SharedPreferences settings = mContext.getSharedPreferences("mag_cat",
				MODE_PRIVATE);
		String status = settings.getString("category_data", "");
		return status;
	}
	
	
	/**
	 * Defaults to false until set_pushFilterShow stores a value.
	 */
	public static boolean get_pushFilterShow(Context mContext) {
		SharedPreferences settings = mContext.getSharedPreferences(
				FILTER_PREFERNCE_NAME, MODE_PRIVATE);
		boolean status = settings.getBoolean("filter_status", false);
		return status;
	}
	
	public static void set_pushFilterShow(Context mContext, boolean status) {
		SharedPreferences settings = mContext.getSharedPreferences(
				FILTER_PREFERNCE_NAME, MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("filter_status", status);
		editor.commit();
	}
	

	public static void set_ShowIntro(Context mContext, boolean status) {
		SharedPreferences settings = mContext.getSharedPreferences(
				INTRO_PREFERNCE_NAME, MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("show_intro", status);
		editor.commit();
	}
	

	/**
	 * Written to the same file as the selected language, under "key_store"; get_keystore returns
	 * an empty string until it is set.
	 */
	public static void set_keystore(Context mContext, String key) {
		SharedPreferences settings = mContext.getSharedPreferences(
				LANGUAGE_PREFS_NAME, MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("key_store", key);
		editor.commit();
	}

	public static String get_keystore(Context mContext) {
		SharedPreferences settings = mContext.getSharedPreferences(
				LANGUAGE_PREFS_NAME, MODE_PRIVATE);
		String key = settings.getString("key_store", "");
		return key;
	}
	
	/**
	 * Defaults to position 0 when no sorting has been chosen.
	 */
	public static int getselectionsorting(Context mContext) {
		SharedPreferences settings = mContext.getSharedPreferences(
				"selection_pref", MODE_PRIVATE);
		int selectionpos = settings.getInt("selection",0);
		return selectionpos;
	}
	
	public static void setselectionsorting(Context mContext, int pos) {
		SharedPreferences settings = mContext.getSharedPreferences(
				"selection_pref", MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("selection", pos);
		editor.commit();
	}
	
	/**
	 * The "search_pref" file also holds the advanced and editions flags and the delete-downloads
	 * option, each under its own key, so they do not overwrite one another.
	 */
	public static void setSearchString(Context mContext, String searchString) {
		SharedPreferences settings = mContext.getSharedPreferences(
				"search_pref", MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("searchString", searchString);
		editor.commit();
	}
	
	public static String getSearchString(Context mContext) {
		SharedPreferences settings = mContext.getSharedPreferences(
				"search_pref", MODE_PRIVATE);
		String searchString = settings.getString("searchString","");
		return searchString;
	}
	
	public static void setSearchIsAdvanced(Context mContext, Boolean isAdvanced) {
		SharedPreferences settings = mContext.getSharedPreferences(
				"search_pref", MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("isAdvanced", isAdvanced);
		editor.commit();
	}
	
	/**
	 * Defaults to true, as getSearchIsEdities does, so both options read as enabled until set
	 * otherwise.
	 */
	public static Boolean getSearchIsAdvanced(Context mContext) {
		SharedPreferences settings = mContext.getSharedPreferences(
				"search_pref", MODE_PRIVATE);
		Boolean isAdvanced = settings.getBoolean("isAdvanced",true);
		return isAdvanced;
	}
	
	public static void setSearchIsEdities(Context mContext, Boolean isEditites) {
		SharedPreferences settings = mContext.getSharedPreferences(
				"search_pref", MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("isEditites", isEditites);
		editor.commit();
	}
	
	public static Boolean getSearchIsEdities(Context mContext) {
		SharedPreferences settings = mContext.getSharedPreferences(
				"search_pref", MODE_PRIVATE);
		Boolean isEditites = settings.getBoolean("isEditites",true);
		return isEditites;
	}
	
	/**
	 * Kept in "search_pref" next to the search settings; getDeleteDownloadsOption returns an empty
	 * string until it is set.
	 */
	public static void setDeleteDownloadsOption(Context mContext, String deleteDownloasString) {
		SharedPreferences settings = mContext.getSharedPreferences(
				"search_pref", MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("deleteDownloadOption", deleteDownloasString);
		editor.commit();
	}
	
	public static String getDeleteDownloadsOption(Context mContext) {
		SharedPreferences settings = mContext.getSharedPreferences(
				"search_pref", MODE_PRIVATE);
		String deleteDownloadOption = settings.getString("deleteDownloadOption","");
		return deleteDownloadOption;
	}
	/**
	 * Serialises the list to a JSON array with Gson and stores it under the caller's key in
	 * "language_pref_region". That file also holds the region language under "selected_language",
	 * so passing that key would replace it. getRegionSettings reads the value back as a list of
	 * Region, so stored elements must match that shape.
	 */
	public static <T> void setRegionSettings(Context mContext,String key, List<T> list) {

		Gson gson = new Gson();
		String jsonArray = gson.toJson(list);
		SharedPreferences settings = mContext.getSharedPreferences("language_pref_region",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(key, jsonArray);
		editor.commit();

	}
	
	/**
	 * An absent key gives an empty string, which Gson parses to null. Callers therefore get null
	 * both for missing and for malformed data and must check for it.
	 */
	public static List<Region> getRegionSettings(Context mContext,String key) {
		SharedPreferences settings = mContext.getSharedPreferences("language_pref_region", Context.MODE_PRIVATE);
		String myJson = settings.getString(key, "");
		try {
			return parseRegionData(myJson);
		} catch (JSONException e) {
			return null;
		}
	}
	
	/**
	 * Malformed JSON raises JsonSyntaxException, which is printed and turned into a null return;
	 * well-formed input yields a new list of Region objects in array order.
	 */
	public static List<Region> parseRegionData(String response) throws JSONException {
		List<Region> freeHandNotes;
		try {
			 freeHandNotes = new Gson().fromJson(response, new TypeToken<List<Region>>() {}.getType());
		} catch(JsonSyntaxException e) {
			e.printStackTrace();
			return null;
		}
		
		return freeHandNotes;
	}
}
