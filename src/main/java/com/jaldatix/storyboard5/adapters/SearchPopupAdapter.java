/*
 * Lists magazine search results in a popup, one row per entry of the supplied list. Each row shows
 * the magazine title and a line combining the store name and the page number. Rows reuse recycled
 * views through a holder kept in each view's tag.
 */
package com.jaldatix.storyboard5.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ee.jaldatix.core.dto.magazine.MagazineSearchDto;
import com.jaldatix.storyboard5.R;

import java.util.List;

public class SearchPopupAdapter extends BaseAdapter {
    private Context mContext;
    private List<MagazineSearchDto> searchList;

    /**
     * Stores the list reference itself, so changes made later to that list show up on the next
     * redraw.
     */
    public SearchPopupAdapter(Context context , List<MagazineSearchDto> searchList) {
        this.mContext = context;
        this.searchList = searchList;
    }

    @Override
    public int getCount() {
        return searchList.size();
    }

    @Override
    public Object getItem(int position) {
        return searchList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int currentPosition, View view, ViewGroup parent) {
        PopupHolder holder;

        // Child views are inflated and looked up only when no recycled view is offered; a recycled
        // view brings its holder through the tag.
        if (view == null) {
            LayoutInflater vi = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = vi.inflate(R.layout.search_popup_content, parent, false);

            holder = new PopupHolder();

            holder.magazineTitleTv = (TextView) view.findViewById(R
                    .id.magazine_title_tv);

            holder.storeTitleTv = (TextView) view.findViewById(R.id.store_title_tv);

            view.setTag(holder);
        } else {
            holder = (PopupHolder) view.getTag();

        }

        holder.magazineTitleTv.setText(searchList.get(currentPosition).magazineTitle);

        // With storeName "Main" and pageNumber 12 this reads "Main | Page 12".
        holder.storeTitleTv.setText(searchList.get(currentPosition).storeName + " | Page " +
                searchList.get(currentPosition).pageNumber);


        return view;
    }

    class PopupHolder {
        TextView magazineTitleTv, storeTitleTv;

    }

}
