/*
 * Shows, in a horizontal list, the downloaded editions that have stored highlights, or a message
 * when there are none. Highlight keys from article storage and from EPUB storage are split on
 * underscores, and their first parts are gathered as edition ids. Each downloaded magazine whose
 * id matches is handed to HighlightedEditionsAdapter. Implementing the detail screen's reload
 * interface, onReload switches from the detail container back to the list and rebuilds it.
 */
package com.jaldatix.storyboardKIWI;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.FileUtility;
import com.example.KIWI.R;
import com.gallelio.util.BaseFileUtilityEpub;
import com.jaldatix.storyboardKIWI.adapters.HighlightedEditionsAdapter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class HighlightedTextEditionsFragment extends Fragment implements HighlightedEditionsDetailFragment.ReloadHighighlightEditionsFragment {
    /**
     * Static, so each onCreateView overwrites it and it refers to the most recently created view.
     */
    public static RecyclerView rv_highlighted_text_editions;
    ImageButton ib_hback;
    /**
     * editions_set is cleared at the start of each load, so it holds only the current edition IDs.
     */
    Set editions_set = new HashSet();
    /**
     * Holds the raw highlight keys of the pass being read; the same list is refilled for the
     * article pass and then for the EPUB pass.
     */
    List<String> highlighted_articles = new ArrayList<>();
    List<String> highlighted_editions = new ArrayList<>();
    /**
     * Holds the third key part of each article-highlight key and is filled only by the non-EPUB
     * pass.
     */
    List<String> highlighted_pages = new ArrayList<>();
    List<MagazineDetailDto> downloadedMagazines = new ArrayList<>();
    List<MagazineDetailDto> highlightedEditionsList = new ArrayList<>();
    View rootView;
    TextView tv_no_editions;
    public static LinearLayout ll_highlight_detail_container;
    public static LinearLayout ll_highlightt_editions;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.highlighted_text_editions_layout, container, false);
        rv_highlighted_text_editions = rootView.findViewById(R.id.rv_highlighted_text_editions);
        ib_hback = rootView.findViewById(R.id.ib_hback);
        tv_no_editions = rootView.findViewById(R.id.tv_no_editions);
        ll_highlight_detail_container = rootView.findViewById(R.id.ll_highlight_detail_container);
        ll_highlightt_editions = rootView.findViewById(R.id.ll_highlightt_editions);
        // Fresh lists on every view creation drop anything left from an earlier view.
        highlighted_articles = new ArrayList<>();
        highlighted_editions = new ArrayList<>();
        highlighted_pages = new ArrayList<>();
        downloadedMagazines = new ArrayList<>();
        highlightedEditionsList = new ArrayList<>();

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        rv_highlighted_text_editions.setLayoutManager(linearLayoutManager);

        // On tablets the back button is hidden.
        if (CommonUtility.isTablet(getActivity())) {
            ib_hback.setVisibility(View.GONE);
        } else {
            ib_hback.setVisibility(View.VISIBLE);

        }
        ib_hback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });

        getHighlightedTextEditions();
        return rootView;
    }

    /**
     * Used when FileUtility returns no article highlights: only EPUB highlight keys are read,
     * matched against downloaded magazines and shown.
     */
    private void getHighlightedEpub() {

        Log.d("mytag", "getHighlightedEpub: ");
        if (highlighted_articles!=null){
            highlighted_articles.clear();
        }else {
            highlighted_articles=new ArrayList<>();
        }
        highlighted_articles.addAll(BaseFileUtilityEpub.getAllHighlitedEditions(getActivity()));
        if (highlighted_articles != null) {
            getEditionList(true);
            highlighted_editions.addAll(editions_set);
        }
        downloadedMagazines = FileUtility.getDownloadedMagazineList(getActivity());
        Log.d("mytag", "getHighlightedTextEditions: highlighted_editions EPUB:: " + highlighted_editions);
        if (downloadedMagazines != null) {
            Log.d("mytag", "getHighlightedTextEditions: downloadedMagazines:: " + downloadedMagazines.size());
            for (int i = 0; i < downloadedMagazines.size(); i++) {
                for (int j = 0; j < highlighted_editions.size(); j++) {
                    // This is called only from inside the try block of getHighlightedTextEditions,
                    // so a NumberFormatException from a non-numeric edition part is caught there.
                    if (downloadedMagazines.get(i).id == Integer.parseInt(highlighted_editions.get(j))) {
                        highlightedEditionsList.add(downloadedMagazines.get(i));
                        break;
                    }
                }
            }
        }
        setHighlightedEditions();

    }

    /**
     * Collects edition ids from article highlights, then from EPUB highlights, and shows the
     * downloaded editions that match any of them.
     */
    private void getHighlightedTextEditions() {
        try {
            if (highlighted_articles != null && downloadedMagazines != null && highlightedEditionsList != null) {
                highlighted_articles.clear();
                downloadedMagazines.clear();
                highlightedEditionsList.clear();
            }
            if (highlightedEditionsList != null) {
                highlightedEditionsList.clear();
            }
            // Everything is cleared first because onReload calls this again on the same lists.
            editions_set.clear();
            highlighted_editions.clear();
            highlighted_articles = FileUtility.getAllHighlitedEditions(getActivity());
            if (highlighted_articles != null) {
                Log.d("mytag", "getHighlightedTextEditions: highlighted_articles:" + highlighted_articles.size());
                downloadedMagazines = FileUtility.getDownloadedMagazineList(getActivity());
                highlighted_pages.clear();
                getEditionList(false);
                highlighted_editions.clear();
                highlighted_editions.addAll(editions_set);
                // editions_set is not cleared between the passes, so after the EPUB pass it holds
                // ids of both kinds, and first-pass ids are added to highlighted_editions again.
                // Example: article keys for edition 5 and EPUB keys for edition 9 give 5, then
                // both 5 and 9.
                highlighted_articles.clear();
                highlighted_articles.addAll(BaseFileUtilityEpub.getAllHighlitedEditions(getActivity()));

                if (highlighted_articles != null) {
                    getEditionList(true);
                    highlighted_editions.addAll(editions_set);

                }
                Log.d("mytag", "getHighlightedTextEditions: highlighted_editions:: " + highlighted_editions);
                Log.d("mytag", "getHighlightedTextEditions: highlighted_pages:: " + highlighted_pages);
                if (downloadedMagazines != null) {
                    Log.d("mytag", "getHighlightedTextEditions: downloadedMagazines:: " + downloadedMagazines.size());
                    for (int i = 0; i < downloadedMagazines.size(); i++) {
                        // The break adds each downloaded magazine at most once, even when its id
                        // appears twice in highlighted_editions.
                        for (int j = 0; j < highlighted_editions.size(); j++) {
                            if (downloadedMagazines.get(i).id == Integer.parseInt(highlighted_editions.get(j))) {
                                highlightedEditionsList.add(downloadedMagazines.get(i));
                                break;
                            }
                        }
                    }
                }
                setHighlightedEditions();
            } else {
                getHighlightedEpub();

            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "getHighlightedTextEditions EXC::: " + e);
        }
    }

    /**
     * Splits each key on '_' and keeps its first part as the edition id; the non-EPUB pass also
     * keeps the third part as a page. A key lacking a third part throws on ids[2], and the catch
     * then ends the loop, skipping the remaining keys.
     */
    private void getEditionList(boolean isEpub) {
        try {
            for (int i = 0; i < highlighted_articles.size(); i++) {
                String str = highlighted_articles.get(i);
                String[] ids = str.split("_");
                Log.d("mytag", "getHighlightedTextEditions: editionID:" + ids[0]);
                editions_set.add(ids[0]);
                if (!isEpub) {
                    highlighted_pages.add(ids[2]);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "getEditionList: EXC:: " + e);
        }
    }

    /**
     * Shows the list through the adapter when any edition matched, and otherwise the no-editions
     * message.
     */
    private void setHighlightedEditions() {
        if (highlightedEditionsList != null) {
            Log.d("mytag", "getHighlightedTextEditions: highlighted_editions_Obj:: " + highlightedEditionsList.size());
            if (highlightedEditionsList.size() > 0) {
                rv_highlighted_text_editions.setVisibility(View.VISIBLE);
                tv_no_editions.setVisibility(View.GONE);
                HighlightedEditionsAdapter highlightedEditionsAdapter = new HighlightedEditionsAdapter(getActivity(), highlightedEditionsList, this);
                rv_highlighted_text_editions.setAdapter(highlightedEditionsAdapter);
            } else {
                rv_highlighted_text_editions.setVisibility(View.GONE);
                tv_no_editions.setVisibility(View.VISIBLE);
            }
        } else {
            rv_highlighted_text_editions.setVisibility(View.GONE);
            tv_no_editions.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Restores the list container and hides the detail one before reloading, so the refreshed list
     * is visible.
     */
    @Override
    public void onReload() {
        Log.d("mytag", "onReload: ");
        ll_highlightt_editions.setVisibility(View.VISIBLE);
        ll_highlight_detail_container.setVisibility(View.GONE);
        getHighlightedTextEditions();
    }


}
