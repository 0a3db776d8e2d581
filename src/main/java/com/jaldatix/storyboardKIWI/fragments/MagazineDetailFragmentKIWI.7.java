package com.jaldatix.storyboardKIWI.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.dto.article.Article;
import com.ee.jaldatix.core.dto.article.MagazineDetailcontentDto;
import com.ee.jaldatix.core.dto.magazine.EditionChildren;
import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.ee.jaldatix.core.interfaces.OnAlertClickListener;
import com.ee.jaldatix.core.interfaces.OnMagazineContentDownloadListener;
import com.ee.jaldatix.core.interfaces.OnPurchaseFinishListener;
import com.ee.jaldatix.core.interfaces.OnStorageAlertClickListener;
import com.ee.jaldatix.core.task.CommonAsyncTask;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.FileUtility;
import com.ee.jaldatix.core.utility.QueueHandler;
import com.ee.jaldatix.core.utility.SharedPreferenceManager;
import com.example.KIWI.R;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.jaldatix.storyboardKIWI.CoreKIWIActivity;
import com.jaldatix.storyboardKIWI.constants.KIWIConstants;
import com.jaldatix.storyboardKIWI.interfaces.ContentWriteListener;
import com.jaldatix.storyboardKIWI.model.TestObject;
import com.jaldatix.storyboardKIWI.views.CircleProgressBar;
import com.squareup.picasso.Picasso;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import nl.jaldatix.reader.magazine.Edition;
import nl.jaldatix.utility.BaseFileUtility;

public class MagazineDetailFragmentKIWI extends Fragment implements View.OnClickListener, OnMagazineContentDownloadListener, OnPurchaseFinishListener, OnAlertClickListener, Article.OnmagazineloadedExtended, Article.Onmagazinecontentloaded, ContentWriteListener, PurchasesUpdatedListener, Article.onEditionChildrenLoaded, OnStorageAlertClickListener {


    private ContentWriteListener contentWriteListener;

    private CircleProgressBar circleProgressBar;
    private TextView textView14;
    private TextView textView15;
    private LinearLayout loader;
    private Dialog myLoader;
    Activity context;
    List<EditionChildren> editionChildList;
    public static SimpleExoPlayer simpleExoplayer;
    LinearLayout ll_edition_child, ll_podcast_player;
    TextView tv_podcast_title;
    List<TestObject> testObjects;
    private boolean loggedIn = false;
    private boolean download = false;
    private boolean listing = true;
    private boolean lastAddedData = false;
    private boolean personel = false;
    private String type = "";
    private boolean isFromSearch = false;
    private static Button btn_download;


    private int tempIndex = 0, tempPos = 0;
    private boolean tempFirst = true;

    private HashMap<String, Integer> currentDownloadList;
    private MagazineDetailDto magazineDetailObj;
    private List<MagazineDetailcontentDto> articlesList;
    private int pos;
    private int index;

    @Override
    public void onMagazineContentDownloaded(boolean result, MagazineDetailDto magazineDetailObj) {
        Log.d("mytag", "onMagazineContentDownloaded: downloaded: " + result);
        try {
            Editiesfragment.editiesfragment.onMagazineContentDownloaded(result, magazineDetailObj);
        } catch (Exception e) {
        }
        try {
            HomeFragment.homeFragment.onMagazineContentDownloaded(result, magazineDetailObj);
        } catch (Exception e) {
        }
        if (!isVisible()) {
            return;
        }
        if (this.magazineDetailObj == null) {
            Log.d("downloading", "Null");

        } else {
            if (this.magazineDetailObj.id != magazineDetailObj.id) {
                return;
            }
        }
        if (result) {
            Log.e("MDFK", "onMagazineContentDownloaded: Success");
            boolean flag = btn_download.isClickable();


            btn_download.setText(getString(R.string.read));
            btn_download.setClickable(true);
            if (isFromSearch) {
                set_detailFromSearch();
            } else {
                set_detail(index, pos, true);
            }
            if (!flag) {
                if (KIWIConstants.openDownloadedMagazine) {
                    btn_download.performClick();
                }
            }
            if (this.myLoader != null) {
                this.myLoader.dismiss();
            }
            Log.d("mytag", "onMagazineContentDownloaded: Downloaded...");
        } else {
            currentDownloadList = FileUtility.getDownloadMagazineHashmap(Core.getInstance().getCoreSetup().getAppContext());
            if (currentDownloadList == null) {
                currentDownloadList = new HashMap<String, Integer>();
            }
            Long aLong = this.magazineDetailObj.id;
            currentDownloadList.remove("magazine_" + this.magazineDetailObj.id);
            if (this.myLoader != null) {
                this.myLoader.dismiss();
            }
            btn_download.setText(getResources().getString(R.string.download));
            CommonUtility.showToast(context, getString(R.string.downloading_failed));
        }
    }

    @Override
    public void onMagazineContentDownloadingProgress(final int progress) {

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    Editiesfragment.editiesfragment.onMagazineContentDownloadingProgress(progress);
                } catch (Exception e) {

                }
                try {
                    HomeFragment.homeFragment.onMagazineContentDownloadingProgress(progress);
                } catch (Exception e) {

                }


                if (!isVisible()) {
                    return;
                }

                try {
                    if (magazineDetailObj != null) {

                        if (QueueHandler.shared.checkIfFailedDoownloadListAlreadyContainsSystem(magazineDetailObj.id)) {
                            loader.setVisibility(View.VISIBLE);
                            textView15.setText(0 + "%");
                            circleProgressBar.setProgress(0);
                            textView14.setVisibility(View.VISIBLE);
                            textView14.setText(getResources().getString(R.string.failed));
                        } else if (!QueueHandler.shared.checkIfMagazineIDFoundInQueue(magazineDetailObj.id)) {
                            Log.d("downloading", "invisble");
                            loader.setVisibility(View.GONE);
                        } else if (magazineDetailObj.id == QueueHandler.shared.getFromQueue().magazineDetailDto.id) {
                            loader.setVisibility(View.VISIBLE);
                            textView15.setText(progress + "%");
                            circleProgressBar.setProgress(progress);
                            textView14.setVisibility(View.GONE);
                        } else {
                            loader.setVisibility(View.VISIBLE);
                            textView15.setText(0 + "%");
                            circleProgressBar.setProgress(0);
                            textView14.setVisibility(View.VISIBLE);
                            textView14.setText(getResources().getString(R.string.waiting));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("mytag", "run: EXC::: " + e);
                }
            }
        });


    }


    @Override
    public void onAlertClicked(final String string, final Object object, boolean bl) {
        //Re-select magazine for more upadted data
        try {
            magazineDetailObj = (MagazineDetailDto) BaseFileUtility.readObject(context, "MAGAZINE_OBJ");
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("billing", "onClick: MAGAZINE_OBJECT_BILLING_TAG EXC: " + e);
        }
        Log.d("billing", "onAlertClicked: MagazineDetailKIWI" + magazineDetailObj.storeKitIdentifier);
        try {
            if (context != null) {
                String downloadURL = CoreApiConstants.getMagazineDownloadUrl(context, magazineDetailObj.id);
                downloadURL = downloadURL + "&Purchased=1";
                Log.e("billing", "downloadUrl : " + downloadURL);

                CommonAsyncTask commonAsyncTask = new CommonAsyncTask(downloadURL, new CommonAsyncTask.OnAsyncTaskComplete() {
                    @Override
                    public void onTaskComplete(String result) {
                        Log.e("billing", "result : " + result);
                        // Re-select magazine for more upadted data
                        getUpdatedPrice(magazineDetailObj);

                        if (isAdded()) {
                            refreashFragment();

                            if (!isAdded()) {
                                reloadFragment();

                            }
                        } else {


                            reloadFragment();
                        }
                    }
                });


                commonAsyncTask.execute();

                Log.d("billing", "onAlertClicked:btn_download Text Before:: " + btn_download.getText().toString());
                btn_download.setText(context.getResources().getString(R.string.download));
                btn_download.setClickable(true);
                setValidText(magazineDetailObj, true, btn_download.getId());
                Log.d("billing", "onAlertClicked:btn_download Text:: " + btn_download.getText().toString());
                Log.d("billing", "onAlertClicked:btn_download Text:: " + btn_download.getVisibility());
                Bundle bundle = new Bundle();


            } else {
                Log.d("billing", "onAlertClicked: getActivity Null ");
            }


        } catch (Exception e) {
            e.printStackTrace();
            Log.d("billing", "onAlertClicked: EXC: " + e);
        }
    }

    private void reloadFragment() {
        try {
            if (CoreKIWIActivity.fragmentManager.getBackStackEntryCount() > 0) {

                Log.e("billing", " Alert pos: " + pos + "index: " + index + "listing: " + listing + "lastAddedData: " + lastAddedData + " personel: " + personel + " type: " + type);

                Log.d("billing", "reloadFragment: getBackStackEntryCount:" + CoreKIWIActivity.fragmentManager.getBackStackEntryCount());
                Fragment fragmentPopUpFragment = CoreKIWIActivity.fragmentManager.findFragmentByTag("MDetail");
                if (fragmentPopUpFragment != null) {

                    Log.d("billing", "reloadFragment: Fragment Not NUll ");
                    FragmentTransaction ft = CoreKIWIActivity.fragmentManager.beginTransaction();
                    CoreKIWIActivity.fragmentManager.popBackStackImmediate();

                    Log.d("billing", "reloadFragment: Fragment Removed: " + isAdded());
                    ft.add(CoreKIWIActivity.getkiwicontent_layout(), fragmentPopUpFragment);
                    ft.addToBackStack("MDetail");
                    ft.commit();
                    Log.d("billing", "reloadFragment: Fragment Added: " + isAdded());
                } else {
                    Log.d("billing", "reloadFragment: Fragment NUll ");
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("billing", "reloadFragment:EXC: " + e);
        }
    }


    @Override
    public void Onmagazineloaded(List<MagazineDetailDto> magazine1, int index) {
        Log.e("index-finder", index + "");
        if (this.myLoader != null) {
            this.myLoader.dismiss();
        }
        if (magazine1 != null) {

            Log.d("mytag", "Onmagazineloaded: " + magazine1.size());
            OnmagazineloadedLoop(magazine1, index);

        }

    }

    void OnmagazineloadedLoop(List<MagazineDetailDto> magazine1, int index) {
        Log.d("mytag", "OnmagazineloadedLoop: ");
        FileUtility.writemagazine((FragmentActivity) context, magazine1, index);


        if (myLoader != null && myLoader.isShowing()) {
            myLoader.dismiss();
        }


        set_detail(tempIndex, tempPos, tempFirst);

    }


    @Override
    public void Onmagazinecontentloaded(final List<MagazineDetailcontentDto> magazinecontent, final long objid) {

        if (magazinecontent != null) {
            if (articlesList == null) {
                articlesList = new ArrayList<>();
            }
            articlesList = magazinecontent;
            Log.e("mytag", " ContentLoaded: " + articlesList.size());
            FileUtility.writemagazinecontent((FragmentActivity) context, magazinecontent, objid);

            contentWriteListener.contentWritten();
        }
    }

    @Override
    public void contentWritten() {
        Log.e("contentWritten", "setting Content Data: ");
        setContentData();

    }

    @Override
    public void onChildrenLoaded(List<EditionChildren> editionList) {
        if (editionList != null) {
            editionChildList = editionList;
            Log.d("mytag", "onChildrenLoaded:editionList:: " + editionList.size());
            if (editionChildList.size() > 0) {
                Log.d("mytag", "onChildrenLoaded: stopPlayer");
                stopPlayer();

                ll_edition_child.removeAllViews();
                ll_edition_child.setVisibility(View.VISIBLE);
                tv_podcast_title.setVisibility(View.VISIBLE);
                for (int i = 0; i < editionList.size(); i++) {

                    addEditionTypeData(editionList.get(i), i);
                }

            } else {
                Log.d("mytag", "onChildrenLoaded: editionChildList 0  ll_edition_child GONE:..... ");
                ll_edition_child.setVisibility(View.GONE);
                tv_podcast_title.setVisibility(View.GONE);
            }
            if (testObjects != null) {
                if (testObjects.size() > 0) {
                    Log.d("mytag", "onChildrenLoaded: testObjects::::" + testObjects.size());
                    if (editionChildList.size() == 0) {
                        ll_edition_child.removeAllViews();
                    }

                    for (int i = 0; i < testObjects.size(); i++) {
                        addTestData(testObjects.get(i), i);
                    }

                } else {
                    if (editionChildList.size() == 0) {
                        Log.d("mytag", "onChildrenLoaded: editionChildList 0 testObjects 0 ll_edition_child GONE:..... ");
                        ll_edition_child.setVisibility(View.GONE);
                        tv_podcast_title.setVisibility(View.GONE);
                    }
                }
            } else {
                getQuestionsAnswers(true);
            }
        } else {
            Log.d("mytag", "onChildrenLoaded: editionList NULL ");
        }

    }

    public void addEditionTypeData(final EditionChildren edition, int position) {
        Log.d("mytag", "addEditionTypeData: " + edition.Title);

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.podcast_edition_row_layout, ll_edition_child, false);
        ImageView img_podcast = rowView.findViewById(R.id.img_podcast);
        ImageView iv_child_type = rowView.findViewById(R.id.iv_child_type);
        TextView tv_pod_title = rowView.findViewById(R.id.tv_pod_title);
        TextView tv_edition_subtype = rowView.findViewById(R.id.tv_edition_subtype);
        TextView tv_pod_edition_date = rowView.findViewById(R.id.tv_pod_edition_date);
        TextView tv_edition_duration = rowView.findViewById(R.id.tv_edition_duration);
        tv_pod_title.setText(edition.Title);
        tv_edition_subtype.setText(Edition.Type.getEditionSubType(edition.EditionType));
        tv_pod_edition_date.setText(getDate(edition.PublishDate));
        if (!edition.Thumbnail.isEmpty()) {
            Picasso.with(getActivity()).load(edition.Thumbnail).placeholder(com.example.nmreaderlib.R.drawable.no_image_default).into(img_podcast);
        } else {
            Picasso.with(getActivity()).load(com.example.nmreaderlib.R.drawable.no_image_default).placeholder(com.example.nmreaderlib.R.drawable.no_image_default).into(img_podcast);
        }

        if (edition.EditionType == 3) {
            iv_child_type.setImageResource(R.drawable.ic_video);
            String totalTime = calculateDuration(edition, tv_edition_duration, true, position);
            String time = getAudioDuration(edition.TypeBasedContent);
            tv_edition_duration.setText(String.valueOf(totalTime));
            Log.d("mytag", ": totalTime video 3::" + time);
            Log.d("mytag", ": totalTime::" + totalTime);
        } else if (edition.EditionType == 8) {
            iv_child_type.setImageResource(R.drawable.podcast);
            String time = getAudioDuration(edition.TypeBasedContent);
            String totalTime = calculateDuration(edition, tv_edition_duration, false, position);
            tv_edition_duration.setText(totalTime);
            Log.d("mytag", ": totalTime podcast 8::" + time);
            Log.d("mytag", ": totalTime::" + totalTime);
        }

        rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("mytag", "rowView: stopPlayer");
                stopPlayer();
                loggedIn = SharedPreferenceManager.loggedIn(Core.getInstance().getCoreSetup().getAppContext());
                Log.d("mytag", "onClick: rowView EditionType::: " + edition.EditionType);
                if (loggedIn) {
                    if (btn_download.getText().toString().equals(getResources().getString(R.string.read))) {
                        if (edition.EditionType == 3) {
                            showBottomPodcastPlayer(edition, false, tv_edition_duration);
                        } else if (edition.EditionType == 8 || edition.EditionType == 4) {
                            showBottomPodcastPlayer(edition, true, tv_edition_duration);
                        }
                    } else {
                        showLoginRequiredDialog(context.getString(R.string.str_podcast_subscription_required));
                    }

                } else {
                    showLoginRequiredDialog(context.getString(R.string.str_podcast_subscription_required));
                }
            }
        });
        Log.d("mytag", "addEditionTypeData: tv_edition_duration:" + tv_edition_duration.getText().toString());
        if (edition.EditionType == 3 || edition.EditionType == 8) {
            tv_podcast_title.setVisibility(View.VISIBLE);
            ll_edition_child.addView(rowView);
        } else {
            tv_podcast_title.setVisibility(View.GONE);
        }
    }


    private void stopPlayer() {
        try {
            Log.d("mytag", "stopPlayer: " + CoreKIWIActivity.ll_podcast_player.getChildCount());
            if (simpleExoplayer != null) {
                if (simpleExoplayer.isPlaying()) {
                    simpleExoplayer.stop();
                    simpleExoplayer.release();
                    Log.d("mytag", "rowView: simpleExoplayer Stopped...");
                    CoreKIWIActivity.ll_podcast_player.removeAllViews();
                } else {
                    Log.d("mytag", "rowView: simpleExoplayer Not playing.." + simpleExoplayer.getPlaybackState());
                }
            } else {
                Log.d("mytag", "rowView: simpleExoplayer Null");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytaf", "stopPlayer: " + e);
        }
    }


    public static String convertMillieToHMmSs(long millie) {

        long seconds = (millie / 1000) % 60;
        long minutes = (millie / 1000) / 60 % 60;
        long hours = (millie / 1000) / 3600 % 24;
        if (hours > 0) {
            return String.format("%02d:%02d:%02d", hours, minutes, seconds);

        } else {
            return String.format("%02d:%02d", minutes, seconds);
        }

    }


    public String getDate(String othertime) {
        String day = "", month = "";
        try {
            Date mydate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS").parse(othertime);
            String strdate = new SimpleDateFormat("dd/LLLL/yyyy HH:mm:ss aaa z").format(mydate);
            Log.d("mytag", "getDate: newDate " + strdate);
            day = strdate.split("/")[0];
            month = strdate.split("/")[1];
            Log.d("mytag", "getDate: day " + day);
            Log.d("mytag", "getDate: monthString " + month);
        } catch (Exception e) {

            e.printStackTrace();
            Log.d("mytag", "getDate: EXC:: " + e);
        }
        return day + " " + month;
    }
}
