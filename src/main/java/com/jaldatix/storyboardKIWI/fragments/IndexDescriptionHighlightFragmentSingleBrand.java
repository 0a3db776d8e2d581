/*
 * Shows a magazine's index, description and highlights as three tabs inside a title-less dialog,
 * and the screenFlag argument picks the opening tab. Choosing the index tab asks Article to fetch
 * the content list from the article-list URL for magId. The result comes back through
 * Onmagazinecontentloaded and is written to a file. contentWritten then reads that file back and
 * builds one row per entry in ll_index. Tapping a row opens the magazine at that page, or an
 * article view, but only when the magazine is in the downloaded list loaded at setup; the
 * highlight tab instead places a HighlightedEditionsDetailFragment in ll_highlight_layout.
 */
package com.jaldatix.storyboardKIWI.fragments;

import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.article.Article;
import com.ee.jaldatix.core.dto.article.MagazineDetailcontentDto;
import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.FileUtility;
import com.example.KIWI.R;
import com.jaldatix.storyboardKIWI.HighlightedEditionsDetailFragment;
import com.jaldatix.storyboardKIWI.constants.KIWIConstants;
import com.jaldatix.storyboardKIWI.interfaces.ContentWriteListener;
import com.jaldatix.storyboardKIWI.utility.CommonUtilityKIWI;

import java.util.ArrayList;
import java.util.List;

import nl.jaldatix.SPLib;

/**
 * Acts as both the content loader callback and its own ContentWriteListener, so the
 * write-then-read cycle runs inside this one instance, with all state coming from the arguments
 * read in initUI.
 */
public class IndexDescriptionHighlightFragmentSingleBrand extends DialogFragment implements Article.Onmagazinecontentloaded,ContentWriteListener{

    View layout_2;
    ImageView iv_close_idh1,iv_close_idh2;
    /**
     * Comes from the MagId argument and stays 0 when no arguments are given. It is used both in
     * the article-list URL and as the key for reading content back from file.
     */
    private long magId = 0;
    /**
     * Holds the last list delivered by the loader; the rows themselves are built from the file
     * instead.
     */
    List<MagazineDetailcontentDto> magazineContentList;
    /**
     * One of index, desc or highlight, compared case-insensitively. It chooses the opening tab and
     * how many back presses the close icons issue, and it is dereferenced without a null check, so
     * the arguments must supply it.
     */
    String screenFlag;
    /**
     * HTML text from the DESC argument, rendered once into tv_desc_text.
     */
    String description;
    TextView tv_index,tv_description,tv_highlight,tv_idhtitle,tv_index_text,tv_desc_text;
    NestedScrollView nl_index_layout,nl_desc_layout;
    LinearLayout ll_index_desc_highlight,ll_index,ll_highlight_layout;
    RelativeLayout rl_idh;
    SPLib spLib;
    /**
     * Receives contentWritten after content is saved; initUI sets it to this fragment.
     */
    private ContentWriteListener contentWriteListener;
    /**
     * Snapshot of downloaded magazines, never null once initUI has run.
     */
    private List<MagazineDetailDto> previouslyDownloadedMagazines;
    MagazineDetailDto magazineDetailObj;
    /**
     * When true, the tab bar is hidden regardless of showIndexDescHighlightTabs.
     */
    boolean isFromMDetail=false;
    /**
     * When set, labels take a font from fontsList: one entry means fontsList[0] everywhere, two or
     * more means fontsList[1], and none leaves the default typeface.
     */
    boolean fontChangeManual = KIWIConstants.FontChangeCore;
    String[] fontsList = KIWIConstants.FontsListCore;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Dialog dialog= super.onCreateDialog(savedInstanceState);
        // requestFeature only works before the window's content is set, so it is done here rather
        // than after the view is created.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Touches outside the dialog do not dismiss it, so closing goes through the close icons or
        // the back key.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        layout_2=inflater.inflate(R.layout.index_desc_highlight_layout,container,false);

        // initUI must run first because it binds the close icons and reads screenFlag, and both
        // handlers below rely on them.
        initUI(layout_2);
        iv_close_idh1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In highlight mode back is pressed twice, otherwise once; for example, screenFlag
                // "HIGHLIGHT" also matches and gives two presses.
                if (screenFlag.equalsIgnoreCase("highlight")){
                    getActivity().onBackPressed();
                    getActivity().onBackPressed();
                }else {
                    getActivity().onBackPressed();
                }

            }
        });
        // Same handler as iv_close_idh1; which of the two icons is visible depends on the tab-bar
        // settings at the end of initUI.
        iv_close_idh2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (screenFlag.equalsIgnoreCase("highlight")){
                    getActivity().onBackPressed();
                    getActivity().onBackPressed();
                }else {
                    getActivity().onBackPressed();
                }

            }
        });

        return layout_2;

    }
    private void initUI(View view) {

        tv_index = (TextView) view.findViewById(R.id.tv_index);
        tv_description = (TextView) view.findViewById(R.id.tv_description);
        tv_highlight = (TextView) view.findViewById(R.id.tv_highlight);
        tv_idhtitle = (TextView) view.findViewById(R.id.tv_idhtitle);
        tv_index_text = (TextView) view.findViewById(R.id.tv_index_text);
        ll_index_desc_highlight = (LinearLayout) view.findViewById(R.id.ll_index_desc_highlight);
        tv_desc_text = (TextView) view.findViewById(R.id.tv_desc_text);
        nl_desc_layout = (NestedScrollView) view.findViewById(R.id.nl_desc_layout);
        nl_index_layout = (NestedScrollView) view.findViewById(R.id.nl_index_layout);
        ll_index = (LinearLayout) view.findViewById(R.id.ll_index);
        ll_highlight_layout = (LinearLayout) view.findViewById(R.id.ll_highlight_layout);
        rl_idh = (RelativeLayout) view.findViewById(R.id.rl_idh);
        iv_close_idh1 = (ImageView) view.findViewById(R.id.iv_close_idh1);
        iv_close_idh2 = (ImageView) view.findViewById(R.id.iv_close_idh2);

        // Preferences wrapper that index rows read under the key PDF to find the reading mode.
        spLib=new SPLib(getActivity());

        // Without arguments every field keeps its default, and screenFlag stays null.
        if (getArguments()!=null){
            Bundle bundle = getArguments();
            magId = bundle.getLong("MagId");
            screenFlag = bundle.getString("screenFlag");
            description = bundle.getString("DESC");
            magazineDetailObj = (MagazineDetailDto)bundle.getSerializable("MagazineObj");
            Log.d("mytag", "initUI: magId:"+magId);
            Log.d("mytag", "initUI: description:"+description);
            Log.d("mytag", "initUI: screenFlag:"+screenFlag);
            // Checked with containsKey so that a missing flag keeps the default false.
            if (bundle.containsKey("isFromMDetail")) {
                isFromMDetail = bundle.getBoolean("isFromMDetail");
            }
            if(magazineDetailObj != null) {
                Log.d("mytag", "initUI: magazineDetailObj:"+magazineDetailObj.id);
                Log.d("mytag", "initUI: magazineDetailObj:"+magazineDetailObj.description);
            } else {
                Log.d("mytag", "initUI: magazineDetailObj: NULL");
            }
        }

        // Registering this instance before any tab is clicked means the listener is in place when
        // Onmagazinecontentloaded fires.
        setTheListener(this);
        // Loaded once here, so index rows test against this snapshot rather than a refreshed list.
        updatePreviouslyDownloadedMagazines();

        tv_desc_text.setText(Html.fromHtml(description));

        // Applied to the five tab and title labels; list rows get the same rule in setContentData.
        if(fontChangeManual) {
            if(fontsList.length>0) {
                if (fontsList.length == 1) {
                    textRegular(tv_index);
                    textRegular(tv_description);
                    textRegular(tv_highlight);
                    textRegular(tv_idhtitle);
                    textRegular(tv_index_text);
                } else {
                    textBold(tv_index);
                    textBold(tv_description);
                    textBold(tv_highlight);
                    textBold(tv_idhtitle);
                    textBold(tv_index_text);
                }
            }
        }

        // Switches to the index panel at once and starts the load. Rows appear later, once the
        // callback has written and reread the content file.
        tv_index.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String url = CoreApiConstants.getarticlelist(magId);

                Log.d("mytag", "initUI: startLoadingmagazine_contentlistThread "+url);

                tv_idhtitle.setText(getResources().getString(R.string.sb_index_title));
                nl_desc_layout.setVisibility(View.GONE);
                nl_index_layout.setVisibility(View.VISIBLE);
                ll_highlight_layout.setVisibility(View.GONE);
                String URL = url;
                Article.startLoadingmagazine_contentlist(URL, IndexDescriptionHighlightFragmentSingleBrand.this, magId);
            }
        });
        tv_description.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_idhtitle.setText(getResources().getString(R.string.desc));
                nl_desc_layout.setVisibility(View.VISIBLE);
                nl_index_layout.setVisibility(View.GONE);
                ll_highlight_layout.setVisibility(View.GONE);
            }
        });
        // Shows the highlight panel and fills it through openHighlightDetail each time the tab is
        // tapped.
        tv_highlight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_idhtitle.setText(getResources().getString(R.string.highlight));
                nl_desc_layout.setVisibility(View.GONE);
                nl_index_layout.setVisibility(View.GONE);
                ll_highlight_layout.setVisibility(View.VISIBLE);
                openHighlightDetail();
            }
        });

        // performClick runs the tab handler as if it were tapped, so the opening tab also triggers
        // its load. A value other than the three leaves every panel as inflated.
        if (screenFlag.equalsIgnoreCase("index")){
            tv_index.performClick();
        }else if (screenFlag.equalsIgnoreCase("desc")){
            tv_description.performClick();
        }else if (screenFlag.equalsIgnoreCase("highlight")){
            tv_highlight.performClick();
        }
        // rl_idh and iv_close_idh2 always get opposite visibility here.
        if (KIWIConstants.showIndexDescHighlightTabs){
            rl_idh.setVisibility(View.VISIBLE);
            iv_close_idh2.setVisibility(View.GONE);
        }else {
            rl_idh.setVisibility(View.GONE);
            iv_close_idh2.setVisibility(View.VISIBLE);
        }
        // Placed after the setting check so that isFromMDetail overrides it.
        if (isFromMDetail){
            rl_idh.setVisibility(View.GONE);
            iv_close_idh2.setVisibility(View.VISIBLE);
        }
    }

    private void openHighlightDetail() {
        try {
            Log.d("mytag", "Edition Clicked: ");

            HighlightedEditionsDetailFragment dialog = null;
            // Looks up whatever fragment currently sits in the highlight container.
            Fragment ohterScreen = getActivity().getSupportFragmentManager().findFragmentById(R.id.ll_highlight_layout);
            dialog = new HighlightedEditionsDetailFragment();
            Bundle bundle = new Bundle();
            // Id, thumbnail and title are passed as strings via String.valueOf, alongside the
            // whole object. A null magazineDetailObj makes these reads throw; the catch below logs
            // it and the panel stays empty.
            bundle.putString("magID", String.valueOf(magazineDetailObj.id));
            bundle.putString("magImage", String.valueOf(magazineDetailObj.thumbnail));
            bundle.putString("magTitle", String.valueOf(magazineDetailObj.title));
            bundle.putBoolean("isFromSB", true);
            bundle.putSerializable("magObj", magazineDetailObj);
            dialog.setArguments(bundle);

            // A new fragment is placed only when the container does not already hold a
            // HighlightedEditionsDetailFragment.
            if (!(ohterScreen instanceof HighlightedEditionsDetailFragment)) {
                CommonUtilityKIWI.replaceFragments(getActivity(), dialog, R.id.ll_highlight_layout);
            } else {
                Log.d("mytag", "onClick: Fragment Already Added..!");
                FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                ft.remove(dialog).commitAllowingStateLoss();
            }
        }catch(Exception e){
            e.printStackTrace();
                Log.d("mytag", "onClick: Index Highlight Edition click EXC:"+e);
        }
    }

    private void setContentData() {
        Log.d("mytag", "setContentData: ");
        try{
        // Reads the list back from the file written in Onmagazinecontentloaded, keyed by magId,
        // rather than using the list passed to the callback.
        List<MagazineDetailcontentDto> content_list = FileUtility.getmagazinecontent(getActivity(), magId);
        // An empty or null list leaves the index tab and any existing rows untouched.
        if (content_list!=null && content_list.size()>0){

            tv_index.setVisibility(View.VISIBLE);
            Log.d("mytag", "set_detail content_list:" + content_list.size());

            // Clearing first keeps a second load from appending duplicate rows.
            ll_index.removeAllViews();

            for (int i = 0; i < content_list.size(); i++) {
                View mView = LayoutInflater.from(getActivity()).inflate(R.layout.sb_content_list_item, null);
                TextView tv_pageno = (TextView) mView.findViewById(R.id.tv_pageno);
                TextView tv_content_text = (TextView) mView.findViewById(R.id.tv_content_text);

                // Page numbers are stored from zero and shown from one: pagenumber 4 is displayed
                // as the label followed by 5, while the tag keeps 4 for opening.
                tv_pageno.setText(getResources().getString(R.string.index_page_text)
                        + " " + (content_list.get(i).pagenumber + 1));
                tv_content_text.setText(content_list.get(i).title);
                tv_content_text.setTag(content_list.get(i).pagenumber);

                if(fontChangeManual) {
                    if (fontsList.length > 0) {
                        if (fontsList.length == 1) {
                            textRegular(tv_pageno);
                            textRegular(tv_content_text);
                        } else {
                            textBold(tv_pageno);
                            textBold(tv_content_text);
                        }
                    }
                }

                tv_content_text.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.d("mytag", "onClick: Index item Clicked..");
                        // The tag is the stored zero-based pagenumber, unboxed to int.
                        int pos = (int) v.getTag();
                        // Opening needs the magazine to be in the downloaded snapshot; otherwise
                        // the not-downloaded alert is shown.
                        if(previouslyDownloadedMagazines.size()>0) {
                            if (isMagazineDownloaded(magazineDetailObj)) {
                                if(KIWIConstants.showAllServicesAndSetting) {
                                    // The PDF preference picks the viewer. The text-display mode
                                    // opens the article view with an empty last argument, while
                                    // the PDF mode and any other value open the magazine viewer at
                                    // that page.
                                    if (spLib.getPref("PDF").equals(getResources().getString(R.string.reading_mode_pdf))) {
                                        Log.e("content_list", "Page NO: " + String.valueOf(pos));
                                        CommonUtility.openMagazine(getActivity(), magazineDetailObj.id, CoreConstant.getMagazineFolder(), String.valueOf(pos));
                                    } else if (spLib.getPref("PDF").equals(getResources().getString(R.string.reading_mode_text_display))) {
                                        Log.e("content_list", "Page NO: " + pos);
                                        CommonUtility.openArticle(getActivity(), magazineDetailObj.id, CoreConstant.getMagazineFolder(), String.valueOf(pos), "");
                                    } else {
                                        CommonUtility.openMagazine(getActivity(), magazineDetailObj.id, CoreConstant.getMagazineFolder(), String.valueOf(pos));
                                    }
                                }else {
                                    // Without the full settings the preference is ignored and the
                                    // magazine viewer is used.
                                    Log.e("content_list", "onClick: " + String.valueOf(pos));
                                    CommonUtility.openMagazine(getActivity(), magazineDetailObj.id, CoreConstant.getMagazineFolder(), String.valueOf(pos));
                                }
                            } else {
                                CommonUtilityKIWI.showNotDownloadedAlert(getActivity());
                                Log.d("mytag", "onClick: Magazine is not Downloaded..");
                            }
                        }else {
                            CommonUtilityKIWI.showNotDownloadedAlert(getActivity());
                            Log.d("mytag", "onClick: Downloaded list 0");
                        }
                    }
                });
                ll_index.addView(mView);
            }
        }
        }catch (Exception e){
            e.printStackTrace();
            Log.d("mytag", "setContentData: EXC: "+e);
        }
    }

    @Override
    public void Onmagazinecontentloaded(final List<MagazineDetailcontentDto> contentList, long magazineExternalId) {
        // A null list is ignored, so neither the file nor the rows change.
        if (contentList != null) {
            if (magazineContentList == null) {
                magazineContentList = new ArrayList<>();
            }
            magazineContentList = contentList;
            Log.e("mytag", " Onmagazinecontentloaded: "+magazineContentList.size());
            // Writing must finish before contentWritten, because setContentData reads from the
            // file; the file is keyed by the magazineExternalId passed in by the loader.
            FileUtility.writemagazinecontent(getActivity(), contentList, magazineExternalId);
            contentWriteListener.contentWritten();
        }
    }

    public void setTheListener(ContentWriteListener listenr){
        this.contentWriteListener = listenr;
    }
    @Override
    public void contentWritten() {
            // Fires after every successful write and rebuilds the rows each time.
            setContentData();
    }
    // Loads the list of magazines already downloaded on this device
    private void updatePreviouslyDownloadedMagazines() {

        // Reads through the app context held by Core's setup rather than the fragment's activity.
        List<MagazineDetailDto> magList = FileUtility.getDownloadedMagazineList(Core.getInstance().getCoreSetup().getAppContext());
        // A null result becomes an empty list, so later size() calls do not throw.
        previouslyDownloadedMagazines = (List<MagazineDetailDto>) ((magList == null) ? new ArrayList() : magList);

        Log.d("mytag", "updatePreviouslyDownloadedMagazines:: " + previouslyDownloadedMagazines.size());
    }

    // Checks whether the given magazine is in the downloaded list
    public boolean isMagazineDownloaded(MagazineDetailDto magazine) {
        // Linear scan matching on id that stops at the first match; it returns false for a null or
        // empty list.
        if ((previouslyDownloadedMagazines != null) && (previouslyDownloadedMagazines.size() > 0)) {
            for (MagazineDetailDto magazineElements : previouslyDownloadedMagazines) {
                if (magazine.id == magazineElements.id) {
                    return true;
                }
            }
        }
        return false;
    }

    private void textRegular(TextView v) {
        // Creates a fresh Typeface from assets on each call, so fontsList[0] must name an asset
        // font.
        v.setTypeface(Typeface.createFromAsset(getContext().getAssets(), fontsList[0]));
    }

    private void textBold(TextView v) {
        // Uses the second entry, so it is only called when fontsList has at least two entries.
        v.setTypeface(Typeface.createFromAsset(getContext().getAssets(), fontsList[1]));
    }
}
