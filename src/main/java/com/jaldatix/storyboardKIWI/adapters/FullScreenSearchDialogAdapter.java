/*
 * Feeds a RecyclerView with search results in one of three shapes: a flat list of magazine
 * editions, a grouped list of magazines with their child editions under section rows, or a list of
 * articles. isEdities picks editions versus articles, and isAdvanced picks grouped versus flat.
 * CoreConstant.fullScreenIsAdvancedCompromised forces the flat form during binding and clicks. In
 * grouped mode getItemCount rebuilds the dataHandler rows, so it must run before onBindViewHolder
 * reads them by position. Row clicks go to the ItemClickListener given to the constructor, and
 * article clicks also pass the article's computed date.
 */
package com.jaldatix.storyboardKIWI.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.constants.KioskServerSetting;
import com.ee.jaldatix.core.dto.magazine.MagazineSearchDto;
import com.ee.jaldatix.core.utility.DateCalculation;
import com.ee.jaldatix.core.views.CustomFontTextView;
import com.example.KIWI.R;
import com.jaldatix.storyboardKIWI.constants.KIWIConstants;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import nl.jaldatix.dto.ArticleContentDTO;
import nl.jaldatix.dto.ArticleDTO;

public class FullScreenSearchDialogAdapter extends RecyclerView.Adapter<FullScreenSearchDialogAdapter.ViewHolder> {
    /**
     * Read from KIWIConstants when the adapter is built; together with fontsList it decides
     * whether ViewHolder applies the first listed font asset to its text views.
     */
    private boolean fontChangeManual = KIWIConstants.FontChangeCore;
    private String[] fontsList = KIWIConstants.FontsListCore;
    public ArrayList<MagazineSearchDto> searchlist;
    public ArrayList<ArticleDTO> searchArticleList;
    private LayoutInflater mInflater;
    private Context context;
    private ItemClickListener mClickListener;
    /**
     * getItemCount calls setVisibility on this view and grouped child rows write into
     * sectionHeaderText, so the caller must set both before the list is laid out.
     */
    public LinearLayout sectionHeaderView;
    public TextView sectionHeaderText;
    public boolean isEdities = true;
    public boolean isAdvanced = false;
    /**
     * Shared between binding and clicks: holds the date last computed from an article's content.
     * It keeps its previous value when an article has no non-empty type 4 entry.
     */
    public String date;
    /**
     * Flattened rows for the grouped mode, rebuilt by getSearchListCount on each getItemCount
     * call; binding and clicks index into it by adapter position.
     */
    ArrayList<DataHandler> dataHandler = new ArrayList<>();

    // data is passed into the constructor
    public FullScreenSearchDialogAdapter(Context context, ArrayList<MagazineSearchDto> data, ArrayList<ArticleDTO> articledata, boolean isedities, ItemClickListener itemClickListener) {
        this.mInflater = LayoutInflater.from(context);
        this.context = context;
        searchlist = data;
        searchArticleList = articledata;
        isEdities = isedities;
        mClickListener = itemClickListener;
        // articledata is dereferenced here, so it must not be null even when the adapter starts in
        // edition mode.
        Log.d("mytag", "FullScreenSearchDialogAdapter: searchArticleList " + searchArticleList.size());
    }

    /**
     * Only swaps the list reference; the caller has to notify the adapter for the RecyclerView to
     * rebind.
     */
    public void setNewSearchList(ArrayList<MagazineSearchDto> data) {
        searchlist = data;
    }

    public void setNewSearchArticleList(ArrayList<ArticleDTO> data) {
        searchArticleList = data;
    }

    public void setIsEdities(boolean isedities) {
        isEdities = isedities;
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.fullscreen_searchdialog, parent, false);
        return new ViewHolder(view);
    }

    // binds the data to the TextView in each row

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Every bind starts as a normal row, and only grouped root rows switch to the section
        // layout, so a recycled holder that last showed a section is reset here.
        holder.holder_layout.setVisibility(View.VISIBLE);
        holder.section_layout.setVisibility(View.GONE);
        // Force normal list in full screen
        if (CoreConstant.fullScreenIsAdvancedCompromised) {
            isAdvanced = false;
        }
        Log.d("mytag", "onBindViewHolder:isEdities " + isEdities);
        if (isEdities) {
            // Update Magazine List
            if (isAdvanced) {
                // Root entries (magazines with a non-null child list) show only their title in the
                // section layout. Children and childless magazines show their content text and
                // edition thumbnail, and also overwrite the shared section header with their
                // magazine title.
                if (dataHandler.get(position).isRoot) {
                    holder.section_layout.setVisibility(View.VISIBLE);
                    holder.holder_layout.setVisibility(View.GONE);
                    holder.textView11.setText(dataHandler.get(position).magazineSearchDtos.magazineTitle);
                } else {
                    holder.textView9.setText(dataHandler.get(position).magazineSearchDtos.returnContent);
                    // The thumbnail URL is the base from KioskServerSetting.onServer, then the
                    // edition id, then thumb_1.jpg.
                    Picasso.with(context).load(KioskServerSetting.onServer("https://content.example/Magazines/") + dataHandler.get(position).magazineSearchDtos.editionId + "/" + "thumb_1.jpg").into(holder.imageView4);
                    sectionHeaderText.setText(dataHandler.get(position).magazineSearchDtos.magazineTitle);
                }
            } else {
                holder.textView9.setText(searchlist.get(position).magazineTitle);
                Picasso.with(context).load(KioskServerSetting.onServer("https://content.example/Magazines/") + searchlist.get(position).editionId + "/" + "thumb_1.jpg").into(holder.imageView4);
            }
        } else {
            holder.textView9.setText(searchArticleList.get(position).articleTitle);
            Log.d("mytag", "onBindViewHolder contentList.size(): " + searchArticleList.get(position).contentList.size());
            int list_size = searchArticleList.get(position).contentList.size();
            Log.d("mytag", "onBindViewHolder: list_size contentDTO:: " + list_size);
            // Every content entry is scanned. A type 3 entry is loaded as the image, and a
            // non-empty type 4 entry is converted into the shared date. A type 33 entry equal to
            // "1" marks the article premium, and a non-empty type 58 entry becomes the visible
            // category label. When several entries share a type, the last one wins for the image,
            // date and label.
            boolean isPremium = false;
            for (int i = 0; i < list_size; i++) {
                ArticleContentDTO contentDTO = searchArticleList.get(position).contentList.get(i);
                Log.d("mytag", "onBindViewHolder: contentDTO isType:: " + contentDTO.isType);
                Log.d("mytag", "onBindViewHolder: contentDTO isType:: " + contentDTO.isType);
                if (contentDTO.isType == 3) {
                    // Any exception from starting the image load is swallowed so the rest of the
                    // row still binds.
                    try {
                        Picasso.with(context).load(contentDTO.content).into(holder.imageView4);
                        holder.imageView4.setScaleType(ImageView.ScaleType.FIT_XY);
                    } catch (Exception e) {
                    }
                } else if (contentDTO.isType == 4) {
                    if (!contentDTO.content.isEmpty()) {
                        Log.d("mytag","SearchAdapter Date: "+contentDTO.content);
                        date = dateCalculator(contentDTO.content);
                        Log.d("mytag","SearchAdapter dateCalculator Date: "+date);
                    }
                } else if (contentDTO.isType == 33) {
                    if (contentDTO.content.equals("1")) {
                        isPremium = true;
                    }
                } else if (contentDTO.isType == 58 && !contentDTO.content.isEmpty()) {
                    holder.tv_article_extra_category_label.setVisibility(View.VISIBLE);
                    holder.tv_article_extra_category_label.setText(contentDTO.content);
                }
            }
            Log.d("mytag", "onBindViewHolder: isPremium:: " + isPremium);
            // A premium article shows either the text label or the premium image, chosen by
            // CoreConstant.showPremiumArticleTextLabel. A non-premium article hides both in either
            // setting.
            if (isPremium) {
                if (CoreConstant.showPremiumArticleTextLabel) {
                    holder.tv_search_article_premium.setVisibility(View.VISIBLE);
                    holder.premiums.setVisibility(View.GONE);
                } else {
                    holder.premiums.setVisibility(View.VISIBLE);
                    holder.tv_search_article_premium.setVisibility(View.GONE);
                }
            } else {
                if (CoreConstant.showPremiumArticleTextLabel) {
                    holder.tv_search_article_premium.setVisibility(View.GONE);
                    holder.premiums.setVisibility(View.GONE);
                } else {
                    holder.premiums.setVisibility(View.GONE);
                    holder.tv_search_article_premium.setVisibility(View.GONE);
                }
            }
        }
        // The listener captures the bind position and reads the list that is current at click
        // time.
        holder.holder_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isEdities) {
                    // Force normal list in full screen
                    if (CoreConstant.fullScreenIsAdvancedCompromised) {
                        isAdvanced = false;
                    }
                    if (isAdvanced) {
                        mClickListener.onEditiesItemClickd(dataHandler.get(position).magazineSearchDtos, position);
                    } else {
                        mClickListener.onEditiesItemClickd(searchlist.get(position), position);
                    }
                } else {
                    // The date is recomputed from the clicked article before the callback, so the
                    // caller gets this article's date rather than the last bound row's. This does
                    // not happen when the article has no non-empty type 4 entry.
                    int list_size = searchArticleList.get(position).contentList.size();
                    for (int i = 0; i < list_size; i++) {
                        ArticleContentDTO contentDTO = searchArticleList.get(position).contentList.get(i);
                        if (contentDTO.isType == 4) {
                            if (!contentDTO.content.isEmpty()) {
                                date = dateCalculator(contentDTO.content);
                                Log.d("mytag","SearchAdapter dateCalculator onArticleItemsClickd Date: "+date);
                            }
                        }
                    }
                    mClickListener.onArticleItemsClickd(searchArticleList.get(position), position, date);
                }
            }
        });
    }

    // total number of rows
    @Override
    public int getItemCount() {
        // The RecyclerView calls this to size the list, and the call also sets the section header
        // visibility, which is shown only for grouped editions.
        sectionHeaderView.setVisibility(View.GONE);
        if (isEdities) {
            if (isAdvanced) {
                sectionHeaderView.setVisibility(View.VISIBLE);
                return getSearchListCount();
            } else {
                return searchlist.size();
            }
        } else {
            return searchArticleList.size();
        }
    }

    /**
     * Builds the grouped rows and counts them in one pass. A magazine with a non-null child list
     * adds a root row plus one row per child; one with a null list adds a single non-root row.
     * Example: A with 2 children and B with null gives count 3 + 1 = 4 and rows A(root), A's two
     * children, B. A root with an empty child list still counts 1 and shows as a section with no
     * entries.
     */
    int getSearchListCount() {
        dataHandler.clear();
        int count = 0;
        for (MagazineSearchDto magData : searchlist) {
            if (magData.magazineSearchDto != null) {
                count = count + magData.magazineSearchDto.size() + 1;
                dataHandler.add(new DataHandler(magData, true));
            } else {
                count = count + 1;
                dataHandler.add(new DataHandler(magData, false));
            }

            if (magData.magazineSearchDto != null) {
                for (MagazineSearchDto magChilds : magData.magazineSearchDto) {
                    dataHandler.add(new DataHandler(magChilds, false));
                }
            }
        }
        return count;
    }

    /**
     * One grouped row: the magazine or child edition to show, and whether it renders as a section
     * title.
     */
    class DataHandler {
        MagazineSearchDto magazineSearchDtos;
        boolean isRoot;

        public DataHandler(MagazineSearchDto magazineSearchDtos, boolean isRoot) {
            this.magazineSearchDtos = magazineSearchDtos;
            this.isRoot = isRoot;
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView textView9;
        ImageView imageView4;
        ImageView premiums;
        CustomFontTextView tv_search_article_premium;
        LinearLayout holder_layout;
        LinearLayout section_layout;
        TextView textView11;
        CustomFontTextView tv_article_extra_category_label;


        ViewHolder(View itemView) {
            super(itemView);
            textView9 = itemView.findViewById(R.id.textView9);
            imageView4 = itemView.findViewById(R.id.imageView4);
            premiums = itemView.findViewById(R.id.premiums);
            tv_search_article_premium = itemView.findViewById(R.id.tv_premium_label);
            holder_layout = itemView.findViewById(R.id.holder_layout);
            section_layout = itemView.findViewById(R.id.section_layout);
            textView11 = itemView.findViewById(R.id.textView11);
            tv_article_extra_category_label = itemView.findViewById(R.id.tv_article_search_extra_category_label);
            // Applied only when manual font change is on and at least one font is listed; both
            // text views get the first entry.
            if(fontChangeManual && fontsList.length>0){
                // Set Font
                textRegular(textView9);
                textRegular(textView11);
            }
        }
        private void textRegular(TextView textView) {
            // Creates a new Typeface from the asset on every call, so once per text view of each
            // created holder.
            Typeface typeface = Typeface.createFromAsset(context.getAssets(),
                    fontsList[0]);
            textView.setTypeface(typeface);
        }
    }

    // allows clicks events to be caught
    void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    /**
     * Receives row clicks. Edition clicks pass the magazine entry and position; article clicks
     * pass the article, position and date string.
     */
    public interface ItemClickListener {
        void onEditiesItemClickd(MagazineSearchDto root_magazine, int position);

        void onArticleItemsClickd(ArticleDTO rootArticle, int position, String date);
    }

    /**
     * Delegates to DateCalculation with this adapter's context, making a new calculator on each
     * call.
     */
    private String dateCalculator(String dateString) {
        DateCalculation dateCalculation = new DateCalculation(context);
        return dateCalculation.dateCalculator(dateString);
    }
}
