package com.jaldatix.storyboardKIWI.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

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
import com.ee.jaldatix.core.dto.magazine.DataItemsVoucher;
import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.ee.jaldatix.core.interfaces.OnAlertClickListener;
import com.ee.jaldatix.core.interfaces.OnMagazineContentDownloadListener;
import com.ee.jaldatix.core.interfaces.OnPurchaseFinishListener;
import com.ee.jaldatix.core.interfaces.OnStorageAlertClickListener;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.ee.jaldatix.core.utility.SharedPreferenceManager;
import com.example.KIWI.R;
import com.gallelio.ui.activity.FolioActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaldatix.storyboardKIWI.CoreKIWIActivity;
import com.jaldatix.storyboardKIWI.QuestionAnswerActivity;
import com.jaldatix.storyboardKIWI.interfaces.ContentWriteListener;
import com.jaldatix.storyboardKIWI.model.TestObject;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import nl.jaldatix.ReaderConstants;
import org.json.JSONException;

public class MagazineDetailFragmentKIWI extends Fragment implements View.OnClickListener, OnMagazineContentDownloadListener, OnPurchaseFinishListener, OnAlertClickListener, Article.OnmagazineloadedExtended, Article.Onmagazinecontentloaded, ContentWriteListener, PurchasesUpdatedListener, Article.onEditionChildrenLoaded , OnStorageAlertClickListener{
    Activity context;
    private static Button btn_download;
    public static int EPUB_REQ = 7001;
    private View view1;
    private Dialog myLoader;
    private MagazineDetailDto magazineDetailObj;
    private boolean loggedIn=false;
    static boolean okToContinue = true;
    static boolean hasSpace = false;
    LinearLayout ll_edition_child;
    private void addTestData(TestObject podcastTV, final int fposition){
        Log.d("mytag", "addTestData: " + podcastTV.getTitle());
        ImageView img_podcast, iv_child_type;
        TextView tv_title, tv_taget, tv_duration;
        String specify = "";
        LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View v1 = vi.inflate(R.layout.podcast_edition_row_layout, ll_edition_child, false);
        // fill in any details dynamically here
        img_podcast = (ImageView) v1.findViewById(R.id.img_podcast);
        iv_child_type = (ImageView) v1.findViewById(R.id.iv_child_type);
        tv_title = (TextView) v1.findViewById(R.id.tv_pod_title);
        tv_taget = (TextView) v1.findViewById(R.id.tv_edition_subtype);
        tv_duration = (TextView) v1.findViewById(R.id.tv_edition_duration);

        tv_title.setText(podcastTV.getTitle());
        specify = context.getResources().getString(R.string.practice_exam);
        tv_taget.setText(specify);
        tv_duration.setVisibility(View.GONE);
        iv_child_type.setImageResource(R.drawable.ic_test_icon);

        if (!podcastTV.getThumb().isEmpty()) {
            Picasso.with(getActivity()).
                    load(podcastTV.getThumb()).
                    placeholder(com.example.nmreaderlib.R.drawable.no_image_default).
                    into(img_podcast);

        } else {

            Picasso.with(getActivity()).
                    load(com.example.nmreaderlib.R.drawable.no_image_default).
                    placeholder(com.example.nmreaderlib.R.drawable.no_image_default).
                    into(img_podcast);

        }
        v1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                loggedIn = SharedPreferenceManager.loggedIn(Core.getInstance().getCoreSetup().getAppContext());
                if(loggedIn){
                    try{
                        Intent intent = new Intent(getActivity(), QuestionAnswerActivity.class);
                        intent.putExtra("editionID",magazineDetailObj.id);
                        intent.putExtra("position",fposition);
                        startActivity(intent);
                    }catch (Exception e){
                        e.printStackTrace();
                        Log.d("mytag", "onClick: Intent QuestionAnswerActivity EXC:"+e);
                    }
                }else{
                    showLoginRequiredDialog(context.getString(R.string.str_podcast_subscription_required));
                }
            }
        });
        v1.setTag("Test");
        Log.d("mytag", "addTestData: childCount: "+ll_edition_child.getChildCount());
        ll_edition_child.setVisibility(View.VISIBLE);
        ll_edition_child.addView(v1);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.d("billing", "onActivityCreated: "+savedInstanceState);
        initUI(true);
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d("billing", "onStop: ");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("billing", "onDestroy: ");
        view1=null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.d("billing", "onDestroyView: ");
    }

    public void handleSinglePurchasesMagazineDetail(final Activity context, List<Purchase> purchases, final BillingClient billingClient, String PRODUCT_ID, final OnAlertClickListener listener, final MagazineDetailDto magazineDetailObj) {
        Log.d("billing", "handleSinglePurchases: Detail ");
        if (purchases != null && !purchases.isEmpty()) {
            Log.d("billing", "handleSinglePurchases: Detail Size:" + purchases);
            Log.d("billing", "handleSinglePurchases: Detail State: " + purchases.get(0).getPurchaseState());
            Log.d("billing", "handleSinglePurchases: Detail State: " + PRODUCT_ID + ":::" + purchases.get(0).getProducts());
            Log.d("billing", "handleSinglePurchases: Detail if1: " + (PRODUCT_ID.equals(purchases.get(0).getProducts().get(0)) && purchases.get(0).getPurchaseState() == Purchase.PurchaseState.PURCHASED));
        }
        if (purchases == null) {
            return;
        }

        for (Purchase eachPurchase : purchases
        ) {
            try {
                if (PRODUCT_ID.equals(eachPurchase.getProducts().get(0)) && eachPurchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    Log.d("billing", "handleSinglePurchases: Item state Purchased.. ");
                    if (!eachPurchase.isAcknowledged()) {
                        Log.d("billing", "handleSinglePurchases: Item not Acknowledged.. ");
                        AcknowledgePurchaseParams acknowledgePurchaseParams =
                                AcknowledgePurchaseParams.newBuilder()
                                        .setPurchaseToken(eachPurchase.getPurchaseToken())
                                        .build();
                        billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                            @Override
                            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                                Log.d("billing", "handleSinglePurchases: Item Acknowledged OK.. ");
                                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                    //Item Purchased Code
                                    Log.d("billing", "onAcknowledgePurchaseResponse: Item Purchased..");
                                    try {
                                        context.runOnUiThread(new Runnable() {
                                            public void run() {
                                                showMagazineDownloadAlert(context, true, listener, magazineDetailObj);
                                            }
                                        });
                                        Toast.makeText(context, context.getResources().getString(com.example.nmcore.R.string.item_purchased), Toast.LENGTH_SHORT).show();
                                    } catch (Resources.NotFoundException e) {
                                        e.printStackTrace();
                                        Log.d("billing", "onAcknowledgePurchaseResponse: Exc:" + e);
                                    }
                                } else {
                                    Log.d("billing", "handleSinglePurchases: Item Acknowledged NOT.. ");
                                }
                            }
                        });
                    } else {
                        //Already Owned
                        Log.d("billing", "handleSinglePurchases: Already Owned");
                        try {
                            context.runOnUiThread(new Runnable() {
                                public void run() {
                                    showMagazineAlreadyOwnedAlert(context, listener, magazineDetailObj);
                                }
                            });

                            Log.d("billing", "handleSinglePurchases: Item purchased..Already owned ");
                            Toast.makeText(context, "Item Already Owned", Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.d("billing", "handleSinglePurchasesMagazineDetail: Exc: " + e);
                        }
                    }

                } else if (PRODUCT_ID.equals(eachPurchase.getProducts().get(0)) && eachPurchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                    Log.d("billing", "handleSinglePurchases: PENDING ");
                    Toast.makeText(context, context.getResources().getString(com.example.nmcore.R.string.purchase_pending), Toast.LENGTH_SHORT).show();
                } else if (PRODUCT_ID.equals(eachPurchase.getProducts().get(0)) && eachPurchase.getPurchaseState() == Purchase.PurchaseState.UNSPECIFIED_STATE) {
                    Log.d("billing", "handleSinglePurchases: UNSPECIFIED_STATE ");
                    Toast.makeText(context, context.getResources().getString(com.example.nmcore.R.string.purchase_status_unknown), Toast.LENGTH_SHORT).show();
                }
            }catch (Exception e){
                e.printStackTrace();
                Log.d("billing", "handleSinglePurchasesMagazineDetail: EXC:"+e);
            }

        }
    }

    public void showMagazineDownloadAlert(Activity context, boolean isbuyitemresult, OnAlertClickListener alertClickListener, MagazineDetailDto magObject) {
        Log.d("billing", "onPurchasesUpdated: Result Ok");
        if (context != null) {
            try {
                if (isbuyitemresult)
                    showDownloadAlert(context, context.getString(com.example.nmcore.R.string.purchase_success_title), context.getString(com.example.nmcore.R.string.purchase_success_message), magObject, alertClickListener);
                else
                    showDownloadAlert(context, context.getString(com.example.nmcore.R.string.purchase_success_title), context.getString(com.example.nmcore.R.string.already_owned), magObject, alertClickListener);
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("mytag", "showMagazineDownloadAlert: EXC:"+e);
            }
        }
    }

    private void showMagazineAlreadyOwnedAlert(Activity context, final OnAlertClickListener alertClickListener, MagazineDetailDto magObject) {
        if (context != null) {
            try {
                showDownloadAlert(context, context.getString(com.example.nmcore.R.string.purchase_success_title), context.getString(com.example.nmcore.R.string.already_owned), magObject, alertClickListener);
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("billing", "showMagazineAlreadyOwnedAlert: EXC1:: "+e);
            }

        }

    }

    public void showDownloadAlert(final Context c, String title, String message, final Object object, final OnAlertClickListener listener) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(c, android.R.style.Theme_DeviceDefault_Light_Dialog);

            builder.setTitle(title)
                    .setMessage(message)
                    .setCancelable(false)
                    .setPositiveButton(com.example.nmcore.R.string.positive_alertDialog_btn, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (listener != null)
                                listener.onAlertClicked("start_download", object, false);
                            dialog.cancel();
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "showDownloadAlert: EXC::"+e);
        }
    }

    @Override
    public void onStorageAlertClicked(boolean switchStorage) {
        Log.d("mytag", "onStorageAlertClicked: switchStorage1:"+switchStorage);
        if (switchStorage) {
            CoreConstant.useSDCard = true;
            hasSpace = true;
            okToContinue = true;
            btn_download.performClick();
        } else {
            okToContinue = false;
        }
    }

    private void openOverlayScreen(String screenFlag) {
        try{
            IndexDescriptionHighlightFragmentSingleBrand indexDescriptionHighlightFragmentSingleBrand = new IndexDescriptionHighlightFragmentSingleBrand();
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            Fragment fragment = fragmentManager.findFragmentById(CoreKIWIActivity.getkiwicontent_layout());

            Bundle bundle = new Bundle();
            long magId = magazineDetailObj.id;
            Log.d("mytag", "openOverlayScreen: MagId::"+magId);
            bundle.putLong("MagId", magId);
            bundle.putBoolean("isFromMDetail", true);
            bundle.putString("screenFlag", screenFlag);
            bundle.putString("DESC", magazineDetailObj.description);
            bundle.putSerializable("MagazineObj",magazineDetailObj);
            if (!(fragment instanceof IndexDescriptionHighlightFragmentSingleBrand)) {
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                indexDescriptionHighlightFragmentSingleBrand.setArguments(bundle);
                transaction.add(CoreKIWIActivity.getkiwicontent_layout(), indexDescriptionHighlightFragmentSingleBrand);
                transaction.addToBackStack("IndexDescPopup");
                transaction.commit();
            }

        }catch (Exception e){
            e.printStackTrace();
            Log.d("mytag", "openOverlayScreen: Exc: "+e);
        }

    }

    public static DataItemsVoucher parseVoucherData(final String jSonString) throws JSONException {
        DataItemsVoucher items = null;
        try {
            Log.d("mytag", "parseVoucherData: DataItemsVoucher::"+jSonString);
            items = new Gson().fromJson(jSonString, new TypeToken<DataItemsVoucher>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "parseVoucherData: Exc: "+e);
        }
        return items;
    }

    public static String getAudioDuration(String duration) {
        String audio_duration = "";
        long dur=0;
        Log.d("mytag", "getAudioDuration: "+duration);
        MediaPlayer mp = new MediaPlayer();
        try {
            mp.reset();
            String audioPath = "https://media.example/Magazines/43081/Resources/430314d25d22f-4eff-4482-ac39-810e3be935e8.mp4";
            mp.setDataSource(audioPath);
            mp.prepare();
            dur = mp.getDuration();
            long totalHours = dur / (1000 * 60 * 60);
            long totalMinutes = ((dur / 1000) / 60) % 60;
            int totalSeconds = (int) ((dur / 1000) % 60);
            audio_duration = String.format("%02d:%02d:%02d", totalHours, totalMinutes, totalSeconds);
            Log.d("mytag", "getAudioDuration: duration: "+dur);
            Log.d("mytag", "getAudioDuration: duration: totalHours::"+totalHours+"totalMinutes::"+totalMinutes+"totalSeconds::"+totalSeconds);
            Log.d("mytag", "getAudioDuration: totalDuration: "+audio_duration);
            mp.stop();
        } catch (IOException e) {
            e.printStackTrace();
            Log.d("mytag", "getAudioDuration IOException:"+e);
        }catch (Exception e) {
            Log.d("mytag", "getAudioDuration start playing IllegalStateException"+e);
        }
        Log.d("mytag", "getAudioDuration: duration:... " + dur);
        return audio_duration;
    }

    public String getDurationMediaRetrival(String videoLink) {
        String time = "";
        try{
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(videoLink, new HashMap<>());
            time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            Log.d("mytag", "getDurationMediaRetrival: time:"+time);
        }catch (Exception e){
            e.printStackTrace();
            Log.d("mytag", "getDurationMediaRetrival: Exc::"+e);
        }
        return time;
    }

    private class ShowPreviewPDFTask extends AsyncTask<String, Void, Void> {


        private File PreviewPDF;

        @Override
        protected void onPreExecute() {

            myLoader = ReaderConstants.showDialog(getActivity());
            myLoader.show();
            myLoader.setCanceledOnTouchOutside(true);
        }


        @Override
        protected Void doInBackground(String... data) {
            PreviewPDF = InternetUtility.downloadToFile(CoreApiConstants.getMagazinePdfPreviewUrl(magazineDetailObj.id), CoreConstant.getMagazineFolder(), true);

            return null;
        }

        @Override
        protected void onPostExecute(Void param) {
            if (myLoader != null) {
                myLoader.dismiss();
            }

            if (PreviewPDF == null) {
                // show error
                Context appContext = Core.getInstance().getCoreSetup().getAppContext();
                CommonUtility.showAlert(MagazineDetailFragmentKIWI.this.context, appContext.getString(R.string.not_available_title), appContext.getString(R.string.not_available_message));

            } else {

                Log.e("reading............", "== ");
                CommonUtility.openDemoMagazine(MagazineDetailFragmentKIWI.this.context, magazineDetailObj.id, magazineDetailObj.title, magazineDetailObj.thumbnail, btn_download.getText().toString(), 0L, "", "");
            }

        }
    }

    private class NetworkChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(final Context context, final Intent intent) {
            try {
                boolean onNetworkStatus = InternetUtility.isInternetAvailable(context);
                if (onNetworkStatus && magazineDetailObj != null) {
                    CommonUtility.showLog("Mag. Detail BROADCAST");
                    checkDownloadingStatus(magazineDetailObj);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
    private class downloadEpubFile extends AsyncTask<String, Void, Void> {


        private String epubUrl;
        public downloadEpubFile(String epubUrl) {
            this.epubUrl = epubUrl;
            Log.d("mytag", "downloadEpubFile: epubUrl:"+epubUrl);
        }

        private File ePubFile;

        @Override
        protected void onPreExecute() {

            myLoader = ReaderConstants.showDialog(getActivity());
            myLoader.show();
            myLoader.setCanceledOnTouchOutside(true);
        }


        @Override
        public Void doInBackground(String... data) {
            ePubFile = InternetUtility.downloadToFile(epubUrl, CoreConstant.getMagazineFolder()+magazineDetailObj.id+"/", true);

            return null;
        }

        @Override
        protected void onPostExecute(Void param) {
            if (myLoader != null) {
                myLoader.dismiss();
            }
            if (ePubFile != null) {
                Log.d("mytag", "onPostExecute:ePubFile: Name:"+ePubFile.getName());
                Log.d("mytag", "onPostExecute:ePubFile: Path: "+ePubFile.getPath());
                try {
                    btn_download.setText(R.string.read);
                    Intent intent = new Intent(getActivity(), FolioActivity.class);
                    intent.putExtra("epub_source_type", FolioActivity.EpubSourceType.SD_CARD);
                    intent.putExtra("com.gallelio.epub_asset_path", ePubFile.getPath());
                    intent.putExtra("MagID", magazineDetailObj.id);
                    startActivityForResult(intent, EPUB_REQ);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("mytag", "onPostExecute: openBook EXC: "+ e);
                }

            } else {
                Log.d("mytag", "onPostExecute: ePubFile Null");
            }

        }

    }
}
