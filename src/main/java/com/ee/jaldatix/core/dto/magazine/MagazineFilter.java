package com.ee.jaldatix.core.dto.magazine;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.store.StoreDto;
import com.ee.jaldatix.core.task.CommonAsyncTask;
import com.ee.jaldatix.core.utility.FileUtility;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * This Class Holds Magazine/Book Edition Category Filters
 * 
 * @see Both {@link CategoryType} and {@link OnMagazineFilterLoadedListener}
 */
public class MagazineFilter {
	
	private static final String localStorageString = "SelectedFilters";
	private static final String localStorageDelimiter = ", ";
	private static MagazineFilter singleton = new MagazineFilter();

	/**
	 * Return singleton class
	 * 
	 * @return object
	 */
	public static MagazineFilter getInstance() {
		// The instance is created eagerly when the class loads, so every caller shares one
		// in-memory filter list.
		return singleton;
	}
	
	// Private Members
	private List<MagazineFilterDto> _filters;
	private CategoryType _filtersType;
	
	/**
	 * Set Filters
	 * 
	 * @param ctx
	 * @param filters
	 * @param filtertype
	 */
	public static void setFilters(Context ctx, List<MagazineFilterDto> filters, CategoryType filtertype) {
		// The in-memory copy is set before saving to file, so getFilters sees the new list at once
		// even if the save fails.
		getInstance().setFiltersProperty(filters);
		getInstance()._filtersType = filtertype;
		FileUtility.saveCategories(ctx, filters, filtertype);
	}

	public static void setFiltersNew(Context ctx, List<StoreDto> filters) {
		FileUtility.saveCategoriesNew(ctx, filters);
	}

	public static List<StoreDto> getFiltersNew(Context ctx) {
		return FileUtility.getCategoriesNew(ctx);
	}
	
	public static void startLoadingCategories() {
		MagazineFilter.startLoadingFilters(CategoryType.ARTICLE, new OnMagazineFilterLoadedListener() {
			
			@Override
			public void onMagazineFilterLoaded(List<MagazineFilterDto> filterList) {
				if (filterList != null) {
					// Category names replace the shared array only when a list arrives; a null
					// list keeps the previous names.
					CoreConstant.categories =new String[filterList.size()];
					for (int i = 0; i < filterList.size(); i++) {
						CoreConstant.categories[i] = filterList.get(i).Name;
					}
				}
			}
		});
	}
	
	public static void setCategories(List<MagazineFilterDto> filterList) {
		if (filterList != null) {
			CoreConstant.categories = new String[filterList.size()];
			for (int i = 0; i < filterList.size(); i++) {
				CoreConstant.categories[i] = filterList.get(i).Name;
			}
		}
	}
	
	/**
	 * Get the Filters
	 * 
	 * @param ctx
	 * @param filtertype
	 * @return List
	 */
	public static List<MagazineFilterDto> getFilters(Context ctx, CategoryType filtertype) {
		// The in-memory list wins over the file copy when it holds the requested filtertype; the
		// file is read while no list of that type has been set.
		List<MagazineFilterDto> filters = getInstance().getFiltersProperty();
		if (filters == null || getInstance()._filtersType != filtertype) {
			filters = FileUtility.getCategories(ctx, filtertype);
		}
		
		return filters;
	}
	
	/**
	 * Save Selected Filters
	 * 
	 * @param ctx
	 * @param intlist
	 */
	public static void saveSelectedFilters(Context ctx, List<Integer> intlist) {
	    SharedPreferences appSettings = PreferenceManager.getDefaultSharedPreferences(ctx);
	    SharedPreferences.Editor editor = appSettings.edit();
	    // Ids are stored as one string, e.g. [3, 7, 12] becomes "3, 7, 12"; getSelectedFilters
	    // splits on the same delimiter, so both must change together.
	    editor.putString(localStorageString, TextUtils.join(localStorageDelimiter, intlist));
	    editor.commit();
	}
	
	/**
	 * Get Selected Filters
	 * 
	 * @return List
	 */
	public static List<Integer> getSelectedFilters(Context ctx) {
		SharedPreferences appSettings = PreferenceManager.getDefaultSharedPreferences(ctx);
		// With nothing saved the string is empty, the split gives no parts and an empty list is
		// returned.
		String selected = appSettings.getString(localStorageString, "");
		String[] selectedIds = TextUtils.split(selected, localStorageDelimiter);
		List<Integer> list = new ArrayList<Integer>();
		if (selectedIds.length > 0) {
			for (int i = 0; i < selectedIds.length; i++) {
				// A saved part that is not a whole number throws NumberFormatException here.
				list.add(Integer.parseInt(selectedIds[i]));
			}
		}
		return list;
	}
	
	/**
	 * Start Loading Filters
	 * 
	 * @param filtertype
	 * @param listener
	 */
	public static void startLoadingFilters(final CategoryType filtertype, final OnMagazineFilterLoadedListener listener) {
		try {
			if (InternetUtility.isInternetAvailable(Core.getInstance().getCoreSetup().getAppContext())) {
				// The url is built from the store key and the numeric category type, for example
				// ARTICLE sends 2.
				String url = CoreApiConstants.getCategoriesUrl(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), filtertype.getValue(), false);
				Log.e("here", "startLoadingFilters MagazineFilter url::" + url);
				CommonAsyncTask asyncTask = new CommonAsyncTask(url, new CommonAsyncTask.OnAsyncTaskComplete() {
					
					@Override
					public void onTaskComplete(String response) {				
						List<MagazineFilterDto> filterList = null;
						if (response != null) {
							try {
								filterList = MagazineFilter.parseFilterData(response);
								// If parsing or saving throws, the listener below still runs, with
								// whatever filterList held at that point, possibly null.
								setFilters(Core.getInstance().getCoreSetup().getAppContext(),filterList,filtertype);
							} catch (Exception e) {
								e.printStackTrace();
								Log.d("store", "onTaskComplete: startLoadingFilters EXC: "+e);
							}
							// Pass the parsed data back to the listener
							listener.onMagazineFilterLoaded(filterList);
							
						} else {
							// Send back null 
							listener.onMagazineFilterLoaded(null);
						}

					}
				});
				asyncTask.execute();
			} else {
				// Offline, the listener is called at once on the calling thread with the cached or
				// file-stored list.
				List<MagazineFilterDto> list = getFilters(Core.getInstance().getCoreSetup().getAppContext(), filtertype);
				listener.onMagazineFilterLoaded(list);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			Log.d("mytag", "startLoadingFilters: EXC:"+e);
		}
	}
	
	/**
	 * Parse the Filter Response Data
	 * 
	 * @param jsonData
	 * @return List
	 * @throws JSONException
	 */
	private static List<MagazineFilterDto> parseFilterData(String jsonData) throws JSONException {
		List<MagazineFilterDto> filterList =null;
		
		
		try {
			Gson gson = new Gson();
			
			Type listType = new TypeToken<List<MagazineFilterDto>>(){}.getType();
			// Malformed JSON is caught below and yields null; callers must handle a null list.
			filterList = gson.fromJson(jsonData, listType);	
			
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		
		return filterList;
	}

	/**
	 * Get Filters
	 * 
	 * @return List
	 */
	public List<MagazineFilterDto> getFiltersProperty() {
		return _filters;
	}

	/**
	 * Set Filters
	 * 
	 * @param filters
	 */
	public void setFiltersProperty(List<MagazineFilterDto> filters) {
		_filters = filters;
	}
	
	/**
	 * Interface definition for a callback to be invoked when
	 * filters have been loaded
	 */
	public interface OnMagazineFilterLoadedListener {

		public void onMagazineFilterLoaded(List<MagazineFilterDto> filterList);
	}

	/**
	 * Enum for categories
	 */
	public enum CategoryType {

		/**
		 * The numbers are sent to the server as the category type, so they must not be renumbered.
		 */
		UNKNOWN(0),
		EDITION(1),
		ARTICLE(2),
		BOOK(3),
		NEWS(4);
		
		private final int value;
		
		CategoryType(int value) {
			this.value = value;
		}
		
		public int getValue() {
			return value;
		}
	}

}
