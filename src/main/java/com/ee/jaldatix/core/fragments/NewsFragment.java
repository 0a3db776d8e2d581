/*
 * Shows a news feed as one HTML page inside a WebView. On first display it shows a loading dialog
 * and asks News to fetch the feed, passing itself as the listener. OnGetXMLStringListener parses
 * the returned XML, builds the page from a template in the app assets, stores it in the static
 * htmlText and loads it. Later instances find htmlText already filled and load it with no new
 * fetch. Link taps open WebActivity instead of navigating inside the WebView.
 */
package com.ee.jaldatix.core.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import com.ee.jaldatix.core.CoreChildActivity;
import com.ee.jaldatix.core.activities.WebActivity;
import com.ee.jaldatix.core.dto.news.News;
import com.ee.jaldatix.core.dto.news.NewsItemDTO;
import com.ee.jaldatix.core.parser.CommonXmlParser;
import com.example.nmcore.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import nl.jaldatix.ReaderConstants;

/**
 * This class represents News fragment. Is used to display news HTML data feed.
 */
public class NewsFragment extends Fragment implements News.OnGetXMLStringListener {

    /**
     * Items parsed from the most recent feed callback; stays null until the first callback
     * arrives.
     */
    private ArrayList<NewsItemDTO> newsList;
    private WebView webView;
    /**
     * Static, so the built page outlives this fragment and is shared by every instance; an empty
     * string means no feed has been turned into a page yet.
     */
    public static String htmlText = "";
    /**
     * Only assigned on the fetch path in onActivityCreated, so it stays null when the cached page
     * is shown.
     */
    private Dialog myLoader;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View newsView = inflater.inflate(R.layout.fragment_news, container, false);
        webView = (WebView) newsView.findViewById(R.id.news_webview);
        webView.setWebChromeClient(new WebChromeClient());
        // Sends link taps to NewsWebViewClient, which opens them in WebActivity.
        webView.setWebViewClient(new NewsWebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setSupportZoom(false);

        ((CoreChildActivity)getActivity()).findViewById(R.id.action_drawer_show).setVisibility(View.GONE);

        return newsView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // A filled cache skips both the network request and the loading dialog.
        if (htmlText.equalsIgnoreCase("")) {

            myLoader = ReaderConstants.showDialog(getActivity());
            myLoader.show();
            myLoader.setCanceledOnTouchOutside(true);
            // The result comes back through OnGetXMLStringListener, which dismisses the dialog.
            News.getXMLString(getString(R.string.news_feed_url), this);

        } else {

            webView.loadDataWithBaseURL(null, htmlText, "text/html", "UTF-8", null);
        }
    }

    @Override
    public void OnGetXMLStringListener(String xmlString) {
        // A feed that arrives after the user has left the screen has nowhere to show.
        if (!isAdded()) return;

        CommonXmlParser commonXmlParser = new CommonXmlParser();
        newsList = commonXmlParser.parseNews(xmlString).newsItemList;

        String html = formHtmlText(getActivity(), newsList);
        // Caching here means the next NewsFragment loads this page right away instead of fetching
        // again.
        htmlText = html;
        webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);

        if (myLoader != null) {
            myLoader.dismiss();
        }
    }

    /**
     * Transform returned news list to html text.
     */
    private String formHtmlText(Context context, ArrayList<NewsItemDTO> newsList) {
        String htmlText = "";
        // For an empty list the result is the plain no-news string from resources, with no html or
        // style wrapper.
        if (newsList.size() > 0) {
            String rawTxt = getNewsStyleText(context).replace("\n", " ");
            // An empty template, which getNewsStyleText returns when the asset cannot be read,
            // leaves htmlText empty and the page blank.
            if (rawTxt.length() > 0) {
                // The asset text holds CSS, then the marker, then the markup for one item; so
                // "p{}[_SPLIT_]<h1>[*TITLE*]</h1>" gives parts[0] = "p{}" and parts[1] =
                // "<h1>[*TITLE*]</h1>".
                String parts[] = rawTxt.split("\\[_SPLIT_\\]");
                htmlText = "<html><head><style>" + parts[0] + "</style></head><body>";
                for (int i = 0; i < newsList.size(); i++) {
                    // Title, date and link are HTML-escaped, while the description is inserted as
                    // it is so its own markup renders.
                    String s = parts[1].replace("[*TITLE*]", TextUtils.htmlEncode(newsList.get(i).title)).replace("[*DATE*]", TextUtils.htmlEncode(newsList.get(i).pubDate)).replace("[*DESC*]", newsList.get(i).description);
                    if (s.contains("[*DESC_CLEARIMG*]")) {
                        // Renaming width= and height= to x-width= and x-height= makes the browser
                        // ignore fixed image sizes in the description, so width="600" becomes
                        // x-width="600".
                        s = s.replace("[*DESC_CLEARIMG*]", newsList.get(i).description.replace("width=", "x-width=").replace("height=", "x-height="));
                    }
                    s = s.replace("[*LINK*]", TextUtils.htmlEncode(newsList.get(i).link));
                    htmlText += s;
                }
                htmlText += "</body></html>";
            }
        } else {

            htmlText = getResources().getString(R.string.no_news_availble);
        }

        return htmlText;

    }

    /**
     * Generate HTML list of news items.
     */
    private String genrateNewsItemString(ArrayList<NewsItemDTO> newsList, String newsItemStyle) {
        String newsListString = "";
        for (int i = 0; i < newsItemStyle.length(); i++) {
            String x = String.format(newsItemStyle, newsList.get(i).link,
                    newsList.get(i).title, newsList.get(i).pubDate, newsList.get(i).description);
            newsListString = newsListString.concat(x.trim());
        }
        return newsListString;
    }

    /**
     * Read the html style text file from assets.
     */
    private String getNewsStyleText(Context context) {
        // Stays empty if the asset cannot be opened or read.
        String rawTxt = "";

        try {
            InputStream is = context.getAssets().open("Styling-News.txt");
            byte[] buffer = new byte[is.available()];
            is.read(buffer);
            is.close();

            // Bytes are decoded with the platform default charset.
            rawTxt = new String(buffer);

        } catch (IOException e) {
            e.printStackTrace();
        }
        return rawTxt;
    }

    private class NewsWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            Intent intent = new Intent(getActivity(), WebActivity.class);
            intent.putExtra("loadWebUrl", "news");
            intent.putExtra("newsUrl", url);
            startActivity(intent);
            // Returning true stops the WebView from loading the URL itself, so only WebActivity
            // shows it.
            return true;
        }

    }
}
