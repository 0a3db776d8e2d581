/*
 * Builds its whole UI in code: a top bar with close, favourite and share buttons, a scrolling
 * article pane and an article list, then shows one of the two panes depending on the intent and
 * the static articledata. The caller fills the static fields before starting the activity. A tap
 * in the list writes the chosen article back into articledata, which the favourite and share
 * actions then read. Every text comes from getField, which picks the first non-empty content of a
 * given type from the article. Favourites are stored and looked up through BaseFileUtility.
 */
package nl.jaldatix.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.artifex.mupdfdemo.MuPDFCore;
import com.example.nmreaderlib.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import nl.jaldatix.dto.ArticleDTO;
import nl.jaldatix.reader.magazine.Article;
import nl.jaldatix.reader.magazine.Edition;
import nl.jaldatix.utility.BaseFileUtility;

/**
 * Text view of an article of the open PDF edition, opened from an article module on a page. The
 * caller sets the static mEdition, articledata and mCore before starting it; with the extra
 * "isPageView" false (or no article) it lists the edition's articles to choose from.
 */
public class ArticleViewActivityNew extends Activity {

    /** The open edition. */
    public static Edition mEdition;
    /** The article to show. */
    public static Article articledata;
    /** The open PDF document, kept for the reader to return to. */
    public static MuPDFCore mCore;

    private LinearLayout articleLayout;
    private ListView articleListView;
    private TextView titleTv;
    private TextView subTitleTv;
    private ImageView imageIv;
    private WebView bodyWv;
    private ImageButton favoriteBtn;
    private ImageButton shareBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(buildLayout());

        // Defaults to false when the extra is missing, so a plain launch shows the list.
        boolean isPageView = getIntent().getBooleanExtra("isPageView", false);
        // Needs both the flag and an article; with the flag set but articledata null it falls back
        // to the list instead of an empty article pane.
        if (isPageView && articledata != null) {
            showArticle(articledata);
        } else {
            showArticleList();
        }
    }

    private View buildLayout() {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        LinearLayout topBar = new LinearLayout(this);
        topBar.setOrientation(LinearLayout.HORIZONTAL);
        ImageButton closeBtn = new ImageButton(this);
        closeBtn.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        topBar.addView(closeBtn);
        View spacer = new View(this);
        // A zero-width view with weight 1 takes the leftover width, which pushes the favourite and
        // share buttons to the right edge.
        topBar.addView(spacer, new LinearLayout.LayoutParams(0, 1, 1f));
        favoriteBtn = new ImageButton(this);
        favoriteBtn.setImageResource(R.drawable.ic_fav_no);
        favoriteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFavorite();
            }
        });
        topBar.addView(favoriteBtn);
        shareBtn = new ImageButton(this);
        shareBtn.setImageResource(android.R.drawable.ic_menu_share);
        shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareArticle();
            }
        });
        topBar.addView(shareBtn);
        root.addView(topBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        ScrollView scrollView = new ScrollView(this);
        articleLayout = new LinearLayout(this);
        articleLayout.setOrientation(LinearLayout.VERTICAL);
        // Converts 16 dp to pixels; for example, a density of 2.0 gives 32 px of padding.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        articleLayout.setPadding(padding, padding, padding, padding);
        titleTv = new TextView(this);
        titleTv.setTextSize(22);
        articleLayout.addView(titleTv);
        subTitleTv = new TextView(this);
        subTitleTv.setTextSize(16);
        articleLayout.addView(subTitleTv);
        imageIv = new ImageView(this);
        imageIv.setAdjustViewBounds(true);
        articleLayout.addView(imageIv, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        bodyWv = new WebView(this);
        articleLayout.addView(bodyWv, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        scrollView.addView(articleLayout);
        // Both panes get height 0 and weight 1. The show methods always set one of them to GONE,
        // so the visible pane fills all the height under the top bar.
        root.addView(scrollView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        articleListView = new ListView(this);
        root.addView(articleListView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        return root;
    }

    /**
     * Lists the titles of the edition's articles; a tap shows that article.
     */
    private void showArticleList() {
        // The ScrollView that holds articleLayout is hidden too; otherwise its weight would keep
        // half the screen empty.
        articleLayout.setVisibility(View.GONE);
        ((View) articleLayout.getParent()).setVisibility(View.GONE);
        // Favourite and share act on articledata, so they are hidden while no article is chosen.
        favoriteBtn.setVisibility(View.GONE);
        shareBtn.setVisibility(View.GONE);
        articleListView.setVisibility(View.VISIBLE);

        // Without an edition the list is simply empty.
        final List<Article> articles = mEdition != null ? mEdition.Articles : new ArrayList<Article>();
        List<String> titles = new ArrayList<>();
        for (Article article : articles) {
            String title = getField(article, Article.Type.Title);
            // When there is no non-empty title content, the article's own Title field is used.
            // Titles are added in the same order as articles, so a list position maps back to its
            // article.
            titles.add(title != null ? title : String.valueOf(article.Title));
        }
        articleListView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
        articleListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Updating the static field makes the favourite and share buttons act on the
                // article that was tapped.
                articledata = articles.get(position);
                showArticle(articledata);
            }
        });
    }

    /**
     * Fills title, subtitle, first image and the intro and story text of article.
     */
    private void showArticle(Article article) {
        // Reverses the visibility changes made by showArticleList.
        articleListView.setVisibility(View.GONE);
        ((View) articleLayout.getParent()).setVisibility(View.VISIBLE);
        articleLayout.setVisibility(View.VISIBLE);
        favoriteBtn.setVisibility(View.VISIBLE);
        shareBtn.setVisibility(View.VISIBLE);

        String title = getField(article, Article.Type.Title);
        titleTv.setText(title != null ? title : "");
        String subTitle = getField(article, Article.Type.SubTitle);
        subTitleTv.setText(subTitle != null ? subTitle : "");
        // The subtitle is hidden when it is null or empty, so it takes no space.
        subTitleTv.setVisibility(TextUtils.isEmpty(subTitle) ? View.GONE : View.VISIBLE);

        String image = getField(article, Article.Type.Image);
        if (!TextUtils.isEmpty(image)) {
            imageIv.setVisibility(View.VISIBLE);
            // Picasso loads the image asynchronously and sets it into the view when it arrives.
            Picasso.with(this).load(image).into(imageIv);
        } else {
            imageIv.setVisibility(View.GONE);
        }

        StringBuilder html = new StringBuilder();
        String intro = getField(article, Article.Type.Intro);
        if (!TextUtils.isEmpty(intro)) {
            // The intro is placed as markup in a bold paragraph ahead of the story HTML.
            html.append("<p><b>").append(intro).append("</b></p>");
        }
        String story = getField(article, Article.Type.Story);
        if (story != null) {
            html.append(story);
        }
        // Loaded with a null base URL and null history URL as UTF-8 HTML; with neither an intro
        // nor a story the page is empty.
        bodyWv.loadDataWithBaseURL(null, html.toString(), "text/html", "UTF-8", null);

        updateFavoriteButton();
    }

    /**
     * The first non-empty content of the given type, or null.
     */
    private static String getField(Article article, int type) {
        // Returns null when the article has no contents at all, so callers handle a missing field
        // and an empty one the same way.
        if (article.Content == null) {
            return null;
        }
        for (Article.Content content : article.Content) {
            // Empty contents are skipped. Example: title contents "" then "Hello" give "Hello",
            // and any later title contents are ignored.
            if (content.isType == type && !TextUtils.isEmpty(content.Content)) {
                return content.Content;
            }
        }
        return null;
    }

    private void updateFavoriteButton() {
        // The article counts as a favourite when BaseFileUtility returns an entry for its int id.
        boolean isFavorite = BaseFileUtility.getFavArticle(this, articledata.getIntID()) != null;
        favoriteBtn.setImageResource(isFavorite ? R.drawable.ic_fav_yes : R.drawable.ic_fav_no);
    }

    private void toggleFavorite() {
        if (articledata == null) {
            return;
        }
        // Copies the edition id (when an edition is set) and the page number onto the DTO before
        // it is stored or removed.
        ArticleDTO favorite = articledata.converttoArticleDTO();
        if (mEdition != null) {
            favorite.editionId = mEdition.ID;
        }
        favorite.pageNumber = articledata.PageNumber;
        // If the article is not stored yet it is added, otherwise it is removed; the icon is then
        // refreshed from storage, not from this branch.
        if (BaseFileUtility.getFavArticle(this, favorite.articleId) == null) {
            BaseFileUtility.addArticleToFav(this, favorite);
        } else {
            BaseFileUtility.removeFavArticles(this, favorite);
        }
        updateFavoriteButton();
    }

    /**
     * Shares the title with the article's share URL, when it has one.
     */
    private void shareArticle() {
        if (articledata == null) {
            return;
        }
        String title = getField(articledata, Article.Type.Title);
        String shareUrl = getField(articledata, Article.Type.ShareUrl);
        // Example: title "Budget" with share URL u gives "Budget\nu"; without a share URL the text
        // is just "Budget".
        StringBuilder text = new StringBuilder(title != null ? title : "");
        if (shareUrl != null) {
            text.append("\n").append(shareUrl);
        }
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, title);
        shareIntent.putExtra(Intent.EXTRA_TEXT, text.toString());
        startActivity(Intent.createChooser(shareIntent, title));
    }
}
