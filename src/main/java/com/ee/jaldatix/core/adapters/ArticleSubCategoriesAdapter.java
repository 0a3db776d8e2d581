/*
 * Shows a list of subcategory names, each as a tappable label with an indicator view beneath it.
 * onBindViewHolder colours a row as selected when its position equals the static selectedPosition.
 * Its click handler records the tapped position, works out a search parameter and category ID from
 * that row's SubCategories entry, and reports them through OnSubcategoryClicked. The highlight
 * only moves to the tapped row once the rows are bound again. When CoreConstant.FontChangeCore is
 * set, typefaces are loaded from the asset paths in CoreConstant.FontsListCore.
 */
package com.ee.jaldatix.core.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ee.jaldatix.core.constants.CoreConstant;
import com.example.nmcore.R;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import nl.jaldatix.dto.SubCategories;

public class ArticleSubCategoriesAdapter extends RecyclerView.Adapter<ArticleSubCategoriesAdapter.ViewHolder> {

    OnSubcategoryClicked mListner;
    /**
     * Static, so every instance of this adapter shares one selection. It starts at 0, so the first
     * row is highlighted until another is tapped.
     */
    public static int selectedPosition = 0;
    public Context mContext;
    private Context context;
    private List<SubCategories> subCategoriesList = new ArrayList<>();
    private List<SubCategories> selectedSubCat = new ArrayList<>();
    private List<SubCategories> reversedStringList;
    private int prevSelectedPosition = 0;
    Gson gson = new Gson();
    public String subcategoryName;
    private int indexOfHighlightedItem = 0;
    private String SearchParam;
    private int catId;
    /**
     * The flag is copied once at construction. The font array is kept by reference.
     */
    private boolean fontChangeCore = CoreConstant.FontChangeCore;
    private String[] fontsListCore = CoreConstant.FontsListCore;

    /**
     * Stores the caller's list by reference, so the caller changes what is shown by editing that
     * list. SearchParam and catId are only starting values; each click overwrites them.
     */
    public ArticleSubCategoriesAdapter(FragmentActivity mContext, FragmentManager fragmentManager, List<SubCategories> subCategoriesList, OnSubcategoryClicked onSubcategoryClicked, String SearchParam, int catId) {
        super();
        this.subCategoriesList = subCategoriesList;
        this.context = mContext;
        this.mListner = onSubcategoryClicked;
        this.SearchParam = SearchParam;
        this.catId = catId;
    }

    @Override
    public ArticleSubCategoriesAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.subcategory_list_item, parent, false);
        ArticleSubCategoriesAdapter.ViewHolder ref = new ArticleSubCategoriesAdapter.ViewHolder(view, mListner, fontsListCore, fontChangeCore);
        return ref;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The row's position is captured as a final value here, so the click handler below always
        // refers to the index this row had when it was bound.
        holder.tv_sub_catgory.setText(subCategoriesList.get(position).Name);

        holder.tv_sub_catgory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("mytag", "ArticleSubCategoriesAdapter onClick: ");
                try {
                    Log.d("mytag", "ArticleSubCategoriesAdapter: tv_sub_catgory Clicked....." + subCategoriesList.get(position).Name);

                    // This only updates the shared index. Without a notify call, the previously
                    // selected row keeps its highlight until it is rebound.
                    selectedPosition = position;

                    // The tapped row gets the unselected text colour but a visible indicator. The
                    // selected colour appears only after the next bind.
                    holder.tv_sub_catgory.setTextColor(context.getResources().getColor(R.color.tab_text_color_article_subcategories));
                    holder.iv_subcategory_indicator.setVisibility(View.VISIBLE);

                    // A non-empty getSearchParams() wins; a null or empty one falls back to Name.
                    // Example: a row with Name "Sport" and search params "" gives SearchParam
                    // "Sport".
                    if (subCategoriesList.get(position).getSearchParams() != null) {
                        if (!subCategoriesList.get(position).getSearchParams().isEmpty()) {
                            SearchParam = subCategoriesList.get(position).getSearchParams();
                        } else {
                            SearchParam = subCategoriesList.get(position).Name;
                        }
                    } else {
                        SearchParam = subCategoriesList.get(position).Name;
                    }
                    catId = subCategoriesList.get(position).getID();
                    Log.d("mytag", "ArticleSubCategoriesAdapter :SearchParam:" + SearchParam);
                    Log.d("mytag", "ArticleSubCategoriesAdapter :subcategoryName:" + subcategoryName);

                    Log.d("mytag", "ArticleSubCategoriesAdapter :SearchParam:" + subCategoriesList.get(position).Name);
                    Log.d("mytag", "ArticleSubCategoriesAdapter :SearchParam:" + subCategoriesList.get(position).getSearchParams());

                    // The listener receives the whole list along with the tapped row's data.
                    mListner.onClickSubCategory(position, catId, SearchParam, subCategoriesList, subCategoriesList.get(position).Name);

                } catch (Exception e) {
                    Log.d("mytag", "tv_sub_catgory onClick: EXC:::::" + e);
                }


            }
        });
        Log.d("mytag", "ArticleSubCategoriesAdapter :position:" + position);
        Log.d("mytag", "ArticleSubCategoriesAdapter :selectedPosition:" + selectedPosition);

        // This decides the row's colour and indicator on every bind. It is the only place the
        // selected colour is applied.
        if (selectedPosition == position) {
            holder.tv_sub_catgory.setTextColor(context.getResources().getColor(R.color.tab_selected_text_color_article_subcategories));
            holder.iv_subcategory_indicator.setVisibility(View.VISIBLE);

        } else {
            holder.tv_sub_catgory.setTextColor(context.getResources().getColor(R.color.tab_text_color_article_subcategories));
            holder.iv_subcategory_indicator.setVisibility(View.GONE);
        }

        // With two or more fonts, the regular font is set and then replaced by the bold one, so
        // index 1 is what remains. With exactly one font, index 0 is used.
        if (fontChangeCore) {
            if (fontsListCore.length > 0) {
                if (fontsListCore.length == 1) {
                    textRegular(holder.tv_sub_catgory);
                } else {
                    textRegular(holder.tv_sub_catgory);
                    textBold(holder.tv_sub_catgory);
                }

            }
        }

    }

    /**
     * Creates a new Typeface from assets on every call. Needs at least two entries in
     * fontsListCore.
     */
    private void textBold(TextView txt) {
        txt.setTypeface(Typeface.createFromAsset(context.getAssets(), fontsListCore[1]));

    }

    private void textRegular(TextView txt) {
        txt.setTypeface(Typeface.createFromAsset(context.getAssets(), fontsListCore[0]));
    }


    @Override
    public int getItemCount() {
        // Reads the list size on each call, so the count follows any edits the caller makes to the
        // shared list.
        return subCategoriesList.size();
    }

    /**
     * Holds the label and the indicator view found by id in subcategory_list_item.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_sub_catgory;
        OnSubcategoryClicked mListner;
        View iv_subcategory_indicator;

        public ViewHolder(View itemView, OnSubcategoryClicked mListner, String[] fontsListCore, boolean fontChangeCore) {
            super(itemView);
            this.mListner = mListner;
            tv_sub_catgory = (TextView) itemView.findViewById(R.id.tv_sub_catgory);
            iv_subcategory_indicator = itemView.findViewById(R.id.line_indicator);

            tv_sub_catgory.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d("mytag", "ArticleSubCategoriesAdapter Holder: ");

                    tv_sub_catgory.setTextColor(Color.parseColor("#AFAFAF"));
                    if (fontChangeCore) {
                        if (fontsListCore.length > 0) {
                            if (fontsListCore.length == 1) {
                                textRegular(tv_sub_catgory);
                            } else {
                                textRegular(tv_sub_catgory);
                                textBold(tv_sub_catgory);
                            }

                        }
                    }

                }
            });


        }
    }

    /**
     * Receives the tapped position, its ID, the chosen search parameter, the full list and the
     * tapped row's Name.
     */
    public interface OnSubcategoryClicked {
        void onClickSubCategory(int position, int catId, String searchParam, List<SubCategories> subCategoriesList, String categoryName);
    }
}
