package com.jaldatix.storyboardKIWI.fragments;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.article.Article;
import com.ee.jaldatix.core.dto.article.DynamicPage;
import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.ee.jaldatix.core.dto.magazine.MagazineFilter;
import com.ee.jaldatix.core.dto.store.Store;
import com.ee.jaldatix.core.dto.store.StoreDto;
import com.ee.jaldatix.core.interfaces.OnMagazineContentDownloadListener;
import com.ee.jaldatix.core.interfaces.OnPossitiveAlertClickListener;
import com.ee.jaldatix.core.task.CommonLooperThread;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.FileUtility;
import com.example.KIWI.R;
import com.jaldatix.storyboardKIWI.CoreKIWIActivity;
import com.jaldatix.storyboardKIWI.constants.KIWIConstants;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Home screen showing the stores and their magazine lists.
 */
public class HomeFragment extends Fragment implements View.OnClickListener, Store.OnStoreLoadedListener,
        Article.Onmagazineloaded, MagazineFilter.OnMagazineFilterLoadedListener,
        Article.OnArticleLoadedListener, Store.OnlastAddedListener,
        Store.OnPersonalListListener, Article.Onmagazinecontentloaded  , Article.OnmagazineloadedExtended
        ,OnMagazineContentDownloadListener, DynamicPage.OnFeedApiLoadListner,DynamicPage.OnFeedListApiLoadListner {

    private LinearLayout ll_all_magazine;
    private LinearLayout last_add_linear;

    private List<StoreDto> mStoresList_magazine;
    private List<StoreDto> mStoresList;
    private int count = 0;
    private int more=8;
    private boolean failedDueToNetworkError = false;
    List<MagazineDetailDto> magazine = new ArrayList<>();
    List<MagazineDetailDto> all_magazines = new ArrayList<>();
    Map<String, List<MagazineDetailDto>> dictionary=new HashMap<String, List<MagazineDetailDto>>();
    Dialog myLoader;

    Boolean failedDueToNetworkErrorMod = false;


    View view1;
    ArrayList<View> v=new ArrayList<>();
    @Override
    public void onClick(View v) {

        int view_id = v.getId();
        /**
         * Clicks on the "more" items are ignored here; other items are handled by the section
         * named in their tag. When the item reads as "Read", the magazine is opened directly.
         */
        if (view_id == R.id.red_futher_item_more || view_id == R.id.subscription_more ) {

        } else {
            if (v.getTag() != null && !v.getTag().equals("")) {
                String str1 = (String) v.getTag();
                // contains() is checked in the order "all", "last", "personal", so a tag holding
                // more than one of these words goes to the first branch that matches.
                if (str1.contains("all")) {
                    str1 = (String) v.getTag();
                    String[] tags = str1.split(",");
                    // Tags are comma-separated; part 0 is the position in the stored list and, for
                    // "last" and "personal" items, part 2 is the magazine id. A tag with fewer
                    // parts throws ArrayIndexOutOfBoundsException here.
                    String pos = tags[0];
                    String index = tags[1];
                    Log.e("HomeFragment", "MagazineID" + str1);
                    Log.e("HomeFragment", "MagazineID" + str1);
                    // The "all" branch always passes a null magazine object, so the new single
                    // brand detail screen gets a null "MagazineDetailObj" argument from this path.
                    call_magazinedetail(0, Integer.parseInt(pos), true, false, false, "all", null);
                } else if (str1.contains("last")) {

                    str1 = (String) v.getTag();
                    String[] tags = str1.split(",");
                    String pos = tags[0];
                    String id = tags[2];


                    String Tag = String.valueOf(v.getContentDescription());
                    Log.e("HomeFragment", "onClick: Read" + Tag);

                    // A content description equal to the "read" string marks an item already on
                    // the device, so it opens straight away instead of going to the detail screen.
                    // Tag part 0 indexes the list stored by getmagazine_lastadded, so that list
                    // must keep the order the row was built in.
                    if (Tag.equals(getString(R.string.read))) {
                        List<MagazineDetailDto> magazineDetailDtos = FileUtility.getmagazine_lastadded(getActivity());
                        CommonUtility.openMagazine(getActivity(), magazineDetailDtos.get(Integer.parseInt(pos)).id, CoreConstant.getMagazineFolder(), "0");
                    } else {
                        magazine_detail_screen(id, true, false);
                    }
                } else if (str1.contains("personal")) {

                    str1 = (String) v.getTag();
                    String[] tags = str1.split(",");
                    String pos = tags[0];
                    String id = tags[2];

                    String Tag = String.valueOf(v.getContentDescription());
                    Log.e("HomeFragment", "onClick: Read" + Tag);
                    if (Tag.equals(getString(R.string.read))) {
                        List<MagazineDetailDto> magazineDetailDtos = FileUtility.getpersonal_listing(getActivity());
                        CommonUtility.openMagazine(getActivity(), magazineDetailDtos.get(Integer.parseInt(pos)).id, CoreConstant.getMagazineFolder(), "0");
                    } else {
                        magazine_detail_screen(id, false, true);
                    }
                } else {
                    String[] tags = str1.split(",");
                    String pos = tags[0];

                    int pass_pos = Integer.parseInt(pos);
                    String Tag = String.valueOf(v.getContentDescription());
                    Log.e("HomeFragment", "onClick: Read" + Tag);
                    if (Tag.equals(getString(R.string.read))) {
                        // Read
                        List<MagazineDetailDto> magazineDetailDtos = FileUtility.getDownloadedMagazineList(getActivity());
                        // The downloaded list can be null, in which case the click does nothing.
                        // An index beyond its size still throws.
                        if (magazineDetailDtos != null) {
                            CommonUtility.openMagazine(getActivity(), magazineDetailDtos.get(pass_pos).id, CoreConstant.getMagazineFolder(), "0");
                        }
                    }
                }
            }
        }
    }

    /**
     * call this function when we want to call magazine detail screen
     * @param pos,  which index if of magazine
     * @param index , index of the clicked item
     * @param getmagazine , passed on to the old magazine detail screen
     * @param lastAdded ,is used for last magazine list
     * @param personel, is used for personel for of magazine
     * @param type, type is used to find out which screen calls (all, downloaded, ...)
     * @param magazineDetailDto, this is the selected magazine object which need to open in S-B
     *
     */
    private void call_magazinedetail(Integer pos , int index, boolean getmagazine,
                                     boolean lastAdded, boolean personel, String type, MagazineDetailDto magazineDetailDto) {
        Log.d("mytag", "call_magazinedetail_screen: Home " + getActivity());
        Log.d("mytag", "call_magazinedetail: pos: "+pos + "  index: "+index);
        Log.d("mytag", "call_magazinedetail: type: "+ type + "  index: "+index);
        // Only "all" clicks count toward the ad screen, so other types open the detail without
        // touching that count.
        if(type.equals("all")){
            CoreKIWIActivity.checkAdScreenCount();
        }

        // The global flag picks the screen: "downloaded" goes to the edition detail, every other
        // type goes to the new single brand detail, and when the flag is off the old detail screen
        // gets the full flag set.
        if (KIWIConstants.showNewSingleBrandView){
            if (type.equals("downloaded")){
                openNewSingleBrandEditionDetail(pos, index, magazineDetailDto,type);
            }else{
                callNewMagazineDetailSB(pos, index, magazineDetailDto, type);
            }
        }else{
            callOldMagazineDetail(pos, index, getmagazine, lastAdded, personel,type);
        }


    }

    /**
     * Opens the old magazine detail screen.
     * @param pos
     * @param index
     * @param getmagazine
     * @param lastAdded
     * @param personel
     * @param type
     */
    private void callOldMagazineDetail(Integer pos, int index, boolean getmagazine, boolean lastAdded, boolean personel, String type) {
        try{
            FragmentManager supportFragmentManager = getFragmentManager();
            FragmentTransaction transaction = supportFragmentManager.beginTransaction();
            Fragment fragment = new MagazineDetailFragmentKIWI(pos, index, getmagazine, lastAdded, personel, type);

            // The fragment is added over the content layout, not replaced, and pushed on the back
            // stack under "MDetail", so Back returns to this screen with its state kept.
            transaction.add(CoreKIWIActivity.getkiwicontent_layout(), fragment, "MDetail");
            transaction.addToBackStack("MDetail");
            transaction.commit();
        }catch (Exception e){
            e.printStackTrace();
            Log.d("mytag", "magazine_detail_screen: EXC: "+e);
        }
    }


    /**
     * This method will open the Single brand detail edition in full screen view,
     *
     * @param pos               index
     * @param index             clicked item
     * @param magazineDetailDto Object to be shared
     */
    private void callNewMagazineDetailSB(Integer pos, int index, MagazineDetailDto magazineDetailDto, String filterTag) {
        try {
            SigleBrandDetailFragment fragment = new SigleBrandDetailFragment();

            //check if this fragment is already open somehow
            Fragment fragment1 = getActivity().getSupportFragmentManager().findFragmentById(CoreKIWIActivity.getkiwicontent_layout());

            Bundle bundle = new Bundle();
            Log.d("mytag", "callNewMagazineDetailSB: POS::"+pos);
            bundle.putSerializable("MagazineDetailObj", magazineDetailDto);
            // putInt unboxes pos, so a null pos throws here, and the catch below swallows that
            // exception.
            bundle.putInt("POS", pos);
            bundle.putInt("Index", index);
            bundle.putString("Type", filterTag);


            if (!(fragment1 instanceof SigleBrandDetailFragment)) {
                FragmentManager supportFragmentManager = getActivity().getSupportFragmentManager();
                FragmentTransaction transaction = supportFragmentManager.beginTransaction();

                fragment.setArguments(bundle);
                transaction.add(CoreKIWIActivity.getkiwicontent_layout(), fragment);
                transaction.addToBackStack("sbDetail");
                transaction.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "openEditionDetailSingleBrand: Exc: " + e);
        }
    }

    /**
     * This method will open new S-B view
     * it will check the flag of showTabsSingleBrand and accordingly show the fragment
     */
    private void callNewSingleBrandView() {
        try {
            Fragment fragment = getActivity().getSupportFragmentManager()
                    .findFragmentById(CoreKIWIActivity.getkiwicontent_layout());

            if (KIWIConstants.showTabsSingleBrand) {
                // Both branches add a SingleBrandTabFragment, but they test for different types
                // already on screen.
                if (!(fragment instanceof SingleBrandTabFragment)) {
                    ((CoreKIWIActivity) getActivity()).setFragment_layout(new SingleBrandTabFragment(), true, null);
                }
            } else {
                if (!(fragment instanceof NewSingleBrandViewFragment)) {
                    ((CoreKIWIActivity) getActivity()).setFragment_layout(new SingleBrandTabFragment(), true, null);
                }
            }


            // The bottom tab is set to NONE even when no new fragment was added.
            CoreConstant.CurrentActiveTab = CoreConstant.ArticleBottomTab.NONE;
        } catch (Exception e) {
            Log.d("mytag", "openNewSingleBrandView: Exc: " + e);
        }
    }

    /**
     * this method starts loading the edition filters
     */
    private void loadAllData() {
        MagazineFilter.startLoadingFilters(MagazineFilter.CategoryType.EDITION, this);
    }

    /**
     * This callback returns the loaded magazine list of the current store.
     *
     * @param magazine all magazine list in store
     */

    @Override
    public void Onmagazineloaded(List<MagazineDetailDto> magazine) {
     // magazine.size() is read here, before the null check further down, so a null list throws at
     // this line and the retry dialog below is never reached.
     Log.d("write", "Onmagazineloaded: HOME "+magazine.size());

        all_magazines = magazine;
        Log.d("mytag", "Onmagazineloaded: All Magazine:::"+ all_magazines.size());

       for (int i = 0; i < magazine.size(); i++) {
           Log.d("write", "Onmagazineloaded: ID: "+magazine.get(i).id);
           Log.d("write", "Onmagazineloaded: Title:: "+magazine.get(i).title);
           Log.d("write", "Onmagazineloaded: storeTitle:: " +magazine.get(i).storeTitle);
       }

        // After one failure, later results are dropped until the user answers the retry dialog,
        // which clears the flag. This keeps the alert from being shown once per store.
        if(failedDueToNetworkError){return;}

        if (magazine == null) {

            failedDueToNetworkError=true;


            CommonUtility.showAlert(view1.getContext(), getResources().getString(R.string.retryTitle), getResources().getString(R.string.retryMessage), getResources().getString(R.string.retryPossitiveText), getResources().getString(R.string.retryNegativeText), new OnPossitiveAlertClickListener() {
                @Override
                public void onPossitiveButtonClicked() {
                    failedDueToNetworkError = false;
                    if (myLoader != null) {
                        myLoader.dismiss();
                    }
                    // Retry detaches and then reattaches this fragment, which rebuilds its view
                    // and starts the loading again.
                    getFragmentManager().beginTransaction()
                            .detach(HomeFragment.this)
                            .attach(HomeFragment.this)
                            .commit();



                }

                @Override
                public void onNegativeButtonClicked() {
                    failedDueToNetworkError = false;

                    if (myLoader != null) {
                        myLoader.dismiss();
                    }

                }
            });

            return;
        }
        // The list is written under slot count, the running number of stores answered so far. The
        // rows therefore assume the replies arrive in store order.
        FileUtility.writemagazine(getActivity(), magazine, count);

        for (int i = 0; i < magazine.size(); i++) {
            Log.e("trimmer", "" + magazine.get(i).id);
        }
        List<MagazineDetailDto> magazineDetailDtos = FileUtility.getmagazine(getActivity(), count);
        ll_all_magazine.removeAllViews();


        if (!KIWIConstants.hideAllMagazine && magazineDetailDtos != null && magazineDetailDtos.size() > 0) {


            set_all_magazine(ll_all_magazine, count);


        }
        count++;



        // After the last store, the last-added list is saved in slot n and the personal list in
        // slot n+1, where n is the store count. For 3 stores that gives slots 3 and 4.
        if (count == mStoresList_magazine.size()) {


            magazineDetailDtos = FileUtility.getmagazine_lastadded(getActivity());
            FileUtility.writemagazine(getActivity(), magazineDetailDtos, count);
            magazineDetailDtos = FileUtility.getpersonal_listing(getActivity());
            FileUtility.writemagazine(getActivity(), magazineDetailDtos, count + 1);



            // The loader closes 2 seconds after the last store instead of right away, which gives
            // the rows time to be drawn first.
            new android.os.Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    if (myLoader != null) {
                        myLoader.dismiss();
                    }
                }

            }, 2000);

        }

    }

    public void OnmagazineloadedEditiesStyle(final List<MagazineDetailDto> magazine) {
        FileUtility.writemagazine(getActivity(), magazine, count);



        // An empty or null reply draws no row but still advances count. setdata advances count
        // itself, so count reaches the store total either way.
        if(magazine!=null && magazine.size()>0)
            setdata(mStoresList_magazine,magazine);
        else
            count++;


        if (count == mStoresList_magazine.size()) {

            new android.os.Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (myLoader != null) {
                        myLoader.dismiss();
                    }
                }

            }, 2000);

        }



    }

    @Override
    public void Onmagazineloaded(List<MagazineDetailDto> magazine, int index) {
        Log.d("write", "Onmagazineloaded: "+magazine.size());
        for (int i = 0; i < magazine.size(); i++) {
            Log.d("write", "Onmagazineloaded: ID: "+magazine.get(i).id);
            Log.d("write", "Onmagazineloaded: Title:: "+magazine.get(i).title);
        }
        // Once a null reply sets the Mod flag, later replies are ignored. Because dictionary then
        // never fills, the batch is only cleared by a reload.
        if(failedDueToNetworkErrorMod){return;}

        if(KIWIConstants.showOnlyFirstHorizontalListInHomeOfEdititesScreen){
            OnmagazineloadedEditiesStyle(magazine);
            return;
        }
        Log.e("index-finder",""+index);
        if (magazine == null) {

           failedDueToNetworkErrorMod=true;

        }
        // Replies can arrive in any order, so each one is stored under its store index. They are
        // handled only once every store has answered.
        dictionary.put(""+index,magazine);

        // handle the results in store order once every store has answered
        if (dictionary.size() == mStoresList_magazine.size()) {

            failedDueToNetworkErrorMod = false;
            // The loop reads the keys "0" to "size-1", so the indexes have to be 0-based and
            // without gaps. A duplicate index overwrites its slot and holds the batch back.
            for (int i=0;i<dictionary.size();i++){
                OnmagazineloadedLoop(dictionary.get(""+i),i);
            }
            dictionary.clear();
            }
        }


    void OnmagazineloadedLoop(List<MagazineDetailDto> magazine, int index) {

        // This shares the failedDueToNetworkError flag with the single-store path, so a failure on
        // one side also silences the other until the dialog is answered.
        if(failedDueToNetworkError){return;}

        if (magazine == null) {

            failedDueToNetworkError=true;


            CommonUtility.showAlert(view1.getContext(), getResources().getString(R.string.retryTitle), getResources().getString(R.string.retryMessage), getResources().getString(R.string.retryPossitiveText), getResources().getString(R.string.retryNegativeText), new OnPossitiveAlertClickListener() {
                @Override
                public void onPossitiveButtonClicked() {
                    failedDueToNetworkError = false;
                    if (myLoader != null) {
                        myLoader.dismiss();
                    }
                    getFragmentManager().beginTransaction()
                            .detach(HomeFragment.this)
                            .attach(HomeFragment.this)
                            .commit();



                }

                @Override
                public void onNegativeButtonClicked() {
                    failedDueToNetworkError = false;

                    if (myLoader != null) {
                        myLoader.dismiss();
                    }

                }
            });

            return;
        }

        Log.d("write", "OnmagazineloadedLoop: Before Write Home ");
        FileUtility.writemagazine(getActivity(), magazine, index);

        for (int i = 0; i < magazine.size(); i++) {
            long ID = magazine.get(i).id;
        }
        // All rows are cleared before each store is drawn, and set_all_magazine is then called for
        // that index alone.
        ll_all_magazine.removeAllViews();
        List<MagazineDetailDto> magazineDetailDtos = FileUtility.getmagazine(getActivity(), index);


             if ( magazineDetailDtos != null && magazineDetailDtos.size() > 0) {
                set_all_magazine(ll_all_magazine, index);


        }
        count++;
        index++;

        // index is the store position plus one, so the extra lists are written only after the last
        // store in order. For 3 stores that is slots 3 and 4, and the loader closes after 1 second
        // here.
        if (index == mStoresList_magazine.size()) {


            magazineDetailDtos = FileUtility.getmagazine_lastadded(getActivity());
            FileUtility.writemagazine(getActivity(), magazineDetailDtos, index);
            magazineDetailDtos = FileUtility.getpersonal_listing(getActivity());
            FileUtility.writemagazine(getActivity(), magazineDetailDtos, index + 1);



            new android.os.Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    if (myLoader != null) {
                        myLoader.dismiss();
                    }
                }

            }, 1000);

        }

    }

    /**
     * Adds one horizontal list row for the given magazines, with a "more" link when the list
     * holds more items than shown.
     */
    private void setdata(List<StoreDto> stores, List<MagazineDetailDto> articles) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.home_listview_item, null);
        TextView txtTitle = (TextView) view.findViewById(R.id.listview_item_title);
        final TextView txtmore = (TextView) view.findViewById(R.id.listview_item_more);
        final HorizontalScrollView scrollview_main = (HorizontalScrollView) view.findViewById(R.id.scrollview_main);
        final LinearLayout hlv_ll = (LinearLayout) view.findViewById(R.id.hlv_ll);

        if (!getResources().getString(R.string.show_only_first_item_of_edities_header).trim().equals("")) {
            txtTitle.setText(getResources().getString(R.string.show_only_first_item_of_edities_header).trim());
        }
        if (KIWIConstants.showOnlyFirstHorizontalListInEdititesScreen
                && !getResources().getString(R.string.custome_editites_first_row_string).trim().equals("")) {
            txtTitle.setText(getResources().getString(R.string.custome_editites_first_row_string));
        }

        // A "more" link appears only when there are more than `more` (8) items. Its tag and the
        // row's tag both hold count, which is the slot to read back from storage.
        if (articles.size() > more) {
            txtmore.setText(getResources().getString(R.string.content_meer));
            txtmore.setTag(count);
            hlv_ll.setTag(count);
            txtmore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (Integer) v.getTag();
                    List<MagazineDetailDto> magazineDetailDtos = FileUtility.getmagazine(getActivity(), position);
                    int childCount = hlv_ll.getChildCount();
                    // The link is blanked once fewer than 8 items remain beyond the views already
                    // shown, so no further page is offered.
                    if (magazineDetailDtos.size() - childCount < more) {
                        txtmore.setText("");
                    }
                    // The last child is taken out before the row's own click handler appends the
                    // next page. The row click is fired through performClick so that both paths
                    // run the same code.
                    hlv_ll.removeViewAt(hlv_ll.getChildCount() - 1);
                    hlv_ll.performClick();

                    // The scroll to the right end is delayed by 1 second so the new items have
                    // been laid out before scrolling.
                    new android.os.Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            scrollview_main.fullScroll(View.FOCUS_RIGHT);
                        }

                    }, 1000);
                }
            });
            hlv_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (Integer) v.getTag();
                    LinearLayout layout = (LinearLayout) v.findViewWithTag(position);
                    List<MagazineDetailDto> magazineDetailDtos = FileUtility.getmagazine(getActivity(), position);
                    add_data_magazine_more(magazineDetailDtos, layout);
                }
            });
        }
        last_add_linear.addView(view);
        // count goes up after the row is added, so the tags set above keep the slot that was
        // written before this call.
        count++;
        add_data_magazine_EditiesStyle(articles, hlv_ll, 0, txtmore);
    }

    /**
     * Removes the views whose tag equals the given tag.
     */
    void removeContainsTag(String tag) {
        try {
            Iterator<View> iterator = v.iterator();
            while (iterator.hasNext()) {
                View view = iterator.next();
                Log.d("tagger", view.getTag().toString() + " asd");
                // Only views in v are matched. A view with a null tag throws, and the catch then
                // stops the scan for the remaining views.
                if (view.getTag().toString().equals(tag)) {
                    last_add_linear.removeView(view);
                    iterator.remove();
                }
            }
        } catch (Exception e) {
            Log.d("tagger", "Donwloading Bug");
            e.printStackTrace();
        }
    }


    @Override
    public void onStoreLoaded(final List<StoreDto> storeObjs) {
        Log.d("mytag", "onStoreLoaded:inside ");
        try {
            mStoresList = storeObjs;
            // Both store fields point to the same list, so a later change to one shows up in the
            // other.
            mStoresList_magazine = storeObjs;

            FileUtility.writeStores(Core.getInstance().getCoreSetup().getAppContext(), storeObjs);
            Log.e("store", "onStoreLoaded: writeStores");
            loadAllData();
            // The filter load and the looper thread are started before the null check, so they run
            // even when no stores came back.
            new CommonLooperThread();


            ll_all_magazine.removeAllViews();
            // Stores are saved before this check, so writeStores also gets a null list.
            if (storeObjs == null) return;
            Log.d("store", "onStoreLoaded: mStoresList:"+mStoresList.size());


            int storesSize;
            // When KiwiHomeSingleStore is set, only the first store gets a row, even if more were
            // loaded.
            if (CoreConstant.KiwiHomeSingleStore) {
                storesSize = 1;
            } else {
                storesSize = storeObjs.size();
            }

            Log.d("mytag", "onStoreLoaded: storesSize:: " + storesSize);
            for (int i = 0; i < storesSize; i++) {

                try {
                    Log.d("store", "onStoreLoaded: storeTitle: "+ storeObjs.get(i).storeTitle );
                    set_all_magazine(ll_all_magazine, i);
                } catch (Exception e) {

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "onStoreLoaded: EXC:" + e);
        }

    }


    public void onStoreLoadedReloader() {


        try {
            final Handler handler = new Handler(Looper.getMainLooper());
            ll_all_magazine.removeAllViews();
            // Stores are read from storage on a background thread, and each row is then posted to
            // the main looper, because views may only be changed on the UI thread.
            new Thread(new Runnable()
            {
                public void run(){
                    List<StoreDto> storeObjs = FileUtility.getStores(getActivity());
                    mStoresList = storeObjs;
                    mStoresList_magazine = storeObjs;
                    if (storeObjs != null) {
                        int  storesSize = 1;
                        if (!CoreConstant.KiwiHomeSingleStore){
                            storesSize = storeObjs.size();
                        }

                        for(int i = 0; i < storesSize; i++)
                        {
                            final int finalI = i;
                            handler.post(new Runnable(){
                                public void run(){

                                    set_all_magazine(ll_all_magazine, finalI);
                                }
                            });
                        }
                    }
                }
            }).start();
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "onStoreLoadedReloader: Exc:" + e);
        }

    }
}
