/*
 * Builds an RSS category overview as a vertical stack of category blocks, each holding a title,
 * item rows and a read-more link. The data and the owning RssFragment arrive through setData, and
 * setSingle switches to showing one category in full. All navigation and image loading are
 * delegated to the parent: opening a category, opening an item, shortening titles and fetching
 * images. setData and setSingle therefore need to be called before the view is created.
 */
package com.ee.jaldatix.core.fragments;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.news.NewsItemDTO;
import com.ee.jaldatix.core.task.AsyncBitmapCallback;
import com.example.nmcore.R;

import java.util.ArrayList;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * This class controls the drawing of the RSS category overview data
 */

public class RssCatFragment extends Fragment {

    private RssFragment _parentfragment;
    /**
     * A TreeMap keeps categories ordered by key, so blocks appear in sorted title order.
     */
    private SortedMap<String, ArrayList<NewsItemDTO>> categorizedNews = new TreeMap<>();
    private LayoutInflater _inflater;
    private View _mainView;
    private LinearLayout _container;
    /**
     * A non-empty value switches onCreateView to single-category mode.
     */
    private String singleTitle = "";

    public RssCatFragment() {
    }

    public void setSingle(String name) {
        singleTitle = name;
    }

    public void setData(RssFragment parentfrag, SortedMap<String, ArrayList<NewsItemDTO>> fulldata) {
        _parentfragment = parentfrag;
        categorizedNews = fulldata;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        _inflater = inflater;
        // When setData did not supply a parent, the enclosing fragment is used if it is an
        // RssFragment.
        if (_parentfragment == null && getParentFragment() instanceof RssFragment)
            _parentfragment = (RssFragment) getParentFragment();
        _mainView = inflater.inflate(R.layout.fragment_rsscats, container, false);
        _container = _mainView.findViewById(R.id.rssnews_catcontainer);

        // check for single category display
        if (!singleTitle.isEmpty())
            _container.addView(createCategory(singleTitle, categorizedNews.get(singleTitle), true, -1));

        else if (categorizedNews.size() == 0)
            _container.addView(createCategory(getResources().getString(R.string.news_no_categories), new ArrayList<NewsItemDTO>(), false, 0));

        else
            for (Map.Entry<String, ArrayList<NewsItemDTO>> entry : categorizedNews.entrySet())
                _container.addView(createCategory(entry.getKey(), entry.getValue(), false, CoreConstant.RSSpreviewamount));

        return _container;
    }

    /**
     * A negative showamt means show all items, and larger values are capped at the item count. For
     * example, showamt 3 with five items shows the first three, and with two items it shows two.
     * An empty list shows one placeholder row and hides read-more.
     */
    private View createCategory(final String title, final ArrayList<NewsItemDTO> items, Boolean single, int showamt) {

        View categoryView = _inflater.inflate(R.layout.rss_category, null);
        TextView titleView = (TextView) categoryView.findViewById(R.id.title);
        LinearLayout listContainer = (LinearLayout) categoryView.findViewById(R.id.categoryItems);
        TextView readmoreBtn = (TextView) categoryView.findViewById(R.id.openCategory);

        if (single) {
            readmoreBtn.setVisibility(View.GONE);
        } else {
            readmoreBtn.setVisibility(View.VISIBLE);
            readmoreBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                _parentfragment.showCategory(title);
                }
            });
        }
        // Both the header and the read-more label use the title as shortened by the parent, but
        // the click still passes the full title.
        String cutTitle = _parentfragment.cutTitle(title);
        if (showamt < 0)
            showamt = items.size(); // all

        readmoreBtn.setText(String.format(getResources().getString(R.string.news_cat_readmore), cutTitle));
        titleView.setText(cutTitle);

        listContainer.removeAllViews();


        if (items.size() > 0) {
            if (showamt > items.size())
                showamt = items.size();

            for (int i = 0; i < showamt; i++)
                listContainer.addView(createNewsListItem(items.get(i)));
        } else {
            NewsItemDTO faditem = new NewsItemDTO();
            faditem.title = getResources().getString(R.string.news_no_news);
            faditem.description = "";
            faditem.image = "";

            listContainer.addView(createNewsListItem(faditem));
            readmoreBtn.setVisibility(View.GONE);
        }
        return categoryView;
    }

    /**
     * Builds one item row with its title and a 200-character description. When the item has a link
     * or a date, the row, its read-more link and its image share one click listener that opens the
     * item through the parent. They also share a touch listener that dims the view to 0.75 alpha
     * on press and restores it on release or cancel.
     */
    private View createNewsListItem(final NewsItemDTO news) {
        final View listItemView = _inflater.inflate(R.layout.rss_newsitem, null);
        final View.OnClickListener openListener = new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                _parentfragment.showNewsItem(news);
            }
        };

        final View.OnTouchListener touchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent arg1) {
                switch (arg1.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        v.setAlpha(0.75f);
                        break;
                    }
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP: {
                        v.setAlpha(1f);
                        break;
                    }
                }
                // Returning false leaves the event unconsumed, so the click listener still fires
                // after the alpha change.
                return false;
            }
        };

        ((TextView) listItemView.findViewById(R.id.title)).setText(news.title);
        ((TextView) listItemView.findViewById(R.id.description)).setText(news.getDesc(200));

        // news image
        final ImageView imageView = (ImageView) listItemView.findViewById(R.id.list_image);
        // An empty image string hides the image view. Otherwise the parent loads the bitmap
        // asynchronously under the key "img_" plus the item's unique id, and the callback sets it
        // on this row's view.
        if (!"".equals(news.image))
            _parentfragment.handleNewsItemImage("img_" + news.getUniqueID(), news.image, imageView, new AsyncBitmapCallback() {
                @Override
                public void onComplete(Bitmap bm) {
                    imageView.setImageBitmap(bm);
                }
            });
        else
            imageView.setVisibility(View.GONE);

        // readmore and default on click
        final TextView readmoreBtn = (TextView) listItemView.findViewById(R.id.readMore);
        // When both link and date are null, read-more is hidden and no listeners are attached, so
        // the row cannot be tapped.
        if (news.link == null && news.pubDate == null) {
            readmoreBtn.setVisibility(View.GONE);
        } else {
            listItemView.setOnClickListener(openListener);
            readmoreBtn.setOnClickListener(openListener);
            imageView.setOnClickListener(openListener);

            listItemView.setOnTouchListener(touchListener);
            readmoreBtn.setOnTouchListener(touchListener);
            imageView.setOnTouchListener(touchListener);
        }

        return listItemView;
    }

}
