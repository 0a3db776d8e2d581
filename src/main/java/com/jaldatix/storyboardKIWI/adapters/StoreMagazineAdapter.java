/*
 * Backs a list of store magazines, one row per MagazineDetailDto, where each row can flip from its
 * cover content to a cover-flow preview. getView reuses row views through a ViewHolder kept in the
 * view's tag and resets every row to its content side. A Preview click flips that row, closes
 * whichever row was flipped before, and hands the row's CoverFlow, progress bar and magazine id to
 * the OnListItemClick listener to fill. The two last-view fields are shared by all rows, so at
 * most one row shows its preview at a time.
 */
package com.jaldatix.storyboardKIWI.adapters;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.views.coverflow.CoverFlow;
import com.example.KIWI.R;
import com.jaldatix.storyboardKIWI.listener.OnListItemClick;

import java.util.List;

public class StoreMagazineAdapter extends BaseAdapter {
    Context mContext;
    List<MagazineDetailDto> allMagazineList;
    OnListItemClick listItemClick;
    boolean isStoreFirstMagazine;
    String magazineTitle;

    /**
     * The list is held by reference, so getCount and getItem read its current contents; listClick
     * receives every Preview click.
     */
    public StoreMagazineAdapter(Context mContext, List<MagazineDetailDto> allMagazineList, String magazineTitle,
                                OnListItemClick listClick, boolean isStoreFirstMagazine) {
        this.mContext = mContext;
        this.allMagazineList = allMagazineList;
        this.listItemClick = listClick;
        this.isStoreFirstMagazine = isStoreFirstMagazine;
        this.magazineTitle = magazineTitle;
    }

    @Override
    public int getCount() {
        return allMagazineList.size();
    }

    @Override
    public Object getItem(int position) {
        return allMagazineList.get(position);
    }

    /**
     * Content and cover-flow views of the row flipped most recently; both are null until the first
     * Preview click and are always set together, so checking one guards the other.
     */
    View lastMagazineContentView, lastCoverFlowView;
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.magazine_content, null);
            holder = new ViewHolder();
            holder.storeNameTv = (TextView) convertView.findViewById(R.id.store_name);

            holder.magazineTitleTv = (TextView) convertView.findViewById(R.id.magazine_title_tv);
            holder.magazineCoverIv = (ImageView) convertView.findViewById(R.id.magazine_cover_iv);
            holder.previewBtn = (Button) convertView.findViewById(R.id.preview_btn);
            holder.detailsBtn = (Button) convertView.findViewById(R.id.details_btn);
            holder.shareBtn = (Button) convertView.findViewById(R.id.share_btn);
            holder.magazineContentLl = (RelativeLayout) convertView.findViewById(R.id.magazine_content_ll);
            holder.magazineHeaderLl = (LinearLayout) convertView.findViewById(R.id.magazine_header_ll);
            holder.allEditionsTv = (TextView) convertView.findViewById(R.id.all_editions);
            holder.magazinePriceTv = (TextView) convertView.findViewById(R.id.magazine_price_tv);

            holder.coverflowLl = (LinearLayout) convertView.findViewById(R.id.coverflow_ll);
            holder.coverFlowView = (CoverFlow) convertView.findViewById(R.id.coverflow);
            holder.closeBtn = (ImageButton) convertView.findViewById(R.id.close_btn);
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.cover_progress_bar);

            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        // A recycled row may have been flipped earlier, so every bind returns it to its content
        // side before use.
        holder.magazineContentLl.setVisibility(View.VISIBLE);
        holder.coverflowLl.setVisibility(View.GONE);
        final View mainViewFinal = holder.magazineContentLl;
        final View coverViewFinal = holder.coverflowLl;
        final ProgressBar progressBarwFinal = holder.progressBar;
        final CoverFlow coverFlowFinal = holder.coverFlowView;
        final int finalPos = position;

        holder.previewBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommonUtility.showLog("Position:" + position);
                // restore the previously opened item before flipping this one
                if (lastCoverFlowView != null) {
                    // Nothing needs restoring when the same row is clicked again. For another row,
                    // that row's content is shown again and its cover flow hidden, and this row's
                    // progress bar is also hidden before the new load.
                    if (lastCoverFlowView != coverViewFinal) {
                        lastMagazineContentView.setVisibility(View.VISIBLE);
                        lastCoverFlowView.setVisibility(View.GONE);
                        progressBarwFinal.setVisibility(View.GONE);
                    }
                }

                // INVISIBLE rather than GONE keeps the content's space in the layout while the
                // cover flow is shown.
                mainViewFinal.setVisibility(View.INVISIBLE);
                coverViewFinal.setVisibility(View.VISIBLE);


                // Remembered so that the next Preview click on another row can flip this one back.
                lastCoverFlowView = coverViewFinal;
                lastMagazineContentView = mainViewFinal;

                // The flip_left animator is loaded fresh for each click and runs on the cover-flow
                // container.
                Animator leftToRight = AnimatorInflater
                        .loadAnimator(mContext, R.anim.flip_left);
                leftToRight.setTarget(coverViewFinal);
                leftToRight.start();

                // The magazine is looked up by the captured position when the click happens, so
                // the list must still have an item at that index.
                listItemClick.onListPreviewClicked(coverFlowFinal,
                        progressBarwFinal, allMagazineList.get(finalPos).id);
            }
        });
        return convertView;
    }
    /**
     * getView reads the content layout, cover-flow layout, cover flow, progress bar and Preview
     * button from this holder.
     */
    class ViewHolder{
        TextView magazineTitleTv, allEditionsTv, magazinePriceTv, storeNameTv;
        ImageView magazineCoverIv, closeIv;
        Button previewBtn, detailsBtn, shareBtn;
        RelativeLayout magazineContentLl;
        LinearLayout magazineHeaderLl;

        LinearLayout coverflowLl;
        CoverFlow coverFlowView;
        ImageButton closeBtn;
        ProgressBar progressBar;
    }

    /**
     * Row ids are just positions, so they do not stay stable when the list changes.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }
}
