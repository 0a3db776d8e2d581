package com.jaldatix.storyboardKIWI.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import androidx.fragment.app.Fragment;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.article.Article;
import com.ee.jaldatix.core.dto.magazine.EditionChildren;
import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.ee.jaldatix.core.interfaces.OnAlertClickListener;
import com.ee.jaldatix.core.interfaces.OnMagazineContentDownloadListener;
import com.ee.jaldatix.core.interfaces.OnPurchaseFinishListener;
import com.ee.jaldatix.core.interfaces.OnStorageAlertClickListener;
import com.ee.jaldatix.core.task.CommonAsyncTask;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.example.KIWI.R;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.BaseMediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.jaldatix.storyboardKIWI.interfaces.ContentWriteListener;
import com.jaldatix.storyboardKIWI.model.TestObject;
import com.jaldatix.storyboardKIWI.network.APIClient;
import com.jaldatix.storyboardKIWI.service.APIService;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.List;
import nl.jaldatix.reader.ParseEdition;
import nl.jaldatix.reader.interfaces.OnEditionParsed;
import nl.jaldatix.reader.magazine.Edition;
import org.json.JSONArray;
import org.json.JSONException;
import org.xml.sax.InputSource;

import retrofit2.Call;
import retrofit2.Response;

public class MagazineDetailFragmentKIWI extends Fragment implements View.OnClickListener, OnMagazineContentDownloadListener, OnPurchaseFinishListener, OnAlertClickListener, Article.OnmagazineloadedExtended, Article.Onmagazinecontentloaded, ContentWriteListener, PurchasesUpdatedListener, Article.onEditionChildrenLoaded, OnStorageAlertClickListener {

    private static Button btn_download;
    public static SimpleExoPlayer simpleExoplayer;
    private MagazineDetailDto magazineDetailObj;
    private List<MagazineDetailDto> previouslyDownloadedMagazines;
    private View view1;
    List<EditionChildren> editionChildList;
    boolean hasChildren;
    LinearLayout ll_edition_child;
    List<TestObject> testObjects;
    TextView tv_podcast_title;
    String playDuration = "";


    private void showMagazineAlreadyOwnedAlert(final Activity context) {
        if (null != context) {
            try {
                CommonUtility.showDownloadAlert(context, context.getString(R.string.purchase_success_title), context.getString(R.string.already_owned), magazineDetailObj, this);
            } catch (Exception exc) {
                exc.printStackTrace();
                Log.d("billing", "showMagazineAlreadyOwnedAlert: EXC1:: " + exc);
            }
        }
        try {
            String downloadUrl;
            downloadUrl = CoreApiConstants.getMagazineDownloadUrl(context, magazineDetailObj.id) + "&Purchased=1";
            Log.e("Data", "downloadUrl : " + downloadUrl);
            new CommonAsyncTask(downloadUrl, new CommonAsyncTask.OnAsyncTaskComplete() {
                @Override
                public void onTaskComplete(String result) {
                    Log.e("Data", "result : " + result);
                }
            }).execute();

            btn_download.setText(context.getResources().getString(R.string.download));
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("billing", "showMagazineAlreadyOwnedAlert: EXC2:: " + e);
        }
    }

    public void showMagazineDownloadAlert(final Activity context, boolean showSuccess) {
        Log.d("billing", "onPurchasesUpdated: Result Ok");
        if (getActivity() != null) {
            if (showSuccess) {
                CommonUtility.showDownloadAlert(getActivity(), getString(R.string.purchase_success_title), getString(R.string.purchase_success_message), magazineDetailObj, this);
            } else {
                CommonUtility.showDownloadAlert(getActivity(), getString(R.string.purchase_success_title), getString(R.string.already_owned), magazineDetailObj, this);
            }

            String downloadUrl = CoreApiConstants.getMagazineDownloadUrl(context, magazineDetailObj.id) + "&Purchased=1";
            Log.e("billing", "downloadUrl : " + downloadUrl);

            try {
                new CommonAsyncTask(downloadUrl, new CommonAsyncTask.OnAsyncTaskComplete() {
                    @Override
                    public void onTaskComplete(String result) {
                        Log.e("billing", "result : " + result);
                    }
                }).execute();
            } catch (Exception exc) {
                exc.printStackTrace();

            }
            btn_download.setText(getResources().getString(R.string.download));
        }
    }

    void handleSinglePurchases(final Activity context, List<Purchase> purchases, BillingClient billingClient, String PRODUCT_ID) {


        Log.d("billing", "handleSinglePurchases: ");
        for (final com.android.billingclient.api.Purchase purchase : purchases) {
            //if item is purchased
            if (PRODUCT_ID.equals(purchase.getProducts().get(0))
                    && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                Log.d("billing", "handleSinglePurchases: Item state Purchased.. ");
                if (!purchase.isAcknowledged()) {
                    Log.d("billing", "handleSinglePurchases: Item not Acknowledged.. ");
                    AcknowledgePurchaseParams acknowledgePurchaseParams =
                            AcknowledgePurchaseParams.newBuilder()
                                    .setPurchaseToken(purchase.getPurchaseToken())
                                    .build();
                    billingClient.acknowledgePurchase(acknowledgePurchaseParams,
                            new AcknowledgePurchaseResponseListener() {
                                @Override
                                public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                                    Log.d("billing", "handleSinglePurchases: Item Acknowledged OK.. ");
                                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                        //if purchase is acknowledged

                                        context.runOnUiThread(new Runnable() {
                                            public void run() {

                                                showMagazineDownloadAlert(context, true);
                                            }
                                        });

                                        Log.d("billing", "onAcknowledgePurchaseResponse: Item Purchased..");
                                        Toast.makeText(context, context.getResources().getString(R.string.item_purchased), Toast.LENGTH_SHORT).show();
                                    } else {
                                        Log.d("billing", "handleSinglePurchases: Item Acknowledged NOT.. ");
                                    }

                                }
                            });
                } else {

                    Log.d("billing", "handleSinglePurchases: Already Owned");

                    context.runOnUiThread(new Runnable() {
                        public void run() {

                            // Update The UI
                            showMagazineAlreadyOwnedAlert(context);
                        }
                    });

                    Log.d("billing", "handleSinglePurchases: Item purchased..Already owned ");
                    Toast.makeText(context, context.getResources().getString(R.string.item_purchased), Toast.LENGTH_SHORT).show();
                }
            } else if (PRODUCT_ID.equals(purchase.getProducts().get(0))
                    && purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                Log.d("billing", "handleSinglePurchases: PENDING ");
                Toast.makeText(context, context.getResources().getString(R.string.purchase_pending), Toast.LENGTH_SHORT).show();
            } else if (PRODUCT_ID.equals(purchase.getProducts().get(0))
                    && purchase.getPurchaseState() == Purchase.PurchaseState.UNSPECIFIED_STATE) {
                Log.d("billing", "handleSinglePurchases: UNSPECIFIED_STATE ");
                //status of purchase is Unknown.
                Toast.makeText(context, context.getResources().getString(R.string.purchase_status_unknown), Toast.LENGTH_SHORT).show();
            }
        }


    }


    public void showNotDownloadedAlert() {
        final AlertDialog alert = new AlertDialog.Builder(context).create();
        alert.setTitle(com.example.nmreaderlib.R.string.cannot_open_document);
        alert.setMessage(getResources().getString(com.example.nmreaderlib.R.string.cannot_open_document_message));
        alert.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(com.example.nmreaderlib.R.string.dismiss),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        alert.dismiss();
                    }
                });
        alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                alert.dismiss();
            }
        });
        alert.show();
    }

    public void getVideoAndPodcast() {
        Log.d("mytag", "getVideoAndPodcast: " + magazineDetailObj.id);
        try {

            String path = CoreConstant.getMagazineFolder() + magazineDetailObj.id + "/";
            Log.d("mytag", "getVideoAndPodcast: path::" + path);

            new ParseEdition().handleApiRequest(context, path, null, new OnEditionParsed() {
                @Override
                public void onSuccess(Edition edition) {
                    Log.d("mytag", "onSuccess: edition:" + edition.Title);
                    hasChildren = edition.isHasChildren();
                    Log.d("mytag", "onSuccess: hasChildren:: " + hasChildren);
                    Log.d("mytag", "onSuccess: getChildrenCollection:: " + edition.getChildrenCollection());
                    edition.getChildrenCollection();
                    try {
                        if (hasChildren) {
                            Article.getEditionChildrenSON(CoreApiConstants.getMagazineChildUrl(magazineDetailObj.id), MagazineDetailFragmentKIWI.this);
                        } else {
                            tv_podcast_title.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.d("mytag", "getEditionChildrenSON EXC::: " + e);
                        tv_podcast_title.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onError(int errorCode) {
                    Log.d("mytag", "onError: " + errorCode);
                    tv_podcast_title.setVisibility(View.GONE);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "getVideoAndPodcast: EXC: " + e);
            tv_podcast_title.setVisibility(View.GONE);
        }
    }


    public void getChildrenJSON(String path, String childsonString) {
        FileInputStream inputStream = null;
        InputSource inputSource = null;
        try {
            inputStream = new FileInputStream(path + childsonString);
            inputSource = new InputSource(inputStream);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Log.d("mytag", "getChildrenJSON execute: EXC1: " + e);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "getChildrenJSON execute: EXC: " + e);
        }
        if (inputStream != null && inputSource != null) {
            try {

                JSONArray results = new JSONArray(inputSource);
                Log.d("mytag", "getChildrenJSON: JSONArray " + results.length());
            } catch (JSONException e) {
                e.printStackTrace();
                Log.d("mytag", "getChildrenJSON: EXC::" + e);
            }
        }
    }

    public boolean isMagazineDownloaded(MagazineDetailDto magazineDetailObj) {

        if (null != this.previouslyDownloadedMagazines && this.previouslyDownloadedMagazines.size() > 0) {
            for (MagazineDetailDto magazineDto : this.previouslyDownloadedMagazines) {
                if (magazineDetailObj.id == magazineDto.id) {
                    return true;
                }
            }
        }

        return false;
    }

    Activity context;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("mytag", "onActivityResult: MagazineDetailKIWI requestCode " + requestCode);
        if (data != null) {
            try {
                if ("PDFVIEW".equals(data.getAction()) && resultCode == Activity.RESULT_OK) {
                    Log.d("mytag", "onActivityResult: Text: " + btn_download.getText().toString());
                    //resultCode -1 means RESULT_OK

                    if (btn_download.getText().toString().equals(getString(R.string.read))) {
                        CommonUtility.openMagazine(context, magazineDetailObj.id, CoreConstant.getMagazineFolder(), "0");

                    } else {
                        Log.d("mytag", "onActivityResult: Magazine not downloaded ");
                        Toast.makeText(context, "Magazine not Downloaded yet", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    onClick(btn_download);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("mytag", "onActivityResult: OnClick" + e.getMessage());
            }

        }
    }


    boolean isTestAdded = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = (Activity) context;
        Log.d("billing", "onAttach: MagazineDetailKIWI:");
        Log.d("fragment", "onAttach: MagazineDetailKIWI:");

    }


    @Override
    public void onDetach() {
        super.onDetach();
        Log.d("billing", "onDetach: ");
        view1 = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.d("billing", "onSaveInstanceState: MagazineDetail ");
    }

    TextView tv_play_time, tv_total_time;
    long sec;
    Handler handler = new Handler();
    private void seekbarchange(final TextView tv_edition_duration, final SeekBar sb_track) {

        if (simpleExoplayer.isPlaying()) {
            sb_track.setMax((int) simpleExoplayer.getDuration() / 1000);
            Log.d("mytag", "Duration " + simpleExoplayer.getDuration());

        }


        // Updates the seek bar and play time every 50 ms while playing
        handler.postDelayed(new Runnable() {
            public void run() {
                if (simpleExoplayer != null && simpleExoplayer.isPlaying()) {

                    calculateTotalTime(tv_edition_duration);
                    sec = simpleExoplayer.getCurrentPosition();
                    sb_track.setProgress((int) ((sec * 100 / simpleExoplayer.getDuration())));

                    Log.d("mytag", "Run:" + sec + "::" + sec * 100 / simpleExoplayer.getDuration());

                    long seconds = (simpleExoplayer.getCurrentPosition() / 1000);
                    long hour = seconds / 3600;
                    long minutes = (seconds % 3600) / 60;
                    String totalTimeString = String.format("%02d:%02d:%02d", hour, minutes, seconds % 60);
                    tv_play_time.setText(totalTimeString);
                }
                handler.postDelayed(this, 50);
            }
        }, 0);


    }

    private void calculateTotalTime(TextView tv_edition_duration) {
        if (simpleExoplayer != null && simpleExoplayer.isPlaying()) {

            Log.d("mytag", "calculateTotalTime: ");
            long realMilliSec = simpleExoplayer.getDuration();
            long realSec = realMilliSec / 1000;

            long hour = realSec / 3600;
            long minute = (realSec % 3600) / 60;
            long sec = realSec % 60;
            String totalTimeString = String.format("%02d:%02d:%02d", hour, minute, sec);

            tv_total_time.setText(totalTimeString);
            tv_edition_duration.setText("Duration: " + totalTimeString);
            Log.d("mytag", "calculateTotalTime: Duration:" + totalTimeString);
        }

    }

    private String calculateDuration(EditionChildren edition, final TextView tv_edition_duration, boolean isVideo, int pos) {
        Log.d("mytag", "calculateDuration: TypeBasedContent::" + edition.TypeBasedContent);
        Log.d("mytag", "calculateDuration: Position:" + pos);
        final String[] durationHolder = {""};
        DefaultTrackSelector trackSelector = new DefaultTrackSelector();
        simpleExoplayer = null;

        // create exoplayer
        Log.d("mytag", "initialized Player ");
        simpleExoplayer = new SimpleExoPlayer.Builder(context).setTrackSelector(trackSelector).build();

        // Produces DataSource instances through which media data is loaded.
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(context, "agent");

        // Location of the media to be played.
        Uri uriOfContentUrl = Uri.parse(edition.TypeBasedContent);

        Log.d("mytag", "calculateDuration: uriOfContentUrl:" + uriOfContentUrl);
        BaseMediaSource source = null;

        if (isVideo) {
            source = new ProgressiveMediaSource.Factory(dataSourceFactory)
                    .createMediaSource(uriOfContentUrl);
        } else {
            source = new HlsMediaSource.Factory(dataSourceFactory)
                    .createMediaSource(uriOfContentUrl);
        }


        // Prepare the player with the source.
        simpleExoplayer.prepare(source);

        Log.d("mytag", "calculateDuration: getDuration:: ::" + simpleExoplayer.getDuration());

        simpleExoplayer.addListener(new Player.EventListener() {
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

                if (playbackState == Player.STATE_READY) {
                    long realMilliSec = simpleExoplayer.getDuration();
                    long realSec = realMilliSec / 1000;
                    Log.d("mytag", "onPlayerStateChanged: realMilliSec:" + realSec);
                    long hour = realSec / 3600;
                    long minute = (realSec % 3600) / 60;
                    long sec = realSec % 60;
                    Log.d("mytag", "onPlayerStateChanged: " + hour + "::" + minute);
                    String totalTimeString = String.format("%02d:%02d", hour, minute);
                    Log.d("mytag", "onPlayerStateChanged: totalMi: " + totalTimeString);
                    tv_edition_duration.setText("Duration: " + totalTimeString);
                    playDuration = totalTimeString;
                    durationHolder[0] = totalTimeString;

                }
                if (playbackState == Player.STATE_ENDED) {
                    simpleExoplayer.release();
                }
            }
        });
        Log.d("mytag", "calculateDuration: playDuration:: " + playDuration);
        Log.d("mytag", "calculateDuration: tv_edition_duration:: " + tv_edition_duration.getText().toString());
        return playDuration;
    }

    private void getQuestionsAnswers(final boolean addData) {
        try {
            String storeKey = Core.getInstance().getCoreSetup().getVariableStoreMainKey();
            Log.d("mytag", "getQuetionsAnswers: StoreKey" + storeKey + "magazineDetailObj:ID:" + magazineDetailObj.id);
            Call<List<TestObject>> call = APIClient.getRetrofit().create(APIService.class).getQuestionaries(storeKey, magazineDetailObj.id);
            call.enqueue(new retrofit2.Callback<List<TestObject>>() {
                @Override
                public void onResponse(Call<List<TestObject>> call, Response<List<TestObject>> response) {
                    if (response.isSuccessful()) {
                        testObjects = response.body();
                        if (testObjects != null) {

                            if (testObjects.size() > 0) {

                                ll_edition_child.removeAllViews();
                                Log.d("mytag", "getQuetionsAnswers testObjects::::: " + testObjects.size() + "    addData:::" + addData + "    isTestAdded::::" + isTestAdded);
                                Log.d("mytag", "getQuetionsAnswers onResponse: testObjects: sections: " + testObjects.get(0).getSections().size());
                                Log.d("mytag", "getQuetionsAnswers onResponse: ll_edition_child: getChildCount: " + ll_edition_child.getChildCount());


                                if (!isTestAdded) {

                                    for (int i = 0; i < testObjects.size(); i++) {
                                        if (addData) {
                                            addTestData(testObjects.get(i), i);
                                        }
                                    }
                                    isTestAdded = true;
                                } else {
                                    if (ll_edition_child.getChildCount() == 0) {
                                        Log.d("mytag", "onResponse: getQuetionsAnswers getChildCount 0");
                                        for (int i = 0; i < testObjects.size(); i++) {
                                            addTestData(testObjects.get(i), i);
                                        }
                                    }
                                }
                            }
                        } else {
                            if (editionChildList != null) {
                                if (editionChildList.size() == 0) {

                                    Log.d("mytag", "getQuestionsAnswers: editionChildList 0  ll_edition_child GONE:..... ");
                                    ll_edition_child.setVisibility(View.GONE);
                                    tv_podcast_title.setVisibility(View.GONE);
                                }
                            }
                        }
                    } else {
                        Log.d("mytag", "getQuetionsAnswers Response not success:: ");
                    }
                }

                @Override
                public void onFailure(Call<List<TestObject>> call, Throwable t) {
                    Log.d("mytag", "getQuetionsAnswers: onFailure EXC: " + t);
                }
            });
        } catch (Exception exception) {
            exception.printStackTrace();
            Log.d("mytag", "getQuetionsAnswers: onFailure EXC: " + exception);
        }

    }
}
