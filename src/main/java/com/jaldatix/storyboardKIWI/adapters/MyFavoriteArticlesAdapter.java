/*
 * Binds a list of favourite articles into RecyclerView rows. Each bind scans the article's content
 * entries to pick its image, title, premium flag and category label. Delete selection lives in
 * MyFavoriteArticlesFragment.deleteFavArticlesIndex, which is shared and static. Every change to
 * it shows or hides the delete and tick views and calls checkDeselectVisibility so the fragment
 * can update its own controls. Tapping a row opens the article either as a replaced fragment or as
 * a dialog, depending on CoreConstant.showNewArticleViewForEditions.
 */
package com.jaldatix.storyboardKIWI.adapters;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.fragments.ArticleFeedDetailFragment;
import com.example.KIWI.R;
import com.google.gson.Gson;
import com.jaldatix.storyboardKIWI.MyFavoriteArticlesFragment;
import com.jaldatix.storyboardKIWI.ServiceAndSettingActivity;
import com.jaldatix.storyboardKIWI.fragments.EditionArticleDetailFragment;
import com.jaldatix.storyboardKIWI.utility.CommonUtilityKIWI;
import com.jaldatix.storyboardKIWI.viewHolder.MyFavoriteArticleHolder;
import com.squareup.picasso.Picasso;

import java.util.List;

import nl.jaldatix.ReaderConstants;
import nl.jaldatix.dto.ArticleContentDTO;
import nl.jaldatix.dto.ArticleDTO;

public class MyFavoriteArticlesAdapter extends RecyclerView.Adapter<MyFavoriteArticleHolder> {
    /**
     * Supplies the support fragment manager used to open the article details.
     */
    FragmentActivity context;

    /**
     * The adapter keeps the caller's list reference and reads it for the count and for every bind.
     */
    List<ArticleDTO> myFavoriteArticlesList;

    /**
     * title and imageURL are overwritten during each bind, so they only hold values from the most
     * recently bound row.
     */
    String title = "";
    View layout_2;
    String imageURL = "";
    LayoutInflater inflater;


    public MyFavoriteArticlesAdapter(FragmentActivity myFavoriteArticlesFragment, List<ArticleDTO> resultArticles) {
        context = myFavoriteArticlesFragment;
        myFavoriteArticlesList = resultArticles;

    }

    @Override
    public MyFavoriteArticleHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layout_2 = inflater.inflate(R.layout.my_favorite_article_row_layout, parent, false);
        return new MyFavoriteArticleHolder(layout_2);
    }

    @Override
    public void onBindViewHolder(final MyFavoriteArticleHolder holder, final int position) {
        // Starts with articleTitle. A type-1 content entry later in the loop replaces this text.
        holder.tv_article_title.setText(myFavoriteArticlesList.get(position).articleTitle);
        Log.d("mytag","getFavoriteArticlesList:JSON "+ new Gson().toJson(myFavoriteArticlesList.get(position)) );
        boolean isPremium = false;
        List<ArticleContentDTO> articleList = myFavoriteArticlesList.get(position).contentList;
        // Scans every content entry, so a later entry of the same type overrides an earlier one.
        // For example, two type-1 entries leave the second one's title.
        for (int i = 0; i < articleList.size(); i++) {
            ArticleContentDTO articleContentDTO = articleList.get(i);
            switch (articleContentDTO.isType) {
                case 3:
                    // Only non-empty content starts an image load. A placeholder drawable is shown
                    // until the image arrives.
                    if (!articleContentDTO.content.equals("")) {
                        imageURL = "";
                        imageURL = articleContentDTO.content;
                        if (!articleContentDTO.content.isEmpty()) {
                            Picasso.with(context).load(articleContentDTO.content).placeholder(com.example.nmreaderlib.R.drawable.no_image_default).into(holder.iv_article_fav);
                        } else
                            Log.d("mytag", "My fav Articles: Image not found");
                    }
                    break;
                case 1:
                    title = articleContentDTO.content;
                    if (title != null) {
                        // When the all-caps flag is set, the raw title is uppercased. Otherwise it
                        // is parsed as HTML.
                        if (ReaderConstants.ShowAllCapsReaderArticleDetailTitle) {
                            holder.tv_article_title.setText(title.toUpperCase());
                        } else {
                            holder.tv_article_title.setText(Html.fromHtml(title));
                            Log.d("mytag", "setDetails: title: " + title);
                        }

                    }
                    Log.d("mytag", "setDetails: title: " + title);
                    break;
                case 33:
                    // The article counts as premium only when a type-33 entry's content is exactly
                    // "1".
                    if (articleContentDTO.content.equals("1")) {
                        isPremium = true;
                    }
                    break;
            }
            // Type 58 is checked outside the switch. The label is shown only for non-empty content
            // and is never hidden here.
            if (articleContentDTO.isType == 58) {
                if (!articleContentDTO.content.isEmpty()) {
                    holder.tv_article_extra_category_label.setVisibility(View.VISIBLE);
                    holder.tv_article_extra_category_label.setText(articleContentDTO.content);
                }
            }
        }

        Log.d("mytag", "onBindViewHolder: isPremium: " + isPremium);
        // A premium article shows either the text label or the icon, chosen by
        // showPremiumArticleTextLabel. A non-premium article hides both.
        if (isPremium) {
            if (CoreConstant.showPremiumArticleTextLabel) {
                holder.tv_faviriete_article_premium.setVisibility(View.VISIBLE);
                holder.premium_fav.setVisibility(View.GONE);
            } else {
                holder.tv_faviriete_article_premium.setVisibility(View.GONE);
                holder.premium_fav.setVisibility(View.VISIBLE);
            }
        } else {
            holder.premium_fav.setVisibility(View.GONE);
            holder.tv_faviriete_article_premium.setVisibility(View.GONE);
        }

        Log.d("mytag", "articleTitle::: " + myFavoriteArticlesList.get(position).articleTitle);
        Log.d("mytag", "Edition ID::: " + myFavoriteArticlesList.get(position).editionId);
        Log.d("mytag", "Article Image: " + imageURL);
        // Selection is looked up by the article object in the shared set. A selected row shows the
        // tick. An unselected row that still shows a tick from an earlier bind is switched back to
        // the delete view.
        if (MyFavoriteArticlesFragment.deleteFavArticlesIndex.contains(myFavoriteArticlesList.get(position))) {
            holder.rl_delete_article.setVisibility(View.GONE);
            holder.rl_delete_tick.setVisibility(View.VISIBLE);
        } else if (holder.rl_delete_tick.getVisibility() == View.VISIBLE) {
            holder.rl_delete_article.setVisibility(View.VISIBLE);
            holder.rl_delete_tick.setVisibility(View.GONE);
        }
        // Selection adds the article only if it is not already in the set, so it is never added
        // twice. The position captured at this bind picks the article.
        holder.rl_delete_article.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!MyFavoriteArticlesFragment.deleteFavArticlesIndex.contains(myFavoriteArticlesList.get(position))) {
                    holder.rl_delete_article.setVisibility(View.GONE);
                    holder.rl_delete_tick.setVisibility(View.VISIBLE);
                    MyFavoriteArticlesFragment.deleteFavArticlesIndex.add(myFavoriteArticlesList.get(position));
                    MyFavoriteArticlesFragment.checkDeselectVisibility();
                }
            }
        });

        // Deselection removes the article and restores the delete view. It does nothing if the
        // article is not in the set.
        holder.rl_delete_tick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MyFavoriteArticlesFragment.deleteFavArticlesIndex.contains(myFavoriteArticlesList.get(position))) {
                    holder.rl_delete_article.setVisibility(View.VISIBLE);
                    holder.rl_delete_tick.setVisibility(View.GONE);
                    MyFavoriteArticlesFragment.deleteFavArticlesIndex.remove(myFavoriteArticlesList.get(position));
                    MyFavoriteArticlesFragment.checkDeselectVisibility();
                }
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Log.d("mytag", " Favorite Article Onclick: Edition " + myFavoriteArticlesList.get(position).editionId + "Psge No:" + myFavoriteArticlesList.get(position).pageNumber);

                // The flag chooses between the edition detail fragment and the feed detail dialog.
                if (CoreConstant.showNewArticleViewForEditions) {
                    openEditionArticleDetail(position);
                } else {
                    openArticleDetail(position);
                }
            }
        });
    }

    private void isTypeChecking(ArticleContentDTO articleContentDTO, MyFavoriteArticleHolder holder) {

    }

    /**
     * The container is the two-pane container when ServiceAndSettingActivity.isTwoPane is set,
     * otherwise the settings container. The article goes into the bundle as a Serializable under
     * "articleObj". Any exception is logged and the screen stays as it is.
     */
    private void openEditionArticleDetail(int position) {

        try {

            int containerId;

            if (ServiceAndSettingActivity.isTwoPane) {
                containerId = R.id.twopane_main_container;
            } else {
                containerId = R.id.settingsContainer;
            }

            Log.d("mytag", "openArticle: " + context.getSupportFragmentManager().getBackStackEntryCount());
            EditionArticleDetailFragment playerFullScreenListDialog = new EditionArticleDetailFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("articleObj", myFavoriteArticlesList.get(position));
            playerFullScreenListDialog.setArguments(bundle);
            CommonUtilityKIWI.replaceFragments(context, playerFullScreenListDialog, containerId);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "openArticle: EXC:" + e);
        }
    }

    /**
     * Uses the same container choice as openEditionArticleDetail. It shows
     * ArticleFeedDetailFragment as a dialog with the article, false, an empty string, the position
     * as text and the container id. Exceptions are only logged.
     */
    private void openArticleDetail(final int position) {

        try {
            int containerId;

            if (ServiceAndSettingActivity.isTwoPane) {
                containerId = R.id.twopane_main_container;
            } else {
                containerId = R.id.settingsContainer;

            }
            FragmentManager fm = context.getSupportFragmentManager();
            Log.d("mytag", "openArticle: " + fm.getBackStackEntryCount());
            ArticleFeedDetailFragment dialogFragment = new ArticleFeedDetailFragment(myFavoriteArticlesList.get(position), false, "", String.valueOf(position), containerId);
            dialogFragment.show(fm.beginTransaction(), "article_feed_detail");
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "openArticle: EXC:" + e);
        }
    }

    @Override
    public int getItemCount() {
        // The row count follows the list's current size.
        return myFavoriteArticlesList.size();
    }
}
