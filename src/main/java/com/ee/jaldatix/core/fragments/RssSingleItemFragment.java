/*
 * Shows one news item as an HTML page in a WebView: the title as a heading, the publication date
 * without its time, then the description, optionally styled by a stylesheet URL from resources.
 * setNewsItem copies the item's text into fields, and those fields are saved to the instance
 * state, so an instance the system recreates through the empty constructor can still render.
 */
package com.ee.jaldatix.core.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.ee.jaldatix.core.dto.news.NewsItemDTO;
import com.example.nmcore.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class RssSingleItemFragment extends Fragment {

    private static final String STATE_TITLE = "rss_item_title";
    private static final String STATE_PUB_DATE = "rss_item_pub_date";
    private static final String STATE_DESCRIPTION = "rss_item_description";

    private NewsItemDTO _newsitem;
    private String _title;
    private String _pubDate;
    private String _description;

    public RssSingleItemFragment() {}

    public void setNewsItem(NewsItemDTO newsitem) {
        this._newsitem = newsitem;
        // A null item leaves the text fields as they were.
        if (newsitem != null) {
            this._title = newsitem.title;
            this._pubDate = newsitem.pubDate;
            this._description = newsitem.description;
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores only when no item was set, which is the case for an instance the system
        // recreated.
        if (this._newsitem == null && savedInstanceState != null) {
            this._title = savedInstanceState.getString(STATE_TITLE);
            this._pubDate = savedInstanceState.getString(STATE_PUB_DATE);
            this._description = savedInstanceState.getString(STATE_DESCRIPTION);
        }
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(STATE_TITLE, this._title);
        outState.putString(STATE_PUB_DATE, this._pubDate);
        outState.putString(STATE_DESCRIPTION, this._description);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View rssDetailView = inflater.inflate(R.layout.rss_detailview, container, false);

        final DateFormat df = new SimpleDateFormat("EEE, dd MMM yyyy");
        // df2 parses feed dates written as weekday, day, month name, year, time and zone, using
        // English names; df shows only the weekday and date in the device's default locale.
        final DateFormat df2 = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.ENGLISH);

        // If parsing fails, the page shows the current date.
        Date publicationDate = new Date();
        try {
            publicationDate = df2.parse(this._pubDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        String title = "<h1>" + this._title + "</h1>";
        String datePub = "<div class=\"dateclass\">" + df.format(publicationDate) + "</div>";
        // The description goes into the page as markup, so its tags render.
        String content = this._description;
        String linkTags = getResources().getString(R.string.news_article_styling_url);
        // With an empty styling resource, no head element is added.
        if (!linkTags.isEmpty()) {
            linkTags = "<head><link href=\"" + linkTags + "\" rel=\"stylesheet\" type=\"text/css\"></head>";
        }

        final WebView contentView = (WebView) rssDetailView.findViewById(R.id.articleContent);
        final WebSettings webSettings = contentView.getSettings();
        webSettings.setDefaultFontSize(15);
        // A fully transparent background lets the layout behind the WebView show through.
        contentView.setBackgroundColor(Color.argb(0, 0, 0, 0));
        // The base URL is null, so the stylesheet link needs an absolute address.
        contentView.loadDataWithBaseURL(null, "<html>" + linkTags + "<body>" + title + datePub + content + "</body></html>", "text/html" , "UTF-8", null);

        return rssDetailView;
    }

}
