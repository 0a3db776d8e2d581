/*
 * A dialog fragment that lists downloaded magazines in a two-column grid. onCreateView inflates
 * the layout, initAll binds the views, applies custom fonts and hides the back button on tablets,
 * then getDownloadedMagazines loads the list from FileUtility and shows either the grid or the
 * no-downloads message. The back button delegates to the host activity's back handling. Each
 * resume logs a screen view to Firebase Analytics when the recording flag is on.
 */
package com.jaldatix.storyboardKIWI;

import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.FileUtility;
import com.example.KIWI.R;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.jaldatix.storyboardKIWI.adapters.DownloadMagazineAdapter;
import com.jaldatix.storyboardKIWI.constants.KIWIConstants;

import java.util.ArrayList;
import java.util.List;

import nl.jaldatix.ReaderConstants;

public class MyDownloadsFragments extends DialogFragment {

    private View layout_2;
    RecyclerView rv_my_downloads;
    ImageButton ib_back;
    TextView tv_heading, tv_no_downloads;
    /**
     * Static, so it is shared by every instance and outlives the fragment; each load replaces it.
     */
    static List<MagazineDetailDto> downloadedMagazines;
    /**
     * Copied from KIWIConstants when the instance is created; it decides whether the custom fonts
     * are applied.
     */
    private boolean fontChangeManual                = KIWIConstants.FontChangeCore;
    /**
     * Asset paths; textRegular reads index 0 and textBold reads index 1.
     */
    private String[] fontsList                      = KIWIConstants.FontsListCore;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
       layout_2 = inflater.inflate(R.layout.my_downloads_fragment, container, false);
       // Must run before getDownloadedMagazines, which uses the views initAll binds.
       initAll();
       getDownloadedMagazines();

       ib_back.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               getActivity().onBackPressed();
           }
       });
        return layout_2;
    }

    private void getDownloadedMagazines() {
        // Replaces the empty list that initAll set; the result may be null.
        downloadedMagazines = FileUtility.getDownloadedMagazineList(getActivity());
        // A null list and an empty list both end up showing the no-downloads message and hiding
        // the grid.
        if (downloadedMagazines !=null){
            Log.d("mytag", "getDownloadedMagazines: "+downloadedMagazines.size());
            if (downloadedMagazines.size()>0){
                rv_my_downloads.setVisibility(View.VISIBLE);
                tv_no_downloads.setVisibility(View.GONE);
                // A new adapter is built on every load, so the grid always reflects the list just
                // read.
                DownloadMagazineAdapter adapter = new DownloadMagazineAdapter(getActivity(),downloadedMagazines);
                rv_my_downloads.setAdapter(adapter);
            }else {
                rv_my_downloads.setVisibility(View.GONE);
                tv_no_downloads.setVisibility(View.VISIBLE);
            }
        }else {
            rv_my_downloads.setVisibility(View.GONE);
            tv_no_downloads.setVisibility(View.VISIBLE);
        }
    }

    private void initAll(){
       ib_back = (ImageButton)layout_2.findViewById(R.id.ib_back);
       tv_heading = (TextView)layout_2.findViewById(R.id.tv_heading);
       rv_my_downloads = (RecyclerView)layout_2.findViewById(R.id.rv_my_downloads);
       tv_no_downloads = (TextView)layout_2.findViewById(R.id.tv_no_downloads);
       // Two columns per row.
       rv_my_downloads.setLayoutManager(new GridLayoutManager(getActivity(),2));
        if(fontChangeManual && fontsList.length>0) {
            textRegular(tv_no_downloads);
            textBold(tv_heading);
        }
        // On tablets the back button is hidden; on other devices it is shown.
        if (CommonUtility.isTablet(getActivity())){
            ib_back.setVisibility(View.GONE);
        }else {
            ib_back.setVisibility(View.VISIBLE);
        }
        // Placeholder only; getDownloadedMagazines overwrites it right after initAll returns.
        downloadedMagazines = new ArrayList<MagazineDetailDto>();
    }
    private void textRegular(TextView newText){
        // Loads a new Typeface from assets on every call.
        Typeface mFont2 = Typeface.createFromAsset(getContext().getAssets(), fontsList[0]);
        newText.setTypeface(mFont2);
    }

    private void textBold(TextView newText){
        Typeface mFont2 = Typeface.createFromAsset(getContext().getAssets(), fontsList[1]);
        newText.setTypeface(mFont2);
    }
    @Override
    public void onResume() {
        super.onResume();
        recordScreenView();
    }
    private void recordScreenView() {
        // Nothing is logged unless the flag in KIWIConstants is on.
        if (KIWIConstants.enableRecordScreen) {
            FirebaseAnalytics firebaseAnalytics = ReaderConstants.getFirebaseAnalytics(getActivity());
            Bundle screenParams = new Bundle();
            screenParams.putString(FirebaseAnalytics.Param.SCREEN_NAME, "My Downloads Screen");
            screenParams.putString(FirebaseAnalytics.Param.SCREEN_CLASS, getClass().getSimpleName());
            firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, screenParams);
            Log.d("mytag", "onResume: Screen Recorded");
        }
    }
}
