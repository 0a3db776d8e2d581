/*
 * Shows a list of magazines in which each row can flip from its content panel to a cover-flow
 * panel when preview is pressed. The adapter-wide fields lastCoverFlowView,
 * lastMagazineContentView and openPosition track the one open row. The preview handler updates
 * them, and getView reads them so that recycled rows fall back to the content panel unless they
 * are the open one. Filling the cover flow is left to the OnListItemClick listener, which gets the
 * row's CoverFlow, its progress bar and the magazine id.
 */
package com.jaldatix.storyboard3.adapters;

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
import com.example.nmstoryboard3.R;
import com.jaldatix.storyboard3.listener.OnListItemClick;

import java.util.List;

/**
 *It will display all the magazines of clicked magazines.
 * 
 *
 */
public class StoreMagazineAdapter extends BaseAdapter {
	Context mContext;
	List<MagazineDetailDto> allMagazineList;
	OnListItemClick listItemClick;
	boolean isStoreFirstMagazine;
	/**
	 * Shared across all rows and null until the first preview press. They hold the panels of the
	 * row whose preview was opened last, so the next press can close it.
	 */
	View lastCoverFlowView, lastMagazineContentView, progressBarView;
	/**
	 * -1 means no row is open; positions start at 0, so the initial value never matches a row.
	 */
	int openPosition = -1;
	String magazineTitle;

	public StoreMagazineAdapter(Context context,
			List<MagazineDetailDto> magazineDetailList,
			String mMagazineTitle, OnListItemClick mListItemClick,
			boolean mIsStoreFirstMagazine) {
		this.mContext = context;
		this.allMagazineList = magazineDetailList;
		this.listItemClick = mListItemClick;
		this.isStoreFirstMagazine = mIsStoreFirstMagazine;
		this.magazineTitle = mMagazineTitle;
	}

	@Override
	public int getCount() {

		return allMagazineList.size();
	}

	@Override
	public Object getItem(int position) {
		return allMagazineList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int finalPos, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			LayoutInflater mInflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflated with a null parent, so the layout's root layout_ attributes are not
			// applied.
			convertView = mInflater.inflate(R.layout.magazine_content,
					null);
			holder = new ViewHolder();
			holder.storeNameTv = (TextView) convertView
					.findViewById(R.id.store_name);
			holder.magazineTitleTv = (TextView) convertView
					.findViewById(R.id.magazine_title_tv);
			holder.magazineCoverIv = (ImageView) convertView
					.findViewById(R.id.magazine_cover_iv);
			holder.previewBtn = (Button) convertView
					.findViewById(R.id.preview_btn);
			holder.detailsBtn = (Button) convertView
					.findViewById(R.id.details_btn);
			holder.shareBtn = (Button) convertView
					.findViewById(R.id.share_btn);
			holder.magazineContentLl = (RelativeLayout) convertView
					.findViewById(R.id.magazine_content_ll);
			holder.magazineHeaderLl = (LinearLayout) convertView
					.findViewById(R.id.magazine_header_ll);
			holder.allEditionsTv = (TextView) convertView
					.findViewById(R.id.all_editions);
			holder.magazinePriceTv = (TextView) convertView
					.findViewById(R.id.magazine_price_tv);
			holder.coverflowLl = (LinearLayout) convertView
					.findViewById(R.id.coverflow_ll);
			holder.coverFlowView = (CoverFlow) convertView
					.findViewById(R.id.coverflow);
			holder.closeBtn = (ImageButton) convertView
					.findViewById(R.id.close_btn);
			holder.progressBar = (ProgressBar) convertView
					.findViewById(R.id.cover_progress_bar);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final RelativeLayout mainViewFinal = holder.magazineContentLl;
		final LinearLayout coverViewFinal = holder.coverflowLl;
		final ProgressBar progressBarwFinal = holder.progressBar;
		final CoverFlow coverFlowFinal = holder.coverFlowView;
		// A row keeps its open cover flow only when both its panel and its position match the open
		// row. Example: row 4 is opened and its view is later recycled for row 9. The view matches
		// but 9 differs from 4, so the content panel is restored.
		if (coverViewFinal != lastCoverFlowView || finalPos != openPosition) {
			mainViewFinal.setVisibility(View.VISIBLE);
			coverViewFinal.setVisibility(View.GONE);
		}

		holder.previewBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CommonUtility.showLog("Position:" + finalPos);
				// Closes the previously opened row when it is a different view by restoring its
				// content panel. The progress bar hidden here is the current row's own.
				if (lastCoverFlowView != null
						&& lastCoverFlowView != coverViewFinal) {
					lastMagazineContentView.setVisibility(View.VISIBLE);
					lastCoverFlowView.setVisibility(View.GONE);
					progressBarwFinal.setVisibility(View.GONE);
				}
				// INVISIBLE rather than GONE keeps the content panel's space, so the row keeps its
				// height while the cover panel shows.
				mainViewFinal.setVisibility(View.INVISIBLE);
				coverViewFinal.setVisibility(View.VISIBLE);
				lastCoverFlowView = coverViewFinal;
				lastMagazineContentView = mainViewFinal;
				openPosition = finalPos;
				// The flip animation runs on the cover panel on every press, including a second
				// press on an already open row.
				Animator set = AnimatorInflater.loadAnimator(mContext,
						R.anim.flip_left);
				set.setTarget(coverViewFinal);
				set.start();
				// The magazine id is read from the list at press time, using the position captured
				// when the row was bound.
				listItemClick.onListPreviewClicked(coverFlowFinal,
						progressBarwFinal, allMagazineList.get(finalPos).id);
			}
		});
		return convertView;

	}

	/**
	 * Caches a row's child views in the convertView tag so recycled rows skip the lookups.
	 */
	class ViewHolder {
		TextView storeNameTv, magazineTitleTv, magazinePriceTv, allEditionsTv;

		Button detailsBtn, shareBtn, previewBtn;

		LinearLayout magazineHeaderLl, coverflowLl;

		RelativeLayout magazineContentLl;

		ImageView magazineCoverIv, closeIv;

		ProgressBar progressBar;

		CoverFlow coverFlowView;
		ImageButton closeBtn;
	}
}
