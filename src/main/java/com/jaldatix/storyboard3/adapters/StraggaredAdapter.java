/*
 * Builds cells for a staggered grid of articles and picks one of three layouts by position modulo
 * 10, each with its column span. A cell shows the upper-cased title and the first image-type
 * content, loaded asynchronously by ImageLoader. It also shows a marker that appears only when
 * FileUtility finds the article in history. Every call inflates a fresh view; convertView is not
 * reused.
 */
package com.jaldatix.storyboard3.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ee.jaldatix.core.utility.FileUtility;
import com.ee.jaldatix.core.views.StaggeredGridView;
import com.example.nmstoryboard3.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import nl.jaldatix.dto.ArticleContentDTO;
import nl.jaldatix.dto.ArticleDTO;

/**
 * It will show all stored articles from the List of ArticleDTO.
 * 
 *
 */
public class StraggaredAdapter extends BaseAdapter {

	private List<ArticleDTO> mArticleList;
	private LayoutInflater mInflater;
	private Context mContext;

	
	public StraggaredAdapter(Context context,
			List<ArticleDTO> articleList, boolean isTablet) {
		mContext = context;
		mArticleList = articleList;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mArticleList.size();
	}

	@Override
	public Object getItem(int position) {
		return mArticleList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// Created anew per call and never stored as a tag; it only groups the lookups for this
		// bind.
		ViewHolder holder = new ViewHolder();
		// Selects the layout, for example position 30 gives 0, 19 gives 9 and 23 gives 3, the
		// default case.
		int viewType = position%10;
		ArticleDTO localItem = null;
		// Looked up by articleId on every bind; a null result means the article is not in history
		// and hides the marker.
		localItem = FileUtility.getHistoryArticle(mContext,mArticleList.get(position).articleId);
		switch (viewType) {
		case 0:
			view = mInflater.inflate(R.layout.article_item_0_0, parent, false);
			StaggeredGridView.LayoutParams lp = new StaggeredGridView.LayoutParams(
					view.getLayoutParams());
			// A span of 1 keeps the cell to a single column.
			lp.span = 1;
			view.setLayoutParams(lp);
			break;

		case 9:
			// every tenth item spans two columns
			view = mInflater.inflate(R.layout.article_item_0_9, parent, false);
			StaggeredGridView.LayoutParams lpme = new StaggeredGridView.LayoutParams(
					view.getLayoutParams());
			lpme.span = 2;
			view.setLayoutParams(lpme);
			break;

		default:
			view = mInflater.inflate(R.layout.article_item_0_other, parent,
					false);
			final StaggeredGridView.LayoutParams lp2 = new StaggeredGridView.LayoutParams(
					view.getLayoutParams());
			lp2.span = 1;
			view.setLayoutParams(lp2);
			break;
		}
		holder.articleImage = (ImageView) view
				.findViewById(R.id.article_iv);
		
		holder.articleIsHistoryImage=(ImageView)view
				.findViewById(R.id.isHistory_iv);
		holder.articleTitle = (TextView) view
				.findViewById(R.id.article_tv);
		holder.position = position;
		
		if(localItem==null)
		{
			holder.articleIsHistoryImage.setVisibility(View.GONE);
		}
		else
		{
			holder.articleIsHistoryImage.setVisibility(View.VISIBLE);
		}
		List<ArticleContentDTO> contentList = mArticleList.get(position).contentList;
		// The title must be non-null; toUpperCase uses the default locale.
		holder.articleTitle
				.setText(mArticleList.get(position).articleTitle.toUpperCase());
		// show the first image content (type 3) of the article
		for (int i = 0; i < contentList.size(); i++) {
			String photoList;
			if (contentList.get(i).isType == 3) {
				photoList = contentList.get(i).content;
				// The image URL is also stored as the view's tag.
				holder.articleImage.setTag(photoList);
				holder.articleImage.setScaleType(ImageView.ScaleType.FIT_XY);
				/* Load Image into an aSync task and into application memory. */

				ImageLoader.getInstance().displayImage(photoList,
						holder.articleImage);
				// Stops at the first match; an article with no type-3 content keeps the layout's
				// default image.
				break;
			}

		}

		return view;
	}

	static class ViewHolder {
		ImageView articleImage,articleIsHistoryImage;
		TextView articleTitle;
		int position;
	}

}
