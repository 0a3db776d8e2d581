/*
 * Loads feed, page-layout, category and bundle data, either from a URL or from a Retrofit feed
 * service, maps the JSON to ArticleDTO and DynamicPageDto objects, and reports each result through
 * one of the nested listener interfaces. The URL-based methods hand a URL and a callback to
 * CommonAsyncTask or CommonThread. That callback receives the response text, or null, and passes
 * it to the shared Gson parsers at the bottom of the class. The full-feed methods walk an array of
 * entries, each pairing a viewData object with a data array, and call the listener once per entry
 * rather than once per response. Parse failures are printed rather than thrown; depending on the
 * method, the listener then gets a null list or is not called at all.
 */
package com.ee.jaldatix.core.dto.article;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.service.APIServiceCore;
import com.ee.jaldatix.core.task.CommonAsyncTask;
import com.ee.jaldatix.core.task.CommonThread;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import nl.jaldatix.ReaderConstants;
import nl.jaldatix.dto.ArticleDTO;
import nl.jaldatix.network.APIClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DynamicPage {

    /**
     * Receives the layout entries parsed from a dynamic page response, or null when there was no
     * response text or the JSON could not be mapped.
     */
    public interface OnDyanamisPageLoadListner{
        void onDynamicPageLoaded(List<DynamicPageDto> dynamicPageDto);
    }
    /**
     * Receives only the article list, for callers that need no layout or category details; null on
     * no response or bad JSON.
     */
    public interface OnFeedApiLoadListnerFullScreenSearch{
        void onFeedApiLoaded(List<ArticleDTO> articleDTOList);
    }
    /**
     * Called once per feed entry with its articles, that entry's layout settings (null from the
     * flat-list methods), category name, view type, dark flag, entry id and device value.
     */
    public interface OnFeedApiLoadListner{
        void onFeedApiLoaded(List<ArticleDTO> articleDTOList, DynamicPageDto viewData, String categoryName, int mtype, boolean showDark, int id, int forDevice);
    }
    /**
     * Like the feed listener but without layout settings or device value; the home-list method
     * fills the name with an empty string and the numbers with zeros.
     */
    public interface OnFeedListApiLoadListner{
        void onFeedListApiLoaded(List<ArticleDTO> articleDTOList, String categoryName, int mtype, boolean showDark, int id);
    }

    /**
     * Receives each object of a category array as its own JSON text, not as a parsed object.
     */
    public interface OnCatergoryApiLoadListner{
        void onFeedApiLoaded(ArrayList<String> categoryList);
    }
    /**
     * Receives each element of a bundle array converted to a string.
     */
    public interface OnBundleLoadListnerListner{
        void onBundleApiLoaded(List<String> BundleList);
    }
    public interface OnLatestClubLoadListener{
        void onLatestClubLoaded(List<ArticleDTO> clubData);
    }

    /**
     * Fetches the URL through CommonAsyncTask and gives the listener the parsed list of layout
     * entries. Because a failed parse leaves the list null, the listener sees null both when there
     * is no response and when the text cannot be mapped.
     */
    public static void getdynamicPage(String loadurl, final OnDyanamisPageLoadListner listener){
        Log.e("dynamicpage","url== "+loadurl);
        CommonAsyncTask commonAsyncTask = new CommonAsyncTask(loadurl, new CommonAsyncTask.OnAsyncTaskComplete() {
            @Override
            public void onTaskComplete(String result) {

                List<DynamicPageDto> ldp=null;
                if (result!=null)
                {
                    try {
                        // parsedyanmicpageData already catches Gson syntax errors and returns
                        // null, so the catch below only covers the declared exception.
                        ldp = parsedyanmicpageData(result);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    listener.onDynamicPageLoaded(ldp);
                }
                else
                    listener.onDynamicPageLoaded(null);
            }
        });
        commonAsyncTask.execute();
    }
    /**
     * Same parsing and null handling as getdynamicPage, but the URL and callback are given to
     * CommonThread instead of CommonAsyncTask.
     */
    public static void getdynamicPageUsingThread(String loadurl, final OnDyanamisPageLoadListner listener){
        Log.e("dynamicpage","url== "+loadurl);
        CommonThread commonThread = new CommonThread(loadurl, new CommonAsyncTask.OnAsyncTaskComplete() {
            @Override
            public void onTaskComplete(String result) {

                List<DynamicPageDto> ldp=null;
                if (result!=null)
                {
                    try {
                        ldp = parsedyanmicpageData(result);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    listener.onDynamicPageLoaded(ldp);
                }
                else
                    listener.onDynamicPageLoaded(null);
            }
        });
    }

    /**
     * Fetches one category's feed and echoes the caller's catName, mtype, showDark and id back to
     * the listener, so the listener can tell which section the articles belong to. The layout
     * argument is always null and the device value always 0.
     */
    public static void getfeedapidata(String loadurl, final String catName, final int mtype, final boolean showDark, final int id, final OnFeedApiLoadListner listener){
        Log.e("feedapi","== "+loadurl);
        Log.e("feedapi","== "+catName);
        try {
            // Only ampersands with a space on each side are encoded: a URL containing "Food &
            // Drink" becomes "Food %26 Drink", while "A&B" is left unchanged.
            if (catName.contains("&")){
                loadurl = loadurl.replace(" & " , " %26 ");
                Log.e("feedapi","ampersand found "+loadurl);
            }
            CommonAsyncTask commonAsyncTask = new CommonAsyncTask(loadurl, new CommonAsyncTask.OnAsyncTaskComplete() {
                @Override
                public void onTaskComplete(String result) {

                    List<ArticleDTO> adol=null;
                    if (result!=null)
                    {
                        try {
                            adol = parsefeedapiData(result);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        listener.onFeedApiLoaded(adol,null,catName,mtype,showDark,id, 0);
                    }
                    else{
                        // Unlike the other loaders, a missing response gives the listener an empty
                        // list instead of null; a mapping error above still passes null.
                        List<ArticleDTO> dataDTOList = new ArrayList<>();
                        listener.onFeedApiLoaded(dataDTOList, null, catName, mtype, showDark,id, 0);
                    }
                }
            });
            commonAsyncTask.execute();
        }catch (Exception e){
            e.printStackTrace();
            Log.d("mytag", "getfeedapidata Dynamic page: "+"Exc:"+e);
        }

    }

    /**
     * Same flow as getdynamicPage, but the response is mapped to articles and only that list is
     * reported.
     */
    public static void getfeedapidataFullScreenSeacrh(String loadurl, final OnFeedApiLoadListnerFullScreenSearch listener){
        Log.e("feedapi","== "+loadurl);
        CommonAsyncTask commonAsyncTask = new CommonAsyncTask(loadurl, new CommonAsyncTask.OnAsyncTaskComplete() {
            @Override
            public void onTaskComplete(String result) {

                List<ArticleDTO> adol=null;
                if (result!=null)
                {
                    try {
                        adol = parsefeedapiData(result);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    listener.onFeedApiLoaded(adol);
                }
                else
                    listener.onFeedApiLoaded(null);
            }
        });
        commonAsyncTask.execute();
    }

    /**
     * Fetches a full feed whose top level is a JSON array of entries, each with a viewData object
     * and a data array of articles, and calls the listener once per entry in array order.
     */
    public static void getfeedapidataNew(String loadurl, final OnFeedApiLoadListner listener){

        CommonAsyncTask commonAsyncTask = new CommonAsyncTask(loadurl, new CommonAsyncTask.OnAsyncTaskComplete() {
            @Override
            public void onTaskComplete(String result) {

                // category name and id carry over to later entries when missing
                String categoryName="";
                int id=0;
                Log.w("resultFEEDNew ==>", ""+result);
                if (result!=null)
                {
                    try {
                        JSONArray ja = new JSONArray(result);//convert String to JSONArray
                        for (int i=0; i<ja.length(); i++) {
                            JSONObject jo = ja.getJSONObject(i);
                            // getJSONObject throws when viewData is missing or is not an object.
                            // The exception leaves the loop, so earlier entries have already been
                            // reported and later ones never are.
                            JSONObject vj = jo.getJSONObject("viewData");

                            DynamicPageDto dynamicPageDto = parsedyanmicpageData(vj);
                            int mtype=0,forDevice=0;
                            boolean showDark=false;
                            // A missing or non-numeric ID is ignored, so id keeps the previous
                            // entry's value, or 0 for the first entry.
                            try{
                                id=vj.getInt("ID");
                            }catch (Exception e){
                            }
                            // ViewType, ShowDark and ForDevice have no fallback: if any of them is
                            // absent, the JSONException ends the whole loop.
                            mtype = vj.getInt("ViewType");
                            showDark=vj.getBoolean("ShowDark");
                            forDevice=vj.getInt("ForDevice");
                            // has alone would accept an explicit JSON null, which getJSONObject
                            // rejects, so isNull is checked as well; when either check fails, the
                            // previous entry's name is kept.
                            if (vj.has("CategoryData") && !vj.isNull("CategoryData")){
                                JSONObject cj=vj.getJSONObject("CategoryData");
                                if (cj!=null) {
                                    categoryName = cj.getString("Name");
                                }
                            }
                            // The data array is turned back into text so the shared Gson parser
                            // can map it; a Gson syntax error gives this entry a null list without
                            // stopping the loop.
                            List<ArticleDTO> adol = parsefeedapiData(jo.getJSONArray("data").toString());
                            listener.onFeedApiLoaded(adol,dynamicPageDto,categoryName,mtype,showDark,id,forDevice);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                else
                    listener.onFeedApiLoaded(null, null, "", 0, false, 0, 0);
            }
        });
        commonAsyncTask.execute();
    }

    /**
     * Treats the whole response as one flat article array and reports it in a single call, with no
     * layout, an empty category name and zeros.
     */
    public static void getfeedapiHome(String loadurl, final OnFeedApiLoadListner listener){

        Log.e("feedapiNew","feed== "+loadurl);
        CommonThread commonThread = new CommonThread(loadurl, new CommonAsyncTask.OnAsyncTaskComplete() {
            @Override
            public void onTaskComplete(String result) {

                Log.w("resultFEEDNew ==>", ""+result);
                if (result!=null)
                {
                    try {
                        // Building a JSONArray first rejects a response that is not an array; the
                        // JSONException is printed and the listener is not called.
                        JSONArray ja = new JSONArray(result);//convert String to JSONArray

                        List<ArticleDTO> adol = parsefeedapiData(ja.toString());

                        // parsefeedapiData can return null on a Gson syntax error, in which case
                        // the size is logged as null and the null list is passed on.
                        Log.e("getfeedapidataNew","  output.size() "+(adol != null ? adol.size() : null));
                        listener.onFeedApiLoaded(adol,null,"",0,false,0, 0);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                else
                    listener.onFeedApiLoaded(null, null, "", 0, false, 0, 0);
            }
        });
    }

    /**
     * Same as getfeedapiHome, but the result goes to the shorter list listener, which takes no
     * layout or device value.
     */
    public static void getfeedapiHomeList(String loadurl, final OnFeedListApiLoadListner listener){

        Log.e("feedapiNew","feed== "+loadurl);
        CommonThread commonThread = new CommonThread(loadurl, new CommonAsyncTask.OnAsyncTaskComplete() {
            @Override
            public void onTaskComplete(String result) {

                Log.w("resultFEEDNew ==>", ""+result);
                if (result!=null)
                {
                    try {
                        JSONArray ja = new JSONArray(result);//convert String to JSONArray

                        List<ArticleDTO> adol = parsefeedapiData(ja.toString());

                        Log.e("getfeedapidataNew","  output.size() "+adol.size());
                        listener.onFeedListApiLoaded(adol,"",0,false,0);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                else
                    listener.onFeedListApiLoaded(null, "", 0, false, 0);
            }
        });
    }


    /**
     * Thread-based counterpart of getfeedapidataNew, with the same per-entry parsing, the same
     * carry-over of category name and id, and the same early stop when a required viewData field
     * is missing.
     */
    public static void getfeedapidataNewUsingThread(String loadurl, final OnFeedApiLoadListner listener){

        Log.e("feedapiNew","feed== "+loadurl);
        CommonThread commonThread = new CommonThread(loadurl, new CommonAsyncTask.OnAsyncTaskComplete() {
            @Override
            public void onTaskComplete(String result) {

                // category name and id carry over to later entries when missing
                String categoryName="";
                int id=0;
                Log.w("resultFEEDNew ==>", ""+result);
                if (result!=null)
                {
                    try {
                        JSONArray ja = new JSONArray(result);//convert String to JSONArray
                        for (int i=0; i<ja.length(); i++) {
                            JSONObject jo = ja.getJSONObject(i);
                            JSONObject vj = jo.getJSONObject("viewData");

                            // viewData is used twice: Gson maps it to a DynamicPageDto for the
                            // listener, and vj supplies the single values passed alongside it.
                            DynamicPageDto dynamicPageDto = parsedyanmicpageData(jo.getJSONObject("viewData"));
                            int mtype=0,forDevice=0;
                            boolean showDark=false;
                            try{
                                id=vj.getInt("ID");
                            }catch (Exception e){
                            }
                            mtype = vj.getInt("ViewType");
                            showDark=vj.getBoolean("ShowDark");
                            forDevice=vj.getInt("ForDevice");
                            Log.d("feed", "onTaskComplete:ForDevice: "+forDevice);
                            if (vj.has("CategoryData") && !vj.isNull("CategoryData")){
                                JSONObject cj=vj.getJSONObject("CategoryData");
                                if (cj!=null) {
                                    categoryName = cj.getString("Name");
                                }
                            }
                            List<ArticleDTO> adol = parsefeedapiData(jo.getJSONArray("data").toString());
                            Log.e("getfeedapidataNew","  output.size() "+(adol != null ? adol.size() : null));
                            listener.onFeedApiLoaded(adol,dynamicPageDto,categoryName,mtype,showDark,id, forDevice);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                else
                    listener.onFeedApiLoaded(null, null, "", 0, false, 0, 0);
            }
        });
    }

    /**
     * Requests the feed from the Retrofit service instead of a URL. The request is built from the
     * store key, device id, feedType and page count, and loadurl is only logged. A dialog stays on
     * screen until the call answers, and Gson has already mapped each entry to FeedAPINewDTO.
     */
    public static void getfeedapidataNewUsingRetrofit(final Context context, final int feedType, int getCompletePages, String loadurl, final OnFeedApiLoadListner listener){

        Log.e("mytag","getfeedapidataNewUsingRetrofit == "+loadurl);
        // The store key is read from CoreConstant only after Core.getCoreSetup() has run, and is
        // held in a one-element array.
        final String[] storeKey = {""};
        Core core = Core.getInstance();
        core.getCoreSetup();
        storeKey[0] =CoreConstant.getAuthenticationStorekey();
        Log.d("mytag", "getfeedapidataNewUsingRetrofit: storeKey::"+storeKey[0]);


        // The dialog is built from the caller's context, so that context must be able to show one.
        // Touching outside the dialog closes it, but the request keeps running.
        Dialog dialog = ReaderConstants.showDialog(context);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();


        Call<List<FeedAPINewDTO>> call = APIClient.getRetrofit().create(APIServiceCore.class)
                .getFeedAPI(storeKey[0], CoreApiConstants.getDeviceId(context),feedType,getCompletePages);
        // enqueue sends the request off the calling thread; Retrofit later calls back onResponse
        // or onFailure, which on Android normally run on the main thread.
        call.enqueue(new Callback<List<FeedAPINewDTO>>() {
            @Override
            public void onResponse(Call<List<FeedAPINewDTO>> call, Response<List<FeedAPINewDTO>> response) {
                try {
                    if (dialog!=null)
                        dialog.dismiss();
                    // A reply outside the 2xx range only closes the dialog; the listener is not
                    // called on that path.
                    if(response.isSuccessful()){
                        List<FeedAPINewDTO> feedAPINewDTOList = response.body();
                        // If the body is null, size() throws here and the outer catch ends
                        // handling without calling the listener.
                        Log.d("mytag", "onResponse: feedAPINewDTOList::"+feedAPINewDTOList.size());

                        // values carry over to later entries when missing
                        String categoryName = "";
                        int id = 0, mtype = 0, forDevice = 0;
                        boolean showDark = false;
                        for (int i = 0; i < feedAPINewDTOList.size(); i++) {
                            List<ArticleDTO> adol = feedAPINewDTOList.get(i).data;
                            DynamicPageDto vj = feedAPINewDTOList.get(i).viewData;

                            // The fields are copied in order. If vj is null, the first read
                            // throws, the exception is swallowed, and all four values keep the
                            // previous entry's values.
                            try {
                                // The long ID is narrowed to int, so only its low 32 bits reach
                                // the listener.
                                id = (int) vj.ID;
                                mtype = vj.ViewType;
                                showDark = vj.ShowDark;
                                forDevice = vj.ForDevice;
                            } catch (Exception e) {
                            }

                            // With a null viewData this read throws, and the outer catch skips all
                            // remaining entries.
                            if (vj.CategoryData != null) {
                                CategoryDataDto categoryDataDto = vj.CategoryData;
                                if (categoryDataDto != null) {
                                    categoryName = categoryDataDto.name;
                                }
                            }

                            // vj is passed through unchanged, so the listener receives the layout
                            // object Gson built for this entry.
                            listener.onFeedApiLoaded(adol, vj, categoryName, mtype, showDark, id, forDevice);
                        }

                    }
                }catch (Exception e){
                    e.printStackTrace();
                    Log.d("mytag", "onResponse: "+"Exc::"+e);
                }
            }

            @Override
            public void onFailure(Call<List<FeedAPINewDTO>> call, Throwable t) {
                // On a network or conversion failure the dialog is closed, and the listener gets
                // one call with null lists, an empty name and zeros.
                if (dialog!=null)
                    dialog.dismiss();

                Log.d("mytag", "onFailure: getfeedapidataNewUsingRetrofit "+t);
                listener.onFeedApiLoaded(null, null, "", 0, false, 0, 0);
            }
        });

    }

    /**
     * Same as getfeedapidataNewUsingRetrofit, but filtered by CatID through getFeedAPICategory and
     * shown without a progress dialog.
     */
    public static void getfeedapidataNewCategoryRetrofit(final Context context, final int feedType, int getCompletePages, String loadurl, final OnFeedApiLoadListner listener, int CatID){

        Log.e("mytag","getfeedapidataNewCategoryRetrofit == "+loadurl);
        final String[] storeKey = {""};
        Core core = Core.getInstance();
        core.getCoreSetup();
        storeKey[0] =CoreConstant.getAuthenticationStorekey();
        Log.e("mytag", "getfeedapidataNewCategoryRetrofit == "+storeKey[0]);
        Call<List<FeedAPINewDTO>> call = APIClient.getRetrofit().create(APIServiceCore.class)
                .getFeedAPICategory(storeKey[0], CoreApiConstants.getDeviceId(context),feedType,getCompletePages,CatID);
        call.enqueue(new Callback<List<FeedAPINewDTO>>() {
            @Override
            public void onResponse(Call<List<FeedAPINewDTO>> call, Response<List<FeedAPINewDTO>> response) {
                try {
                    if(response.isSuccessful()){
                        List<FeedAPINewDTO> feedAPINewDTOList = response.body();
                        Log.d("mytag", "onResponse: feedAPINewDTOList::"+feedAPINewDTOList.size());

                        // values carry over to later entries when missing
                        String categoryName = "";
                        int id = 0, mtype = 0, forDevice = 0;
                        boolean showDark = false;
                        for (int i = 0; i < feedAPINewDTOList.size(); i++) {
                            List<ArticleDTO> adol = feedAPINewDTOList.get(i).data;
                            DynamicPageDto vj = feedAPINewDTOList.get(i).viewData;

                            try {
                                id = (int) vj.ID;
                                mtype = vj.ViewType;
                                showDark = vj.ShowDark;
                                forDevice = vj.ForDevice;
                            } catch (Exception e) {
                            }

                            if (vj.CategoryData != null) {
                                CategoryDataDto categoryDataDto = vj.CategoryData;
                                if (categoryDataDto != null) {
                                    categoryName = categoryDataDto.name;
                                }
                            }

                            listener.onFeedApiLoaded(adol, vj, categoryName, mtype, showDark, id, forDevice);
                        }

                    }
                }catch (Exception e){
                    e.printStackTrace();
                    Log.d("mytag", "onResponse: "+"Exc::"+e);
                }
            }

            @Override
            public void onFailure(Call<List<FeedAPINewDTO>> call, Throwable t) {
                Log.d("mytag", "onFailure: getfeedapidataNewUsingRetrofit "+t);
                // As in the unfiltered variant, a failure produces one listener call with null
                // lists and zeros.
                listener.onFeedApiLoaded(null, null, "", 0, false, 0, 0);
            }
        });

    }

    /**
     * Splits a JSON array of objects into one JSON string per object. A response that is not an
     * array, or an element that is not an object, throws, and the listener is then not called.
     */
    public static void getfeedCategoryUsingThread(String loadurl, final OnCatergoryApiLoadListner listener){
        Log.e("feedapiNew","category== "+loadurl);
        CommonThread commonThread = new CommonThread(loadurl, new CommonAsyncTask.OnAsyncTaskComplete() {
            @Override
            public void onTaskComplete(String result) {

                Log.w("resultFEEDNew ==>", ""+result);
                if (result!=null)
                {
                    try {
                        ArrayList<String> BundleList = new ArrayList<>();
                        JSONArray ja = new JSONArray(result);//convert String to JSONArray
                        for (int i=0; i<ja.length(); i++) {
                            JSONObject jo = ja.getJSONObject(i);
                            BundleList.add(jo.toString());
                        }
                        listener.onFeedApiLoaded(BundleList);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                else
                    listener.onFeedApiLoaded(null);
            }
        });
    }

    /**
     * getString converts each element to text, so numbers or objects in the array arrive in their
     * string form; a response that is not an array throws, and the listener is not called.
     */
    public static void getBundlesUsingThread(String loadurl, final OnBundleLoadListnerListner listener){
        Log.e("feedapiNew","bundle== "+loadurl);
        CommonThread commonThread = new CommonThread(loadurl, new CommonAsyncTask.OnAsyncTaskComplete() {
            @Override
            public void onTaskComplete(String result) {

                Log.w("resultFEEDNew ==>", ""+result);
                if (result!=null)
                {
                    try {
                        ArrayList<String> BundleList = new ArrayList<>();
                        JSONArray ja = new JSONArray(result);//convert String to JSONArray
                        for (int i=0; i<ja.length(); i++) {
                            BundleList.add(ja.getString(i));
                        }
                        listener.onBundleApiLoaded(BundleList);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                else
                    listener.onBundleApiLoaded(null);
            }
        });
    }


    /**
     * Maps JSON array text to ArticleDTO objects with a new Gson instance. A syntax error is
     * printed and returns null, and Gson also returns null for null or empty input, so callers
     * must expect null as well as a list.
     */
    public static List<ArticleDTO> parsefeedapiData(String jsonData)
            throws JSONException {
        List<ArticleDTO> adl = null;
        Gson gson = new Gson();
        try{
            Type listType = new TypeToken<List<ArticleDTO>>() {}.getType();
            adl = gson.fromJson(jsonData, listType);
        }catch (JsonSyntaxException e){
            e.printStackTrace();
        }
        return adl;
    }

    /**
     * The text given to Gson comes from String.valueOf, so what is parsed is the list's toString
     * output; a null list becomes the text null, which Gson maps to null.
     */
    public static List<ArticleDTO> parsefeedapiDataObj(List<DataDTO> jsonData)
            throws JSONException {
        List<ArticleDTO> adl = null;
        Gson gson = new Gson();
        try{
            Type listType = new TypeToken<List<ArticleDTO>>() {}.getType();
            adl = gson.fromJson(String.valueOf(jsonData), listType);
        }catch (JsonSyntaxException e){
            e.printStackTrace();
        }
        return adl;
    }

    /**
     * Same as parsefeedapiData, but maps the array to DynamicPageDto layout entries.
     */
    public static List<DynamicPageDto> parsedyanmicpageData(String jsonData)
            throws JSONException {
        List<DynamicPageDto> adl = null;
        Gson gson = new Gson();
        try{
            Type listType = new TypeToken<List<DynamicPageDto>>() {}.getType();
            adl = gson.fromJson(jsonData, listType);
        }catch (JsonSyntaxException e){
            e.printStackTrace();
        }
        return adl;
    }

    /**
     * Overload for a single viewData object: the JSONObject is turned back into JSON text and
     * mapped to one DynamicPageDto; a null argument becomes the text null and returns null.
     */
    public static DynamicPageDto parsedyanmicpageData(JSONObject jsonData)
            throws JSONException {
        DynamicPageDto dpd = null;
        Gson gson = new Gson();
        try{
            Type listType = new TypeToken<DynamicPageDto>() {}.getType();
            dpd = gson.fromJson(String.valueOf(jsonData), listType);
        }catch (JsonSyntaxException e){
            e.printStackTrace();
        }
        return dpd;
    }

    /**
     * Same flow as getdynamicPage, but the response is mapped to articles; the listener gets null
     * when there is no response or the JSON is bad.
     */
    public static void getLatestClubData(String loadurl,final OnLatestClubLoadListener listener){
        Log.e("latest club ","url "+loadurl);
        CommonAsyncTask commonAsyncTask = new CommonAsyncTask(loadurl, new CommonAsyncTask.OnAsyncTaskComplete() {
            @Override
            public void onTaskComplete(String result) {

                List<ArticleDTO> clubData=null;
                if (result!=null)
                {
                    try {
                        clubData = parsefeedapiData(result);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    listener.onLatestClubLoaded(clubData);
                }
                else
                    listener.onLatestClubLoaded(null);
            }
        });
        commonAsyncTask.execute();

    }
}
