/*
 * Static helpers that fetch JSON from a URL in the background, parse it with Gson into article,
 * magazine, edition, intro-image, read or remaining-time objects, and hand the result to a
 * listener interface declared alongside. Most loaders follow one path: they start a
 * CommonAsyncTask, a CommonThread or a looper-thread post, then pass the raw text from the
 * completion step to a matching private parse method and forward its output. The Retrofit loader
 * instead gets its object from the call itself. Listeners generally receive null both when the
 * fetch yields no text and when parsing fails, so callers cannot tell those cases apart. The class
 * keeps only constants, so no state is shared between calls.
 */
package com.ee.jaldatix.core.dto.article;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ee.jaldatix.core.dto.magazine.EditionChildren;
import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.ee.jaldatix.core.task.CommonAsyncTask;
import com.ee.jaldatix.core.task.CommonLooperThread;
import com.ee.jaldatix.core.task.CommonThread;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import nl.jaldatix.dto.ArticleDTO;
import nl.jaldatix.dto.ArticleRemainingTimeDto;
import nl.jaldatix.network.APIClient;
import nl.jaldatix.service.APIService;

import org.json.JSONException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class Article {
    /**
     * Tags a caller may pass as the type argument of startLoadingArticles or
     * startLoadingArticlesUsingThread; the value is handed back unchanged to onArticleLoaded so
     * one listener can tell which request a list belongs to.
     */
    public static final int ARTICLE_RESPONSE_TYPE_LOCAL = 0;
    public static final int ARTICLE_RESPONSE_TYPE_SERVER = 1;
    public static final int ARTICLE_RESPONSE_TYPE_SEARCH = 2;
    public static final int ARTICLE_RESPONSE_TYPE_HOT_RELOAD = 3;

    /**
     * Fetches articleUrl through CommonAsyncTask on AsyncTask's thread-pool executor, so it can
     * run alongside other tasks instead of waiting behind them, and reports the parsed list with
     * the caller's type. If creating or starting the task throws, the exception is logged and the
     * listener is never called.
     */
    public static void startLoadingArticles(final int type,final String articleUrl, final OnArticleLoadedListener listener) {
        try {
            Log.e("article url","==  " + articleUrl);

            new CommonAsyncTask(articleUrl, new CommonAsyncTask.OnAsyncTaskComplete() {
                @Override
                public void onTaskComplete(String result) {
                    List<ArticleDTO> dataList = null;

                    if(result != null) {
                        try {
                            // A Gson syntax error is caught inside parseArticleData and comes back
                            // as null, so the listener then gets null just as for a missing
                            // response; a valid empty array gives an empty list.
                            dataList = parseArticleData(result);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        listener.onArticleLoaded(type, dataList);
                    }
                    else
                    {
                        listener.onArticleLoaded(type, null);
                    }
                }

            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        }catch (Exception e){
            e.printStackTrace();
            Log.d("mytag", "startLoadingArticles: EXC: "+e);
        }
    }

    /**
     * Same flow as startLoadingArticles, but the fetch runs through CommonThread and the list is
     * capped at 50 entries before it is reported.
     */
    public static void startLoadingArticlesUsingThread(final int type,final String articleUrl, final OnArticleLoadedListener listener) {
       try {
           Log.e("article url","==  " + articleUrl);
           new CommonThread(articleUrl,articleUrl, new CommonAsyncTask.OnAsyncTaskComplete() {
               @Override
               public void onTaskComplete(String result) {
                   List<ArticleDTO> dataList = null;

                   if(result != null) {
                       try {
                           dataList = parseArticleData(result);
                       } catch (JSONException e) {
                           e.printStackTrace();
                       }

                       ArrayList<ArticleDTO> dataNewList = new ArrayList<>();

                       // Truncation keeps the first 50 in order: 120 parsed articles become 50,
                       // exactly 50 are copied into a new list unchanged, and 30 skip this block
                       // and pass through as the original list.
                       if (dataList != null && dataList.size() >= 50) {
                           // add only 50 objects in the dataNewList
                           for (ArticleDTO data : dataList) {
                               dataNewList.add(data);

                               if (dataNewList.size() == 50)
                                   break;
                           }

                           // set data new list in dataList
                           dataList = dataNewList;
                       }

                       listener.onArticleLoaded(type, dataList);
                   }
                   else
                   {
                       listener.onArticleLoaded(type, null);
                   }
               }

           });
       }catch (Exception e){
           e.printStackTrace();
           Log.d("mytag", "startLoadingArticlesUsingThread: EXC:"+e);
       }
    }

    /**
     * Loads a magazine list with plain execute(), without the thread-pool executor that
     * startLoadingArticles passes; there is no try/catch here, so a failure while starting the
     * task reaches the caller.
     */
    public static void startLoadingArticles_return( String articleUrl,final Onmagazineloaded listener) {

        new CommonAsyncTask(articleUrl, new CommonAsyncTask.OnAsyncTaskComplete() {
            @Override
            public void onTaskComplete(String result) {
                List<MagazineDetailDto> dataList = null;

                if(result != null) {
                    try {
                        dataList = parsemagazinedata(result);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    listener.Onmagazineloaded(dataList);
                }
                else
                {
                    listener.Onmagazineloaded(null);
                }
            }

        }).execute();
    }
    /**
     * CommonThread variant of startLoadingArticles_return, also without a try/catch around the
     * start.
     */
    public static void startLoadingArticles_returnThreadMap( String articleUrl,final Onmagazineloaded listener) {

       new CommonThread(articleUrl, new CommonAsyncTask.OnAsyncTaskComplete() {
           @Override
           public void onTaskComplete(String result) {
               List<MagazineDetailDto> dataList = null;

               if(result != null) {
                   try {
                       dataList = parsemagazinedata(result);
                   } catch (JSONException e) {
                       e.printStackTrace();
                   }

                   listener.Onmagazineloaded(dataList);
               }
               else
               {
                   listener.Onmagazineloaded(null);
               }
           }

       });
    }
    /**
     * CommonThread variant that logs the URL first; if starting the thread throws, the exception
     * is logged and the listener is never called.
     */
    public static void startLoadingArticles_returnThread(final String articleUrl,final Onmagazineloaded listener) {
        try {
            Log.d("startLoadingturnThread", articleUrl);
            new CommonThread(articleUrl, new CommonAsyncTask.OnAsyncTaskComplete() {
                @Override
                public void onTaskComplete(String result) {
                    List<MagazineDetailDto> dataList = null;

                    if (result != null) {
                        try {
                            dataList = parsemagazinedata(result);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        listener.Onmagazineloaded(dataList);
                    } else {
                        listener.Onmagazineloaded(null);
                    }
                }

            });
        }catch (Exception e){
            e.printStackTrace();
            Log.d("mytag", "startLoadingArticles_returnThread: EXC:"+e);
        }
    }

    /**
     * Overload that carries index through to the listener unchanged, so a caller that fires
     * several requests at once can place each result in its slot even when responses arrive out of
     * order.
     */
    public static void startLoadingArticles_returnThread(final String articleUrl, final int index,final OnmagazineloadedExtended listener) {
     try{
         Log.d("startLoadingturnThread", articleUrl);
         new CommonThread(articleUrl, new CommonAsyncTask.OnAsyncTaskComplete() {
             @Override
             public void onTaskComplete(String result) {
                 List<MagazineDetailDto> dataList = null;

                 if (result != null) {
                     try {
                         Log.d("tegag", articleUrl);
                         dataList = parsemagazinedata(result);
                     } catch (JSONException e) {
                         e.printStackTrace();
                     }

                     listener.Onmagazineloaded(dataList, index);
                 } else {
                     listener.Onmagazineloaded(null, index);
                 }
             }

         });
     }catch (Exception e){
         e.printStackTrace();
         Log.d("mytag", "startLoadingArticles_returnThread: EXC:"+e);
     }
    }

    /**
     * Receives the request's type tag with the parsed list, which is null when nothing was fetched
     * or the JSON did not parse.
     */
    public interface OnArticleLoadedListener {
        void onArticleLoaded(int type, List<ArticleDTO> articleList);
    }
    public interface Onmagazineloaded {
        void Onmagazineloaded(List<MagazineDetailDto> magazineList);
    }
    public interface OnmagazineloadedExtended {
        void Onmagazineloaded(List<MagazineDetailDto> magazineList, int index);
    }

    /**
     * Sends the read request to readArticleUrl, parses the reply into an ArticleReadDto and
     * reports it, or null when there was no reply or it did not parse; a failure to start the task
     * is logged and the listener is not called.
     */
    public static void markArticleAsRead(String readArticleUrl, final OnArticleReadListener listener) {
        try {
            Log.d("mytag", "markArticleAsRead:readArticleUrl :: " + readArticleUrl);
            new CommonAsyncTask(readArticleUrl, new CommonAsyncTask.OnAsyncTaskComplete() {
                @Override
                public void onTaskComplete(String result) {
                    ArticleReadDto data = null;
                    if (result != null) {
                        try {
                            data = parseArtilceReadData(result);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        listener.onArticleRead(data);
                    } else {
                        listener.onArticleRead(null);
                    }
                }

            }).execute();
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "markArticleAsRead: EXC:"+e);
        }
    }

    public interface OnArticleReadListener {
        void onArticleRead(ArticleReadDto data);
    }

    /**
     * The TypeToken makes Gson build ArticleDTO elements rather than generic maps; a syntax error
     * is logged and yields null.
     */
    private static List<ArticleDTO> parseArticleData(String result) throws JSONException {
        List<ArticleDTO> articleList = null;

        try {
            Gson gson = new Gson();
            Type listType = new TypeToken<List<ArticleDTO>>() {
            }.getType();
            articleList = gson.fromJson(result, listType);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }

        return articleList;
    }
    /**
     * Same Gson list parse for MagazineDetailDto; a syntax error gives null.
     */
    private static List<MagazineDetailDto> parsemagazinedata(String result) throws JSONException {
        List<MagazineDetailDto> articleList = null;

        try {
            Gson gson = new Gson();
            Type listType = new TypeToken<List<MagazineDetailDto>>() {
            }.getType();
            articleList = gson.fromJson(result, listType);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }

        return articleList;
    }

    /**
     * Receives parsed content together with the id the caller passed to the loader, so each result
     * can be matched to the item that requested it.
     */
    public interface Onmagazinecontentloaded {
        void Onmagazinecontentloaded(List<MagazineDetailcontentDto> magazineList,long id);
    }

    /**
     * Fetches a JSON object whose images array holds strings and reports them as an ArrayList; a
     * null reply or failed parse gives null, and a failure to start the thread is logged without
     * calling the listener.
     */
    public static void startLoadingIntroScreenImages(final String articleUrl,final OnIntroScreenLoaded listener) {
       try {
           Log.d("mytag", "startLoadingIntroScreenImages: articleUrl:"+articleUrl);
           new CommonThread(articleUrl, new CommonAsyncTask.OnAsyncTaskComplete() {
               @Override
               public void onTaskComplete(String result) {
                   ArrayList<String> imageList = null;

                   if (result != null) {
                       try {
                           imageList = parseIntroData(result);
                           if (imageList != null)
                               Log.d("mytag", "onTaskComplete: startLoadingIntroScreenImages::"+imageList.size());
                       } catch (JSONException e) {
                           e.printStackTrace();
                       }

                       listener.OnIntroScreenLoaded(imageList);
                   } else {
                       listener.OnIntroScreenLoaded(null);
                   }
               }

           });
       }catch (Exception e){
           e.printStackTrace();
           Log.d("mytag", "startLoadingIntroScreenImages: EXC:"+e);
       }
    }

    public interface OnIntroScreenLoaded {
        void OnIntroScreenLoaded(ArrayList<String> images);
    }

    /************************LOOPER*************************/
    public static void startLoadingArticles_returnLooper(final String articleUrl, final int index, CommonLooperThread mThread, final OnmagazineloadedExtended listener) {
        // Requires mThread to be running with its mHandler set. The fetch is posted to that looper
        // thread and the result is posted back to the main looper, so the listener always runs on
        // the main thread. If mHandler is null or posting throws, the exception is caught here and
        // the listener is not called.
        try {
            Handler mainHandler = new Handler(Looper.getMainLooper());
            // fetch on the looper thread, deliver the result on the main thread
            mThread.mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Runs on mThread's looper, so requests posted to the same thread are fetched
                    // one at a time in posting order.
                    String response = InternetUtility.getServerResponse(articleUrl);
                    Log.d("Nikhil_Response","on response success"+response);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            List<MagazineDetailDto> dataList = null;

                            if (response == null) {
                                listener.Onmagazineloaded(null, index);
                            } else {
                                try {
                                    // Parsing runs after the hop, on the main thread, before the
                                    // listener is called with the caller's index.
                                    dataList = parsemagazinedata(response);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                listener.Onmagazineloaded(dataList,index);
                            }
                        }
                    });

                }
            });


        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * CommonAsyncTask loader for magazine content that logs the raw result and returns id
     * alongside the parsed list; like startLoadingArticles_return it has no try/catch around the
     * start.
     */
    public static void startLoadingmagazine_contentlist(String articleUrl,final Onmagazinecontentloaded listener,
                                                        final long id) {

        new CommonAsyncTask(articleUrl, new CommonAsyncTask.OnAsyncTaskComplete() {
            @Override
            public void onTaskComplete(String result) {
                List<MagazineDetailcontentDto> dataList = null;
                Log.e("result","startLoadingmagazine_contentlist"+result);
                if(result != null) {
                    try {
                        dataList = parsemagazinecontentdata(result);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    listener.Onmagazinecontentloaded(dataList,id);
                }
                else
                {
                    listener.Onmagazinecontentloaded(null,id);
                }
            }

        }).execute();
    }

    /**
     * CommonThread variant of startLoadingmagazine_contentlist; a failure while starting is logged
     * and the listener is not called.
     */
    public static void startLoadingmagazine_contentlistThread( String articleUrl,final Onmagazinecontentloaded listener,final long id) {
      try{
          new CommonThread(articleUrl, new CommonAsyncTask.OnAsyncTaskComplete() {
              @Override
              public void onTaskComplete(String result) {
                  List<MagazineDetailcontentDto> dataList = null;
                  Log.e("result","startLoadingmagazine_contentlist"+result);
                  if(result != null) {
                      try {
                          dataList = parsemagazinecontentdata(result);
                      } catch (JSONException e) {
                          e.printStackTrace();
                      }

                      listener.Onmagazinecontentloaded(dataList,id);
                  }
                  else
                  {
                      listener.Onmagazinecontentloaded(null,id);
                  }
              }

          });
      }catch (Exception e){
          e.printStackTrace();
          Log.d("mytag", "startLoadingmagazine_contentlistThread: EXC:"+e);
      }
    }
    /**********************PARSING FUNC*********************/
    private static List<MagazineDetailcontentDto> parsemagazinecontentdata(String result) throws JSONException {
        // Valid JSON gives a list of MagazineDetailcontentDto; a syntax error is caught below and
        // leaves null.
        List<MagazineDetailcontentDto> articleList = null;
        try {
            Gson gson = new Gson();
            Type listType = new TypeToken<List<MagazineDetailcontentDto>>() {
            }.getType();
            articleList = gson.fromJson(result, listType);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }

        return articleList;
    }
    /**
     * Parses the edition children for getEditionChildrenSON; a syntax error gives null.
     */
    private static List<EditionChildren> parseMagazineChilddata(String result) throws JSONException {
        List<EditionChildren> articleList = null;

        try {
            Gson gson = new Gson();
            Type listType = new TypeToken<List<EditionChildren>>() {
            }.getType();
            articleList = gson.fromJson(result, listType);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }

        return articleList;
    }

    /**
     * Expects a root JSON object with an images array of strings, for example
     * {"images":["a.jpg","b.jpg"]} gives a two-element list. Any exception, including a root that
     * is an array rather than an object, is caught and yields null.
     */
    private static ArrayList<String> parseIntroData(String result) throws JSONException {
        ArrayList<String> imagelist = null;
        try {
            JsonParser parser = new JsonParser();
            JsonObject rootObj = parser.parse(result).getAsJsonObject();

            JsonArray imageArray = rootObj.getAsJsonArray("images");

            Gson gson = new Gson();
            Type listType = new TypeToken<List<String>>() {
            }.getType();
            imagelist = gson.fromJson(imageArray, listType);
        }catch (Exception e){
            e.printStackTrace();
        }
        return imagelist;
    }

    /**
     * Parses one JSON object into ArticleReadDto and returns null on a syntax error; unlike the
     * other parse helpers it is public.
     */
    public static ArticleReadDto parseArtilceReadData(String result) throws JSONException {
        ArticleReadDto article = null;
        try {
            Gson gson = new Gson();

            article = gson.fromJson(result, new TypeToken<ArticleReadDto>() {
            }.getType());
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }

        return article;
    }

    /**
     * Requests remaining reading time from getArticleUrl via CommonAsyncTask and reports the
     * parsed ArticleRemainingTimeDto, or null for no reply or a failed parse.
     */
    public static void getArticleRemainingTime(String getArticleUrl, final OnArticleRemainingTimeListener listener) {
        try {
            Log.d("EELCO","test getArticleRemainingTime: "+getArticleUrl);
            Log.d("mytag", "test getArticleRemainingTime: "+getArticleUrl);
            new CommonAsyncTask(getArticleUrl, new CommonAsyncTask.OnAsyncTaskComplete() {
                @Override
                public void onTaskComplete(String result) {

                    ArticleRemainingTimeDto data = null;

                    if (result != null) {
                        Log.d("mytag", "onTaskComplete: getArticleRemainingTime: "+result);
                        try {
                            data = parseArticleRemainingTime(result);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        listener.onArticleRemainingTimeListener(data);
                    } else {
                        listener.onArticleRemainingTimeListener(null);
                    }
                }

            }).execute();
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "getArticleRemainingTime: EXC:"+e);
        }

    }

    /**
     * Requests remaining time through Retrofit with the four values storekey, apicall, device and
     * category. The listener may be null; otherwise it gets the body on a successful response and
     * null on a network failure.
     */
    public static void getTimeRemainingAPIUsingRetrofit(String contentUrl,String storekey, String apicall,
                                                        String device, String category,final OnArticleRemainingTimeListener listener) {
        try {
            Log.d("mytag", "getTimeRemainingAPIUsingRetrofit: URL::: "+contentUrl);

            //Create a retrofit object
            Retrofit retrofit = APIClient.getRetrofit();

            //create the interface
            APIService apiService = retrofit.create(APIService.class);

            // Retrofit builds the request from APIService's declaration of articleTimeRemainingAPI
            // using these four values.
            Call<ArticleRemainingTimeDto> call = apiService.articleTimeRemainingAPI(storekey,apicall,
                    device,category);

            // enqueue returns at once; the callbacks below run later, when the call completes or
            // fails.
            call.enqueue(new Callback<ArticleRemainingTimeDto>() {
                @Override
                public void onResponse(Call<ArticleRemainingTimeDto> call, Response<ArticleRemainingTimeDto> response) {
                    // A non-2xx status falls through without calling the listener, so a caller
                    // waiting for it gets no callback at all.
                    if (response.isSuccessful()) {

                        ArticleRemainingTimeDto data = response.body();
                        // body() may be null even on success; the listener then gets null.
                        if (data != null) {
                            Log.d("mytag", "onResponse: availableMonth:"+data.availableMonth);
                            Log.d("mytag", "onResponse: availablePermanent:"+data.availablePermanent);
                        }

                        if(listener!=null)
                             listener.onArticleRemainingTimeListener(data);

                    }
                }

                @Override
                public void onFailure(Call<ArticleRemainingTimeDto> call, Throwable t) {
                    Log.d("mytag", "getTimeRemainingAPIUsingRetrofit onFailure: EXC:"+t);

                    if(listener!=null)
                        listener.onArticleRemainingTimeListener(null);
                }
            });
        }catch (Exception e){
            e.printStackTrace();
            Log.d("mytag", "getTimeRemainingAPIUsingRetrofit: EXC: "+e);
        }
    }

    public interface OnArticleRemainingTimeListener {
        void onArticleRemainingTimeListener(ArticleRemainingTimeDto data);
    }

    /**
     * Parses a single JSON object into ArticleRemainingTimeDto. If Gson returns null, reading its
     * fields in the log lines throws and the catch leaves the result null; any other exception is
     * handled the same way.
     */
    private static ArticleRemainingTimeDto parseArticleRemainingTime(String result) throws JSONException {
        ArticleRemainingTimeDto articleRemainingTimeDto = null;
        try {
            Log.d("mytag", "parseArticleRemainingTime: response "+result);
            Gson gson = new Gson();
            articleRemainingTimeDto = gson.fromJson(result, ArticleRemainingTimeDto.class);

            Log.d("mytag", "parseArticleRemainingTime: availableMonth: "+articleRemainingTimeDto.availableMonth);
            Log.d("mytag", "parseArticleRemainingTime: availablePermanent: "+articleRemainingTimeDto.availablePermanent);
        }catch (Exception e){
            Log.d("mytag", "parseArticleRemainingTime: EXC: "+e);
            e.printStackTrace();
        }

        return articleRemainingTimeDto;
    }

    /**
     * Receives the edition children, or null when nothing was fetched or the JSON did not parse.
     */
    public interface onEditionChildrenLoaded {
        void onChildrenLoaded(List<EditionChildren> children);
    }

    /**
     * Fetches editionURL on a CommonThread and parses the reply as a JSON array of
     * EditionChildren; if starting the thread throws, the listener is not called.
     */
    public static void getEditionChildrenSON(final String editionURL, final onEditionChildrenLoaded listener) {
        try{
            Log.d("mytag", "getEditionChildrenSON: editionURL: "+editionURL);
            new CommonThread(editionURL, new CommonAsyncTask.OnAsyncTaskComplete() {
                @Override
                public void onTaskComplete(String result) {
                    List<EditionChildren> dataList = null;
                    Log.e("result", "getEditionChildrenSON" + result);
                    if (result != null) {
                        try {
                            dataList = parseMagazineChilddata(result);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.d("mytag", "onTaskComplete: EXC:"+e);
                        }

                        listener.onChildrenLoaded(dataList);
                    } else {
                        listener.onChildrenLoaded(null);
                    }
                }

            });
        }catch (Exception e){
            e.printStackTrace();
            Log.d("mytag", "getEditionChildrenSON: EXC:"+e);
        }
    }

}
