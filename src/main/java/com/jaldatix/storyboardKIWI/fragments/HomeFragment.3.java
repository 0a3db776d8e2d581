package com.jaldatix.storyboardKIWI.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.article.Article;
import com.ee.jaldatix.core.dto.article.DynamicPage;
import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.ee.jaldatix.core.dto.magazine.MagazineFilter;
import com.ee.jaldatix.core.dto.store.Store;
import com.ee.jaldatix.core.dto.store.StoreDto;
import com.ee.jaldatix.core.interfaces.OnMagazineContentDownloadListener;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.FileUtility;
import com.ee.jaldatix.core.utility.GetPriceService;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.ee.jaldatix.core.utility.SharedPreferenceManager;
import com.example.KIWI.R;
import com.jaldatix.storyboardKIWI.CoreKIWIActivity;
import com.jaldatix.storyboardKIWI.constants.KIWIConstants;
import com.jaldatix.storyboardKIWI.utility.CommonUtilityKIWI;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Home screen fragment: magazine shelves, the delete dialog, the magazine
 * lookup by id and the asynchronous price refresh for magazines.
 */
public class HomeFragment extends Fragment implements View.OnClickListener,
        Store.OnStoreLoadedListener,
        Article.Onmagazineloaded,
        MagazineFilter.OnMagazineFilterLoadedListener,
        Article.OnArticleLoadedListener,
        Store.OnlastAddedListener,
        Store.OnPersonalListListener,
        Article.Onmagazinecontentloaded,
        Article.OnmagazineloadedExtended,
        OnMagazineContentDownloadListener,
        DynamicPage.OnFeedApiLoadListner,
        DynamicPage.OnFeedListApiLoadListner {

    private LinearLayout main_read_further;
    private List<StoreDto> mStoresList;
    private List<MagazineDetailDto> read_further_list;
    private LinearLayout ll_read_further;
    LinearLayout ll_continue_read;
    LinearLayout ll_continue_reading;
    LinearLayout ll_download_placeholder;
    View view1;
    private boolean fontChangeCore = KIWIConstants.FontChangeCore;
    private String[] fontsListCore = KIWIConstants.FontsListCore;

    private int Count = 0;
    private int imageCount = 25000;

    List<MagazineDetailDto> magazine = new ArrayList<>();

    ArrayList<View> v = new ArrayList<>();
    private boolean loggedIn = false;


    private void isLoggedIn() {
        if (InternetUtility.isInternetAvailable(getActivity())) {
            boolean loggedIn = SharedPreferenceManager.loggedIn(getActivity());
            Log.e("HomeFragment", "LoggedIn " + loggedIn);
            // The local loggedIn hides the field of the same name, so the field is never set here.
            if (loggedIn && KIWIConstants.getPersonalisedList) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Give the store list a head start before loading the personal list
                        SystemClock.sleep(3100);
                        // This runs on the background thread, so get_personal_list and the loading
                        // it starts run off the main thread.
                        get_personal_list(String.valueOf(CoreConstant.StoreListMode));
                    }
                }).start();
            }
        } else {
            CommonUtility.showAlert(getActivity(), getString(R.string.no_internet_title), getString(R.string.no_internet_message));
        }
    }


    private void get_personal_list(String mode) {
        // The mode is lower-cased before it is put into the personal-list request.
        Store.startLoadingPersonalThread(CoreApiConstants.getPesonlaListData(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), mode.toLowerCase()), this);

    }


    private void set_read_further() {

        try {
            read_further_list = FileUtility.getDownloadedMagazineList(getActivity());

            // The same downloaded list fills both shelves; the placeholder and the
            // continue-reading header are hidden whenever the list has items.
            if (read_further_list != null && read_further_list.size() > 0) {
                Log.d("mytag", "set_read_further:read_further_list: " + read_further_list.size());
                setdata_common(read_further_list, ll_read_further);
                setdata_common(read_further_list, ll_continue_read);

                ll_download_placeholder.setVisibility(View.GONE);
                ll_continue_reading.setVisibility(View.GONE);

            } else {
                Log.d("mytag", "set_read_further:read_further_list: NULL");
                main_read_further.setVisibility(View.GONE);
                ll_continue_reading.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "set_read_further: EX: " + e);
        }
    }

    private void set_all_magazine(LinearLayout linearLayout, int count) {

        Log.d("mytag", "set_all_magazine: Display Matrix:" + CommonUtilityKIWI.getDisplayMetrics(getActivity()));
        try {
            View view = null;

            if (KIWIConstants.homeFragmentOnlyImageCell) {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.horizontal_listview_item_only_image, null);
            } else {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.horizontal_listview_item, null);
            }
            // When homeAllMagazineImageCell is false, the full cell layout is used whatever
            // homeFragmentOnlyImageCell says.
            if (!KIWIConstants.homeAllMagazineImageCell) {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.horizontal_listview_item, null);
            }

            linearLayout.addView(view);
            RelativeLayout rl = (RelativeLayout) view.findViewById(R.id.rl_kiwi_magazine);
            ImageView img = (ImageView) view.findViewById(R.id.list_item_hlv);
            if (KIWIConstants.RemoveBackgroundMagazines) {
                rl.setBackgroundResource(0);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) img
                        .getLayoutParams();
                params.setMargins(0, 0, 0, 0);
                img.setLayoutParams(params);
            }
            RelativeLayout picture = (RelativeLayout) view.findViewById(R.id.relativeLayout_item);

            RelativeLayout itemlistview = (RelativeLayout) view.findViewById(R.id.rl_listview_item);

            RelativeLayout bgtitle = (RelativeLayout) view.findViewById(R.id.rl_bg_color);
            TextView padding = (TextView) view.findViewById(R.id.padding);
            TextView txtview = (TextView) view.findViewById(R.id.hlv_item_text_type);
            if (KIWIConstants.showMagazinecustomTitles) {
                // count indexes mStoresList directly; an index out of range is caught by the outer
                // catch, and the cell view has already been added.
                String customTitle = CommonUtilityKIWI.setCustomTitle(mStoresList.get(count).storeTitle);
                txtview.setText(Html.fromHtml(CommonUtilityKIWI.getColorHTML(customTitle, getResources().getString(R.color.custom_title_color1), getResources().getString(R.color.custom_title_color2))));
                txtview.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                Log.d("mytag", ": Download showMagazinecustomTitles.....");
            } else {
                txtview.setText(mStoresList.get(count).storeTitle);

            }

            padding.setVisibility(View.GONE);
            if (fontChangeCore) {
                if (fontsListCore.length > 0) {
                    if (fontsListCore.length == 1) {
                        textRegular(padding);
                        textRegular(txtview);

                    } else {
                        textRegular(padding);
                        textRegular(txtview);
                    }
                }
            }

            picture.setTag(count + "," + "all");
            picture.setOnClickListener(this);
            bgtitle.setVisibility(View.GONE);
            final String imageurl = mStoresList.get(count).thumbnail;
            Log.e("mStoresList", "storeTitle : " + mStoresList.get(count).storeTitle);
            Log.e("mStoresList", "image url : " + imageurl);

            // When the thumbnail URL cannot be parsed, an empty id is handed to the image cache.
            String id = "";
            try {
                id = getIdFromExisitingUrl(imageurl);
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("mytag", "set_all_magazine: Img EX:" + e);
            }
            CommonUtilityKIWI.cacheLoadingImage(getActivity(), id, img);

            Log.d("mytag", "set_all_magazine: ChildViews:" + linearLayout.getChildCount());

        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "set_all_magazine: Exc::" + e);
        }
    }

    String getIdFromExisitingUrl(String urlString) throws Exception {
        String id = "";
        try {
            URL url = new URL(urlString);
            String path = url.getPath();
            String pathRegx = "/";
            String[] arr = path.split(pathRegx);
            // For a path such as "/images/123/cover.jpg", split("/") gives ["", "images", "123",
            // "cover.jpg"], so arr[2] is "123". A path with fewer than two segments throws
            // ArrayIndexOutOfBoundsException, which is thrown again to the caller.
            id = arr[2];
            Log.d("pathing", id + " ");
        } catch (Exception e) {
            throw e;
        }

        return id;
    }


    private void setdata_common(final List<MagazineDetailDto> dataSet, LinearLayout current_linearLayout) {

        View view = null;

        // Cells are added only from the current child count onward, so calling this again on a
        // partly filled shelf appends only the missing items; dataSet indices and child positions
        // stay aligned only while nothing else adds children to this layout.
        int clstartIndex = current_linearLayout.getChildCount();

        for (int i = clstartIndex; i < dataSet.size(); i++) {

            if (KIWIConstants.homeFragmentOnlyImageCell) {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.horizontal_listview_item_only_image, null);
            } else {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.horizontal_listview_item, null);
            }

            // Count and imageCount rise for every cell and are used as view ids for the title text
            // and background image; imageCount starts at 25000 so the two id ranges stay apart
            // until Count reaches 25000.
            Count++;
            imageCount++;
            view.setBackground(getResources().getDrawable(R.drawable.transaparent));
            current_linearLayout.addView(view);

            RelativeLayout rl = (RelativeLayout) view.findViewById(R.id.rl_kiwi_magazine);
            ImageView img = (ImageView) view.findViewById(R.id.list_item_hlv);
            if (KIWIConstants.RemoveBackgroundMagazines) {
                rl.setBackgroundResource(0);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) img
                        .getLayoutParams();
                params.setMargins(0, 0, 0, 0);
                img.setLayoutParams(params);
            }
            TextView txtview = (TextView) view.findViewById(R.id.hlv_item_text_type);
            txtview.setId(Count);
            TextView imageview_bg = (TextView) view.findViewById(R.id.hlv_item_text_bg);

            if (fontChangeCore) {
                if (fontsListCore.length > 0) {
                    if (fontsListCore.length == 1) {
                        textRegular(txtview);
                        textRegular(imageview_bg);

                    } else {
                        textRegular(txtview);
                        textBold(imageview_bg);
                    }
                }
            }

            final ImageView bg_image = (ImageView) view.findViewById(R.id.imageview_bg);
            bg_image.setId(imageCount);

            RelativeLayout picture = (RelativeLayout) view.findViewById(R.id.relativeLayout_item);
            final LinearLayout ll_download_or_not = (LinearLayout) view.findViewById(R.id.ll_download_or_not);

            String imageurl = dataSet.get(i).thumbnail;

            final MagazineDetailDto magazineObj = dataSet.get(i);
            LinearLayout loader = (LinearLayout) view.findViewById(R.id.loader);

            checkDownloadingStatus(magazineObj, txtview, imageview_bg, bg_image, current_linearLayout, ll_download_or_not, txtview.getId(), imageCount, loader);

            // Tags use the form "position,extra"; the click handlers split on the comma, so a
            // title holding a comma would shift the fields.
            txtview.setTag(i + "," + "");

            ImageView delete_iv = (ImageView) view.findViewById(R.id.delete_iv);
            ImageView delete_back = (ImageView) view.findViewById(R.id.delete_back);
            delete_iv.setVisibility(View.VISIBLE);
            delete_back.setVisibility(View.VISIBLE);
            // The tag is the index into dataSet, but showDeleteDialog reads read_further_list by
            // that index, so the two lists must be the same list.
            delete_iv.setTag(i);
            delete_iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index1 = (Integer) v.getTag();
                    showDeleteDialog(index1);

                }
            });


            String title = String.valueOf(dataSet.get(i).id);

            // The second tag field is the magazine id as a string; magazine_detail_screen matches
            // it against String.valueOf(id).
            img.setTag(i + "," + title);
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {

                        String bIds = (String) v.getTag();
                        String[] bArr = bIds.split(",");
                        String bpos = bArr[0];
                        String bCurntStoreID = bArr[1];

                        Log.d("mytag", "onClick: Downloaded Edition.... ");
                        magazine_detail_screen(bCurntStoreID, false, false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            ll_download_or_not.setTag(i + "," + "");
            ll_download_or_not.setOnClickListener(HomeFragment.this);

            CommonUtilityKIWI.cacheLoadingImage(getActivity(), String.valueOf(dataSet.get(i).id), img);
        }
    }

    private void showDeleteDialog(int i) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), android.R.style.Theme_DeviceDefault_Light_Dialog);
        builder.setTitle(getActivity().getString(R.string.deletemagazine_title));
        // The dialog shows read_further_list.get(i), so i must still be a valid index into that
        // list when the dialog opens.
        builder.setMessage(String.format(getActivity().getString(R.string.deletemagazine_confirm), read_further_list.get(i).title));

        builder.setPositiveButton(getActivity().getString(R.string.deletemagazine_ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        removeMagazineData(read_further_list, i);
                        dialog.cancel();
                    }
                });

        builder.setNegativeButton(getActivity().getString(R.string.deletemagazine_cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        builder.show();
    }


    private void removeMagazineData(List<MagazineDetailDto> mMagazineList, int storeNum) {
        MagazineDetailDto magazineDetailDto = mMagazineList.get(storeNum);
        // The magazine folder is deleted before the entry leaves the downloaded list; if the list
        // update fails, the list can still name a magazine whose files are gone.
        File folder = new File(CoreConstant.getMagazineFolder(magazineDetailDto.id));
        FileUtility.deleteDirectory(folder);
        FileUtility.removeDownloadedMagazine(getActivity(), magazineDetailDto);

        // Re-attach the fragment so the shelves are rebuilt
        FragmentTransaction fragTransaction = (getFragmentManager()).beginTransaction();
        fragTransaction.detach(this);
        fragTransaction.attach(this);
        fragTransaction.commit();
    }


    private void magazine_detail_screen(String CurntStoreID, boolean lastadded, boolean personel) {


        Log.e("HomeFragment", "Sent MagazineID:" + CurntStoreID);

        Log.e("HomeFragment", " lastAdded type: " + lastadded);
        Log.e("HomeFragment", "personel type: " + personel);
        CoreKIWIActivity.checkAdScreenCount();
        // The outer loop looks up the same source list on every store pass except the "all"
        // fallback, which is read per store index j. The first id match opens the detail screen
        // and returns.
        List<StoreDto> listing = FileUtility.getStores(Core.getInstance().getCoreSetup().getAppContext());

        String type;
        if (listing != null) {
            Log.e("HomeFragment", "listing size " + listing.size());
            for (int j = 0; j < listing.size(); j++) {
                if (personel || lastadded) {
                    if (lastadded) {
                        type = "lastadded";

                        magazine = FileUtility.getmagazine_lastadded(getActivity());
                    } else {


                        type = "personel";
                        Log.e("HomeFragment", "personel");
                        magazine = FileUtility.getpersonal_listing(getActivity());
                        Log.e("HomeFragment", "magazine size: " + magazine.size());
                    }
                } else {

                    type = "downloaded";
                    magazine = FileUtility.getDownloadedMagazineList(getActivity());
                    // getDownloadedMagazineList may return null, which makes the size call here
                    // throw before the "all" fallback below can run.
                    Log.e("HomeFragment", "downloaded::" + magazine.size());

                }
                // A null result from the chosen source switches to the per-store "all" list for
                // store j.
                if (magazine == null) {
                    Log.e("HomeFragment", "all");
                    type = "all";
                    magazine = FileUtility.getmagazine(getActivity(), j);
                }
                if (magazine != null) {
                    Log.d("mytag", "magazine_detail_screen: magazine Size: " + magazine.size());
                    for (int i = 0; i < magazine.size(); i++) {
                        String MagId1 = String.valueOf(magazine.get(i).id);
                        if (MagId1.equals(CurntStoreID)) {
                            Log.e("HomeFragment", "MagazineID" + MagId1);

                            call_magazinedetail(i, j, true, lastadded, personel, type, magazine.get(i));

                            return;
                        }
                    }
                } else {
                    Log.d("mytag", "magazine_detail_screen: Magazine List NULL ");
                }
            }
        }
        // listing is null when no stores are saved, and listing.size() then throws unless personel
        // is false. An empty store list with personel set searches the personal list alone.
        if (personel && listing.size() == 0) {
            List<MagazineDetailDto> magazineList = FileUtility.getpersonal_listing(getActivity());
            for (int i = 0; i < magazineList.size(); i++) {
                String MagId1 = String.valueOf(magazineList.get(i).id);
                if (MagId1.equals(CurntStoreID)) {
                    Log.e("HomeFragment", "MagazineID" + MagId1);
                    type = "personel";
                    call_magazinedetail(i, 0, true, lastadded, personel, type, magazineList.get(i));
                    return;
                }
            }
        } else {
            // This is the offline fallback: it always searches the downloaded list and passes
            // store index 0 and false for both lastadded and personel.
            Log.d("mytag", "magazine_detail_screen: start offline.......");
            magazine = FileUtility.getDownloadedMagazineList(getActivity());
            Log.e("HomeFragment", "downloaded::" + magazine.size());
            for (int i = 0; i < magazine.size(); i++) {
                String MagId1 = String.valueOf(magazine.get(i).id);
                if (MagId1.equals(CurntStoreID)) {
                    Log.e("HomeFragment", "MagazineID" + MagId1);
                    type = "downloaded";
                    call_magazinedetail(i, 0, true, false, false, type, magazine.get(i));
                    return;
                }
            }
        }


    }


    private void checkDownloadingStatus(final MagazineDetailDto magazineObj, final TextView textview, final TextView bg, final ImageView iv,
                                        final LinearLayout llv, final LinearLayout ll_download_or_not, final int id, final int imgid, LinearLayout loader) {
        try {
            Context context = Core.getInstance().getCoreSetup().getAppContext();
            HashMap downloadMagazineHashmap = FileUtility.getDownloadMagazineHashmap(context);
            final Handler mHandler = new Handler(Looper.getMainLooper());
            // A magazine already in the download map only gets the "downloading" label; no price
            // check or price request is started for it.
            if (downloadMagazineHashmap != null && downloadMagazineHashmap.containsKey("magazine_" + magazineObj.id)) {
                textview.setText(R.string.downloading);
                textview.setText(R.string.downloading);

            } else {
                // A newPrice of "-1" or null means no price is known yet, so the cell is drawn
                // without a price first and a price request is scheduled; any other value is taken
                // as a known price.
                if (magazineObj.newPrice != null && !magazineObj.newPrice.equals("-1")) {
                    setValidText(magazineObj, true, textview, bg, iv, llv, ll_download_or_not, id, imgid);
                } else {
                    setValidText(magazineObj, false, textview, bg, iv, llv, ll_download_or_not, id, imgid);
                    if (InternetUtility.isInternetAvailable(getActivity())) {


                        // The 3100 ms wait runs on a worker thread and the request is then posted
                        // back to the main looper, so the UI thread is never blocked and the
                        // service is started from the main thread.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Thread.sleep(3100);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                mHandler.post(new Runnable() {

                                    @Override
                                    public void run() {
                                        getUpdatedPrice(magazineObj, textview, bg, iv, llv, ll_download_or_not, id, imgid);
                                    }
                                });

                            }
                        }).start();
                    }

                }
            }


        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    private void getUpdatedPrice(final MagazineDetailDto magazineObj, final TextView textView, final TextView bg, final ImageView iv,
                                 final LinearLayout llv, final LinearLayout ll_download_or_not, final int id, final int imgid) {
        // This handler takes the reply from GetPriceService through the Messenger; the reply
        // bundle carries "download_object", "id" and "imgid", and id and imgid fall back to -1
        // when absent.
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Bundle bundle = msg.getData();
                MagazineDetailDto downloadMagazine = (MagazineDetailDto) bundle.get("download_object");
                final int id = bundle.getInt("id", -1);
                final int imgid = bundle.getInt("imgid", -1);
                Log.d("upid", downloadMagazine.id + " " + magazineObj.id);
                Log.d("upid", downloadMagazine.newPrice + " " + magazineObj.newPrice);
                // The new price is copied onto the shown object, so a later checkDownloadingStatus
                // for the same object takes the known-price branch and sends no second request.
                magazineObj.newPrice = downloadMagazine.newPrice;
                setValidText(downloadMagazine, true, textView, bg, iv, llv, ll_download_or_not, id, imgid);

            }
        };
        try {
            // The worker thread only posts back to the main looper, so the intent is built and the
            // service started on the main thread; the thread itself does no other work.
            final Handler mHandler = new Handler(Looper.getMainLooper());
            new Thread(new Runnable() {
                @Override
                public void run() {
                    mHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            try {
                                // getContext() and getActivity() can be null once the fragment is
                                // detached; the empty catch drops that failure and the price is
                                // simply not refreshed.
                                Intent intent = new Intent(getContext(), GetPriceService.class);
                                intent.putExtra("messenger", new Messenger(handler));
                                // A position of -1 goes with a request that names the magazine
                                // only through the "download_object" extra.
                                intent.putExtra("magazine_position", -1);
                                intent.putExtra("download_object", magazineObj);
                                // The view ids go out with the request and come back in the reply
                                // bundle, so the reply can be matched to the cell that asked for
                                // it.
                                intent.putExtra("id", id);
                                intent.putExtra("imgid", imgid);
                                getActivity().startService(intent);
                            } catch (Exception e) {

                            }
                        }
                    });

                }
            }).start();


        } catch (Exception ex) {

        }
    }

}
