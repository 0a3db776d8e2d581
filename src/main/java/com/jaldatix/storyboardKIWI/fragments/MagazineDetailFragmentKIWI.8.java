package com.jaldatix.storyboardKIWI.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import androidx.fragment.app.Fragment;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryPurchasesParams;
import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.dto.ad.AdDTO;
import com.ee.jaldatix.core.dto.ad.AdManager;
import com.ee.jaldatix.core.dto.article.Article;
import com.ee.jaldatix.core.dto.magazine.EditionChildren;
import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.ee.jaldatix.core.dto.payment.SubscriptionDto;
import com.ee.jaldatix.core.interfaces.OnAlertClickListener;
import com.ee.jaldatix.core.interfaces.OnMagazineContentDownloadListener;
import com.ee.jaldatix.core.interfaces.OnPurchaseFinishListener;
import com.ee.jaldatix.core.interfaces.OnStorageAlertClickListener;
import com.ee.jaldatix.core.task.CommonAsyncTask;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.example.KIWI.R;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.BaseMediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.jaldatix.storyboardKIWI.CoreKIWIActivity;
import com.jaldatix.storyboardKIWI.constants.KIWIConstants;
import com.jaldatix.storyboardKIWI.interfaces.ContentWriteListener;
import com.jaldatix.storyboardKIWI.network.APIClient;
import com.jaldatix.storyboardKIWI.service.APIService;
import com.squareup.picasso.Picasso;
import java.io.IOException;
import java.util.List;

import nl.jaldatix.ReaderConstants;
import nl.jaldatix.reader.magazine.Edition;
import nl.jaldatix.utility.BaseFileUtility;

import retrofit2.Call;
import retrofit2.Response;

public class MagazineDetailFragmentKIWI extends Fragment implements View.OnClickListener, OnMagazineContentDownloadListener, OnPurchaseFinishListener, OnAlertClickListener, Article.OnmagazineloadedExtended, Article.Onmagazinecontentloaded , ContentWriteListener, PurchasesUpdatedListener, Article.onEditionChildrenLoaded, OnStorageAlertClickListener {
    public static PlayerView exoplayerView;
    private static Button btn_download;
    public static SimpleExoPlayer simpleExoplayer;
    private List<MagazineDetailDto> list;
    MagazineDetailDto magazineDetailDto1;
    private View view1;
    private MagazineDetailDto magazineDetailObj;
    private String PRODUCT_ID="";
    private View viewroot;
    LinearLayout ll_podcast_player;
    TextView tv_play_time;
    TextView tv_total_time;
    Activity context;
    LinearLayout ll_edition_child;

    @Override
    public void onResume() {
        super.onResume();
        if(getActivity()==null)
        {
            refreashFragment();
            Log.d("mytag", "onResume: getActivity:"+getActivity());
        }
        else
        {
            Log.d("mytag", "onResume: Context not null");
        }

        Log.d("billing", "onResume: MagazineDetailKIWI:"+getActivity());
        refreashFragment();

        if (KIWIConstants.enableRecordScreen) {
            try {
                // Obtain the FirebaseAnalytics instance.
                FirebaseAnalytics mFirebaseAnalytics = ReaderConstants.getFirebaseAnalytics(getActivity());

                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "Magazine Detail Screen");
                bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, this.getClass().getSimpleName());
                if (magazineDetailObj != null) {
                    Log.d("mytag", "onResume: RecordScreen magazineDetailObj added:");
                    bundle.putString(FirebaseAnalytics.Param.ITEM_LIST_ID, this.getClass().getSimpleName() + "_" + magazineDetailObj.id);
                    bundle.putString(FirebaseAnalytics.Param.ITEM_ID, this.getClass().getSimpleName() + "_" + magazineDetailObj.id);

                    bundle.putString("EditionID", String.valueOf(magazineDetailObj.id));
                    bundle.putString("Edition_Name", String.valueOf(magazineDetailObj.title));

                }else {
                    Log.d("mytag", "onResume: RecordScreen magazineDetailObj Null:");
                }

                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
                mFirebaseAnalytics.logEvent("Edition_Detail_View", bundle);
                Log.d("mytag", "onResume: MDetail Screen Recorded");
            }
            catch (Exception e)
            {
                e.printStackTrace();
                Log.d("mytag", "onResume: MDetail EXC:"+e);
            }
        }
        Core.getInstance().getCoreSetup().setOnMagazineContentDownloadListener(this);

    }

    public void getNewAdPositions() {
        String StoreKey= Core.getInstance().getCoreSetup().getVariableStoreMainKey();
        int OS_type=0;
        boolean isTablet= CommonUtility.isTablet(context);
        if(isTablet)
        {
            OS_type=0;
        }
        else
        {
            OS_type=1;
        }

        String MAGAZINE_DETAIL_PAGE = "ads";

        Log.d("mytag", "getNewAdPositions: StoreKey" + StoreKey);

        APIService apiInterface = APIClient.getRetrofit().create(APIService.class);
        Call<List<AdDTO>> publicationListCall = apiInterface.getNewAdsPositions(MAGAZINE_DETAIL_PAGE, StoreKey, OS_type, 1, 1);

        publicationListCall.enqueue(new retrofit2.Callback<List<AdDTO>>() {
            @Override
            public void onResponse(Call<List<AdDTO>> call, Response<List<AdDTO>> response) {
                if (response.isSuccessful()) {
                    List<AdDTO> adsDTO1 = response.body();
                    Log.d("mytag", "NEW AD: " + (adsDTO1 != null ? adsDTO1.size() : null));
                    if (adsDTO1 != null && adsDTO1.size() > 0) {

                        AdDTO adstop = null;
                        for (int i = 0; i < adsDTO1.size(); i++) {
                            adstop = adsDTO1.get(i);
                            if (adstop.ScreenINT == 9 && adstop.Position == 0) {
                                // set top ad
                                break;
                            }
                            adstop = null;
                        }

                        if(adstop!=null)
                        {
                            displayAdDetails(adstop);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<List<AdDTO>> call, Throwable t) {
                Log.d("mytag", "NEW AD: onFailure " + t);
            }
        });
    }

    private void displayAdDetails(AdDTO adsDTO)
    {

        LinearLayout mainAdLayout = viewroot.findViewById(R.id.ads_container_details);

        try{

            mainAdLayout.setVisibility(View.VISIBLE);
            LayoutInflater layoutInflater = LayoutInflater.from(Core.getInstance().getCoreSetup().getAppContext());
            View adView = AdManager.createNewView(layoutInflater, mainAdLayout, adsDTO, getActivity(), true, false);
            mainAdLayout.addView(adView);

            Log.d("mytag", "displayAdDetails::");

        } catch (Exception e) {
            Log.d("mytag", "displayAdDetails: EXC:"+e);
        }
    }

    @Override
    public void onPurchaseFinished(Object magObj, SubscriptionDto subscription, int result, String transactionId, String purchaseId) {
        btn_download.setClickable(true);
        Log.e("MDFKIWI","onPurchaseFinished: "+result);
        switch (result) {
            case 0: // OK
                CommonUtility.showDownloadAlert(context, getString(R.string.purchase_success_title), getString(R.string.purchase_success_message), magObj, MagazineDetailFragmentKIWI.this);
                String downloadUrl = CoreApiConstants.getMagazineDownloadUrl(context, magazineDetailObj.id) + "&Purchased=1";
                Log.e("Data", "downloadUrl : " + downloadUrl);
                try {
                    new CommonAsyncTask(downloadUrl,
                            new CommonAsyncTask.OnAsyncTaskComplete() {
                                @Override
                                public void onTaskComplete(String result) {
                                    Log.e("Data", "result : " + result);
                                }
                            }).execute();
                }catch (Exception e2) {
                    e2.printStackTrace();
                }
                btn_download.setText(context.getResources().getString(R.string.download));
                break;
            case 1: // cancelled
                Log.e("MDFKIWI","onPurchaseFinished: ERROR_CANCELLED");
                CommonUtility.showAlert(getActivity(), getString(R.string.purchase_error_title), getString(R.string.try_again_message));
                break;
            case 7: // already owned
                CommonUtility.showDownloadAlert(getActivity(), getString(R.string.purchase_success_title), getString(R.string.already_owned), magObj, MagazineDetailFragmentKIWI.this);
               String downloadUrlalready = CoreApiConstants.getMagazineDownloadUrl(getActivity(), magazineDetailObj.id) + "&Purchased=1";
                Log.e("Data", "downloadUrl : " + downloadUrlalready);
                try {
                    new CommonAsyncTask(downloadUrlalready,
                            new CommonAsyncTask.OnAsyncTaskComplete() {
                                @Override
                                public void onTaskComplete(String result) {
                                    Log.e("Data", "result : " + result);
                                }
                            }).execute();
                }catch (Exception e2) {
                    e2.printStackTrace();
                }
                btn_download.setText(getResources().getString(R.string.download));
                break;
        }
    }
    //BILLING
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {

        try {
            if (getActivity() == null) {
                Log.d("billing", "onPurchasesUpdated: getActivity Null Before:"+this.context);
                Log.d("billing", "onPurchasesUpdated: getActivity Null:"+this.context);
            }
            else
            {
                this.context=getActivity();
                Log.d("billing", "onPurchasesUpdated: getActivity Not Null:"+getActivity());
            }
            try {
                magazineDetailDto1 = (MagazineDetailDto) BaseFileUtility.readObject(context, "MAGAZINE_OBJ");
            } catch (IOException e) {
                e.printStackTrace();
                Log.d("billing", "onClick: MAGAZINE_OBJECT_BILLING_TAG EXC: " + e);
            }
            if (magazineDetailDto1 != null) {
                this.PRODUCT_ID = magazineDetailDto1.storeKitIdentifier;
                this.magazineDetailObj = magazineDetailDto1;
            }

            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
                // OK Payment
                btn_download.setClickable(true);
                Log.d("billing", "onPurchasesUpdated: MagazineDetailKIWI "+PRODUCT_ID);
                Log.d("billing", "onPurchasesUpdated: MagazineDetailKIWI OK::" + purchases);
                if (context != null)
                    handleSinglePurchasesMagazineDetail(context, purchases, CoreKIWIActivity.billingClient, PRODUCT_ID,this,magazineDetailObj);
            } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                // ALREADY OWNED
                Log.d("billing", "onPurchasesUpdated: Result ITEM_ALREADY_OWNED");
                Log.d("billing", "onPurchasesUpdated: MagazineDetailKIWI "+PRODUCT_ID);
                QueryPurchasesParams params = QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build();
                CoreKIWIActivity.billingClient.queryPurchasesAsync(params, new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> alreadypurchases) {
                        if (alreadypurchases.size() > 0) {
                            if (context != null) {
                                btn_download.setClickable(true);
                                MagazineDetailFragmentKIWI.this.handleSinglePurchasesMagazineDetail(context, alreadypurchases, CoreKIWIActivity.billingClient, PRODUCT_ID,MagazineDetailFragmentKIWI.this,magazineDetailObj);
                            }
                        }
                    }
                });
            } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                // Handle an error caused by a user cancelling the purchase flow.
                Log.d("billing", "onPurchasesUpdated: Result USER Canceled");
                if (getActivity() != null && context!=null) {
                    Toast.makeText(context, context.getResources().getString(R.string.failure_please_try_again), Toast.LENGTH_SHORT).show();
                    CommonUtility.showAlert(context, context.getResources().getString(R.string.purchase_error_title), context.getString(R.string.try_again_message));
                }
                btn_download.setClickable(true);
            }
            else  {
                // Handle any other error codes.
                if (getActivity() != null)
                    Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.failure_please_try_again_later) + billingResult.getDebugMessage(), Toast.LENGTH_SHORT).show();
                else {
                    Log.d("billing", "onPurchasesUpdated: Error. ");
                    if(context!=null)
                    Toast.makeText(context, context.getResources().getString(R.string.failure_please_try_again_later) + billingResult.getDebugMessage(), Toast.LENGTH_SHORT).show();

                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Log.d("billing", "onPurchasesUpdated: "+e);
        }
    }

    // SHOW BOTTOM PLAYER
    private void showBottomPodcastPlayer(EditionChildren editionChildren, boolean bottom,TextView tv_list_play_time)
    {
        try {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View poview = inflater.inflate(R.layout.podcast_player_bottom, ll_edition_child, false);

            ImageView iv_exo_play_pause = poview.findViewById(R.id.iv_play_pause);
            TextView tv_app_name = poview.findViewById(R.id.tv_track_name);
            ImageView iv_cancel = poview.findViewById(R.id.iv_close_track);

            //TOP PLAYER
            BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(getActivity());
            bottomSheetDialog.setContentView(R.layout.play_media_exoplayer_popup_layout);
            bottomSheetDialog.setCancelable(false);
            bottomSheetDialog.setCanceledOnTouchOutside(false);
            bottomSheetDialog.getWindow();

            exoplayerView = bottomSheetDialog.findViewById(R.id.exoPlayerp);
            ImageView iv_bk_press = bottomSheetDialog.findViewById(R.id.ib_back_podcast);
            ImageView iv_imagep = bottomSheetDialog.findViewById(R.id.iv_track_imagep);
            TextView tv_namep = bottomSheetDialog.findViewById(R.id.tv_track_namep);
            TextView tv_sub_name = bottomSheetDialog.findViewById(R.id.tv_edition_subtypep);
            SeekBar seekBar = bottomSheetDialog.findViewById(R.id.sb_track);
            tv_play_time = bottomSheetDialog.findViewById(R.id.tv_play_time);
            tv_total_time = bottomSheetDialog.findViewById(R.id.tv_total_time1);

            Log.d("mytag", "showBottomPodcastPlayer: getChildCount:::" + CoreKIWIActivity.ll_podcast_player.getChildCount());

            try {
                int count=CoreKIWIActivity.ll_podcast_player.getChildCount();
                if (count > 0) {

                    for(int i= 0; i<count; i++)
                    {
                        ImageView iv_cancle = CoreKIWIActivity.ll_podcast_player.getChildAt(i).findViewById(R.id.iv_close_track);
                    }
                     CoreKIWIActivity.ll_podcast_player.removeAllViews();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("mytag", "showBottomPodcastPlayer: Exc::" + e);
            }

            DefaultTrackSelector trackSelector = new DefaultTrackSelector();


            Uri uri_line_separator = Uri.parse(editionChildren.TypeBasedContent);
            if (simpleExoplayer != null) {
                if (simpleExoplayer.isPlaying()) {
                    Log.d("mytag", "showBottomPodcastPlayer Already: Playing...");

                    simpleExoplayer.stop();
                    simpleExoplayer.release();
                    simpleExoplayer = null;
                } else
                    simpleExoplayer = null;
            }
            if (simpleExoplayer == null) {
                Log.d("mytag", "showBottomPodcastPlayer initialized Player " + uri_line_separator);
                simpleExoplayer = new SimpleExoPlayer.Builder(context).setTrackSelector(trackSelector).build();
            }


            BaseMediaSource mediaSource = null;

            DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(context, "agent");
            Uri videoUri = Uri.parse(editionChildren.TypeBasedContent);
            if (!bottom) {
                mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(videoUri);
            } else {
                mediaSource = new HlsMediaSource.Factory(dataSourceFactory).createMediaSource(videoUri);
            }

            exoplayerView.setPlayer(simpleExoplayer);

            simpleExoplayer.prepare(mediaSource);
            // Start playback as soon as the player is ready.
            simpleExoplayer.setPlayWhenReady(true);
            exoplayerView.setControllerHideOnTouch(false);  //controller is not hidden on touch.
            exoplayerView.setControllerShowTimeoutMs(0); //controller top bar will always be visible

            tv_app_name.setText(editionChildren.Title);
            iv_exo_play_pause.setImageResource(com.example.nmreaderlib.R.drawable.icon_pause);

            bottomSheetDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    BottomSheetDialog d = (BottomSheetDialog) dialog;
                    setupFullHeight(d);
                }
            });

            iv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CoreKIWIActivity.ll_podcast_player.setVisibility(View.GONE);
                    simpleExoplayer.stop();
                    simpleExoplayer.release();

                }
            });

            tv_app_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CoreKIWIActivity.ll_podcast_player.setVisibility(View.GONE);
                    bottomSheetDialog.show();
                }
            });
            iv_exo_play_pause.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // pause/play
                    if (simpleExoplayer.isPlaying()) {
                        simpleExoplayer.pause();
                        iv_exo_play_pause.setImageResource(com.example.nmreaderlib.R.drawable.icon_play);
                    } else {
                        simpleExoplayer.play();
                        iv_exo_play_pause.setImageResource(com.example.nmreaderlib.R.drawable.icon_pause);
                    }
                }
            });

            if (editionChildren.Thumbnail.isEmpty() == false) {
                Picasso.with(getActivity())
                        .load(editionChildren.Thumbnail)
                        .placeholder(com.example.nmreaderlib.R.drawable.no_image_default)
                        .into(iv_imagep);
            } //setting Image

            tv_namep.setText(editionChildren.Title);
            tv_sub_name.setText(Edition.Type.getEditionSubType(editionChildren.EditionType) + " " + editionChildren.PublicationDate);

            Log.d("mytag", "playerSetup:Duration: " + simpleExoplayer.getDuration());

            seekbarchange(tv_list_play_time, seekBar);

            iv_bk_press.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (bottom) {
                        CoreKIWIActivity.ll_podcast_player.setVisibility(View.VISIBLE);
                        bottomSheetDialog.dismiss();
                    } else {
                        bottomSheetDialog.dismiss();
                    }
                }
            });

            if (bottom) {
                CoreKIWIActivity.ll_podcast_player.setVisibility(View.VISIBLE);
                CoreKIWIActivity.ll_podcast_player.removeAllViews();
                CoreKIWIActivity.ll_podcast_player.addView(poview);

                iv_imagep.setVisibility(View.VISIBLE);

                exoplayerView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 400));

            } else {
                iv_imagep.setVisibility(View.GONE);
                bottomSheetDialog.show();
                exoplayerView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1000));

            }

        } catch (Exception exception) {
            exception.printStackTrace();
            Log.d("mytag", "showBottomPodcastPlayer:EXC: " + exception);
        }

    }
    private void setupFullHeight(BottomSheetDialog bottomSheetDialog) {
        FrameLayout bottomSheet = (FrameLayout) bottomSheetDialog.findViewById(R.id.design_bottom_sheet);
        BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
        ViewGroup.LayoutParams layoutParams = bottomSheet.getLayoutParams();

        int windowHeight = getWindowHeight();
        if (layoutParams != null) {
            layoutParams.height = windowHeight;
        }
        bottomSheet.setLayoutParams(layoutParams);
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    private int getWindowHeight() {
        // Calculate window height for fullscreen use
        DisplayMetrics displayMetrics = new DisplayMetrics();
        (( Activity)getContext()).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.heightPixels;
    }
}
