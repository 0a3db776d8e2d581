package com.jaldatix.storyboardKIWI.fragments;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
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
import com.ee.jaldatix.core.dto.magazine.MagazineFilterDto;
import com.ee.jaldatix.core.dto.store.Store;
import com.ee.jaldatix.core.interfaces.OnMagazineContentDownloadListener;
import com.ee.jaldatix.core.utility.FileUtility;
import com.example.KIWI.R;
import com.jaldatix.storyboardKIWI.CoreKIWIActivity;
import com.jaldatix.storyboardKIWI.constants.KIWIConstants;
import com.jaldatix.storyboardKIWI.utility.CommonUtilityKIWI;
import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends Fragment implements View.OnClickListener, Store.OnStoreLoadedListener,
        Article.Onmagazineloaded, MagazineFilter.OnMagazineFilterLoadedListener, Article.OnArticleLoadedListener,
        Store.OnlastAddedListener, Store.OnPersonalListListener, Article.Onmagazinecontentloaded,
        Article.OnmagazineloadedExtended, OnMagazineContentDownloadListener, DynamicPage.OnFeedApiLoadListner,
        DynamicPage.OnFeedListApiLoadListner {

    private LinearLayout last_add_linear;
    private TextView txtmore;
    View view1;
    private boolean personalCreated = false;
    private boolean fontChangeCore = KIWIConstants.FontChangeCore;
    private String[] fontsListCore = KIWIConstants.FontsListCore;
    private  int more= 8;


    private int Count = 0;
    private int imageCount= 25000;
    private boolean LastAddedDataShow = KIWIConstants.LastAddedDataShow;

    private void setdata(final List<MagazineDetailDto> last_added){
        View view= LayoutInflater.from(getActivity()).inflate(R.layout.home_listview_item, null);
        final TextView hlv_header= (TextView)view.findViewById(R.id.listview_item_title);
        final TextView hlv_more= (TextView)view.findViewById(R.id.listview_item_more);
        // Any earlier "latest" row is dropped before the new one is tracked in v and tagged.
        // Otherwise reloading would stack duplicate rows.
        removeContainsTag("latest");
        v.add(view);
        view.setTag("latest");
        final HorizontalScrollView scrollview_main=(HorizontalScrollView) view.findViewById(R.id.scrollview_main);

        // txtmore is shared state, so the most recently built row's "more" label is the one the
        // click handler clears.
        txtmore = hlv_more;
        final LinearLayout hlv_ll  = (LinearLayout)view.findViewById(R.id.hlv_ll);
        hlv_header.setText(getResources().getString(R.string.last_added));
        if (fontChangeCore && fontsListCore.length > 0) {
            if (fontsListCore.length==1) {
                textRegular(hlv_header);
                textRegular(txtmore);

            } else {

                textRegular(txtmore);
                textRegular(hlv_header);
            }
        }
        // The "more" controls are wired only when the list has more than `more` (8) entries. With
        // 8 or fewer, every item is shown and no paging listener exists.
        if(last_added.size()> more){
            hlv_more.setText(getResources().getString(R.string.content_meer));
            // add_data_magazine_more reads this tag back as an Integer. It has to be set before
            // the list listener can fire.
            hlv_ll.setTag(new Integer(0));
            hlv_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    List<MagazineDetailDto> last_added = FileUtility.getmagazine_lastadded(getActivity());
                    int xy = hlv_ll.getChildCount();
                    // Hides the "more" label when fewer than one batch remains beyond what is
                    // shown. The child count still includes the trailing "more" cell at this
                    // point, so the difference is one less than the number of unshown items.
                    if (last_added.size()- xy <more){
                        txtmore.setText("");
                    }
                    // Removes the trailing "more" cell before the next batch is appended. The
                    // click below relies on the last child being that cell, so this must run
                    // first.
                    hlv_ll.removeViewAt(hlv_ll.getChildCount()-1);
                    // Appending is triggered through the list's own click listener, which reads
                    // the start index from the list's tag. That tag is set to 0 in setdata.
                    hlv_ll.performClick();

                    // Waits a second so the new cells can be laid out before scrolling to the
                    // right end. An earlier scroll would stop at the old width.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            scrollview_main.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
                        }
                    }, 1000);
                }
            });
            hlv_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The list's tag is the Integer 0, and findViewWithTag also checks the view
                    // itself. This lookup therefore returns hlv_ll unless a descendant carries an
                    // equal Integer tag.
                    LinearLayout ll= (LinearLayout)view.findViewWithTag(new Integer((int) view.getTag()));
                    List<MagazineDetailDto> last_added = FileUtility.getmagazine_lastadded(getActivity());
                    add_data_magazine_more(last_added,ll);
                }
            });
        }
        last_add_linear.addView(view);
        add_data_magazine(last_added, hlv_ll, hlv_more);
    }
    /**
     * Appends the next batch of cells starting at the current child count, which serves as the
     * next list index. If more items remain afterwards, it also appends a new "more" cell.
     */
    private void add_data_magazine_more(final List<MagazineDetailDto> last_added, final LinearLayout hlv_ll){
        Log.d("mytag", "add_data_magazine_more: ");
        int pos= hlv_ll.getChildCount();
        int Count1=last_added.size();
        int end=0;
        // The end index is exclusive. For example, with 30 items and pos 7 there are 23 remaining,
        // which is more than 8, so end is 14 and 7 items are added. This keeps one slot for the
        // "more" cell, so each row stays at `more` cells.
        if ((Count1-pos)> more){
            end= ((pos+ more)-1);
        }else {
            // When 8 or fewer items remain, all of them are added and no "more" cell follows.
            end=last_added.size();
        }
        for(int k=pos; k<end ;k++){
            View view =null;
            if (!KIWIConstants.homeFragmentOnlyImageCell) {
                 view= LayoutInflater.from(getActivity()).inflate(R.layout.horizontal_listview_item, null);
            }else{
                 view= LayoutInflater.from(getActivity()).inflate(R.layout.horizontal_listview_item_only_image, null);
            }
            // Count and imageCount grow across every list built by this fragment. View ids
            // assigned from them stay distinct per cell. imageCount starts at 25000 so its ids
            // stay apart from the small Count ids.
            Count = Count + 1;
            imageCount = imageCount + 1;
            hlv_ll.addView(view);
            RelativeLayout linear =(RelativeLayout)view.findViewById(R.id.rl_kiwi_magazine);
            ImageView imageView= (ImageView)view.findViewById(R.id.list_item_hlv);
            if(KIWIConstants.RemoveBackgroundMagazines){
                linear.setBackgroundResource(0);
                RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
                rl.setMargins(0, 0, 0, 0);
                imageView.setLayoutParams(rl);
            }
            final TextView textview=(TextView) view.findViewById(R.id.hlv_item_text_type);
            // The id is changed after inflation, so this text view can no longer be found by its
            // layout id. checkDownloadingStatus receives the new id instead.
            textview.setId(Count);
            final TextView bg=(TextView) view.findViewById(R.id.hlv_item_text_bg);
            if (fontChangeCore && fontsListCore.length > 0){
                if (fontsListCore.length==1){
                    textRegular(bg);
                    textRegular(textview);
                }else {
                    textRegular(textview);
                    textBold(bg);
                }
            }
            final ImageView iv = (ImageView)view.findViewById(R.id.imageview_bg);
            // Same as above for the background image. The new id is passed on so the download
            // status can update this exact cell.
            iv.setId(imageCount);
            RelativeLayout rl_downloading = (RelativeLayout) view.findViewById(R.id.relativeLayout_item);
            final LinearLayout ll_download_or_not = (LinearLayout)view.findViewById(R.id.ll_download_or_not);
            final LinearLayout loader = (LinearLayout)view.findViewById(R.id.loader);
            final String urlString = last_added.get(k).thumbnail;
            final MagazineDetailDto magazineObj =  last_added.get(k);
            checkDownloadingStatus(magazineObj,textview, bg, iv, hlv_ll, ll_download_or_not,textview.getId(),imageCount,loader);
            hlv_height = textview.getHeight();
            // The tag format "index,id" is split on the comma when clicked, and only the id part
            // is used to open the detail screen.
            imageView.setTag(k+","+magazineObj.id);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String p = (String) view.getTag();
                    String[] separated = p.split(",");
                    String name = separated[0];
                    String id= separated[1];
                    magazine_detail_screen(id,true,false);
                }
            });
            // The tag format "index,last,id" marks the cell as part of the last-added list for
            // this fragment's shared onClick handler.
            ll_download_or_not.setTag(k+",last,"+magazineObj.id);
            ll_download_or_not.setOnClickListener(this);
            CommonUtilityKIWI.cacheLoadingImage(getActivity(),String.valueOf(last_added.get(k).id),imageView);
        }

        Log.d("mytag", "add_data_magazine_more: Count1:"+Count1+" Pos:"+pos+" More:"+ more);
        // This uses the same test as the loop bound, so a "more" cell is added exactly when the
        // loop stopped short of the end of the list.
        if ((Count1-pos)> more){

            // pos is captured for the click handler, which uses it as a fallback key if the
            // last-added file yields null.
            final int pos1= pos;
            View view =null;
            if (!KIWIConstants.homeFragmentOnlyImageCell){
                 view= LayoutInflater.from(getActivity()).inflate(R.layout.more_layout, null);
            }else{
                 view= LayoutInflater.from(getActivity()).inflate(R.layout.more_layout_only_image, null);
            }
            RelativeLayout linear =(RelativeLayout)view.findViewById(R.id.relativeLayout_item);
            final TextView textview=(TextView) view.findViewById(R.id.hlv_item_text_type);
            final ImageView imageView= (ImageView)view.findViewById(R.id.list_item_hlv);
            if (KIWIConstants.showMagazinecustomTitles){
                Log.d("mytag", "add_data_magazine: set padding.........");
                textview.setLines(2);
                textview.setGravity(Gravity.CENTER);
                hlv_ll.setPadding(0,10,0,0);
            }
            linear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    List<MagazineDetailDto> last_added = FileUtility.getmagazine_lastadded(getActivity());
                    if (last_added == null){
                        last_added= FileUtility.getmagazine(getActivity(),pos1);
                    }else {
                        Log.d("mytag", "add_data_magazine_more List Not NULL: ");
                    }
                    if (last_added != null){
                        int xy = hlv_ll.getChildCount();
                        int totlaChilds = last_added.size();
                        if (totlaChilds - xy < more){

                        }
                    }
                    // As in setdata, the "more" cell removes itself and then re-triggers the list
                    // click, so the next batch starts at the new child count.
                    hlv_ll.removeViewAt(hlv_ll.getChildCount()-1);
                    hlv_ll.performClick();
                }
            });
            hlv_ll.addView(view);

        }
    }
    /**
     * Builds the first batch for an editions row. pos is the row's category key, stored in cell
     * tags and in the "more" cell tag so later clicks reload the same category.
     */
    private void add_data_magazine_EditiesStyle(final List<MagazineDetailDto> last_added, final LinearLayout hlv_ll,
                                                final int pos, final TextView hlv_more){
        int Count1=last_added.size();
        int end=0;
        // Shows `more` − 1 cells when the list is longer. The last slot goes to the "more" cell,
        // so with 20 items, 7 magazines plus 1 "more" cell are shown.
        if (Count1 > more){
            end=  more -1;
        }else {
            end=last_added.size();
        }
        for(int k=0; k< end ; k++){
            View view=null;
            if (!KIWIConstants.EditiesFragmentOnlyImageCell) {
                 view= LayoutInflater.from(getActivity()).inflate(R.layout.horizontal_listview_item, null);
            }else{
                 view= LayoutInflater.from(getActivity()).inflate(R.layout.horizontal_listview_item_only_image, null);
            }

            Count = Count + 1;
            imageCount = imageCount + 1;
            hlv_ll.addView(view);
            final ImageView imageView= (ImageView)view.findViewById(R.id.list_item_hlv);
            RelativeLayout linear =(RelativeLayout)view.findViewById(R.id.rl_kiwi_magazine);
            if(KIWIConstants.RemoveBackgroundMagazines){
                linear.setBackgroundResource(0);
                RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
                rl.setMargins(0, 0, 0, 0);
                imageView.setLayoutParams(rl);
            }
            final TextView textview=(TextView) view.findViewById(R.id.hlv_item_text_type);
            textview.setId(Count);
            final TextView bg=(TextView) view.findViewById(R.id.hlv_item_text_bg);
            final ImageView iv = (ImageView)view.findViewById(R.id.imageview_bg);
            iv.setId(imageCount);
            RelativeLayout rl_downloading = (RelativeLayout) view.findViewById(R.id.relativeLayout_item);
            final LinearLayout ll_download_or_not = (LinearLayout)view.findViewById(R.id.ll_download_or_not);
            final String urlString = last_added.get(k).thumbnail;
            final MagazineDetailDto magazineObj =  last_added.get(k);
            LinearLayout loader = (LinearLayout)view.findViewById(R.id.loader);
            checkDownloadingStatus(magazineObj,textview, bg, iv, hlv_ll, ll_download_or_not,Count,iv.getId(),loader);
            // The tag "index,pos" is parsed by magazine_detail_screen(View) as two integers, so
            // both parts must stay numeric.
            textview.setTag(k+","+pos);
            imageView.setTag(k+","+pos);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    magazine_detail_screen(view);
                }
            });
            ll_download_or_not.setTag(k+","+pos);
            ll_download_or_not.setOnClickListener(this);
            CommonUtilityKIWI.cacheLoadingImage(getActivity(),String.valueOf(last_added.get(k).id),imageView);
        }
        if (last_added.size()>more) {

            View view =null;
            if (!KIWIConstants.homeFragmentOnlyImageCell) {
                 view= LayoutInflater.from(getActivity()).inflate(R.layout.more_layout, null);
            }else{
                 view= LayoutInflater.from(getActivity()).inflate(R.layout.more_layout_only_image, null);
            }
            RelativeLayout linear =(RelativeLayout)view.findViewById(R.id.relativeLayout_item);
            // The Integer tag carries the category key to the click handler, which reloads that
            // category's list from FileUtility.
            linear.setTag(new Integer(pos));
            linear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int tag = (int)view.getTag();
                    List<MagazineDetailDto> last_added= FileUtility.getmagazine(getActivity(),tag);
                    int xy = hlv_ll.getChildCount();
                    int totlaChilds = last_added.size();
                    if (totlaChilds- xy <more){
                        hlv_more.setText("");
                    }

                    hlv_ll.removeViewAt(hlv_ll.getChildCount()-1);
                    hlv_ll.performClick();
                }
            });
            hlv_ll.addView(view);
        }
    }
    /**
     * Opens the detail fragment over the content layout using the "index,category" tag of the
     * clicked view. A malformed tag is caught and logged, so no screen opens.
     */
    private void magazine_detail_screen(View view) {
        try {
            Log.d("mytag", "magazine_detail_screen: Home: ");
            String p = (String) view.getTag();
            String[] separated = p.split(",");
            String category=   separated[0];
            String article_Cat= separated[1];
            FragmentTransaction fragmentTransaction =
                    CoreKIWIActivity.fragmentManager.beginTransaction();
            // The fragment is added, not replaced, and the transaction goes on the back stack, so
            // Back returns to this home screen.
            fragmentTransaction.add(CoreKIWIActivity.getkiwicontent_layout(),
                    new MagazineDetailFragmentKIWI(true, Integer.valueOf(category), Integer.valueOf(article_Cat)), "MDetail");
            fragmentTransaction.addToBackStack("MDetail");
            fragmentTransaction.commit();
        }catch (Exception e){
            e.printStackTrace();
            Log.d("mytag", "magazine_detail_screen: EXC: "+e);
        }
    }

    /**
     * Rebuilds a last-added row from scratch: it clears all cells, adds up to `more` − 1
     * magazines, then adds a "more" cell if the list is longer. Any exception is logged and leaves
     * the row partly built.
     */
    private void add_data_magazine(final List<MagazineDetailDto> last_added, final LinearLayout hlv_ll,
                                   final TextView hlv_more){
        try {
            Log.d("mytag", "add_data_magazine: ");
            int Count1=last_added.size();
            int end=0;
            if (Count1 > more){
                end=  more -1;
            }else {
                end=last_added.size();
            }
            // Clearing first keeps repeated calls from appending duplicate cells to the same row.
            hlv_ll.removeAllViews();
            for(int k=0; k< end ; k++){
                View view=null;
                if (!KIWIConstants.homeFragmentOnlyImageCell) {
                     view= LayoutInflater.from(getActivity()).inflate(R.layout.horizontal_listview_item, null);
                }else{
                     view= LayoutInflater.from(getActivity()).inflate(R.layout.horizontal_listview_item_only_image, null);
                }
                Count = Count + 1;
                imageCount = imageCount + 1;
                hlv_ll.addView(view);
                RelativeLayout linear =(RelativeLayout)view.findViewById(R.id.rl_kiwi_magazine);
                ImageView imageView= (ImageView)view.findViewById(R.id.list_item_hlv);
                if(KIWIConstants.RemoveBackgroundMagazines){
                    linear.setBackgroundResource(0);
                    RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
                    rl.setMargins(0, 0, 0, 0);
                    imageView.setLayoutParams(rl);
                }
                final TextView textview=(TextView) view.findViewById(R.id.hlv_item_text_type);
                textview.setId(Count);
                final TextView bg=(TextView) view.findViewById(R.id.hlv_item_text_bg);
                if (fontChangeCore && fontsListCore.length > 0){
                    if (fontsListCore.length==1){
                        textRegular(bg);
                        textRegular(textview);
                    }else {
                        textRegular(textview);
                        textBold(bg);
                    }
                }
                final ImageView iv = (ImageView)view.findViewById(R.id.imageview_bg);
                iv.setId(imageCount);
                RelativeLayout rl_downloading = (RelativeLayout) view.findViewById(R.id.relativeLayout_item);
                final LinearLayout ll_download_or_not = (LinearLayout)view.findViewById(R.id.ll_download_or_not);
                final String urlString = last_added.get(k).thumbnail;
                final MagazineDetailDto magazineObj =  last_added.get(k);
                LinearLayout loader = (LinearLayout)view.findViewById(R.id.loader);
                checkDownloadingStatus(magazineObj,textview, bg, iv, hlv_ll, ll_download_or_not,textview.getId(),imageCount,loader);
                imageView.setTag(k+","+magazineObj.id);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String p = (String) view.getTag();
                        Log.e("trimmer", p);
                        String[] separated = p.split(",");
                        String name = separated[0];
                        String id= separated[1];
                        magazine_detail_screen(id,true,false);
                    }
                });
                ll_download_or_not.setTag(k+",last,"+magazineObj.id);
                ll_download_or_not.setOnClickListener(this);
                CommonUtilityKIWI.cacheLoadingImage(getActivity(),String.valueOf(last_added.get(k).id),imageView);
            }
            if (last_added.size()>more) {
                View view =null;
                if (!KIWIConstants.homeFragmentOnlyImageCell){
                     view= LayoutInflater.from(getActivity()).inflate(R.layout.more_layout, null);
                }else{
                     view= LayoutInflater.from(getActivity()).inflate(R.layout.more_layout_only_image, null);
                }
                RelativeLayout linear =(RelativeLayout)view.findViewById(R.id.relativeLayout_item);
                final TextView textview=(TextView) view.findViewById(R.id.hlv_item_text_type);
                final ImageView imageView= (ImageView)view.findViewById(R.id.list_item_hlv);
                if (KIWIConstants.showMagazinecustomTitles){
                    Log.d("mytag", "add_data_magazine: set padding3.........");
                    textview.setLines(2);
                    textview.setGravity(Gravity.CENTER);
                    hlv_ll.setPadding(0,10,0,0);
                }
                // the "more" cell removes itself and asks the list to load the next batch
                linear.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        List<MagazineDetailDto> last_added = FileUtility.getmagazine_lastadded(getActivity());
                        int xy = hlv_ll.getChildCount();
                        if (last_added.size()- xy <more){
                            hlv_more.setText("");
                        }
                        hlv_ll.removeViewAt(hlv_ll.getChildCount()-1);
                        hlv_ll.performClick();
                    }
                });
                hlv_ll.addView(view);
            }
        }catch (Exception e){
            e.printStackTrace();
            Log.d("mytag", "add_data_magazine: EXC:::"+e);
        }
    }

    @Override
    public void onMagazineFilterLoaded(List<MagazineFilterDto> filters) {
        MagazineFilter.setFilters(Core.getInstance().getCoreSetup().getAppContext(), filters, MagazineFilter.CategoryType.EDITION);
        for (int i=0;i<CoreConstant.categories.length;i++) {
            Log.e("here", "magazine filter "+ CoreApiConstants.getCategoryArticleURL(Core.getInstance().getCoreSetup()
                    .getVariableStoreMainKey(),CoreConstant.categories[i]));
        }
    }

    @Override
    public void onLastDataLoaded(List<MagazineDetailDto> last_added, String errorMsg) {
        if (last_added != null) {
            Log.d("mytag", "onLastDataLoaded: " + last_added.size());
            FileUtility.write_lastadded_magazine(getActivity(), last_added);
            try {
                if (LastAddedDataShow) {
                    setdata(last_added);
                }
            } catch (Exception e) {
                Log.d("mytag", "onLastDataLoaded: Ex::: " + e);
            }
        }
    }

    /**
     * Reads the stored last-added list off the main thread, then builds the row on the main
     * looper, because setdata touches views. This depends on getActivity() still being attached
     * when the background read runs.
     */
    public void onLastDataLoadedReload() {
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<MagazineDetailDto> dto = FileUtility.getmagazine_lastadded(getActivity());
                handler.post(new Runnable() {
                    @Override
                    public void run() {

                        if (dto != null ) {
                            if (LastAddedDataShow)
                                setdata(dto);
                        }
                    }
                });
            }
        }).start();
    }

    @Override
    public void onPersonaLsitloaded(List<MagazineDetailDto> personal_list) {
        if (personal_list != null  && personal_list.size() > 0) {
            try {
                // personalCreated guards against rebuilding the personal row. An empty or null
                // list neither overwrites the stored file nor changes the UI.
                if (!personalCreated) {
                    FileUtility.write_personal_list(getActivity(), personal_list);
                    Log.e("onPersonaListloaded", "write_personal_list: " + personal_list.size());
                    set_personal_data(personal_list);
                }
            }catch (Exception e){
            }
        }
    }

    /**
     * This is set from a text view's height right after inflation, before layout, so it is
     * normally 0 at that point.
     */
    int hlv_height =0;
    /**
     * Holds the row views that were added, so removeContainsTag can find and drop a row by its tag
     * before it is rebuilt.
     */
    ArrayList<View> v = new ArrayList<View>();

}
